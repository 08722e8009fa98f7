// Stand-in for CameraX's DeferrableSurface, which is not served here: a surface whose termination
// future completes when it is closed. It keeps the short field names the project uses.
package androidx.camera.core.impl

import futures.CallbackFutures
import webview.channel.handlers.ChannelMessageHandler

class DeferrableSurface {
    /** The surface's lock; declared before the future, whose making takes it. */
    val a = Any()

    /** The completer of [terminationFuture]. */
    var d: CallbackFutures.Completer<Unit>? = null

    val terminationFuture = CallbackFutures.getFuture(ChannelMessageHandler(12, this))

    fun close() {
        synchronized(a) {
            d!!.set(Unit)
        }
    }
}
