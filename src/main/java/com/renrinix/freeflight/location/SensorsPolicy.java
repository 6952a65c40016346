/*
 * Decides how the location manager and barometer run, based on app visibility, the connected drone
 * model and the remote-controller model. Visibility changes call start then resume, or pause then
 * stop. Start registers store listeners, which attach change listeners to the current drone and
 * controller models. Those callbacks update shared flags: link type, flying, drone GPS fix and
 * controller location. Every path that changes a flag ends in updateLocationManagerMode, which
 * picks one mode by fixed precedence, and updateBarometerMode. The drone callback also pushes
 * drone location and home-location changes on take-off, landing, flying and follow-me.
 */
package com.renrinix.freeflight.location;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_NETWORK_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.freeflight.core.ApplicationManager;
import com.renrinix.freeflight.core.FollowMeManager;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.DroneModel;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.core.model.ModelStore;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

public class SensorsPolicy {

	private static final String TAG = "FF4.Location.Policy";

	/**
	 * Sentinel coordinate: a position whose latitude or longitude equals 500 is treated as unknown
	 * and is used neither as controller location nor as take-off home.
	 */
	public static final float DEFAULT_GPS_VALUE = 500.f;

	@NonNull
	private final SmartLocationManager mLocationManager;
	@NonNull
	private final Barometer mBarometer;
	private final ModelStore mModelStore;
	@NonNull
	private final FollowMeManager mFollowMeManager;

	@Nullable
	private DroneModel mDroneModel;
	@Nullable
	private SkyControllerModel mRemoteCtrlModel;

	/**
	 * Set only when the controller has a GPS fix and a non-sentinel position; it outranks USB and
	 * Wi-Fi in updateLocationManagerMode.
	 */
	private boolean mHasSkyControllerLocation = false;
	private boolean mFlying = false;
	private boolean mDroneGpsFixed = false;
	private boolean mConnectedByWifi = false;
	private boolean mConnectedByUsb = false;
	private boolean mResumed = false;
	/**
	 * Guards start and stop so listeners are registered and removed once; resume and pause have no
	 * such guard.
	 */
	private boolean mStarted;
	/**
	 * Last flying state seen; comparing against it makes the take-off, landing and home handling
	 * run once per transition rather than on every model change.
	 */
	private int mFlyingState = -1;

	public SensorsPolicy(@NonNull ApplicationManager applicationManager, @NonNull SmartLocationManager locationManager, @NonNull Barometer barometer, @NonNull ModelStore modelStore, @NonNull FollowMeManager followMeManager) {
		mLocationManager = locationManager;
		mBarometer = barometer;
		mModelStore = modelStore;
		mFollowMeManager = followMeManager;

		// Visible runs start before resume so listeners exist before modes are recomputed; hidden
		// runs pause before stop. Repeated events of the same kind only re-register nothing, since
		// start and stop check mStarted.
		applicationManager.addOnApplicationVisibilityChangeListener(new ApplicationManager.OnApplicationVisibilityChangeListener() {
			@Override
			public void onVisibilityChange(boolean visible) {
				Log.d(TAG, "onVisibilityChange visible=" + visible);
				if (visible) {
					start();
					resume();
				} else {
					pause();
					stop();
				}
			}
		});
	}

	/**
	 * Only registers listeners; sensor modes are not touched until resume.
	 */
	public void start() {
		if (!mStarted) {
			mStarted = true;

			mFollowMeManager.addListener(mFollowMeManagerListener);
			mModelStore.addListener(mModelStoreListener);
			mModelStore.addRemoteCtrlListener(mRemoteCtrlStoreListener);
		}
	}

	public void resume() {

		Log.d(TAG, "resume");

		mResumed = true;
		updateLocationManagerMode();
		updateBarometerMode();
	}

	public void pause() {

		Log.d(TAG, "pause");

		mResumed = false;
		updateLocationManagerMode();
		updateBarometerMode();
	}

	/**
	 * Clears mResumed itself, so the recomputation below sets the stopped mode and turns the
	 * barometer off even if pause was not called first.
	 */
	public void stop() {
		if (mStarted) {
			mStarted = false;
			Log.d(TAG, "stop");
			mResumed = false;

			mModelStore.removeListener(mModelStoreListener);
			mModelStore.removeRemoteCtrlListener(mRemoteCtrlStoreListener);
			mFollowMeManager.removeListener(mFollowMeManagerListener);
			updateLocationManagerMode();
			updateBarometerMode();
		}
	}

	/**
	 * The link type comes from the controller's discovery service: USBMUX means USB, any other
	 * type means Wi-Fi. If the controller is connected but has no service, the previous link flags
	 * stay. A disconnect clears both link flags and the controller-location flag.
	 */
	private void onSkyControllerModelUpdate() {
		if (mRemoteCtrlModel != null) {
			if (mRemoteCtrlModel.getConnectionState().isRemoteCtrlConnected()) {
				ARDiscoveryDeviceService service = mRemoteCtrlModel.getDiscoveryDeviceService();
				if (service != null) {
					ARDISCOVERY_NETWORK_TYPE_ENUM eNetworkType = service.getNetworkType();
					if (eNetworkType == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_USBMUX) {
						mConnectedByUsb = true;
						mConnectedByWifi = false;
					} else {
						mConnectedByUsb = false;
						mConnectedByWifi = true;
					}
				}
			} else {
				mConnectedByUsb = false;
				mConnectedByWifi = false;
				mHasSkyControllerLocation = false;
			}
			updateLocationManagerMode();
		}

		boolean hasGpsFixed = getRemoteCtrlGpsFixStatus();
		if (hasGpsFixed) {
			Location skycontollerLocation = getRemoteCtrlLocation();
			// A fix alone is not enough: the position must be non-null and neither coordinate may
			// be the sentinel. With a fix but a sentinel position, mHasSkyControllerLocation keeps
			// its previous value.
			if (skycontollerLocation != null && skycontollerLocation.getLatitude() != (double) SensorsPolicy.DEFAULT_GPS_VALUE && skycontollerLocation.getLongitude() != (double) SensorsPolicy.DEFAULT_GPS_VALUE) {
				mHasSkyControllerLocation = true;
				// The mode is switched to REMOTE_CONTROL before the location is pushed, so the
				// manager is already in that mode when the fix arrives.
				updateLocationManagerMode();
				mLocationManager.onLocationChanged(skycontollerLocation);
			}
		} else {
			mHasSkyControllerLocation = false;
			updateLocationManagerMode();
		}
		// The heading is forwarded on each update where it exists, independent of the GPS fix.
		if (mRemoteCtrlModel.getAttitude().hasHeading()) {
			mLocationManager.updateSkycontrollerRotation(mRemoteCtrlModel.getAttitude().getHeading());
		}
	}

	private boolean getRemoteCtrlGpsFixStatus() {
		return mRemoteCtrlModel != null && mRemoteCtrlModel.getGpsFixStatus() == SkyControllerModel.GPS_FIXED;
	}

	@Nullable
	private Location getRemoteCtrlLocation() {
		return mRemoteCtrlModel != null ? mRemoteCtrlModel.getPosition().getLocation() : null;
	}

	/**
	 * Precedence: not resumed gives STOPPED; a controller location gives REMOTE_CONTROL; USB gives
	 * FUSED; Wi-Fi while flying gives GPS_FULL; everything else gives FUSED. Example: resumed,
	 * Wi-Fi, flying, no controller fix gives GPS_FULL; the same state while landed gives FUSED.
	 */
	private void updateLocationManagerMode() {
		if (!mResumed) {
			mLocationManager.setMode(SmartLocationManager.LOCATION_MODE_STOPPED);
		} else if (mHasSkyControllerLocation) {
			mLocationManager.setMode(SmartLocationManager.LOCATION_MODE_REMOTE_CONTROL);
		} else if (mConnectedByUsb) {
			mLocationManager.setMode(SmartLocationManager.LOCATION_MODE_FUSED);
		} else if (mConnectedByWifi && mFlying) {
			mLocationManager.setMode(SmartLocationManager.LOCATION_MODE_GPS_FULL);
		} else {
			mLocationManager.setMode(SmartLocationManager.LOCATION_MODE_FUSED);
		}
	}

	/**
	 * The barometer listens only while resumed and follow-me is requested; every other combination
	 * stops it.
	 */
	private void updateBarometerMode() {
		if (mResumed && mFollowMeManager.isFollowMeRequested()) {
			mBarometer.startListening();
		} else {
			mBarometer.stopListening();
		}
	}

	private void onDroneModelUpdate() {
		// Modes are recomputed at the end only when the connection handling or a flying change
		// sets this flag.
		boolean updateSensorsPolicy = false;
		boolean isFlying = false;

		if (mDroneModel != null) {

			// A direct drone connection clears the USB and controller-location flags. Wi-Fi
			// becomes true only for the NET network type, and it is left unchanged when there is
			// no service.
			if (mDroneModel.getConnectionState() == ConnectionManager.ConnectionState.STATE_DRONE_CONNECTED) {
				updateSensorsPolicy = true;
				mConnectedByUsb = false;
				mHasSkyControllerLocation = false;
				ARDiscoveryDeviceService deviceService = mDroneModel.getDiscoveryDeviceService();
				if (deviceService != null) {
					mConnectedByWifi = deviceService.getNetworkType() == ARDISCOVERY_NETWORK_TYPE_ENUM.ARDISCOVERY_NETWORK_TYPE_NET;
				}
			} else {
				// When the drone is not connected but a controller is, the link flags are left for
				// onSkyControllerModelUpdate to manage.
				if (mRemoteCtrlModel == null || !mRemoteCtrlModel.getConnectionState().isRemoteCtrlConnected()) {
					mConnectedByWifi = false;
					updateSensorsPolicy = true;
				}
			}

			boolean hasGpsFixed = mDroneModel.isLocationWithGpsFixed();
			// The drone location is pushed only when a fix is gained, not on every update while
			// the fix holds.
			if (mDroneGpsFixed != hasGpsFixed) {
				mDroneGpsFixed = hasGpsFixed;
				if (hasGpsFixed) {
					mLocationManager.setDroneLocation(mDroneModel.getPosition().getLocation());
				}
			}

			isFlying = mDroneModel.isFlying();

			int droneFlyingState = mDroneModel.getFlyingState();

			if (mFlyingState != droneFlyingState) {
				mFlyingState = droneFlyingState;
				// On take-off the home is set from a copy of the drone position, only when the
				// drone has a fix and neither coordinate is the sentinel. LANDED or EMERGENCY
				// clears the home.
				if (mFlyingState == DroneModel.TAKING_OFF) {
					// take off
					DroneModel.Position position = mDroneModel.getPosition();
					if (position.getLocation().getLatitude() != (double) SensorsPolicy.DEFAULT_GPS_VALUE && position.getLocation().getLongitude() != (double) SensorsPolicy.DEFAULT_GPS_VALUE
							&& mDroneModel.getGpsFixStatus() == DroneModel.GPS_FIXED) {
						Location location = new Location(position.getLocation());
						mLocationManager.setHomeLocation(location);
					}
				} else if (mFlyingState == DroneModel.LANDED || mFlyingState == DroneModel.EMERGENCY) {
					// flight is over (landed and/or emergency)
					mLocationManager.setHomeLocation(null);
				} else if (mFlyingState == DroneModel.FLYING || mFlyingState == DroneModel.HOVERING) {
					// Reaching FLYING or HOVERING with no home set falls back to the home position
					// reported by the drone.
					if (mLocationManager.getHomeLocation() == null) {
						mLocationManager.setHomeLocation(mDroneModel.getHomePosition().getLocation());
					}
				}
			}

			if (isFlying) {
				Location userLocation = mLocationManager.getUserLocation();
				// While flying with any follow-me state other than NONE, the home is replaced by
				// the user's location on each update.
				if (mDroneModel.getFollowMeState() != FollowMeManager.NONE && userLocation != null) {
					mLocationManager.setHomeLocation(userLocation);
				}
			}
		}

		// With no drone model, isFlying stays false, so losing the model clears mFlying and forces
		// a recomputation.
		if (mFlying != isFlying) {
			mFlying = isFlying;
			updateSensorsPolicy = true;
		}

		if (updateSensorsPolicy) {
			updateLocationManagerMode();
			updateBarometerMode();
		}
	}

	@NonNull
	private final FollowMeManager.Listener mFollowMeManagerListener = new FollowMeManager.Listener() {
		@Override
		public void onStateChanged(int state) {
			// A follow-me state change can flip the barometer condition, so both modes are
			// recomputed.
			updateLocationManagerMode();
			updateBarometerMode();
		}
	};

	private final ModelStore.Listener mModelStoreListener = new ModelStore.Listener() {
		@Override
		public void onModelChange(@Nullable Model oldModel) {
			// Moves the change listener from the current drone model to the model passed in. The
			// cast throws ClassCastException for any non-null model that is not a DroneModel.
			if (mDroneModel != oldModel) {
				if (mDroneModel != null) {
					mDroneModel.removeListener(mModelListener);
				}
				mDroneModel = (DroneModel) oldModel;
				if (mDroneModel != null) {
					mDroneModel.addListener(mModelListener);
				}
			}
		}
	};

	private final Model.Listener mModelListener = new Model.Listener() {
		@Override
		public void onChange() {
			onDroneModelUpdate();
		}
	};

	private final ModelStore.RemoteCtrlListener mRemoteCtrlStoreListener = new ModelStore.RemoteCtrlListener() {
		@Override
		public void onRemoteCtrlModelChange(@Nullable Model oldModel) {
			// Same swap for the controller model; a null model detaches the listener and leaves
			// the link flags as they were.
			if (mRemoteCtrlModel != oldModel) {
				if (mRemoteCtrlModel != null) {
					mRemoteCtrlModel.removeListener(mSkyControllerModelListener);
				}
				mRemoteCtrlModel = (SkyControllerModel) oldModel;
				if (mRemoteCtrlModel != null) {
					mRemoteCtrlModel.addListener(mSkyControllerModelListener);
				}
			}
		}
	};

	private final Model.Listener mSkyControllerModelListener = new Model.Listener() {
		@Override
		public void onChange() {
			onSkyControllerModelUpdate();
		}
	};
}
