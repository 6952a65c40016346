/*
 * Adapts a SkyController remote, held as a SkyControllerModel, to the GamePad interface. The
 * constructor subscribes to the model, and each model change runs updateModel. That refreshes the
 * cached connection state, battery level, mapping lists and expo map, and notifies listeners only
 * when one of them reported a change. When the remote becomes connected, or when an unlocked mode
 * change happens, a grab command tells the controller which buttons and axes to capture. The
 * concrete grab values, action ids, axis ids and button bitfields come from the subclass's
 * abstract hooks, which also translate saved preferences into mapping and expo commands sent
 * through the model.
 */
package com.renrinix.freeflight.gamepad;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.gamepad.preferences.GamePadAction;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;
import com.renrinix.freeflight.gamepad.preferences.SkyControllerGrabableGamePadPreferences;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel.AxisMappingItem;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel.ButtonMappingItem;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel.ExpoMapItem;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel.MarkableArrayList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class SkyControllerGrabableGamePad extends GamePad implements
		GamePad.RemotePreferencesOwner,
		GamePad.MappingEventFilter,
		GamePadRemotePreferences.RemotePreferencesListener,
		GamePad.InputResourceProvider {

	/**
	 * These are only keys: each one passes through getGrabValue before reaching grabCommand, so
	 * the controller never receives these numbers directly.
	 */
	protected static final int GRAB_ALL_BUTTONS = 0;
	protected static final int GRAB_NAVIGATION_BUTTONS = 1;
	protected static final int GRAB_NO_BUTTONS = 2;
	protected static final int GRAB_ALL_AXES = 3;
	protected static final int GRAB_NO_AXES = 4;
	/**
	 * Holds the most recent event filter; setMode resets it to NO_FILTER for any mode other
	 * than MODE_MAPPING.
	 */
	protected int mFilterType = NO_FILTER;

	/**
	 * Source retention means the IntDef only guides lint checks on getGrabValue's argument and
	 * result, with no runtime effect.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {
			GRAB_ALL_BUTTONS,
			GRAB_NAVIGATION_BUTTONS,
			GRAB_NO_BUTTONS,
			GRAB_ALL_AXES,
			GRAB_NO_AXES
	})
	protected @interface GrabValue{}

	@NonNull
	protected SkyControllerModel mSkyControllerModel;
	/**
	 * Unset until the constructor's first updateConnectionState call, so that call finds it
	 * different from whatever state the model reports and records it.
	 */
	@NonNull
	private ConnectionManager.ConnectionState mConnectionState;
	/**
	 * Replaced by updateMapping together with mButtonMappingItems when either model list is
	 * flagged as updated; null before the first such update.
	 */
	@Nullable
	protected MarkableArrayList<AxisMappingItem> mAxisMappingItems;
	@Nullable
	protected MarkableArrayList<ButtonMappingItem> mButtonMappingItems;

	/**
	 * While null, mapping and expo updates are not forwarded, and the reset and save callbacks
	 * below send nothing to the controller.
	 */
	@Nullable
	protected SkyControllerGrabableGamePadPreferences mGamePadRemotePreferences;

	@NonNull
	private final Model.Listener mSkyControllerModelListener = new Model.Listener() {
		@Override
		public void onChange() {
			// updateModel returns true only if at least one refresh step saw a difference, so
			// unchanged model notifications do not reach state listeners.
			if (updateModel())
				notifyStateChange();
		}
	};

	@NonNull
	private final SkyControllerModel.AppEventListener mSkyControllerAppEventListener = new SkyControllerModel.AppEventListener() {
		@Override
		public boolean onAppEvent(@NonNull ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM appEvent) {
			final int keyCode = getKeyCodeFromAppEvent(appEvent);

			boolean result = false;
			// -1 means the app event has no matching key code
			if (keyCode != -1) {
				// One app event is replayed as a down then an up of the same key code. Because &=
				// evaluates its right side, the up is sent even when the down returned false, and
				// the result is true only if both notifications returned true.
				result = notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
				result &= notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			}

			return result;
		}
	};

	/**
	 * Only the model listener is registered here; the app event listener is attached later by
	 * setSelected.
	 */
	protected SkyControllerGrabableGamePad(@NonNull SkyControllerModel skyControllerModel, int id, int connectivityType) {
		super(id, connectivityType);
		mSkyControllerModel = skyControllerModel;
		mSkyControllerModel.addListener(mSkyControllerModelListener);
		// If the model is already connected, this first refresh also sends a grab command for the
		// mode held at construction.
		updateConnectionState();
	}

	protected boolean updateModel() {
		boolean changed = false;
		// Uses |= rather than || so every step runs; short-circuiting would skip the battery,
		// mapping and expo refreshes whenever the connection state had changed.
		changed |= updateConnectionState();
		changed |= updateBatteryLevel();
		changed |= updateMapping();
		changed |= updateExpoMap();
		return changed;
	}

	protected boolean updateConnectionState() {
		final ConnectionManager.ConnectionState connectionState = mSkyControllerModel.getConnectionState();
		// Only a change of state does anything, so repeated calls with the same state send no
		// second grab command.
		if (mConnectionState != connectionState) {
			mConnectionState = connectionState;

			if (connectionState.isRemoteCtrlConnected()) {
				this.mState = STATE_CONNECTED;

				Log.d("FF4.GamePad", "SkyController connected, send grab command for mode=" + mMode);
				// The connectivity type follows the discovery network type: USB mux gives USB, any
				// other network gives WIFI. With no discovery service, the previous connectivity type
				// is kept.
				ARDiscoveryDeviceService discoveryDeviceService = mSkyControllerModel.getDiscoveryDeviceService();
				if (discoveryDeviceService != null) {
					final ARDISCOVERY_NETWORK_TYPE_ENUM networkType = discoveryDeviceService.getNetworkType();
					if (networkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX) {
						setConnectivityType(USB);
					} else {
						setConnectivityType(WIFI);
					}
				}

				// The grab is sent again on each transition into a connected state, so a
				// reconnected remote receives the grab for the current mode.
				updateGrabState();
			} else if (connectionState == ConnectionManager.ConnectionState.STATE_REMOTE_CTRL_CONNECTING) {
				this.mState = STATE_CONNECTING;
				// -1 clears the connectivity type while the remote is not connected.
				setConnectivityType(-1);
			} else {
				this.mState = STATE_DISCONNECTED;
				setConnectivityType(-1);
			}
			// Any transition counts as a change, including moves to connecting or disconnected.
			return true;
		}
		return false;
	}

	protected boolean updateBatteryLevel() {
		final int batteryLevel = mSkyControllerModel.getBatteryLevel();
		if (mBatteryLevel != batteryLevel) {
			this.mBatteryLevel = batteryLevel;
			return true;
		}
		return false;
	}

	protected boolean updateMapping() {
		final MarkableArrayList<ButtonMappingItem> buttonMappingItems = mSkyControllerModel.getButtonMappingItems();
		final MarkableArrayList<AxisMappingItem> axisMappingItems = mSkyControllerModel.getAxisMappingItems();
		// Both lists are taken together even if only one is flagged as updated, so the preferences
		// always receive a matching pair.
		if (buttonMappingItems.isUpdated() || axisMappingItems.isUpdated()) {
			mButtonMappingItems = buttonMappingItems;
			mAxisMappingItems = axisMappingItems;
			if (mGamePadRemotePreferences != null) {
				mGamePadRemotePreferences.updateMapping(mButtonMappingItems, mAxisMappingItems);
			}
			return true;
		}
		return false;
	}

	protected boolean updateExpoMap() {
		// Unlike the mapping lists, the expo items are not cached here; they are only forwarded to
		// the preferences.
		final MarkableArrayList<ExpoMapItem> expoMapItems = mSkyControllerModel.getExpoMapItems();

		if (expoMapItems.isUpdated()) {
			if (mGamePadRemotePreferences != null) {
				mGamePadRemotePreferences.updateExpoMap(expoMapItems);
			}
			return true;
		}
		return false;
	}

	/**
	 * MODE_NAVIGATION_SETTINGS grabs the navigation buttons and all axes. MODE_MAPPING and MODE_LOCKED grab all buttons and axes.
	 * Any other mode releases everything. The subclass turns each constant into the value the
	 * controller expects.
	 */
	private void updateGrabState() {
		switch (mMode) {
			case MODE_NAVIGATION_SETTINGS:
				mSkyControllerModel.grabCommand(getGrabValue(GRAB_NAVIGATION_BUTTONS), getGrabValue(GRAB_ALL_AXES));
				break;
			case MODE_MAPPING:
			case MODE_LOCKED:
				mSkyControllerModel.grabCommand(getGrabValue(GRAB_ALL_BUTTONS), getGrabValue(GRAB_ALL_AXES));
				break;
			default:
				mSkyControllerModel.grabCommand(getGrabValue(GRAB_NO_BUTTONS), getGrabValue(GRAB_NO_AXES));
				break;
		}
	}

	@Override
	public boolean hasBatteryLevel() {
		return true;
	}

	@NonNull
	@Override
	public String getUid() {
		// The uid comes from the model name, while getName below returns the SSID name, so the two
		// can differ.
		return mSkyControllerModel.getName();
	}

	@NonNull
	@Override
	public String getName() {
		return mSkyControllerModel.getSsidName();
	}

	@NonNull
	@Override
	public String getSerialNumber() {
		return mSkyControllerModel.getSerial();
	}

	@NonNull
	@Override
	public String getHardware() {
		return mSkyControllerModel.getHardwareVersion();
	}

	@NonNull
	@Override
	public String getSoftwareVersion() {
		return mSkyControllerModel.getSoftwareVersion();
	}

	@Nullable
	@Override
	public String getButtonName(int keyCode) {
		// No per-key names are provided; every key code yields null.
		return null;
	}

	@Override
	public boolean isConnected() {
		// Reads the model directly instead of the cached mConnectionState, so this answer does not
		// depend on a prior refresh.
		return mSkyControllerModel.getConnectionState().isRemoteCtrlConnected();
	}

	@Override
	public int getState() {
		// Refreshes the cached state before the base getState reads mState. The refresh may set
		// the connectivity type or send a grab command, but its change result is ignored, so
		// listeners are not notified from here.
		updateConnectionState();
		return super.getState();
	}

	@Override
	public void setMode(int mode) {
		// While the pad is locked, the mode and filter stay as they are and no grab command is
		// sent.
		if (!mGamePadLocked) {
			this.mMode = mode;
			if (mMode != MODE_MAPPING) {
				// reset event filtering
				mFilterType = NO_FILTER;
			}
			// Sent on every unlocked mode change, whether or not the remote is connected; for
			// example, MODE_LOCKED grabs all buttons and axes.
			updateGrabState();
		}
	}

	@Override
	public void close() {
		// The app event listener is removed here as well as in setSelected, so closing a pad that
		// is still selected also detaches it.
		super.close();
		
		mSkyControllerModel.removeListener(mSkyControllerModelListener);
		mSkyControllerModel.removeAppEventListener(mSkyControllerAppEventListener);
	}

	@DrawableRes
	@Override
	public int getMappingImageId() {
		return R.drawable.mpp_mapping_image;
	}

	@NonNull
	@Override
	public String getDpadName() {
		return "DPAD";
	}

	@NonNull
	@Override
	public String getLeftJoystickName() {
		return "J1";
	}

	@NonNull
	@Override
	public String getRightJoystickName() {
		return "J2";
	}

	@NonNull
	@Override
	public String getTopLeftJoystickName() {
		return "J3";
	}

	@NonNull
	@Override
	public String getTopRightJoystickName() {
		return "J4";
	}

	@NonNull
	@Override
	public String getLeftTriggerName() {
		return "L2";
	}

	@NonNull
	@Override
	public String getRightTriggerName() {
		return "R2";
	}

	@NonNull
	public ARDISCOVERY_PRODUCT_ENUM getProduct() {
		return mSkyControllerModel.getProduct();
	}

	@NonNull
	public String getVersion() {
		// Returns the same value as getSoftwareVersion.
		return mSkyControllerModel.getSoftwareVersion();
	}

	@NonNull
	public SkyControllerModel getSkyControllerModel() {
		return mSkyControllerModel;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// App events become key events only while the pad is selected.
		if (selected) {
			mSkyControllerModel.addAppEventListener(mSkyControllerAppEventListener);
		} else {
			mSkyControllerModel.removeAppEventListener(mSkyControllerAppEventListener);
		}
	}

	@Override
	public void setEventFilter(int filter) {
		// Stored whatever the current mode; the next setMode to any mode other than MODE_MAPPING
		// sets it back to NO_FILTER.
		mFilterType = filter;
	}

	@Override
	public void onResetPreferences() {
		if (mGamePadRemotePreferences != null) {
			final ARDISCOVERY_PRODUCT_ENUM product = mGamePadRemotePreferences.getProduct();
			// The product comes from the preferences rather than the model, and its id is narrowed
			// to short for the mapper commands.
			short skyProductId = (short) ARDiscoveryService.getProductID(product);

			mSkyControllerModel.resetSkyControllerMapping(skyProductId);
		}
	}

	@Override
	public void onSaveJoystickParams(@NonNull GamePadJoystickParams joystickParams) {
		if (mGamePadRemotePreferences != null) {
			final ARDISCOVERY_PRODUCT_ENUM product = mGamePadRemotePreferences.getProduct();
			short skyProductId = (short) ARDiscoveryService.getProductID(product);
			// save expo values
			final SparseArray<ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM> axisExpo = mGamePadRemotePreferences.getAxisExpo();
			final int length = axisExpo.size();
			for (int i = 0; i < length; ++i) {
				mSkyControllerModel.sendExpoChange(skyProductId, axisExpo.keyAt(i), axisExpo.valueAt(i));
			}
		}
	}

	@Override
	public void onSaveMapping(@NonNull GamePadMapping targetMapping) {
		if (mGamePadRemotePreferences != null) {
			final ARDISCOVERY_PRODUCT_ENUM product = mGamePadRemotePreferences.getProduct();

			// Each action sends one command: analog commands become axis mappings and the others
			// become button mappings, with the action id resolved per product by the subclass.
			for (@NonNull GamePadAction action : targetMapping.getGamePadActions()) {
				final Command command = action.command;
				final Input firstInput = action.firstInput;
				final Input secondInput = action.secondInput;

				final boolean isAnalogCommand = command.isAnalog();
				final int actionId = getActionIdByCommandId(command.getId(), isAnalogCommand, product);

				if (isAnalogCommand) {
					sendAxisMapping(product, actionId, firstInput, secondInput);
				} else {
					sendButtonMapping(product, actionId, firstInput, secondInput);
				}
			}
		}
	}

	private void sendAxisMapping(@NonNull ARDISCOVERY_PRODUCT_ENUM product,
								 int actionId,
								 @NonNull Input firstInput,
								 @Nullable Input secondInput) {
		short skyProductId = (short) ARDiscoveryService.getProductID(product);

		final ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM axisActionEnum = ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.getFromValue(actionId);
		// The first input picks the mapped axis through its control name and direction. The second
		// input, which may be null, is passed to getButtonBitfield to give the modifier buttons.
		int mapAxis = getAxisId(firstInput.controlName, firstInput.direction);
		int mapAxisModifiers = getButtonBitfield(secondInput);

		// send command
		mSkyControllerModel.sendAxisMapping(skyProductId, axisActionEnum, mapAxis, mapAxisModifiers);
	}

	private void sendButtonMapping(@NonNull ARDISCOVERY_PRODUCT_ENUM product,
								   int actionId,
								   @NonNull Input firstInput,
								   @Nullable Input secondInput) {
		short skyProductId = (short) ARDiscoveryService.getProductID(product);

		final ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM buttonActionEnum = ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.getFromValue(actionId);
		// Both inputs are OR-combined into one bitfield; for example, bitfields 0x1 and 0x4 give
		// 0x5. getButtonBitfield must accept a null second input.
		int mapButtons = getButtonBitfield(firstInput) | getButtonBitfield(secondInput);

		// send command
		mSkyControllerModel.sendButtonMapping(skyProductId, buttonActionEnum, mapButtons);
	}

	/**
	 * Product-specific hooks that supply controller action ids, axis ids, button bitfields and
	 * grab values for the generic logic above.
	 */
	protected abstract int getActionIdByCommandId(int commandId, boolean isAnalogCommand, @NonNull ARDISCOVERY_PRODUCT_ENUM product);
	protected abstract int getAxisId(@NonNull String controlName, int direction);
	protected abstract int getButtonBitfield(@Nullable Input input);
	protected abstract @GrabValue int getGrabValue(@GrabValue int value);
}
