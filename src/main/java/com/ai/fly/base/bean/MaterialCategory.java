/*
 * A top-level category that inherits name and type and adds an icon and a list of sub-categories.
 */
package com.ai.fly.base.bean;

import java.io.Serializable;
import java.util.List;

public class MaterialCategory extends MaterialSubCategory implements Serializable {
    public String icon;
    public List<MaterialSubCategory> sub_list;
}
