/*
 * Hands the value API's error reply to PigeonUtils.wrapError unchanged.
 */
package hostapi

import pigeon.PigeonUtils

object ValueApiMessages {
    /** The same error reply as [PigeonUtils.wrapError]. */
    fun wrapError(exception: Throwable): MutableList<Any?> = PigeonUtils.wrapError(exception)
}
