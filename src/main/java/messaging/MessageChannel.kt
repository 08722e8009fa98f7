/*
 * Groups two channel callback interfaces: one answers incoming messages through a Responder, and
 * the other takes a reply from the framework.
 */
package messaging

object MessageChannel {
    /** Handles a message arriving on a channel and replies through the [Responder]. */
    interface MessageHandler {
        fun handleMessage(message: Any?, callback: Responder?)
    }

    /** Receives the framework's reply to a message sent on a channel. */
    interface ReplyHandler {
        fun onKeyEventHandled(reply: Any?)
    }
}
