// Part of the stand-in drone (see StandInDevice): its camera, which the app's ARStream2 receiver
// (com.renrinix.arsdk.arstream2.ARStream2Receiver) reads at the stream and control ports the drone
// gives in its handshake. It sends one frame every FRAME_MS while the app wants its video (from
// MediaStreamingVideoEnable 1 until 0), none once the drone has gone. A frame is a picture made by
// code, of one 16x16 macroblock: the sky above the horizon, the ground below, the horizon higher as
// the camera tilts down (its CameraStateOrientation), and a bright column that moves one pixel a
// frame (the frame counter). Each frame is an H.264 access unit (Annex B, constrained baseline):
// its SPS and PPS, then an IDR slice coding the macroblock as I_PCM (the samples as they are).
package com.renrinix.arsdk.device;

import java.io.ByteArrayOutputStream;

public final class StandInCamera {
    /** The ports the drone gives for its ARStream2 stream and its control (in its handshake). */
    public static final int STREAM_PORT = 55004;
    public static final int CONTROL_PORT = 55005;
    /** Time between two frames. */
    static final long FRAME_MS = 50;
    private static final int SIZE = 16;

    private final StandInDevice device;
    private volatile boolean enabled;
    private volatile boolean closed;
    private int frames;

    StandInCamera(StandInDevice device) {
        this.device = device;
    }

    /** The camera streamed at ip:streamPort with its control at controlPort, or null. */
    public static StandInCamera at(String ip, int streamPort, int controlPort) {
        // The ports are only compared, never opened: frames are handed over in-process, not
        // streamed over the network as from a drone.
        StandInDevice device = streamPort == STREAM_PORT && controlPort == CONTROL_PORT
                ? StandInDevice.atCommandAddress(ip, StandInDevice.COMMAND_PORT) : null;
        return device != null ? device.camera() : null;
    }

    void enable(boolean enable) {
        enabled = enable;
    }

    void close() {
        closed = true;
    }

    /** The drone has gone: it sends nothing any more. */
    public boolean isClosed() {
        return closed;
    }

    /** Waits for the drone's next frame and gives its access unit; null when it sends none. */
    public byte[] nextAccessUnit() throws InterruptedException {
        Thread.sleep(FRAME_MS);
        return enabled && !closed ? accessUnit(frames++, device.cameraTilt()) : null;
    }

    private static byte[] accessUnit(int frame, int tilt) {
        Bits sps = new Bits();
        sps.bits(66, 8);
        sps.bits(0xC0, 8);
        sps.bits(10, 8);
        // its id, log2(max frame num) - 4, picture order count type 2, one reference frame, no gaps
        sps.ue(0);
        sps.ue(0);
        sps.ue(2);
        sps.ue(1);
        sps.bit(0);
        // one macroblock wide and high, frames only, direct 8x8 inference, no cropping, no VUI
        sps.ue(0);
        sps.ue(0);
        sps.bits(0b1100, 4);
        Bits pps = new Bits();
        // ids, CAVLC, one slice group, one reference, no weighting, qp 26, deblocking control present
        pps.ue(0);
        pps.ue(0);
        pps.bits(0, 2);
        pps.ue(0);
        pps.ue(0);
        pps.ue(0);
        pps.bits(0, 3);
        pps.se(0);
        pps.se(0);
        pps.se(0);
        pps.bits(0b100, 3);
        Bits slice = new Bits();
        // first macroblock 0, I slice, pps 0, frame_num 0, idr_pic_id, prior pictures output, not
        // long term, qp delta 0, no deblocking
        slice.ue(0);
        slice.ue(7);
        slice.ue(0);
        slice.bits(0, 4);
        slice.ue(frame & 1);
        slice.bits(0, 2);
        slice.se(0);
        slice.ue(1);
        // mb_type I_PCM, then the samples from a byte boundary: luma, Cb, Cr
        slice.ue(25);
        slice.align();
        int horizon = Math.max(0, Math.min(SIZE, SIZE / 2 + tilt * SIZE / 90));
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                slice.bits(x == frame % SIZE ? 235 : y < horizon ? 180 : 70, 8);
            }
        }
        for (int plane = 0; plane < 2; plane++) {
            for (int y = 0; y < SIZE / 2; y++) {
                for (int x = 0; x < SIZE / 2; x++) {
                    slice.bits(y < horizon / 2 ? (plane == 0 ? 160 : 110) : (plane == 0 ? 100 : 120), 8);
                }
            }
        }
        ByteArrayOutputStream unit = new ByteArrayOutputStream();
        nal(unit, 0x67, sps.trailing());
        nal(unit, 0x68, pps.trailing());
        nal(unit, 0x65, slice.trailing());
        return unit.toByteArray();
    }

    /** Writes a NAL unit: start code, header, payload with its emulation prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] payload) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : payload) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    /** An H.264 bit string: fixed-size fields and Exp-Golomb codes, most significant bit first. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void bit(int bit) {
            current = current << 1 | (bit & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }

        void bits(int value, int n) {
            for (int i = n - 1; i >= 0; i--) bit(value >> i);
        }

        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            bits(0, length - 1);
            bits(value + 1, length);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) bit(0);
        }

        /** The string with its stop bit and alignment. */
        byte[] trailing() {
            bit(1);
            align();
            return out.toByteArray();
        }
    }
}
