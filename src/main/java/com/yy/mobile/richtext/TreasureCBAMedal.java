/*
 * Tells whether a name exactly matches one of a fixed set of CBA treasure names. The static list
 * is filled lazily, on the first isCBATreasure call.
 */
package com.yy.mobile.richtext;

import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TreasureCBAMedal {

        /**
         * Shared by all callers; init appends to it, so each extra direct call to init adds the 20
         * names again.
         */
        public static List<String> cbaList = new ArrayList<String> ();
        /**
         * Set before init runs, so the lazy fill in isCBATreasure happens on the first call only.
         */
        public static boolean isFirstInit = false;

        public static void init(){

            //CBA宝箱名称
            cbaList.add("猛狮群");
            cbaList.add("海鲨帮");
            cbaList.add("辽骚团");
            cbaList.add("飞虎队");
            cbaList.add("深圳队");
            cbaList.add("虎门营");
            cbaList.add("御林军");
            cbaList.add("天津队");
            cbaList.add("青城派");
            cbaList.add("青岛队");
            cbaList.add("英雄会");
            cbaList.add("吉林队");
            cbaList.add("山西队");
            cbaList.add("福建队");
            cbaList.add("江苏队");
            cbaList.add("浙江队");
            cbaList.add("北控队");
            cbaList.add("同曦队");
            cbaList.add("八一队");
            cbaList.add("广州队");

        }

        public static boolean isCBATreasure(String buyName) {
            if (!isFirstInit) {
                //初始化
                isFirstInit = true;
                init();
            }
            // Null or empty names return false, as does an empty list.
            if(StringUtils.isNullOrEmpty(buyName) || cbaList.size() == 0){
                return false;
            }
             // Linear scan with equals, so the match is exact and case-sensitive, with no
             // trimming.
             for (String past : cbaList) {
                 if (buyName.equals(past)) {
                     return true;
             }
        }
        return false;
       }

}
