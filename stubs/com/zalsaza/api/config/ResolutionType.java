/* Stand-in for the record SDK's com.zalsaza.api.config.ResolutionType (not served). */
package com.zalsaza.api.config;

public enum ResolutionType {
    R540P
}
