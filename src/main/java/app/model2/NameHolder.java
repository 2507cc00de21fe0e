/*
 * A mutable holder for one string value.
 */
package app.model2;

public class NameHolder {
    public String value;
}
