/*
 * Computes the magnitude spectrum of one window of real samples with an in-place iterative radix-2
 * FFT. forward copies the samples into real and imag in bit-reversed order, runs butterfly stages
 * of doubling size, then writes the magnitudes of bins 0 to n / 2 into spectrum. The real, imag
 * and spectrum arrays are reused, so each call overwrites the last result.
 */
package app.dsp.analysis;

/**
 * A radix-2 FFT over a window of samples; keeps the magnitude spectrum (windowSize / 2 + 1 bins).
 */
public class FourierTransform {

    public final int windowSize;
    public final float sampleRate;
    public final float[] spectrum;
    public final float[] real;
    public final float[] imag;

    public FourierTransform(int windowSize, float sampleRate) {
        this.windowSize = windowSize;
        this.sampleRate = sampleRate;
        this.spectrum = new float[windowSize / 2 + 1];
        this.real = new float[windowSize];
        this.imag = new float[windowSize];
    }

    /**
     * The spectrum bin holding the given frequency.
     */
    public int frequencyToIndex(float freq) {
        // With 44100 Hz and 1024 samples a bin is about 43.07 Hz, so 1000 Hz rounds to bin 23;
        // out-of-range frequencies clamp to the first or last bin.
        float bandWidth = sampleRate / windowSize;
        int index = Math.round(freq / bandWidth);
        return Math.max(0, Math.min(spectrum.length - 1, index));
    }

    public float[] forward(float[] samples) {
        int n = windowSize;
        for (int i = 0; i < n; i++) {
            // For a power-of-two n, the trailing-zero count is log2 n, so this keeps the low log2
            // n bits of i reversed: for n = 8, i = 1 (001) lands at 4 (100).
            int j = Integer.reverse(i) >>> (32 - Integer.numberOfTrailingZeros(n));
            real[j] = samples[i];
            imag[j] = 0;
        }
        for (int size = 2; size <= n; size <<= 1) {
            double angle = -2 * Math.PI / size;
            for (int start = 0; start < n; start += size) {
                for (int k = 0; k < size / 2; k++) {
                    // The twiddle factor e^(-2πik/size) for this butterfly pair.
                    float cos = (float) Math.cos(angle * k), sin = (float) Math.sin(angle * k);
                    int a = start + k, b = a + size / 2;
                    float tr = real[b] * cos - imag[b] * sin;
                    float ti = real[b] * sin + imag[b] * cos;
                    real[b] = real[a] - tr;
                    imag[b] = imag[a] - ti;
                    real[a] += tr;
                    imag[a] += ti;
                }
            }
        }
        for (int i = 0; i < spectrum.length; i++) {
            spectrum[i] = (float) Math.sqrt(real[i] * real[i] + imag[i] * imag[i]);
        }
        return spectrum;
    }
}
