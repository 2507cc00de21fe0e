/*
 * A mutable holder for one string value.
 */
package app.model2;

public class TitleHolder {
    public String value;
}
