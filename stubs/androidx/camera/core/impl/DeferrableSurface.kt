// Stand-in for CameraX's DeferrableSurface, which is not served here: a surface whose termination
// future completes when it is closed.
package androidx.camera.core.impl

import futures.CallbackFutures
import webview.channel.handlers.ChannelMessageHandler

class DeferrableSurface {
    /** The surface's lock; declared before the future, whose making takes it. */
    val lock = Any()

    /** The completer of [terminationFuture]. */
    var terminationCompleter: CallbackFutures.Completer<Unit>? = null

    val terminationFuture = CallbackFutures.getFuture(ChannelMessageHandler(12, this))

    /**
     * Completes at once, unlike CameraX, which first waits for a zero use count.
     */
    fun close() {
        synchronized(lock) {
            terminationCompleter!!.set(Unit)
        }
    }
}
