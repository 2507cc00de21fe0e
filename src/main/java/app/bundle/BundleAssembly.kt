/*
 * Singleton holding a nested marker interface, BundleHandler, that declares no members.
 */
package app.bundle

object BundleAssembly {

  interface BundleHandler
}
