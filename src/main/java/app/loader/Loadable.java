package app.loader;

import app.loader.model.LoadItem;

/**
 * Declares no methods; T is limited to LoadItem subtypes.
 */
public interface Loadable<T extends LoadItem> {


}
