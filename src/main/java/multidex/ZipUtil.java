/*
 * Computes a CRC32 over a ZIP file's central directory, giving a checksum of the archive's entry
 * table without reading the entry data. getZipCrc opens the file, finds the end record with
 * findEndRecord, then hashes the directory with computeCrc. It closes the file even when a step
 * throws.
 */
package multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

public final class ZipUtil {

    static class EndOfCentralDirectory {
        public long centralDirSize;
        public long centralDirOffset;

        public EndOfCentralDirectory() {
        }
    }

    public static long getZipCrc(File apk) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(apk, "r");
        try {
            EndOfCentralDirectory endinfo = findEndRecord(raf);
            return computeCrc(raf, endinfo);
        } finally {
            raf.close();
        }
    }

    /**
     * Scans backward from the last position where a 22-byte end record fits, looking back at most
     * 65536 bytes, because a ZIP file may end with a comment of up to that length.
     */
    public static EndOfCentralDirectory findEndRecord(RandomAccessFile raf) throws IOException, ZipException {
        long fileLength = raf.length() - 22;
        if (fileLength < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        long findstart = Math.max(0, fileLength - 65536);

        // ZIP stores integers little-endian while RandomAccessFile reads big-endian, so the
        // signature is byte-reversed before comparing. The size and offset read below are reversed
        // too and masked to unsigned values.
        int headerBytes = Integer.reverseBytes(0x06054b50);

        long pos = fileLength;
        while (pos >= findstart) {
            raf.seek(pos);

            if (raf.readInt() == headerBytes) {
                // Skips the four two-byte disk and entry-count fields to reach the directory size.
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                EndOfCentralDirectory info = new EndOfCentralDirectory();
                info.centralDirSize = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                info.centralDirOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                return info;
            }
            pos--;
        }

        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Reads exactly centralDirSize bytes from centralDirOffset in 16 KiB chunks, so 40000 bytes
     * are read as 16384, 16384 and 7232. A size of zero reads nothing and stops at once. Reaching
     * the end of the file also ends the loop.
     */
    public static long computeCrc(RandomAccessFile raf, EndOfCentralDirectory dirend) throws IOException {
        CRC32 crc = new CRC32();
        long cdlen = dirend.centralDirSize;
        raf.seek(dirend.centralDirOffset);
        final int BUFFSZ = 16 * 1024;
        int asked = (int) Math.min(BUFFSZ, cdlen);
        byte[] buff = new byte[BUFFSZ];
        int count = raf.read(buff, 0, asked);
        while (count != -1) {
            crc.update(buff, 0, count);
            cdlen -= count;
            if (cdlen == 0) {
                break;
            }
            asked = (int) Math.min(BUFFSZ, cdlen);
            count = raf.read(buff, 0, asked);
        }
        return crc.getValue();
    }
}
