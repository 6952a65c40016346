package com.renrinix.freeflight.piloting.model.fixedwing;
import android.os.Bundle;
import android.support.annotation.Nullable;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.piloting.model.WifiCountry;
import com.renrinix.freeflight.settings.widget.WifiChannelInfo;

public class FixedWingModel extends DroneModel {

	/**
	 * Applies one attitude notification to mPosition and reports whether any of its values
	 * changed. A null bundle changes nothing and returns false.
	 */
	private boolean updateAttitude(@Nullable Bundle args) {
		boolean positionUpdateNeed = false;
		if (args != null) {
			// Yaw is only applied while mGpsFixed is set. Without a fix, the stored yaw keeps its
			// last value.
			if (mGpsFixed) {
				// The radian value is converted to degrees and its sign is flipped. For example,
				// 0.5 rad becomes about -28.6. No default is given here, unlike roll and pitch.
				double yaw = (float) -Math.toDegrees(args.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationYawKey"));
				positionUpdateNeed = mPosition.updateYaw(yaw);
			}

			double roll = args.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationRollKey", 0F);
			double pitch =  args.getFloat("ARDrone3DeviceControllerPilotingStateAttitudeChangedNotificationPitchKey", 0F);

			// The compound OR always evaluates the right side, so roll and pitch are both stored
			// even when an earlier update already reported a change.
			positionUpdateNeed |= mPosition.updateRoll(roll);
			positionUpdateNeed |= mPosition.updatePitch(pitch);
		}

		return positionUpdateNeed;
	}

	/**
	 * Decodes a video event and its error code into enums and passes them to onVideoEvent. Missing
	 * keys fall back to the UNKNOWN enum values.
	 */
	private void updateVideoRecordEvent(@Nullable Bundle args) {
		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationEventKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordEventVideoEventChangedNotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());

			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM event = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.getFromValue(value);
			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM errorEnum = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.getFromValue(error);

			onVideoEvent(event, errorEnum);
		}
	}

	/**
	 * Returns whatever onVideoStateChanged reports. A missing state key falls back to the enum's
	 * MAX value.
	 */
	private boolean updateVideoRecordState(@Nullable Bundle args) {
		boolean recordingButtonEnabledUpdateNeed = false;

		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationStateKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_MAX.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordStateVideoStateChangedV2NotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_UNKNOWN_ENUM_VALUE.getValue());

			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM state = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.getFromValue((value));
			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM videoError = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.getFromValue(error);

			recordingButtonEnabledUpdateNeed = onVideoStateChanged(state, videoError);
		}

		return recordingButtonEnabledUpdateNeed;
	}

	private void updatePhotoRecordEvent(@Nullable Bundle args) {
		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationEventKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_UNKNOWN_ENUM_VALUE.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordEventPictureEventChangedNotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.eARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_UNKNOWN_ENUM_VALUE.getValue());
			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM photoEvent = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.getFromValue(value);
			ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM errorEnum = ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.getFromValue(error);

			onPhotoEvent(photoEvent, errorEnum);
		}
	}

	/**
	 * Returns whatever onPhotoStateChanged reports. A missing state or error key falls back to the
	 * MAX value.
	 */
	private boolean updatePhotoRecordState(@Nullable Bundle args) {
		boolean recordingButtonEnabledUpdateNeed = false;

		if (args != null) {
			int value = args.getInt("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationStateKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_MAX.getValue());
			int error = args.getInt("ARDrone3DeviceControllerMediaRecordStatePictureStateChangedV2NotificationErrorKey", ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_MAX.getValue());

			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM state = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.getFromValue((value));
			ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM videoError = ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.getFromValue(error);

			recordingButtonEnabledUpdateNeed = onPhotoStateChanged(state, videoError);
		}

		return recordingButtonEnabledUpdateNeed;
	}

	/**
	 * Stores the default pan and tilt and always requests an update when a bundle is present, even
	 * if the values did not change.
	 */
	private boolean updateCameraDefaultOrientation(@Nullable Bundle args) {
		boolean needUpdate = false;
		if (args != null) {
			mDefaultCameraPan = args.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationPanKey");
			mDefaultCameraTilt = args.getByte("ARDrone3DeviceControllerCameraStateDefaultCameraOrientationNotificationTiltKey");
			needUpdate = true;
		}
		return needUpdate;
	}

	/**
	 * All five limits are set before updateFocalLength, so the focal length is computed from the
	 * complete new set of values.
	 */
	private boolean updateCameraSettingState(@Nullable Bundle args) {
		boolean needUpdate = false;
		if (args != null) {
			mDroneCamera.setFov(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationFovKey"));
			mDroneCamera.setPanMin(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMinKey"));
			mDroneCamera.setPanMax(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationPanMaxKey"));
			mDroneCamera.setTiltMin(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMinKey"));
			mDroneCamera.setTiltMax(args.getFloat("DeviceControllerCameraSettingsStateCameraSettingsChangedNotificationTiltMaxKey"));

			mDroneCamera.updateFocalLength();

			needUpdate = true;
		}

		return needUpdate;
	}

	/**
	 * Missing tilt or pan keys set that axis to 0.
	 */
	private boolean updateCameraOrientation(@Nullable Bundle args) {
		boolean needUpdate = false;
		if (args != null) {
			mDroneCamera.setTilt(args.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationTiltKey", (byte) 0));
			mDroneCamera.setPan(args.getByte("ARDrone3DeviceControllerCameraStateOrientationNotificationPanKey", (byte) 0));
			needUpdate = true;
		}

		return needUpdate;
	}

	/**
	 * Maps the stabilization mode to the camera's index: roll+pitch 0, pitch 1, roll 2, none 3.
	 * Any other mode leaves the index at -1.
	 */
	private boolean updateCameraStabilizationMode(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			int stabilizationModeValue = args.getInt("ARDrone3DeviceControllerPictureSettingsStateVideoStabilizationModeChangedNotificationModeKey",
					ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.eARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_UNKNOWN_ENUM_VALUE.getValue());


			ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM stabilizationMode = ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.getFromValue(stabilizationModeValue);
			int stabilizationMethod = -1;
			switch (stabilizationMode) {
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL_PITCH:
					stabilizationMethod = 0;
					break;
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_PITCH:
					stabilizationMethod = 1;
					break;
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ROLL:
					stabilizationMethod = 2;
					break;
				case ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_NONE:
					stabilizationMethod = 3;
				default:
					break;
			}


			mDroneCamera.setStabilizationMode(stabilizationMethod);

			needUpdate = true;
		}

		return needUpdate;

	}

	/**
	 * Converts the selected band, selection type and channel into the indices used by
	 * mWifiBandState. The band maps 2.4 GHz to 0, 5 GHz to 1 and anything else to 2. The type maps
	 * auto 2.4 GHz to 0, auto 5 GHz to 1, auto all to 2 and manual to 3, with -1 for anything
	 * else.
	 */
	private boolean updateWifiSettingsState(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			int _band = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationBandKey");

			ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band = ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue(_band);

			int currentBand = -1;
			switch (band) {
				case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_2_4GHZ:
					currentBand = 0;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_5GHZ:
					currentBand = 1;
					break;
				default:
					currentBand = 2;
					break;
			}

			//DEFINE WIFI TYPE BAND
			int _type = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationTypeKey");
			// The channel arrives as a signed byte. Masking with 0xFF restores channels above 127;
			// for example, 149 arrives as -107 and is read back as 149.
			int _channel = args.getByte("ARDrone3DeviceControllerNetworkSettingsStateWifiSelectionChangedNotificationChannelKey") & 0xFF;

			ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM type = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue(_type);

			int wifiType = -1;

			switch (type) {
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_MANUAL:
					wifiType = 3;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_ALL:
					wifiType = 2;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_2_4GHZ:
					wifiType = 0;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_AUTO_5GHZ:
					wifiType = 1;
					break;
				default:
					wifiType = -1;
					break;
			}


			// All three updates run before their results are combined, so every field is stored
			// even if an earlier one already reported a change.
			boolean needWifiBandUpdate = mWifiBandState.updateWifiBand(currentBand);
			boolean needWifiTypeUpdate = mWifiBandState.updateWifiType(wifiType);
			boolean needWifiChannelUpdate = mWifiBandState.updateWifiChannel(_channel);

			needUpdate = needWifiBandUpdate | needWifiTypeUpdate | needWifiChannelUpdate;
		}

		return needUpdate;
	}

	/**
	 * Security type maps open to 0 and WPA2 to 1, with -1 for anything else.
	 */
	private boolean updateWifiSecurityState(@Nullable Bundle args) {

		boolean needUpdate = false;

		if (args != null) {
			int securityTypeValue = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationTypeKey");

			ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM securityType = ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM.getFromValue(securityTypeValue);

			int securityState = -1;

			switch (securityType) {
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_OPEN:
					securityState = 0;
					break;
				case ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_WPA2:
					securityState = 1;
					break;
				default:
					securityState = -1;
					break;
			}

			String keyType = null;

			int keyTypeValue = args.getInt("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyTypeKey");
			// The key string is read only when the key type is plain. For any other key type, or a
			// missing key, the passphrase becomes the empty string.
			if (keyTypeValue == ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM.ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_PLAIN.getValue()) {
				keyType = args.getString("ARDrone3DeviceControllerNetworkSettingsStateWifiSecurityNotificationKeyKey");
			}

			// Normalized to "" so that updateWpa2Passphrase never receives null.
			if (keyType == null) {
				keyType = "";
			}

			boolean needSecurityStateUpdate = mWifiNameState.updateWifiSecurity(securityState);
			boolean needPassphraseUpdate = mWifiNameState.updateWpa2Passphrase(keyType);

			needUpdate = needSecurityStateUpdate | needPassphraseUpdate;
		}

		return needUpdate;
	}

	/**
	 * A missing country code is passed on as "". A changed country restarts the authorized-country
	 * channel scan.
	 */
	private boolean updateWifiCountryState(@Nullable Bundle args) {

		boolean needUpdate = false;

		if (args != null) {
			String _code = args.getString("DeviceControllerSettingsStateCountryChangedNotificationCodeKey");

			_code = _code != null ? _code : "";

			WifiCountry currentCountry = WifiCountry.getWifiCountry(_code);

			needUpdate = mWifiLocalisationState.updateWifiCountryId(currentCountry);

			if (needUpdate) {
				restartNetworkAuthorizedCountryScan();
			}

		}

		return needUpdate;
	}

	/**
	 * Any nonzero byte means automatic country mode is on. A change restarts the
	 * authorized-country channel scan, the same as a country change.
	 */
	private boolean updateWifiAutoCountryState(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			byte autoCountryIndex = args.getByte("DeviceControllerSettingsStateAutoCountryChangedNotificationAutomaticKey");
			boolean autoCountryMode = autoCountryIndex != 0;

			needUpdate = mWifiLocalisationState.updateWifiAutoCountryMode(autoCountryMode);

			if (needUpdate) {
				restartNetworkAuthorizedCountryScan();
			}
		}
		return needUpdate;
	}

	/**
	 * Any nonzero byte means outdoor mode.
	 */
	private boolean updateWifiOutdoorState(@Nullable Bundle args) {
		boolean needUpdate = false;

		if (args != null) {
			byte value = args.getByte("DeviceControllerWifiSettingsStateOutdoorSettingsChangedNotificationOutdoorKey");

			boolean outDoorMode = value != 0;

			needUpdate = mWifiLocalisationState.updateOutdoorMode(outDoorMode);

			if (needUpdate) {
				// The channels must be filtered first, because the band list is rebuilt from
				// mAuthChannelFinalList. Reversing these two calls would publish the list filtered
				// for the previous mode.
				filterAuthorizedChannels();
				mWifiBandState.updateAuthorizedWifiBandList(mAuthChannelFinalList);
			}
		}
		return needUpdate;
	}

	/**
	 * Rebuilds mAuthorizedWifiChannels from scratch. Each value in the bundle is a nested bundle
	 * describing one channel. Entries that are not bundles are skipped. This method always returns
	 * false.
	 */
	private boolean updateAuthorizedChannelsListState(@Nullable Bundle args) {
		if (args != null) {
			// The list is cleared first, so channels missing from this notification do not survive
			// from the previous one.
			mAuthorizedWifiChannels.clear();

			for (String key : args.keySet()) {
				Bundle bundle = args.getBundle(key);

				if (bundle != null) {
					int _band = bundle.getInt("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationBandKey");

					int _channelTemp = bundle.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationChannelKey");
					// The same unsigned conversion as the selected channel. For example, a byte of
					// -91 becomes channel 165.
					int _channel = _channelTemp & 0xFF;

					// Channel 0 entries are dropped and never added to the list.
					if (_channel != 0) {

						byte _inOrOut = bundle.getByte("ARDrone3DeviceControllerNetworkStateWifiAuthChannelListChangedNotificationInOrOutKey");

						// bit 1: indoor allowed, bit 0: outdoor allowed
						boolean _indoor = ((byte) ((_inOrOut >> 1) & 0x1)) != 0;
						// For example, 3 allows both indoor and outdoor use, 2 allows indoor only,
						// 1 allows outdoor only, and 0 allows neither.
						boolean _outdoor = ((byte) (_inOrOut & 0x1)) != 0;

						WifiChannelInfo channelInfo = new WifiChannelInfo(_band, _channel);
						channelInfo.indoorAllowed = _indoor;
						channelInfo.outdoorAllowed = _outdoor;

						mAuthorizedWifiChannels.add(channelInfo);
					}
				}
			}

		}

		return false;
	}
}
