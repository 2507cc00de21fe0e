package app.loader;

import app.loader.model.LoadItem;

/**
 * Concrete, empty implementation of Loadable with the same bound on T.
 */
public class BaseLoadable<T extends LoadItem> implements Loadable<T> {

}
