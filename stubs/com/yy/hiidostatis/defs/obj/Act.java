// Stand-in for the Hiido statistics SDK's report kinds (com.yy.hiidostatis.defs.obj.Act, not served).
package com.yy.hiidostatis.defs.obj;

public enum Act {
    MBSDK_DO
}
