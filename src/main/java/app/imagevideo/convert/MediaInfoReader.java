/*
 * Fills a MediaInfo by walking the nested boxes of an MP4 file. getMediaInfo opens the file and
 * hands its whole byte range to readBoxes, which reads one box header at a time, recurses into the
 * container boxes, and reads fields from the movie header, track header, handler and sample
 * description boxes. The int pair passed down the recursion carries one track's header size until
 * that track's handler says video. After that, a -1 in its first slot lets the same track's stsd
 * set the codec.
 */
package app.imagevideo.convert;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a MediaInfo from an MP4 (ISO base media) file's boxes: the movie header's duration, and
 * for the video track its sample description's codec and the track header's size.
 */
public class MediaInfoReader {

    /**
     * A file that can't be read gives a MediaInfo with no codec and zero size and length.
     */
    public static MediaInfo getMediaInfo(String path, boolean withAudio) {
        MediaInfo info = new MediaInfo();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // A fresh pair is passed in, though each trak box below starts its own.
            readBoxes(file, 0, file.length(), info, new int[2]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * size holds the width and height of the track being read, kept until its handler says video.
     */
    public static void readBoxes(RandomAccessFile file, long start, long end, MediaInfo info, int[] size) throws IOException {
        long pos = start;
        // A box header needs at least 8 bytes (size and type), so a shorter tail ends the walk.
        while (pos + 8 <= end) {
            file.seek(pos);
            // Masking reads the size as unsigned 32 bits. A size of 1 means a 64-bit size follows
            // the type, and 0 means the box runs to the end of the enclosing range.
            long boxSize = file.readInt() & 0xFFFFFFFFL;
            String type = fourCC(file.readInt());
            long header = 8;
            if (boxSize == 1) {
                boxSize = file.readLong();
                header = 16;
            } else if (boxSize == 0) {
                boxSize = end - pos;
            }
            // A size below the header length could not move pos forward (a size of 0 would loop
            // forever), so the walk of this range stops.
            if (boxSize < header) {
                return;
            }
            long body = pos + header;
            switch (type) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    readBoxes(file, body, pos + boxSize, info, size);
                    break;
                case "trak":
                    // Each track gets its own pair, so one track's size never passes to another.
                    readBoxes(file, body, pos + boxSize, info, new int[2]);
                    break;
                case "mvhd": {
                    int version = file.readUnsignedByte();
                    // This skips the 3 flag bytes and the creation and modification times. Those
                    // are 4 bytes each in version 0 (3 + 8 = 11 skipped) and 8 bytes each in
                    // version 1 (3 + 16 = 19).
                    file.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = file.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? file.readLong() : file.readInt() & 0xFFFFFFFFL;
                    if (timescale > 0) {
                        // For example, a timescale of 1000 and a duration of 5000 give 5.0
                        // seconds.
                        info.duration = duration / (double) timescale;
                    }
                    break;
                }
                case "tkhd": {
                    int version = file.readUnsignedByte();
                    // Width and height sit 76 bytes into a version 0 body and 88 into a version 1
                    // body. They are 16.16 fixed point, so >>> 16 keeps the whole part: 0x07800000
                    // gives 1920.
                    file.seek(body + (version == 1 ? 88 : 76));
                    size[0] = file.readInt() >>> 16;
                    size[1] = file.readInt() >>> 16;
                    break;
                }
                case "hdlr":
                    // This skips version, flags and pre_defined to reach the handler type.
                    file.skipBytes(8);
                    if ("vide".equals(fourCC(file.readInt()))) {
                        info.width = size[0];
                        info.height = size[1];
                        size[0] = -1;
                    }
                    break;
                case "stsd":
                    // Only the first video track's sample description sets the codec. The 8
                    // skipped bytes are version, flags and entry count, and the next 4 are the
                    // first entry's size, which leaves its format code to read.
                    if (size[0] == -1 && info.videoCodec.isEmpty()) {
                        file.skipBytes(8);
                        file.skipBytes(4);
                        info.videoCodec = codecName(fourCC(file.readInt()));
                    }
                    break;
                default:
                    break;
            }
            pos += boxSize;
        }
    }

    public static String codecName(String sampleEntry) {
        switch (sampleEntry) {
            case "avc1":
            case "avc3":
                return "h264";
            case "hvc1":
            case "hev1":
                return "hevc";
            case "mp4v":
                return "mpeg4";
            default:
                return sampleEntry;
        }
    }

    /**
     * The int is split big-endian, one char per byte.
     */
    public static String fourCC(int value) {
        return new String(new char[]{(char) (value >>> 24 & 0xFF), (char) (value >>> 16 & 0xFF), (char) (value >>> 8 & 0xFF), (char) (value & 0xFF)});
    }
}
