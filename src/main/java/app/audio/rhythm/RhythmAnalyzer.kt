/*
 * Finds beats in an audio file. It checks that the file exists, then decodes it on a new thread
 * and passes each spectrum to a SpectralFluxProcessor. It then sends the intervals between beats,
 * or an error text, to the RhythmListener.
 */
package app.audio.rhythm

import app.dsp.analysis.SpectrumProvider
import app.dsp.io.AudioDecoder
import java.io.File
import java.io.FileInputStream
import kotlin.concurrent.thread

class RhythmAnalyzer {

	companion object {
		/**
		 * A missing file is reported on the caller's thread. Decoding runs on a new thread, where
		 * onBeatsFound is called, and an exception there is printed and passed to onError.
		 */
		fun analyzeFile(mp3FilePath: String, listener: RhythmListener) {
			val windowSize = 1024
			// The hop is also the frame step that the processor uses to turn frame indices into
			// seconds.
			val hopSize = 512
			val processor: SpectralFluxProcessor = SpectralFluxProcessor(hopSize)

			if (!File(mp3FilePath).exists()) {
				listener.onError("MP3 File Not Found")
				return
			}

			thread {
				println("Fragmenting Starting")
				var fileStream: FileInputStream? = null
				try {
					fileStream = FileInputStream(mp3FilePath)
					val audioInputStream = AudioDecoder(fileStream)
					val spectrumProvider = SpectrumProvider(audioInputStream, windowSize, hopSize, true)
					var spectrum = spectrumProvider.nextSpectrum()
					// The first spectrum sets the size of the processor's previous-spectrum
					// buffer, so initialize must run before computeFlux. The do-while loop then
					// processes this same first spectrum before it fetches the next one.
					processor.initialize(spectrum.size)
					do {
						processor.computeFlux(spectrumProvider, spectrum)
						spectrum = spectrumProvider.nextSpectrum()
					} while ((spectrum != null))
					val beatResults = processor.detectOnsets()
					listener.onBeatsFound(beatResults)
				} catch (e: Exception) {
					e.printStackTrace()
					listener.onError(e.toString())
				} finally {
					// The stream is closed in finally, so it is released whether decoding finishes
					// or throws.
					fileStream?.close()
				}
			}
		}
	}

	interface AudioProcessor

	interface RhythmListener {
		fun onBeatsFound(beatResults: ArrayList<Float?>)

		fun onError(error: String)
	}
}
