package app.loader.model;

/**
 * Declares no methods; used as the bound for Loadable type parameters.
 */
public interface LoadItem {

}
