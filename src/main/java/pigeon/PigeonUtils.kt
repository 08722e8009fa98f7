package pigeon

import android.util.Log

/** Builds the error reply of a host API call. */
object PigeonUtils {
    /** The reply is the exception's class name, its text and its stack trace, in that order. */
    fun wrapError(exception: Throwable): MutableList<Any?> =
        mutableListOf(exception.javaClass.simpleName, exception.toString(), Log.getStackTraceString(exception))
}
