/*
 * Uses FacebookConfig with only its default members, adding no overrides.
 */
package app.binding

import account.config.FacebookConfig

class DefaultClientConfig : FacebookConfig
