/*
 * Holds a dotted numeric version and orders versions part by part as integers, with missing parts
 * counted as 0. So "1.2" equals "1.2.0" and "1.10" ranks above "1.9", and equals and hashCode
 * follow the same rule.
 */
package app.media2;

public class Version implements Comparable<Version> {

    public String version;

    public final String getVersion() {
        return this.version;
    }

    /**
     * A "-SNAPSHOT" marker is stripped before validation, so "2.0-SNAPSHOT" becomes "2.0"; null,
     * or anything but digit runs split by single dots such as "1.a" or "1..2", throws
     * IllegalArgumentException.
     */
    public Version(String version) {
        if(version != null && version.contains("-SNAPSHOT")){
            version = version.replace("-SNAPSHOT","");
        }
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (o == null || Version.class != o.getClass()) return false;
        Version that = (Version) o;
        return compareTo(that) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero parts and leading zeros are ignored, matching compareTo.
        String[] parts = this.getVersion().split("\\.");
        int end = parts.length;
        while (end > 0 && parts[end - 1].matches("0+"))
            end--;
        int hash = 1;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + parts[i].replaceFirst("^0+(?=.)", "").hashCode();
        return hash;
    }

    @Override
    public int compareTo(Version that) {
        // Any version ranks above null.
        if(that == null)
            return 1;
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for(int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if(thisPart < thatPart)
                return -1;
            if(thisPart > thatPart)
                return 1;
        }
        return 0;
    }
}
