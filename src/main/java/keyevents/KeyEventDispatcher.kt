/*
 * Holds the callback type that reports whether a key event was handled.
 */
package keyevents

class KeyEventDispatcher {
    class PendingReply {
        /** Told whether the framework handled a pending key event. */
        fun interface ResponseHandler {
            fun onResponse(handled: Boolean)
        }
    }
}
