/*
 * A serializable category with a name and a type; MaterialCategory builds on it.
 */
package com.ai.fly.base.bean;

import java.io.Serializable;

public class MaterialSubCategory implements Serializable {
    public String name;
    public String type;
}
