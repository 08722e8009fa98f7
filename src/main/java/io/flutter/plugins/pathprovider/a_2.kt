/*
 * Passes the path provider's error replies to the shared PigeonUtils builder.
 */
package io.flutter.plugins.pathprovider

import pigeon.PigeonUtils

object a_2 {
    /** The path provider's error reply: the same as [PigeonUtils.wrapError]. */
    fun wrapError(exception: Throwable): MutableList<Any?> = PigeonUtils.wrapError(exception)
}
