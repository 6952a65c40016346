package com.dranoto.mvflightanalyser;

import com.dranoto.mvflightanalyser.data.parser.FlightDataParser;
import com.dranoto.mvflightanalyser.data.structures.MVFlightAnalyserResult;

import java.util.ArrayList;

/**
 * Facade over the analyser engine and the file inspector; each is created lazily on first use and
 * then reused for later calls on this instance.
 */
public class MVFlightAnalyser {
    private static String className = "com.dranoto.mvflightAnalyser.MVFlightAnalyser";

    public static String kFlightDataTypeDJI = "MVFlightAnalyserDataTypeDJI";
    public static String kFlightDataTypeParrot = "MVFlightAnalyserDataTypeParrot";
    /**
     * Created only when processDataFilePathArray is first called, so callers that only inspect
     * videos never build an engine.
     */
    private FlightAnalyserEngine dataParser;
    /**
     * Shared by all four inspection methods; whichever is called first creates it.
     */
    private FlightDataParser videoInspector;

    // API

    /**
     * Process the data files at the given paths
     * @param dataFilePathArray Array of paths to data files
     * @param tempFilePath Path passed on to the analyser
     * @param dataType Data type
     * @return Processed flight data results
     */
    public MVFlightAnalyserResult processDataFilePathArray(ArrayList<String> dataFilePathArray, String tempFilePath, int dataType) {

        if (dataParser == null) {
            dataParser = new FlightAnalyserEngine();
        }

        // dataType is an int here, while the inspection methods and the type constants use String.
        return dataParser.analyse(dataFilePathArray, tempFilePath, dataType);
    }

    /**
     * Check if video contains data
     * @param videoPath Path to video file
     * @return True if video file contains data, false otherwise
     */
    public boolean checkVideoForEmbeddedData(String videoPath) {
        if (videoInspector == null) {
            videoInspector = new FlightDataParser();
        }

        // Only the Parrot check is made, so a file with other embedded data yields false.
        return videoInspector.isParrotFile(videoPath);
    }

    /**
     * Checks the video file for data embed types
     * @param videoPath Path to the video file
     * @return Data type
     */
    public String checkVideoForDroneTypeAtPath(String videoPath) {
        if (videoInspector == null) {
            videoInspector = new FlightDataParser();
        }

        return videoInspector.readDroneModel(videoPath);
    }

    /**
     * Get Timestamp from video at path (Unix Epoch)
     * @param videoPath Path to video file
     * @return Timestamp (epoch)
     */
    public double getTimestampFromEpochForFileAtPath(String videoPath) {
        if (videoInspector == null) {
            videoInspector = new FlightDataParser();
        }

        return videoInspector.getTimestampFromFile(videoPath);
    }

    /**
     * Get duration of the file at path
     * @param videoPath Path to the video file
     * @param dataType Data type
     * @return Duration of video
     */
    public double getDurationOfFile(String videoPath, String dataType) {
        // dataType is a String, meant to match kFlightDataTypeDJI or kFlightDataTypeParrot.
        if (videoInspector == null) {
            videoInspector = new FlightDataParser();
        }

        return videoInspector.getFlightDuration(videoPath, dataType);
    }
}
