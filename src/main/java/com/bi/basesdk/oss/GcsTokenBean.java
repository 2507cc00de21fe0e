package com.bi.basesdk.oss;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload targets for files (one per file).
 */
public class GcsTokenBean {

    public List<OssTokenBean.FileObj> fileObjs = new ArrayList<>();
}
