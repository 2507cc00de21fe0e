/*
 * Holds three mutable ints as a composite key whose equality and hash both use all three values,
 * so it can serve as a hash-map key.
 */
package app.share.language;

public class TripleKey {
    public int first;
    public int second;
    public int third;

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(!(o instanceof TripleKey)){
            return false;
        }
        TripleKey that = (TripleKey)o;
        if (first != that.first){
            return false;
        }else if(second != that.second || third != that.third){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Example: (1,2,3) hashes to 31+14+3 = 48, while (0,0,7) and (0,1,0) both hash to 7.
        // Changing a field after the key is put in a hash map moves its bucket, so the entry can
        // no longer be found.
        return first * 31 + second * 7  + third;
    }
}
