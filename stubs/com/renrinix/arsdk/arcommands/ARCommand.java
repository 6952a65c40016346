// Stand-in for the drone SDK's command codec (ARCommands). Each set<Command>(args) encodes the
// command and its arguments into this buffer, in a compact binary form of the stand-in's own:
// the command's number (16 bits), then each argument in order, big-endian: byte, short, int,
// long, float, double as they are, a String as UTF-8 ended by a 0 byte, an enum as its 32-bit
// value. decode() reads it back and hands the decoded arguments to the listener registered with
// the matching static set<Command>Listener(...); only the commands the program listens to have
// one. Only this stand-in reads the form.
package com.renrinix.arsdk.arcommands;

import com.renrinix.arsdk.arsal.ARNativeData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ARCommand extends ARNativeData {

    public ARCommand() {
        super();
    }

    public ARCommand(int capacity) {
        super(capacity);
    }

    /** Command names, by command number. */
    private static final String[] NAMES = {
        "ARDrone3AnimationsFlip",
        "ARDrone3AntiflickeringSetMode",
        "ARDrone3AntiflickeringStateModeChanged",
        "ARDrone3CameraOrientation",
        "ARDrone3CameraStateDefaultCameraOrientation",
        "ARDrone3CameraStateOrientation",
        "ARDrone3DebugVideoEnableWobbleCancellation",
        "ARDrone3DebugVideoManualWhiteBalance",
        "ARDrone3DebugVideoSyncAnglesGyros",
        "ARDrone3GPSSettingsHomeType",
        "ARDrone3GPSSettingsReturnHomeDelay",
        "ARDrone3GPSSettingsSendControllerGPS",
        "ARDrone3GPSSettingsStateGPSFixStateChanged",
        "ARDrone3GPSSettingsStateGeofenceCenterChanged",
        "ARDrone3GPSSettingsStateHomeChanged",
        "ARDrone3GPSSettingsStateHomeTypeChanged",
        "ARDrone3GPSSettingsStateReturnHomeDelayChanged",
        "ARDrone3GPSStateHomeTypeChosenChanged",
        "ARDrone3GPSStateNumberOfSatelliteChanged",
        "ARDrone3MediaRecordEventPictureEventChanged",
        "ARDrone3MediaRecordEventVideoEventChanged",
        "ARDrone3MediaRecordPicture",
        "ARDrone3MediaRecordPictureV2",
        "ARDrone3MediaRecordStatePictureStateChanged",
        "ARDrone3MediaRecordStatePictureStateChangedV2",
        "ARDrone3MediaRecordStateVideoStateChanged",
        "ARDrone3MediaRecordStateVideoStateChangedV2",
        "ARDrone3MediaRecordVideo",
        "ARDrone3MediaRecordVideoV2",
        "ARDrone3MediaStreamingStateVideoStreamModeChanged",
        "ARDrone3MediaStreamingVideoEnable",
        "ARDrone3MediaStreamingVideoStreamMode",
        "ARDrone3NetworkSettingsStateWifiSecurity",
        "ARDrone3NetworkSettingsStateWifiSelectionChanged",
        "ARDrone3NetworkSettingsWifiSecurity",
        "ARDrone3NetworkSettingsWifiSelection",
        "ARDrone3NetworkStateAllWifiAuthChannelChanged",
        "ARDrone3NetworkStateAllWifiScanChanged",
        "ARDrone3NetworkStateWifiAuthChannelListChanged",
        "ARDrone3NetworkStateWifiScanListChanged",
        "ARDrone3NetworkWifiAuthChannel",
        "ARDrone3NetworkWifiScan",
        "ARDrone3PictureSettingsAutoWhiteBalanceSelection",
        "ARDrone3PictureSettingsExpositionSelection",
        "ARDrone3PictureSettingsPictureFormatSelection",
        "ARDrone3PictureSettingsSaturationSelection",
        "ARDrone3PictureSettingsStateAutoWhiteBalanceChanged",
        "ARDrone3PictureSettingsStateExpositionChanged",
        "ARDrone3PictureSettingsStatePictureFormatChanged",
        "ARDrone3PictureSettingsStateSaturationChanged",
        "ARDrone3PictureSettingsStateTimelapseChanged",
        "ARDrone3PictureSettingsStateVideoAutorecordChanged",
        "ARDrone3PictureSettingsStateVideoFramerateChanged",
        "ARDrone3PictureSettingsStateVideoRecordingModeChanged",
        "ARDrone3PictureSettingsStateVideoResolutionsChanged",
        "ARDrone3PictureSettingsStateVideoStabilizationModeChanged",
        "ARDrone3PictureSettingsTimelapseSelection",
        "ARDrone3PictureSettingsVideoAutorecordSelection",
        "ARDrone3PictureSettingsVideoFramerate",
        "ARDrone3PictureSettingsVideoRecordingMode",
        "ARDrone3PictureSettingsVideoResolutions",
        "ARDrone3PictureSettingsVideoStabilizationMode",
        "ARDrone3PilotingCancelMoveTo",
        "ARDrone3PilotingCircle",
        "ARDrone3PilotingEmergency",
        "ARDrone3PilotingFlatTrim",
        "ARDrone3PilotingLanding",
        "ARDrone3PilotingMoveTo",
        "ARDrone3PilotingNavigateHome",
        "ARDrone3PilotingPCMD",
        "ARDrone3PilotingSettingsAbsolutControl",
        "ARDrone3PilotingSettingsBankedTurn",
        "ARDrone3PilotingSettingsCirclingAltitude",
        "ARDrone3PilotingSettingsCirclingDirection",
        "ARDrone3PilotingSettingsCirclingRadius",
        "ARDrone3PilotingSettingsMaxAltitude",
        "ARDrone3PilotingSettingsMaxDistance",
        "ARDrone3PilotingSettingsMaxTilt",
        "ARDrone3PilotingSettingsMinAltitude",
        "ARDrone3PilotingSettingsNoFlyOverMaxDistance",
        "ARDrone3PilotingSettingsPitchMode",
        "ARDrone3PilotingSettingsSetMotionDetectionMode",
        "ARDrone3PilotingSettingsStateAbsolutControlChanged",
        "ARDrone3PilotingSettingsStateBankedTurnChanged",
        "ARDrone3PilotingSettingsStateCirclingAltitudeChanged",
        "ARDrone3PilotingSettingsStateCirclingDirectionChanged",
        "ARDrone3PilotingSettingsStateCirclingRadiusChanged",
        "ARDrone3PilotingSettingsStateMaxAltitudeChanged",
        "ARDrone3PilotingSettingsStateMaxDistanceChanged",
        "ARDrone3PilotingSettingsStateMaxTiltChanged",
        "ARDrone3PilotingSettingsStateMinAltitudeChanged",
        "ARDrone3PilotingSettingsStateMotionDetection",
        "ARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChanged",
        "ARDrone3PilotingSettingsStatePitchModeChanged",
        "ARDrone3PilotingStartPilotedPOI",
        "ARDrone3PilotingStateAlertStateChanged",
        "ARDrone3PilotingStateAltitudeChanged",
        "ARDrone3PilotingStateAttitudeChanged",
        "ARDrone3PilotingStateFlatTrimChanged",
        "ARDrone3PilotingStateFlyingStateChanged",
        "ARDrone3PilotingStateGpsLocationChanged",
        "ARDrone3PilotingStateLandingStateChanged",
        "ARDrone3PilotingStateMotionState",
        "ARDrone3PilotingStateMoveToChanged",
        "ARDrone3PilotingStateNavigateHomeStateChanged",
        "ARDrone3PilotingStatePilotedPOI",
        "ARDrone3PilotingStatePositionChanged",
        "ARDrone3PilotingStateSpeedChanged",
        "ARDrone3PilotingStopPilotedPOI",
        "ARDrone3PilotingTakeOff",
        "ARDrone3PilotingUserTakeOff",
        "ARDrone3SettingsStateCPUID",
        "ARDrone3SettingsStateMotorErrorLastErrorChanged",
        "ARDrone3SettingsStateMotorErrorStateChanged",
        "ARDrone3SettingsStateMotorFlightsStatusChanged",
        "ARDrone3SettingsStateMotorSoftwareVersionChanged",
        "ARDrone3SettingsStateProductGPSVersionChanged",
        "ARDrone3SettingsStateProductMotorVersionListChanged",
        "ARDrone3SoundStartAlertSound",
        "ARDrone3SoundStateAlertSound",
        "ARDrone3SoundStopAlertSound",
        "ARDrone3SpeedSettingsHullProtection",
        "ARDrone3SpeedSettingsMaxPitchRollRotationSpeed",
        "ARDrone3SpeedSettingsMaxRotationSpeed",
        "ARDrone3SpeedSettingsMaxVerticalSpeed",
        "ARDrone3SpeedSettingsOutdoor",
        "ARDrone3SpeedSettingsStateHullProtectionChanged",
        "ARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChanged",
        "ARDrone3SpeedSettingsStateMaxRotationSpeedChanged",
        "ARDrone3SpeedSettingsStateMaxVerticalSpeedChanged",
        "ARDrone3SpeedSettingsStateOutdoorChanged",
        "AnimationAvailability",
        "AnimationCancel",
        "AnimationDronieState",
        "AnimationHorizontalPanoramaState",
        "AnimationHorizontalRevealState",
        "AnimationParabolaState",
        "AnimationSpiralState",
        "AnimationStartDronie",
        "AnimationStartHorizontalPanorama",
        "AnimationStartHorizontalReveal",
        "AnimationStartParabola",
        "AnimationStartSpiral",
        "AnimationStartVerticalReveal",
        "AnimationState",
        "AnimationVerticalRevealState",
        "CommonCalibrationMagnetoCalibration",
        "CommonCalibrationPitotCalibration",
        "CommonCalibrationStateMagnetoCalibrationAxisToCalibrateChanged",
        "CommonCalibrationStateMagnetoCalibrationRequiredState",
        "CommonCalibrationStateMagnetoCalibrationStartedChanged",
        "CommonCalibrationStateMagnetoCalibrationStateChanged",
        "CommonCalibrationStatePitotCalibrationStateChanged",
        "CommonCameraSettingsStateCameraSettingsChanged",
        "CommonCommonAllStates",
        "CommonCommonCurrentDate",
        "CommonCommonCurrentTime",
        "CommonCommonReboot",
        "CommonCommonStateAllStatesChanged",
        "CommonCommonStateBatteryStateChanged",
        "CommonCommonStateCurrentDateChanged",
        "CommonCommonStateCurrentTimeChanged",
        "CommonCommonStateDeprecatedMassStorageContentChanged",
        "CommonCommonStateMassStorageInfoRemainingListChanged",
        "CommonCommonStateMassStorageInfoStateListChanged",
        "CommonCommonStateMassStorageStateListChanged",
        "CommonCommonStateSensorsStatesListChanged",
        "CommonCommonStateWifiSignalChanged",
        "CommonControllerStateIsPilotingChanged",
        "CommonDebugStatsEventSendPacket",
        "CommonDebugStatsSendPacket",
        "CommonDebugStatsStartSendingPacketFromDrone",
        "CommonDebugStatsStopSendingPacketFromDrone",
        "CommonFlightPlanEventSpeedBridleEvent",
        "CommonFlightPlanSettingsReturnHomeOnDisconnect",
        "CommonFlightPlanSettingsStateReturnHomeOnDisconnectChanged",
        "CommonFlightPlanStateComponentStateListChanged",
        "CommonFlightPlanStateLockStateChanged",
        "CommonMavlinkPause",
        "CommonMavlinkStart",
        "CommonMavlinkStateMavlinkFilePlayingStateChanged",
        "CommonMavlinkStop",
        "CommonNetworkDisconnect",
        "CommonNetworkEventDisconnection",
        "CommonOverHeatStateOverHeatChanged",
        "CommonOverHeatStateOverHeatRegulationChanged",
        "CommonOverHeatSwitchOff",
        "CommonOverHeatVentilate",
        "CommonRunStateRunIdChanged",
        "CommonSettingsAllSettings",
        "CommonSettingsAutoCountry",
        "CommonSettingsCountry",
        "CommonSettingsProductName",
        "CommonSettingsReset",
        "CommonSettingsStateAllSettingsChanged",
        "CommonSettingsStateAutoCountryChanged",
        "CommonSettingsStateCountryChanged",
        "CommonSettingsStateProductNameChanged",
        "CommonSettingsStateProductSerialHighChanged",
        "CommonSettingsStateProductSerialLowChanged",
        "CommonSettingsStateProductVersionChanged",
        "CommonSettingsStateResetChanged",
        "CommonWifiSettingsOutdoorSetting",
        "CommonWifiSettingsStateOutdoorSettingsChanged",
        "ControllerInfoBarometer",
        "ControllerInfoGps",
        "DroneManagerAuthenticationFailed",
        "DroneManagerConnect",
        "DroneManagerConnectionState",
        "DroneManagerDiscoverDrones",
        "DroneManagerDroneListItem",
        "DroneManagerForget",
        "FollowMeModeInfo",
        "FollowMeStart",
        "FollowMeState",
        "FollowMeStop",
        "FollowMeTargetFramingPosition",
        "FollowMeTargetImageDetection",
        "FollowMeTargetImageDetectionState",
        "FollowMeTargetTrajectory",
        "JumpingSumoAnimationsJump",
        "JumpingSumoAnimationsJumpCancel",
        "JumpingSumoAnimationsJumpLoad",
        "JumpingSumoAnimationsJumpStop",
        "JumpingSumoAnimationsSimpleAnimation",
        "JumpingSumoAnimationsStateJumpLoadChanged",
        "JumpingSumoAudioSettingsMasterVolume",
        "JumpingSumoAudioSettingsStateMasterVolumeChanged",
        "JumpingSumoAudioSettingsStateThemeChanged",
        "JumpingSumoAudioSettingsTheme",
        "JumpingSumoDebugAnimationAddCapOffset",
        "JumpingSumoDebugAnimationPlayAnimation",
        "JumpingSumoDebugAudioPlaySoundWithName",
        "JumpingSumoDebugJumpSetCameraOrientation",
        "JumpingSumoDebugJumpSetJumpMotor",
        "JumpingSumoDebugMiscDebugEvent",
        "JumpingSumoDebugUserScriptStateUserScriptParsed",
        "JumpingSumoDebugUserScriptUserScriptUploaded",
        "JumpingSumoMediaRecordPicture",
        "JumpingSumoMediaRecordStatePictureStateChanged",
        "JumpingSumoMediaRecordStateVideoStateChanged",
        "JumpingSumoMediaRecordVideo",
        "JumpingSumoMediaStreamingStateVideoEnableChanged",
        "JumpingSumoMediaStreamingVideoEnable",
        "JumpingSumoNetworkSettingsStateWifiSelectionChanged",
        "JumpingSumoNetworkSettingsWifiSelection",
        "JumpingSumoNetworkStateAllWifiAuthChannelChanged",
        "JumpingSumoNetworkStateAllWifiScanChanged",
        "JumpingSumoNetworkStateLinkQualityChanged",
        "JumpingSumoNetworkStateWifiAuthChannelListChanged",
        "JumpingSumoNetworkStateWifiScanListChanged",
        "JumpingSumoNetworkWifiAuthChannel",
        "JumpingSumoNetworkWifiScan",
        "JumpingSumoPilotingAddCapOffset",
        "JumpingSumoPilotingPCMD",
        "JumpingSumoPilotingPosture",
        "JumpingSumoPilotingStateAlertStateChanged",
        "JumpingSumoPilotingStatePostureChanged",
        "JumpingSumoRoadPlanAllScriptsMetadata",
        "JumpingSumoRoadPlanPlayScript",
        "JumpingSumoRoadPlanScriptDelete",
        "JumpingSumoRoadPlanScriptUploaded",
        "JumpingSumoRoadPlanStateAllScriptsMetadataChanged",
        "JumpingSumoRoadPlanStatePlayScriptChanged",
        "JumpingSumoRoadPlanStateScriptDeleteChanged",
        "JumpingSumoRoadPlanStateScriptMetadataListChanged",
        "JumpingSumoRoadPlanStateScriptUploadChanged",
        "JumpingSumoSettingsStateProductGPSVersionChanged",
        "JumpingSumoSpeedSettingsOutdoor",
        "JumpingSumoSpeedSettingsStateOutdoorChanged",
        "MapperApplicationButtonEvent",
        "MapperAxisMappingItem",
        "MapperButtonMappingItem",
        "MapperExpoMapItem",
        "MapperGrab",
        "MapperGrabAxisEvent",
        "MapperGrabButtonEvent",
        "MapperGrabState",
        "MapperMapAxisAction",
        "MapperMapButtonAction",
        "MapperResetMapping",
        "MapperSetExpo",
        "MiniDroneAnimationsCap",
        "MiniDroneAnimationsFlip",
        "MiniDroneDebugDebugTest1",
        "MiniDroneDebugDebugTest2",
        "MiniDroneDebugDebugTest3",
        "MiniDroneFloodControlStateFloodControlChanged",
        "MiniDroneMediaRecordPicture",
        "MiniDroneMediaRecordStatePictureStateChanged",
        "MiniDronePilotingAutoTakeOffMode",
        "MiniDronePilotingEmergency",
        "MiniDronePilotingFlatTrim",
        "MiniDronePilotingLanding",
        "MiniDronePilotingPCMD",
        "MiniDronePilotingSettingsMaxAltitude",
        "MiniDronePilotingSettingsMaxTilt",
        "MiniDronePilotingSettingsStateMaxAltitudeChanged",
        "MiniDronePilotingSettingsStateMaxTiltChanged",
        "MiniDronePilotingStateAlertStateChanged",
        "MiniDronePilotingStateAutoTakeOffModeChanged",
        "MiniDronePilotingStateFlatTrimChanged",
        "MiniDronePilotingStateFlyingStateChanged",
        "MiniDronePilotingTakeOff",
        "MiniDroneSettingsCutOutMode",
        "MiniDroneSettingsStateCutOutModeChanged",
        "MiniDroneSettingsStateProductInertialVersionChanged",
        "MiniDroneSettingsStateProductMotorsVersionChanged",
        "MiniDroneSpeedSettingsMaxRotationSpeed",
        "MiniDroneSpeedSettingsMaxVerticalSpeed",
        "MiniDroneSpeedSettingsStateMaxRotationSpeedChanged",
        "MiniDroneSpeedSettingsStateMaxVerticalSpeedChanged",
        "MiniDroneSpeedSettingsStateWheelsChanged",
        "MiniDroneSpeedSettingsWheels",
        "RcAbortCalibration",
        "RcCalibrationState",
        "RcChannelActionItem",
        "RcChannelValue",
        "RcChannelsMonitorState",
        "RcEnableReceiver",
        "RcInvertChannel",
        "RcMonitorChannels",
        "RcReceiverState",
        "RcResetCalibration",
        "RcStartCalibration",
        "SkyControllerAccessPointSettingsAccessPointChannel",
        "SkyControllerAccessPointSettingsAccessPointSSID",
        "SkyControllerAccessPointSettingsStateAccessPointChannelChanged",
        "SkyControllerAccessPointSettingsStateAccessPointSSIDChanged",
        "SkyControllerAccessPointSettingsStateWifiSelectionChanged",
        "SkyControllerAccessPointSettingsWifiSelection",
        "SkyControllerAxisFiltersDefaultAxisFilters",
        "SkyControllerAxisFiltersSetAxisFilter",
        "SkyControllerAxisFiltersStateCurrentAxisFilters",
        "SkyControllerAxisMappingsDefaultAxisMapping",
        "SkyControllerAxisMappingsSetAxisMapping",
        "SkyControllerAxisMappingsStateCurrentAxisMappings",
        "SkyControllerButtonEventsSettings",
        "SkyControllerButtonMappingsDefaultButtonMapping",
        "SkyControllerButtonMappingsSetButtonMapping",
        "SkyControllerButtonMappingsStateCurrentButtonMappings",
        "SkyControllerCalibrationAbortCalibration",
        "SkyControllerCalibrationEnableMagnetoCalibrationQualityUpdates",
        "SkyControllerCalibrationStartCalibration",
        "SkyControllerCalibrationStateMagnetoCalibrationState",
        "SkyControllerCalibrationStateMagnetoCalibrationStateV2",
        "SkyControllerCameraResetOrientation",
        "SkyControllerCoPilotingSetPilotingSource",
        "SkyControllerCoPilotingStatePilotingSource",
        "SkyControllerCommonAllStates",
        "SkyControllerCommonStateAllStatesChanged",
        "SkyControllerDeviceConnectToDevice",
        "SkyControllerDeviceRequestDeviceList",
        "SkyControllerDeviceStateConnexionChanged",
        "SkyControllerGamepadInfosStateGamepadControl",
        "SkyControllerSettingsAllSettings",
        "SkyControllerSettingsStateAllSettingsChanged",
        "SkyControllerSettingsStateProductSerialChanged",
        "SkyControllerSettingsStateProductVariantChanged",
        "SkyControllerSettingsStateProductVersionChanged",
        "SkyControllerSkyControllerStateAttitudeChanged",
        "SkyControllerSkyControllerStateBatteryChanged",
        "SkyControllerSkyControllerStateGpsFixChanged",
        "SkyControllerSkyControllerStateGpsPositionChanged",
        "SkyControllerWifiConnectToWifi",
        "SkyControllerWifiForgetWifi",
        "SkyControllerWifiRequestCurrentWifi",
        "SkyControllerWifiRequestWifiList",
        "SkyControllerWifiStateConnexionChanged",
        "SkyControllerWifiStateWifiAuthChannelListChanged",
        "SkyControllerWifiStateWifiList",
        "SkyControllerWifiStateWifiSignalChanged",
        "SkyControllerWifiWifiAuthChannel",
    };

    /** Argument kinds of each command: b byte, s short, i int, l long, f float, d double, S String, e enum value. */
    private static final String[] KINDS = {
        "e",
        "e",
        "i",
        "bb",
        "bb",
        "bb",
        "b",
        "",
        "ff",
        "e",
        "s",
        "ddddd",
        "b",
        "dd",
        "ddd",
        "e",
        "s",
        "e",
        "b",
        "ee",
        "ee",
        "b",
        "",
        "bb",
        "ee",
        "eb",
        "ee",
        "eb",
        "b",
        "i",
        "b",
        "e",
        "eSe",
        "eeb",
        "eS",
        "eeb",
        "",
        "",
        "ebb",
        "Sseb",
        "",
        "e",
        "e",
        "f",
        "e",
        "f",
        "i",
        "fff",
        "i",
        "fff",
        "bfff",
        "bb",
        "i",
        "i",
        "i",
        "e",
        "bf",
        "bb",
        "e",
        "e",
        "e",
        "e",
        "",
        "e",
        "",
        "",
        "",
        "dddef",
        "b",
        "bbbbbf",
        "b",
        "b",
        "s",
        "e",
        "s",
        "f",
        "f",
        "f",
        "f",
        "b",
        "e",
        "b",
        "b",
        "b",
        "sss",
        "e",
        "sss",
        "fff",
        "fff",
        "fff",
        "fff",
        "b",
        "b",
        "i",
        "ddd",
        "e",
        "d",
        "fff",
        "",
        "e",
        "ddd",
        "e",
        "e",
        "ddde",
        "e",
        "ddde",
        "ddd",
        "fff",
        "",
        "",
        "b",
        "S",
        "i",
        "be",
        "ssi",
        "S",
        "SS",
        "bSSS",
        "",
        "e",
        "",
        "b",
        "f",
        "f",
        "f",
        "b",
        "b",
        "fff",
        "fff",
        "fff",
        "b",
        "i",
        "",
        "efe",
        "ef",
        "ef",
        "ef",
        "eff",
        "fe",
        "f",
        "f",
        "f",
        "ff",
        "f",
        "eb",
        "ef",
        "b",
        "b",
        "e",
        "b",
        "b",
        "bbbb",
        "eb",
        "fffff",
        "",
        "S",
        "S",
        "",
        "",
        "b",
        "S",
        "S",
        "bssss",
        "isi",
        "biibbb",
        "bS",
        "eb",
        "s",
        "b",
        "S",
        "S",
        "bbi",
        "",
        "",
        "b",
        "bb",
        "eb",
        "b",
        "",
        "Se",
        "eSe",
        "",
        "",
        "e",
        "",
        "b",
        "",
        "",
        "S",
        "",
        "b",
        "S",
        "S",
        "",
        "",
        "b",
        "S",
        "S",
        "S",
        "S",
        "SS",
        "",
        "b",
        "b",
        "fl",
        "ddffffffifil",
        "SsS",
        "SS",
        "eSsS",
        "",
        "SsSbbbebb",
        "S",
        "eii",
        "e",
        "e",
        "",
        "ii",
        "fffbbl",
        "e",
        "ddffff",
        "e",
        "",
        "",
        "",
        "e",
        "e",
        "b",
        "b",
        "e",
        "e",
        "f",
        "e",
        "S",
        "b",
        "b",
        "",
        "bS",
        "",
        "b",
        "bb",
        "eb",
        "eb",
        "e",
        "b",
        "eeb",
        "eeb",
        "",
        "",
        "b",
        "ebb",
        "Sseb",
        "",
        "e",
        "f",
        "bbb",
        "e",
        "e",
        "e",
        "",
        "S",
        "S",
        "SS",
        "",
        "e",
        "e",
        "SbSSl",
        "e",
        "SS",
        "b",
        "b",
        "e",
        "iseii",
        "isei",
        "isie",
        "ii",
        "ib",
        "ii",
        "iii",
        "seii",
        "sei",
        "s",
        "sie",
        "s",
        "e",
        "b",
        "b",
        "b",
        "s",
        "b",
        "bb",
        "b",
        "",
        "",
        "",
        "bbbbbf",
        "f",
        "f",
        "fff",
        "fff",
        "e",
        "b",
        "",
        "e",
        "",
        "b",
        "b",
        "SS",
        "bSSS",
        "f",
        "f",
        "fff",
        "fff",
        "b",
        "b",
        "",
        "ieeib",
        "eiib",
        "es",
        "b",
        "b",
        "eb",
        "b",
        "eSb",
        "",
        "eee",
        "b",
        "S",
        "b",
        "S",
        "ib",
        "eeb",
        "",
        "iS",
        "iS",
        "",
        "iS",
        "iS",
        "",
        "",
        "iS",
        "iS",
        "",
        "b",
        "",
        "ebbb",
        "e",
        "",
        "e",
        "i",
        "",
        "",
        "S",
        "",
        "eSs",
        "eiS",
        "",
        "",
        "S",
        "e",
        "SS",
        "ffff",
        "b",
        "b",
        "ddf",
        "SSS",
        "S",
        "",
        "",
        "Se",
        "ebb",
        "SSbbi",
        "b",
        "",
    };

    /** Argument names of each command, comma-separated. */
    private static final String[] ARG_NAMES = {
        "direction",
        "mode",
        "mode",
        "tilt,pan",
        "tilt,pan",
        "tilt,pan",
        "enable",
        "",
        "anglesDelay_s,gyrosDelay_s",
        "type",
        "delay",
        "latitude,longitude,altitude,horizontal_accuracy,vertical_accuracy",
        "fixed",
        "latitude,longitude",
        "latitude,longitude,altitude",
        "type",
        "delay",
        "type",
        "number_of_satellite",
        "event,error",
        "event,error",
        "mass_storage_id",
        "",
        "state,mass_storage_id",
        "state,error",
        "state,mass_storage_id",
        "state,error",
        "record,mass_storage_id",
        "record",
        "mode",
        "enable",
        "mode",
        "type,key,key_type",
        "type,band,channel",
        "type,key",
        "type,band,channel",
        "",
        "",
        "band,channel,in_or_out",
        "ssid,rssi,band,channel",
        "",
        "band",
        "type",
        "value",
        "type",
        "value",
        "type",
        "value,min,max",
        "type",
        "value,min,max",
        "enabled,interval,min_interval,max_interval",
        "enabled,mass_storage_id",
        "framerate",
        "mode",
        "type",
        "mode",
        "enabled,interval",
        "enabled,mass_storage_id",
        "framerate",
        "mode",
        "type",
        "mode",
        "",
        "direction",
        "",
        "",
        "",
        "latitude,longitude,altitude,orientation_mode,heading",
        "start",
        "flag,roll,pitch,yaw,gaz,psi",
        "on",
        "value",
        "value",
        "value",
        "value",
        "current",
        "value",
        "current",
        "current",
        "should_not_fly_over",
        "value",
        "enable",
        "on",
        "state",
        "current,min,max",
        "value",
        "current,min,max",
        "current,min,max",
        "current,min,max",
        "current,min,max",
        "current,min,max",
        "enabled",
        "should_not_fly_over",
        "value",
        "latitude,longitude,altitude",
        "state",
        "altitude",
        "roll,pitch,yaw",
        "",
        "state",
        "latitude,longitude,altitude",
        "state",
        "state",
        "latitude,longitude,altitude,status",
        "state",
        "latitude,longitude,altitude,status",
        "latitude,longitude,altitude",
        "speed_x,speed_y,speed_z",
        "",
        "",
        "state",
        "id",
        "motor_error",
        "motor_ids,motor_error",
        "nb_flights,last_flight_duration,total_flight_duration",
        "version",
        "software,hardware",
        "motor_number,motor_type,software,hardware",
        "",
        "state",
        "",
        "present",
        "current",
        "current",
        "current",
        "outdoor",
        "present",
        "current,min,max",
        "current,min,max",
        "current,min,max",
        "outdoor",
        "values",
        "",
        "state,distance,play_mode",
        "state,rotation_angle",
        "state,distance",
        "state,vertical_distance",
        "state,revolution_nb,vertical_distance",
        "distance,play_mode",
        "rotation_angle",
        "distance",
        "vertical_distance",
        "revolution_nb,vertical_distance",
        "vertical_distance",
        "type,percent",
        "state,vertical_distance",
        "calibrate",
        "calibrate",
        "axis",
        "required",
        "started",
        "x_axis_calibration,y_axis_calibration,z_axis_calibration,calibration_failed",
        "state,last_error",
        "fov,pan_max,pan_min,tilt_max,tilt_min",
        "",
        "date",
        "time",
        "",
        "",
        "percent",
        "date",
        "time",
        "mass_storage_id,nb_photos,nb_videos,nb_puds,nb_crash_logs",
        "free_space,rec_time,photo_remaining",
        "mass_storage_id,size,used_size,plugged,full,internal",
        "mass_storage_id,name",
        "sensor_name,sensor_state",
        "rssi",
        "piloting",
        "packet",
        "packet",
        "frequency,packetSize,date",
        "",
        "",
        "value",
        "state,is_read_only",
        "component,state",
        "lock_state",
        "",
        "filepath,type",
        "state,filepath,type",
        "",
        "",
        "cause",
        "",
        "regulationType",
        "",
        "",
        "run_id",
        "",
        "automatic",
        "code",
        "name",
        "",
        "",
        "automatic",
        "country",
        "name",
        "high",
        "low",
        "software,hardware",
        "",
        "outdoor",
        "outdoor",
        "pressure,timestamp",
        "latitude,longitude,altitude,north_speed,east_speed,down_speed,horizontal_accuracy,vertical_accuracy,heading,accuracy,source,timestamp",
        "serial,model,name",
        "serial,key",
        "state,serial,model,name",
        "",
        "serial,model,name,connection_order,active,visible,security,has_saved_key,rssi",
        "serial",
        "mode,missing_requirements,improvements",
        "mode",
        "mode",
        "",
        "horizontal,vertical",
        "target_azimuth,target_elevation,change_of_scale,confidence_index,is_new_selection,timestamp",
        "state",
        "latitude,longitude,altitude,north_speed,east_speed,down_speed",
        "type",
        "",
        "",
        "",
        "id",
        "state",
        "volume",
        "volume",
        "theme",
        "theme",
        "offset",
        "id",
        "filename",
        "speedIncrement",
        "speed",
        "",
        "success,message",
        "",
        "mass_storage_id",
        "state,mass_storage_id",
        "state,mass_storage_id",
        "record,mass_storage_id",
        "enabled",
        "enable",
        "type,band,channel",
        "type,band,channel",
        "",
        "",
        "quality",
        "band,channel,in_or_out",
        "ssid,rssi,band,channel",
        "",
        "band",
        "offset",
        "flag,speed,turn",
        "type",
        "state",
        "state",
        "",
        "uuid",
        "uuid",
        "uuid,md5Hash",
        "",
        "resultCode",
        "resultCode",
        "uuid,version,product,name,lastModified",
        "resultCode",
        "software,hardware",
        "outdoor",
        "outdoor",
        "action",
        "uid,product,action,axis,buttons",
        "uid,product,action,buttons",
        "uid,product,axis,expo",
        "buttons,axes",
        "axis,value",
        "button,event",
        "buttons,axes,buttons_state",
        "product,action,axis,buttons",
        "product,action,buttons",
        "product",
        "product,axis,expo",
        "offset",
        "direction",
        "t1Args",
        "t2Args",
        "t3Args",
        "delay",
        "mass_storage_id",
        "state,mass_storage_id",
        "state",
        "",
        "",
        "",
        "flag,roll,pitch,yaw,gaz,psi",
        "current",
        "current",
        "current,min,max",
        "current,min,max",
        "state",
        "state",
        "",
        "state",
        "",
        "enable",
        "enable",
        "software,hardware",
        "motor,type,software,hardware",
        "current",
        "current",
        "current,min,max",
        "current,min,max",
        "present",
        "present",
        "",
        "required,calibration_type,channel_action,calibrated,neutral_calibrated",
        "action,supported_type,calibrated_type,inverted",
        "action,value",
        "state",
        "enable",
        "action,flag",
        "enable",
        "state,protocol,enabled",
        "",
        "calibration_type,channel_action,channel_type",
        "channel",
        "ssid",
        "channel",
        "ssid",
        "band,channel",
        "type,band,channel",
        "",
        "axis_id,filter_uid_or_builder",
        "axis_id,filter_uid_or_builder",
        "",
        "axis_id,mapping_uid",
        "axis_id,mapping_uid",
        "",
        "",
        "key_id,mapping_uid",
        "key_id,mapping_uid",
        "",
        "enable",
        "",
        "status,x_quality,y_quality,z_quality",
        "state",
        "",
        "source",
        "source",
        "",
        "",
        "device_name",
        "",
        "status,device_name,device_product_id",
        "type,id,name",
        "",
        "",
        "serial_number",
        "variant",
        "software,hardware",
        "q0,q1,q2,q3",
        "percent",
        "fixed",
        "latitude,longitude,heading",
        "bssid,ssid,passphrase",
        "ssid",
        "",
        "",
        "ssid,status",
        "band,channel,in_or_out",
        "bssid,ssid,secured,saved,rssi",
        "level",
        "",
    };

    private static final Map<String, Integer> NUMBERS = new HashMap<>();
    static {
        for (int i = 0; i < NAMES.length; i++) NUMBERS.put(NAMES[i], i);
    }

    /** Names of all the commands this codec knows. */
    public static String[] getCommandNames() {
        return NAMES.clone();
    }

    /** Argument kinds of the command named name (see KINDS), or null for an unknown command. */
    public static String getArgumentKinds(String name) {
        Integer number = NUMBERS.get(name);
        return number == null ? null : KINDS[number];
    }

    /** Argument names of the command named name, or null for an unknown command. */
    public static String[] getArgumentNames(String name) {
        Integer number = NUMBERS.get(name);
        if (number == null) return null;
        return ARG_NAMES[number].isEmpty() ? new String[0] : ARG_NAMES[number].split(",");
    }

    /**
     * Encodes the command named name (e.g. "ARDrone3PilotingTakeOff") with its arguments, enums
     * given by their int value. Used by the typed setters and by the stand-in device.
     */
    public ARCOMMANDS_GENERATOR_ERROR_ENUM encode(String name, Object... args) {
        Integer number = NUMBERS.get(name);
        if (number == null) return ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_ERROR;
        return encode(number, args);
    }

    private ARCOMMANDS_GENERATOR_ERROR_ENUM encode(int number, Object... args) {
        String kinds = KINDS[number];
        if (args.length != kinds.length()) return ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_ERROR;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // The command goes out as one big-endian 16-bit number with no project or class byte.
            // The SDK's ARCommands header is a project byte, a class byte and a little-endian
            // 16-bit command id, so frames in either form can't be read by the other side.
            out.writeShort(number);
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                switch (kinds.charAt(i)) {
                    case 'b': out.writeByte(((Number) arg).byteValue()); break;
                    case 's': out.writeShort(((Number) arg).shortValue()); break;
                    case 'i': case 'e': out.writeInt(((Number) arg).intValue()); break;
                    case 'l': out.writeLong(((Number) arg).longValue()); break;
                    case 'f': out.writeFloat(((Number) arg).floatValue()); break;
                    case 'd': out.writeDouble(((Number) arg).doubleValue()); break;
                    default: out.write(((String) arg).getBytes(StandardCharsets.UTF_8)); out.writeByte(0); break;
                }
            }
        } catch (IOException | ClassCastException | NullPointerException e) {
            return ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_ERROR;
        }
        setData(bytes.toByteArray(), bytes.size());
        return ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK;
    }

    /** Name of the command held, or null when the data holds none. */
    public String getCommandName() {
        if (getDataSize() < 2) return null;
        // Frames in the SDK's own wire form start with the project and class bytes, so read here
        // they give a wrong command or none.
        int number = ((getData()[0] & 0xff) << 8) | (getData()[1] & 0xff);
        return number < NAMES.length ? NAMES[number] : null;
    }

    /** Arguments of the command held (enums as their Integer value), or null when they can't be read. */
    public Object[] getArguments() {
        String name = getCommandName();
        if (name == null) return null;
        String kinds = KINDS[NUMBERS.get(name)];
        ByteBuffer in = ByteBuffer.wrap(getData(), 2, getDataSize() - 2);
        Object[] args = new Object[kinds.length()];
        try {
            for (int i = 0; i < args.length; i++) {
                switch (kinds.charAt(i)) {
                    case 'b': args[i] = in.get(); break;
                    case 's': args[i] = in.getShort(); break;
                    case 'i': case 'e': args[i] = in.getInt(); break;
                    case 'l': args[i] = in.getLong(); break;
                    case 'f': args[i] = in.getFloat(); break;
                    case 'd': args[i] = in.getDouble(); break;
                    default:
                        int start = in.position();
                        while (in.get() != 0) { }
                        args[i] = new String(getData(), start, in.position() - start - 1, StandardCharsets.UTF_8);
                        break;
                }
            }
        } catch (BufferUnderflowException e) {
            return null;
        }
        return args;
    }

    /** Decodes the command held and hands its arguments to the listener registered for it. */
    public ARCOMMANDS_DECODER_ERROR_ENUM decode() {
        String name = getCommandName();
        if (name == null) {
            return getDataSize() < 2 ? ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_ERROR_NOT_ENOUGH_DATA
                                     : ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_ERROR_UNKNOWN_COMMAND;
        }
        Object[] a = getArguments();
        if (a == null) return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_ERROR_NOT_ENOUGH_DATA;
        switch (NUMBERS.get(name)) {
            case 2: {
                ARCommandARDrone3AntiflickeringStateModeChangedListener listener = _ARDrone3AntiflickeringStateModeChangedListener;
                if (listener == null) break;
                listener.onARDrone3AntiflickeringStateModeChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 4: {
                ARCommandARDrone3CameraStateDefaultCameraOrientationListener listener = _ARDrone3CameraStateDefaultCameraOrientationListener;
                if (listener == null) break;
                listener.onARDrone3CameraStateDefaultCameraOrientationUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 5: {
                ARCommandARDrone3CameraStateOrientationListener listener = _ARDrone3CameraStateOrientationListener;
                if (listener == null) break;
                listener.onARDrone3CameraStateOrientationUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 12: {
                ARCommandARDrone3GPSSettingsStateGPSFixStateChangedListener listener = _ARDrone3GPSSettingsStateGPSFixStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSSettingsStateGPSFixStateChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 13: {
                ARCommandARDrone3GPSSettingsStateGeofenceCenterChangedListener listener = _ARDrone3GPSSettingsStateGeofenceCenterChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSSettingsStateGeofenceCenterChangedUpdate((Double) a[0], (Double) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 14: {
                ARCommandARDrone3GPSSettingsStateHomeChangedListener listener = _ARDrone3GPSSettingsStateHomeChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSSettingsStateHomeChangedUpdate((Double) a[0], (Double) a[1], (Double) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 15: {
                ARCommandARDrone3GPSSettingsStateHomeTypeChangedListener listener = _ARDrone3GPSSettingsStateHomeTypeChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSSettingsStateHomeTypeChangedUpdate(ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 16: {
                ARCommandARDrone3GPSSettingsStateReturnHomeDelayChangedListener listener = _ARDrone3GPSSettingsStateReturnHomeDelayChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSSettingsStateReturnHomeDelayChangedUpdate((Short) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 17: {
                ARCommandARDrone3GPSStateHomeTypeChosenChangedListener listener = _ARDrone3GPSStateHomeTypeChosenChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSStateHomeTypeChosenChangedUpdate(ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 18: {
                ARCommandARDrone3GPSStateNumberOfSatelliteChangedListener listener = _ARDrone3GPSStateNumberOfSatelliteChangedListener;
                if (listener == null) break;
                listener.onARDrone3GPSStateNumberOfSatelliteChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 19: {
                ARCommandARDrone3MediaRecordEventPictureEventChangedListener listener = _ARDrone3MediaRecordEventPictureEventChangedListener;
                if (listener == null) break;
                listener.onARDrone3MediaRecordEventPictureEventChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM.getFromValue((Integer) a[0]), ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM.getFromValue((Integer) a[1]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 20: {
                ARCommandARDrone3MediaRecordEventVideoEventChangedListener listener = _ARDrone3MediaRecordEventVideoEventChangedListener;
                if (listener == null) break;
                listener.onARDrone3MediaRecordEventVideoEventChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM.getFromValue((Integer) a[0]), ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM.getFromValue((Integer) a[1]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 23: {
                ARCommandARDrone3MediaRecordStatePictureStateChangedListener listener = _ARDrone3MediaRecordStatePictureStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3MediaRecordStatePictureStateChangedUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 24: {
                ARCommandARDrone3MediaRecordStatePictureStateChangedV2Listener listener = _ARDrone3MediaRecordStatePictureStateChangedV2Listener;
                if (listener == null) break;
                listener.onARDrone3MediaRecordStatePictureStateChangedV2Update(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM.getFromValue((Integer) a[0]), ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM.getFromValue((Integer) a[1]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 25: {
                ARCommandARDrone3MediaRecordStateVideoStateChangedListener listener = _ARDrone3MediaRecordStateVideoStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3MediaRecordStateVideoStateChangedUpdate(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]), (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 26: {
                ARCommandARDrone3MediaRecordStateVideoStateChangedV2Listener listener = _ARDrone3MediaRecordStateVideoStateChangedV2Listener;
                if (listener == null) break;
                listener.onARDrone3MediaRecordStateVideoStateChangedV2Update(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM.getFromValue((Integer) a[0]), ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM.getFromValue((Integer) a[1]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 29: {
                ARCommandARDrone3MediaStreamingStateVideoStreamModeChangedListener listener = _ARDrone3MediaStreamingStateVideoStreamModeChangedListener;
                if (listener == null) break;
                listener.onARDrone3MediaStreamingStateVideoStreamModeChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 32: {
                ARCommandARDrone3NetworkSettingsStateWifiSecurityListener listener = _ARDrone3NetworkSettingsStateWifiSecurityListener;
                if (listener == null) break;
                listener.onARDrone3NetworkSettingsStateWifiSecurityUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM.getFromValue((Integer) a[0]), (String) a[1], ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM.getFromValue((Integer) a[2]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 33: {
                ARCommandARDrone3NetworkSettingsStateWifiSelectionChangedListener listener = _ARDrone3NetworkSettingsStateWifiSelectionChangedListener;
                if (listener == null) break;
                listener.onARDrone3NetworkSettingsStateWifiSelectionChangedUpdate(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue((Integer) a[0]), ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM.getFromValue((Integer) a[1]), (Byte) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 36: {
                ARCommandARDrone3NetworkStateAllWifiAuthChannelChangedListener listener = _ARDrone3NetworkStateAllWifiAuthChannelChangedListener;
                if (listener == null) break;
                listener.onARDrone3NetworkStateAllWifiAuthChannelChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 37: {
                ARCommandARDrone3NetworkStateAllWifiScanChangedListener listener = _ARDrone3NetworkStateAllWifiScanChangedListener;
                if (listener == null) break;
                listener.onARDrone3NetworkStateAllWifiScanChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 38: {
                ARCommandARDrone3NetworkStateWifiAuthChannelListChangedListener listener = _ARDrone3NetworkStateWifiAuthChannelListChangedListener;
                if (listener == null) break;
                listener.onARDrone3NetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue((Integer) a[0]), (Byte) a[1], (Byte) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 39: {
                ARCommandARDrone3NetworkStateWifiScanListChangedListener listener = _ARDrone3NetworkStateWifiScanListChangedListener;
                if (listener == null) break;
                listener.onARDrone3NetworkStateWifiScanListChangedUpdate((String) a[0], (Short) a[1], ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM.getFromValue((Integer) a[2]), (Byte) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 46: {
                ARCommandARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener listener = _ARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateAutoWhiteBalanceChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 47: {
                ARCommandARDrone3PictureSettingsStateExpositionChangedListener listener = _ARDrone3PictureSettingsStateExpositionChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateExpositionChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 48: {
                ARCommandARDrone3PictureSettingsStatePictureFormatChangedListener listener = _ARDrone3PictureSettingsStatePictureFormatChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStatePictureFormatChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 49: {
                ARCommandARDrone3PictureSettingsStateSaturationChangedListener listener = _ARDrone3PictureSettingsStateSaturationChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateSaturationChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 50: {
                ARCommandARDrone3PictureSettingsStateTimelapseChangedListener listener = _ARDrone3PictureSettingsStateTimelapseChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateTimelapseChangedUpdate((Byte) a[0], (Float) a[1], (Float) a[2], (Float) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 51: {
                ARCommandARDrone3PictureSettingsStateVideoAutorecordChangedListener listener = _ARDrone3PictureSettingsStateVideoAutorecordChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateVideoAutorecordChangedUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 52: {
                ARCommandARDrone3PictureSettingsStateVideoFramerateChangedListener listener = _ARDrone3PictureSettingsStateVideoFramerateChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateVideoFramerateChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 53: {
                ARCommandARDrone3PictureSettingsStateVideoRecordingModeChangedListener listener = _ARDrone3PictureSettingsStateVideoRecordingModeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateVideoRecordingModeChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 54: {
                ARCommandARDrone3PictureSettingsStateVideoResolutionsChangedListener listener = _ARDrone3PictureSettingsStateVideoResolutionsChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateVideoResolutionsChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 55: {
                ARCommandARDrone3PictureSettingsStateVideoStabilizationModeChangedListener listener = _ARDrone3PictureSettingsStateVideoStabilizationModeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PictureSettingsStateVideoStabilizationModeChangedUpdate(ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 82: {
                ARCommandARDrone3PilotingSettingsStateAbsolutControlChangedListener listener = _ARDrone3PilotingSettingsStateAbsolutControlChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateAbsolutControlChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 83: {
                ARCommandARDrone3PilotingSettingsStateBankedTurnChangedListener listener = _ARDrone3PilotingSettingsStateBankedTurnChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateBankedTurnChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 84: {
                ARCommandARDrone3PilotingSettingsStateCirclingAltitudeChangedListener listener = _ARDrone3PilotingSettingsStateCirclingAltitudeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateCirclingAltitudeChangedUpdate((Short) a[0], (Short) a[1], (Short) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 85: {
                ARCommandARDrone3PilotingSettingsStateCirclingDirectionChangedListener listener = _ARDrone3PilotingSettingsStateCirclingDirectionChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateCirclingDirectionChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 86: {
                ARCommandARDrone3PilotingSettingsStateCirclingRadiusChangedListener listener = _ARDrone3PilotingSettingsStateCirclingRadiusChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateCirclingRadiusChangedUpdate((Short) a[0], (Short) a[1], (Short) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 87: {
                ARCommandARDrone3PilotingSettingsStateMaxAltitudeChangedListener listener = _ARDrone3PilotingSettingsStateMaxAltitudeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateMaxAltitudeChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 88: {
                ARCommandARDrone3PilotingSettingsStateMaxDistanceChangedListener listener = _ARDrone3PilotingSettingsStateMaxDistanceChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateMaxDistanceChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 89: {
                ARCommandARDrone3PilotingSettingsStateMaxTiltChangedListener listener = _ARDrone3PilotingSettingsStateMaxTiltChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateMaxTiltChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 90: {
                ARCommandARDrone3PilotingSettingsStateMinAltitudeChangedListener listener = _ARDrone3PilotingSettingsStateMinAltitudeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateMinAltitudeChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 91: {
                ARCommandARDrone3PilotingSettingsStateMotionDetectionListener listener = _ARDrone3PilotingSettingsStateMotionDetectionListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateMotionDetectionUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 92: {
                ARCommandARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener listener = _ARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 93: {
                ARCommandARDrone3PilotingSettingsStatePitchModeChangedListener listener = _ARDrone3PilotingSettingsStatePitchModeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingSettingsStatePitchModeChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 95: {
                ARCommandARDrone3PilotingStateAlertStateChangedListener listener = _ARDrone3PilotingStateAlertStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateAlertStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 96: {
                ARCommandARDrone3PilotingStateAltitudeChangedListener listener = _ARDrone3PilotingStateAltitudeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateAltitudeChangedUpdate((Double) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 97: {
                ARCommandARDrone3PilotingStateAttitudeChangedListener listener = _ARDrone3PilotingStateAttitudeChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateAttitudeChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 98: {
                ARCommandARDrone3PilotingStateFlatTrimChangedListener listener = _ARDrone3PilotingStateFlatTrimChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateFlatTrimChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 99: {
                ARCommandARDrone3PilotingStateFlyingStateChangedListener listener = _ARDrone3PilotingStateFlyingStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateFlyingStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 100: {
                ARCommandARDrone3PilotingStateGpsLocationChangedListener listener = _ARDrone3PilotingStateGpsLocationChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateGpsLocationChangedUpdate((Double) a[0], (Double) a[1], (Double) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 101: {
                ARCommandARDrone3PilotingStateLandingStateChangedListener listener = _ARDrone3PilotingStateLandingStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateLandingStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 102: {
                ARCommandARDrone3PilotingStateMotionStateListener listener = _ARDrone3PilotingStateMotionStateListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateMotionStateUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 103: {
                ARCommandARDrone3PilotingStateMoveToChangedListener listener = _ARDrone3PilotingStateMoveToChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateMoveToChangedUpdate((Double) a[0], (Double) a[1], (Double) a[2], ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM.getFromValue((Integer) a[3]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 104: {
                ARCommandARDrone3PilotingStateNavigateHomeStateChangedListener listener = _ARDrone3PilotingStateNavigateHomeStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateNavigateHomeStateChangedUpdate(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 105: {
                ARCommandARDrone3PilotingStatePilotedPOIListener listener = _ARDrone3PilotingStatePilotedPOIListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStatePilotedPOIUpdate((Double) a[0], (Double) a[1], (Double) a[2], ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM.getFromValue((Integer) a[3]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 106: {
                ARCommandARDrone3PilotingStatePositionChangedListener listener = _ARDrone3PilotingStatePositionChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStatePositionChangedUpdate((Double) a[0], (Double) a[1], (Double) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 107: {
                ARCommandARDrone3PilotingStateSpeedChangedListener listener = _ARDrone3PilotingStateSpeedChangedListener;
                if (listener == null) break;
                listener.onARDrone3PilotingStateSpeedChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 111: {
                ARCommandARDrone3SettingsStateCPUIDListener listener = _ARDrone3SettingsStateCPUIDListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateCPUIDUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 112: {
                ARCommandARDrone3SettingsStateMotorErrorLastErrorChangedListener listener = _ARDrone3SettingsStateMotorErrorLastErrorChangedListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateMotorErrorLastErrorChangedUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 113: {
                ARCommandARDrone3SettingsStateMotorErrorStateChangedListener listener = _ARDrone3SettingsStateMotorErrorStateChangedListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateMotorErrorStateChangedUpdate((Byte) a[0], ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM.getFromValue((Integer) a[1]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 114: {
                ARCommandARDrone3SettingsStateMotorFlightsStatusChangedListener listener = _ARDrone3SettingsStateMotorFlightsStatusChangedListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateMotorFlightsStatusChangedUpdate((Short) a[0], (Short) a[1], (Integer) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 115: {
                ARCommandARDrone3SettingsStateMotorSoftwareVersionChangedListener listener = _ARDrone3SettingsStateMotorSoftwareVersionChangedListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateMotorSoftwareVersionChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 116: {
                ARCommandARDrone3SettingsStateProductGPSVersionChangedListener listener = _ARDrone3SettingsStateProductGPSVersionChangedListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateProductGPSVersionChangedUpdate((String) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 117: {
                ARCommandARDrone3SettingsStateProductMotorVersionListChangedListener listener = _ARDrone3SettingsStateProductMotorVersionListChangedListener;
                if (listener == null) break;
                listener.onARDrone3SettingsStateProductMotorVersionListChangedUpdate((Byte) a[0], (String) a[1], (String) a[2], (String) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 119: {
                ARCommandARDrone3SoundStateAlertSoundListener listener = _ARDrone3SoundStateAlertSoundListener;
                if (listener == null) break;
                listener.onARDrone3SoundStateAlertSoundUpdate(ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 126: {
                ARCommandARDrone3SpeedSettingsStateHullProtectionChangedListener listener = _ARDrone3SpeedSettingsStateHullProtectionChangedListener;
                if (listener == null) break;
                listener.onARDrone3SpeedSettingsStateHullProtectionChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 127: {
                ARCommandARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener listener = _ARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener;
                if (listener == null) break;
                listener.onARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 128: {
                ARCommandARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener listener = _ARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener;
                if (listener == null) break;
                listener.onARDrone3SpeedSettingsStateMaxRotationSpeedChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 129: {
                ARCommandARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener listener = _ARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener;
                if (listener == null) break;
                listener.onARDrone3SpeedSettingsStateMaxVerticalSpeedChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 130: {
                ARCommandARDrone3SpeedSettingsStateOutdoorChangedListener listener = _ARDrone3SpeedSettingsStateOutdoorChangedListener;
                if (listener == null) break;
                listener.onARDrone3SpeedSettingsStateOutdoorChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 131: {
                ARCommandAnimationAvailabilityListener listener = _AnimationAvailabilityListener;
                if (listener == null) break;
                listener.onAnimationAvailabilityUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 133: {
                ARCommandAnimationDronieStateListener listener = _AnimationDronieStateListener;
                if (listener == null) break;
                listener.onAnimationDronieStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue((Integer) a[0]), (Float) a[1], ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM.getFromValue((Integer) a[2]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 134: {
                ARCommandAnimationHorizontalPanoramaStateListener listener = _AnimationHorizontalPanoramaStateListener;
                if (listener == null) break;
                listener.onAnimationHorizontalPanoramaStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue((Integer) a[0]), (Float) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 135: {
                ARCommandAnimationHorizontalRevealStateListener listener = _AnimationHorizontalRevealStateListener;
                if (listener == null) break;
                listener.onAnimationHorizontalRevealStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue((Integer) a[0]), (Float) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 136: {
                ARCommandAnimationParabolaStateListener listener = _AnimationParabolaStateListener;
                if (listener == null) break;
                listener.onAnimationParabolaStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue((Integer) a[0]), (Float) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 137: {
                ARCommandAnimationSpiralStateListener listener = _AnimationSpiralStateListener;
                if (listener == null) break;
                listener.onAnimationSpiralStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue((Integer) a[0]), (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 144: {
                ARCommandAnimationStateListener listener = _AnimationStateListener;
                if (listener == null) break;
                listener.onAnimationStateUpdate(ARCOMMANDS_ANIMATION_TYPE_ENUM.getFromValue((Integer) a[0]), (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 145: {
                ARCommandAnimationVerticalRevealStateListener listener = _AnimationVerticalRevealStateListener;
                if (listener == null) break;
                listener.onAnimationVerticalRevealStateUpdate(ARCOMMANDS_ANIMATION_STATE_ENUM.getFromValue((Integer) a[0]), (Float) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 148: {
                ARCommandCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener listener = _CommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener;
                if (listener == null) break;
                listener.onCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedUpdate(ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 149: {
                ARCommandCommonCalibrationStateMagnetoCalibrationRequiredStateListener listener = _CommonCalibrationStateMagnetoCalibrationRequiredStateListener;
                if (listener == null) break;
                listener.onCommonCalibrationStateMagnetoCalibrationRequiredStateUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 150: {
                ARCommandCommonCalibrationStateMagnetoCalibrationStartedChangedListener listener = _CommonCalibrationStateMagnetoCalibrationStartedChangedListener;
                if (listener == null) break;
                listener.onCommonCalibrationStateMagnetoCalibrationStartedChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 151: {
                ARCommandCommonCalibrationStateMagnetoCalibrationStateChangedListener listener = _CommonCalibrationStateMagnetoCalibrationStateChangedListener;
                if (listener == null) break;
                listener.onCommonCalibrationStateMagnetoCalibrationStateChangedUpdate((Byte) a[0], (Byte) a[1], (Byte) a[2], (Byte) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 152: {
                ARCommandCommonCalibrationStatePitotCalibrationStateChangedListener listener = _CommonCalibrationStatePitotCalibrationStateChangedListener;
                if (listener == null) break;
                listener.onCommonCalibrationStatePitotCalibrationStateChangedUpdate(ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]), (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 153: {
                ARCommandCommonCameraSettingsStateCameraSettingsChangedListener listener = _CommonCameraSettingsStateCameraSettingsChangedListener;
                if (listener == null) break;
                listener.onCommonCameraSettingsStateCameraSettingsChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3], (Float) a[4]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 158: {
                ARCommandCommonCommonStateAllStatesChangedListener listener = _CommonCommonStateAllStatesChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateAllStatesChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 159: {
                ARCommandCommonCommonStateBatteryStateChangedListener listener = _CommonCommonStateBatteryStateChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateBatteryStateChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 160: {
                ARCommandCommonCommonStateCurrentDateChangedListener listener = _CommonCommonStateCurrentDateChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateCurrentDateChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 161: {
                ARCommandCommonCommonStateCurrentTimeChangedListener listener = _CommonCommonStateCurrentTimeChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateCurrentTimeChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 162: {
                ARCommandCommonCommonStateDeprecatedMassStorageContentChangedListener listener = _CommonCommonStateDeprecatedMassStorageContentChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateDeprecatedMassStorageContentChangedUpdate((Byte) a[0], (Short) a[1], (Short) a[2], (Short) a[3], (Short) a[4]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 163: {
                ARCommandCommonCommonStateMassStorageInfoRemainingListChangedListener listener = _CommonCommonStateMassStorageInfoRemainingListChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateMassStorageInfoRemainingListChangedUpdate((Integer) a[0], (Short) a[1], (Integer) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 164: {
                ARCommandCommonCommonStateMassStorageInfoStateListChangedListener listener = _CommonCommonStateMassStorageInfoStateListChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateMassStorageInfoStateListChangedUpdate((Byte) a[0], (Integer) a[1], (Integer) a[2], (Byte) a[3], (Byte) a[4], (Byte) a[5]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 165: {
                ARCommandCommonCommonStateMassStorageStateListChangedListener listener = _CommonCommonStateMassStorageStateListChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateMassStorageStateListChangedUpdate((Byte) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 166: {
                ARCommandCommonCommonStateSensorsStatesListChangedListener listener = _CommonCommonStateSensorsStatesListChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateSensorsStatesListChangedUpdate(ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM.getFromValue((Integer) a[0]), (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 167: {
                ARCommandCommonCommonStateWifiSignalChangedListener listener = _CommonCommonStateWifiSignalChangedListener;
                if (listener == null) break;
                listener.onCommonCommonStateWifiSignalChangedUpdate((Short) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 168: {
                ARCommandCommonControllerStateIsPilotingChangedListener listener = _CommonControllerStateIsPilotingChangedListener;
                if (listener == null) break;
                listener.onCommonControllerStateIsPilotingChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 169: {
                ARCommandCommonDebugStatsEventSendPacketListener listener = _CommonDebugStatsEventSendPacketListener;
                if (listener == null) break;
                listener.onCommonDebugStatsEventSendPacketUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 173: {
                ARCommandCommonFlightPlanEventSpeedBridleEventListener listener = _CommonFlightPlanEventSpeedBridleEventListener;
                if (listener == null) break;
                listener.onCommonFlightPlanEventSpeedBridleEventUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 175: {
                ARCommandCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener listener = _CommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener;
                if (listener == null) break;
                listener.onCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 176: {
                ARCommandCommonFlightPlanStateComponentStateListChangedListener listener = _CommonFlightPlanStateComponentStateListChangedListener;
                if (listener == null) break;
                listener.onCommonFlightPlanStateComponentStateListChangedUpdate(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM.getFromValue((Integer) a[0]), (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 177: {
                ARCommandCommonFlightPlanStateLockStateChangedListener listener = _CommonFlightPlanStateLockStateChangedListener;
                if (listener == null) break;
                listener.onCommonFlightPlanStateLockStateChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 180: {
                ARCommandCommonMavlinkStateMavlinkFilePlayingStateChangedListener listener = _CommonMavlinkStateMavlinkFilePlayingStateChangedListener;
                if (listener == null) break;
                listener.onCommonMavlinkStateMavlinkFilePlayingStateChangedUpdate(ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]), (String) a[1], ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM.getFromValue((Integer) a[2]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 183: {
                ARCommandCommonNetworkEventDisconnectionListener listener = _CommonNetworkEventDisconnectionListener;
                if (listener == null) break;
                listener.onCommonNetworkEventDisconnectionUpdate(ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 184: {
                ARCommandCommonOverHeatStateOverHeatChangedListener listener = _CommonOverHeatStateOverHeatChangedListener;
                if (listener == null) break;
                listener.onCommonOverHeatStateOverHeatChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 185: {
                ARCommandCommonOverHeatStateOverHeatRegulationChangedListener listener = _CommonOverHeatStateOverHeatRegulationChangedListener;
                if (listener == null) break;
                listener.onCommonOverHeatStateOverHeatRegulationChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 188: {
                ARCommandCommonRunStateRunIdChangedListener listener = _CommonRunStateRunIdChangedListener;
                if (listener == null) break;
                listener.onCommonRunStateRunIdChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 194: {
                ARCommandCommonSettingsStateAllSettingsChangedListener listener = _CommonSettingsStateAllSettingsChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateAllSettingsChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 195: {
                ARCommandCommonSettingsStateAutoCountryChangedListener listener = _CommonSettingsStateAutoCountryChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateAutoCountryChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 196: {
                ARCommandCommonSettingsStateCountryChangedListener listener = _CommonSettingsStateCountryChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateCountryChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 197: {
                ARCommandCommonSettingsStateProductNameChangedListener listener = _CommonSettingsStateProductNameChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateProductNameChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 198: {
                ARCommandCommonSettingsStateProductSerialHighChangedListener listener = _CommonSettingsStateProductSerialHighChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateProductSerialHighChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 199: {
                ARCommandCommonSettingsStateProductSerialLowChangedListener listener = _CommonSettingsStateProductSerialLowChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateProductSerialLowChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 200: {
                ARCommandCommonSettingsStateProductVersionChangedListener listener = _CommonSettingsStateProductVersionChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateProductVersionChangedUpdate((String) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 201: {
                ARCommandCommonSettingsStateResetChangedListener listener = _CommonSettingsStateResetChangedListener;
                if (listener == null) break;
                listener.onCommonSettingsStateResetChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 203: {
                ARCommandCommonWifiSettingsStateOutdoorSettingsChangedListener listener = _CommonWifiSettingsStateOutdoorSettingsChangedListener;
                if (listener == null) break;
                listener.onCommonWifiSettingsStateOutdoorSettingsChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 206: {
                ARCommandDroneManagerAuthenticationFailedListener listener = _DroneManagerAuthenticationFailedListener;
                if (listener == null) break;
                listener.onDroneManagerAuthenticationFailedUpdate((String) a[0], (Short) a[1], (String) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 208: {
                ARCommandDroneManagerConnectionStateListener listener = _DroneManagerConnectionStateListener;
                if (listener == null) break;
                listener.onDroneManagerConnectionStateUpdate(ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM.getFromValue((Integer) a[0]), (String) a[1], (Short) a[2], (String) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 210: {
                ARCommandDroneManagerDroneListItemListener listener = _DroneManagerDroneListItemListener;
                if (listener == null) break;
                listener.onDroneManagerDroneListItemUpdate((String) a[0], (Short) a[1], (String) a[2], (Byte) a[3], (Byte) a[4], (Byte) a[5], ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM.getFromValue((Integer) a[6]), (Byte) a[7], (Byte) a[8]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 212: {
                ARCommandFollowMeModeInfoListener listener = _FollowMeModeInfoListener;
                if (listener == null) break;
                listener.onFollowMeModeInfoUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.getFromValue((Integer) a[0]), (Integer) a[1], (Integer) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 214: {
                ARCommandFollowMeStateListener listener = _FollowMeStateListener;
                if (listener == null) break;
                listener.onFollowMeStateUpdate(ARCOMMANDS_FOLLOW_ME_MODE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 218: {
                ARCommandFollowMeTargetImageDetectionStateListener listener = _FollowMeTargetImageDetectionStateListener;
                if (listener == null) break;
                listener.onFollowMeTargetImageDetectionStateUpdate(ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 219: {
                ARCommandFollowMeTargetTrajectoryListener listener = _FollowMeTargetTrajectoryListener;
                if (listener == null) break;
                listener.onFollowMeTargetTrajectoryUpdate((Double) a[0], (Double) a[1], (Float) a[2], (Float) a[3], (Float) a[4], (Float) a[5]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 225: {
                ARCommandJumpingSumoAnimationsStateJumpLoadChangedListener listener = _JumpingSumoAnimationsStateJumpLoadChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoAnimationsStateJumpLoadChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPLOADCHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 227: {
                ARCommandJumpingSumoAudioSettingsStateMasterVolumeChangedListener listener = _JumpingSumoAudioSettingsStateMasterVolumeChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoAudioSettingsStateMasterVolumeChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 228: {
                ARCommandJumpingSumoAudioSettingsStateThemeChangedListener listener = _JumpingSumoAudioSettingsStateThemeChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoAudioSettingsStateThemeChangedUpdate(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGSSTATE_THEMECHANGED_THEME_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 236: {
                ARCommandJumpingSumoDebugUserScriptStateUserScriptParsedListener listener = _JumpingSumoDebugUserScriptStateUserScriptParsedListener;
                if (listener == null) break;
                listener.onJumpingSumoDebugUserScriptStateUserScriptParsedUpdate((Byte) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 239: {
                ARCommandJumpingSumoMediaRecordStatePictureStateChangedListener listener = _JumpingSumoMediaRecordStatePictureStateChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoMediaRecordStatePictureStateChangedUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 240: {
                ARCommandJumpingSumoMediaRecordStateVideoStateChangedListener listener = _JumpingSumoMediaRecordStateVideoStateChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoMediaRecordStateVideoStateChangedUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]), (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 242: {
                ARCommandJumpingSumoMediaStreamingStateVideoEnableChangedListener listener = _JumpingSumoMediaStreamingStateVideoEnableChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoMediaStreamingStateVideoEnableChangedUpdate(ARCOMMANDS_JUMPINGSUMO_MEDIASTREAMINGSTATE_VIDEOENABLECHANGED_ENABLED_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 244: {
                ARCommandJumpingSumoNetworkSettingsStateWifiSelectionChangedListener listener = _JumpingSumoNetworkSettingsStateWifiSelectionChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoNetworkSettingsStateWifiSelectionChangedUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM.getFromValue((Integer) a[0]), ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM.getFromValue((Integer) a[1]), (Byte) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 246: {
                ARCommandJumpingSumoNetworkStateAllWifiAuthChannelChangedListener listener = _JumpingSumoNetworkStateAllWifiAuthChannelChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoNetworkStateAllWifiAuthChannelChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 247: {
                ARCommandJumpingSumoNetworkStateAllWifiScanChangedListener listener = _JumpingSumoNetworkStateAllWifiScanChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoNetworkStateAllWifiScanChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 248: {
                ARCommandJumpingSumoNetworkStateLinkQualityChangedListener listener = _JumpingSumoNetworkStateLinkQualityChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoNetworkStateLinkQualityChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 249: {
                ARCommandJumpingSumoNetworkStateWifiAuthChannelListChangedListener listener = _JumpingSumoNetworkStateWifiAuthChannelListChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoNetworkStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue((Integer) a[0]), (Byte) a[1], (Byte) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 250: {
                ARCommandJumpingSumoNetworkStateWifiScanListChangedListener listener = _JumpingSumoNetworkStateWifiScanListChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoNetworkStateWifiScanListChangedUpdate((String) a[0], (Short) a[1], ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM.getFromValue((Integer) a[2]), (Byte) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 256: {
                ARCommandJumpingSumoPilotingStateAlertStateChangedListener listener = _JumpingSumoPilotingStateAlertStateChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoPilotingStateAlertStateChangedUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 257: {
                ARCommandJumpingSumoPilotingStatePostureChangedListener listener = _JumpingSumoPilotingStatePostureChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoPilotingStatePostureChangedUpdate(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_POSTURECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 262: {
                ARCommandJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener listener = _JumpingSumoRoadPlanStateAllScriptsMetadataChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoRoadPlanStateAllScriptsMetadataChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 263: {
                ARCommandJumpingSumoRoadPlanStatePlayScriptChangedListener listener = _JumpingSumoRoadPlanStatePlayScriptChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoRoadPlanStatePlayScriptChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 264: {
                ARCommandJumpingSumoRoadPlanStateScriptDeleteChangedListener listener = _JumpingSumoRoadPlanStateScriptDeleteChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoRoadPlanStateScriptDeleteChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTDELETECHANGED_RESULTCODE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 265: {
                ARCommandJumpingSumoRoadPlanStateScriptMetadataListChangedListener listener = _JumpingSumoRoadPlanStateScriptMetadataListChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoRoadPlanStateScriptMetadataListChangedUpdate((String) a[0], (Byte) a[1], (String) a[2], (String) a[3], (Long) a[4]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 266: {
                ARCommandJumpingSumoRoadPlanStateScriptUploadChangedListener listener = _JumpingSumoRoadPlanStateScriptUploadChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoRoadPlanStateScriptUploadChangedUpdate(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTUPLOADCHANGED_RESULTCODE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 267: {
                ARCommandJumpingSumoSettingsStateProductGPSVersionChangedListener listener = _JumpingSumoSettingsStateProductGPSVersionChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoSettingsStateProductGPSVersionChangedUpdate((String) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 269: {
                ARCommandJumpingSumoSpeedSettingsStateOutdoorChangedListener listener = _JumpingSumoSpeedSettingsStateOutdoorChangedListener;
                if (listener == null) break;
                listener.onJumpingSumoSpeedSettingsStateOutdoorChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 270: {
                ARCommandMapperApplicationButtonEventListener listener = _MapperApplicationButtonEventListener;
                if (listener == null) break;
                listener.onMapperApplicationButtonEventUpdate(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 271: {
                ARCommandMapperAxisMappingItemListener listener = _MapperAxisMappingItemListener;
                if (listener == null) break;
                listener.onMapperAxisMappingItemUpdate((Integer) a[0], (Short) a[1], ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM.getFromValue((Integer) a[2]), (Integer) a[3], (Integer) a[4]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 272: {
                ARCommandMapperButtonMappingItemListener listener = _MapperButtonMappingItemListener;
                if (listener == null) break;
                listener.onMapperButtonMappingItemUpdate((Integer) a[0], (Short) a[1], ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM.getFromValue((Integer) a[2]), (Integer) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 273: {
                ARCommandMapperExpoMapItemListener listener = _MapperExpoMapItemListener;
                if (listener == null) break;
                listener.onMapperExpoMapItemUpdate((Integer) a[0], (Short) a[1], (Integer) a[2], ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM.getFromValue((Integer) a[3]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 275: {
                ARCommandMapperGrabAxisEventListener listener = _MapperGrabAxisEventListener;
                if (listener == null) break;
                listener.onMapperGrabAxisEventUpdate((Integer) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 276: {
                ARCommandMapperGrabButtonEventListener listener = _MapperGrabButtonEventListener;
                if (listener == null) break;
                listener.onMapperGrabButtonEventUpdate((Integer) a[0], (Integer) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 277: {
                ARCommandMapperGrabStateListener listener = _MapperGrabStateListener;
                if (listener == null) break;
                listener.onMapperGrabStateUpdate((Integer) a[0], (Integer) a[1], (Integer) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 287: {
                ARCommandMiniDroneFloodControlStateFloodControlChangedListener listener = _MiniDroneFloodControlStateFloodControlChangedListener;
                if (listener == null) break;
                listener.onMiniDroneFloodControlStateFloodControlChangedUpdate((Short) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 289: {
                ARCommandMiniDroneMediaRecordStatePictureStateChangedListener listener = _MiniDroneMediaRecordStatePictureStateChangedListener;
                if (listener == null) break;
                listener.onMiniDroneMediaRecordStatePictureStateChangedUpdate((Byte) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 297: {
                ARCommandMiniDronePilotingSettingsStateMaxAltitudeChangedListener listener = _MiniDronePilotingSettingsStateMaxAltitudeChangedListener;
                if (listener == null) break;
                listener.onMiniDronePilotingSettingsStateMaxAltitudeChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 298: {
                ARCommandMiniDronePilotingSettingsStateMaxTiltChangedListener listener = _MiniDronePilotingSettingsStateMaxTiltChangedListener;
                if (listener == null) break;
                listener.onMiniDronePilotingSettingsStateMaxTiltChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 299: {
                ARCommandMiniDronePilotingStateAlertStateChangedListener listener = _MiniDronePilotingStateAlertStateChangedListener;
                if (listener == null) break;
                listener.onMiniDronePilotingStateAlertStateChangedUpdate(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 300: {
                ARCommandMiniDronePilotingStateAutoTakeOffModeChangedListener listener = _MiniDronePilotingStateAutoTakeOffModeChangedListener;
                if (listener == null) break;
                listener.onMiniDronePilotingStateAutoTakeOffModeChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 301: {
                ARCommandMiniDronePilotingStateFlatTrimChangedListener listener = _MiniDronePilotingStateFlatTrimChangedListener;
                if (listener == null) break;
                listener.onMiniDronePilotingStateFlatTrimChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 302: {
                ARCommandMiniDronePilotingStateFlyingStateChangedListener listener = _MiniDronePilotingStateFlyingStateChangedListener;
                if (listener == null) break;
                listener.onMiniDronePilotingStateFlyingStateChangedUpdate(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 305: {
                ARCommandMiniDroneSettingsStateCutOutModeChangedListener listener = _MiniDroneSettingsStateCutOutModeChangedListener;
                if (listener == null) break;
                listener.onMiniDroneSettingsStateCutOutModeChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 306: {
                ARCommandMiniDroneSettingsStateProductInertialVersionChangedListener listener = _MiniDroneSettingsStateProductInertialVersionChangedListener;
                if (listener == null) break;
                listener.onMiniDroneSettingsStateProductInertialVersionChangedUpdate((String) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 307: {
                ARCommandMiniDroneSettingsStateProductMotorsVersionChangedListener listener = _MiniDroneSettingsStateProductMotorsVersionChangedListener;
                if (listener == null) break;
                listener.onMiniDroneSettingsStateProductMotorsVersionChangedUpdate((Byte) a[0], (String) a[1], (String) a[2], (String) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 310: {
                ARCommandMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener listener = _MiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener;
                if (listener == null) break;
                listener.onMiniDroneSpeedSettingsStateMaxRotationSpeedChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 311: {
                ARCommandMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener listener = _MiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener;
                if (listener == null) break;
                listener.onMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 312: {
                ARCommandMiniDroneSpeedSettingsStateWheelsChangedListener listener = _MiniDroneSpeedSettingsStateWheelsChangedListener;
                if (listener == null) break;
                listener.onMiniDroneSpeedSettingsStateWheelsChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 315: {
                ARCommandRcCalibrationStateListener listener = _RcCalibrationStateListener;
                if (listener == null) break;
                listener.onRcCalibrationStateUpdate((Integer) a[0], ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM.getFromValue((Integer) a[1]), ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue((Integer) a[2]), (Integer) a[3], (Byte) a[4]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 316: {
                ARCommandRcChannelActionItemListener listener = _RcChannelActionItemListener;
                if (listener == null) break;
                listener.onRcChannelActionItemUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue((Integer) a[0]), (Integer) a[1], (Integer) a[2], (Byte) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 317: {
                ARCommandRcChannelValueListener listener = _RcChannelValueListener;
                if (listener == null) break;
                listener.onRcChannelValueUpdate(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM.getFromValue((Integer) a[0]), (Short) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 318: {
                ARCommandRcChannelsMonitorStateListener listener = _RcChannelsMonitorStateListener;
                if (listener == null) break;
                listener.onRcChannelsMonitorStateUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 322: {
                ARCommandRcReceiverStateListener listener = _RcReceiverStateListener;
                if (listener == null) break;
                listener.onRcReceiverStateUpdate(ARCOMMANDS_RC_RECEIVER_STATE_ENUM.getFromValue((Integer) a[0]), (String) a[1], (Byte) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 327: {
                ARCommandSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener listener = _SkyControllerAccessPointSettingsStateAccessPointChannelChangedListener;
                if (listener == null) break;
                listener.onSkyControllerAccessPointSettingsStateAccessPointChannelChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 328: {
                ARCommandSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener listener = _SkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener;
                if (listener == null) break;
                listener.onSkyControllerAccessPointSettingsStateAccessPointSSIDChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 329: {
                ARCommandSkyControllerAccessPointSettingsStateWifiSelectionChangedListener listener = _SkyControllerAccessPointSettingsStateWifiSelectionChangedListener;
                if (listener == null) break;
                listener.onSkyControllerAccessPointSettingsStateWifiSelectionChangedUpdate((Integer) a[0], (Byte) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 333: {
                ARCommandSkyControllerAxisFiltersStateCurrentAxisFiltersListener listener = _SkyControllerAxisFiltersStateCurrentAxisFiltersListener;
                if (listener == null) break;
                listener.onSkyControllerAxisFiltersStateCurrentAxisFiltersUpdate((Integer) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 336: {
                ARCommandSkyControllerAxisMappingsStateCurrentAxisMappingsListener listener = _SkyControllerAxisMappingsStateCurrentAxisMappingsListener;
                if (listener == null) break;
                listener.onSkyControllerAxisMappingsStateCurrentAxisMappingsUpdate((Integer) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 337: {
                ARCommandSkyControllerButtonEventsSettingsListener listener = _SkyControllerButtonEventsSettingsListener;
                if (listener == null) break;
                listener.onSkyControllerButtonEventsSettingsUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 340: {
                ARCommandSkyControllerButtonMappingsStateCurrentButtonMappingsListener listener = _SkyControllerButtonMappingsStateCurrentButtonMappingsListener;
                if (listener == null) break;
                listener.onSkyControllerButtonMappingsStateCurrentButtonMappingsUpdate((Integer) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 344: {
                ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateListener listener = _SkyControllerCalibrationStateMagnetoCalibrationStateListener;
                if (listener == null) break;
                listener.onSkyControllerCalibrationStateMagnetoCalibrationStateUpdate(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM.getFromValue((Integer) a[0]), (Byte) a[1], (Byte) a[2], (Byte) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 345: {
                ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener listener = _SkyControllerCalibrationStateMagnetoCalibrationStateV2Listener;
                if (listener == null) break;
                listener.onSkyControllerCalibrationStateMagnetoCalibrationStateV2Update(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 348: {
                ARCommandSkyControllerCoPilotingStatePilotingSourceListener listener = _SkyControllerCoPilotingStatePilotingSourceListener;
                if (listener == null) break;
                listener.onSkyControllerCoPilotingStatePilotingSourceUpdate((Integer) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 350: {
                ARCommandSkyControllerCommonStateAllStatesChangedListener listener = _SkyControllerCommonStateAllStatesChangedListener;
                if (listener == null) break;
                listener.onSkyControllerCommonStateAllStatesChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 353: {
                ARCommandSkyControllerDeviceStateConnexionChangedListener listener = _SkyControllerDeviceStateConnexionChangedListener;
                if (listener == null) break;
                listener.onSkyControllerDeviceStateConnexionChangedUpdate(ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM.getFromValue((Integer) a[0]), (String) a[1], (Short) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 354: {
                ARCommandSkyControllerGamepadInfosStateGamepadControlListener listener = _SkyControllerGamepadInfosStateGamepadControlListener;
                if (listener == null) break;
                listener.onSkyControllerGamepadInfosStateGamepadControlUpdate(ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM.getFromValue((Integer) a[0]), (Integer) a[1], (String) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 356: {
                ARCommandSkyControllerSettingsStateAllSettingsChangedListener listener = _SkyControllerSettingsStateAllSettingsChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSettingsStateAllSettingsChangedUpdate();
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 357: {
                ARCommandSkyControllerSettingsStateProductSerialChangedListener listener = _SkyControllerSettingsStateProductSerialChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSettingsStateProductSerialChangedUpdate((String) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 358: {
                ARCommandSkyControllerSettingsStateProductVariantChangedListener listener = _SkyControllerSettingsStateProductVariantChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSettingsStateProductVariantChangedUpdate(ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM.getFromValue((Integer) a[0]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 359: {
                ARCommandSkyControllerSettingsStateProductVersionChangedListener listener = _SkyControllerSettingsStateProductVersionChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSettingsStateProductVersionChangedUpdate((String) a[0], (String) a[1]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 360: {
                ARCommandSkyControllerSkyControllerStateAttitudeChangedListener listener = _SkyControllerSkyControllerStateAttitudeChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSkyControllerStateAttitudeChangedUpdate((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 361: {
                ARCommandSkyControllerSkyControllerStateBatteryChangedListener listener = _SkyControllerSkyControllerStateBatteryChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSkyControllerStateBatteryChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 362: {
                ARCommandSkyControllerSkyControllerStateGpsFixChangedListener listener = _SkyControllerSkyControllerStateGpsFixChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSkyControllerStateGpsFixChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 363: {
                ARCommandSkyControllerSkyControllerStateGpsPositionChangedListener listener = _SkyControllerSkyControllerStateGpsPositionChangedListener;
                if (listener == null) break;
                listener.onSkyControllerSkyControllerStateGpsPositionChangedUpdate((Double) a[0], (Double) a[1], (Float) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 368: {
                ARCommandSkyControllerWifiStateConnexionChangedListener listener = _SkyControllerWifiStateConnexionChangedListener;
                if (listener == null) break;
                listener.onSkyControllerWifiStateConnexionChangedUpdate((String) a[0], ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM.getFromValue((Integer) a[1]));
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 369: {
                ARCommandSkyControllerWifiStateWifiAuthChannelListChangedListener listener = _SkyControllerWifiStateWifiAuthChannelListChangedListener;
                if (listener == null) break;
                listener.onSkyControllerWifiStateWifiAuthChannelListChangedUpdate(ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM.getFromValue((Integer) a[0]), (Byte) a[1], (Byte) a[2]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 370: {
                ARCommandSkyControllerWifiStateWifiListListener listener = _SkyControllerWifiStateWifiListListener;
                if (listener == null) break;
                listener.onSkyControllerWifiStateWifiListUpdate((String) a[0], (String) a[1], (Byte) a[2], (Byte) a[3], (Integer) a[4]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            case 371: {
                ARCommandSkyControllerWifiStateWifiSignalChangedListener listener = _SkyControllerWifiStateWifiSignalChangedListener;
                if (listener == null) break;
                listener.onSkyControllerWifiStateWifiSignalChangedUpdate((Byte) a[0]);
                return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK;
            }
            default:
                break;
        }
        return ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_ERROR_NO_CALLBACK;
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3AnimationsFlip(ARCOMMANDS_ARDRONE3_ANIMATIONS_FLIP_DIRECTION_ENUM direction) {
        return encode(0, direction == null ? null : direction.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3AntiflickeringSetMode(ARCOMMANDS_ARDRONE3_ANTIFLICKERING_SETMODE_MODE_ENUM mode) {
        return encode(1, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3AntiflickeringStateModeChanged(int mode) {
        return encode(2, mode);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3CameraOrientation(byte tilt, byte pan) {
        return encode(3, tilt, pan);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3CameraStateDefaultCameraOrientation(byte tilt, byte pan) {
        return encode(4, tilt, pan);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3CameraStateOrientation(byte tilt, byte pan) {
        return encode(5, tilt, pan);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3DebugVideoEnableWobbleCancellation(byte enable) {
        return encode(6, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3DebugVideoManualWhiteBalance() {
        return encode(7);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3DebugVideoSyncAnglesGyros(float anglesDelay_s, float gyrosDelay_s) {
        return encode(8, anglesDelay_s, gyrosDelay_s);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsHomeType(ARCOMMANDS_ARDRONE3_GPSSETTINGS_HOMETYPE_TYPE_ENUM type) {
        return encode(9, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsReturnHomeDelay(short delay) {
        return encode(10, delay);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsSendControllerGPS(double latitude, double longitude, double altitude, double horizontal_accuracy, double vertical_accuracy) {
        return encode(11, latitude, longitude, altitude, horizontal_accuracy, vertical_accuracy);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsStateGPSFixStateChanged(byte fixed) {
        return encode(12, fixed);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsStateGeofenceCenterChanged(double latitude, double longitude) {
        return encode(13, latitude, longitude);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsStateHomeChanged(double latitude, double longitude, double altitude) {
        return encode(14, latitude, longitude, altitude);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsStateHomeTypeChanged(ARCOMMANDS_ARDRONE3_GPSSETTINGSSTATE_HOMETYPECHANGED_TYPE_ENUM type) {
        return encode(15, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSSettingsStateReturnHomeDelayChanged(short delay) {
        return encode(16, delay);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSStateHomeTypeChosenChanged(ARCOMMANDS_ARDRONE3_GPSSTATE_HOMETYPECHOSENCHANGED_TYPE_ENUM type) {
        return encode(17, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3GPSStateNumberOfSatelliteChanged(byte number_of_satellite) {
        return encode(18, number_of_satellite);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordEventPictureEventChanged(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_EVENT_ENUM event, ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_PICTUREEVENTCHANGED_ERROR_ENUM error) {
        return encode(19, event == null ? null : event.getValue(), error == null ? null : error.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordEventVideoEventChanged(ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_EVENT_ENUM event, ARCOMMANDS_ARDRONE3_MEDIARECORDEVENT_VIDEOEVENTCHANGED_ERROR_ENUM error) {
        return encode(20, event == null ? null : event.getValue(), error == null ? null : error.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordPicture(byte mass_storage_id) {
        return encode(21, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordPictureV2() {
        return encode(22);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordStatePictureStateChanged(byte state, byte mass_storage_id) {
        return encode(23, state, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordStatePictureStateChangedV2(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_STATE_ENUM state, ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_PICTURESTATECHANGEDV2_ERROR_ENUM error) {
        return encode(24, state == null ? null : state.getValue(), error == null ? null : error.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordStateVideoStateChanged(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM state, byte mass_storage_id) {
        return encode(25, state == null ? null : state.getValue(), mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordStateVideoStateChangedV2(ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_STATE_ENUM state, ARCOMMANDS_ARDRONE3_MEDIARECORDSTATE_VIDEOSTATECHANGEDV2_ERROR_ENUM error) {
        return encode(26, state == null ? null : state.getValue(), error == null ? null : error.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordVideo(ARCOMMANDS_ARDRONE3_MEDIARECORD_VIDEO_RECORD_ENUM record, byte mass_storage_id) {
        return encode(27, record == null ? null : record.getValue(), mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaRecordVideoV2(byte record) {
        return encode(28, record);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaStreamingStateVideoStreamModeChanged(int mode) {
        return encode(29, mode);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaStreamingVideoEnable(byte enable) {
        return encode(30, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3MediaStreamingVideoStreamMode(ARCOMMANDS_ARDRONE3_MEDIASTREAMING_VIDEOSTREAMMODE_MODE_ENUM mode) {
        return encode(31, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkSettingsStateWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_TYPE_ENUM type, String key, ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISECURITY_KEYTYPE_ENUM key_type) {
        return encode(32, type == null ? null : type.getValue(), key, key_type == null ? null : key_type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkSettingsStateWifiSelectionChanged(ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM type, ARCOMMANDS_ARDRONE3_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM band, byte channel) {
        return encode(33, type == null ? null : type.getValue(), band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkSettingsWifiSecurity(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISECURITY_TYPE_ENUM type, String key) {
        return encode(34, type == null ? null : type.getValue(), key);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkSettingsWifiSelection(ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_ARDRONE3_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel) {
        return encode(35, type == null ? null : type.getValue(), band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkStateAllWifiAuthChannelChanged() {
        return encode(36);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkStateAllWifiScanChanged() {
        return encode(37);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkStateWifiAuthChannelListChanged(ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out) {
        return encode(38, band == null ? null : band.getValue(), channel, in_or_out);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkStateWifiScanListChanged(String ssid, short rssi, ARCOMMANDS_ARDRONE3_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM band, byte channel) {
        return encode(39, ssid, rssi, band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkWifiAuthChannel() {
        return encode(40);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3NetworkWifiScan(ARCOMMANDS_ARDRONE3_NETWORK_WIFISCAN_BAND_ENUM band) {
        return encode(41, band == null ? null : band.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsAutoWhiteBalanceSelection(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_AUTOWHITEBALANCESELECTION_TYPE_ENUM type) {
        return encode(42, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsExpositionSelection(float value) {
        return encode(43, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsPictureFormatSelection(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_PICTUREFORMATSELECTION_TYPE_ENUM type) {
        return encode(44, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsSaturationSelection(float value) {
        return encode(45, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateAutoWhiteBalanceChanged(int type) {
        return encode(46, type);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateExpositionChanged(float value, float min, float max) {
        return encode(47, value, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStatePictureFormatChanged(int type) {
        return encode(48, type);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateSaturationChanged(float value, float min, float max) {
        return encode(49, value, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateTimelapseChanged(byte enabled, float interval, float min_interval, float max_interval) {
        return encode(50, enabled, interval, min_interval, max_interval);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateVideoAutorecordChanged(byte enabled, byte mass_storage_id) {
        return encode(51, enabled, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateVideoFramerateChanged(int framerate) {
        return encode(52, framerate);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateVideoRecordingModeChanged(int mode) {
        return encode(53, mode);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateVideoResolutionsChanged(int type) {
        return encode(54, type);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsStateVideoStabilizationModeChanged(ARCOMMANDS_ARDRONE3_PICTURESETTINGSSTATE_VIDEOSTABILIZATIONMODECHANGED_MODE_ENUM mode) {
        return encode(55, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsTimelapseSelection(byte enabled, float interval) {
        return encode(56, enabled, interval);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsVideoAutorecordSelection(byte enabled, byte mass_storage_id) {
        return encode(57, enabled, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsVideoFramerate(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOFRAMERATE_FRAMERATE_ENUM framerate) {
        return encode(58, framerate == null ? null : framerate.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsVideoRecordingMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORECORDINGMODE_MODE_ENUM mode) {
        return encode(59, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsVideoResolutions(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEORESOLUTIONS_TYPE_ENUM type) {
        return encode(60, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PictureSettingsVideoStabilizationMode(ARCOMMANDS_ARDRONE3_PICTURESETTINGS_VIDEOSTABILIZATIONMODE_MODE_ENUM mode) {
        return encode(61, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingCancelMoveTo() {
        return encode(62);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingCircle(ARCOMMANDS_ARDRONE3_PILOTING_CIRCLE_DIRECTION_ENUM direction) {
        return encode(63, direction == null ? null : direction.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingEmergency() {
        return encode(64);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingFlatTrim() {
        return encode(65);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingLanding() {
        return encode(66);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingMoveTo(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTING_MOVETO_ORIENTATION_MODE_ENUM orientation_mode, float heading) {
        return encode(67, latitude, longitude, altitude, orientation_mode == null ? null : orientation_mode.getValue(), heading);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingNavigateHome(byte start) {
        return encode(68, start);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingPCMD(byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi) {
        return encode(69, flag, roll, pitch, yaw, gaz, psi);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsAbsolutControl(byte on) {
        return encode(70, on);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsBankedTurn(byte value) {
        return encode(71, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsCirclingAltitude(short value) {
        return encode(72, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsCirclingDirection(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_CIRCLINGDIRECTION_VALUE_ENUM value) {
        return encode(73, value == null ? null : value.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsCirclingRadius(short value) {
        return encode(74, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsMaxAltitude(float current) {
        return encode(75, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsMaxDistance(float value) {
        return encode(76, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsMaxTilt(float current) {
        return encode(77, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsMinAltitude(float current) {
        return encode(78, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsNoFlyOverMaxDistance(byte should_not_fly_over) {
        return encode(79, should_not_fly_over);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsPitchMode(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGS_PITCHMODE_VALUE_ENUM value) {
        return encode(80, value == null ? null : value.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsSetMotionDetectionMode(byte enable) {
        return encode(81, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateAbsolutControlChanged(byte on) {
        return encode(82, on);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateBankedTurnChanged(byte state) {
        return encode(83, state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateCirclingAltitudeChanged(short current, short min, short max) {
        return encode(84, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateCirclingDirectionChanged(ARCOMMANDS_ARDRONE3_PILOTINGSETTINGSSTATE_CIRCLINGDIRECTIONCHANGED_VALUE_ENUM value) {
        return encode(85, value == null ? null : value.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateCirclingRadiusChanged(short current, short min, short max) {
        return encode(86, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateMaxAltitudeChanged(float current, float min, float max) {
        return encode(87, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateMaxDistanceChanged(float current, float min, float max) {
        return encode(88, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateMaxTiltChanged(float current, float min, float max) {
        return encode(89, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateMinAltitudeChanged(float current, float min, float max) {
        return encode(90, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateMotionDetection(byte enabled) {
        return encode(91, enabled);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChanged(byte should_not_fly_over) {
        return encode(92, should_not_fly_over);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingSettingsStatePitchModeChanged(int value) {
        return encode(93, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStartPilotedPOI(double latitude, double longitude, double altitude) {
        return encode(94, latitude, longitude, altitude);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateAlertStateChanged(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state) {
        return encode(95, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateAltitudeChanged(double altitude) {
        return encode(96, altitude);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateAttitudeChanged(float roll, float pitch, float yaw) {
        return encode(97, roll, pitch, yaw);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateFlatTrimChanged() {
        return encode(98);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateFlyingStateChanged(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state) {
        return encode(99, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateGpsLocationChanged(double latitude, double longitude, double altitude) {
        return encode(100, latitude, longitude, altitude);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateLandingStateChanged(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_LANDINGSTATECHANGED_STATE_ENUM state) {
        return encode(101, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateMotionState(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOTIONSTATE_STATE_ENUM state) {
        return encode(102, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateMoveToChanged(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTINGSTATE_MOVETOCHANGED_STATUS_ENUM status) {
        return encode(103, latitude, longitude, altitude, status == null ? null : status.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateNavigateHomeStateChanged(ARCOMMANDS_ARDRONE3_PILOTINGSTATE_NAVIGATEHOMESTATECHANGED_STATE_ENUM state) {
        return encode(104, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStatePilotedPOI(double latitude, double longitude, double altitude, ARCOMMANDS_ARDRONE3_PILOTINGSTATE_PILOTEDPOI_STATUS_ENUM status) {
        return encode(105, latitude, longitude, altitude, status == null ? null : status.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStatePositionChanged(double latitude, double longitude, double altitude) {
        return encode(106, latitude, longitude, altitude);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStateSpeedChanged(float speed_x, float speed_y, float speed_z) {
        return encode(107, speed_x, speed_y, speed_z);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingStopPilotedPOI() {
        return encode(108);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingTakeOff() {
        return encode(109);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3PilotingUserTakeOff(byte state) {
        return encode(110, state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateCPUID(String id) {
        return encode(111, id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateMotorErrorLastErrorChanged(int motor_error) {
        return encode(112, motor_error);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateMotorErrorStateChanged(byte motor_ids, ARCOMMANDS_ARDRONE3_SETTINGSSTATE_MOTORERRORSTATECHANGED_MOTORERROR_ENUM motor_error) {
        return encode(113, motor_ids, motor_error == null ? null : motor_error.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateMotorFlightsStatusChanged(short nb_flights, short last_flight_duration, int total_flight_duration) {
        return encode(114, nb_flights, last_flight_duration, total_flight_duration);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateMotorSoftwareVersionChanged(String version) {
        return encode(115, version);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateProductGPSVersionChanged(String software, String hardware) {
        return encode(116, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SettingsStateProductMotorVersionListChanged(byte motor_number, String motor_type, String software, String hardware) {
        return encode(117, motor_number, motor_type, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SoundStartAlertSound() {
        return encode(118);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SoundStateAlertSound(ARCOMMANDS_ARDRONE3_SOUNDSTATE_ALERTSOUND_STATE_ENUM state) {
        return encode(119, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SoundStopAlertSound() {
        return encode(120);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsHullProtection(byte present) {
        return encode(121, present);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsMaxPitchRollRotationSpeed(float current) {
        return encode(122, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsMaxRotationSpeed(float current) {
        return encode(123, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsMaxVerticalSpeed(float current) {
        return encode(124, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsOutdoor(byte outdoor) {
        return encode(125, outdoor);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsStateHullProtectionChanged(byte present) {
        return encode(126, present);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChanged(float current, float min, float max) {
        return encode(127, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsStateMaxRotationSpeedChanged(float current, float min, float max) {
        return encode(128, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsStateMaxVerticalSpeedChanged(float current, float min, float max) {
        return encode(129, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setARDrone3SpeedSettingsStateOutdoorChanged(byte outdoor) {
        return encode(130, outdoor);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationAvailability(int values) {
        return encode(131, values);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationCancel() {
        return encode(132);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationDronieState(ARCOMMANDS_ANIMATION_STATE_ENUM state, float distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM play_mode) {
        return encode(133, state == null ? null : state.getValue(), distance, play_mode == null ? null : play_mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationHorizontalPanoramaState(ARCOMMANDS_ANIMATION_STATE_ENUM state, float rotation_angle) {
        return encode(134, state == null ? null : state.getValue(), rotation_angle);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationHorizontalRevealState(ARCOMMANDS_ANIMATION_STATE_ENUM state, float distance) {
        return encode(135, state == null ? null : state.getValue(), distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationParabolaState(ARCOMMANDS_ANIMATION_STATE_ENUM state, float vertical_distance) {
        return encode(136, state == null ? null : state.getValue(), vertical_distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationSpiralState(ARCOMMANDS_ANIMATION_STATE_ENUM state, float revolution_nb, float vertical_distance) {
        return encode(137, state == null ? null : state.getValue(), revolution_nb, vertical_distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationStartDronie(float distance, ARCOMMANDS_ANIMATION_PLAY_MODE_ENUM play_mode) {
        return encode(138, distance, play_mode == null ? null : play_mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationStartHorizontalPanorama(float rotation_angle) {
        return encode(139, rotation_angle);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationStartHorizontalReveal(float distance) {
        return encode(140, distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationStartParabola(float vertical_distance) {
        return encode(141, vertical_distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationStartSpiral(float revolution_nb, float vertical_distance) {
        return encode(142, revolution_nb, vertical_distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationStartVerticalReveal(float vertical_distance) {
        return encode(143, vertical_distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationState(ARCOMMANDS_ANIMATION_TYPE_ENUM type, byte percent) {
        return encode(144, type == null ? null : type.getValue(), percent);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setAnimationVerticalRevealState(ARCOMMANDS_ANIMATION_STATE_ENUM state, float vertical_distance) {
        return encode(145, state == null ? null : state.getValue(), vertical_distance);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationMagnetoCalibration(byte calibrate) {
        return encode(146, calibrate);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationPitotCalibration(byte calibrate) {
        return encode(147, calibrate);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChanged(ARCOMMANDS_COMMON_CALIBRATIONSTATE_MAGNETOCALIBRATIONAXISTOCALIBRATECHANGED_AXIS_ENUM axis) {
        return encode(148, axis == null ? null : axis.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationStateMagnetoCalibrationRequiredState(byte required) {
        return encode(149, required);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationStateMagnetoCalibrationStartedChanged(byte started) {
        return encode(150, started);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationStateMagnetoCalibrationStateChanged(byte x_axis_calibration, byte y_axis_calibration, byte z_axis_calibration, byte calibration_failed) {
        return encode(151, x_axis_calibration, y_axis_calibration, z_axis_calibration, calibration_failed);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCalibrationStatePitotCalibrationStateChanged(ARCOMMANDS_COMMON_CALIBRATIONSTATE_PITOTCALIBRATIONSTATECHANGED_STATE_ENUM state, byte last_error) {
        return encode(152, state == null ? null : state.getValue(), last_error);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCameraSettingsStateCameraSettingsChanged(float fov, float pan_max, float pan_min, float tilt_max, float tilt_min) {
        return encode(153, fov, pan_max, pan_min, tilt_max, tilt_min);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonAllStates() {
        return encode(154);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonCurrentDate(String date) {
        return encode(155, date);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonCurrentTime(String time) {
        return encode(156, time);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonReboot() {
        return encode(157);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateAllStatesChanged() {
        return encode(158);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateBatteryStateChanged(byte percent) {
        return encode(159, percent);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateCurrentDateChanged(String date) {
        return encode(160, date);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateCurrentTimeChanged(String time) {
        return encode(161, time);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateDeprecatedMassStorageContentChanged(byte mass_storage_id, short nb_photos, short nb_videos, short nb_puds, short nb_crash_logs) {
        return encode(162, mass_storage_id, nb_photos, nb_videos, nb_puds, nb_crash_logs);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateMassStorageInfoRemainingListChanged(int free_space, short rec_time, int photo_remaining) {
        return encode(163, free_space, rec_time, photo_remaining);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateMassStorageInfoStateListChanged(byte mass_storage_id, int size, int used_size, byte plugged, byte full, byte internal) {
        return encode(164, mass_storage_id, size, used_size, plugged, full, internal);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateMassStorageStateListChanged(byte mass_storage_id, String name) {
        return encode(165, mass_storage_id, name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateSensorsStatesListChanged(ARCOMMANDS_COMMON_COMMONSTATE_SENSORSSTATESLISTCHANGED_SENSORNAME_ENUM sensor_name, byte sensor_state) {
        return encode(166, sensor_name == null ? null : sensor_name.getValue(), sensor_state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonCommonStateWifiSignalChanged(short rssi) {
        return encode(167, rssi);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonControllerStateIsPilotingChanged(byte piloting) {
        return encode(168, piloting);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonDebugStatsEventSendPacket(String packet) {
        return encode(169, packet);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonDebugStatsSendPacket(String packet) {
        return encode(170, packet);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonDebugStatsStartSendingPacketFromDrone(byte frequency, byte packetSize, int date) {
        return encode(171, frequency, packetSize, date);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonDebugStatsStopSendingPacketFromDrone() {
        return encode(172);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonFlightPlanEventSpeedBridleEvent() {
        return encode(173);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonFlightPlanSettingsReturnHomeOnDisconnect(byte value) {
        return encode(174, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonFlightPlanSettingsStateReturnHomeOnDisconnectChanged(byte state, byte is_read_only) {
        return encode(175, state, is_read_only);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonFlightPlanStateComponentStateListChanged(ARCOMMANDS_COMMON_FLIGHTPLANSTATE_COMPONENTSTATELISTCHANGED_COMPONENT_ENUM component, byte state) {
        return encode(176, component == null ? null : component.getValue(), state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonFlightPlanStateLockStateChanged(byte lock_state) {
        return encode(177, lock_state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonMavlinkPause() {
        return encode(178);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonMavlinkStart(String filepath, ARCOMMANDS_COMMON_MAVLINK_START_TYPE_ENUM type) {
        return encode(179, filepath, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonMavlinkStateMavlinkFilePlayingStateChanged(ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_STATE_ENUM state, String filepath, ARCOMMANDS_COMMON_MAVLINKSTATE_MAVLINKFILEPLAYINGSTATECHANGED_TYPE_ENUM type) {
        return encode(180, state == null ? null : state.getValue(), filepath, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonMavlinkStop() {
        return encode(181);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonNetworkDisconnect() {
        return encode(182);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonNetworkEventDisconnection(ARCOMMANDS_COMMON_NETWORKEVENT_DISCONNECTION_CAUSE_ENUM cause) {
        return encode(183, cause == null ? null : cause.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonOverHeatStateOverHeatChanged() {
        return encode(184);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonOverHeatStateOverHeatRegulationChanged(byte regulationType) {
        return encode(185, regulationType);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonOverHeatSwitchOff() {
        return encode(186);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonOverHeatVentilate() {
        return encode(187);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonRunStateRunIdChanged(String run_id) {
        return encode(188, run_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsAllSettings() {
        return encode(189);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsAutoCountry(byte automatic) {
        return encode(190, automatic);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsCountry(String code) {
        return encode(191, code);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsProductName(String name) {
        return encode(192, name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsReset() {
        return encode(193);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateAllSettingsChanged() {
        return encode(194);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateAutoCountryChanged(byte automatic) {
        return encode(195, automatic);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateCountryChanged(String country) {
        return encode(196, country);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateProductNameChanged(String name) {
        return encode(197, name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateProductSerialHighChanged(String high) {
        return encode(198, high);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateProductSerialLowChanged(String low) {
        return encode(199, low);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateProductVersionChanged(String software, String hardware) {
        return encode(200, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonSettingsStateResetChanged() {
        return encode(201);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonWifiSettingsOutdoorSetting(byte outdoor) {
        return encode(202, outdoor);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setCommonWifiSettingsStateOutdoorSettingsChanged(byte outdoor) {
        return encode(203, outdoor);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setControllerInfoBarometer(float pressure, long timestamp) {
        return encode(204, pressure, timestamp);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setControllerInfoGps(double latitude, double longitude, float altitude, float north_speed, float east_speed, float down_speed, float horizontal_accuracy, float vertical_accuracy, int heading, float accuracy, int source, long timestamp) {
        return encode(205, latitude, longitude, altitude, north_speed, east_speed, down_speed, horizontal_accuracy, vertical_accuracy, heading, accuracy, source, timestamp);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setDroneManagerAuthenticationFailed(String serial, short model, String name) {
        return encode(206, serial, model, name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setDroneManagerConnect(String serial, String key) {
        return encode(207, serial, key);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setDroneManagerConnectionState(ARCOMMANDS_DRONE_MANAGER_CONNECTION_STATE_ENUM state, String serial, short model, String name) {
        return encode(208, state == null ? null : state.getValue(), serial, model, name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setDroneManagerDiscoverDrones() {
        return encode(209);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setDroneManagerDroneListItem(String serial, short model, String name, byte connection_order, byte active, byte visible, ARCOMMANDS_DRONE_MANAGER_SECURITY_ENUM security, byte has_saved_key, byte rssi) {
        return encode(210, serial, model, name, connection_order, active, visible, security == null ? null : security.getValue(), has_saved_key, rssi);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setDroneManagerForget(String serial) {
        return encode(211, serial);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeModeInfo(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode, int missing_requirements, int improvements) {
        return encode(212, mode == null ? null : mode.getValue(), missing_requirements, improvements);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeStart(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode) {
        return encode(213, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeState(ARCOMMANDS_FOLLOW_ME_MODE_ENUM mode) {
        return encode(214, mode == null ? null : mode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeStop() {
        return encode(215);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeTargetFramingPosition(int horizontal, int vertical) {
        return encode(216, horizontal, vertical);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeTargetImageDetection(float target_azimuth, float target_elevation, float change_of_scale, byte confidence_index, byte is_new_selection, long timestamp) {
        return encode(217, target_azimuth, target_elevation, change_of_scale, confidence_index, is_new_selection, timestamp);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeTargetImageDetectionState(ARCOMMANDS_FOLLOW_ME_IMAGE_DETECTION_STATUS_ENUM state) {
        return encode(218, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setFollowMeTargetTrajectory(double latitude, double longitude, float altitude, float north_speed, float east_speed, float down_speed) {
        return encode(219, latitude, longitude, altitude, north_speed, east_speed, down_speed);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAnimationsJump(ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_JUMP_TYPE_ENUM type) {
        return encode(220, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAnimationsJumpCancel() {
        return encode(221);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAnimationsJumpLoad() {
        return encode(222);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAnimationsJumpStop() {
        return encode(223);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAnimationsSimpleAnimation(ARCOMMANDS_JUMPINGSUMO_ANIMATIONS_SIMPLEANIMATION_ID_ENUM id) {
        return encode(224, id == null ? null : id.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAnimationsStateJumpLoadChanged(ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPLOADCHANGED_STATE_ENUM state) {
        return encode(225, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAudioSettingsMasterVolume(byte volume) {
        return encode(226, volume);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAudioSettingsStateMasterVolumeChanged(byte volume) {
        return encode(227, volume);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAudioSettingsStateThemeChanged(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGSSTATE_THEMECHANGED_THEME_ENUM theme) {
        return encode(228, theme == null ? null : theme.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoAudioSettingsTheme(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM theme) {
        return encode(229, theme == null ? null : theme.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugAnimationAddCapOffset(float offset) {
        return encode(230, offset);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugAnimationPlayAnimation(ARCOMMANDS_JUMPINGSUMODEBUG_ANIMATION_PLAYANIMATION_ID_ENUM id) {
        return encode(231, id == null ? null : id.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugAudioPlaySoundWithName(String filename) {
        return encode(232, filename);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugJumpSetCameraOrientation(byte speedIncrement) {
        return encode(233, speedIncrement);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugJumpSetJumpMotor(byte speed) {
        return encode(234, speed);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugMiscDebugEvent() {
        return encode(235);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugUserScriptStateUserScriptParsed(byte success, String message) {
        return encode(236, success, message);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoDebugUserScriptUserScriptUploaded() {
        return encode(237);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoMediaRecordPicture(byte mass_storage_id) {
        return encode(238, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoMediaRecordStatePictureStateChanged(byte state, byte mass_storage_id) {
        return encode(239, state, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoMediaRecordStateVideoStateChanged(ARCOMMANDS_JUMPINGSUMO_MEDIARECORDSTATE_VIDEOSTATECHANGED_STATE_ENUM state, byte mass_storage_id) {
        return encode(240, state == null ? null : state.getValue(), mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoMediaRecordVideo(ARCOMMANDS_JUMPINGSUMO_MEDIARECORD_VIDEO_RECORD_ENUM record, byte mass_storage_id) {
        return encode(241, record == null ? null : record.getValue(), mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoMediaStreamingStateVideoEnableChanged(ARCOMMANDS_JUMPINGSUMO_MEDIASTREAMINGSTATE_VIDEOENABLECHANGED_ENABLED_ENUM enabled) {
        return encode(242, enabled == null ? null : enabled.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoMediaStreamingVideoEnable(byte enable) {
        return encode(243, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkSettingsStateWifiSelectionChanged(ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_TYPE_ENUM type, ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGSSTATE_WIFISELECTIONCHANGED_BAND_ENUM band, byte channel) {
        return encode(244, type == null ? null : type.getValue(), band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkSettingsWifiSelection(ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_JUMPINGSUMO_NETWORKSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel) {
        return encode(245, type == null ? null : type.getValue(), band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkStateAllWifiAuthChannelChanged() {
        return encode(246);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkStateAllWifiScanChanged() {
        return encode(247);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkStateLinkQualityChanged(byte quality) {
        return encode(248, quality);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkStateWifiAuthChannelListChanged(ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out) {
        return encode(249, band == null ? null : band.getValue(), channel, in_or_out);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkStateWifiScanListChanged(String ssid, short rssi, ARCOMMANDS_JUMPINGSUMO_NETWORKSTATE_WIFISCANLISTCHANGED_BAND_ENUM band, byte channel) {
        return encode(250, ssid, rssi, band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkWifiAuthChannel() {
        return encode(251);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoNetworkWifiScan(ARCOMMANDS_JUMPINGSUMO_NETWORK_WIFISCAN_BAND_ENUM band) {
        return encode(252, band == null ? null : band.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoPilotingAddCapOffset(float offset) {
        return encode(253, offset);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoPilotingPCMD(byte flag, byte speed, byte turn) {
        return encode(254, flag, speed, turn);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoPilotingPosture(ARCOMMANDS_JUMPINGSUMO_PILOTING_POSTURE_TYPE_ENUM type) {
        return encode(255, type == null ? null : type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoPilotingStateAlertStateChanged(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state) {
        return encode(256, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoPilotingStatePostureChanged(ARCOMMANDS_JUMPINGSUMO_PILOTINGSTATE_POSTURECHANGED_STATE_ENUM state) {
        return encode(257, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanAllScriptsMetadata() {
        return encode(258);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanPlayScript(String uuid) {
        return encode(259, uuid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanScriptDelete(String uuid) {
        return encode(260, uuid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanScriptUploaded(String uuid, String md5Hash) {
        return encode(261, uuid, md5Hash);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanStateAllScriptsMetadataChanged() {
        return encode(262);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanStatePlayScriptChanged(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM resultCode) {
        return encode(263, resultCode == null ? null : resultCode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanStateScriptDeleteChanged(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTDELETECHANGED_RESULTCODE_ENUM resultCode) {
        return encode(264, resultCode == null ? null : resultCode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanStateScriptMetadataListChanged(String uuid, byte version, String product, String name, long lastModified) {
        return encode(265, uuid, version, product, name, lastModified);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoRoadPlanStateScriptUploadChanged(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_SCRIPTUPLOADCHANGED_RESULTCODE_ENUM resultCode) {
        return encode(266, resultCode == null ? null : resultCode.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoSettingsStateProductGPSVersionChanged(String software, String hardware) {
        return encode(267, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoSpeedSettingsOutdoor(byte outdoor) {
        return encode(268, outdoor);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setJumpingSumoSpeedSettingsStateOutdoorChanged(byte outdoor) {
        return encode(269, outdoor);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperApplicationButtonEvent(ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action) {
        return encode(270, action == null ? null : action.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperAxisMappingItem(int uid, short product, ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action, int axis, int buttons) {
        return encode(271, uid, product, action == null ? null : action.getValue(), axis, buttons);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperButtonMappingItem(int uid, short product, ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action, int buttons) {
        return encode(272, uid, product, action == null ? null : action.getValue(), buttons);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperExpoMapItem(int uid, short product, int axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expo) {
        return encode(273, uid, product, axis, expo == null ? null : expo.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperGrab(int buttons, int axes) {
        return encode(274, buttons, axes);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperGrabAxisEvent(int axis, byte value) {
        return encode(275, axis, value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperGrabButtonEvent(int button, int event) {
        return encode(276, button, event);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperGrabState(int buttons, int axes, int buttons_state) {
        return encode(277, buttons, axes, buttons_state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperMapAxisAction(short product, ARCOMMANDS_MAPPER_AXIS_ACTION_ENUM action, int axis, int buttons) {
        return encode(278, product, action == null ? null : action.getValue(), axis, buttons);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperMapButtonAction(short product, ARCOMMANDS_MAPPER_BUTTON_ACTION_ENUM action, int buttons) {
        return encode(279, product, action == null ? null : action.getValue(), buttons);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperResetMapping(short product) {
        return encode(280, product);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMapperSetExpo(short product, int axis, ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expo) {
        return encode(281, product, axis, expo == null ? null : expo.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneAnimationsCap(short offset) {
        return encode(282, offset);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneAnimationsFlip(ARCOMMANDS_MINIDRONE_ANIMATIONS_FLIP_DIRECTION_ENUM direction) {
        return encode(283, direction == null ? null : direction.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneDebugDebugTest1(byte t1Args) {
        return encode(284, t1Args);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneDebugDebugTest2(byte t2Args) {
        return encode(285, t2Args);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneDebugDebugTest3(byte t3Args) {
        return encode(286, t3Args);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneFloodControlStateFloodControlChanged(short delay) {
        return encode(287, delay);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneMediaRecordPicture(byte mass_storage_id) {
        return encode(288, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneMediaRecordStatePictureStateChanged(byte state, byte mass_storage_id) {
        return encode(289, state, mass_storage_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingAutoTakeOffMode(byte state) {
        return encode(290, state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingEmergency() {
        return encode(291);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingFlatTrim() {
        return encode(292);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingLanding() {
        return encode(293);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingPCMD(byte flag, byte roll, byte pitch, byte yaw, byte gaz, float psi) {
        return encode(294, flag, roll, pitch, yaw, gaz, psi);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingSettingsMaxAltitude(float current) {
        return encode(295, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingSettingsMaxTilt(float current) {
        return encode(296, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingSettingsStateMaxAltitudeChanged(float current, float min, float max) {
        return encode(297, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingSettingsStateMaxTiltChanged(float current, float min, float max) {
        return encode(298, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingStateAlertStateChanged(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM state) {
        return encode(299, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingStateAutoTakeOffModeChanged(byte state) {
        return encode(300, state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingStateFlatTrimChanged() {
        return encode(301);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingStateFlyingStateChanged(ARCOMMANDS_MINIDRONE_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM state) {
        return encode(302, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDronePilotingTakeOff() {
        return encode(303);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSettingsCutOutMode(byte enable) {
        return encode(304, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSettingsStateCutOutModeChanged(byte enable) {
        return encode(305, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSettingsStateProductInertialVersionChanged(String software, String hardware) {
        return encode(306, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSettingsStateProductMotorsVersionChanged(byte motor, String type, String software, String hardware) {
        return encode(307, motor, type, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSpeedSettingsMaxRotationSpeed(float current) {
        return encode(308, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSpeedSettingsMaxVerticalSpeed(float current) {
        return encode(309, current);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSpeedSettingsStateMaxRotationSpeedChanged(float current, float min, float max) {
        return encode(310, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSpeedSettingsStateMaxVerticalSpeedChanged(float current, float min, float max) {
        return encode(311, current, min, max);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSpeedSettingsStateWheelsChanged(byte present) {
        return encode(312, present);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setMiniDroneSpeedSettingsWheels(byte present) {
        return encode(313, present);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcAbortCalibration() {
        return encode(314);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcCalibrationState(int required, ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibration_type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channel_action, int calibrated, byte neutral_calibrated) {
        return encode(315, required, calibration_type == null ? null : calibration_type.getValue(), channel_action == null ? null : channel_action.getValue(), calibrated, neutral_calibrated);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcChannelActionItem(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, int supported_type, int calibrated_type, byte inverted) {
        return encode(316, action == null ? null : action.getValue(), supported_type, calibrated_type, inverted);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcChannelValue(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, short value) {
        return encode(317, action == null ? null : action.getValue(), value);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcChannelsMonitorState(byte state) {
        return encode(318, state);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcEnableReceiver(byte enable) {
        return encode(319, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcInvertChannel(ARCOMMANDS_RC_CHANNEL_ACTION_ENUM action, byte flag) {
        return encode(320, action == null ? null : action.getValue(), flag);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcMonitorChannels(byte enable) {
        return encode(321, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcReceiverState(ARCOMMANDS_RC_RECEIVER_STATE_ENUM state, String protocol, byte enabled) {
        return encode(322, state == null ? null : state.getValue(), protocol, enabled);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcResetCalibration() {
        return encode(323);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setRcStartCalibration(ARCOMMANDS_RC_CALIBRATION_TYPE_ENUM calibration_type, ARCOMMANDS_RC_CHANNEL_ACTION_ENUM channel_action, ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channel_type) {
        return encode(324, calibration_type == null ? null : calibration_type.getValue(), channel_action == null ? null : channel_action.getValue(), channel_type == null ? null : channel_type.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAccessPointSettingsAccessPointChannel(byte channel) {
        return encode(325, channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAccessPointSettingsAccessPointSSID(String ssid) {
        return encode(326, ssid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAccessPointSettingsStateAccessPointChannelChanged(byte channel) {
        return encode(327, channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAccessPointSettingsStateAccessPointSSIDChanged(String ssid) {
        return encode(328, ssid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAccessPointSettingsStateWifiSelectionChanged(int band, byte channel) {
        return encode(329, band, channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAccessPointSettingsWifiSelection(ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_TYPE_ENUM type, ARCOMMANDS_SKYCONTROLLER_ACCESSPOINTSETTINGS_WIFISELECTION_BAND_ENUM band, byte channel) {
        return encode(330, type == null ? null : type.getValue(), band == null ? null : band.getValue(), channel);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAxisFiltersDefaultAxisFilters() {
        return encode(331);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAxisFiltersSetAxisFilter(int axis_id, String filter_uid_or_builder) {
        return encode(332, axis_id, filter_uid_or_builder);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAxisFiltersStateCurrentAxisFilters(int axis_id, String filter_uid_or_builder) {
        return encode(333, axis_id, filter_uid_or_builder);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAxisMappingsDefaultAxisMapping() {
        return encode(334);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAxisMappingsSetAxisMapping(int axis_id, String mapping_uid) {
        return encode(335, axis_id, mapping_uid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerAxisMappingsStateCurrentAxisMappings(int axis_id, String mapping_uid) {
        return encode(336, axis_id, mapping_uid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerButtonEventsSettings() {
        return encode(337);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerButtonMappingsDefaultButtonMapping() {
        return encode(338);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerButtonMappingsSetButtonMapping(int key_id, String mapping_uid) {
        return encode(339, key_id, mapping_uid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerButtonMappingsStateCurrentButtonMappings(int key_id, String mapping_uid) {
        return encode(340, key_id, mapping_uid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCalibrationAbortCalibration() {
        return encode(341);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCalibrationEnableMagnetoCalibrationQualityUpdates(byte enable) {
        return encode(342, enable);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCalibrationStartCalibration() {
        return encode(343);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCalibrationStateMagnetoCalibrationState(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATE_STATUS_ENUM status, byte x_quality, byte y_quality, byte z_quality) {
        return encode(344, status == null ? null : status.getValue(), x_quality, y_quality, z_quality);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCalibrationStateMagnetoCalibrationStateV2(ARCOMMANDS_SKYCONTROLLER_CALIBRATIONSTATE_MAGNETOCALIBRATIONSTATEV2_STATE_ENUM state) {
        return encode(345, state == null ? null : state.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCameraResetOrientation() {
        return encode(346);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCoPilotingSetPilotingSource(ARCOMMANDS_SKYCONTROLLER_COPILOTING_SETPILOTINGSOURCE_SOURCE_ENUM source) {
        return encode(347, source == null ? null : source.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCoPilotingStatePilotingSource(int source) {
        return encode(348, source);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCommonAllStates() {
        return encode(349);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerCommonStateAllStatesChanged() {
        return encode(350);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerDeviceConnectToDevice(String device_name) {
        return encode(351, device_name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerDeviceRequestDeviceList() {
        return encode(352);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerDeviceStateConnexionChanged(ARCOMMANDS_SKYCONTROLLER_DEVICESTATE_CONNEXIONCHANGED_STATUS_ENUM status, String device_name, short device_product_id) {
        return encode(353, status == null ? null : status.getValue(), device_name, device_product_id);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerGamepadInfosStateGamepadControl(ARCOMMANDS_SKYCONTROLLER_GAMEPADINFOSSTATE_GAMEPADCONTROL_TYPE_ENUM type, int id, String name) {
        return encode(354, type == null ? null : type.getValue(), id, name);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSettingsAllSettings() {
        return encode(355);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSettingsStateAllSettingsChanged() {
        return encode(356);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSettingsStateProductSerialChanged(String serial_number) {
        return encode(357, serial_number);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSettingsStateProductVariantChanged(ARCOMMANDS_SKYCONTROLLER_SETTINGSSTATE_PRODUCTVARIANTCHANGED_VARIANT_ENUM variant) {
        return encode(358, variant == null ? null : variant.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSettingsStateProductVersionChanged(String software, String hardware) {
        return encode(359, software, hardware);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSkyControllerStateAttitudeChanged(float q0, float q1, float q2, float q3) {
        return encode(360, q0, q1, q2, q3);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSkyControllerStateBatteryChanged(byte percent) {
        return encode(361, percent);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSkyControllerStateGpsFixChanged(byte fixed) {
        return encode(362, fixed);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerSkyControllerStateGpsPositionChanged(double latitude, double longitude, float heading) {
        return encode(363, latitude, longitude, heading);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiConnectToWifi(String bssid, String ssid, String passphrase) {
        return encode(364, bssid, ssid, passphrase);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiForgetWifi(String ssid) {
        return encode(365, ssid);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiRequestCurrentWifi() {
        return encode(366);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiRequestWifiList() {
        return encode(367);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiStateConnexionChanged(String ssid, ARCOMMANDS_SKYCONTROLLER_WIFISTATE_CONNEXIONCHANGED_STATUS_ENUM status) {
        return encode(368, ssid, status == null ? null : status.getValue());
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiStateWifiAuthChannelListChanged(ARCOMMANDS_SKYCONTROLLER_WIFISTATE_WIFIAUTHCHANNELLISTCHANGED_BAND_ENUM band, byte channel, byte in_or_out) {
        return encode(369, band == null ? null : band.getValue(), channel, in_or_out);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiStateWifiList(String bssid, String ssid, byte secured, byte saved, int rssi) {
        return encode(370, bssid, ssid, secured, saved, rssi);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiStateWifiSignalChanged(byte level) {
        return encode(371, level);
    }

    public ARCOMMANDS_GENERATOR_ERROR_ENUM setSkyControllerWifiWifiAuthChannel() {
        return encode(372);
    }

    private static volatile ARCommandARDrone3AntiflickeringStateModeChangedListener _ARDrone3AntiflickeringStateModeChangedListener;
    public static void setARDrone3AntiflickeringStateModeChangedListener(ARCommandARDrone3AntiflickeringStateModeChangedListener listener) {
        _ARDrone3AntiflickeringStateModeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3CameraStateDefaultCameraOrientationListener _ARDrone3CameraStateDefaultCameraOrientationListener;
    public static void setARDrone3CameraStateDefaultCameraOrientationListener(ARCommandARDrone3CameraStateDefaultCameraOrientationListener listener) {
        _ARDrone3CameraStateDefaultCameraOrientationListener = listener;
    }

    private static volatile ARCommandARDrone3CameraStateOrientationListener _ARDrone3CameraStateOrientationListener;
    public static void setARDrone3CameraStateOrientationListener(ARCommandARDrone3CameraStateOrientationListener listener) {
        _ARDrone3CameraStateOrientationListener = listener;
    }

    private static volatile ARCommandARDrone3GPSSettingsStateGPSFixStateChangedListener _ARDrone3GPSSettingsStateGPSFixStateChangedListener;
    public static void setARDrone3GPSSettingsStateGPSFixStateChangedListener(ARCommandARDrone3GPSSettingsStateGPSFixStateChangedListener listener) {
        _ARDrone3GPSSettingsStateGPSFixStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3GPSSettingsStateGeofenceCenterChangedListener _ARDrone3GPSSettingsStateGeofenceCenterChangedListener;
    public static void setARDrone3GPSSettingsStateGeofenceCenterChangedListener(ARCommandARDrone3GPSSettingsStateGeofenceCenterChangedListener listener) {
        _ARDrone3GPSSettingsStateGeofenceCenterChangedListener = listener;
    }

    private static volatile ARCommandARDrone3GPSSettingsStateHomeChangedListener _ARDrone3GPSSettingsStateHomeChangedListener;
    public static void setARDrone3GPSSettingsStateHomeChangedListener(ARCommandARDrone3GPSSettingsStateHomeChangedListener listener) {
        _ARDrone3GPSSettingsStateHomeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3GPSSettingsStateHomeTypeChangedListener _ARDrone3GPSSettingsStateHomeTypeChangedListener;
    public static void setARDrone3GPSSettingsStateHomeTypeChangedListener(ARCommandARDrone3GPSSettingsStateHomeTypeChangedListener listener) {
        _ARDrone3GPSSettingsStateHomeTypeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3GPSSettingsStateReturnHomeDelayChangedListener _ARDrone3GPSSettingsStateReturnHomeDelayChangedListener;
    public static void setARDrone3GPSSettingsStateReturnHomeDelayChangedListener(ARCommandARDrone3GPSSettingsStateReturnHomeDelayChangedListener listener) {
        _ARDrone3GPSSettingsStateReturnHomeDelayChangedListener = listener;
    }

    private static volatile ARCommandARDrone3GPSStateHomeTypeChosenChangedListener _ARDrone3GPSStateHomeTypeChosenChangedListener;
    public static void setARDrone3GPSStateHomeTypeChosenChangedListener(ARCommandARDrone3GPSStateHomeTypeChosenChangedListener listener) {
        _ARDrone3GPSStateHomeTypeChosenChangedListener = listener;
    }

    private static volatile ARCommandARDrone3GPSStateNumberOfSatelliteChangedListener _ARDrone3GPSStateNumberOfSatelliteChangedListener;
    public static void setARDrone3GPSStateNumberOfSatelliteChangedListener(ARCommandARDrone3GPSStateNumberOfSatelliteChangedListener listener) {
        _ARDrone3GPSStateNumberOfSatelliteChangedListener = listener;
    }

    private static volatile ARCommandARDrone3MediaRecordEventPictureEventChangedListener _ARDrone3MediaRecordEventPictureEventChangedListener;
    public static void setARDrone3MediaRecordEventPictureEventChangedListener(ARCommandARDrone3MediaRecordEventPictureEventChangedListener listener) {
        _ARDrone3MediaRecordEventPictureEventChangedListener = listener;
    }

    private static volatile ARCommandARDrone3MediaRecordEventVideoEventChangedListener _ARDrone3MediaRecordEventVideoEventChangedListener;
    public static void setARDrone3MediaRecordEventVideoEventChangedListener(ARCommandARDrone3MediaRecordEventVideoEventChangedListener listener) {
        _ARDrone3MediaRecordEventVideoEventChangedListener = listener;
    }

    private static volatile ARCommandARDrone3MediaRecordStatePictureStateChangedListener _ARDrone3MediaRecordStatePictureStateChangedListener;
    public static void setARDrone3MediaRecordStatePictureStateChangedListener(ARCommandARDrone3MediaRecordStatePictureStateChangedListener listener) {
        _ARDrone3MediaRecordStatePictureStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3MediaRecordStatePictureStateChangedV2Listener _ARDrone3MediaRecordStatePictureStateChangedV2Listener;
    public static void setARDrone3MediaRecordStatePictureStateChangedV2Listener(ARCommandARDrone3MediaRecordStatePictureStateChangedV2Listener listener) {
        _ARDrone3MediaRecordStatePictureStateChangedV2Listener = listener;
    }

    private static volatile ARCommandARDrone3MediaRecordStateVideoStateChangedListener _ARDrone3MediaRecordStateVideoStateChangedListener;
    public static void setARDrone3MediaRecordStateVideoStateChangedListener(ARCommandARDrone3MediaRecordStateVideoStateChangedListener listener) {
        _ARDrone3MediaRecordStateVideoStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3MediaRecordStateVideoStateChangedV2Listener _ARDrone3MediaRecordStateVideoStateChangedV2Listener;
    public static void setARDrone3MediaRecordStateVideoStateChangedV2Listener(ARCommandARDrone3MediaRecordStateVideoStateChangedV2Listener listener) {
        _ARDrone3MediaRecordStateVideoStateChangedV2Listener = listener;
    }

    private static volatile ARCommandARDrone3MediaStreamingStateVideoStreamModeChangedListener _ARDrone3MediaStreamingStateVideoStreamModeChangedListener;
    public static void setARDrone3MediaStreamingStateVideoStreamModeChangedListener(ARCommandARDrone3MediaStreamingStateVideoStreamModeChangedListener listener) {
        _ARDrone3MediaStreamingStateVideoStreamModeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3NetworkSettingsStateWifiSecurityListener _ARDrone3NetworkSettingsStateWifiSecurityListener;
    public static void setARDrone3NetworkSettingsStateWifiSecurityListener(ARCommandARDrone3NetworkSettingsStateWifiSecurityListener listener) {
        _ARDrone3NetworkSettingsStateWifiSecurityListener = listener;
    }

    private static volatile ARCommandARDrone3NetworkSettingsStateWifiSelectionChangedListener _ARDrone3NetworkSettingsStateWifiSelectionChangedListener;
    public static void setARDrone3NetworkSettingsStateWifiSelectionChangedListener(ARCommandARDrone3NetworkSettingsStateWifiSelectionChangedListener listener) {
        _ARDrone3NetworkSettingsStateWifiSelectionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3NetworkStateAllWifiAuthChannelChangedListener _ARDrone3NetworkStateAllWifiAuthChannelChangedListener;
    public static void setARDrone3NetworkStateAllWifiAuthChannelChangedListener(ARCommandARDrone3NetworkStateAllWifiAuthChannelChangedListener listener) {
        _ARDrone3NetworkStateAllWifiAuthChannelChangedListener = listener;
    }

    private static volatile ARCommandARDrone3NetworkStateAllWifiScanChangedListener _ARDrone3NetworkStateAllWifiScanChangedListener;
    public static void setARDrone3NetworkStateAllWifiScanChangedListener(ARCommandARDrone3NetworkStateAllWifiScanChangedListener listener) {
        _ARDrone3NetworkStateAllWifiScanChangedListener = listener;
    }

    private static volatile ARCommandARDrone3NetworkStateWifiAuthChannelListChangedListener _ARDrone3NetworkStateWifiAuthChannelListChangedListener;
    public static void setARDrone3NetworkStateWifiAuthChannelListChangedListener(ARCommandARDrone3NetworkStateWifiAuthChannelListChangedListener listener) {
        _ARDrone3NetworkStateWifiAuthChannelListChangedListener = listener;
    }

    private static volatile ARCommandARDrone3NetworkStateWifiScanListChangedListener _ARDrone3NetworkStateWifiScanListChangedListener;
    public static void setARDrone3NetworkStateWifiScanListChangedListener(ARCommandARDrone3NetworkStateWifiScanListChangedListener listener) {
        _ARDrone3NetworkStateWifiScanListChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener _ARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener;
    public static void setARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener(ARCommandARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener listener) {
        _ARDrone3PictureSettingsStateAutoWhiteBalanceChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateExpositionChangedListener _ARDrone3PictureSettingsStateExpositionChangedListener;
    public static void setARDrone3PictureSettingsStateExpositionChangedListener(ARCommandARDrone3PictureSettingsStateExpositionChangedListener listener) {
        _ARDrone3PictureSettingsStateExpositionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStatePictureFormatChangedListener _ARDrone3PictureSettingsStatePictureFormatChangedListener;
    public static void setARDrone3PictureSettingsStatePictureFormatChangedListener(ARCommandARDrone3PictureSettingsStatePictureFormatChangedListener listener) {
        _ARDrone3PictureSettingsStatePictureFormatChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateSaturationChangedListener _ARDrone3PictureSettingsStateSaturationChangedListener;
    public static void setARDrone3PictureSettingsStateSaturationChangedListener(ARCommandARDrone3PictureSettingsStateSaturationChangedListener listener) {
        _ARDrone3PictureSettingsStateSaturationChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateTimelapseChangedListener _ARDrone3PictureSettingsStateTimelapseChangedListener;
    public static void setARDrone3PictureSettingsStateTimelapseChangedListener(ARCommandARDrone3PictureSettingsStateTimelapseChangedListener listener) {
        _ARDrone3PictureSettingsStateTimelapseChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateVideoAutorecordChangedListener _ARDrone3PictureSettingsStateVideoAutorecordChangedListener;
    public static void setARDrone3PictureSettingsStateVideoAutorecordChangedListener(ARCommandARDrone3PictureSettingsStateVideoAutorecordChangedListener listener) {
        _ARDrone3PictureSettingsStateVideoAutorecordChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateVideoFramerateChangedListener _ARDrone3PictureSettingsStateVideoFramerateChangedListener;
    public static void setARDrone3PictureSettingsStateVideoFramerateChangedListener(ARCommandARDrone3PictureSettingsStateVideoFramerateChangedListener listener) {
        _ARDrone3PictureSettingsStateVideoFramerateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateVideoRecordingModeChangedListener _ARDrone3PictureSettingsStateVideoRecordingModeChangedListener;
    public static void setARDrone3PictureSettingsStateVideoRecordingModeChangedListener(ARCommandARDrone3PictureSettingsStateVideoRecordingModeChangedListener listener) {
        _ARDrone3PictureSettingsStateVideoRecordingModeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateVideoResolutionsChangedListener _ARDrone3PictureSettingsStateVideoResolutionsChangedListener;
    public static void setARDrone3PictureSettingsStateVideoResolutionsChangedListener(ARCommandARDrone3PictureSettingsStateVideoResolutionsChangedListener listener) {
        _ARDrone3PictureSettingsStateVideoResolutionsChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PictureSettingsStateVideoStabilizationModeChangedListener _ARDrone3PictureSettingsStateVideoStabilizationModeChangedListener;
    public static void setARDrone3PictureSettingsStateVideoStabilizationModeChangedListener(ARCommandARDrone3PictureSettingsStateVideoStabilizationModeChangedListener listener) {
        _ARDrone3PictureSettingsStateVideoStabilizationModeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateAbsolutControlChangedListener _ARDrone3PilotingSettingsStateAbsolutControlChangedListener;
    public static void setARDrone3PilotingSettingsStateAbsolutControlChangedListener(ARCommandARDrone3PilotingSettingsStateAbsolutControlChangedListener listener) {
        _ARDrone3PilotingSettingsStateAbsolutControlChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateBankedTurnChangedListener _ARDrone3PilotingSettingsStateBankedTurnChangedListener;
    public static void setARDrone3PilotingSettingsStateBankedTurnChangedListener(ARCommandARDrone3PilotingSettingsStateBankedTurnChangedListener listener) {
        _ARDrone3PilotingSettingsStateBankedTurnChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateCirclingAltitudeChangedListener _ARDrone3PilotingSettingsStateCirclingAltitudeChangedListener;
    public static void setARDrone3PilotingSettingsStateCirclingAltitudeChangedListener(ARCommandARDrone3PilotingSettingsStateCirclingAltitudeChangedListener listener) {
        _ARDrone3PilotingSettingsStateCirclingAltitudeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateCirclingDirectionChangedListener _ARDrone3PilotingSettingsStateCirclingDirectionChangedListener;
    public static void setARDrone3PilotingSettingsStateCirclingDirectionChangedListener(ARCommandARDrone3PilotingSettingsStateCirclingDirectionChangedListener listener) {
        _ARDrone3PilotingSettingsStateCirclingDirectionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateCirclingRadiusChangedListener _ARDrone3PilotingSettingsStateCirclingRadiusChangedListener;
    public static void setARDrone3PilotingSettingsStateCirclingRadiusChangedListener(ARCommandARDrone3PilotingSettingsStateCirclingRadiusChangedListener listener) {
        _ARDrone3PilotingSettingsStateCirclingRadiusChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateMaxAltitudeChangedListener _ARDrone3PilotingSettingsStateMaxAltitudeChangedListener;
    public static void setARDrone3PilotingSettingsStateMaxAltitudeChangedListener(ARCommandARDrone3PilotingSettingsStateMaxAltitudeChangedListener listener) {
        _ARDrone3PilotingSettingsStateMaxAltitudeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateMaxDistanceChangedListener _ARDrone3PilotingSettingsStateMaxDistanceChangedListener;
    public static void setARDrone3PilotingSettingsStateMaxDistanceChangedListener(ARCommandARDrone3PilotingSettingsStateMaxDistanceChangedListener listener) {
        _ARDrone3PilotingSettingsStateMaxDistanceChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateMaxTiltChangedListener _ARDrone3PilotingSettingsStateMaxTiltChangedListener;
    public static void setARDrone3PilotingSettingsStateMaxTiltChangedListener(ARCommandARDrone3PilotingSettingsStateMaxTiltChangedListener listener) {
        _ARDrone3PilotingSettingsStateMaxTiltChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateMinAltitudeChangedListener _ARDrone3PilotingSettingsStateMinAltitudeChangedListener;
    public static void setARDrone3PilotingSettingsStateMinAltitudeChangedListener(ARCommandARDrone3PilotingSettingsStateMinAltitudeChangedListener listener) {
        _ARDrone3PilotingSettingsStateMinAltitudeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateMotionDetectionListener _ARDrone3PilotingSettingsStateMotionDetectionListener;
    public static void setARDrone3PilotingSettingsStateMotionDetectionListener(ARCommandARDrone3PilotingSettingsStateMotionDetectionListener listener) {
        _ARDrone3PilotingSettingsStateMotionDetectionListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener _ARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener;
    public static void setARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener(ARCommandARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener listener) {
        _ARDrone3PilotingSettingsStateNoFlyOverMaxDistanceChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingSettingsStatePitchModeChangedListener _ARDrone3PilotingSettingsStatePitchModeChangedListener;
    public static void setARDrone3PilotingSettingsStatePitchModeChangedListener(ARCommandARDrone3PilotingSettingsStatePitchModeChangedListener listener) {
        _ARDrone3PilotingSettingsStatePitchModeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateAlertStateChangedListener _ARDrone3PilotingStateAlertStateChangedListener;
    public static void setARDrone3PilotingStateAlertStateChangedListener(ARCommandARDrone3PilotingStateAlertStateChangedListener listener) {
        _ARDrone3PilotingStateAlertStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateAltitudeChangedListener _ARDrone3PilotingStateAltitudeChangedListener;
    public static void setARDrone3PilotingStateAltitudeChangedListener(ARCommandARDrone3PilotingStateAltitudeChangedListener listener) {
        _ARDrone3PilotingStateAltitudeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateAttitudeChangedListener _ARDrone3PilotingStateAttitudeChangedListener;
    public static void setARDrone3PilotingStateAttitudeChangedListener(ARCommandARDrone3PilotingStateAttitudeChangedListener listener) {
        _ARDrone3PilotingStateAttitudeChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateFlatTrimChangedListener _ARDrone3PilotingStateFlatTrimChangedListener;
    public static void setARDrone3PilotingStateFlatTrimChangedListener(ARCommandARDrone3PilotingStateFlatTrimChangedListener listener) {
        _ARDrone3PilotingStateFlatTrimChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateFlyingStateChangedListener _ARDrone3PilotingStateFlyingStateChangedListener;
    public static void setARDrone3PilotingStateFlyingStateChangedListener(ARCommandARDrone3PilotingStateFlyingStateChangedListener listener) {
        _ARDrone3PilotingStateFlyingStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateGpsLocationChangedListener _ARDrone3PilotingStateGpsLocationChangedListener;
    public static void setARDrone3PilotingStateGpsLocationChangedListener(ARCommandARDrone3PilotingStateGpsLocationChangedListener listener) {
        _ARDrone3PilotingStateGpsLocationChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateLandingStateChangedListener _ARDrone3PilotingStateLandingStateChangedListener;
    public static void setARDrone3PilotingStateLandingStateChangedListener(ARCommandARDrone3PilotingStateLandingStateChangedListener listener) {
        _ARDrone3PilotingStateLandingStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateMotionStateListener _ARDrone3PilotingStateMotionStateListener;
    public static void setARDrone3PilotingStateMotionStateListener(ARCommandARDrone3PilotingStateMotionStateListener listener) {
        _ARDrone3PilotingStateMotionStateListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateMoveToChangedListener _ARDrone3PilotingStateMoveToChangedListener;
    public static void setARDrone3PilotingStateMoveToChangedListener(ARCommandARDrone3PilotingStateMoveToChangedListener listener) {
        _ARDrone3PilotingStateMoveToChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateNavigateHomeStateChangedListener _ARDrone3PilotingStateNavigateHomeStateChangedListener;
    public static void setARDrone3PilotingStateNavigateHomeStateChangedListener(ARCommandARDrone3PilotingStateNavigateHomeStateChangedListener listener) {
        _ARDrone3PilotingStateNavigateHomeStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStatePilotedPOIListener _ARDrone3PilotingStatePilotedPOIListener;
    public static void setARDrone3PilotingStatePilotedPOIListener(ARCommandARDrone3PilotingStatePilotedPOIListener listener) {
        _ARDrone3PilotingStatePilotedPOIListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStatePositionChangedListener _ARDrone3PilotingStatePositionChangedListener;
    public static void setARDrone3PilotingStatePositionChangedListener(ARCommandARDrone3PilotingStatePositionChangedListener listener) {
        _ARDrone3PilotingStatePositionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3PilotingStateSpeedChangedListener _ARDrone3PilotingStateSpeedChangedListener;
    public static void setARDrone3PilotingStateSpeedChangedListener(ARCommandARDrone3PilotingStateSpeedChangedListener listener) {
        _ARDrone3PilotingStateSpeedChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateCPUIDListener _ARDrone3SettingsStateCPUIDListener;
    public static void setARDrone3SettingsStateCPUIDListener(ARCommandARDrone3SettingsStateCPUIDListener listener) {
        _ARDrone3SettingsStateCPUIDListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateMotorErrorLastErrorChangedListener _ARDrone3SettingsStateMotorErrorLastErrorChangedListener;
    public static void setARDrone3SettingsStateMotorErrorLastErrorChangedListener(ARCommandARDrone3SettingsStateMotorErrorLastErrorChangedListener listener) {
        _ARDrone3SettingsStateMotorErrorLastErrorChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateMotorErrorStateChangedListener _ARDrone3SettingsStateMotorErrorStateChangedListener;
    public static void setARDrone3SettingsStateMotorErrorStateChangedListener(ARCommandARDrone3SettingsStateMotorErrorStateChangedListener listener) {
        _ARDrone3SettingsStateMotorErrorStateChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateMotorFlightsStatusChangedListener _ARDrone3SettingsStateMotorFlightsStatusChangedListener;
    public static void setARDrone3SettingsStateMotorFlightsStatusChangedListener(ARCommandARDrone3SettingsStateMotorFlightsStatusChangedListener listener) {
        _ARDrone3SettingsStateMotorFlightsStatusChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateMotorSoftwareVersionChangedListener _ARDrone3SettingsStateMotorSoftwareVersionChangedListener;
    public static void setARDrone3SettingsStateMotorSoftwareVersionChangedListener(ARCommandARDrone3SettingsStateMotorSoftwareVersionChangedListener listener) {
        _ARDrone3SettingsStateMotorSoftwareVersionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateProductGPSVersionChangedListener _ARDrone3SettingsStateProductGPSVersionChangedListener;
    public static void setARDrone3SettingsStateProductGPSVersionChangedListener(ARCommandARDrone3SettingsStateProductGPSVersionChangedListener listener) {
        _ARDrone3SettingsStateProductGPSVersionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SettingsStateProductMotorVersionListChangedListener _ARDrone3SettingsStateProductMotorVersionListChangedListener;
    public static void setARDrone3SettingsStateProductMotorVersionListChangedListener(ARCommandARDrone3SettingsStateProductMotorVersionListChangedListener listener) {
        _ARDrone3SettingsStateProductMotorVersionListChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SoundStateAlertSoundListener _ARDrone3SoundStateAlertSoundListener;
    public static void setARDrone3SoundStateAlertSoundListener(ARCommandARDrone3SoundStateAlertSoundListener listener) {
        _ARDrone3SoundStateAlertSoundListener = listener;
    }

    private static volatile ARCommandARDrone3SpeedSettingsStateHullProtectionChangedListener _ARDrone3SpeedSettingsStateHullProtectionChangedListener;
    public static void setARDrone3SpeedSettingsStateHullProtectionChangedListener(ARCommandARDrone3SpeedSettingsStateHullProtectionChangedListener listener) {
        _ARDrone3SpeedSettingsStateHullProtectionChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener _ARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener;
    public static void setARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener(ARCommandARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener listener) {
        _ARDrone3SpeedSettingsStateMaxPitchRollRotationSpeedChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener _ARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener;
    public static void setARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener(ARCommandARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener listener) {
        _ARDrone3SpeedSettingsStateMaxRotationSpeedChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener _ARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener;
    public static void setARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener(ARCommandARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener listener) {
        _ARDrone3SpeedSettingsStateMaxVerticalSpeedChangedListener = listener;
    }

    private static volatile ARCommandARDrone3SpeedSettingsStateOutdoorChangedListener _ARDrone3SpeedSettingsStateOutdoorChangedListener;
    public static void setARDrone3SpeedSettingsStateOutdoorChangedListener(ARCommandARDrone3SpeedSettingsStateOutdoorChangedListener listener) {
        _ARDrone3SpeedSettingsStateOutdoorChangedListener = listener;
    }

    private static volatile ARCommandAnimationAvailabilityListener _AnimationAvailabilityListener;
    public static void setAnimationAvailabilityListener(ARCommandAnimationAvailabilityListener listener) {
        _AnimationAvailabilityListener = listener;
    }

    private static volatile ARCommandAnimationDronieStateListener _AnimationDronieStateListener;
    public static void setAnimationDronieStateListener(ARCommandAnimationDronieStateListener listener) {
        _AnimationDronieStateListener = listener;
    }

    private static volatile ARCommandAnimationHorizontalPanoramaStateListener _AnimationHorizontalPanoramaStateListener;
    public static void setAnimationHorizontalPanoramaStateListener(ARCommandAnimationHorizontalPanoramaStateListener listener) {
        _AnimationHorizontalPanoramaStateListener = listener;
    }

    private static volatile ARCommandAnimationHorizontalRevealStateListener _AnimationHorizontalRevealStateListener;
    public static void setAnimationHorizontalRevealStateListener(ARCommandAnimationHorizontalRevealStateListener listener) {
        _AnimationHorizontalRevealStateListener = listener;
    }

    private static volatile ARCommandAnimationParabolaStateListener _AnimationParabolaStateListener;
    public static void setAnimationParabolaStateListener(ARCommandAnimationParabolaStateListener listener) {
        _AnimationParabolaStateListener = listener;
    }

    private static volatile ARCommandAnimationSpiralStateListener _AnimationSpiralStateListener;
    public static void setAnimationSpiralStateListener(ARCommandAnimationSpiralStateListener listener) {
        _AnimationSpiralStateListener = listener;
    }

    private static volatile ARCommandAnimationStateListener _AnimationStateListener;
    public static void setAnimationStateListener(ARCommandAnimationStateListener listener) {
        _AnimationStateListener = listener;
    }

    private static volatile ARCommandAnimationVerticalRevealStateListener _AnimationVerticalRevealStateListener;
    public static void setAnimationVerticalRevealStateListener(ARCommandAnimationVerticalRevealStateListener listener) {
        _AnimationVerticalRevealStateListener = listener;
    }

    private static volatile ARCommandCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener _CommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener;
    public static void setCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener(ARCommandCommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener listener) {
        _CommonCalibrationStateMagnetoCalibrationAxisToCalibrateChangedListener = listener;
    }

    private static volatile ARCommandCommonCalibrationStateMagnetoCalibrationRequiredStateListener _CommonCalibrationStateMagnetoCalibrationRequiredStateListener;
    public static void setCommonCalibrationStateMagnetoCalibrationRequiredStateListener(ARCommandCommonCalibrationStateMagnetoCalibrationRequiredStateListener listener) {
        _CommonCalibrationStateMagnetoCalibrationRequiredStateListener = listener;
    }

    private static volatile ARCommandCommonCalibrationStateMagnetoCalibrationStartedChangedListener _CommonCalibrationStateMagnetoCalibrationStartedChangedListener;
    public static void setCommonCalibrationStateMagnetoCalibrationStartedChangedListener(ARCommandCommonCalibrationStateMagnetoCalibrationStartedChangedListener listener) {
        _CommonCalibrationStateMagnetoCalibrationStartedChangedListener = listener;
    }

    private static volatile ARCommandCommonCalibrationStateMagnetoCalibrationStateChangedListener _CommonCalibrationStateMagnetoCalibrationStateChangedListener;
    public static void setCommonCalibrationStateMagnetoCalibrationStateChangedListener(ARCommandCommonCalibrationStateMagnetoCalibrationStateChangedListener listener) {
        _CommonCalibrationStateMagnetoCalibrationStateChangedListener = listener;
    }

    private static volatile ARCommandCommonCalibrationStatePitotCalibrationStateChangedListener _CommonCalibrationStatePitotCalibrationStateChangedListener;
    public static void setCommonCalibrationStatePitotCalibrationStateChangedListener(ARCommandCommonCalibrationStatePitotCalibrationStateChangedListener listener) {
        _CommonCalibrationStatePitotCalibrationStateChangedListener = listener;
    }

    private static volatile ARCommandCommonCameraSettingsStateCameraSettingsChangedListener _CommonCameraSettingsStateCameraSettingsChangedListener;
    public static void setCommonCameraSettingsStateCameraSettingsChangedListener(ARCommandCommonCameraSettingsStateCameraSettingsChangedListener listener) {
        _CommonCameraSettingsStateCameraSettingsChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateAllStatesChangedListener _CommonCommonStateAllStatesChangedListener;
    public static void setCommonCommonStateAllStatesChangedListener(ARCommandCommonCommonStateAllStatesChangedListener listener) {
        _CommonCommonStateAllStatesChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateBatteryStateChangedListener _CommonCommonStateBatteryStateChangedListener;
    public static void setCommonCommonStateBatteryStateChangedListener(ARCommandCommonCommonStateBatteryStateChangedListener listener) {
        _CommonCommonStateBatteryStateChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateCurrentDateChangedListener _CommonCommonStateCurrentDateChangedListener;
    public static void setCommonCommonStateCurrentDateChangedListener(ARCommandCommonCommonStateCurrentDateChangedListener listener) {
        _CommonCommonStateCurrentDateChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateCurrentTimeChangedListener _CommonCommonStateCurrentTimeChangedListener;
    public static void setCommonCommonStateCurrentTimeChangedListener(ARCommandCommonCommonStateCurrentTimeChangedListener listener) {
        _CommonCommonStateCurrentTimeChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateDeprecatedMassStorageContentChangedListener _CommonCommonStateDeprecatedMassStorageContentChangedListener;
    public static void setCommonCommonStateDeprecatedMassStorageContentChangedListener(ARCommandCommonCommonStateDeprecatedMassStorageContentChangedListener listener) {
        _CommonCommonStateDeprecatedMassStorageContentChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateMassStorageInfoRemainingListChangedListener _CommonCommonStateMassStorageInfoRemainingListChangedListener;
    public static void setCommonCommonStateMassStorageInfoRemainingListChangedListener(ARCommandCommonCommonStateMassStorageInfoRemainingListChangedListener listener) {
        _CommonCommonStateMassStorageInfoRemainingListChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateMassStorageInfoStateListChangedListener _CommonCommonStateMassStorageInfoStateListChangedListener;
    public static void setCommonCommonStateMassStorageInfoStateListChangedListener(ARCommandCommonCommonStateMassStorageInfoStateListChangedListener listener) {
        _CommonCommonStateMassStorageInfoStateListChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateMassStorageStateListChangedListener _CommonCommonStateMassStorageStateListChangedListener;
    public static void setCommonCommonStateMassStorageStateListChangedListener(ARCommandCommonCommonStateMassStorageStateListChangedListener listener) {
        _CommonCommonStateMassStorageStateListChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateSensorsStatesListChangedListener _CommonCommonStateSensorsStatesListChangedListener;
    public static void setCommonCommonStateSensorsStatesListChangedListener(ARCommandCommonCommonStateSensorsStatesListChangedListener listener) {
        _CommonCommonStateSensorsStatesListChangedListener = listener;
    }

    private static volatile ARCommandCommonCommonStateWifiSignalChangedListener _CommonCommonStateWifiSignalChangedListener;
    public static void setCommonCommonStateWifiSignalChangedListener(ARCommandCommonCommonStateWifiSignalChangedListener listener) {
        _CommonCommonStateWifiSignalChangedListener = listener;
    }

    private static volatile ARCommandCommonControllerStateIsPilotingChangedListener _CommonControllerStateIsPilotingChangedListener;
    public static void setCommonControllerStateIsPilotingChangedListener(ARCommandCommonControllerStateIsPilotingChangedListener listener) {
        _CommonControllerStateIsPilotingChangedListener = listener;
    }

    private static volatile ARCommandCommonDebugStatsEventSendPacketListener _CommonDebugStatsEventSendPacketListener;
    public static void setCommonDebugStatsEventSendPacketListener(ARCommandCommonDebugStatsEventSendPacketListener listener) {
        _CommonDebugStatsEventSendPacketListener = listener;
    }

    private static volatile ARCommandCommonFlightPlanEventSpeedBridleEventListener _CommonFlightPlanEventSpeedBridleEventListener;
    public static void setCommonFlightPlanEventSpeedBridleEventListener(ARCommandCommonFlightPlanEventSpeedBridleEventListener listener) {
        _CommonFlightPlanEventSpeedBridleEventListener = listener;
    }

    private static volatile ARCommandCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener _CommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener;
    public static void setCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener(ARCommandCommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener listener) {
        _CommonFlightPlanSettingsStateReturnHomeOnDisconnectChangedListener = listener;
    }

    private static volatile ARCommandCommonFlightPlanStateComponentStateListChangedListener _CommonFlightPlanStateComponentStateListChangedListener;
    public static void setCommonFlightPlanStateComponentStateListChangedListener(ARCommandCommonFlightPlanStateComponentStateListChangedListener listener) {
        _CommonFlightPlanStateComponentStateListChangedListener = listener;
    }

    private static volatile ARCommandCommonFlightPlanStateLockStateChangedListener _CommonFlightPlanStateLockStateChangedListener;
    public static void setCommonFlightPlanStateLockStateChangedListener(ARCommandCommonFlightPlanStateLockStateChangedListener listener) {
        _CommonFlightPlanStateLockStateChangedListener = listener;
    }

    private static volatile ARCommandCommonMavlinkStateMavlinkFilePlayingStateChangedListener _CommonMavlinkStateMavlinkFilePlayingStateChangedListener;
    public static void setCommonMavlinkStateMavlinkFilePlayingStateChangedListener(ARCommandCommonMavlinkStateMavlinkFilePlayingStateChangedListener listener) {
        _CommonMavlinkStateMavlinkFilePlayingStateChangedListener = listener;
    }

    private static volatile ARCommandCommonNetworkEventDisconnectionListener _CommonNetworkEventDisconnectionListener;
    public static void setCommonNetworkEventDisconnectionListener(ARCommandCommonNetworkEventDisconnectionListener listener) {
        _CommonNetworkEventDisconnectionListener = listener;
    }

    private static volatile ARCommandCommonOverHeatStateOverHeatChangedListener _CommonOverHeatStateOverHeatChangedListener;
    public static void setCommonOverHeatStateOverHeatChangedListener(ARCommandCommonOverHeatStateOverHeatChangedListener listener) {
        _CommonOverHeatStateOverHeatChangedListener = listener;
    }

    private static volatile ARCommandCommonOverHeatStateOverHeatRegulationChangedListener _CommonOverHeatStateOverHeatRegulationChangedListener;
    public static void setCommonOverHeatStateOverHeatRegulationChangedListener(ARCommandCommonOverHeatStateOverHeatRegulationChangedListener listener) {
        _CommonOverHeatStateOverHeatRegulationChangedListener = listener;
    }

    private static volatile ARCommandCommonRunStateRunIdChangedListener _CommonRunStateRunIdChangedListener;
    public static void setCommonRunStateRunIdChangedListener(ARCommandCommonRunStateRunIdChangedListener listener) {
        _CommonRunStateRunIdChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateAllSettingsChangedListener _CommonSettingsStateAllSettingsChangedListener;
    public static void setCommonSettingsStateAllSettingsChangedListener(ARCommandCommonSettingsStateAllSettingsChangedListener listener) {
        _CommonSettingsStateAllSettingsChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateAutoCountryChangedListener _CommonSettingsStateAutoCountryChangedListener;
    public static void setCommonSettingsStateAutoCountryChangedListener(ARCommandCommonSettingsStateAutoCountryChangedListener listener) {
        _CommonSettingsStateAutoCountryChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateCountryChangedListener _CommonSettingsStateCountryChangedListener;
    public static void setCommonSettingsStateCountryChangedListener(ARCommandCommonSettingsStateCountryChangedListener listener) {
        _CommonSettingsStateCountryChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateProductNameChangedListener _CommonSettingsStateProductNameChangedListener;
    public static void setCommonSettingsStateProductNameChangedListener(ARCommandCommonSettingsStateProductNameChangedListener listener) {
        _CommonSettingsStateProductNameChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateProductSerialHighChangedListener _CommonSettingsStateProductSerialHighChangedListener;
    public static void setCommonSettingsStateProductSerialHighChangedListener(ARCommandCommonSettingsStateProductSerialHighChangedListener listener) {
        _CommonSettingsStateProductSerialHighChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateProductSerialLowChangedListener _CommonSettingsStateProductSerialLowChangedListener;
    public static void setCommonSettingsStateProductSerialLowChangedListener(ARCommandCommonSettingsStateProductSerialLowChangedListener listener) {
        _CommonSettingsStateProductSerialLowChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateProductVersionChangedListener _CommonSettingsStateProductVersionChangedListener;
    public static void setCommonSettingsStateProductVersionChangedListener(ARCommandCommonSettingsStateProductVersionChangedListener listener) {
        _CommonSettingsStateProductVersionChangedListener = listener;
    }

    private static volatile ARCommandCommonSettingsStateResetChangedListener _CommonSettingsStateResetChangedListener;
    public static void setCommonSettingsStateResetChangedListener(ARCommandCommonSettingsStateResetChangedListener listener) {
        _CommonSettingsStateResetChangedListener = listener;
    }

    private static volatile ARCommandCommonWifiSettingsStateOutdoorSettingsChangedListener _CommonWifiSettingsStateOutdoorSettingsChangedListener;
    public static void setCommonWifiSettingsStateOutdoorSettingsChangedListener(ARCommandCommonWifiSettingsStateOutdoorSettingsChangedListener listener) {
        _CommonWifiSettingsStateOutdoorSettingsChangedListener = listener;
    }

    private static volatile ARCommandDroneManagerAuthenticationFailedListener _DroneManagerAuthenticationFailedListener;
    public static void setDroneManagerAuthenticationFailedListener(ARCommandDroneManagerAuthenticationFailedListener listener) {
        _DroneManagerAuthenticationFailedListener = listener;
    }

    private static volatile ARCommandDroneManagerConnectionStateListener _DroneManagerConnectionStateListener;
    public static void setDroneManagerConnectionStateListener(ARCommandDroneManagerConnectionStateListener listener) {
        _DroneManagerConnectionStateListener = listener;
    }

    private static volatile ARCommandDroneManagerDroneListItemListener _DroneManagerDroneListItemListener;
    public static void setDroneManagerDroneListItemListener(ARCommandDroneManagerDroneListItemListener listener) {
        _DroneManagerDroneListItemListener = listener;
    }

    private static volatile ARCommandFollowMeModeInfoListener _FollowMeModeInfoListener;
    public static void setFollowMeModeInfoListener(ARCommandFollowMeModeInfoListener listener) {
        _FollowMeModeInfoListener = listener;
    }

    private static volatile ARCommandFollowMeStateListener _FollowMeStateListener;
    public static void setFollowMeStateListener(ARCommandFollowMeStateListener listener) {
        _FollowMeStateListener = listener;
    }

    private static volatile ARCommandFollowMeTargetImageDetectionStateListener _FollowMeTargetImageDetectionStateListener;
    public static void setFollowMeTargetImageDetectionStateListener(ARCommandFollowMeTargetImageDetectionStateListener listener) {
        _FollowMeTargetImageDetectionStateListener = listener;
    }

    private static volatile ARCommandFollowMeTargetTrajectoryListener _FollowMeTargetTrajectoryListener;
    public static void setFollowMeTargetTrajectoryListener(ARCommandFollowMeTargetTrajectoryListener listener) {
        _FollowMeTargetTrajectoryListener = listener;
    }

    private static volatile ARCommandJumpingSumoAnimationsStateJumpLoadChangedListener _JumpingSumoAnimationsStateJumpLoadChangedListener;
    public static void setJumpingSumoAnimationsStateJumpLoadChangedListener(ARCommandJumpingSumoAnimationsStateJumpLoadChangedListener listener) {
        _JumpingSumoAnimationsStateJumpLoadChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoAudioSettingsStateMasterVolumeChangedListener _JumpingSumoAudioSettingsStateMasterVolumeChangedListener;
    public static void setJumpingSumoAudioSettingsStateMasterVolumeChangedListener(ARCommandJumpingSumoAudioSettingsStateMasterVolumeChangedListener listener) {
        _JumpingSumoAudioSettingsStateMasterVolumeChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoAudioSettingsStateThemeChangedListener _JumpingSumoAudioSettingsStateThemeChangedListener;
    public static void setJumpingSumoAudioSettingsStateThemeChangedListener(ARCommandJumpingSumoAudioSettingsStateThemeChangedListener listener) {
        _JumpingSumoAudioSettingsStateThemeChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoDebugUserScriptStateUserScriptParsedListener _JumpingSumoDebugUserScriptStateUserScriptParsedListener;
    public static void setJumpingSumoDebugUserScriptStateUserScriptParsedListener(ARCommandJumpingSumoDebugUserScriptStateUserScriptParsedListener listener) {
        _JumpingSumoDebugUserScriptStateUserScriptParsedListener = listener;
    }

    private static volatile ARCommandJumpingSumoMediaRecordStatePictureStateChangedListener _JumpingSumoMediaRecordStatePictureStateChangedListener;
    public static void setJumpingSumoMediaRecordStatePictureStateChangedListener(ARCommandJumpingSumoMediaRecordStatePictureStateChangedListener listener) {
        _JumpingSumoMediaRecordStatePictureStateChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoMediaRecordStateVideoStateChangedListener _JumpingSumoMediaRecordStateVideoStateChangedListener;
    public static void setJumpingSumoMediaRecordStateVideoStateChangedListener(ARCommandJumpingSumoMediaRecordStateVideoStateChangedListener listener) {
        _JumpingSumoMediaRecordStateVideoStateChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoMediaStreamingStateVideoEnableChangedListener _JumpingSumoMediaStreamingStateVideoEnableChangedListener;
    public static void setJumpingSumoMediaStreamingStateVideoEnableChangedListener(ARCommandJumpingSumoMediaStreamingStateVideoEnableChangedListener listener) {
        _JumpingSumoMediaStreamingStateVideoEnableChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoNetworkSettingsStateWifiSelectionChangedListener _JumpingSumoNetworkSettingsStateWifiSelectionChangedListener;
    public static void setJumpingSumoNetworkSettingsStateWifiSelectionChangedListener(ARCommandJumpingSumoNetworkSettingsStateWifiSelectionChangedListener listener) {
        _JumpingSumoNetworkSettingsStateWifiSelectionChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoNetworkStateAllWifiAuthChannelChangedListener _JumpingSumoNetworkStateAllWifiAuthChannelChangedListener;
    public static void setJumpingSumoNetworkStateAllWifiAuthChannelChangedListener(ARCommandJumpingSumoNetworkStateAllWifiAuthChannelChangedListener listener) {
        _JumpingSumoNetworkStateAllWifiAuthChannelChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoNetworkStateAllWifiScanChangedListener _JumpingSumoNetworkStateAllWifiScanChangedListener;
    public static void setJumpingSumoNetworkStateAllWifiScanChangedListener(ARCommandJumpingSumoNetworkStateAllWifiScanChangedListener listener) {
        _JumpingSumoNetworkStateAllWifiScanChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoNetworkStateLinkQualityChangedListener _JumpingSumoNetworkStateLinkQualityChangedListener;
    public static void setJumpingSumoNetworkStateLinkQualityChangedListener(ARCommandJumpingSumoNetworkStateLinkQualityChangedListener listener) {
        _JumpingSumoNetworkStateLinkQualityChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoNetworkStateWifiAuthChannelListChangedListener _JumpingSumoNetworkStateWifiAuthChannelListChangedListener;
    public static void setJumpingSumoNetworkStateWifiAuthChannelListChangedListener(ARCommandJumpingSumoNetworkStateWifiAuthChannelListChangedListener listener) {
        _JumpingSumoNetworkStateWifiAuthChannelListChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoNetworkStateWifiScanListChangedListener _JumpingSumoNetworkStateWifiScanListChangedListener;
    public static void setJumpingSumoNetworkStateWifiScanListChangedListener(ARCommandJumpingSumoNetworkStateWifiScanListChangedListener listener) {
        _JumpingSumoNetworkStateWifiScanListChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoPilotingStateAlertStateChangedListener _JumpingSumoPilotingStateAlertStateChangedListener;
    public static void setJumpingSumoPilotingStateAlertStateChangedListener(ARCommandJumpingSumoPilotingStateAlertStateChangedListener listener) {
        _JumpingSumoPilotingStateAlertStateChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoPilotingStatePostureChangedListener _JumpingSumoPilotingStatePostureChangedListener;
    public static void setJumpingSumoPilotingStatePostureChangedListener(ARCommandJumpingSumoPilotingStatePostureChangedListener listener) {
        _JumpingSumoPilotingStatePostureChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener _JumpingSumoRoadPlanStateAllScriptsMetadataChangedListener;
    public static void setJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener(ARCommandJumpingSumoRoadPlanStateAllScriptsMetadataChangedListener listener) {
        _JumpingSumoRoadPlanStateAllScriptsMetadataChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoRoadPlanStatePlayScriptChangedListener _JumpingSumoRoadPlanStatePlayScriptChangedListener;
    public static void setJumpingSumoRoadPlanStatePlayScriptChangedListener(ARCommandJumpingSumoRoadPlanStatePlayScriptChangedListener listener) {
        _JumpingSumoRoadPlanStatePlayScriptChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoRoadPlanStateScriptDeleteChangedListener _JumpingSumoRoadPlanStateScriptDeleteChangedListener;
    public static void setJumpingSumoRoadPlanStateScriptDeleteChangedListener(ARCommandJumpingSumoRoadPlanStateScriptDeleteChangedListener listener) {
        _JumpingSumoRoadPlanStateScriptDeleteChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoRoadPlanStateScriptMetadataListChangedListener _JumpingSumoRoadPlanStateScriptMetadataListChangedListener;
    public static void setJumpingSumoRoadPlanStateScriptMetadataListChangedListener(ARCommandJumpingSumoRoadPlanStateScriptMetadataListChangedListener listener) {
        _JumpingSumoRoadPlanStateScriptMetadataListChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoRoadPlanStateScriptUploadChangedListener _JumpingSumoRoadPlanStateScriptUploadChangedListener;
    public static void setJumpingSumoRoadPlanStateScriptUploadChangedListener(ARCommandJumpingSumoRoadPlanStateScriptUploadChangedListener listener) {
        _JumpingSumoRoadPlanStateScriptUploadChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoSettingsStateProductGPSVersionChangedListener _JumpingSumoSettingsStateProductGPSVersionChangedListener;
    public static void setJumpingSumoSettingsStateProductGPSVersionChangedListener(ARCommandJumpingSumoSettingsStateProductGPSVersionChangedListener listener) {
        _JumpingSumoSettingsStateProductGPSVersionChangedListener = listener;
    }

    private static volatile ARCommandJumpingSumoSpeedSettingsStateOutdoorChangedListener _JumpingSumoSpeedSettingsStateOutdoorChangedListener;
    public static void setJumpingSumoSpeedSettingsStateOutdoorChangedListener(ARCommandJumpingSumoSpeedSettingsStateOutdoorChangedListener listener) {
        _JumpingSumoSpeedSettingsStateOutdoorChangedListener = listener;
    }

    private static volatile ARCommandMapperApplicationButtonEventListener _MapperApplicationButtonEventListener;
    public static void setMapperApplicationButtonEventListener(ARCommandMapperApplicationButtonEventListener listener) {
        _MapperApplicationButtonEventListener = listener;
    }

    private static volatile ARCommandMapperAxisMappingItemListener _MapperAxisMappingItemListener;
    public static void setMapperAxisMappingItemListener(ARCommandMapperAxisMappingItemListener listener) {
        _MapperAxisMappingItemListener = listener;
    }

    private static volatile ARCommandMapperButtonMappingItemListener _MapperButtonMappingItemListener;
    public static void setMapperButtonMappingItemListener(ARCommandMapperButtonMappingItemListener listener) {
        _MapperButtonMappingItemListener = listener;
    }

    private static volatile ARCommandMapperExpoMapItemListener _MapperExpoMapItemListener;
    public static void setMapperExpoMapItemListener(ARCommandMapperExpoMapItemListener listener) {
        _MapperExpoMapItemListener = listener;
    }

    private static volatile ARCommandMapperGrabAxisEventListener _MapperGrabAxisEventListener;
    public static void setMapperGrabAxisEventListener(ARCommandMapperGrabAxisEventListener listener) {
        _MapperGrabAxisEventListener = listener;
    }

    private static volatile ARCommandMapperGrabButtonEventListener _MapperGrabButtonEventListener;
    public static void setMapperGrabButtonEventListener(ARCommandMapperGrabButtonEventListener listener) {
        _MapperGrabButtonEventListener = listener;
    }

    private static volatile ARCommandMapperGrabStateListener _MapperGrabStateListener;
    public static void setMapperGrabStateListener(ARCommandMapperGrabStateListener listener) {
        _MapperGrabStateListener = listener;
    }

    private static volatile ARCommandMiniDroneFloodControlStateFloodControlChangedListener _MiniDroneFloodControlStateFloodControlChangedListener;
    public static void setMiniDroneFloodControlStateFloodControlChangedListener(ARCommandMiniDroneFloodControlStateFloodControlChangedListener listener) {
        _MiniDroneFloodControlStateFloodControlChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneMediaRecordStatePictureStateChangedListener _MiniDroneMediaRecordStatePictureStateChangedListener;
    public static void setMiniDroneMediaRecordStatePictureStateChangedListener(ARCommandMiniDroneMediaRecordStatePictureStateChangedListener listener) {
        _MiniDroneMediaRecordStatePictureStateChangedListener = listener;
    }

    private static volatile ARCommandMiniDronePilotingSettingsStateMaxAltitudeChangedListener _MiniDronePilotingSettingsStateMaxAltitudeChangedListener;
    public static void setMiniDronePilotingSettingsStateMaxAltitudeChangedListener(ARCommandMiniDronePilotingSettingsStateMaxAltitudeChangedListener listener) {
        _MiniDronePilotingSettingsStateMaxAltitudeChangedListener = listener;
    }

    private static volatile ARCommandMiniDronePilotingSettingsStateMaxTiltChangedListener _MiniDronePilotingSettingsStateMaxTiltChangedListener;
    public static void setMiniDronePilotingSettingsStateMaxTiltChangedListener(ARCommandMiniDronePilotingSettingsStateMaxTiltChangedListener listener) {
        _MiniDronePilotingSettingsStateMaxTiltChangedListener = listener;
    }

    private static volatile ARCommandMiniDronePilotingStateAlertStateChangedListener _MiniDronePilotingStateAlertStateChangedListener;
    public static void setMiniDronePilotingStateAlertStateChangedListener(ARCommandMiniDronePilotingStateAlertStateChangedListener listener) {
        _MiniDronePilotingStateAlertStateChangedListener = listener;
    }

    private static volatile ARCommandMiniDronePilotingStateAutoTakeOffModeChangedListener _MiniDronePilotingStateAutoTakeOffModeChangedListener;
    public static void setMiniDronePilotingStateAutoTakeOffModeChangedListener(ARCommandMiniDronePilotingStateAutoTakeOffModeChangedListener listener) {
        _MiniDronePilotingStateAutoTakeOffModeChangedListener = listener;
    }

    private static volatile ARCommandMiniDronePilotingStateFlatTrimChangedListener _MiniDronePilotingStateFlatTrimChangedListener;
    public static void setMiniDronePilotingStateFlatTrimChangedListener(ARCommandMiniDronePilotingStateFlatTrimChangedListener listener) {
        _MiniDronePilotingStateFlatTrimChangedListener = listener;
    }

    private static volatile ARCommandMiniDronePilotingStateFlyingStateChangedListener _MiniDronePilotingStateFlyingStateChangedListener;
    public static void setMiniDronePilotingStateFlyingStateChangedListener(ARCommandMiniDronePilotingStateFlyingStateChangedListener listener) {
        _MiniDronePilotingStateFlyingStateChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneSettingsStateCutOutModeChangedListener _MiniDroneSettingsStateCutOutModeChangedListener;
    public static void setMiniDroneSettingsStateCutOutModeChangedListener(ARCommandMiniDroneSettingsStateCutOutModeChangedListener listener) {
        _MiniDroneSettingsStateCutOutModeChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneSettingsStateProductInertialVersionChangedListener _MiniDroneSettingsStateProductInertialVersionChangedListener;
    public static void setMiniDroneSettingsStateProductInertialVersionChangedListener(ARCommandMiniDroneSettingsStateProductInertialVersionChangedListener listener) {
        _MiniDroneSettingsStateProductInertialVersionChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneSettingsStateProductMotorsVersionChangedListener _MiniDroneSettingsStateProductMotorsVersionChangedListener;
    public static void setMiniDroneSettingsStateProductMotorsVersionChangedListener(ARCommandMiniDroneSettingsStateProductMotorsVersionChangedListener listener) {
        _MiniDroneSettingsStateProductMotorsVersionChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener _MiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener;
    public static void setMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener(ARCommandMiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener listener) {
        _MiniDroneSpeedSettingsStateMaxRotationSpeedChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener _MiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener;
    public static void setMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener(ARCommandMiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener listener) {
        _MiniDroneSpeedSettingsStateMaxVerticalSpeedChangedListener = listener;
    }

    private static volatile ARCommandMiniDroneSpeedSettingsStateWheelsChangedListener _MiniDroneSpeedSettingsStateWheelsChangedListener;
    public static void setMiniDroneSpeedSettingsStateWheelsChangedListener(ARCommandMiniDroneSpeedSettingsStateWheelsChangedListener listener) {
        _MiniDroneSpeedSettingsStateWheelsChangedListener = listener;
    }

    private static volatile ARCommandRcCalibrationStateListener _RcCalibrationStateListener;
    public static void setRcCalibrationStateListener(ARCommandRcCalibrationStateListener listener) {
        _RcCalibrationStateListener = listener;
    }

    private static volatile ARCommandRcChannelActionItemListener _RcChannelActionItemListener;
    public static void setRcChannelActionItemListener(ARCommandRcChannelActionItemListener listener) {
        _RcChannelActionItemListener = listener;
    }

    private static volatile ARCommandRcChannelValueListener _RcChannelValueListener;
    public static void setRcChannelValueListener(ARCommandRcChannelValueListener listener) {
        _RcChannelValueListener = listener;
    }

    private static volatile ARCommandRcChannelsMonitorStateListener _RcChannelsMonitorStateListener;
    public static void setRcChannelsMonitorStateListener(ARCommandRcChannelsMonitorStateListener listener) {
        _RcChannelsMonitorStateListener = listener;
    }

    private static volatile ARCommandRcReceiverStateListener _RcReceiverStateListener;
    public static void setRcReceiverStateListener(ARCommandRcReceiverStateListener listener) {
        _RcReceiverStateListener = listener;
    }

    private static volatile ARCommandSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener _SkyControllerAccessPointSettingsStateAccessPointChannelChangedListener;
    public static void setSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener(ARCommandSkyControllerAccessPointSettingsStateAccessPointChannelChangedListener listener) {
        _SkyControllerAccessPointSettingsStateAccessPointChannelChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener _SkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener;
    public static void setSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener(ARCommandSkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener listener) {
        _SkyControllerAccessPointSettingsStateAccessPointSSIDChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerAccessPointSettingsStateWifiSelectionChangedListener _SkyControllerAccessPointSettingsStateWifiSelectionChangedListener;
    public static void setSkyControllerAccessPointSettingsStateWifiSelectionChangedListener(ARCommandSkyControllerAccessPointSettingsStateWifiSelectionChangedListener listener) {
        _SkyControllerAccessPointSettingsStateWifiSelectionChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerAxisFiltersStateCurrentAxisFiltersListener _SkyControllerAxisFiltersStateCurrentAxisFiltersListener;
    public static void setSkyControllerAxisFiltersStateCurrentAxisFiltersListener(ARCommandSkyControllerAxisFiltersStateCurrentAxisFiltersListener listener) {
        _SkyControllerAxisFiltersStateCurrentAxisFiltersListener = listener;
    }

    private static volatile ARCommandSkyControllerAxisMappingsStateCurrentAxisMappingsListener _SkyControllerAxisMappingsStateCurrentAxisMappingsListener;
    public static void setSkyControllerAxisMappingsStateCurrentAxisMappingsListener(ARCommandSkyControllerAxisMappingsStateCurrentAxisMappingsListener listener) {
        _SkyControllerAxisMappingsStateCurrentAxisMappingsListener = listener;
    }

    private static volatile ARCommandSkyControllerButtonEventsSettingsListener _SkyControllerButtonEventsSettingsListener;
    public static void setSkyControllerButtonEventsSettingsListener(ARCommandSkyControllerButtonEventsSettingsListener listener) {
        _SkyControllerButtonEventsSettingsListener = listener;
    }

    private static volatile ARCommandSkyControllerButtonMappingsStateCurrentButtonMappingsListener _SkyControllerButtonMappingsStateCurrentButtonMappingsListener;
    public static void setSkyControllerButtonMappingsStateCurrentButtonMappingsListener(ARCommandSkyControllerButtonMappingsStateCurrentButtonMappingsListener listener) {
        _SkyControllerButtonMappingsStateCurrentButtonMappingsListener = listener;
    }

    private static volatile ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateListener _SkyControllerCalibrationStateMagnetoCalibrationStateListener;
    public static void setSkyControllerCalibrationStateMagnetoCalibrationStateListener(ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateListener listener) {
        _SkyControllerCalibrationStateMagnetoCalibrationStateListener = listener;
    }

    private static volatile ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener _SkyControllerCalibrationStateMagnetoCalibrationStateV2Listener;
    public static void setSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener(ARCommandSkyControllerCalibrationStateMagnetoCalibrationStateV2Listener listener) {
        _SkyControllerCalibrationStateMagnetoCalibrationStateV2Listener = listener;
    }

    private static volatile ARCommandSkyControllerCoPilotingStatePilotingSourceListener _SkyControllerCoPilotingStatePilotingSourceListener;
    public static void setSkyControllerCoPilotingStatePilotingSourceListener(ARCommandSkyControllerCoPilotingStatePilotingSourceListener listener) {
        _SkyControllerCoPilotingStatePilotingSourceListener = listener;
    }

    private static volatile ARCommandSkyControllerCommonStateAllStatesChangedListener _SkyControllerCommonStateAllStatesChangedListener;
    public static void setSkyControllerCommonStateAllStatesChangedListener(ARCommandSkyControllerCommonStateAllStatesChangedListener listener) {
        _SkyControllerCommonStateAllStatesChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerDeviceStateConnexionChangedListener _SkyControllerDeviceStateConnexionChangedListener;
    public static void setSkyControllerDeviceStateConnexionChangedListener(ARCommandSkyControllerDeviceStateConnexionChangedListener listener) {
        _SkyControllerDeviceStateConnexionChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerGamepadInfosStateGamepadControlListener _SkyControllerGamepadInfosStateGamepadControlListener;
    public static void setSkyControllerGamepadInfosStateGamepadControlListener(ARCommandSkyControllerGamepadInfosStateGamepadControlListener listener) {
        _SkyControllerGamepadInfosStateGamepadControlListener = listener;
    }

    private static volatile ARCommandSkyControllerSettingsStateAllSettingsChangedListener _SkyControllerSettingsStateAllSettingsChangedListener;
    public static void setSkyControllerSettingsStateAllSettingsChangedListener(ARCommandSkyControllerSettingsStateAllSettingsChangedListener listener) {
        _SkyControllerSettingsStateAllSettingsChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSettingsStateProductSerialChangedListener _SkyControllerSettingsStateProductSerialChangedListener;
    public static void setSkyControllerSettingsStateProductSerialChangedListener(ARCommandSkyControllerSettingsStateProductSerialChangedListener listener) {
        _SkyControllerSettingsStateProductSerialChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSettingsStateProductVariantChangedListener _SkyControllerSettingsStateProductVariantChangedListener;
    public static void setSkyControllerSettingsStateProductVariantChangedListener(ARCommandSkyControllerSettingsStateProductVariantChangedListener listener) {
        _SkyControllerSettingsStateProductVariantChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSettingsStateProductVersionChangedListener _SkyControllerSettingsStateProductVersionChangedListener;
    public static void setSkyControllerSettingsStateProductVersionChangedListener(ARCommandSkyControllerSettingsStateProductVersionChangedListener listener) {
        _SkyControllerSettingsStateProductVersionChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSkyControllerStateAttitudeChangedListener _SkyControllerSkyControllerStateAttitudeChangedListener;
    public static void setSkyControllerSkyControllerStateAttitudeChangedListener(ARCommandSkyControllerSkyControllerStateAttitudeChangedListener listener) {
        _SkyControllerSkyControllerStateAttitudeChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSkyControllerStateBatteryChangedListener _SkyControllerSkyControllerStateBatteryChangedListener;
    public static void setSkyControllerSkyControllerStateBatteryChangedListener(ARCommandSkyControllerSkyControllerStateBatteryChangedListener listener) {
        _SkyControllerSkyControllerStateBatteryChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSkyControllerStateGpsFixChangedListener _SkyControllerSkyControllerStateGpsFixChangedListener;
    public static void setSkyControllerSkyControllerStateGpsFixChangedListener(ARCommandSkyControllerSkyControllerStateGpsFixChangedListener listener) {
        _SkyControllerSkyControllerStateGpsFixChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerSkyControllerStateGpsPositionChangedListener _SkyControllerSkyControllerStateGpsPositionChangedListener;
    public static void setSkyControllerSkyControllerStateGpsPositionChangedListener(ARCommandSkyControllerSkyControllerStateGpsPositionChangedListener listener) {
        _SkyControllerSkyControllerStateGpsPositionChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerWifiStateConnexionChangedListener _SkyControllerWifiStateConnexionChangedListener;
    public static void setSkyControllerWifiStateConnexionChangedListener(ARCommandSkyControllerWifiStateConnexionChangedListener listener) {
        _SkyControllerWifiStateConnexionChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerWifiStateWifiAuthChannelListChangedListener _SkyControllerWifiStateWifiAuthChannelListChangedListener;
    public static void setSkyControllerWifiStateWifiAuthChannelListChangedListener(ARCommandSkyControllerWifiStateWifiAuthChannelListChangedListener listener) {
        _SkyControllerWifiStateWifiAuthChannelListChangedListener = listener;
    }

    private static volatile ARCommandSkyControllerWifiStateWifiListListener _SkyControllerWifiStateWifiListListener;
    public static void setSkyControllerWifiStateWifiListListener(ARCommandSkyControllerWifiStateWifiListListener listener) {
        _SkyControllerWifiStateWifiListListener = listener;
    }

    private static volatile ARCommandSkyControllerWifiStateWifiSignalChangedListener _SkyControllerWifiStateWifiSignalChangedListener;
    public static void setSkyControllerWifiStateWifiSignalChangedListener(ARCommandSkyControllerWifiStateWifiSignalChangedListener listener) {
        _SkyControllerWifiStateWifiSignalChangedListener = listener;
    }
}
