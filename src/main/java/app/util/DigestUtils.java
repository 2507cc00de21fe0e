/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

  /** Digests the given data and returns the hexadecimal string representation of the digest. */
  public static String digestToHex(final String data) {
    byte[] digest;
    try {
      digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
    } catch (final NoSuchAlgorithmException e) {
      throw new RuntimeException("NoSuchAlgorithmException", e);
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException("UnsupportedEncodingException", e);
    }
    final StringBuilder builder = new StringBuilder(digest.length * 2);
    for (final byte currentInt : digest) {
      // Masking with 0xFF maps a signed byte to 0..255, and the leading 0 pads small values, so
      // byte 0x0A becomes 0a rather than a.
      int v = currentInt & 0XFF;
      if (v < 0x10) {
        builder.append("0");
      }
      builder.append(Integer.toHexString(v));
    }
    return builder.toString();
  }
}
