/*
 * Holds one share platform's entry: its PlatformDef constant, a display name and a nested account
 * record with user id, name, token, token secret, avatar and gender. Both classes expose public
 * mutable fields, and their toString methods join every field into one line for logging.
 */
package app.share.platform;

import com.bi.baseapi.service.share.wrapper.PlatformDef;

/**
 * @Description 平台相关
 */

public class PlatformData {

    public static class PlatformDb {
        /**
         * The account strings start as empty strings rather than null, so reading or printing a
         * fresh record needs no null check.
         */
        public String userId = "";
        public String userName = "";
        public String token = "";
        public String tokenSecret = "";
        public String avatar = "";
        public String gender = "";
        @Override
        public String toString() {
            return "PlatformDb{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", token='" + token + '\'' +
                    ", tokenSecret='" + tokenSecret + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", gender='" + gender + '\'' +
                    '}';
        }
    }

    public PlatformDef platform;
    public String name;
    /**
     * Each PlatformData gets its own PlatformDb at construction, so db is non-null unless a caller
     * replaces it.
     */
    public PlatformDb db = new PlatformDb();

    @Override
    public String toString() {
        // The platform constant is printed under the label type.
        return "PlatformData{" +
                "name='" + name + '\'' +
                ", type=" + platform +
                ", db=" + db +
                '}';
    }
}
