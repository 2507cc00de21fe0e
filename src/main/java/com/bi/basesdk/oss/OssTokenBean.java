package com.bi.basesdk.oss;

import java.util.ArrayList;
import java.util.List;

/**
 * STS credentials for OSS puts, with one target (public url and object key) per file to upload.
 */
public class OssTokenBean {

    public String accessKeyId;

    public String accessKeySecret;

    public String securityToken;

    public String endpoint;

    public String bucket;

    public List<FileObj> fileObjs = new ArrayList<>();

    public static class FileObj {
        /** Where the uploaded file can be read afterwards. */
        public String url;
        /** The object key to put the file under. */
        public String fileName;
    }
}
