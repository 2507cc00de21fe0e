/*
 * Turns a series of spectra into beat intervals using spectral flux. After initialize, computeFlux
 * is called once per frame and adds one rise-only flux sum per frequency band. detectOnsets uses
 * those lists: a frame qualifies when its flux is above both the smoothed curve and the band mean.
 * Only the top 5 percent of those frames are kept, and peaks that sit close to a later one are
 * thinned out. The remaining frame indices become gaps in seconds.
 */
package app.audio.rhythm

import app.dsp.analysis.SmoothingFilter
import app.dsp.analysis.SpectrumProvider

import java.util.ArrayList
import java.util.HashMap

internal class SpectralFluxProcessor(private val hopSize: Int) : RhythmAnalyzer.AudioProcessor {
    /**
     * Low and high frequency bounds, one pair per band, so halving the length gives the band count
     * (two here).
     */
    private val bandRanges = floatArrayOf(80f, 4000f, 4000f, 10000f)
    private val smoothingLength = 50
	private val smoothingWidths = floatArrayOf(2f, 2f, 2f)
    /**
     * Holds the prior frame so each flux measures change. It is all zeros before the first frame.
     */
    lateinit var lastSpectrum: FloatArray

    @JvmField
	val spectralFluxes = ArrayList<ArrayList<Float>>()

    fun initialize(spectrumSize: Int) {
        lastSpectrum = FloatArray(spectrumSize)
        val fluxCount = bandRanges.size / 2
        for (i in 0 until fluxCount) {
            spectralFluxes.add(ArrayList())
        }
    }

	fun computeFlux(spectrumProvider: SpectrumProvider, spectrum: FloatArray) {
        var flux: Float
        var value: Float
        var i = 0
        while (i < bandRanges.size) {
            val minFreqIndex = spectrumProvider.fourierTransform().frequencyToIndex(bandRanges[i])
            val maxFreqIndex = spectrumProvider.fourierTransform().frequencyToIndex(bandRanges[i + 1])
            flux = 0f
            value = 0f
            // If a band's low bound maps above its high bound, that band records zero flux for the
            // frame.
            if (minFreqIndex <= maxFreqIndex) {
                for (j in minFreqIndex..maxFreqIndex) {
                    value = (spectrum[j] - lastSpectrum[j])
                    // The expression (value + |value|) / 2 counts only rises: a bin that went up
                    // by 3 adds 3, and one that went down by 3 adds 0.
                    flux +=
                        (value + Math.abs(value)) / 2
                }
            }
            spectralFluxes[i / 2].add(flux)
            i += 2
        }
        // The copy runs after all bands are summed, so both bands compare against the same
        // previous frame.
        System.arraycopy(spectrum, 0, lastSpectrum, 0, spectrum.size)
    }

    fun detectOnsets(): ArrayList<Float?> {
        val smoothedSpectralFluxes = ArrayList<List<Float>>()
        var i = 0
        var il = bandRanges.size / 2
        while (i < il) {
            val filter = SmoothingFilter(
                smoothingLength,
                smoothingWidths[i]
            )
            smoothedSpectralFluxes.add(filter.smooth(spectralFluxes[i]))
            i++
        }

        val spectralFluxSelection = ArrayList<HashMap<String, Float?>>()
        var previousTime = 0f
        // the average is computed separately for each band
        var average = 0f
        i = 0
        il = bandRanges.size / 2
        while (i < il) {
            average = 0f
            for (j in 0 until spectralFluxes[i].size) {
                average += spectralFluxes[i][j]
            }
            average /= spectralFluxes[i].size.toFloat()
            for (j in 0 until spectralFluxes[i].size) {
                // Candidates from both bands go into one shared list, keyed by frame index.
                if (spectralFluxes[i][j] - smoothedSpectralFluxes[i][j] > 0
                    && spectralFluxes[i][j] > average
                ) {
                    val spectralFluxAndIndex = HashMap<String, Float?>()
                    spectralFluxAndIndex["value"] = spectralFluxes[i][j]
                    spectralFluxAndIndex["index"] = j.toFloat()
                    spectralFluxSelection.add(spectralFluxAndIndex)
                }
            }
            i++
        }
        spectralFluxSelection.sortWith(DescendingValueComparator.instance)
        // Keeps the strongest 5 percent, rounded down: 39 candidates leave 1 peak and 19 leave
        // none.
        var peaks = spectralFluxSelection.subList(
            0, (spectralFluxSelection.size.toDouble() * 0.05).toInt()
        )

        // This end marker at the frame count makes the final interval run from the last peak to
        // the end of the track.
        val endTime = HashMap<String, Float?>()
        endTime["value"] = 0f
        endTime["index"] = spectralFluxes[0].size.toFloat()
        peaks.add(endTime)

        peaks.sortWith(AscendingIndexComparator.instance)

        // Scanning backward, an entry is dropped when it has the same frame as the one before it,
        // which happens when both bands picked that frame.
        i = peaks.size - 1
        while (i >= 0) {
            if (i > 0
                && peaks[i]["index"]!!.toInt() == peaks[i - 1]["index"]!!.toInt()
            ) {
                peaks.removeAt(i)
            }
            i--
        }
        // Scanning backward, the anchor starts at the end marker and removes earlier peaks less
        // than 100 frames before it. The first peak more than 100 frames back is kept and clears
        // the anchor, and the next peak down is kept and becomes the new anchor. For example,
        // frames 50, 300, 390 and 500: 390 is removed, 300 is kept and clears the anchor, and 50
        // becomes the anchor.
        var previousIndex = Int.MAX_VALUE
        i = peaks.size - 1
        while (i >= 0) {
            val index = peaks[i]["index"]!!.toInt()
            if (previousIndex != Int.MAX_VALUE) {
                if (index > previousIndex - 100) {
                    peaks.removeAt(i)
                }
            } else {
                previousIndex = index
            }
            if (index < previousIndex - 100 && previousIndex != Int.MAX_VALUE) {
                previousIndex = Int.MAX_VALUE
            }
            i--
        }

        val beatResults = ArrayList<Float?>()
        // Assumes 44100 samples per second: with a hop of 512, frame 100 is about 1.161 s.
        val convertIndex = hopSize / 44100f
        for (peak in peaks) {
            // Each entry is the gap since the prior peak, with the first one measured from zero,
            // so peaks at 1.0 s and 2.5 s give 1.0 and 1.5.
            beatResults.add((peak["index"]!! * convertIndex - previousTime))
            previousTime = peak["index"]!! * convertIndex
        }
        return beatResults
    }
}
