/*
 * Marker interface without methods; it bounds ObjectStore's type parameter.
 */
package app.data;

public interface Entity {

}
