package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * A rule a tapped resource must pass to be picked. selectable tells the user why it refuses.
 */
public abstract class SelectableFilter implements Serializable {

    public abstract boolean isEnable(LocalResource item);

    public abstract boolean selectable(Context context, List<LocalResource> selectedList, LocalResource item);
}
