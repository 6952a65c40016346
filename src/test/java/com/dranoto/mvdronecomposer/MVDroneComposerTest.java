/*
 * Tests three entry points of the drone composer without its native library: which video files it
 * accepts for a best-of, how a flight's GPS track is scaled into a drawing area, and that a buffer
 * decoder initialises with no input file. The track test writes the engine's static fields
 * directly, because setDrawblePointXY reads its flight and its index range from them.
 */
package com.dranoto.mvdronecomposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.dranoto.dsg.mmapcodec.Codec;
import com.dranoto.dsg.mmapcodec.CodecConstants.EMvCodecStatus;
import com.dranoto.dsg.mmapcodec.CodecConstants.EMvMediaCodecType;
import com.dranoto.dsg.mmapcodec.CodecInitParams;
import com.dranoto.mvflightanalyser.ParrotVideoFile;
import com.dranoto.mvflightanalyser.data.structures.MVFlightAnalyserResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The best-of job's choice of videos (CreateBestOfActivity and GalleryMedia ask the composer which
 * videos it can use). The engine's class loads the native mmap_jni library, which is not here; the
 * engine package is instrumented so that Robolectric passes over System.loadLibrary, as it does
 * for the framework, and the engine's Java runs up to its first native call (MVDroneComposer.init
 * stops in VideoEditor.init's nativeInit, the flight analysis in MusicAnalyzer.analyseMusic).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.dranoto.mvdronecomposer")
public class MVDroneComposerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a video file whose metadata carries the given recorded name and four samples at t = 0
     * to 3, all at the same position. Only the recorded name differs between the files the first
     * test compares.
     */
    private File video(String name, String recordedName) throws Exception {
        List<ParrotVideoFile.Sample> samples = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            samples.add(new ParrotVideoFile.Sample(t, 48.8, 2.3, 10f, 5f, 0f, 0f, 3));
        }
        return ParrotVideoFile.write(folder.newFile(name), recordedName, samples);
    }

    @Test
    public void onlyDroneVideosOfSupportedDronesGoIntoABestOf() throws Exception {
        File bebop = video("bebop.mp4", "Bebop_2_2017-06-10T101500+0200_0C1D.mp4");
        File disco = video("disco.mp4", "Disco_2017-06-10T101500+0200_0C1D.mp4");
        // An empty file, with none of the metadata ParrotVideoFile writes.
        File phoneVideo = folder.newFile("phone.mp4");

        assertTrue(MVDroneComposer.isVideoDroneTypeSupported(bebop.getPath()));
        assertFalse(MVDroneComposer.isVideoDroneTypeSupported(disco.getPath()));
        assertFalse(MVDroneComposer.isVideoDroneTypeSupported(phoneVideo.getPath()));
        // A path to a file that was never created must give false, not throw.
        assertFalse(MVDroneComposer.isVideoDroneTypeSupported(new File(folder.getRoot(), "gone.mp4").getPath()));
    }

    @Test
    public void aTrackWestOfGreenwichIsDrawnInsideTheMap() {
        MVFlightAnalyserResult flight = new MVFlightAnalyserResult();
        for (int i = 0; i < 10; i++) {
            Location location = new Location("gps");
            // Ten points with latitudes 40.7 to 40.7018 and longitudes -74.0 to -73.991. Every
            // longitude is negative, so the scaling must handle a track west of the prime
            // meridian.
            location.setLatitude(40.7 + i * 0.0002);
            location.setLongitude(-74.0 + i * 0.001);
            flight.locationArray.add(location);
        }
        MVDroneComposerEngine.currentFlightAnalyserResult = flight;
        MVDroneComposerEngine.startIndex = 0;
        // Indices 0 and 9 take all ten points into the drawing.
        MVDroneComposerEngine.endIndex = 9;

        MVDroneComposerEngine.setDrawblePointXY(300, 300);

        // pointXYindex is the last filled slot, so the loop bound is inclusive.
        for (int i = 0; i <= MVDroneComposerEngine.pointXYindex; i++) {
            assertTrue(MVDroneComposerEngine.drawblePointX[i] >= 0 && MVDroneComposerEngine.drawblePointX[i] <= 300);
            assertTrue(MVDroneComposerEngine.drawblePointY[i] >= 0 && MVDroneComposerEngine.drawblePointY[i] <= 300);
        }
    }

    @Test
    public void theEngineStartsABufferDecoderWithoutAFile() {
        // These are the engine's own arguments for a decoder fed from buffers. The init below gets
        // only a codec type and a size, with no file path.
        Codec decoder = Codec.createCodec(new Object[] {null, "create", "bufdecoder"});
        CodecInitParams init = new CodecInitParams();
        init.mCodecType = EMvMediaCodecType.MV_MEDIA_CODEC_H264;
        init.mWidth = 640;
        init.mHeight = 360;
        // H.264 at 640 by 360 must report MV_CS_OK. The codec is then closed so that nothing stays
        // open into the next test.
        assertEquals(EMvCodecStatus.MV_CS_OK, decoder.init(init).mCodecStatus);
        decoder.closeCodec();
    }
}
