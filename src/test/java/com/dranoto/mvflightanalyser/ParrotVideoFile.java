package com.dranoto.mvflightanalyser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a small video file as a drone records it: a pvat box naming the file, the flight
 * metadata samples (format 2) in mdat, and a meta track whose stco table points at them.
 */
public class ParrotVideoFile {

    /** One metadata sample; angles in radians, speeds in m/s north/east/down. */
    public static class Sample {
        final double seconds;
        final double latitude;
        final double longitude;
        final float altitude;
        final float speedNorth;
        final float speedEast;
        final float speedDown;
        final int flyingState;

        public Sample(double seconds, double latitude, double longitude, float altitude,
                      float speedNorth, float speedEast, float speedDown, int flyingState) {
            this.seconds = seconds;
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.speedNorth = speedNorth;
            this.speedEast = speedEast;
            this.speedDown = speedDown;
            this.flyingState = flyingState;
        }
    }

    /**
     * Bytes each sample takes in mdat, and it must equal the sum of the puts below: 20 + 6 + 2 + 8
     * + 8 + 4 + 4 + 1 + 7 + 8 + 2 = 70. If the puts are longer the buffer overflows; if shorter,
     * the offsets after the first go wrong.
     */
    private static final int SAMPLE_SIZE = 70;

    public static File write(File file, String recordedName, List<Sample> samples) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The drone type the reader reports comes from this recorded file name.
        writeBox(out, "pvat", ("{\"filename\":\"" + recordedName + "\"}").getBytes(StandardCharsets.US_ASCII));

        // mdat follows pvat directly, and the sample offsets are absolute positions in the file.
        int mdatStart = out.size();
        ByteBuffer mdat = ByteBuffer.allocate(samples.size() * SAMPLE_SIZE);
        List<Integer> offsets = new ArrayList<>();
        for (Sample s : samples) {
            // The +8 skips mdat's size and type header, so each offset lands on a sample's first
            // byte.
            offsets.add(mdatStart + 8 + mdat.position());
            mdat.putInt(0);                                             // header
            // Example: 10 m is stored as 655360.
            mdat.putInt(Math.round(s.altitude * 65536f));               // Q16
            // Example: 48.8 is stored as 204682035.
            mdat.putInt((int) Math.round(s.latitude * 4194304.0));      // Q22
            mdat.putInt((int) Math.round(s.longitude * 4194304.0));
            mdat.putInt(0);                                             // format id
            // Example: 5 m/s is stored as 1280. A short holds speeds up to about 128 m/s.
            mdat.putShort((short) Math.round(s.speedNorth * 256f));     // Q8
            mdat.putShort((short) Math.round(s.speedEast * 256f));
            mdat.putShort((short) Math.round(s.speedDown * 256f));
            mdat.putShort((short) 0);
            // With x, y and z at 0 this is the quaternion with no rotation.
            mdat.putShort((short) 16384);                               // unit quaternion, Q14
            mdat.putShort((short) 0).putShort((short) 0).putShort((short) 0);
            mdat.put(new byte[8]);
            mdat.putShort((short) 0).putShort((short) 0);               // camera pan, tilt
            mdat.putInt(0);
            // Only the low 8 bits of the state are kept.
            mdat.put((byte) s.flyingState);
            mdat.put(new byte[7]);
            // Example: 3 s is stored as 3000000.
            mdat.putLong(Math.round(s.seconds * 1000000.0));            // microseconds
            mdat.putShort((short) 0);                                   // no extension
        }
        writeBox(out, "mdat", mdat.array());

        // hdlr payload: version/flags and pre-defined ints, then the handler type; the last 12
        // bytes stay zero.
        ByteBuffer hdlr = ByteBuffer.allocate(24);
        hdlr.putInt(0).putInt(0).put("meta".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer stsd = ByteBuffer.allocate(80);
        // The format name goes at payload offset 50; every other stsd byte stays zero.
        stsd.position(50);
        stsd.put("com.renrinix.videometadata2".getBytes(StandardCharsets.US_ASCII));
        // Each sample is one chunk of four; only the first offset of four is read.
        ByteBuffer stco = ByteBuffer.allocate(8 + 16 * offsets.size());
        // Size is 8 header bytes plus 16 per sample: the version/flags int, the entry count, then
        // four ints per sample.
        stco.putInt(0).putInt(4 * offsets.size());
        for (int offset : offsets) {
            stco.putInt(offset).putInt(0).putInt(0).putInt(0);
        }
        // Nesting: moov > trak > mdia > (hdlr, minf > stbl > (stsd, stco)).
        byte[] stbl = concat(box("stsd", stsd.array()), box("stco", stco.array()));
        byte[] mdia = concat(box("hdlr", hdlr.array()), box("minf", box("stbl", stbl)));
        writeBox(out, "moov", box("trak", box("mdia", mdia)));

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        return file;
    }

    private static void writeBox(ByteArrayOutputStream out, String type, byte[] payload) throws IOException {
        out.write(box(type, payload));
    }

    private static byte[] box(String type, byte[] payload) {
        // The size counts the box's own 8-byte header. type must be exactly four characters: a
        // longer one overflows the buffer and a shorter one leaves zero bytes.
        return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(payload).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
    }
}
