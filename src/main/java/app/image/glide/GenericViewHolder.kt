/*
 * Generic ResultListener implementation for any result type, declaring no members.
 */
package app.image.glide

import app.image.loader.config.ResultListener

class GenericViewHolder<T> : ResultListener<T>
