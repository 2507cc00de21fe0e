/*
 * Marker interface that adds nothing to Entity.
 */
package app.data;

public interface TypedEntity extends Entity {

}
