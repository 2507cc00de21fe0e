// Stand-in for mediasdk.tools.file.TextFileWriter (not served): part of the effects/renderer SDK; plain Java, no GPU work.
package mediasdk.tools.file;

public class TextFileWriter {
}
