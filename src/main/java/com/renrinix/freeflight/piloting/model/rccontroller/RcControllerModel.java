/*
 * Keeps a local copy of the RC receiver, channel and calibration state that a fixed-wing device
 * controller reports in notification Bundles, and passes user commands back to that controller.
 * Incoming dictionaries go through onNotificationDictionaryChanged or update, which run five
 * update methods in a fixed order. Each of those methods compares its bundle with the cached
 * fields and returns whether anything changed. Channel data lives in a MarkableSparseArray keyed
 * by CHANNEL_ACTION_* constants, and its mark tells readers that channel data changed in the
 * current pass. Private switch methods translate between the SDK enums and the int constants.
 */
package com.renrinix.freeflight.piloting.model.rccontroller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.SparseArray;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_RECEIVER_STATE_ENUM;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.controller.devicecontrollers.FixedWingDeviceController;
import com.renrinix.freeflight.core.model.Model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RcControllerModel extends Model {

	public static final int RECEIVER_STATE_CONNECTED = 0;
	public static final int RECEIVER_STATE_DISCONNECTED = 1;
	public static final int RECEIVER_STATE_UNKNOWN = -1;

	public static final int CHANNEL_ACTION_INVALID = 0;
	public static final int CHANNEL_ACTION_ROLL = 1;
	public static final int CHANNEL_ACTION_PITCH = 2;
	public static final int CHANNEL_ACTION_YAW = 3;
	public static final int CHANNEL_ACTION_GAZ = 4;
	public static final int CHANNEL_ACTION_TAKEOFF_LAND = 5;
	public static final int CHANNEL_ACTION_EMERGENCY = 6;
	public static final int CHANNEL_ACTION_RETURN_HOME = 7;
	public static final int CHANNEL_ACTION_PILOTING_MODE = 8;
	public static final int CHANNEL_ACTION_TAKE_CONTROL = 9;
	/**
	 * Equals 10, one past the largest action constant; it is used only as the initial capacity of
	 * mChannelInfos.
	 */
	public static final int CHANNEL_ACTION_COUNT = CHANNEL_ACTION_TAKE_CONTROL + 1;
	public static final int CHANNEL_ACTION_UNKNOWN = -1;

	public static final int CHANNEL_TYPE_INVALID = 0;
	public static final int CHANNEL_TYPE_SIGNED_AXIS = 1;
	public static final int CHANNEL_TYPE_UNSIGNED_AXIS = 2;
	public static final int CHANNEL_TYPE_MONOSTABLE_BUTTON = 3;
	public static final int CHANNEL_TYPE_BISTABLE_BUTTON = 4;
	public static final int CHANNEL_TYPE_TRISTATE_BUTTON = 5;
	public static final int CHANNEL_TYPE_ROTARY_BUTTON = 6;
	public static final int CHANNEL_TYPE_UNKNOWN = -1;

	public static final int CALIBRATION_TYPE_NONE = 0;
	public static final int CALIBRATION_TYPE_NEUTRAL = 1;
	public static final int CALIBRATION_TYPE_MIN_MAX = 2;
	public static final int CALIBRATION_TYPE_UNKNOWN = -1;

	@Nullable
	private FixedWingDeviceController mDeviceController;

	private int mReceiverState = RECEIVER_STATE_DISCONNECTED;
	@NonNull
	private String mReceiverProtocol = "";
	private boolean mReceiverEnabled;

	private boolean mChannelsMonitorEnabled = false;
	@NonNull
	private final MarkableSparseArray<RcChannelInfo> mChannelInfos = new MarkableSparseArray<>(CHANNEL_ACTION_COUNT);

	/**
	 * Starts as unknown, so the first calibration notification with a known type counts as a
	 * change.
	 */
	private int mCurrentCalibrationType = CALIBRATION_TYPE_UNKNOWN;
	/**
	 * Refreshed only while a min/max calibration is running; at other times it keeps its last
	 * value.
	 */
	private int mCalibratingChannelAction = CHANNEL_ACTION_UNKNOWN;
	private boolean mNeutralCalibrated;
	/**
	 * Bitmasks from the calibration notification. Bit n refers to the channel action whose SDK
	 * enum value is n, and updateRequiredAndCalibratedChannels spreads them onto each
	 * RcChannelInfo.
	 */
	private int mRequiredChannels;
	private int mCalibratedChannels;

	public void setDeviceController(@Nullable FixedWingDeviceController deviceController) {
		mDeviceController = deviceController;
	}

	public int getReceiverState() {
		return mReceiverState;
	}

	/**
	 * Clears the channel infos and marks the receiver disconnected, then calls notifyListener()
	 * unconditionally. Protocol, enabled flag, calibration fields and the channel mark keep their
	 * values.
	 */
	public void reset() {
		mReceiverState = RECEIVER_STATE_DISCONNECTED;
		mChannelInfos.clear();

		notifyListener();
	}

	@NonNull
	public String getReceiverProtocol() {
		return mReceiverProtocol;
	}

	public boolean isReceiverEnabled() {
		return mReceiverEnabled;
	}

	public boolean isChannelsMonitorEnabled() {
		return mChannelsMonitorEnabled;
	}

	@NonNull
	public MarkableSparseArray<RcChannelInfo> getChannelInfos() {
		return mChannelInfos;
	}

	public int getCurrentCalibrationType() {
		return mCurrentCalibrationType;
	}

	public int getCalibratingChannelAction() {
		return mCalibratingChannelAction;
	}

	public boolean isNeutralCalibrated() {
		return mNeutralCalibrated;
	}

	@NonNull
	@Override
	public String getSoftwareVersion() {
		// Both are constant values, since this model tracks no software version or battery level
		// of its own.
		return "";
	}

	@Override
	public int getBatteryLevel() {
		return 0;
	}

    @Override public void listenEvents(@NonNull Context ctx, boolean enable) {
	}

	/**
	 * Runs the same five updates as onNotificationDictionaryChanged on an ARBundle, but ignores
	 * their results. It calls no listener and leaves the channel mark as the updates set it.
	 */
	public void update(@NonNull ARBundle notificationDictionary) {
		updateReceiverState(notificationDictionary.getBundle("RcDeviceControllerReceiverStateNotification"));
		updateChannelsMonitorState(notificationDictionary.getBundle("RcDeviceControllerChannelsMonitorStateNotification"));
		updateChannelActionItems(notificationDictionary.getBundle("RcDeviceControllerChannelActionItemNotification"));
		updateChannelValues(notificationDictionary.getBundle("RcDeviceControllerChannelValueNotification"));
		updateCalibrationState(notificationDictionary.getBundle("RcDeviceControllerCalibrationStateNotification"));
	}

	@UiThread
	public void onNotificationDictionaryChanged(@NonNull Bundle dictionary) {
		boolean updated = updateReceiverState(dictionary.getBundle("RcDeviceControllerReceiverStateNotification"));
		updated |= updateChannelsMonitorState(dictionary.getBundle("RcDeviceControllerChannelsMonitorStateNotification"));
		updated |= updateChannelActionItems(dictionary.getBundle("RcDeviceControllerChannelActionItemNotification"));
		updated |= updateChannelValues(dictionary.getBundle("RcDeviceControllerChannelValueNotification"));
		updated |= updateCalibrationState(dictionary.getBundle("RcDeviceControllerCalibrationStateNotification"));
		if (updated) {
			notifyListener();
		}
		mChannelInfos.mUpdated = false;
	}

	/**
	 * Returns false for a null bundle. Missing keys read as Bundle defaults: an int of 0 goes
	 * through getFromValue, a null protocol leaves the cached one, and a byte of 0 means disabled.
	 */
	public boolean updateReceiverState(@Nullable Bundle receiverStateBundle) {
		boolean shouldUpdate = false;
		if (receiverStateBundle != null) {

			int stateValue = receiverStateBundle.getInt("RcDeviceControllerReceiverStateNotificationStateKey");
			ARCOMMANDS_RC_RECEIVER_STATE_ENUM state = ARCOMMANDS_RC_RECEIVER_STATE_ENUM.getFromValue(stateValue);
			int previousRcReceiverState = mReceiverState;
			switch (state) {
				case CONNECTED:
					mReceiverState = RECEIVER_STATE_CONNECTED;
					break;
				case DISCONNECTED:
					mReceiverState = RECEIVER_STATE_DISCONNECTED;
					break;
				case UNKNOWN_ENUM_VALUE:
				default:
					mReceiverState = RECEIVER_STATE_UNKNOWN;
					break;
			}
			// Only a real state change counts here; the protocol and enabled checks below can
			// still set the flag.
			shouldUpdate = previousRcReceiverState != mReceiverState;

			String protocol = receiverStateBundle.getString("RcDeviceControllerReceiverStateNotificationProtocolKey");
			if (protocol != null) {
				if (!protocol.equals(mReceiverProtocol)) {
					mReceiverProtocol = protocol;
					shouldUpdate = true;
				}
			}

			// Only a byte of exactly 1 means enabled.
			boolean enabled = receiverStateBundle.getByte("RcDeviceControllerReceiverStateNotificationEnabledKey") == 1;
			if (mReceiverEnabled != enabled) {
				mReceiverEnabled = enabled;
				shouldUpdate = true;
			}
		}
		return shouldUpdate;
	}

	public boolean updateChannelsMonitorState(@Nullable Bundle channelsMonitorStateBundle) {
		boolean shouldUpdate = false;
		if (channelsMonitorStateBundle != null) {
			boolean enabled = channelsMonitorStateBundle.getByte("RcDeviceControllerChannelsMonitorStateNotificationStateKey") == 1;
			if (mChannelsMonitorEnabled != enabled) {
				mChannelsMonitorEnabled = enabled;
				shouldUpdate = true;
			}
		}
		return shouldUpdate;
	}

	/**
	 * Each value in the bundle is a per-channel sub-bundle; its key is ignored and the action is
	 * read from inside. Items for the invalid or unknown action are skipped. Any other item counts
	 * as a change even if its values match the stored ones.
	 */
	public boolean updateChannelActionItems(@Nullable Bundle channelActionItemBundle) {
		boolean shouldUpdate = false;
		if (channelActionItemBundle != null) {
			boolean channelAdded = false;
			for (String key : channelActionItemBundle.keySet()) {
				Bundle channelActionItem = channelActionItemBundle.getBundle(key);
				if (channelActionItem != null) {
					int actionValue = channelActionItem.getInt("RcDeviceControllerChannelActionItemNotificationActionKey");
					ARCOMMANDS_RC_CHANNEL_ACTION_ENUM actionEnum = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue(actionValue);
					int action = getChannelAction(actionEnum);
					if (action == CHANNEL_ACTION_UNKNOWN) {
						// not handled
						continue;
					}
					if (action == CHANNEL_ACTION_INVALID) {
						continue;
					}

					int supportedTypes = channelActionItem.getInt("RcDeviceControllerChannelActionItemNotificationSupportedTypeKey");
					int calibratedTypeValue = channelActionItem.getInt("RcDeviceControllerChannelActionItemNotificationCalibratedTypeKey");
					ARCOMMANDS_RC_CHANNEL_TYPE_ENUM calibratedTypeEnum = ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.getFromValue(calibratedTypeValue);
					int calibratedType = getChannelType(calibratedTypeEnum);
					boolean inverted = channelActionItem.getByte("RcDeviceControllerChannelActionItemNotificationInvertedKey") == 1;

					// SparseArray.get gives null for an absent action, so the first item for an
					// action creates its info.
					RcChannelInfo channelInfo = mChannelInfos.get(action);
					if (channelInfo == null) {
						channelInfo = new RcChannelInfo(action);
						mChannelInfos.put(action, channelInfo);
						channelAdded = true;
					}

					channelInfo.setSupportedChannelTypes(supportedTypes);
					channelInfo.setCalibratedChannelType(calibratedType);
					channelInfo.setInverted(inverted);

					shouldUpdate = true;
				}
			}

			// New infos start with required and calibrated false, so the flags are recomputed from
			// the last calibration masks; existing infos already carry them.
			if (channelAdded) {
				updateRequiredAndCalibratedChannels();
			}

			// Overwrites the mark with this call's result; a null bundle leaves the mark
			// untouched.
			mChannelInfos.mUpdated = shouldUpdate;
		}
		return shouldUpdate;
	}

	/**
	 * Values are applied only to actions that already have an info. Values for the invalid or
	 * unknown action, or values arriving before their action item, are therefore dropped. The
	 * short is widened to int with its sign kept, and every matched value counts as a change.
	 */
	public boolean updateChannelValues(@Nullable Bundle channelValueBundle) {
		boolean shouldUpdate = false;
		if (channelValueBundle != null) {
			for (String key : channelValueBundle.keySet()) {
				Bundle channelInfo = channelValueBundle.getBundle(key);
				if (channelInfo != null) {
					int actionValue = channelInfo.getInt("RcDeviceControllerChannelValueNotificationActionKey");
					ARCOMMANDS_RC_CHANNEL_ACTION_ENUM actionEnum = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue(actionValue);
					@ChannelAction int action = getChannelAction(actionEnum);

					short value = channelInfo.getShort("RcDeviceControllerChannelValueNotificationValueKey");

					RcChannelInfo rcChannelInfo = mChannelInfos.get(action);
					if (rcChannelInfo != null) {
						rcChannelInfo.setValue(value);
						shouldUpdate = true;
					}
				}
			}

			// Only ever sets the mark, so a mark left by updateChannelActionItems in the
			// same pass is kept.
			mChannelInfos.mUpdated |= shouldUpdate;
		}
		return shouldUpdate;
	}

	/**
	 * Returns false for a null bundle. The calibrating action is read only while the current type
	 * is min/max.
	 */
	public boolean updateCalibrationState(@Nullable Bundle calibrationStateBundle) {
		boolean shouldUpdate = false;
		if (calibrationStateBundle != null) {
			int calibrationTypeValue = calibrationStateBundle.getInt("RcDeviceControllerCalibrationStateNotificationCalibrationTypeKey");
			ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibrationTypeEnum = ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.getFromValue(calibrationTypeValue);
			int calibrationType = getCalibrationType(calibrationTypeEnum);
			if (mCurrentCalibrationType != calibrationType) {
				mCurrentCalibrationType = calibrationType;
				shouldUpdate = true;
			}

			if (mCurrentCalibrationType == CALIBRATION_TYPE_MIN_MAX) {
				int actionValue = calibrationStateBundle.getInt("RcDeviceControllerCalibrationStateNotificationChannelActionKey");
				ARCOMMANDS_RC_CHANNEL_ACTION_ENUM actionEnum = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue(actionValue);
				int action = getChannelAction(actionEnum);
				if (mCalibratingChannelAction != action) {
					mCalibratingChannelAction = action;
					shouldUpdate = true;
				}
			}

			int requiredChannels = calibrationStateBundle.getInt("RcDeviceControllerCalibrationStateNotificationRequiredKey");
			int calibratedChannels = calibrationStateBundle.getInt("RcDeviceControllerCalibrationStateNotificationCalibratedKey");
			// When either mask differs, both are stored, flags are recomputed for all existing
			// infos and the channel mark is set. Readers of isUpdated() then see the change even
			// without a new action item.
			if (mRequiredChannels != requiredChannels || mCalibratedChannels != calibratedChannels) {
				mRequiredChannels = requiredChannels;
				mCalibratedChannels = calibratedChannels;

				updateRequiredAndCalibratedChannels();
				mChannelInfos.mUpdated = true;

				shouldUpdate = true;
			}

			boolean neutralCalibrated = calibrationStateBundle.getByte("RcDeviceControllerCalibrationStateNotificationNeutralCalibratedKey") == 1;
			if (mNeutralCalibrated != neutralCalibrated) {
				mNeutralCalibrated = neutralCalibrated;
				shouldUpdate = true;
			}
		}
		return shouldUpdate;
	}

	/**
	 * The bit position is the SDK enum value of each info's action, not the model constant. For an
	 * action whose enum value is 3 and a required mask of 8, (8 >> 3) & 1 is 1, so the channel is
	 * marked required.
	 */
	private void updateRequiredAndCalibratedChannels() {
		for (int i = 0; i < mChannelInfos.size(); i++) {
			RcChannelInfo info = mChannelInfos.valueAt(i);
			int channelValue = getChannelActionEnum(info.getAction()).getValue();
			info.setRequired(((mRequiredChannels >> channelValue) & 1) == 1);
			info.setCalibrated(((mCalibratedChannels >> channelValue) & 1) == 1);
		}
	}

	/**
	 * These command methods only send requests and change no cached state, except
	 * startCalibration's neutral flag; new values arrive through the update methods.
	 */
	public void monitorChannels(boolean enable) {
		if (mDeviceController != null) mDeviceController.userRequestedRcMonitorChannels(enable);
	}

	/**
	 * For a neutral calibration the flag is cleared before the request is sent, without calling
	 * notifyListener(). When no controller is set, nothing is cleared or sent. Each int is
	 * converted to its SDK enum, and unmatched values become UNKNOWN_ENUM_VALUE.
	 */
	public void startCalibration(@CalibrationType int calibrationType, @ChannelAction int channelAction, @ChannelType int channelType) {
		if (mDeviceController != null) {
			if (calibrationType == CALIBRATION_TYPE_NEUTRAL) {
				mNeutralCalibrated = false;
			}

			mDeviceController.userRequestedRcStartCalibration(
					getCalibrationTypeEnum(calibrationType),
					getChannelActionEnum(channelAction),
					getChannelTypeEnum(channelType)
			);
		}
	}

	/**
	 * The int action is converted to the SDK enum before sending; an unmatched int becomes
	 * UNKNOWN_ENUM_VALUE.
	 */
	public void invertChannel(@ChannelAction int channelAction, boolean invert) {
		if (mDeviceController != null) {
			mDeviceController.userRequestedRcInvertChannel(getChannelActionEnum(channelAction), invert);
		}
	}

	public void abortCalibration() {
		if (mDeviceController != null) mDeviceController.userRequestedRcAbortCalibration();
	}

	public void resetCalibration() {
		if (mDeviceController != null) mDeviceController.userRequestedRcResetCalibration();
	}

	public void enableReceiver(boolean enable) {
		if (mDeviceController != null) mDeviceController.userRequestedRcEnableReceiver(enable);
	}

	/**
	 * Source-retained IntDef annotations let lint check that annotated ints hold one of the listed
	 * constants; they are dropped at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({RECEIVER_STATE_CONNECTED, RECEIVER_STATE_DISCONNECTED, RECEIVER_STATE_UNKNOWN})
	public @interface ReceiverState{}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({CHANNEL_ACTION_INVALID, CHANNEL_ACTION_ROLL, CHANNEL_ACTION_PITCH, CHANNEL_ACTION_YAW, CHANNEL_ACTION_GAZ,
			CHANNEL_ACTION_TAKEOFF_LAND, CHANNEL_ACTION_EMERGENCY, CHANNEL_ACTION_RETURN_HOME,
			CHANNEL_ACTION_PILOTING_MODE, CHANNEL_ACTION_TAKE_CONTROL, CHANNEL_ACTION_UNKNOWN})
	public @interface ChannelAction{}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({CHANNEL_TYPE_INVALID, CHANNEL_TYPE_SIGNED_AXIS, CHANNEL_TYPE_UNSIGNED_AXIS, CHANNEL_TYPE_MONOSTABLE_BUTTON,
			CHANNEL_TYPE_BISTABLE_BUTTON, CHANNEL_TYPE_TRISTATE_BUTTON, CHANNEL_TYPE_ROTARY_BUTTON, CHANNEL_TYPE_UNKNOWN})
	public @interface ChannelType{}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({CALIBRATION_TYPE_NONE, CALIBRATION_TYPE_NEUTRAL, CALIBRATION_TYPE_MIN_MAX, CALIBRATION_TYPE_UNKNOWN})
	public @interface CalibrationType{}

	/**
	 * A SparseArray with one extra flag. Only the enclosing model writes mUpdated, because the
	 * field is private, and put and clear leave it unchanged.
	 */
	public static class MarkableSparseArray<T> extends SparseArray<T> {

	    private boolean mUpdated;

	    public MarkableSparseArray(int initialCapacity) {
		    super(initialCapacity);
	    }

	    public boolean isUpdated() {
			return mUpdated;
		}
    }

	/**
	 * Each converter maps UNKNOWN_ENUM_VALUE and any unlisted value to the matching unknown
	 * constant. Round trips therefore keep known values and collapse the rest into unknown.
	 */
	@CalibrationType
	private int getCalibrationType(@NonNull ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibrationTypeEnum) {
		switch (calibrationTypeEnum) {
			case NONE : return CALIBRATION_TYPE_NONE;
			case NEUTRAL : return CALIBRATION_TYPE_NEUTRAL;
			case MIN_MAX : return CALIBRATION_TYPE_MIN_MAX;
			case UNKNOWN_ENUM_VALUE :
			default: return CALIBRATION_TYPE_UNKNOWN;
		}
	}

	@NonNull
	private ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM getCalibrationTypeEnum(@CalibrationType int calibrationType) {
		switch (calibrationType) {
			case CALIBRATION_TYPE_NONE : return ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NONE;
			case CALIBRATION_TYPE_NEUTRAL : return ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NEUTRAL;
			case CALIBRATION_TYPE_MIN_MAX : return ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.MIN_MAX;
			case CALIBRATION_TYPE_UNKNOWN :
			default: return ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.UNKNOWN_ENUM_VALUE;
		}
	}

	@ChannelAction
	private int getChannelAction(@NonNull ARCOMMANDS_RC_CHANNEL_ACTION_ENUM actionEnum) {
		switch (actionEnum) {
			case INVALID : return CHANNEL_ACTION_INVALID;
			case ROLL : return CHANNEL_ACTION_ROLL;
			case PITCH : return CHANNEL_ACTION_PITCH;
			case YAW : return CHANNEL_ACTION_YAW;
			case GAZ : return CHANNEL_ACTION_GAZ;
			case TAKEOFF_LAND : return CHANNEL_ACTION_TAKEOFF_LAND;
			case EMERGENCY : return CHANNEL_ACTION_EMERGENCY;
			case RETURN_HOME : return CHANNEL_ACTION_RETURN_HOME;
			case PILOTING_MODE : return CHANNEL_ACTION_PILOTING_MODE;
			case TAKE_CONTROL : return CHANNEL_ACTION_TAKE_CONTROL;
			case UNKNOWN_ENUM_VALUE :
			default: return CHANNEL_ACTION_UNKNOWN;
		}
	}

	@NonNull
	private ARCOMMANDS_RC_CHANNEL_ACTION_ENUM getChannelActionEnum(@ChannelAction int action) {
		switch (action) {
			case CHANNEL_ACTION_INVALID : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.INVALID;
			case CHANNEL_ACTION_ROLL : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.ROLL;
			case CHANNEL_ACTION_PITCH : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.PITCH;
			case CHANNEL_ACTION_YAW : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.YAW;
			case CHANNEL_ACTION_GAZ : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.GAZ;
			case CHANNEL_ACTION_TAKEOFF_LAND : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.TAKEOFF_LAND;
			case CHANNEL_ACTION_EMERGENCY : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.EMERGENCY;
			case CHANNEL_ACTION_RETURN_HOME : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.RETURN_HOME;
			case CHANNEL_ACTION_PILOTING_MODE : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.PILOTING_MODE;
			case CHANNEL_ACTION_TAKE_CONTROL : return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.TAKE_CONTROL;
			case CHANNEL_ACTION_UNKNOWN :
			default: return ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.UNKNOWN_ENUM_VALUE;
		}
	}

	@ChannelType
	public static int getChannelType(@NonNull ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channelTypeEnum) {
		switch (channelTypeEnum) {
			case INVALID : return CHANNEL_TYPE_INVALID;
			case SIGNED_AXIS : return CHANNEL_TYPE_SIGNED_AXIS;
			case UNSIGNED_AXIS : return CHANNEL_TYPE_UNSIGNED_AXIS;
			case MONOSTABLE_BUTTON : return CHANNEL_TYPE_MONOSTABLE_BUTTON;
			case BISTABLE_BUTTON : return CHANNEL_TYPE_BISTABLE_BUTTON;
			case TRISTATE_BUTTON : return CHANNEL_TYPE_TRISTATE_BUTTON;
			case ROTARY_BUTTON : return CHANNEL_TYPE_ROTARY_BUTTON;
			case UNKNOWN_ENUM_VALUE :
			default: return CHANNEL_TYPE_UNKNOWN;
		}
	}

	@NonNull
	private ARCOMMANDS_RC_CHANNEL_TYPE_ENUM getChannelTypeEnum(@ChannelType int channelType) {
		switch (channelType) {
			case CHANNEL_TYPE_INVALID : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.INVALID;
			case CHANNEL_TYPE_SIGNED_AXIS : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.SIGNED_AXIS;
			case CHANNEL_TYPE_UNSIGNED_AXIS : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.UNSIGNED_AXIS;
			case CHANNEL_TYPE_MONOSTABLE_BUTTON : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.MONOSTABLE_BUTTON;
			case CHANNEL_TYPE_BISTABLE_BUTTON : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.BISTABLE_BUTTON;
			case CHANNEL_TYPE_TRISTATE_BUTTON : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.TRISTATE_BUTTON;
			case CHANNEL_TYPE_ROTARY_BUTTON : return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.ROTARY_BUTTON;
			case CHANNEL_TYPE_UNKNOWN :
			default: return ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.UNKNOWN_ENUM_VALUE;
		}
	}

}
