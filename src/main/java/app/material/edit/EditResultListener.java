/*
 * Empty interface: it declares no methods, so implementing it requires nothing.
 */
package app.material.edit;

public interface EditResultListener {

}
