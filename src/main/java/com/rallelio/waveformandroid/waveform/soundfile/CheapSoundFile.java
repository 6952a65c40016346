package com.rallelio.waveformandroid.waveform.soundfile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * The loudness outline of an MP3 file, read without decoding it: one gain value per MPEG audio
 * frame, taken from the Layer III global gain of the frame's side information.
 */
public class CheapSoundFile {

    /**
     * Told the fraction of the file read so far; returning false stops the reading.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Kbps by bitrate index. Index 0 (free format) and index 15 map to 0, and parseFrame rejects
     * both.
     */
    private static final int[] BITRATES_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] BITRATES_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    /**
     * Hz for MPEG 1. parseFrame halves these for MPEG 2 and quarters them for MPEG 2.5.
     */
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000, 0};

    private int numFrames;
    private int[] frameGains = new int[0];
    private int sampleRate;
    private int samplesPerFrame;

    private CheapSoundFile() {
    }

    /**
     * Reads the MP3 file at fileName. Throws IOException for another kind of file, or one holding
     * no MPEG Layer III frame.
     */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        // Locale.US keeps the lower-case mapping the same whatever the device language.
        if (!fileName.toLowerCase(Locale.US).endsWith(".mp3")) {
            throw new IOException("not an MP3 file: " + fileName);
        }
        File file = new File(fileName);
        CheapSoundFile soundFile = new CheapSoundFile();
        // Buffered so that read() can use mark and reset.
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            soundFile.read(new DataInputStream(in), file.length(), progressListener);
        } finally {
            // Closed even when reading throws.
            in.close();
        }
        if (soundFile.numFrames == 0) {
            throw new IOException("no MPEG audio frame in " + fileName);
        }
        // Drops the spare capacity, so getFrameGains().length equals getNumFrames().
        soundFile.frameGains = Arrays.copyOf(soundFile.frameGains, soundFile.numFrames);
        return soundFile;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns the internal array, so changes made by a caller show through.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    private void read(DataInputStream in, long length, ProgressListener progressListener) throws IOException {
        // position counts every byte consumed, the ID3 tag included, for the progress fraction.
        long position = skipId3Tag(in);
        byte[] header = new byte[4];
        try {
            // The loop ends only at end of file or when the listener returns false. A frame cut
            // short by the end of the file is not counted, because its body read throws before the
            // gain is stored.
            while (true) {
                in.readFully(header, 0, 1);
                position++;
                if ((header[0] & 0xFF) != 0xFF) {
                    continue;
                }
                // The mark sits on the byte after the 0xFF. A rejected header then resumes the
                // scan there, so a sync byte inside those three bytes is not skipped.
                in.mark(3);
                in.readFully(header, 1, 3);
                int frameLength = parseFrame(in, header);
                if (frameLength < 0) {
                    // Not a frame header: look for the next sync from the byte after this 0xFF.
                    in.reset();
                    continue;
                }
                // The sync byte was counted already; the rest of the frame is frameLength - 1
                // bytes.
                position += frameLength - 1;
                // Stopping here keeps the frames read so far, and create returns them.
                if (progressListener != null && length > 0 && !progressListener.reportProgress((double) position / length)) {
                    return;
                }
            }
        } catch (EOFException e) {
            // end of the file
        }
    }

    /** Skips an ID3v2 tag at the start of the file; returns the number of bytes skipped. */
    private static long skipId3Tag(DataInputStream in) throws IOException {
        in.mark(10);
        byte[] tag = new byte[10];
        try {
            in.readFully(tag);
        } catch (EOFException e) {
            // Fewer than 10 bytes: the stream rewinds and nothing is skipped.
            in.reset();
            return 0;
        }
        if (tag[0] != 'I' || tag[1] != 'D' || tag[2] != '3') {
            in.reset();
            return 0;
        }
        // The size is stored in four 7-bit bytes and leaves out the header and any footer.
        long size = ((tag[6] & 0x7F) << 21) | ((tag[7] & 0x7F) << 14) | ((tag[8] & 0x7F) << 7) | (tag[9] & 0x7F);
        // Example: size bytes 00 00 02 01 give 2 * 128 + 1 = 257, so 267 bytes are skipped with
        // the header. Flag 0x10 marks a 10-byte footer.
        if ((tag[5] & 0x10) != 0) {
            size += 10;
        }
        // A tag longer than the file ends in EOFException, which reaches the caller of create.
        in.readFully(new byte[(int) size]);
        return 10 + size;
    }

    /**
     * Reads the rest of a Layer III frame whose 4 header bytes are given and records its gain.
     * Returns the frame length, or -1 (with nothing read) when the header is not a valid one.
     */
    private int parseFrame(DataInputStream in, byte[] header) throws IOException {
        int b1 = header[1] & 0xFF;
        int b2 = header[2] & 0xFF;
        int b3 = header[3] & 0xFF;
        int version = (b1 >> 3) & 3;   // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
        int layer = (b1 >> 1) & 3;     // 1: Layer III
        int bitrateIndex = (b2 >> 4) & 0xF;
        int sampleRateIndex = (b2 >> 2) & 3;
        // Rejects a header that lacks the remaining sync bits, uses the reserved version, is not
        // Layer III, has a free or bad bitrate index, or has the reserved rate. Both bitrate
        // tables hold 0 at the same indices, so the MPEG 1 table can check both.
        if ((b1 & 0xE0) != 0xE0 || version == 1 || layer != 1 || BITRATES_V1_L3[bitrateIndex] == 0 || sampleRateIndex == 3) {
            return -1;
        }
        boolean mpeg1 = version == 3;
        // Example: rate index 0 gives 44100, 22050 or 11025 Hz.
        int rate = SAMPLE_RATES_V1[sampleRateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int bitrate = (mpeg1 ? BITRATES_V1_L3 : BITRATES_V2_L3)[bitrateIndex] * 1000;
        int padding = (b2 >> 1) & 1;
        // Example: MPEG 1 at 128 kbps and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes, or 418
        // when padded.
        int frameLength = (mpeg1 ? 144 : 72) * bitrate / rate + padding;
        // Rejects lengths too short to leave a body to read.
        if (frameLength <= 4) {
            return -1;
        }
        byte[] body = new byte[frameLength - 4];
        in.readFully(body);

        // Channel mode 3 is mono; every other mode carries two channels.
        int channels = ((b3 >> 6) & 3) == 3 ? 1 : 2;
        // Side information follows the header and its optional 16-bit checksum.
        int bit = ((b1 & 1) == 0 ? 16 : 0);
        int granules;
        int granuleInfoBits;
        if (mpeg1) {
            // Example: MPEG 1 stereo without a checksum gives 9 + 3 + 8 = 20, so the gains sit at
            // bits 41, 100, 159 and 218.
            bit += 9 + (channels == 1 ? 5 : 3) + 4 * channels;
            granules = 2;
            granuleInfoBits = 59;
        } else {
            bit += 8 + (channels == 1 ? 1 : 2);
            // MPEG 2 has one granule, and its granule info has a 9-bit scalefac_compress, hence 63
            // bits per channel.
            granules = 1;
            granuleInfoBits = 63;
        }
        // The loudest granule and channel stands for the frame; values run from 0 to 255.
        int gain = 0;
        for (int g = 0; g < granules * channels; g++) {
            // global_gain comes after part2_3_length (12 bits) and big_values (9 bits).
            gain = Math.max(gain, readBits(body, bit + g * granuleInfoBits + 21, 8));
        }

        if (numFrames == frameGains.length) {
            // Capacity starts at 64 and doubles, so a file is reallocated about log2 of its frame
            // count times.
            frameGains = Arrays.copyOf(frameGains, Math.max(64, numFrames * 2));
        }
        frameGains[numFrames++] = gain;
        // Taken from the last frame read, so a file that mixes rates reports the last one.
        sampleRate = rate;
        samplesPerFrame = mpeg1 ? 1152 : 576;
        return frameLength;
    }

    /**
     * Reads count bits, most significant first, starting at bit offset. Bits past the end of data
     * read as 0.
     */
    private static int readBits(byte[] data, int offset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int index = (offset + i) >> 3;
            int bit = index < data.length ? (data[index] >> (7 - ((offset + i) & 7))) & 1 : 0;
            value = (value << 1) | bit;
        }
        return value;
    }
}
