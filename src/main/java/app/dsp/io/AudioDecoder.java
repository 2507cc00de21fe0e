/*
 * Parses the WAV header, then serves mono samples. The constructor checks the RIFF and WAVE tags
 * and walks chunks, taking the format from the fmt chunk, until it reaches the data chunk; it
 * leaves the stream at the first sample byte with dataLeft bytes left. readSamples then reads one
 * frame at a time, averaging its channels, and interpolates between the two source samples around
 * the fractional position, which advances by sampleRate / 44100 per output sample. getSampleRate
 * therefore reports 44100, not the file's rate.
 */
package app.dsp.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a PCM WAV stream (8, 16, 24 or 32 bit, any channel count) into mono float samples in
 * [-1, 1], the channels averaged, resampled (linearly) to 44.1 kHz, the rate its callers count in.
 */
public class AudioDecoder {

    public static final int RATE = 44100;

    public final DataInputStream in;
    public int sampleRate;
    public int channels;
    public int bytesPerSample;
    public long dataLeft;
    /** The source position of the next output sample, and the source samples around it. */
    public double position;
    public long currentIndex = -1;
    public float previous, current;

    public AudioDecoder(InputStream stream) throws IOException {
        in = new DataInputStream(new BufferedInputStream(stream));
        // Tags are read big-endian so the four ASCII letters compare as one int; sizes and fields
        // are little-endian.
        if (readTag() != 0x52494646) { // "RIFF"
            throw new IOException("Not a RIFF/WAV stream");
        }
        // The RIFF size is not needed; chunks are walked until data.
        readIntLE();
        if (readTag() != 0x57415645) { // "WAVE"
            throw new IOException("Not a WAV stream");
        }
        while (true) {
            int tag = readTag();
            // The mask reads the size as unsigned 32 bits.
            long size = readIntLE() & 0xFFFFFFFFL;
            if (tag == 0x666d7420) { // "fmt "
                int format = readShortLE();
                channels = readShortLE();
                sampleRate = readIntLE();
                // Byte rate and block align are skipped; the frame size is derived from channels
                // and bits instead.
                readIntLE();
                readShortLE();
                int bits = readShortLE();
                if (format != 1 && format != 0xFFFE) {
                    throw new IOException("Unsupported WAV format " + format);
                }
                bytesPerSample = bits / 8;
                // Skips whatever the fmt chunk holds past its first 16 bytes, such as an
                // extensible-format extension.
                in.skipBytes((int) (size - 16));
            } else if (tag == 0x64617461) { // "data"
                // Without a fmt chunk first, the frame size would be zero.
                if (channels == 0) {
                    throw new IOException("WAV data before its format");
                }
                dataLeft = size;
                return;
            } else {
                // Chunks are padded to an even length, so an odd size skips one more byte.
                in.skipBytes((int) (size + (size & 1)));
            }
        }
    }

    public int getSampleRate() {
        return RATE;
    }

    /**
     * Fills samples from the start; returns how many were read, 0 at the end of the data.
     */
    public int readSamples(float[] samples) throws IOException {
        int frameBytes = bytesPerSample * channels;
        int read = 0;
        while (read < samples.length) {
            // Pulls frames until currentIndex is floor(position) + 1, leaving previous at
            // floor(position). For 22050 Hz the step is 0.5: position 0 reads frames 0 and 1 and
            // outputs frame 0, position 0.5 outputs their midpoint, and position 1 reads frame 2.
            while (currentIndex < (long) position + 1) {
                // A trailing partial frame is never read; the count so far is returned.
                if (dataLeft < frameBytes) {
                    return read;
                }
                float sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += readSample();
                }
                dataLeft -= frameBytes;
                previous = current;
                current = sum / channels;
                currentIndex++;
            }
            float fraction = (float) (position - Math.floor(position));
            samples[read++] = previous + (current - previous) * fraction;
            position += sampleRate / (double) RATE;
        }
        return read;
    }

    public float readSample() throws IOException {
        switch (bytesPerSample) {
            case 1:
                // 8-bit PCM is unsigned, with 128 as silence.
                return (in.readUnsignedByte() - 128) / 128f;
            case 2:
                // The cast sign-extends the 16-bit value.
                return (short) readShortLE() / 32768f;
            case 3:
                // The top byte is read signed, so the 24-bit value is sign-extended before
                // dividing by 2^23.
                int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), b2 = in.readByte();
                return ((b2 << 16) | (b1 << 8) | b0) / 8388608f;
            default:
                // Any other width is read as 32-bit signed and divided by 2^31.
                return readIntLE() / 2147483648f;
        }
    }

    public int readTag() throws IOException {
        return in.readInt();
    }

    public int readIntLE() throws IOException {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), b2 = in.readUnsignedByte(), b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    public int readShortLE() throws IOException {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
        return b0 | (b1 << 8);
    }
}
