/*
 * Holds an image location as a path plus server-supplied candidate domains, and decides whether it
 * can be used. isValidResource() checks the path and asks findValidDomain() for the first domain
 * whose host is set, which lists protocols and matches the shared static host filter; the result
 * is cached in a field. Each Domain's findValidScheme() picks a scheme from its protocols, and
 * allows QUIC only while the static switch set through enableQuicImage() is on. Equality and
 * hashing cover only the path and the domains.
 */
package com.bi.baseapi.image;

import android.text.TextUtils;

import androidx.annotation.Keep;

import common.annotation.NonNull2;

import app.net.json.annotation.ServerFieldName;

import java.io.Serializable;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

import log.util.KLog;

/**
 * 图片资源地址
 *
 */
@Keep
public class ImageResource implements Serializable {
    public static final String BITMAP_SCALE_SIZE = "bitmap_scale_size";

    public static String TAG = "ImageResource";

    @ServerFieldName("path")
    public String path;

    @ServerFieldName("domain")
    public List<Domain> domains;  //多个域名，只取第一个有效(host不为空且有协议)的

    /**
     * Cache for isValidResource(): null until the first call, then it holds the result. It is not
     * reset when path, domains or the static host filter change later.
     */
    public Boolean isValidResource = null;

    /**
     * true 启用QUIC作为图片地址; false启用HTTP
     */
    public static boolean sEnableQuicImage;
    /**
     * Host filter shared by every instance: findValidDomain accepts a host only if it contains
     * this text, or accepts any host when this is empty or null.
     */
    public static String sHostDomain;

    static {
        sHostDomain = "images.cdn.example";
    }

    /**
     * Changes static state seen by all instances; results already cached in isValidResource stay
     * as they were.
     */
    public static void enableQuicImage(boolean enable, String hostDomain) {
        sEnableQuicImage = enable;
        sHostDomain = hostDomain;
        KLog.info("ImageResourceLoader", "EnableQuicImage: %s Host:%s", enable, hostDomain);
    }

    /**
     * Walks the list in order and returns the first domain with a non-empty host, a non-null
     * non-empty protocol list, and a host containing sHostDomain; returns null when none passes.
     * Example: with sHostDomain "images.cdn.example", host "a.images.cdn.example" passes while
     * "other.example" is skipped. The list itself must be non-null.
     */
    public Domain findValidDomain(List<Domain> domains) {
        for (Domain domain : domains) {
            if (TextUtils.isEmpty(domain.host)) {
                continue;
            }
            if (domain.protocols == null) {
                continue;
            }
            if (domain.protocols.size() <= 0) {
                continue;
            }
            if (TextUtils.isEmpty(sHostDomain) || domain.host.contains(sHostDomain)) {
                return domain;
            }
        }
        return null;
    }

    public boolean isValidResource() {
        if (isValidResource == null) {
            // All three checks must hold; the null check on domains comes first, so
            // findValidDomain never iterates a null list.
            boolean valid = !TextUtils.isEmpty(path) && domains != null && findValidDomain(domains) != null;
            isValidResource = valid;
        }
        return isValidResource;
    }

    @Keep
    public static class Domain implements Serializable {

        public static final String HTTP = "http";
        public static final String HTTPS = "https";
        public static final String QUIC = "quic";
        /**
         * Array order sets the priority in findValidScheme: with QUIC on, quic beats http, which
         * beats https.
         */
        public static final String[] QUIC_VALID_SCHEMES = {QUIC, HTTP, HTTPS};
        /**
         * Used when QUIC is off; quic is absent, so a domain listing only quic falls back to http.
         */
        public static final String[] QUIC_INVALID_SCHEMES = {HTTP, HTTPS};
        //定义协议优先级顺序

        @ServerFieldName("host")
        public String host;

        @ServerFieldName("protocol")
        public List<String> protocols;

        @ServerFieldName("append")
        public String append;

        @ServerFieldName("size")
        public List<Integer> size;

        /**
         * Lists are compared element by element in order through List.equals, so the same
         * protocols in another order make two domains unequal.
         */
        @Override
        public boolean equals(@NonNull2 Object obj) {
            if (!(obj instanceof Domain)) {
                return false;
            }
            Domain domain = (Domain) obj;
            return TextUtils.equals(host, domain.host)
                    && collectionEqual(protocols, domain.protocols)
                    && TextUtils.equals(append, domain.append)
                    && collectionEqual(size, domain.size);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, so equal domains hash alike.
            int result = host == null ? 0 : host.hashCode();
            result = 31 * result + (protocols == null ? 0 : protocols.hashCode());
            result = 31 * result + (append == null ? 0 : append.hashCode());
            result = 31 * result + (size == null ? 0 : size.hashCode());
            return result;
        }


        /**
         * Priority comes from the scheme array, not from the server's list order, and matching
         * ignores case. Example: protocols ["HTTPS","quic"] give "quic" when QUIC is on and
         * "https" when it is off. A list of only ["quic"] with QUIC off gives "http", as does a
         * null or empty list.
         */
        public String findValidScheme() {
            if (protocols == null || protocols.isEmpty()) {
                return HTTP;
            }
            String[] validSchemes = sEnableQuicImage ? QUIC_VALID_SCHEMES : QUIC_INVALID_SCHEMES;
            for (String scheme : validSchemes) {
                for (String protocol : protocols) {
                    if (scheme.equalsIgnoreCase(protocol)) {
                        return scheme;
                    }
                }
            }
            return HTTP;
        }

        @Override
        public String toString() {
            return "Domain{" +
                    "host='" + host + '\'' +
                    ", protocols=" + protocols +
                    ", append='" + append + '\'' +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * Two nulls are equal, and a null never equals a non-null collection; otherwise the first
     * collection's equals decides.
     */
    public static <T> boolean collectionEqual(Collection<T> one, Collection<T> another) {
        return one == null ? another == null : one.equals(another);
    }

    @Override
    public String toString() {
        // Concatenating domains iterates the list; if the list is changed meanwhile, the exception
        // is caught and an empty string is returned instead.
        try {
            return "ImageResource{" +
                    "path='" + path + '\'' +
                    ", domains=" + domains +
                    ", isValidResource=" + isValidResource +
                    '}';
        } catch (ConcurrentModificationException e) {
            return "";
        }
    }

    @Override
    public boolean equals(@NonNull2 Object obj) {
        // Only path and domains count; the cached isValidResource flag is ignored.
        if (!(obj instanceof ImageResource)) {
            return false;
        }
        ImageResource ref = (ImageResource) obj;
        return TextUtils.equals(this.path, ref.path) && collectionEqual(domains, ref.domains);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals.
        int result = path == null ? 0 : path.hashCode();
        result = 31 * result + (domains == null ? 0 : domains.hashCode());
        return result;
    }
}
