/*
 * Passes the image picker's error replies to the shared PigeonUtils builder.
 */
package io.flutter.plugins.imagepicker

import pigeon.PigeonUtils

object m_2 {
    /** The image picker's error reply: the same as [PigeonUtils.wrapError]. */
    fun wrapError(exception: Throwable): MutableList<Any?> = PigeonUtils.wrapError(exception)
}
