// Stand-in for the Hiido statistics SDK's uid source (com.yy.hiidostatis.api.OnStatisListener, not served).
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
