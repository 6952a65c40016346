// Stand-in for a drone on this machine (in-process), found by the app's Wi-Fi discovery
// (ARDiscoveryService), connected through the handshake (ARDiscoveryConnection) and the network
// link (ARNetworkALManager). It decodes what the app sends with ARCommand and answers the way a
// device does, from what it was sent: the all-settings / all-states requests with its settings and
// states, each settings request with its "changed" event carrying the new value, take-off with
// taking off then hovering, landing with landing then landed, emergency, piloting (flying /
// hovering), flat trim, video record start / stop and pictures with their record events. Its
// all-settings answer carries its processor id (ARDrone3 SettingsState.CPUID), derived from its serial.
//
// A fixed wing has a radio control receiver, a radio connected to it (RcReceiverState: connected,
// its protocol, enabled or not), with one channel to find per piloting action (RcChannelActionItem:
// the channel types it may be, the type it is calibrated as, inverted or not), all sent with the
// states. It answers RcEnableReceiver, RcMonitorChannels (RcChannelsMonitorState, and the value each
// channel reads: the radio's sticks are at rest), RcInvertChannel (the action's item), and
// RcStartCalibration / RcAbortCalibration / RcResetCalibration with RcCalibrationState (the actions
// required and calibrated, the calibration running): a neutral calibration ends once the sticks
// have been read at rest, a min / max one once the channel asked for has been moved to its ends
// (TRANSITION_MS each), the action's channel then being of the type asked for.
//
// A remote controller (a SkyController product) sees one stand-in drone behind it (of the default
// product). It lists it on request (SkyController Wifi.RequestWifiList -> WifiState.WifiList, or
// DroneManager.DiscoverDrones -> DroneManager.DroneListItem), connects to it when the key matches
// the drone's Wi-Fi key (ConnectToWifi / DroneManager.Connect -> the connection state events, then
// DeviceState.ConnexionChanged), keeps the key until told to forget it, and from then on hands the
// drone every command that is not its own, the drone's events coming back through it.
// Its buttons and axes are mapped to actions for each drone product (by default, for its drone's:
// buttons 0, 1 and 2 to application action 0, return home and take-off / landing, the sticks to
// yaw, gaz, roll and pitch, the slider to the camera tilt), which it reports (Mapper
// ButtonMappingItem / AxisMappingItem / ExpoMapItem) and changes on request (MapButtonAction,
// MapAxisAction, SetExpo, ResetMapping); it hands the app the buttons and axes asked (Grab ->
// GrabState). pressButton(id) is its user pressing a button: a grabbed one is sent to the app
// (GrabButtonEvent pressed then released), else the action mapped to that button alone is done:
// an application action is sent to the app (ApplicationButtonEvent), the others to the drone as the
// app's own commands do (take-off / landing from the drone's flying state: a fixed wing is armed
// for its launch, UserTakeOff).
//
// Setting: the Java system properties freeflight.standin.product (an ARDISCOVERY_PRODUCT_ENUM
// constant name, or "none" for no device; default ARDISCOVERY_PRODUCT_BEBOP_2, the first quadcopter
// the home screen handles), freeflight.standin.name (default: the product's name + " stand-in"),
// freeflight.standin.key (the WPA2 key of the drone behind a remote; none: an open Wi-Fi),
// freeflight.standin.version (the firmware version it reports; default 1.0.0) and
// freeflight.standin.drone (the product of the drone behind a remote; default
// ARDISCOVERY_PRODUCT_BEBOP_2), freeflight.standin.country (the Wi-Fi country its automatic
// country mode has picked; default US).
//
// In flight, an ARDrone3 drone returns home on request (NavigateHome -> NavigateHomeStateChanged
// INPROGRESS, AVAILABLE when cancelled or home after MOVE_MS). A quadcopter also flies to a point
// (MoveTo -> MoveToChanged RUNNING, DONE after MOVE_MS, CANCELED on CancelMoveTo), keeps looking at
// a point (StartPilotedPOI -> PilotedPOI RUNNING until StopPilotedPOI), plays the animations it
// says available (AnimationAvailability, none on the ground; AnimationStart* -> its state RUNNING
// and AnimationState with the percent done, step by step over ANIMATION_MS, IDLE / NONE at the end
// or on AnimationCancel) and says the follow-me modes it is in and can do (FollowMeStart / Stop ->
// FollowMeState; FollowMeModeInfo with nothing missing). Landing ends what it was doing.
//
// An ARDrone3 drone's GPS is fixed at the place freeflight.standin.position gives ("lat,lon",
// default 48.879,2.361; "none": no fix), its home until it takes off; its magnetometer is calibrated
// unless freeflight.standin.calibration is "required". It reports, at connection and on change, the
// fix, satellites, home, position, altitude, speed and attitude, the magnetometer's calibration and,
// for flight plans, the MAVLink playing state and the components a plan needs (GPS, calibration,
// file, take-off, geofence). In flight it moves every TICK_MS as the last piloting values say (PCMD
// roll and pitch: percent of its max tilt, SPEED_PER_DEGREE m/s a degree, along its heading; yaw:
// percent of its max rotation speed; gaz: percent of its max vertical speed, from the ground up to
// its max altitude); a take-off climbs to TAKEOFF_ALTITUDE, a landing comes down to the ground.
// MagnetoCalibration 1 (on the ground) calibrates the axes x, y then z, TICK_MS each, then reports
// the calibration no longer required; 0 stops it, the calibration left as it was. MavlinkStart plays
// the file when the GPS is fixed, the magnetometer calibrated and the file on its storage a plan
// within its max distance of home (when the geofence is on); else it reports the components not
// ready and stays stopped. A take-off starts a run (RunIdChanged, 6 hexadecimal digits); its
// pictures and videos are written to its storage (arutils.ARUtilsManager), in
// internal_000/<product>/media/<product>_<date>_<run id>.jpg or .mp4, its picture state NOTAVAILABLE
// while it takes one or records, READY after.
//
// A remote's magnetometer (calibrated unless freeflight.standin.calibration is "required") reports
// its calibration (MagnetoCalibrationState with each axis' quality, MagnetoCalibrationStateV2); while
// the app asks for the quality updates, or on StartCalibration, the axes are calibrated one after the
// other, TICK_MS each; AbortCalibration stops it.
package com.renrinix.arsdk.device;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_ACTION_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_TYPE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_RECEIVER_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryConnection;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armavlink.ARMavlinkException;
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItem;
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItemList;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;
import com.renrinix.arsdk.arutils.ARUtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public final class StandInDevice {
    public static final String PRODUCT_PROPERTY = "freeflight.standin.product";
    public static final String NAME_PROPERTY = "freeflight.standin.name";
    public static final String KEY_PROPERTY = "freeflight.standin.key";
    public static final String VERSION_PROPERTY = "freeflight.standin.version";
    public static final String DRONE_PROPERTY = "freeflight.standin.drone";
    public static final String COUNTRY_PROPERTY = "freeflight.standin.country";
    public static final String POSITION_PROPERTY = "freeflight.standin.position";
    public static final String CALIBRATION_PROPERTY = "freeflight.standin.calibration";

    /** The device's address: this machine. */
    public static final String ADDRESS = "127.0.0.1";
    public static final int DISCOVERY_PORT = 44444;
    public static final int COMMAND_PORT = 43210;
    /** The app's buffer the device sends its events to (the event buffer of the app's network configs). */
    public static final int EVENT_BUFFER_ID = ARNetworkALManager.ARNETWORKAL_MANAGER_WIFI_ID_MAX / 2 - 2;
    /** Time a take-off, a landing or an emergency takes. */
    static final long TRANSITION_MS = 300;
    /** Time a return home or a move to a point takes; time an animation takes. */
    static final long MOVE_MS = 10000;
    static final long ANIMATION_MS = 10000;
    /** Time between two moves in flight (and their reports); time a magnetometer axis takes to calibrate. */
    static final long TICK_MS = 200;
    /** Altitude a take-off climbs to (m); speed a degree of tilt gives (m/s); the earth's radius (m). */
    private static final double TAKEOFF_ALTITUDE = 1;
    private static final double SPEED_PER_DEGREE = 0.5;
    private static final double EARTH_RADIUS = 6371000;
    /** The satellites its GPS sees when fixed. */
    private static final int SATELLITES = 12;
    /** The animations a quadcopter plays in flight (bit n: the animation type of value n). */
    private static final int ANIMATIONS = 1 << enumValue("ANIMATION_TYPE", "HORIZONTAL_PANORAMA") | 1 << enumValue("ANIMATION_TYPE", "DRONIE")
            | 1 << enumValue("ANIMATION_TYPE", "HORIZONTAL_REVEAL") | 1 << enumValue("ANIMATION_TYPE", "VERTICAL_REVEAL")
            | 1 << enumValue("ANIMATION_TYPE", "SPIRAL") | 1 << enumValue("ANIMATION_TYPE", "PARABOLA");

    private static final long STORAGE_SIZE_MB = 8192;
    private static final int VIDEO_SIZE_MB = 40;
    private static final int PICTURE_SIZE_MB = 4;
    /** A fixed wing's radio: its protocol, the channel types each action's channel may be (bit n: the type of value n). */
    private static final String RC_PROTOCOL = "SBUS";
    private static final Map<ARCOMMANDS_RC_CHANNEL_ACTION_ENUM, Integer> RC_SUPPORTED_TYPES = new EnumMap<>(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.class);
    /** The actions the plane needs a channel for (bit n: the action of value n). */
    private static final int RC_REQUIRED = 1 << ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.ROLL.getValue() | 1 << ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.PITCH.getValue()
            | 1 << ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.YAW.getValue() | 1 << ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.GAZ.getValue()
            | 1 << ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.TAKE_CONTROL.getValue();

    static {
        int axis = 1 << ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.SIGNED_AXIS.getValue();
        int throttle = axis | 1 << ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.UNSIGNED_AXIS.getValue();
        int button = 1 << ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.MONOSTABLE_BUTTON.getValue() | 1 << ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.BISTABLE_BUTTON.getValue();
        int modeSwitch = 1 << ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.BISTABLE_BUTTON.getValue() | 1 << ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.TRISTATE_BUTTON.getValue();
        for (ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action : ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.values()) {
            if (action.getValue() > 0 && action != ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.MAX) {
                RC_SUPPORTED_TYPES.put(action, button);
            }
        }
        RC_SUPPORTED_TYPES.put(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.ROLL, axis);
        RC_SUPPORTED_TYPES.put(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.PITCH, axis);
        RC_SUPPORTED_TYPES.put(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.YAW, axis);
        RC_SUPPORTED_TYPES.put(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.GAZ, throttle);
        RC_SUPPORTED_TYPES.put(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.PILOTING_MODE, modeSwitch);
    }

    private static String configuration;
    private static List<StandInDevice> devices = Collections.emptyList();

    /** The configured devices (per the setting; the list is rebuilt when the setting changes). */
    public static synchronized List<StandInDevice> configured() {
        String product = System.getProperty(PRODUCT_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2.name());
        String name = System.getProperty(NAME_PROPERTY);
        String key = System.getProperty(KEY_PROPERTY);
        String wanted = product + "|" + name + "|" + key + "|" + System.getProperty(VERSION_PROPERTY) + "|" + System.getProperty(DRONE_PROPERTY)
                + "|" + System.getProperty(POSITION_PROPERTY) + "|" + System.getProperty(CALIBRATION_PROPERTY);
        if (!wanted.equals(configuration)) {
            for (StandInDevice device : devices) device.shutdown();
            List<StandInDevice> list = new ArrayList<>();
            if (!"none".equalsIgnoreCase(product)) {
                ARDISCOVERY_PRODUCT_ENUM productEnum = ARDISCOVERY_PRODUCT_ENUM.valueOf(product.trim());
                list.add(new StandInDevice(productEnum, name != null ? name : ARDiscoveryService.getProductName(productEnum) + " stand-in", key));
            }
            devices = Collections.unmodifiableList(list);
            configuration = wanted;
        }
        return devices;
    }

    /** The device whose discovery address is ip:port, or null. */
    public static StandInDevice atDiscoveryAddress(String ip, int port) {
        return ADDRESS.equals(ip) && port == DISCOVERY_PORT && !configured().isEmpty() ? configured().get(0) : null;
    }

    /** The device receiving commands at ip:port, or null. */
    public static StandInDevice atCommandAddress(String ip, int port) {
        return ADDRESS.equals(ip) && port == COMMAND_PORT && !configured().isEmpty() ? configured().get(0) : null;
    }

    private final ARDISCOVERY_PRODUCT_ENUM product;
    private final String project;
    private final String serial;
    private String name;
    private final ScheduledExecutorService timer;
    private volatile StandInLink link;
    /** Its camera, streamed to the app's video receiver (see StandInCamera). */
    private final StandInCamera camera = new StandInCamera(this);
    /** A remote's drone (the one it sees), null for a drone; the key of this drone's Wi-Fi (null: open). */
    private final StandInDevice drone;
    private final String wifiKey;
    /** A remote's: the drone is known (connected once), the key it keeps for it, it is connected to it. */
    private boolean droneKnown;
    private String savedKey;
    private volatile boolean droneConnected;
    /** A remote's mapping, by event (MapperButtonMappingItem, MapperAxisMappingItem, MapperExpoMapItem) then uid: the items' arguments. */
    private final Map<String, Map<Integer, Object[]>> mapping = new HashMap<>();
    /** Last arguments of each event sent, by command name: the device's settings and states. */
    private final Map<String, Object[]> values = new LinkedHashMap<>();
    /** Maps a settings command to the event that reports it (e.g. ...MaxAltitude to ...StateMaxAltitudeChanged). */
    private final Map<String, String> changedEvents = new HashMap<>();
    private String flyingState = "LANDED";
    private boolean recording;
    /** The mission file played (path and type as the last start gave them). */
    private String mavlinkFile = "";
    private int mavlinkType;
    private long usedStorageMb;
    /** A fixed wing's radio receiver (the others have none): enabled, its channels watched, the type each action's channel is calibrated as, the actions inverted. */
    private final boolean rcReceiver;
    private boolean rcEnabled = true;
    private boolean rcMonitoring;
    private final Map<ARCOMMANDS_RC_CHANNEL_ACTION_ENUM, ARCOMMANDS_RC_CHANNEL_TYPE_ENUM> rcCalibrated = new EnumMap<>(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.class);
    private final Set<ARCOMMANDS_RC_CHANNEL_ACTION_ENUM> rcInverted = EnumSet.noneOf(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.class);
    private boolean rcNeutralCalibrated;
    /** The calibration running (NONE: none) and the action it is for; the count of calibrations started, stopped or reset. */
    private ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM rcCalibration = ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NONE;
    private ARCOMMANDS_RC_CHANNEL_ACTION_ENUM rcCalibrating = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.INVALID;
    private int rcRuns;
    /** A quadcopter (moves to points, piloted POI, animations, follow me); what it is doing in flight (each with its count of runs). */
    private final boolean quadcopter;
    private boolean returningHome;
    private Object[] moveTarget = {0d, 0d, 0d};
    private boolean movingTo;
    private Object[] poiTarget = {0d, 0d, 0d};
    private boolean poiRunning;
    private String animation = "";
    private Object[] animationArgs;
    private int homeRuns, moveRuns, animationRuns;
    /** Where it is (latitude, longitude; null: no GPS fix), its home; its altitude (m) and heading (degrees from north). */
    private double[] position;
    private double[] home;
    private double altitude, heading;
    /** The piloting values it flies with (PCMD roll, pitch, yaw, gaz, in percent); its moves in flight, every TICK_MS. */
    private final int[] piloting = new int[4];
    private ScheduledFuture<?> flight;
    /** Its magnetometer (a remote's too): calibrated; the axes done by the calibration running (-1: none running); the count of calibrations started or stopped. */
    private boolean magnetometerCalibrated;
    private int calibrationStep = -1;
    private int calibrationRuns;
    /** The flight plan file last given: read as a plan, within the geofence. */
    private boolean planFile = true, planInGeofence = true;
    /** The run since its take-off: the name of the media it takes. */
    private String runId = "";

    private StandInDevice(ARDISCOVERY_PRODUCT_ENUM product, String name, String key) {
        this.product = product;
        this.name = name;
        this.serial = String.format(Locale.ROOT, "SI%08X", name.hashCode());
        ARDISCOVERY_PRODUCT_FAMILY_ENUM family = ARDiscoveryService.getProductFamily(product);
        if (family == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE) project = "MiniDrone";
        else if (family == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_JS) project = "JumpingSumo";
        else if (family == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_SKYCONTROLLER) project = "SkyController";
        else project = "ARDrone3";
        rcReceiver = family == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING;
        quadcopter = project.equals("ARDrone3") && !rcReceiver;
        timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "StandInDevice");
            thread.setDaemon(true);
            return thread;
        });
        // e.g. ...PilotingSettingsMaxAltitude -> ...PilotingSettingsStateMaxAltitudeChanged,
        // ...PictureSettingsPictureFormatSelection -> ...PictureSettingsStatePictureFormatChanged,
        // ...CameraOrientation -> ...CameraStateOrientation
        for (String event : ARCommand.getCommandNames()) {
            for (int at = event.indexOf("State"); at > 0; at = event.indexOf("State", at + 1)) {
                String command = event.substring(0, at) + event.substring(at + 5);
                if (command.endsWith("Changed")) {
                    command = command.substring(0, command.length() - 7);
                    changedEvents.put(command, event);
                    changedEvents.put(command + "Selection", event);
                } else {
                    changedEvents.putIfAbsent(command, event);
                }
            }
        }
        StandInSettings.initialize(values, project);
        if (project.equals("SkyController")) {
            // a remote reports its own settings and states only; the drone behind it, its own
            ARDISCOVERY_PRODUCT_ENUM droneProduct = ARDISCOVERY_PRODUCT_ENUM.valueOf(System.getProperty(DRONE_PROPERTY, ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2.name()).trim());
            drone = new StandInDevice(droneProduct, ARDiscoveryService.getProductName(droneProduct) + " stand-in", key);
            drone.attach((bufferId, frame) -> {
                StandInLink to = link;
                if (droneConnected && to != null) to.deliver(bufferId, frame);
            }, 0);
            wifiKey = null;
            values.clear();
            values.put("SkyControllerSettingsStateProductSerialChanged", new Object[] {serial});
            // a version the app accepts (it forces the update of a SkyController 2 running 0.9.1 or 1.0.0)
            values.put("SkyControllerSettingsStateProductVersionChanged", new Object[] {"1.7.1", "1.0"});
            values.put("SkyControllerSkyControllerStateBatteryChanged", new Object[] {(byte) 100});
            values.put("SkyControllerDeviceStateConnexionChanged", new Object[] {
                    enumValue("SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS", "NOTCONNECTED"), "", (short) 0});
            values.put("MapperGrabState", new Object[] {0, 0, 0});
            resetMapping((short) ARDiscoveryService.getProductID(droneProduct));
            magnetometerCalibrated = !StandInSettings.calibrationRequired();
            sendCalibration();
            return;
        }
        drone = null;
        wifiKey = key;
        values.put(project + "SoundStateAlertSound", new Object[] {enumValue(project + "_SOUNDSTATE_ALERTSOUND_STATE", "STOPPED")});
        values.put("CommonSettingsStateProductNameChanged", new Object[] {name});
        values.put("CommonSettingsStateProductSerialHighChanged", new Object[] {serial.substring(0, 2)});
        values.put("CommonSettingsStateProductSerialLowChanged", new Object[] {serial.substring(2)});
        // the id of its processor (the trial / registration jobs key on it): "P7" + the serial's digits, zero-padded
        if (ARCommand.getArgumentKinds(project + "SettingsStateCPUID") != null) {
            values.put(project + "SettingsStateCPUID", new Object[] {String.format(Locale.ROOT, "P7%18s", serial.substring(2)).replace(' ', '0')});
        }
        // its camera: not recording, ready for a picture; field of view, pan and tilt ranges; looking straight ahead
        values.put(project + "MediaRecordStateVideoStateChangedV2", new Object[] {enumValue(project + "_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE", "STOPPED"),
                enumValue(project + "_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR", "OK")});
        values.put(project + "MediaRecordStatePictureStateChangedV2", new Object[] {enumValue(project + "_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE", "READY"),
                enumValue(project + "_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR", "OK")});
        values.put("CommonCameraSettingsStateCameraSettingsChanged", new Object[] {80f, 35f, -35f, 35f, -83f});
        values.put(project + "CameraStateOrientation", new Object[] {(byte) 0, (byte) 0});
        // a fixed wing runs a firmware the app accepts (its 1.0.x ones are refused: the app forces their update)
        if (rcReceiver) values.put("CommonSettingsStateProductVersionChanged", new Object[] {"1.7.1", "1.0"});
        if (System.getProperty(VERSION_PROPERTY) != null) values.put("CommonSettingsStateProductVersionChanged", new Object[] {System.getProperty(VERSION_PROPERTY), "1.0"});
        // in flight: no return home, move to or piloted POI running, not following (see the comment at the top)
        send(project + "PilotingStateNavigateHomeStateChanged", enumValue(project + "_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE", "AVAILABLE"));
        if (quadcopter) {
            moveTo(null);
            pilotedPoi(null);
            send("FollowMeState", enumValue("FOLLOW_ME_MODE", "NONE"));
        }
        if (rcReceiver) {
            sendRcReceiver();
            sendRcCalibration();
        }
        // its GPS, magnetometer and flight plans (see the comment at the top)
        if (project.equals("ARDrone3")) {
            position = StandInSettings.position();
            home = position;
            magnetometerCalibrated = !StandInSettings.calibrationRequired();
            send(project + "GPSSettingsStateGPSFixStateChanged", (byte) (position != null ? 1 : 0));
            send(project + "GPSStateNumberOfSatelliteChanged", (byte) (position != null ? SATELLITES : 0));
            if (home != null) send(project + "GPSSettingsStateHomeChanged", home[0], home[1], 0d);
            sendFlight(0, 0, 0);
            mavlink("STOPPED");
            sendCalibration();
        }
    }

    /** Its camera; a remote's: the camera of the drone it is connected to (null when none). */
    StandInCamera camera() {
        return drone == null ? camera : droneConnected ? drone.camera : null;
    }

    /** The tilt its camera looks at (CameraStateOrientation), in degrees. */
    synchronized int cameraTilt() {
        Object[] orientation = values.get(project + "CameraStateOrientation");
        return orientation != null ? ((Number) orientation[0]).intValue() : 0;
    }

    public ARDISCOVERY_PRODUCT_ENUM getProduct() {
        return product;
    }

    public String getName() {
        return name;
    }

    /** What the Wi-Fi discovery reports for this device. */
    public ARDiscoveryDeviceService getDiscoveryService() {
        String txtRecord = "{\"" + ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_DEVICE_ID_KEY + "\":\"" + serial + "\"}";
        ARDiscoveryDeviceNetService net = new ARDiscoveryDeviceNetService(name, "_standin._udp", ADDRESS, DISCOVERY_PORT, txtRecord);
        return new ARDiscoveryDeviceService(name, net, ARDiscoveryService.getProductID(product));
    }

    /** Answers the controller's handshake JSON with the device's own (status 0 and its command port). */
    public String handshake(String request) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject json = new JSONObject(request);
            boolean accepted = json.has(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_D2CPORT_KEY);
            answer.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_STATUS_KEY, accepted ? 0 : -1);
            answer.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_C2DPORT_KEY, COMMAND_PORT);
            answer.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_DEVICE_ID_KEY, serial);
            if (project.equals("ARDrone3") || drone != null) {
                answer.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_SERVER_STREAM_PORT_KEY, StandInCamera.STREAM_PORT);
                answer.put(ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_ARSTREAM2_SERVER_CONTROL_PORT_KEY, StandInCamera.CONTROL_PORT);
            }
        } catch (JSONException e) {
            return "{\"" + ARDiscoveryConnection.ARDISCOVERY_CONNECTION_JSON_STATUS_KEY + "\":-1}";
        }
        return answer.toString();
    }

    /** Links the app (its network link layer, receiving on appPort) to this device. */
    public synchronized void attach(StandInLink appLink, int appPort) {
        // appPort is unused: events reach the app through appLink in-process, not over UDP to that
        // port as from a drone.
        link = appLink;
    }

    public synchronized void detach(StandInLink appLink) {
        if (link == appLink) link = null;
    }

    /** Handles one frame the app sent (an encoded ARCommand). */
    public void receive(int bufferId, byte[] frame) {
        ARCommand command = new ARCommand(frame.length);
        command.setData(frame, frame.length);
        String commandName = command.getCommandName();
        Object[] args = command.getArguments();
        if (commandName != null && args != null) {
            synchronized (this) {
                handle(commandName, args);
            }
        }
    }

    private void shutdown() {
        if (drone != null) drone.shutdown();
        timer.shutdownNow();
        camera.close();
        synchronized (this) {
            link = null;
        }
    }

    private void handle(String command, Object[] args) {
        String own = command.startsWith(project) ? command.substring(project.length()) : null;
        if (drone != null && own == null && !command.startsWith("DroneManager") && !command.startsWith("Mapper")) {
            // a remote hands the drone it is connected to what is not its own
            if (droneConnected) {
                synchronized (drone) {
                    drone.handle(command, args);
                }
            }
        } else if (drone != null && !"SettingsAllSettings".equals(own) && !"CommonAllStates".equals(own)) {
            remote(command, args);
        } else if ("SettingsAllSettings".equals(own) || command.equals("CommonSettingsAllSettings")) {
            sendAllSettings();
        } else if ("CommonAllStates".equals(own) || command.equals("CommonCommonAllStates")) {
            sendAllStates();
        } else if (command.equals("CommonSettingsProductName")) {
            name = (String) args[0];
            send("CommonSettingsStateProductNameChanged", name);
        } else if (command.equals("CommonMavlinkStart")) {
            mavlinkFile = (String) args[0];
            mavlinkType = ((Number) args[1]).intValue();
            startPlan();
        } else if (command.equals("CommonMavlinkPause")) {
            mavlink("PAUSED");
        } else if (command.equals("CommonMavlinkStop")) {
            mavlink("STOPPED");
        } else if ("PilotingTakeOff".equals(own)) {
            if (flyingState.equals("LANDED")) transition("TAKINGOFF", "HOVERING");
        } else if ("PilotingUserTakeOff".equals(own)) {
            // armed on the ground, it waits to be thrown (by its user, at once: it takes off TRANSITION_MS later); disarmed, it stays there
            if (((Number) args[0]).intValue() == 1 && flyingState.equals("LANDED")) {
                setFlyingState("USERTAKEOFF");
                later(() -> { if (flyingState.equals("USERTAKEOFF")) transition("TAKINGOFF", "FLYING"); }, TRANSITION_MS);
            } else if (((Number) args[0]).intValue() == 0 && flyingState.equals("USERTAKEOFF")) {
                setFlyingState("LANDED");
            }
        } else if ("PilotingLanding".equals(own)) {
            if (flyingState.equals("HOVERING") || flyingState.equals("FLYING") || flyingState.equals("TAKINGOFF")) transition("LANDING", "LANDED");
        } else if ("PilotingEmergency".equals(own)) {
            if (!flyingState.equals("LANDED")) transition("EMERGENCY", "LANDED");
        } else if ("PilotingPCMD".equals(own)) {
            // (flag, roll, pitch, yaw, gaz, ...): roll and pitch count when flag is set
            boolean moving = false;
            for (int i = 0; i < piloting.length && args.length >= 5; i++) {
                piloting[i] = i < 2 && ((Number) args[0]).intValue() == 0 ? 0 : ((Number) args[i + 1]).intValue();
                moving |= piloting[i] != 0;
            }
            if (flyingState.equals("HOVERING") && moving) setFlyingState("FLYING");
            else if (flyingState.equals("FLYING") && !moving) setFlyingState("HOVERING");
        } else if (command.equals("CommonCalibrationMagnetoCalibration") && project.equals("ARDrone3")) {
            calibrate(((Number) args[0]).intValue() == 1);
        } else if ("PilotingFlatTrim".equals(own)) {
            send(project + "PilotingStateFlatTrimChanged");
        } else if ("SoundStartAlertSound".equals(own) || "SoundStopAlertSound".equals(own)) {
            // the drone beeps (to be found) until told to stop
            send(project + "SoundStateAlertSound", enumValue(project + "_SOUNDSTATE_ALERTSOUND_STATE",
                    "SoundStartAlertSound".equals(own) ? "PLAYING" : "STOPPED"));
        } else if ("MediaRecordVideo".equals(own) || "MediaRecordVideoV2".equals(own)) {
            // V2 takes a plain flag: 1 starts
            int start = "MediaRecordVideo".equals(own) ? enumValue(project + "_MEDIARECORD_VIDEO_RECORD", "START") : 1;
            record(((Number) args[0]).intValue() == start, args.length > 1 ? (Byte) args[1] : (byte) 0);
        } else if ("MediaRecordPicture".equals(own) || "MediaRecordPictureV2".equals(own)) {
            picture(args.length > 0 ? (Byte) args[0] : (byte) 0);
        } else if (rcReceiver && command.startsWith("Rc")) {
            radio(command, args);
        } else if ("PilotingNavigateHome".equals(own)) {
            navigateHome(((Number) args[0]).intValue() == 1);
        } else if (quadcopter && ("PilotingMoveTo".equals(own) || "PilotingCancelMoveTo".equals(own))) {
            if (movingTo || args.length > 0) moveTo(args.length > 0 ? args : null);
        } else if (quadcopter && ("PilotingStartPilotedPOI".equals(own) || "PilotingStopPilotedPOI".equals(own))) {
            if (poiRunning || args.length > 0) pilotedPoi(args.length > 0 ? args : null);
        } else if (quadcopter && (command.startsWith("AnimationStart") || command.equals("AnimationCancel"))) {
            animate(command.startsWith("AnimationStart") ? command.substring(14) : "", args);
        } else if ("MediaStreamingVideoEnable".equals(own)) {
            camera.enable(((Number) args[0]).intValue() == 1);
        } else if (quadcopter && (command.equals("FollowMeStart") || command.equals("FollowMeStop"))) {
            send("FollowMeState", args.length > 0 ? args[0] : enumValue("FOLLOW_ME_MODE", "NONE"));
        } else {
            String event = changedEvents.get(command);
            if (event != null) mirror(command, args, event);
        }
    }

    /** A fixed wing's radio receiver: enabling it, watching its channels, inverting and calibrating them. */
    private void radio(String command, Object[] args) {
        if (command.equals("RcEnableReceiver")) {
            rcEnabled = ((Number) args[0]).intValue() == 1;
            sendRcReceiver();
        } else if (command.equals("RcMonitorChannels")) {
            rcMonitoring = ((Number) args[0]).intValue() == 1;
            send("RcChannelsMonitorState", (byte) (rcMonitoring ? 1 : 0));
            sendRcValues();
        } else if (command.equals("RcInvertChannel")) {
            // (action, flag)
            ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue((Integer) args[0]);
            if (RC_SUPPORTED_TYPES.containsKey(action)) {
                if (((Number) args[1]).intValue() == 1) rcInverted.add(action);
                else rcInverted.remove(action);
                sendRcChannel(action);
            }
        } else if (command.equals("RcStartCalibration")) {
            // (calibration type, action, channel type): a min / max one for a type the action's channel may be
            ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM type = ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.getFromValue((Integer) args[0]);
            ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue((Integer) args[1]);
            ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channelType = ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.getFromValue((Integer) args[2]);
            Integer supported = RC_SUPPORTED_TYPES.get(action);
            if (type == ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NEUTRAL) {
                calibrateRc(type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.INVALID, null);
            } else if (type == ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.MIN_MAX && supported != null && channelType.getValue() > 0
                       && ((supported >> channelType.getValue()) & 1) == 1) {
                calibrateRc(type, action, channelType);
            } else {
                sendRcCalibration();
            }
        } else if (command.equals("RcAbortCalibration")) {
            rcRuns++;
            rcCalibration = ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NONE;
            rcCalibrating = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.INVALID;
            sendRcCalibration();
        } else if (command.equals("RcResetCalibration")) {
            rcRuns++;
            rcCalibration = ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NONE;
            rcCalibrating = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.INVALID;
            rcCalibrated.clear();
            rcInverted.clear();
            rcNeutralCalibrated = false;
            for (ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action : RC_SUPPORTED_TYPES.keySet()) sendRcChannel(action);
            sendRcCalibration();
        }
    }

    /** Starts a calibration; it ends once the sticks have been read at rest (neutral) or the action's channel moved to its ends (min / max). */
    private void calibrateRc(ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channelType) {
        final int run = ++rcRuns;
        rcCalibration = type;
        rcCalibrating = action;
        if (type == ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NEUTRAL) rcNeutralCalibrated = false;
        sendRcCalibration();
        timer.schedule(() -> {
            synchronized (StandInDevice.this) {
                if (run != rcRuns) return;
                if (channelType == null) {
                    rcNeutralCalibrated = true;
                } else {
                    rcCalibrated.put(action, channelType);
                    sendRcChannel(action);
                }
                rcCalibration = ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.NONE;
                rcCalibrating = ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.INVALID;
                sendRcCalibration();
                sendRcValues();
            }
        }, TRANSITION_MS, TimeUnit.MILLISECONDS);
    }

    private void sendRcReceiver() {
        send("RcReceiverState", ARCOMMANDS_RC_RECEIVER_STATE_ENUM.CONNECTED.getValue(), RC_PROTOCOL, (byte) (rcEnabled ? 1 : 0));
    }

    private void sendRcChannel(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action) {
        ARCOMMANDS_RC_CHANNEL_TYPE_ENUM type = rcCalibrated.get(action);
        send("RcChannelActionItem", action.getValue(), RC_SUPPORTED_TYPES.get(action),
             (type != null ? type : ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.INVALID).getValue(), (byte) (rcInverted.contains(action) ? 1 : 0));
    }

    private void sendRcCalibration() {
        int calibrated = 0;
        for (ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action : rcCalibrated.keySet()) calibrated |= 1 << action.getValue();
        send("RcCalibrationState", RC_REQUIRED, rcCalibration.getValue(), rcCalibrating.getValue(), calibrated, (byte) (rcNeutralCalibrated ? 1 : 0));
    }

    /** While the channels are watched: the value each action's channel reads, the radio's sticks and switches at rest. */
    private void sendRcValues() {
        if (!rcMonitoring) return;
        for (ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action : RC_SUPPORTED_TYPES.keySet()) send("RcChannelValue", action.getValue(), (short) 0);
    }

    /** A remote's own commands: its drone list, the connection to its drone, forgetting its key. */
    private void remote(String command, Object[] args) {
        String droneName = drone.getName();
        short model = (short) ARDiscoveryService.getProductID(drone.getProduct());
        if (command.equals("SkyControllerWifiRequestWifiList")) {
            send("SkyControllerWifiStateWifiList", drone.bssid(), droneName, (byte) (drone.wifiKey != null ? 1 : 0),
                 (byte) (droneKnown ? 1 : 0), drone.rssi());
        } else if (command.equals("SkyControllerWifiRequestCurrentWifi")) {
            send("SkyControllerWifiStateConnexionChanged", droneName,
                 enumValue("SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS", droneConnected ? "CONNECTED" : "DISCONNECTED"));
        } else if (command.equals("SkyControllerWifiConnectToWifi")) {
            // (bssid, ssid, passphrase)
            if (drone.bssid().equals(args[0]) || droneName.equals(args[1])) {
                boolean connected = connectDrone((String) args[2]);
                send("SkyControllerWifiStateConnexionChanged", droneName,
                     enumValue("SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS", connected ? "CONNECTED" : "DISCONNECTED"));
                if (connected) sendDroneConnected();
            }
        } else if (command.equals("SkyControllerWifiForgetWifi")) {
            if (droneName.equals(args[0])) forgetDrone();
        } else if (command.equals("DroneManagerDiscoverDrones")) {
            send("DroneManagerDroneListItem", drone.serial, model, droneName, (byte) (droneKnown ? 1 : 0), (byte) (droneConnected ? 1 : 0),
                 (byte) 1, enumValue("DRONE_MANAGER_SECURITY", drone.wifiKey != null ? "WPA2" : "NONE"),
                 (byte) (savedKey != null ? 1 : 0), (byte) drone.rssi());
        } else if (command.equals("DroneManagerConnect")) {
            // (serial, key)
            if (drone.serial.equals(args[0]) && !droneConnected) {
                send("DroneManagerConnectionState", enumValue("DRONE_MANAGER_CONNECTION_STATE", "CONNECTING"), drone.serial, model, droneName);
                if (connectDrone((String) args[1])) {
                    send("DroneManagerConnectionState", enumValue("DRONE_MANAGER_CONNECTION_STATE", "CONNECTED"), drone.serial, model, droneName);
                    sendDroneConnected();
                } else {
                    send("DroneManagerAuthenticationFailed", drone.serial, model, droneName);
                    send("DroneManagerConnectionState", enumValue("DRONE_MANAGER_CONNECTION_STATE", "IDLE"), drone.serial, model, droneName);
                }
            }
        } else if (command.equals("DroneManagerForget")) {
            if (drone.serial.equals(args[0])) forgetDrone();
        } else if (command.equals("MapperMapButtonAction") || command.equals("MapperMapAxisAction") || command.equals("MapperSetExpo")) {
            // (product, action or axis, ...)
            mapItem(command.equals("MapperMapButtonAction") ? "MapperButtonMappingItem" : command.equals("MapperMapAxisAction") ? "MapperAxisMappingItem" : "MapperExpoMapItem",
                    (Short) args[0], Arrays.copyOfRange(args, 1, args.length));
        } else if (command.equals("MapperResetMapping")) {
            resetMapping((Short) args[0]);
        } else if (command.equals("SkyControllerCalibrationEnableMagnetoCalibrationQualityUpdates")) {
            // while the app watches the quality, a magnetometer not calibrated gets calibrated
            boolean watched = ((Number) args[0]).intValue() == 1;
            if (watched && magnetometerCalibrated) sendCalibration();
            else calibrate(watched);
        } else if (command.equals("SkyControllerCalibrationStartCalibration") || command.equals("SkyControllerCalibrationAbortCalibration")) {
            calibrate(command.endsWith("StartCalibration"));
        } else {
            String event = changedEvents.get(command);
            if (event != null) mirror(command, args, event);
        }
    }

    /** A remote joins its drone's Wi-Fi when the key is the drone's (an empty key: the one kept), and keeps the key. */
    private boolean connectDrone(String key) {
        String tried = key == null || key.isEmpty() ? savedKey : key;
        if (drone.wifiKey != null && !drone.wifiKey.equals(tried)) return false;
        droneKnown = true;
        savedKey = drone.wifiKey;
        droneConnected = true;
        return true;
    }

    /** Keeps and sends a remote's mapping item of product (its arguments after uid and product; the first one, the action or axis, makes the uid). */
    private void mapItem(String event, short product, Object... args) {
        Object[] item = new Object[args.length + 2];
        item[0] = product << 8 | ((Integer) args[0] & 0xff);
        item[1] = product;
        System.arraycopy(args, 0, item, 2, args.length);
        mapping.computeIfAbsent(event, e -> new LinkedHashMap<>()).put((Integer) item[0], item);
        send(event, item);
    }

    /** A remote's mapping of product back to the defaults (see the comment at the top; the other actions on no button or axis, linear expos). */
    private void resetMapping(short product) {
        List<String> buttons = Arrays.asList("APP_0", "RETURN_HOME", "TAKEOFF_LAND");
        List<String> axes = Arrays.asList("YAW", "GAZ", "ROLL", "PITCH", "CAMERA_TILT");
        for (ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action : ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.values()) {
            int button = buttons.indexOf(action.name());
            if (action.getValue() >= 0 && action != ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.MAX) mapItem("MapperButtonMappingItem", product, action.getValue(), button >= 0 ? 1 << button : 0);
        }
        for (ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action : ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.values()) {
            if (action.getValue() >= 0 && action != ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.MAX) mapItem("MapperAxisMappingItem", product, action.getValue(), axes.indexOf(action.name()), 0);
        }
        for (int axis = 0; axis < axes.size(); axis++) mapItem("MapperExpoMapItem", product, axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.LINEAR.getValue());
    }

    /** A remote's user presses and releases its button (its id: bit id of the mapping's buttons); see the comment at the top. */
    public synchronized void pressButton(int button) {
        if ((((Integer) values.get("MapperGrabState")[0] >> button) & 1) == 1) {
            send("MapperGrabButtonEvent", button, 1);
            send("MapperGrabButtonEvent", button, 0);
            return;
        }
        short product = (short) ARDiscoveryService.getProductID(drone.getProduct());
        for (Object[] item : mapping.get("MapperButtonMappingItem").values()) {
            if (item[1].equals(product) && (Integer) item[3] == 1 << button) buttonAction(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.getFromValue((Integer) item[2]));
        }
    }

    private void buttonAction(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action) {
        if (action.getValue() <= ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.APP_15.getValue()) {
            send("MapperApplicationButtonEvent", action.getValue());
        } else if (droneConnected) {
            synchronized (drone) {
                String state = drone.flyingState;
                boolean down = state.equals("LANDED") || state.equals("LANDING") || state.equals("EMERGENCY");
                if (action == ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.TAKEOFF_LAND && state.equals("USERTAKEOFF")) drone.handle(drone.project + "PilotingUserTakeOff", new Object[] {(byte) 0});
                else if (action == ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.TAKEOFF_LAND && !down) drone.handle(drone.project + "PilotingLanding", new Object[0]);
                else if (action == ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.TAKEOFF_LAND && drone.rcReceiver) drone.handle(drone.project + "PilotingUserTakeOff", new Object[] {(byte) 1});
                else if (action == ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.TAKEOFF_LAND) drone.handle(drone.project + "PilotingTakeOff", new Object[0]);
                else if (action == ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.RETURN_HOME) drone.handle(drone.project + "PilotingNavigateHome", new Object[] {(byte) 1});
                else if (action == ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.EMERGENCY) drone.handle(drone.project + "PilotingEmergency", new Object[0]);
            }
        }
    }

    private void sendDroneConnected() {
        send("SkyControllerDeviceStateConnexionChanged", enumValue("SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS", "CONNECTED"),
             drone.getName(), (short) ARDiscoveryService.getProductID(drone.getProduct()));
    }

    private void forgetDrone() {
        droneKnown = false;
        savedKey = null;
    }

    /** The address of this device's Wi-Fi access point, made from its serial (a locally administered address). */
    private String bssid() {
        int id = serial.hashCode();
        return String.format(Locale.ROOT, "02:00:%02x:%02x:%02x:%02x", (id >> 24) & 0xff, (id >> 16) & 0xff, (id >> 8) & 0xff, id & 0xff);
    }

    /** The signal the device's Wi-Fi is received with (its wifi signal state). */
    private int rssi() {
        Object[] signal = values.get("CommonCommonStateWifiSignalChanged");
        return signal != null ? ((Number) signal[0]).intValue() : 0;
    }

    /** Sends the "changed" event of a settings command, its arguments taken by name (else by place) from the command. */
    private void mirror(String command, Object[] args, String event) {
        String[] names = ARCommand.getArgumentNames(command);
        String[] eventNames = ARCommand.getArgumentNames(event);
        Object[] previous = values.get(event);
        Object[] eventArgs = new Object[eventNames.length];
        for (int i = 0; i < eventArgs.length; i++) {
            int from = indexOf(names, eventNames[i]);
            if (from < 0 && indexOf(eventNames, i < names.length ? names[i] : null) < 0 && i < names.length) from = i;
            eventArgs[i] = from >= 0 ? args[from] : previous != null ? previous[i] : StandInSettings.zero(ARCommand.getArgumentKinds(event).charAt(i));
        }
        StandInSettings.clamp(eventNames, eventArgs);
        send(event, eventArgs);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; name != null && i < names.length; i++) {
            if (names[i].equals(name)) return i;
        }
        return -1;
    }

    private void transition(String now, final String then) {
        setFlyingState(now);
        timer.schedule(() -> {
            synchronized (StandInDevice.this) {
                if (flyingState.equals(now)) setFlyingState(then);
            }
        }, TRANSITION_MS, TimeUnit.MILLISECONDS);
    }

    private void setFlyingState(String state) {
        String before = flyingState;
        flyingState = state;
        if (state.equals("TAKINGOFF") && !before.equals("TAKINGOFF")) startRun();
        send(project + "PilotingStateFlyingStateChanged", enumValue(project + "_PILOTINGSTATE_FLYINGSTATECHANGED_STATE", state));
        if (!flying()) endMoves();
        if (quadcopter) send("AnimationAvailability", flying() ? ANIMATIONS : 0);
        if (before.equals("TAKINGOFF") && flying()) {
            altitude = Math.max(altitude, TAKEOFF_ALTITUDE);
            sendFlight(0, 0, 0);
        }
        fly();
    }

    /** A take-off: a new run, and its home where it takes off. */
    private void startRun() {
        runId = String.format(Locale.ROOT, "%06X", ThreadLocalRandom.current().nextInt(1 << 24));
        send("CommonRunStateRunIdChanged", runId);
        if (position != null) {
            home = position;
            send(project + "GPSSettingsStateHomeChanged", home[0], home[1], 0d);
        }
    }

    /** Moves it every TICK_MS while it is off the ground (an ARDrone3 drone); on the ground, it is still. */
    private void fly() {
        boolean airborne = project.equals("ARDrone3") && !flyingState.equals("LANDED") && !flyingState.equals("USERTAKEOFF");
        if (airborne && flight == null) {
            flight = timer.scheduleAtFixedRate(() -> {
                synchronized (StandInDevice.this) {
                    move();
                }
            }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        } else if (!airborne && flight != null) {
            flight.cancel(false);
            flight = null;
            altitude = 0;
            sendFlight(0, 0, 0);
        }
    }

    /** One move in flight, TICK_MS long: as its piloting values say, climbing while it takes off, coming down while it lands. */
    private void move() {
        double seconds = TICK_MS / 1000.0;
        boolean piloted = flying();
        double speed = setting(project + "PilotingSettingsStateMaxTiltChanged") * SPEED_PER_DEGREE / 100;
        double forward = piloted ? piloting[1] * speed : 0;
        double right = piloted ? piloting[0] * speed : 0;
        double up = flyingState.equals("TAKINGOFF") ? TAKEOFF_ALTITUDE * 1000 / TRANSITION_MS
                : flyingState.equals("LANDING") || flyingState.equals("EMERGENCY") ? -Math.max(altitude, TAKEOFF_ALTITUDE) * 1000 / TRANSITION_MS
                : piloted ? piloting[3] * setting(project + "SpeedSettingsStateMaxVerticalSpeedChanged") / 100 : 0;
        if (piloted) heading = ((heading + piloting[2] * setting(project + "SpeedSettingsStateMaxRotationSpeedChanged") / 100 * seconds) % 360 + 360) % 360;
        double course = Math.toRadians(heading);
        double north = forward * Math.cos(course) - right * Math.sin(course);
        double east = forward * Math.sin(course) + right * Math.cos(course);
        double ceiling = flyingState.equals("TAKINGOFF") ? TAKEOFF_ALTITUDE : setting(project + "PilotingSettingsStateMaxAltitudeChanged");
        altitude = Math.max(0, Math.min(ceiling, altitude + up * seconds));
        if (position != null) {
            position = new double[] {position[0] + Math.toDegrees(north * seconds / EARTH_RADIUS),
                    position[1] + Math.toDegrees(east * seconds / EARTH_RADIUS / Math.cos(Math.toRadians(position[0])))};
        }
        sendFlight(north, east, up);
    }

    /** Reports (those that changed) where it is, its altitude, its speed (north, east, down; m/s) and attitude (radians). */
    private void sendFlight(double north, double east, double up) {
        if (position != null) report(project + "PilotingStatePositionChanged", position[0], position[1], altitude);
        report(project + "PilotingStateAltitudeChanged", altitude);
        report(project + "PilotingStateSpeedChanged", (float) north, (float) east, (float) -up);
        double tilt = flying() ? Math.toRadians(setting(project + "PilotingSettingsStateMaxTiltChanged")) / 100 : 0;
        report(project + "PilotingStateAttitudeChanged", (float) (piloting[0] * tilt), (float) (-piloting[1] * tilt), (float) Math.toRadians(heading));
    }

    private void report(String event, Object... args) {
        if (!Arrays.equals(values.get(event), args)) send(event, args);
    }

    /** The current value of a setting (its event's first argument), 0 when it has none. */
    private double setting(String event) {
        Object[] value = values.get(event);
        return value != null ? ((Number) value[0]).doubleValue() : 0;
    }

    private boolean flying() {
        return flyingState.equals("HOVERING") || flyingState.equals("FLYING");
    }

    /** Ends what the drone does in flight: its return home, move to a point, piloted POI and animation. */
    private void endMoves() {
        if (returningHome) navigateHome(false);
        if (movingTo) moveTo(null);
        if (poiRunning) pilotedPoi(null);
        if (!animation.isEmpty()) animate("", null);
    }

    private void navigateHome(boolean start) {
        if (start && (returningHome || !flying())) return;
        returningHome = start;
        send(project + "PilotingStateNavigateHomeStateChanged", enumValue(project + "_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE", start ? "INPROGRESS" : "AVAILABLE"));
        int run = ++homeRuns;
        // Home is reported reached after MOVE_MS, but the position is left where it was, unlike a
        // drone, which flies back first.
        if (start) later(() -> { if (run == homeRuns && returningHome) navigateHome(false); }, MOVE_MS);
    }

    /** Flies to target (latitude, longitude, altitude, ...); null: no move, the one running cancelled. */
    private void moveTo(Object[] target) {
        if (target != null && !flying()) return;
        String status = target != null ? "RUNNING" : movingTo ? "CANCELED" : "DONE";
        if (target != null) moveTarget = target;
        movingTo = target != null;
        send(project + "PilotingStateMoveToChanged", moveTarget[0], moveTarget[1], moveTarget[2],
             enumValue(project + "_PILOTINGSTATE_MOVETOCHANGED_STATUS", status));
        int run = ++moveRuns;
        // DONE comes after MOVE_MS, yet the position never nears the target, whereas a drone
        // reports DONE once it is there.
        if (movingTo) later(() -> {
            if (run == moveRuns && movingTo) {
                movingTo = false;
                send(project + "PilotingStateMoveToChanged", moveTarget[0], moveTarget[1], moveTarget[2],
                     enumValue(project + "_PILOTINGSTATE_MOVETOCHANGED_STATUS", "DONE"));
            }
        }, MOVE_MS);
    }

    /** Keeps looking at target (latitude, longitude, altitude); null: stops. */
    private void pilotedPoi(Object[] target) {
        if (target != null && !flying()) return;
        if (target != null) poiTarget = target;
        // Only the state changes: the heading never turns toward the point, as a drone's does.
        poiRunning = target != null;
        send(project + "PilotingStatePilotedPOI", poiTarget[0], poiTarget[1], poiTarget[2],
             enumValue(project + "_PILOTINGSTATE_PILOTEDPOI_STATUS", poiRunning ? "RUNNING" : "AVAILABLE"));
    }

    /** Starts the animation named (e.g. "HorizontalPanorama", with the arguments of its start command); "": cancels the one running. */
    private void animate(String name, Object[] args) {
        if (name.isEmpty() ? animation.isEmpty() : !animation.isEmpty() || !flying()) return;
        int run = ++animationRuns;
        if (name.isEmpty()) {
            animationState(-1);
            return;
        }
        animation = name;
        animationArgs = args;
        animationState(0);
        // The animation only reports its progress; position, altitude and heading stay as the
        // piloting values leave them, unlike a drone, which flies it.
        for (int step = 1; step <= 10; step++) {
            int percent = step * 10;
            later(() -> { if (run == animationRuns && !animation.isEmpty()) animationState(percent < 100 ? percent : -1); }, ANIMATION_MS * step / 10);
        }
    }

    /** Sends the state of the animation running, at percent done (-1: it is over). */
    private void animationState(int percent) {
        Object[] state = new Object[animationArgs.length + 1];
        state[0] = enumValue("ANIMATION_STATE", percent >= 0 ? "RUNNING" : "IDLE");
        System.arraycopy(animationArgs, 0, state, 1, animationArgs.length);
        send("Animation" + animation + "State", state);
        String type = percent >= 0 ? animation.replaceAll("(?<=.)(?=[A-Z])", "_").toUpperCase(Locale.ROOT) : "NONE";
        send("AnimationState", enumValue("ANIMATION_TYPE", type), (byte) Math.max(percent, 0));
        if (percent < 0) animation = "";
    }

    private void later(Runnable action, long delayMs) {
        timer.schedule(() -> {
            synchronized (StandInDevice.this) {
                action.run();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private void mavlink(String state) {
        send("CommonMavlinkStateMavlinkFilePlayingStateChanged",
             enumValue("COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE", state), mavlinkFile, mavlinkType);
    }

    /**
     * Every video and picture event carries error OK, even with the storage full, whereas a drone
     * refuses with a memory full error.
     */
    private void record(boolean start, byte massStorageId) {
        if (start == recording) return;
        recording = start;
        // Each video counts VIDEO_SIZE_MB however long it ran, and each picture PICTURE_SIZE_MB,
        // whatever file is written; a drone reports the space its files really take.
        if (!start) usedStorageMb += VIDEO_SIZE_MB;
        if (start) pictureState("NOTAVAILABLE");
        else store(".mp4");
        send(project + "MediaRecordStateVideoStateChanged", enumValue(project + "_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE", start ? "STARTED" : "STOPPED"), massStorageId);
        send(project + "MediaRecordStateVideoStateChangedV2", enumValue(project + "_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE", start ? "STARTED" : "STOPPED"),
             enumValue(project + "_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR", "OK"));
        send(project + "MediaRecordEventVideoEventChanged", enumValue(project + "_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT", start ? "START" : "STOP"),
             enumValue(project + "_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR", "OK"));
        if (!start) {
            sendStorage();
            pictureState("READY");
        }
    }

    /** Not available a moment while it takes the picture, then the picture taken and ready again. */
    private void picture(byte massStorageId) {
        pictureState("NOTAVAILABLE");
        timer.schedule(() -> {
            synchronized (StandInDevice.this) {
                pictureTaken(massStorageId);
            }
        }, TRANSITION_MS, TimeUnit.MILLISECONDS);
    }

    private void pictureTaken(byte massStorageId) {
        usedStorageMb += PICTURE_SIZE_MB;
        store(".jpg");
        send(project + "MediaRecordEventPictureEventChanged", enumValue(project + "_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT", "TAKEN"),
             enumValue(project + "_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR", "OK"));
        send(project + "MediaRecordStatePictureStateChanged", (byte) 1, massStorageId);
        if (!recording) pictureState("READY");
        sendStorage();
    }

    private void pictureState(String state) {
        send(project + "MediaRecordStatePictureStateChangedV2", enumValue(project + "_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE", state),
             enumValue(project + "_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR", "OK"));
    }

    /** Writes the picture (".jpg") or video (".mp4") it has taken to its storage (see the comment at the top). */
    private void store(String extension) {
        String productName = ARDiscoveryService.getProductName(product).replace(' ', '_');
        File folder = new File(ARUtilsManager.getDeviceStorage(), "internal_000/" + productName + "/media");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ", Locale.ROOT);
        File file = null;
        // one media of a kind a second: the next one is dated a second later
        for (long time = System.currentTimeMillis(); file == null || file.exists(); time += 1000) {
            file = new File(folder, productName + "_" + date.format(new Date(time)) + "_" + runId + extension);
        }
        try {
            folder.mkdirs();
            if (extension.equals(".jpg")) {
                // what its camera sees: the sky above the horizon, the ground below
                BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < picture.getHeight(); y++) {
                    for (int x = 0; x < picture.getWidth(); x++) picture.setRGB(x, y, y < picture.getHeight() / 2 ? 0x6fa8dc : 0x6aa84f);
                }
                ImageIO.write(picture, "jpg", file);
            } else {
                // an ISO media file: its file type box
                Files.write(file.toPath(), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
            }
        } catch (IOException e) {
            // a storage it can't write to keeps nothing
        }
    }

    /** Starts (true) or stops the calibration of its magnetometer: the axes x, y then z, TICK_MS each (a drone's, on the ground). */
    private void calibrate(boolean start) {
        if (start == (calibrationStep >= 0) || start && drone == null && !flyingState.equals("LANDED")) return;
        int run = ++calibrationRuns;
        calibrationStep = start ? 0 : -1;
        sendCalibration();
        for (int axis = 1; start && axis <= 3; axis++) {
            int done = axis;
            later(() -> {
                if (run != calibrationRuns) return;
                magnetometerCalibrated |= done == 3;
                calibrationStep = done < 3 ? done : -1;
                sendCalibration();
            }, TICK_MS * axis);
        }
    }

    /** Reports its magnetometer's calibration: a drone's axes done, axis to calibrate, running, required; a remote's state with each axis' quality. */
    private void sendCalibration() {
        boolean running = calibrationStep >= 0;
        int[] axes = new int[3];
        for (int i = 0; i < axes.length; i++) axes[i] = (running ? i < calibrationStep : magnetometerCalibrated) ? 1 : 0;
        if (drone != null) {
            String status = running ? "ASSESSING" : magnetometerCalibrated ? "CALIBRATED" : "UNRELIABLE";
            send("SkyControllerCalibrationStateMagnetoCalibrationState", enumValue("SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS", status),
                 (byte) (axes[0] * 255), (byte) (axes[1] * 255), (byte) (axes[2] * 255));
            String state = running ? "CALIBRATING" + "XYZ".charAt(calibrationStep) : magnetometerCalibrated ? "CALIBRATED" : "NOTCALIBRATED";
            send("SkyControllerCalibrationStateMagnetoCalibrationStateV2", enumValue("SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE", state));
            return;
        }
        send("CommonCalibrationStateMagnetoCalibrationStateChanged", (byte) axes[0], (byte) axes[1], (byte) axes[2], (byte) 0);
        send("CommonCalibrationStateMagnetoCalibrationAxisToCalibrateChanged", enumValue("COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS",
                running ? "XYZ".charAt(calibrationStep) + "AXIS" : "NONE"));
        send("CommonCalibrationStateMagnetoCalibrationStartedChanged", (byte) (running ? 1 : 0));
        send("CommonCalibrationStateMagnetoCalibrationRequiredState", (byte) (magnetometerCalibrated ? 0 : 1));
        sendComponents();
    }

    /** Plays the plan it was given (its file, on its storage) when it can, else reports the components not ready. */
    private void startPlan() {
        ARMavlinkMissionItemList plan;
        try {
            plan = new ARMavlinkFileParser().parseFile(new File(ARUtilsManager.getDeviceStorage(), mavlinkFile).getPath());
        } catch (ARMavlinkException e) {
            plan = null;
        }
        planFile = plan != null && plan.getSize() > 0;
        planInGeofence = true;
        boolean geofence = setting(project + "PilotingSettingsStateNoFlyOverMaxDistanceChanged") == 1;
        for (int i = 0; planFile && geofence && home != null && i < plan.getSize(); i++) {
            // an item on the map (its frame: global, the altitude relative to the take-off)
            ARMavlinkMissionItem item = plan.getMissionItem(i);
            double north = Math.toRadians(item.getX() - home[0]) * EARTH_RADIUS;
            double east = Math.toRadians(item.getY() - home[1]) * EARTH_RADIUS * Math.cos(Math.toRadians(home[0]));
            if (item.getFrame() == 3 && Math.hypot(north, east) > setting(project + "PilotingSettingsStateMaxDistanceChanged")) planInGeofence = false;
        }
        sendComponents();
        // PLAYING moves nothing here: the plan's items are never flown, unlike on a drone, which
        // flies them.
        mavlink(planFile && planInGeofence && position != null && magnetometerCalibrated ? "PLAYING" : "STOPPED");
    }

    /** Reports the components a flight plan needs (1: ready): its GPS fix, magnetometer calibration, plan file, take-off, geofence. */
    private void sendComponents() {
        String[] components = {"GPS", "CALIBRATION", "MAVLINK_FILE", "TAKEOFF", "WAYPOINTSBEYONDGEOFENCE"};
        boolean[] ready = {position != null, magnetometerCalibrated, planFile, true, planInGeofence};
        for (int i = 0; i < components.length; i++) {
            send("CommonFlightPlanStateComponentStateListChanged", enumValue("COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT", components[i]),
                 (byte) (ready[i] ? 1 : 0));
        }
    }

    private void sendAllSettings() {
        for (Map.Entry<String, Object[]> value : new ArrayList<>(values.entrySet())) {
            if (value.getKey().contains("SettingsState")) send(value.getKey(), value.getValue());
        }
        send(drone != null ? project + "SettingsStateAllSettingsChanged" : "CommonSettingsStateAllSettingsChanged");
    }

    private void sendAllStates() {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZZZ", Locale.ROOT).format(new Date());
        for (Map.Entry<String, Object[]> value : new ArrayList<>(values.entrySet())) {
            if (!value.getKey().contains("SettingsState")) send(value.getKey(), value.getValue());
        }
        if (drone != null) {
            for (Map.Entry<String, Map<Integer, Object[]>> items : mapping.entrySet()) {
                for (Object[] item : items.getValue().values()) send(items.getKey(), item);
            }
            send(project + "CommonStateAllStatesChanged");
            return;
        }
        if (rcReceiver) {
            for (ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action : RC_SUPPORTED_TYPES.keySet()) sendRcChannel(action);
        }
        if (quadcopter) {
            for (String mode : new String[] {"LOOK_AT", "GEOGRAPHIC", "RELATIVE"}) send("FollowMeModeInfo", enumValue("FOLLOW_ME_MODE", mode), 0, 0);
        }
        send("CommonCommonStateCurrentDateChanged", now.substring(0, 10));
        send("CommonCommonStateCurrentTimeChanged", now.substring(10));
        setFlyingState(flyingState);
        sendStorage();
        if (project.equals("ARDrone3")) sendComponents();
        send("CommonCommonStateAllStatesChanged");
    }

    private void sendStorage() {
        // The used space comes from that count capped at STORAGE_SIZE_MB, not from the folder;
        // e.g. 3 videos and 2 pictures give 128 MB used and 8064 MB remaining.
        long used = Math.min(usedStorageMb, STORAGE_SIZE_MB);
        send("CommonCommonStateMassStorageStateListChanged", (byte) 0, "internal");
        send("CommonCommonStateMassStorageInfoStateListChanged", (byte) 0, (int) STORAGE_SIZE_MB, (int) used, (byte) 1,
             (byte) (used >= STORAGE_SIZE_MB ? 1 : 0), (byte) 1);
        send("CommonCommonStateMassStorageInfoRemainingListChanged", (int) (STORAGE_SIZE_MB - used), (short) 0, 0);
    }

    /** The value of constant ARCOMMANDS_<suffix>_<constant> (or <constant>) of its ARCommands enum, or 0 when unknown. */
    static int enumValue(String suffix, String constant) {
        String enumName = "ARCOMMANDS_" + suffix.toUpperCase(Locale.ROOT);
        try {
            Class<?> type = Class.forName("com.renrinix.arsdk.arcommands." + enumName + "_ENUM");
            Object item;
            try {
                item = type.getMethod("valueOf", String.class).invoke(null, enumName + "_" + constant);
            } catch (java.lang.reflect.InvocationTargetException plain) {
                item = type.getMethod("valueOf", String.class).invoke(null, constant);
            }
            return (Integer) type.getMethod("getValue").invoke(item);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }

    /** Sends an event to the app (when linked) and keeps it as the device's value; unknown events are skipped. */
    private void send(String event, Object... args) {
        ARCommand command = new ARCommand();
        if (ARCommand.getArgumentKinds(event) == null || command.encode(event, args).getValue() != 0) return;
        if (args.length > 0 && event.contains("State")) values.put(event, args);
        if (link != null) link.deliver(EVENT_BUFFER_ID, command.getByteData());
    }
}
