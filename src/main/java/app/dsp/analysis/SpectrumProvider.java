/*
 * Produces overlapping, weighted spectra from decoded audio. Two buffers, samples and nextSamples,
 * hold consecutive stretches of windowSize samples, and offset marks where the current window
 * starts inside samples. Each nextSpectrum call copies a window spanning both buffers, applies the
 * weights, advances offset by hopSize and runs the FFT. Once offset reaches windowSize the buffers
 * shift forward by one.
 */
package app.dsp.analysis;

import java.io.IOException;

import app.dsp.io.AudioDecoder;

/**
 * Walks decoded audio in windows of windowSize samples, hopSize samples apart, and gives the
 * magnitude spectrum of each window.
 */
public class SpectrumProvider {

    public final AudioDecoder decoder;
    public final int windowSize;
    public final int hopSize;
    public final float[] window;
    public final float[] samples;
    public final float[] nextSamples;
    public final float[] weights;
    public final FourierTransform fft;
    public int offset;

    public SpectrumProvider(AudioDecoder decoder, int windowSize, int hopSize, boolean useHamming) throws IOException {
        // FourierTransform's bit reversal only works for a power-of-two length.
        if (windowSize <= 0 || Integer.bitCount(windowSize) != 1) {
            throw new IllegalArgumentException("window size must be a power of two");
        }
        // A hop of at most windowSize keeps offset below windowSize after a single buffer shift,
        // so the copies below stay in bounds.
        if (hopSize <= 0 || hopSize > windowSize) {
            throw new IllegalArgumentException("hop size must be in (0, window size]");
        }
        this.decoder = decoder;
        this.windowSize = windowSize;
        this.hopSize = hopSize;
        this.window = new float[windowSize];
        this.samples = new float[windowSize];
        this.nextSamples = new float[windowSize];
        this.weights = new float[windowSize];
        for (int i = 0; i < windowSize; i++) {
            // Hamming weights run from 0.08 at both ends to 1 in the middle.
            weights[i] = useHamming ? (float) (0.54 - 0.46 * Math.cos(2 * Math.PI * i / (windowSize - 1))) : 1f;
        }
        this.fft = new FourierTransform(windowSize, decoder.getSampleRate());
        // Both buffers are filled up front so the first window can already span them.
        decoder.readSamples(samples);
        decoder.readSamples(nextSamples);
    }

    /**
     * The spectrum of the next window, or null when the audio is used up. The returned array is
     * reused by the next call.
     */
    public float[] nextSpectrum() throws IOException {
        if (offset >= windowSize) {
            System.arraycopy(nextSamples, 0, samples, 0, windowSize);
            // Only a read of zero samples ends the stream; a short read still yields spectra.
            if (decoder.readSamples(nextSamples) == 0) {
                return null;
            }
            offset -= windowSize;
        }
        // With windowSize 1024 and offset 512, the window is samples[512..1023] followed by
        // nextSamples[0..511].
        int fromFirst = windowSize - offset;
        System.arraycopy(samples, offset, window, 0, fromFirst);
        System.arraycopy(nextSamples, 0, window, fromFirst, offset);
        for (int i = 0; i < windowSize; i++) {
            window[i] *= weights[i];
        }
        offset += hopSize;
        return fft.forward(window);
    }

    public FourierTransform fourierTransform() {
        return fft;
    }
}
