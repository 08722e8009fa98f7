/*
 * Ties a future to close(). Building the object creates the future and stores its completer, and
 * close completes it. A second close does nothing and does not throw.
 */
package processing

import futures.CallbackFutures
import webview.channel.handlers.ChannelMessageHandler

/** A processing output surface whose close future completes when it is closed. */
class SurfaceOutputImpl {
    /** The completer of [closeFuture]; declared first, as making the future sets it. */
    var closeFutureCompleter: CallbackFutures.Completer<Unit>? = null

    val closeFuture = CallbackFutures.getFuture(ChannelMessageHandler(11, this))

    fun close() {
        closeFutureCompleter!!.set(Unit)
    }
}
