/*
 * Turns a list of vendor-specific flight records into a list of common FlightSample objects,
 * choosing the DJI or Parrot mapping by the data-type string given at construction. Both mappings
 * copy position, time and altitude, bring attitude and gimbal angles into degrees, and then pass
 * the horizontal speed components to FlightMath.rotateVelocity, which fills speed, velocityX and
 * velocityY. Each matching convert call replaces the results field, so an instance holds only the
 * output of its latest conversion.
 */
package com.dranoto.mvflightanalyser.data.parser;

import com.dranoto.mvflightanalyser.MVFlightAnalyser;
import com.dranoto.mvflightanalyser.data.structures.DjiFlightRecord;
import com.dranoto.mvflightanalyser.data.structures.FlightSample;
import com.dranoto.mvflightanalyser.data.structures.ParrotFlightRecord;
import com.dranoto.mvflightanalyser.utils.FlightMath;

import java.util.ArrayList;

public class FlightDataConverter {

    /**
     * Multiplier of about 57.2958; for example a Parrot angle of 1.5708 rad becomes 90 degrees.
     */
    private static float degreesPerRadianFloat = (float) (180.0/Math.PI);

    private String dataType;
    private ArrayList<FlightSample> results;

    public FlightDataConverter(String dt) {
        dataType = dt;
    }

    /**
     * The raw list is cast to the record type that dataType names, so an element of another type
     * fails with ClassCastException during iteration. If dataType matches neither constant,
     * nothing is converted and the field's current value is returned, which is null before any
     * conversion.
     */
    public ArrayList<FlightSample> convert(ArrayList recordArray) {

        if (dataType.equals(MVFlightAnalyser.kFlightDataTypeDJI)) {
            convertDji((ArrayList<DjiFlightRecord>) recordArray);
        } else if (dataType.equals(MVFlightAnalyser.kFlightDataTypeParrot)) {
            convertParrot((ArrayList<ParrotFlightRecord>) recordArray);
        }

        return results;
    }

    private void convertDji(ArrayList<DjiFlightRecord> records) {
        results = new ArrayList();

        for (DjiFlightRecord djiRecord : records) {
            FlightSample sampleRecord = new FlightSample();

            sampleRecord.latitude = djiRecord.latitude;
            sampleRecord.longitude = djiRecord.longitude;
            sampleRecord.time = djiRecord.timestamp;
            sampleRecord.altitude = djiRecord.altitude;
            sampleRecord.velocityZ = djiRecord.speedZ;

            // Euler angles are read in degrees
            sampleRecord.pitch = (float) djiRecord.pitch;
            sampleRecord.roll = (float) djiRecord.roll;
            sampleRecord.yaw = (float) djiRecord.yaw;

            sampleRecord.gimbalPitch = djiRecord.cameraTilt;
            sampleRecord.gimbalYaw = djiRecord.cameraPan;
            sampleRecord.wifiSignal = 0;
            sampleRecord.batteryLevel = 0;
            sampleRecord.sampleCount = -1;

            // Must run after yaw is set, because rotateVelocity reads sampleRecord.yaw to split
            // the ground speed into heading-relative parts.
            FlightMath.rotateVelocity(sampleRecord, djiRecord.speedX, djiRecord.speedY);

            results.add(sampleRecord);
        }

    }

    private void convertParrot(ArrayList<ParrotFlightRecord> records) {
        results = new ArrayList();

        for (ParrotFlightRecord parrotRecord : records) {
            FlightSample sampleRecord = new FlightSample();

            sampleRecord.latitude = parrotRecord.latitude;
            sampleRecord.longitude = parrotRecord.longitude;
            sampleRecord.time = parrotRecord.timestamp;
            sampleRecord.altitude = parrotRecord.altitude;
            // The sign of vertical speed is flipped for Parrot only: a speedZ of 2.0 becomes
            // velocityZ -2.0, while DJI speedZ is copied as is.
            sampleRecord.velocityZ = parrotRecord.speedZ * -1.0f;
            sampleRecord.wifiSignal = parrotRecord.wifiSignal;
            sampleRecord.batteryLevel = parrotRecord.batteryLevel;
            sampleRecord.sampleCount = parrotRecord.alertState;

            // Euler angles are converted from radians to degrees
            sampleRecord.roll = (float) parrotRecord.roll * degreesPerRadianFloat;
            sampleRecord.pitch = (float) parrotRecord.pitch * degreesPerRadianFloat;
            sampleRecord.yaw = (float) parrotRecord.yaw * degreesPerRadianFloat;

            sampleRecord.gimbalPitch = parrotRecord.cameraTilt * degreesPerRadianFloat;
            sampleRecord.gimbalYaw = parrotRecord.cameraPan * degreesPerRadianFloat;

            FlightMath.rotateVelocity(sampleRecord, parrotRecord.speedX, parrotRecord.speedY);

            results.add(sampleRecord);
        }
    }
}
