/*
 * Waits for a capture result that matches a condition. The constructor builds the future and
 * stores its completer in the waiter. The first accepted result completes the future, and any
 * later result returns false.
 */
package capture

import android.hardware.camera2.TotalCaptureResult
import futures.CallbackFutures
import webview.channel.handlers.ChannelMessageHandler

class AutoFocusController {
    /** Waits for the first capture result that [check] accepts (waitFor3AResult). */
    class ResultWaiter(private val check: (TotalCaptureResult) -> Boolean) {
        /** The completer of [future]; declared first, as making the future sets it. */
        var completer: CallbackFutures.Completer<Unit>? = null

        val future = CallbackFutures.getFuture(ChannelMessageHandler(13, this))

        /** Completes the future if [result] passes the check; says whether this call completed it. */
        fun onCaptureResult(result: TotalCaptureResult): Boolean =
            check(result) && completer!!.set(Unit)
    }
}
