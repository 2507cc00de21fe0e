/* Stand-in for the record SDK's com.zalsaza.filter.id.FilterIdManager (not served): the id no filter has. */
package com.zalsaza.filter.id;

public class FilterIdManager {
    public static final int INVALID_ID = -1;
}
