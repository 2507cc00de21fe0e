package tv.athena.core.sly

/**
 * An event that goes over the app's Sly message bus.
 */
interface SlyMessage
