/*
 * Single-method callback that receives one boolean finish flag and returns nothing.
 */
package tv.athena.klog.api

interface IKLogFlush {

    fun callback(finish: Boolean): Unit
}
