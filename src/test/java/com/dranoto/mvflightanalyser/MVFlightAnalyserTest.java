/*
 * Tests the flight analysis on videos that ParrotVideoFile writes from a synthetic 40-sample
 * flight. It covers the embedded-data check, the drone type read from the recorded name, the
 * summary values and the segments cut from the flight. Two more cases shift the sample times or
 * append a box after the data, and one plain file holds no flight data at all.
 */
package com.dranoto.mvflightanalyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranoto.mvflightanalyser.data.structures.MVFlightAnalyserResult;
import com.dranoto.mvflightanalyser.data.structures.MVFlightTimings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The flight analysis of the best-of job, called as MVDroneComposerEngine calls it: the video's
 * embedded flight data is checked, then analysed into the segments the movie is cut from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MVFlightAnalyserTest {

    /**
     * Flying-state codes, written as the last field of each sample.
     */
    private static final int LANDED = 0, TAKING_OFF = 1, HOVERING = 2, FLYING = 3, LANDING = 4;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 40 s at one sample a second: take-off, 20 s flying north at 5 m/s, hover, landing. */
    static List<ParrotVideoFile.Sample> flight() {
        List<ParrotVideoFile.Sample> samples = new ArrayList<>();
        double latitude = 48.8;
        for (int t = 0; t < 40; t++) {
            // t 0-4 landed, 5-7 taking off, 8-27 flying, 28-31 hovering, 32-35 landing, 36-39
            // landed.
            int state = t < 5 ? LANDED : t < 8 ? TAKING_OFF : t < 28 ? FLYING : t < 32 ? HOVERING : t < 36 ? LANDING : LANDED;
            float north = state == FLYING ? 5f : 0f;
            float down = state == TAKING_OFF ? -2f : state == LANDING ? 2f : 0f;
            // 5 m/s north for one second is about 5 / 111000 degrees of latitude, taking one
            // degree as 111 km.
            latitude += north / 111000.0;
            // Altitude is 10 m whenever the drone is not landed; east speed and longitude stay
            // fixed.
            samples.add(new ParrotVideoFile.Sample(t, latitude, 2.3, state == LANDED ? 0f : 10f, north, 0f, down, state));
        }
        return samples;
    }

    @Test
    public void analysesTheEmbeddedFlightIntoItsForwardFlightSegment() throws Exception {
        File video = ParrotVideoFile.write(folder.newFile("flight.mp4"), "Bebop_2_2016-03-01T142530+0000_1A2B.mp4", flight());
        MVFlightAnalyser analyser = new MVFlightAnalyser();

        assertTrue(analyser.checkVideoForEmbeddedData(video.getPath()));
        assertEquals("Bebop 2", analyser.checkVideoForDroneTypeAtPath(video.getPath()));

        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(video.getPath()));
        MVFlightAnalyserResult result = analyser.processDataFilePathArray(paths, MVFlightAnalyser.kFlightDataTypeParrot, 0);

        assertEquals("Bebop 2", result.droneType);
        // The start time comes from the recorded name, in seconds since the epoch; the duration of
        // 39 runs from the first sample time to the last, t = 0 to t = 39.
        assertEquals(1456842330.0, result.dataStartTime, 1e-6);
        assertEquals(39.0, result.dataDuration, 1e-6);
        assertEquals(10f, result.maxAltitude, 1e-3f);
        // The only horizontal speed is the 5 m/s north component, so the maximum is 5.
        assertEquals(5f, result.maxSpeed, 0.01f);
        assertEquals(40, result.locationArray.size());

        // take-off, the forward flight (hover and landing are dropped), then landing
        assertEquals(3, result.timingsArray.size());
        MVFlightTimings takeOff = result.timingsArray.get(0);
        MVFlightTimings flying = result.timingsArray.get(1);
        MVFlightTimings landing = result.timingsArray.get(2);
        assertTrue(takeOff.isTakeOff);
        // Segment times follow the states: take-off starts at t = 5, forward flight covers t = 8
        // to 27, and landing starts at t = 32.
        assertEquals(5.0, takeOff.startTime, 1e-6);
        assertFalse(flying.isTakeOff || flying.isLanding);
        assertEquals(8.0, flying.startTime, 1e-6);
        assertEquals(27.0, flying.endTime, 1e-6);
        assertEquals(video.getPath(), flying.dataFilePath);
        assertTrue(landing.isLanding);
        assertEquals(32.0, landing.startTime, 1e-6);
    }

    @Test
    public void aFlightRecordedAfterTheDronesThirtySixthMinuteKeepsItsTimes() throws Exception {
        List<ParrotVideoFile.Sample> samples = new ArrayList<>();
        for (ParrotVideoFile.Sample s : flight()) {
            // Shifting by 2130 s (35.5 min) makes the times run from 2130 to 2169, past the 36th
            // minute; the duration must still be 39.
            samples.add(new ParrotVideoFile.Sample(s.seconds + 2130, s.latitude, s.longitude, s.altitude, s.speedNorth, s.speedEast, s.speedDown, s.flyingState));
        }
        File video = ParrotVideoFile.write(folder.newFile("late.mp4"), "Bebop_2_2016-03-01T142530+0000_1A2B.mp4", samples);

        MVFlightAnalyserResult result = new MVFlightAnalyser().processDataFilePathArray(
                new ArrayList<>(Collections.singletonList(video.getPath())), MVFlightAnalyser.kFlightDataTypeParrot, 0);

        assertEquals(39.0, result.dataDuration, 1e-6);
    }

    @Test
    public void aBoxAfterTheMetadataTableAddsNoRecord() throws Exception {
        File video = ParrotVideoFile.write(folder.newFile("free.mp4"), "Bebop_2_2016-03-01T142530+0000_1A2B.mp4", flight());
        // Appends an empty 8-byte box of type free after the data; the record count and duration
        // must stay as before.
        java.nio.file.Files.write(video.toPath(), new byte[] {0, 0, 0, 8, 'f', 'r', 'e', 'e'}, java.nio.file.StandardOpenOption.APPEND);

        MVFlightAnalyserResult result = new MVFlightAnalyser().processDataFilePathArray(
                new ArrayList<>(Collections.singletonList(video.getPath())), MVFlightAnalyser.kFlightDataTypeParrot, 0);

        assertEquals(40, result.locationArray.size());
        assertEquals(39.0, result.dataDuration, 1e-6);
    }

    @Test
    public void aVideoWithoutFlightDataIsRefused() throws Exception {
        File video = folder.newFile("plain.mp4");
        // A lone 16-byte ftyp box with brand isom, so the file looks like an MP4 but holds no
        // flight data.
        java.nio.file.Files.write(video.toPath(), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});

        assertFalse(new MVFlightAnalyser().checkVideoForEmbeddedData(video.getPath()));
    }
}
