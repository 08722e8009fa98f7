/*
 * Takes capture request options for a session. Each call adds them to a map that keeps growing,
 * then returns a future. The future completes only after the executor merges the options into the
 * session config and issues it again.
 */
package webview.channel.handlers

import android.hardware.camera2.CaptureRequest
import capture.CameraCaptureSessionHolder
import futures.CallbackFutures
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** Adds capture request options to a session; [executor] runs the update. */
class CaptureOptionsUpdater(val executor: Executor, val sessionHolder: CameraCaptureSessionHolder) {
    /** Every option added so far, merged into the session by each [CaptureOptionsTask]. */
    val options = mutableMapOf<CaptureRequest.Key<*>, Any>()

    /** Completes once the options are in the session config and issued while the session is open. */
    fun addCaptureRequestOptions(options: Map<CaptureRequest.Key<*>, Any>): CompletableFuture<Unit> {
        // Kept before the future is made: a direct executor runs the task at once.
        synchronized(sessionHolder.lock) {
            // Options build up across calls; when a key repeats, the newest value wins.
            this.options.putAll(options)
        }
        // Nothing is issued until the executor runs the queued work, and the future stays pending
        // until then.
        return CallbackFutures.getFuture(ChannelMessageHandler(0, this))
    }
}
