/*
 * Converts a PUD file, which is JSON text, a NUL byte, then fixed-width binary rows, into a single
 * JSON string. parsePudFile splits the file at the first NUL and maps the text onto ARAcademyPud
 * with Gson. It then hands that object's column list to parseBinaryPart, which decodes each row
 * column by column into a JSON array. For every column, findRunStates and
 * findControllerGpsPosition update one shared ParsingData with time, run time, crash and jump
 * counts, speed and GPS position. buildAcademyJson finally merges the text-part metadata, these
 * derived values and the decoded rows.
 */
package com.renrinix.freeflight.core.academy.uploader;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM;
import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_FAMILY_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.core.academy.model.ARAcademyPud;
import com.renrinix.freeflight.core.academy.model.ARAcademyPudHeader;
import com.renrinix.freeflight.core.academy.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods are static; each parse keeps its running state in its own ParsingData instance,
 * created in parsePudFile and passed down to the helpers, rather than in static fields.
 */
public class PudParser {
    /**
     * Global data
     */
    private static final double    ARACADEMY_UPLOADER_GPS_INVALID_POSITION        = 500.0d;
    /**
     * Time values
     */
    private static final int    TIME_MAX_INTERVAL                        = 10000;

    /**
     * Specific data
     */
    private static class ParsingData {
        /**
         * Speed value
         */
        double                                      speed;
        /**
         * Current time
         */
        int                                         time;
        /**
         * Last time seen in a flying state
         */
        int                                         flyingTime;
        /**
         * Run time value
         */
        int                                         runTime;
        /**
         * Controller GPS longitude value
         */
        double                                     controllerGpsLongitude;
        /**
         * Controller GPS latitude value
         */
        double                                     controllerGpsLatitude;
        /**
         * Product GPS availability
         */
        boolean                                     productGpsAvailable;
        /**
         * Product GPS longitude value
         */
        double                                     productGpsLongitude;
        /**
         * Product GPS latitude value
         */
        double                                     productGpsLatitude;
        /**
         * Gps available field
         */
        GPS_AVAILABLE_FIELD_ENUM                    gpsAvailableField;
        /**
         * Alert state field
         */
        ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM    alertState;
        /**
         * Jump type field
         */
        ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_ENUM    jumpType;
        /**
         * Crash number count
         */
        int                                         crash;
        /**
         * Jump number count
         */
        int                                         jump;
    }

    /**
     * Header enumeration
     */
    private enum ARAcademyPudHeaderEnum {
        // Values
        HEADER_TIME("time"),
        /**
         * Each string is matched against a column's header name; only time, the three speed
         * components, flying_state, alert_state, jump_type and the product and controller GPS
         * columns drive derived values, while the other columns are only decoded into the rows.
         */
        HEADER_PRODUCT_GPS_AVAILABLE("product_gps_available"),
        HEADER_PRODUCT_GPS_LONGITUDE("product_gps_longitude"),
        HEADER_PRODUCT_GPS_LATITUDE("product_gps_latitude"),
        HEADER_PRODUCT_GPS_POSITION_ERROR("product_gps_position_error"),
        HEADER_PRODUCT_GPS_SV_NUMBER("product_gps_sv_number"),
        HEADER_CONTROLLER_GPS_LONGITUDE("controller_gps_longitude"),
        HEADER_CONTROLLER_GPS_LATITUDE("controller_gps_latitude"),
        HEADER_SPEED_VX("speed_vx"),
        HEADER_SPEED_VY("speed_vy"),
        HEADER_SPEED_VZ("speed_vz"),
        HEADER_ANGLE_PHI("angle_phi"),
        HEADER_ANGLE_THETA("angle_theta"),
        HEADER_ANGLE_PSI("angle_psi"),
        HEADER_ALTITUDE("altitude"),
        HEADER_FLYING_STATE("flying_state"),
        HEADER_ALERT_STATE("alert_state"),
        HEADER_FLIP_TYPE("flip_type"),
        HEADER_JUMP_TYPE("jump_type"),
        HEADER_WIFI_SIGNAL("wifi_signal"),

        // Generated
        HEADER_SPEED("speed"),
        /**
         * speed is never read from the file: parseBinaryPart appends it as the last value of every
         * row and buildAcademyJson appends this name to the column list to match.
         */
        HEADER_BATTERY_LEVEL("battery_level");

         // Member variables
        private String value;

        // Get value
        public String getValue() {
            return value;
        }

        // Reverse-lookup map
        private static final Map<String, ARAcademyPudHeaderEnum> lookup = new HashMap<>();
        static {
            // Built once when the enum class loads, mapping each JSON name to its constant so
            // header names from the file can be resolved in constant time.
            ARAcademyPudHeaderEnum[] valuesArray = ARAcademyPudHeaderEnum.values();
            for (ARAcademyPudHeaderEnum d : valuesArray) {
                lookup.put(d.getValue(), d);
            }
        }

        // Constructor
        ARAcademyPudHeaderEnum(String value) {
            this.value = value;
        }

        // Get from value
        public static ARAcademyPudHeaderEnum getFromValue(String value) {
            // Returns null for a name that is not listed, which is why callers either null-check
            // the result before switching on it or compare it with ==.
            return lookup.get(value);
        }
    }

    /**
     * Property names of the JSON object assembled by buildAcademyJson, each paired with the value
     * read from the text part or derived while parsing.
     */
    private enum ARAcademyPudFieldEnum {
        // Values
        FIELD_VERSION("version"),
        FIELD_SOFTWARE_VERSION("software_version"),
        FIELD_HARDWARE_VERSION("hardware_version"),
        FIELD_UUID("uuid"),
        FIELD_RUN_ORIGIN("run_origin"),
        FIELD_CONTROLLER_MODEL("controller_model"),
        FIELD_CONTROLLER_APPLICATION("controller_application"),
        FIELD_PRODUCT_STYLE("product_style"),
        FIELD_PRODUCT_ACCESSORY("product_accessory"),
        FIELD_GPS_AVAILABLE("gps_available"),
        FIELD_GPS_LONGITUDE("gps_longitude"),
        FIELD_GPS_LATITUDE("gps_latitude"),
        FIELD_SERIAL_NUMBER("serial_number"),
        FIELD_PRODUCT_ID("product_id"),
        FIELD_PRODUCT_NAME("product_name"),
        FIELD_DATE("date"),
        FIELD_CRASH("crash"),
        FIELD_JUMP("jump"),
        FIELD_RUN_TIME("run_time"),
        FIELD_TOTAL_RUN_TIME("total_run_time"),
        FIELD_DETAILS_HEADER("details_headers"),
        FIELD_DETAILS_DATA("details_data");

         // Member variables
        private String value;

        // Get value
        public String getValue() {
            return value;
        }

        // Reverse-lookup map
        private static final Map<String, ARAcademyPudFieldEnum> lookup = new HashMap<>();
        static {
            ARAcademyPudFieldEnum[] valuesArray = ARAcademyPudFieldEnum.values();
            for (ARAcademyPudFieldEnum d : valuesArray) {
                lookup.put(d.getValue(), d);
            }
        }

        // Constructor
        ARAcademyPudFieldEnum(String value) {
            this.value = value;
        }

        // Get from value
        public static ARAcademyPudFieldEnum getFromValue(String value) {
            return lookup.get(value);
        }
    }

    /**
     * GPS available enum
     */
    private enum GPS_AVAILABLE_FIELD_ENUM {
        /**
         * States of the GPS detection in findControllerGpsPosition: MAX is the undecided start,
         * PRESENT means a product_gps_available column exists but has only been false, AVAILABLE
         * means it has been true, and NOT_PRESENT means the first row ended without that column.
         */
        ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_NOT_PRESENT,
        ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_PRESENT,
        ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_AVAILABLE,
        ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_MAX,
    }

    /**
     * Throws InvalidPudFileException when the separator sits at offset 0 or the text is not valid
     * JSON; the unchecked InvalidParameterException from byteArrayToInt is not caught here and
     * reaches the caller.
     */
    public static String parsePudFile(String pudFile) throws InvalidPudFileException {
        File        productFile = new File(pudFile);

        // Position of the first NUL byte, which divides the JSON text part from the binary rows.
        int offset = FileUtils.findCharIndex(productFile, '\0');
        // A file whose first byte is NUL has no text part to describe the columns, so it is
        // rejected.
        if (offset == 0) {
            throw new InvalidPudFileException("File separator not found");
        }

        String      productJson = "";
        byte[]      jsonContent = FileUtils.readFileWithOffset(productFile, 0, offset);
        if (jsonContent != null){
            // Decoded with the platform default charset; if the read returned null the text stays
            // empty.
            productJson = new String(jsonContent);
        }

        // The binary part starts one byte past the separator so the NUL itself is never decoded as
        // row data.
        byte[]      binaryContent = FileUtils.readFileWithOffset(productFile, offset + 1, (int) productFile.length());

        // Convert text part with Json format
        Gson gson = new Gson();
        ARAcademyPud pud;

        try {
            // Gson fills ARAcademyPud from the text, including the ordered column list; malformed
            // JSON is reported as InvalidPudFileException carrying Gson's message.
            pud = gson.fromJson(productJson, ARAcademyPud.class);
        } catch (JsonSyntaxException jsonEx) {
            throw new InvalidPudFileException("Error parsing PUD file : " + jsonEx.getMessage());
        }

        // Read binary part
        ParsingData parsingData = new ParsingData();
        // The same ParsingData is filled here and read later by buildAcademyJson, so this call has
        // to come first.
        JsonArray   detailsData = parseBinaryPart(binaryContent, pud.getDetailsHeaders(), parsingData);

        // Names are collected in the same order as the values inside each row, so position i in
        // the name list labels value i in every row.
        JsonArray detailsHeaderNames = new JsonArray();
        for (ARAcademyPudHeader header : pud.getDetailsHeaders()){
            detailsHeaderNames.add(header.name);
        }

        JsonObject productJsonObject = buildAcademyJson(pud, detailsData, detailsHeaderNames, parsingData);
        return productJsonObject.toString();
    }

    /**
     * Reads consecutive rows, each made of one value per header in headerList order taking
     * header.size bytes, and returns one JSON array per complete row. It stops at the end of the
     * data, at a row that would run past the end, or at a time value that falls back or jumps too
     * far.
     */
    private static JsonArray parseBinaryPart(byte[] productBinary, List<ARAcademyPudHeader> headerList, ParsingData parsingData) {
        int         index = 0;
        boolean     stopParsing = false;
        boolean     isFirstLine = true;
        boolean     gpsPositionFound    = false;
        // MAX keeps GPS detection undecided until findControllerGpsPosition has seen the whole
        // first row.
        parsingData.gpsAvailableField   = GPS_AVAILABLE_FIELD_ENUM.ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_MAX;

        /**
         * Init parsing data values
         */
        parsingData.productGpsAvailable      = false;
        // 500.0 lies outside every valid latitude and longitude, so it marks a coordinate as not
        // yet known; later checks compare against it before accepting or copying a position.
        parsingData.productGpsLongitude      = ARACADEMY_UPLOADER_GPS_INVALID_POSITION;
        parsingData.productGpsLatitude       = ARACADEMY_UPLOADER_GPS_INVALID_POSITION;
        parsingData.controllerGpsLongitude   = ARACADEMY_UPLOADER_GPS_INVALID_POSITION;
        parsingData.controllerGpsLatitude    = ARACADEMY_UPLOADER_GPS_INVALID_POSITION;
        parsingData.alertState               = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_MAX;
        parsingData.jumpType                 = ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_ENUM.ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_MAX;
        parsingData.time                     = 0;
        parsingData.flyingTime               = 0;
        parsingData.crash                    = 0;
        parsingData.jump                     = 0;
        parsingData.runTime                  = 0;

        // Checking time sync
        int lastTime = -1;
        JsonArray detailsData = new JsonArray();

        while ((index < productBinary.length) && (stopParsing == false)) {
            // speed is reset for every row because it sums the squared velocity components of the
            // current row only.
            JsonArray detailsDataSet = new JsonArray();

            // Init speed
            parsingData.speed = 0;

            for (int i = 0; i < headerList.size(); i++) {
                ARAcademyPudHeader header = headerList.get(i);

                int rangeStart = index;
                // rangeEnd is exclusive, so a column ending exactly at the array length is still
                // complete.
                int rangeEnd = index + header.size;

                // A truncated last row ends the parsing; like a row cut by the time check, the
                // partial row is not added.
                if (rangeStart > productBinary.length || rangeEnd > productBinary.length){
                    stopParsing = true;
                    break;
                }

                byte[] bytes = Arrays.copyOfRange(productBinary, rangeStart, rangeEnd);

                // Only the variable matching the column type gets set; the others stay 0 or false,
                // and that is what findRunStates and findControllerGpsPosition see for this
                // column.
                int intValue = 0;
                boolean boolValue = false;
                float floatValue = 0.0f;
                double doubleValue = 0.0;

                // The column type from the text part picks the decoding; numeric types are
                // little-endian.
                switch (ARAcademyPudHeader.HeaderType.getFromValue(header.type)) {
                    case TYPE_STRING: {
                        // asCharBuffer uses the buffer's default big-endian order, so the bytes
                        // are read as UTF-16BE characters two bytes each, and an odd trailing byte
                        // is dropped.
                        String value = ByteBuffer.wrap(bytes).asCharBuffer().toString();
                        detailsDataSet.add(value);
                    }
                        break;
                    case TYPE_INTEGER:
                        // Integer columns must be 1, 2 or 4 bytes wide, or byteArrayToInt throws
                        // and the whole parse fails.
                        intValue = byteArrayToInt(bytes);
                        detailsDataSet.add(intValue);
                        break;
                    case TYPE_BOOLEAN:
                        boolValue = byteArrayToBoolean(bytes);
                        detailsDataSet.add(boolValue);
                        break;
                    case TYPE_FLOAT:
                        floatValue = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat();
                        detailsDataSet.add(floatValue);
                        break;
                    case TYPE_DOUBLE:
                        doubleValue = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                        detailsDataSet.add(doubleValue);
                        break;
                }

                // index always moves by the declared size, so a wrong size in the text part
                // misaligns every later column and row.
                index += header.size;

                if (ARAcademyPudHeaderEnum.getFromValue(header.name) == ARAcademyPudHeaderEnum.HEADER_TIME) {
                    if ((ARAcademyPudHeader.HeaderType.getFromValue(header.type) == ARAcademyPudHeader.HeaderType.TYPE_INTEGER)) {
                        // lastTime starts at -1, so the first time must lie between -1 and 9999;
                        // after that each time must be no lower than the previous one and at most
                        // TIME_MAX_INTERVAL above it. For example, after 2000 a value of 12500
                        // exceeds 12000 and stops parsing, and the break also skips findRunStates
                        // for that value.
                        if ((intValue < lastTime) || (intValue > (lastTime + TIME_MAX_INTERVAL))) {
                            stopParsing = true;
                            break;
                        } else {
                            lastTime = intValue;
                        }
                    }
                }

                // Compute computed fields
                findRunStates(header, intValue, doubleValue, floatValue, parsingData);

                // GPS data
                if (gpsPositionFound == false) {
                    // Once a position is found the search is not called again, so the first usable
                    // position is kept for the whole file, while findRunStates keeps running for
                    // every column.
                    gpsPositionFound = findControllerGpsPosition(header, boolValue, intValue, doubleValue, isFirstLine, parsingData);
                }

            }

            // Compute extra fields based on other fields values
            parsingData.speed = Math.sqrt(parsingData.speed);

            // The square root of the summed squares is the speed magnitude, for example vx 3, vy 4
            // and vz 0 give 5.0; it always follows the decoded columns.
            detailsDataSet.add(parsingData.speed);

            // A row cut short by truncation or by the time check is left out, but ParsingData
            // updates made from its earlier columns remain.
            if(!stopParsing){
                detailsData.add(detailsDataSet);
            }

            // From the second row on, findControllerGpsPosition can conclude that the product GPS
            // column is absent.
            isFirstLine = false;
        }

        return detailsData;
    }

    /**
     * Updates the derived counters from one decoded column; columns whose names are not in
     * ARAcademyPudHeaderEnum are ignored.
     */
    private static void findRunStates(ARAcademyPudHeader header, int intValue, double doubleValue, double floatValue, ParsingData parsingData) {
        ARAcademyPudHeaderEnum headerEnum = ARAcademyPudHeaderEnum.getFromValue(header.name);
        if(headerEnum != null) {
            switch (headerEnum) {
                case HEADER_TIME:
                    // Stored so that a flying_state column later in the same row measures run time
                    // against this row's time; if flying_state comes first, it sees the previous
                    // row's time.
                    parsingData.time = intValue;
                    break;

                // Compute speed
                case HEADER_SPEED_VX:
                case HEADER_SPEED_VY:
                case HEADER_SPEED_VZ:
                    // floatValue is nonzero only for TYPE_FLOAT columns, so speed components
                    // stored with another type add nothing.
                    parsingData.speed += floatValue * floatValue;
                    break;

                case HEADER_FLYING_STATE:
                    // Compute run time
                    switch (ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_ENUM.getFromValue(intValue)) {
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_TAKINGOFF:
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_LANDING:
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_HOVERING:
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_FLYINGSTATECHANGED_STATE_FLYING:
                            // Each row in a taking-off, landing, hovering or flying state adds the
                            // time since the last such row, starting from 0. With flying at 1000,
                            // landed at 2000 and flying at 3000, this adds 1000 and then 2000, for
                            // 3000.
                            parsingData.runTime += parsingData.time - parsingData.flyingTime;
                            parsingData.flyingTime = parsingData.time;
                            break;

                        default:
                            break;
                    }
                    break;

                case HEADER_ALERT_STATE: {
                    ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM alertState = ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_ENUM.getFromValue(intValue);

                    // Compute crash
                    switch (alertState) {
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_USER:
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_CUT_OUT:
                        case ARCOMMANDS_ARDRONE3_PILOTINGSTATE_ALERTSTATECHANGED_STATE_TOO_MUCH_ANGLE:
                            // A crash is counted only on entering one of these alert states, so
                            // repeated rows with the same alert count once; going from CUT_OUT
                            // straight to USER counts twice.
                            if (parsingData.alertState != alertState) {
                                parsingData.crash++;
                            }
                            break;

                        default:
                            break;
                    }

                    // The previous alert is kept so the next row can detect a change; it starts at
                    // MAX, so a first-row crash alert is counted.
                    if (parsingData.alertState != alertState) {
                        parsingData.alertState = alertState;
                    }
                }
                break;
                case HEADER_JUMP_TYPE: {
                    ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_ENUM jumpType = ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_ENUM.getFromValue(intValue);

                    // Compute jump
                    switch (jumpType) {
                        case ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_LONG:
                        case ARCOMMANDS_JUMPINGSUMO_ANIMATIONSSTATE_JUMPTYPECHANGED_STATE_HIGH:
                            // Same change detection as crashes: a long or high jump is counted
                            // once per run of identical jump_type values.
                            if (parsingData.jumpType != jumpType) {
                                parsingData.jump++;
                            }
                            break;

                        default:
                            break;
                    }

                    if (parsingData.jumpType != jumpType) {
                        parsingData.jumpType = jumpType;
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns true once a usable position is known: from the product GPS when its availability
     * column has been true, or from the controller GPS when that column is missing. The state
     * lives in parsingData.gpsAvailableField and advances across calls.
     */
    private static boolean findControllerGpsPosition(ARAcademyPudHeader header, boolean boolValue, int intValue, double doubleValue, boolean isFirstRow, ParsingData parsingData) {
        boolean        found = false;

        ARAcademyPudHeaderEnum headerEnum = ARAcademyPudHeaderEnum.getFromValue(header.name);
        // The first part moves the detection state and collects product coordinates; controller
        // coordinates are collected afterwards whatever the state.
        switch (parsingData.gpsAvailableField) {
            case ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_MAX: {
                if(headerEnum != null) {
                    switch (headerEnum) {
                        case HEADER_PRODUCT_GPS_AVAILABLE:
                            parsingData.productGpsAvailable = boolValue;
                            if (boolValue) {
                                // Recorded on the first row only, because the state leaves MAX
                                // once this column is seen or once the second row starts.
                                parsingData.gpsAvailableField = GPS_AVAILABLE_FIELD_ENUM.ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_AVAILABLE;
                            } else {
                                parsingData.gpsAvailableField = GPS_AVAILABLE_FIELD_ENUM.ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_PRESENT;
                            }
                            break;

                        default:
                            break;
                    }
                }

                // No GPS field found in the first line => No GPS position field available too
                if (!isFirstRow) {
                    // If the state is still MAX when the second row starts, the first row had no
                    // product_gps_available column.
                    parsingData.gpsAvailableField = GPS_AVAILABLE_FIELD_ENUM.ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_NOT_PRESENT;
                }
            }
            break;

            case ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_AVAILABLE: {
                if(headerEnum != null) {
                    switch (headerEnum) {
                        case HEADER_PRODUCT_GPS_LONGITUDE:
                            // doubleValue is set only for TYPE_DOUBLE columns; any other type
                            // passes 0.0, which is not the 500.0 marker and so is stored.
                            if (doubleValue != ARACADEMY_UPLOADER_GPS_INVALID_POSITION) {
                                parsingData.productGpsLongitude = doubleValue;
                            }
                            break;

                        case HEADER_PRODUCT_GPS_LATITUDE:
                            if (doubleValue != ARACADEMY_UPLOADER_GPS_INVALID_POSITION) {
                                parsingData.productGpsLatitude = doubleValue;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            break;

            case ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_PRESENT: {
                if(headerEnum != null) {
                    switch (headerEnum) {
                        case HEADER_PRODUCT_GPS_AVAILABLE:
                            // A product GPS that was unavailable at first can become available in
                            // any later row.
                            if (boolValue) {
                                parsingData.gpsAvailableField = GPS_AVAILABLE_FIELD_ENUM.ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_AVAILABLE;
                                parsingData.productGpsAvailable = true;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            break;

            case ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_NOT_PRESENT:
                // Nothing to do
                break;

            default:
                break;
        }

        // Controller coordinates are recorded in every state, skipping the 500.0 marker, so they
        // already hold values if the state later becomes NOT_PRESENT.
        if(headerEnum != null) {
            switch (headerEnum) {
                case HEADER_CONTROLLER_GPS_LONGITUDE:
                    if (doubleValue != ARACADEMY_UPLOADER_GPS_INVALID_POSITION) {
                        parsingData.controllerGpsLongitude = doubleValue;
                    }
                    break;

                case HEADER_CONTROLLER_GPS_LATITUDE:
                    if (doubleValue != ARACADEMY_UPLOADER_GPS_INVALID_POSITION) {
                        parsingData.controllerGpsLatitude = doubleValue;
                    }
                    break;

                default:
                    break;
            }
        }

        // Copy controller GPS position
        switch (parsingData.gpsAvailableField) {
            // With the product GPS available, the product position overwrites the controller
            // fields once both coordinates are known.
            case ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_AVAILABLE:
                if ((parsingData.productGpsLongitude != ARACADEMY_UPLOADER_GPS_INVALID_POSITION) && (parsingData.productGpsLatitude != ARACADEMY_UPLOADER_GPS_INVALID_POSITION)) {
                    parsingData.controllerGpsLongitude = parsingData.productGpsLongitude;
                    parsingData.controllerGpsLatitude = parsingData.productGpsLatitude;
                    found = true;
                }
                break;

            case ARACADEMY_UPLOADER_GPS_AVAILABLE_FIELD_NOT_PRESENT:
                // Without a product GPS column, a complete controller position is enough.
                if ((parsingData.controllerGpsLongitude != ARACADEMY_UPLOADER_GPS_INVALID_POSITION) && (parsingData.controllerGpsLatitude != ARACADEMY_UPLOADER_GPS_INVALID_POSITION)) {
                    found = true;
                }
                break;

            // In the MAX and PRESENT states no position is ever reported as found.
            default:
                break;
        }
        return found;
    }

    /**
     * Gathers the text-part metadata, the values derived in ParsingData and the decoded rows into
     * one object; detailsHeaderNames is modified in place.
     */
    private static JsonObject buildAcademyJson(ARAcademyPud pud, JsonArray detailsData,JsonArray detailsHeaderNames, ParsingData parsingData) {


        JsonObject productJsonObject = new JsonObject();
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_VERSION.getValue(), pud.getVersion());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_SOFTWARE_VERSION.getValue(), pud.getSoftwareVersion());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_HARDWARE_VERSION.getValue(), pud.getHardwareVersion());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_UUID.getValue(), pud.getUuid());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_RUN_ORIGIN.getValue(), pud.getRunOrigin());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_CONTROLLER_MODEL.getValue(), pud.getControllerModel());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_CONTROLLER_APPLICATION.getValue(), pud.getControllerApplication());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_PRODUCT_STYLE.getValue(), pud.getProductStyle());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_PRODUCT_ACCESSORY.getValue(), pud.getProductAccessory());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_SERIAL_NUMBER.getValue(), pud.getSerialNumber());
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_PRODUCT_ID.getValue(), pud.getProductId());

        // Fill product name
        ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(pud.getProductId());
        // The family chosen from the product id decides below whether crash, jump and run_time are
        // derived or copied.
        ARDISCOVERY_PRODUCT_FAMILY_ENUM productFamily = ARDiscoveryService.getProductFamily(product);
        String productName = ARDiscoveryService.getProductName(product);
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_PRODUCT_NAME.getValue(), productName);

        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_DATE.getValue(), pud.getDate());

        // The product coordinates are still 500.0 unless the availability column was true and
        // valid coordinates followed.
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_GPS_AVAILABLE.getValue(), parsingData.productGpsAvailable);
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_GPS_LONGITUDE.getValue(), parsingData.productGpsLongitude);
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_GPS_LATITUDE.getValue(), parsingData.productGpsLatitude);
        // Crash counts are written only for these three families; others get no crash property.
        switch (productFamily) {

            case ARDISCOVERY_PRODUCT_FAMILY_ARDRONE:
            case ARDISCOVERY_PRODUCT_FAMILY_MINIDRONE:
            case ARDISCOVERY_PRODUCT_FAMILY_FIXED_WING:
                productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_CRASH.getValue(), parsingData.crash);
                break;

            default:
                break;
        }

        switch (productFamily) {
            // Only the JS family reports a jump count.
            case ARDISCOVERY_PRODUCT_FAMILY_JS:
                productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_JUMP.getValue(), parsingData.jump);
                break;

            default:
                break;
        }

        if (productFamily == ARDISCOVERY_PRODUCT_FAMILY_ENUM.ARDISCOVERY_PRODUCT_FAMILY_JS) {
            // For the JS family run_time equals total_run_time, the last time read; other families
            // use the accumulated flying time.
            productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_RUN_TIME.getValue(), parsingData.time);
        } else{
            productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_RUN_TIME.getValue(), parsingData.runTime);
        }
        // time is the last time value findRunStates received, which can come from a final
        // truncated row that was not kept in the rows.
        productJsonObject.addProperty(ARAcademyPudFieldEnum.FIELD_TOTAL_RUN_TIME.getValue(), parsingData.time);

        // Appended to match the speed value that ends every decoded row.
        detailsHeaderNames.add(ARAcademyPudHeaderEnum.HEADER_SPEED.getValue());
        productJsonObject.add(ARAcademyPudFieldEnum.FIELD_DETAILS_HEADER.getValue(), detailsHeaderNames);
        productJsonObject.add(ARAcademyPudFieldEnum.FIELD_DETAILS_DATA.getValue(), detailsData);

        return productJsonObject;
    }

    /**
     * Decodes a signed integer from 1, 2 or 4 bytes: one byte is sign-extended, so 0xFF gives -1,
     * and wider values are little-endian, so bytes 0x34 0x12 give 4660.
     */
    private static int byteArrayToInt(byte[] bytes) {
        int intValue;
        if (bytes.length == 1) {
            intValue = Byte.valueOf(bytes[0]).intValue();
        }else if (bytes.length == 2) {
            intValue = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
        }else if (bytes.length == 4) {
            intValue = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }else {
            // InvalidParameterException is unchecked, so any other width aborts the parse with no
            // InvalidPudFileException wrapping.
            throw new InvalidParameterException("Parameter should contains 1, 2 or 4 bytes. Contains " + bytes.length);
        }
        return intValue;
    }

    private static boolean byteArrayToBoolean(byte[] bytes) {
        boolean value;
        // Only the first byte is checked, and any nonzero value counts as true.
        value = (bytes[0] & 0xFF) != 0;
        return value;
    }
}
