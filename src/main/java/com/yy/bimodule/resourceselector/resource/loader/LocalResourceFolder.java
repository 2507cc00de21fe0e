package com.yy.bimodule.resourceselector.resource.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's media: its name, its path (the key two folders are compared by) and
 * the resources in it. The first resource is the folder's cover.
 */
public class LocalResourceFolder {

    public String name;
    public String path;
    public List<LocalResource> resourceList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<LocalResource> getResourceList() {
        return resourceList;
    }

    public void addResourceList(List<LocalResource> resources) {
        if (resources != null) {
            resourceList.addAll(resources);
        }
    }

    public String getCoverPath() {
        return resourceList.isEmpty() ? null : resourceList.get(0).path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalResourceFolder)) {
            return false;
        }
        String otherPath = ((LocalResourceFolder) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
