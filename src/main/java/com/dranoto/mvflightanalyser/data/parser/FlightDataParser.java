/*
 * Turns drone flight logs into lists of flight records. DJI logs are read as comma-separated text,
 * one record per line. Parrot logs are read as ISO base media (MP4/QuickTime) box trees: the
 * parser walks from box header to box header, finds a metadata track and its chunk offset table,
 * and then seeks to each chunk to decode fixed-point telemetry. All methods share one
 * RandomAccessFile plus the records and fileName fields, so calls on one instance must not overlap
 * and must each open and close the file themselves.
 */
package com.dranoto.mvflightanalyser.data.parser;

import android.util.Log;

import com.dranoto.mvflightanalyser.MVFlightAnalyser;
import com.dranoto.mvflightanalyser.data.structures.DjiFlightRecord;
import com.dranoto.mvflightanalyser.data.structures.ParrotFlightRecord;
import com.dranoto.mvflightanalyser.utils.FlightMath;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for process flight data into flight record arrays
 *
 */

public class FlightDataParser {

    /**
     * Log tag used by every diagnostic message in this class; parsing failures are only logged,
     * never rethrown.
     */
    private static String TAG = "MVFlightDataProcessor";

    // variables for file parsing
    private RandomAccessFile file;
    /**
     * Path last passed to openFile; openFile compares it with fileOpen to decide whether a new
     * open is allowed.
     */
    private String filePath;
    /**
     * Set true only after the RandomAccessFile was created, and cleared only by a successful
     * closeFile.
     */
    private boolean fileOpen;

    /**
     * Raw list filled by the parse methods with DjiFlightRecord or ParrotFlightRecord objects;
     * parseFlightData replaces it on each call, so a returned list is not touched by later calls.
     */
    private ArrayList records;
    /**
     * Passed to String.split, so it is read as a regular expression; a comma has no special
     * meaning there.
     */
    private String delimiter = ",";
    /**
     * Value of the "filename" key from the last pvat box parsed; getDroneModel reads it, and
     * readDroneModel clears it first so an old name is not reported.
     */
    private String fileName;
    /**
     * Divisor that turns the 64-bit microsecond counters in Parrot records into seconds, e.g.
     * 2,500,000 / 1,000,000 = 2.5 s.
     */
    private final double microsScale = 1000000.0D;

    // Parsing interface
    public ArrayList parseFlightData(String filePath, String fileEnd) {
        // A null type yields null, while a file that cannot be opened or an unknown type yields an
        // empty list, so callers can tell the two cases apart.
        if (fileEnd == null)
            return null;

        records = new ArrayList<>();
        if (!openFile(filePath))
            return records;
        // Dispatch is by exact string equality with the two type constants; any other value leaves
        // the list empty.
        if (fileEnd.equals(MVFlightAnalyser.kFlightDataTypeDJI))
            parseDjiRecords();
        else if (fileEnd.equals(MVFlightAnalyser.kFlightDataTypeParrot))
            parseParrotRecords();
        return records;
    }

    /**
     * Returns true only if a metadata track's sample description holds a fixed identifier string;
     * a failed open, a read error or a missing box gives false.
     */
    public boolean isParrotFile(String filePath) {
        boolean r = false;
        if (openFile(filePath)) {
            try {
                ByteBuffer skyControllerStream = null;
                boolean foundMeta = false;
                long blockSize;
                String blockType;
                ByteBuffer buffer = readBytes(4);
                // Each pass reads a 4-byte big-endian box size, then the 4-byte type; the loop
                // ends when readBytes returns null at end of file.
                while (buffer != null) {
                    blockSize = readUInt32(buffer);
                    // A size below 8 cannot even cover its own header, so the walk stops instead
                    // of seeking backwards or looping in place.
                    if (blockSize < 8) {
                        break;
                    }
                    buffer = readBytes(4);
                    blockType = new String(buffer.array());
                    // These are container boxes whose children follow the header directly, so the
                    // walk descends by reading the next header instead of skipping.
                    if (blockType.equals("moov") || blockType.equals("trak") || blockType.equals("mdia")) {
                        // do nothing, only go in
                        buffer = readBytes(4);
                    } else if (blockType.equals("hdlr")) {
                        // Skips the 8 bytes before the handler type; a "meta" handler marks the
                        // following minf/stbl/stsd boxes as belonging to the metadata track.
                        file.seek(file.getFilePointer() + 8);
                        buffer = readBytes(4);
                        blockType = new String(buffer.array());
                        if (blockType.equals("meta")) {
                            foundMeta = true;
                        }
                        file.seek(file.getFilePointer() + blockSize - 12);
                        buffer = readBytes(4);
                    } else if (foundMeta) {
                        // Only after a meta handler are minf and stbl entered and stsd inspected;
                        // before that they are skipped like any other box.
                        if (blockType.equals("minf") || blockType.equals("stbl")) {
                            buffer = readBytes(4);
                        } else if (blockType.equals("stsd")) {
                            // Skips 50 bytes into the sample description and reads 30 bytes, where
                            // the identifier is searched for as a substring.
                            file.seek(file.getFilePointer()+50);
                            skyControllerStream = readBytes(30);
                            String streamString = new String(skyControllerStream.array());
                            if (streamString.contains("com.renrinix.videometadata")) {
                                r = true;
                            }
                            break;
                        } else {
                            // Seeking size - 8 from the end of the header lands on the next box
                            // header; for a 1000-byte box at offset 100 the header ends at 108 and
                            // the seek goes to 1100.
                            file.seek(file.getFilePointer() + blockSize - 8);
                            buffer = readBytes(4);
                        }
                    } else {
                        // jump over block data
                        file.seek(file.getFilePointer() + blockSize - 8);
                        buffer = readBytes(4);
                    }
                }
                closeFile();
            }
            catch (Exception e) {
                Log.d(TAG, "processParrotFlightData : " + e);
                closeFile();
            }

        }
        return r;
    }

    /**
     * Gets the model only as a side effect of the timestamp scan, which sets fileName when a pvat
     * box is found; the returned timestamp is discarded.
     */
    public String readDroneModel(String filePath) {
        fileName = null;
        getTimestampFromFile(filePath);
        return getDroneModel();
    }

    /**
     * Returns the flight start in seconds since the epoch from the pvat box's JSON, or 0.0 if none
     * is found or reading fails.
     */
    public double getTimestampFromFile(String filePath) {
        double r = 0.0;
        if (openFile(filePath)) {
            try {
                ByteBuffer buffer = readBytes(4);
                while (buffer != null) {
                    long size = readUInt32(buffer);
                    if (size < 8) {
                        break;
                    }
                    buffer = readBytes(4);
                    // this is the meta section of mov file, read file name and flight start date from JSON
                    if (new String(buffer.array()).equals("pvat")) {
                        // Refuses a pvat payload larger than the bytes left in the file, so
                        // readBytes is never asked for more than exists.
                        if (size - 8 > file.length() - file.getFilePointer()) {
                            break;
                        }
                        buffer = readBytes((int) size - 8);
                        JSONObject dict = new JSONObject(new String(buffer.array()));
                        fileName = dict.getString("filename");
                        // The file name is split on underscores and the first 22-character part is
                        // taken as the timestamp; FlightMath.parseTimestamp gives a Date whose
                        // milliseconds are divided by 1000 for seconds.
                        String[] nameElements = fileName.split("_");
                        for (String timestamp : nameElements) {
                            if (timestamp.length() == 22) {
                                r = FlightMath.parseTimestamp(timestamp).getTime()/1000.0;
                                closeFile();
                                break;
                            }
                        }
                        // A positive result ends the box walk; a pvat box without a matching part
                        // lets the walk carry on.
                        if (r > 0) {
                            break;
                        }
                    }
                    // jump over file data
                    file.seek(file.getFilePointer() + size - 8);
                    buffer = readBytes(4);
                }
                closeFile();
            } catch (JSONException e) {
                Log.d(TAG, "getTimestampFromEpochForFileAtPath JSONException: " + e);
                closeFile();
            } catch (IOException e){
                Log.d(TAG, "getTimestampFromEpochForFileAtPath IOException: " + e);
                closeFile();
            }
        }
        return r;
    }

    public String getDroneModel() {
        String r = null;
        // fileName is null until a pvat box has been parsed, in which case no model is reported.
        if (fileName == null) {
            return r;
        } else if (fileName.startsWith("Bebop_2")) {
            r = "Bebop 2";
        } else if (fileName.startsWith("Bebop_Drone")) {
            r = "Bebop 1";
        } else if (fileName.startsWith("Disco")) {
            r = "Disco";
        }
        return r;
    }

    /**
     * Only DJI logs are measured; any other type returns 0 after the file is opened and closed.
     */
    public double getFlightDuration(String filePath, String type) {
        double r = 0;
        openFile(filePath);
        if (type.equals(MVFlightAnalyser.kFlightDataTypeDJI)) {
            // The first line is a header, so the second line holds the first data row.
            readLine();
            String startLine = readLine();
            String endLine = null;
            String line = readLine();
            while (!line.equals("endOfFile")) {
                endLine = line;
                line = readLine();
            }
            // Duration is the first column of the last row minus that of the first row; rows
            // starting 12.5 and 372.5 give 360.0.
            double start = Double.parseDouble(splitLine(startLine).get(0));
            r = Double.parseDouble(splitLine(endLine).get(0)) - start;
        }
        closeFile();
        return r;
    }

    /**
     * Expects a header line, then rows of at least 13 comma-separated numeric columns; the loop
     * runs until readLine returns its end-of-file sentinel.
     */
    private void parseDjiRecords() {
        // throw away first line
        readLine();
        String line = readLine();
        while (!line.equals("endOfFile")) {
            ArrayList<String> data = splitLine(line);
            DjiFlightRecord newRecord = new DjiFlightRecord();
            // Column order is timestamp, latitude, longitude, altitude, three speeds, pitch, roll,
            // yaw, then camera tilt, pan and roll; a short or non-numeric row throws from get or
            // parse, which is not caught here.
            newRecord.timestamp = Double.parseDouble(data.get(0));
            newRecord.latitude = Double.parseDouble(data.get(1));
            newRecord.longitude = Double.parseDouble(data.get(2));
            newRecord.altitude = Float.parseFloat(data.get(3));
            newRecord.speedX = Float.parseFloat(data.get(4));
            newRecord.speedY = Float.parseFloat(data.get(5));
            newRecord.speedZ = Float.parseFloat(data.get(6));
            newRecord.pitch = Double.parseDouble(data.get(7));
            newRecord.roll = Double.parseDouble(data.get(8));
            newRecord.yaw = Double.parseDouble(data.get(9));
            newRecord.cameraTilt = Float.parseFloat(data.get(10));
            newRecord.cameraPan = Float.parseFloat(data.get(11));
            newRecord.cameraRoll = Float.parseFloat(data.get(12));
            records.add(newRecord);
            line = readLine();
        }
        closeFile();
    }

    /**
     * Walks the box tree once to collect the start time, the codec version and the chunk offsets,
     * then decodes records from those offsets in a second phase.
     */
    private void parseParrotRecords() {
        long blockSize;
        ByteBuffer buffer;
        String blockType;
        boolean foundMeta = false;
        ArrayList<Integer> stcoOffsets = new ArrayList<>();
        ArrayList<Long> co64Offsets = new ArrayList<>();
        double beginTime = 0;
        // 1 for V1, 2 for V2
        int codecVersion = 0;
        try {
            buffer = readBytes(4);
            // parse all data
            while (buffer != null) {
                blockSize = readUInt32(buffer);
                if (blockSize < 8) {
                    break;
                }
                buffer = readBytes(4);
                blockType = new String(buffer.array());
                // The pvat box carries the JSON file name from which the flight start time is
                // taken, as in getTimestampFromFile.
                if (blockType.equals("pvat")) {
                    if (blockSize - 8 > file.length() - file.getFilePointer()) {
                        break;
                    }
                    buffer = readBytes((int) blockSize - 8);
                    JSONObject dict;
                    dict = new JSONObject(new String(buffer.array()));
                    fileName = dict.getString("filename");
                    String[] nameElements = fileName.split("_");
                    // Unlike getTimestampFromFile this loop does not stop, so the last
                    // 22-character part of the name wins.
                    for (String timestamp : nameElements) {
                        if (timestamp.length() == 22) {
                            beginTime = FlightMath.parseTimestamp(timestamp).getTime() / 1000.0;
                        }
                    }
                    buffer = readBytes(4);
                } else if (blockType.equals("moov") || blockType.equals("trak") || blockType.equals("mdia")) {
                    // do nothing, only go in
                    buffer = readBytes(4);
                } else if (blockType.equals("hdlr")) {
                    file.seek(file.getFilePointer() + 8);
                    buffer = readBytes(4);
                    blockType = new String(buffer.array());
                    if (blockType.equals("meta")) {
                        foundMeta = true;
                    }
                    file.seek(file.getFilePointer() + blockSize - 12);
                    buffer = readBytes(4);
                } else if (foundMeta) {
                    if (blockType.equals("minf") || blockType.equals("stbl")) {
                        buffer = readBytes(4);
                    } else if (blockType.equals("stsd")) {
                        // jump over irrelevant data
                        file.seek(file.getFilePointer() + 50);
                        buffer = readBytes(30);
                        String versionString = new String(buffer.array());
                        // The 30 bytes after the 50-byte skip are searched for a digit; "1" is
                        // checked first, so a string holding both digits selects version 1.
                        if (versionString.contains("1")) {
                            codecVersion = 1;
                        } else if (versionString.contains("2")) {
                            codecVersion = 2;
                        }
                        // Header 8 + skip 50 + read 30 = 88 bytes consumed, so seeking size - 88
                        // lands exactly at the end of the stsd box.
                        file.seek(file.getFilePointer() + blockSize - 88);
                        buffer = readBytes(4);
                    } else if (blockType.equals("stco")) {
                        // Skips the 4-byte version and flags field before the 32-bit entry count.
                        file.seek(file.getFilePointer() + 4);
                        buffer = readBytes(4);
                        // A failed read gives a count of 0, so no offsets are collected.
                        long entryCount = buffer != null ? readUInt32(buffer) : 0;
                        buffer = readBytes(4);
                        // Reads the table's declared number of 4-byte offsets, stopping early if
                        // the read fails at end of file; the outer scan stops here.
                        while (buffer != null && stcoOffsets.size() < entryCount) {
                            // Offsets are stored as signed ints; values of 2^31 and above turn
                            // negative here and are restored by the 0xFFFFFFFFL mask when seeking.
                            int offset = buffer.getInt();
                            stcoOffsets.add(offset);
                            buffer = readBytes(4);
                        }
                        // Only the first offset table found in the metadata track is used; the
                        // walk ends there without reading later boxes.
                        break;
                    } else if (blockType.equals("co64")) {
                        file.seek(file.getFilePointer() + 4);
                        buffer = readBytes(4);
                        long entryCount = buffer != null ? readUInt32(buffer) : 0;
                        // co64 tables hold the declared number of 8-byte offsets, read like the
                        // stco table.
                        buffer = readBytes(8);
                        while (buffer != null && co64Offsets.size() < entryCount) {
                            long offset = buffer.getLong();
                            co64Offsets.add(new Long(offset));
                            buffer = readBytes(8);
                        }
                        // Ends the walk the same way as the stco branch.
                        break;
                    } else {
                        file.seek(file.getFilePointer() + blockSize - 8);
                        buffer = readBytes(4);
                    }
                } else {
                    // jump over block data
                    file.seek(file.getFilePointer() + blockSize - 8);
                    buffer = readBytes(4);
                }
            }

            // Version 1 uses only 32-bit offsets; version 2 prefers the stco table and falls back
            // to co64 only when stco is empty.
            if (codecVersion == 1) {
                parseParrotRecordsV1(stcoOffsets, beginTime);
            } else if (codecVersion == 2) {
                // If neither table produced offsets, no records are added and the list stays
                // empty.
                if (stcoOffsets.size() > 0) {
                    parseParrotRecordsV2(stcoOffsets, beginTime);
                } else if (co64Offsets.size() > 0) {
                    parseParrotRecordsV2Co64(co64Offsets, beginTime);
                }
            }
            closeFile();
        }

        catch (JSONException e) {
            Log.d(TAG, "processParrotFlightData JSONException: " + e);
            closeFile();
        } catch (IOException e) {
            Log.d(TAG, "processParrotFlightData IOException : " + e);
            closeFile();
        }
    }

    /**
     * Decodes one version 1 record per selected chunk, using fixed-point fields at fixed positions
     * from the chunk start; read or seek errors propagate to the caller's IOException handler.
     */
    private void parseParrotRecordsV1(ArrayList<Integer> stcoOffsets, double beginTime) throws IOException {
        double firstStamp = 0;
        // Uses every fourth offset only, entries 0, 4, 8, and so on; 10 offsets give 3 records.
        for (int i = 0; i < stcoOffsets.size(); i += 4) {
            ParrotFlightRecord parrotFlightRecord = new ParrotFlightRecord();
            int startIndex = stcoOffsets.get(i);
            double qValue;
            double stamp;
            // The mask turns a negative stored int back into its unsigned file position, e.g. -2
            // becomes 4294967294.
            file.seek(startIndex & 0xFFFFFFFFL);
            // The first word is read signed and shifted into the high half; e.g. high word 1 and
            // low word 16 give 4294967312 microseconds, about 4294.97 s.
            long int64Time = readBytes(4).getInt();
            long int64TimeScale = readBytes(4).getInt() & 0xFFFFFFFFL;
            // The first word becomes the high half of a 64-bit microsecond count; the second word
            // is read unsigned, so its OR fills only the low half.
            int64Time = int64Time << 32;
            int64Time = int64Time | int64TimeScale;
            // convert to seconds
            if(i == 0) {
                // The first record's counter becomes the zero point, so every timestamp is
                // beginTime plus seconds elapsed since the first record.
                firstStamp = int64Time / microsScale;
            }
            stamp = (int64Time / microsScale - firstStamp) + beginTime;
            parrotFlightRecord.timestamp = stamp;
            // get ahrs attitude
            qValue = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            double qValue2 = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            double qValue3 = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            parrotFlightRecord.yaw = (float) qValue;
            parrotFlightRecord.pitch = (float) qValue2;
            parrotFlightRecord.roll = (float) qValue3;

            qValue = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            qValue2 = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            parrotFlightRecord.cameraPan = (float) qValue;
            parrotFlightRecord.cameraTilt = (float) qValue2;
            // Skips 14 bytes between the camera angles and the position fields.
            file.seek(file.getFilePointer() + 14);
            // get latitude and longitude
            qValue = readBytes(4).getInt() / Math.pow(2.0, 20.0);
            qValue2 = readBytes(4).getInt() / Math.pow(2.0, 20.0);
            parrotFlightRecord.latitude = qValue;
            parrotFlightRecord.longitude = qValue2;
            // skip unused fields
            file.seek(file.getFilePointer() + 4);
            // get altitude
            qValue = (float)readBytes(4).getInt() / Math.pow(2.0, 16.0);
            parrotFlightRecord.altitude = (float)qValue;
            // skip unused fields
            file.seek(file.getFilePointer() + 4);
            // get speed
            qValue = (float)readBytes(2).getShort() / Math.pow(2.0, 8.0);
            qValue2 = (float)readBytes(2).getShort() / Math.pow(2.0, 8.0);
            qValue3 = (float)readBytes(2).getShort() / Math.pow(2.0, 8.0);
            parrotFlightRecord.speedX = (float) qValue;
            parrotFlightRecord.speedY = (float) qValue2;
            parrotFlightRecord.speedZ = (float) qValue3;
            // no alert state in format V1, set default value
            parrotFlightRecord.alertState = -1;
            // no pic and vid info in format v1, default 0, 0
            parrotFlightRecord.recording = 0;
            parrotFlightRecord.pictureCount = 0;
            // add record to list
            records.add(parrotFlightRecord);
        }
    }

    /**
     * Decodes version 2 records reached through 32-bit chunk offsets; the field layout differs
     * from version 1 and includes a quaternion attitude, an alert state and an optional extension
     * block.
     */
    private void parseParrotRecordsV2(ArrayList<Integer> stcoOffsets, double beginTime) throws IOException {
        //Bebop version 2
        double qValue;
        double stamp;
        double firstStamp = 0;
        ByteBuffer buffer;
        // Like version 1, only every fourth chunk offset yields a record.
        for (int i = 0; i < stcoOffsets.size(); i += 4) {
            ParrotFlightRecord parrotFlightRecord = new ParrotFlightRecord();
            int startIndex = stcoOffsets.get(i);
            // Same unsigned mask as in version 1, so offsets at or above 2^31 still seek forward.
            file.seek(startIndex & 0xFFFFFFFFL);
            // skip header
            file.seek(file.getFilePointer() + 4);
            // get altitude
            buffer = readBytes(4);
            int versionAndType = buffer.getInt();
            // The first word after the 4-byte header is the altitude with 16 fraction bits,
            // despite the variable name.
            qValue = (float)versionAndType / Math.pow(2.0, 16.0);
            parrotFlightRecord.altitude = (float)qValue;
            // get long lat
            long latitude = readBytes(4).getInt();
            // Version 2 positions have 22 fraction bits; a raw 188743680 gives 45.0.
            double latitudeValue = latitude / Math.pow(2.0, 22.0);
            long longitude = readBytes(4).getInt();
            double longitudeValue = longitude / Math.pow(2.0, 22.0);

            parrotFlightRecord.latitude = latitudeValue;
            parrotFlightRecord.longitude = longitudeValue;
            // skip format id
            file.seek(file.getFilePointer() + 4);
            // get speed
            float speedX = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 8.0));
            float speedY = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 8.0));
            float speedZ = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 8.0));
            parrotFlightRecord.speedX = speedX;
            parrotFlightRecord.speedY = speedY;
            parrotFlightRecord.speedZ = speedZ;
            // get attitude from quaternion
            file.seek(file.getFilePointer() + 2);
            // Quaternion parts have 14 fraction bits, so a raw 16384 is 1.0.
            float q0 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            float q1 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            float q2 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            float q3 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            // Standard quaternion-to-Euler formulas give radians; the identity quaternion (1, 0,
            // 0, 0) gives 0 for all three angles, and asin returns NaN if rounding pushes its
            // argument past ±1.
            double psi = Math.atan2(2.0F * (q0 * q1 + q2 * q3), 1.0F - 2.0F * (q1 * q1 + q2 * q2));
            double theta = Math.asin(2.0F * (q0 * q2 - q3 * q1));
            double phi = Math.atan2((q0 * q3 + q1 * q2) * 2.0F, 1.0F - 2.0F * (q2 * q2 + q3 * q3));
            parrotFlightRecord.roll = psi;
            parrotFlightRecord.pitch = theta;
            parrotFlightRecord.yaw = phi;
            file.seek(file.getFilePointer() + 8);
            qValue = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            double qValue2 = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            parrotFlightRecord.cameraPan = (float) qValue;
            parrotFlightRecord.cameraTilt = (float) qValue2;
            // skip unused fields
            file.seek(file.getFilePointer() + 4);
            // One byte holds the alert state; the top bit is dropped and values above 5 fall back
            // to 0, so 0x83 gives 3 and 0x07 gives 0.
            buffer = readBytes(1);
            versionAndType = buffer.get(0);
            versionAndType = versionAndType & 0x7F;
            if (versionAndType > 5) {
                versionAndType = 0;
            }
            parrotFlightRecord.alertState = versionAndType;
            // skip unused fields
            file.seek(file.getFilePointer() + 7);
            // The two 4-byte words form one big-endian 64-bit microsecond counter; the low word is
            // read unsigned before the OR.
            stamp = (((long)(readBytes(4).getInt())) << 32 | (readBytes(4).getInt() & 0xFFFFFFFFL)) / microsScale;
            // As in version 1, the first record's counter is the zero point, so a counter of 6.5 s
            // after a first one of 5.0 s gives beginTime + 1.5.
            if (i == 0) {
                firstStamp = stamp;
            }
            stamp = beginTime + (stamp - firstStamp);
            parrotFlightRecord.timestamp = stamp;
            // check for the extension block
            buffer = readBytes(2);
            short extension = buffer.getShort();
            // The 2-byte value is compared with a fixed marker; only when it matches are the
            // recording and picture fields present after a 14-byte skip.
            if (extension == 17714) {
                file.seek(file.getFilePointer() + 14);
                buffer = readBytes(1);
                // get recording picture and video info
                int picAndVideo = buffer.get(0);
                // Bit 1 of the flag byte is the recording state: 0x02 and 0x03 give 1, 0x01 gives
                // 0.
                parrotFlightRecord.recording = picAndVideo >> 1 & 1;
                buffer = readBytes(1);
                int picCounter = buffer.get(0);
                parrotFlightRecord.pictureCount = picCounter;
            } else {
                parrotFlightRecord.recording = 0;
                parrotFlightRecord.pictureCount = 0;
            }
            // add record to list
            records.add(parrotFlightRecord);
        }
    }

    /**
     * Same decoding as parseParrotRecordsV2, but chunk offsets come from the 64-bit co64 table.
     */
    private void parseParrotRecordsV2Co64(ArrayList<Long> co64Offsets, double beginTime) throws IOException {
        //Bebop version 2
        double qValue;
        double stamp;
        double firstStamp = 0;
        ByteBuffer buffer;
        // Again only entries 0, 4, 8, and so on produce records.
        for (int i = 0; i < co64Offsets.size(); i += 4) {
            ParrotFlightRecord parrotFlightRecord = new ParrotFlightRecord();
            long startIndex = co64Offsets.get(i);
            // 64-bit offsets are already unsigned positions in practice, so they are used without
            // a mask.
            file.seek(startIndex);
            // skip header
            file.seek(file.getFilePointer() + 4);
            // get altitude
            buffer = readBytes(4);
            int versionAndType = buffer.getInt();
            qValue = (float)versionAndType / Math.pow(2.0, 16.0);
            parrotFlightRecord.altitude = (float)qValue;
            // get long lat
            long latitude = readBytes(4).getInt();
            double latitudeValue = latitude / Math.pow(2.0, 22.0);
            long longitude = readBytes(4).getInt();
            double longitudeValue = longitude / Math.pow(2.0, 22.0);

            parrotFlightRecord.latitude = latitudeValue;
            parrotFlightRecord.longitude = longitudeValue;
            // skip format id
            file.seek(file.getFilePointer() + 4);
            // get speed
            float speedX = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 8.0));
            float speedY = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 8.0));
            float speedZ = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 8.0));
            parrotFlightRecord.speedX = speedX;
            parrotFlightRecord.speedY = speedY;
            parrotFlightRecord.speedZ = speedZ;
            // get attitude from quaternion
            file.seek(file.getFilePointer() + 2);
            float q0 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            float q1 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            float q2 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            float q3 = (float)(readBytes(2).getShort()) / (float)(Math.pow(2.0, 14.0));
            double psi = Math.atan2(2.0F * (q0 * q1 + q2 * q3), 1.0F - 2.0F * (q1 * q1 + q2 * q2));
            double theta = Math.asin(2.0F * (q0 * q2 - q3 * q1));
            double phi = Math.atan2((q0 * q3 + q1 * q2) * 2.0F, 1.0F - 2.0F * (q2 * q2 + q3 * q3));
            parrotFlightRecord.roll = psi;
            parrotFlightRecord.pitch = theta;
            parrotFlightRecord.yaw = phi;
            file.seek(file.getFilePointer() + 8);
            qValue = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            double qValue2 = (double)(readBytes(2).getShort()) / Math.pow(2.0, 12.0);
            parrotFlightRecord.cameraPan = (float) qValue;
            parrotFlightRecord.cameraTilt = (float) qValue2;
            // skip unused fields
            file.seek(file.getFilePointer() + 4);
            buffer = readBytes(1);
            versionAndType = buffer.get(0);
            versionAndType = versionAndType & 0x7F;
            if (versionAndType > 5) {
                versionAndType = 0;
            }
            parrotFlightRecord.alertState = versionAndType;
            // skip unused fields
            file.seek(file.getFilePointer() + 7);
            // Same 64-bit microsecond assembly as the stco variant; the low word is read unsigned
            // before the OR as well.
            stamp = (((long)(readBytes(4).getInt())) << 32 | (readBytes(4).getInt() & 0xFFFFFFFFL)) / microsScale;
            if (i == 0) {
                firstStamp = stamp;
            }
            stamp = beginTime + (stamp - firstStamp);
            parrotFlightRecord.timestamp = stamp;
            // check for the extension block
            buffer = readBytes(2);
            short extension = buffer.getShort();
            if (extension == 17714) {
                file.seek(file.getFilePointer() + 14);
                buffer = readBytes(1);
                // get recording picture and video info
                int picAndVideo = buffer.get(0);
                parrotFlightRecord.recording = picAndVideo >> 1 & 1;
                buffer = readBytes(1);
                int picCounter = buffer.get(0);
                parrotFlightRecord.pictureCount = picCounter;
            } else {
                parrotFlightRecord.recording = 0;
                parrotFlightRecord.pictureCount = 0;
            }
            // add record to list
            records.add(parrotFlightRecord);
        }
    }

    /**
     * open the file at the given path for reading
     */
    private boolean openFile(String filePath) {
        // the file is (re)opened only when none is open or the same path is requested again
        if (this.filePath == null || !fileOpen || this.filePath.equals(filePath)) {
            // A file left open under the same path is closed before reopening, so only one
            // RandomAccessFile handle is held at a time.
            if (fileOpen)
                closeFile();

            // The path is stored before the open attempt, so it changes even when the file cannot
            // be found.
            this.filePath = filePath;
            // try to get file to process data with
            try {
                this.file = new RandomAccessFile(new File(this.filePath), "r");
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found : " + e);
                return false;
            }
            // Any other path while a file is still open falls through and returns false without
            // touching the open file.
            fileOpen = true;
            // seek to the beginning of file
            try {
                // A fresh RandomAccessFile already starts at offset 0, so a seek failure here is
                // only logged.
                this.file.seek(0);
            } catch (IOException e) {
                Log.d(TAG, "initFileAtPath : " + e);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false and leaves fileOpen set when close throws; callers in this class ignore the
     * result.
     */
    private boolean closeFile() {
        try {
            file.close();
        } catch (IOException e) {
            Log.d(TAG, "closeFile Exception : " + e);
            return false;
        }
        fileOpen = false;
        return true;
    }

    /**
     * Maps both end of file and read errors to the "endOfFile" sentinel that every line loop here
     * checks for.
     */
    private String readLine() {
        String line = "endOfFile";
        try {
            line = file.readLine();
        } catch (IOException e) {
            return line;
        }
        // end of file reached
        if (line == null) {
            return "endOfFile";
        }
        // RandomAccessFile.readLine already strips line endings and reads each byte as one
        // character; this removes any remaining platform line separator, which replaceAll treats
        // as a regular expression.
        line = line.replaceAll(System.getProperty("line.separator"), "");
        return line;
    }

    private ArrayList<String> splitLine(String line) {
        // String.split drops trailing empty fields, so "1,2,," gives two elements, and a later get
        // on a missing column throws.
        String[] lineArray = line.split(this.delimiter);
        return new ArrayList<>(Arrays.asList(lineArray));
    }

    /**
     * Returns a big-endian buffer over a new array, or null when read reports end of file; a short
     * read still returns the buffer with the unread tail left as zeros.
     */
    private ByteBuffer readBytes(int byteSize) {
        ByteBuffer r = null;
        byte[] bytes = new byte[byteSize];
        try {
            if (file.read(bytes) != -1) {
                r = ByteBuffer.wrap(bytes);
            }
        } catch (EOFException e) {
            Log.d(TAG, "readBytesWithSize : " + e);
        } catch (IOException e) {
            Log.d(TAG, "readBytesWithSize : " + e);
        }
        return r;
    }

    /**
     * Builds an unsigned big-endian 32-bit value from the first four bytes; bytes 00 00 01 00 give
     * 256, and the final mask keeps a leading 0xFF byte from making the result negative.
     */
    private long readUInt32(ByteBuffer buffer) {
        return (((buffer.get(0) & 0xFF) << 24) | ((buffer.get(1) & 0xFF) << 16) | ((buffer.get(2) & 0xFF) << 8) | (buffer.get(3) & 0xFF)) & 0xFFFFFFFFL;
    }
}
