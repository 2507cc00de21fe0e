/*
 * Plain data holder for one mention: a nickname, a numeric uid and three int positions, which
 * toString prints as indexS, indexM and indexE.
 */
package app.common;

public class AtModel {
    public String nickName;
    public long uid;
    public int startIndex;
    public int middleIndex;
    public int endIndex;

    @Override
    public String toString() {
        return "AtModel{" +
                "nickName='" + nickName + '\'' +
                ", uid=" + uid +
                ", indexS=" + startIndex +
                ", indexM=" + middleIndex +
                ", indexE=" + endIndex +
                '}';
    }
}
