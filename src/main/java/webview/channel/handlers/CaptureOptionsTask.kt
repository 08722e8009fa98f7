/*
 * Runs on the updater's executor. It merges the updater's options into the session config under
 * the session lock, flushes that config to the session, and then completes the future the caller
 * holds.
 */
package webview.channel.handlers

import futures.CallbackFutures

/** Merges the updater's options into its session config, issues it again, then completes. */
class CaptureOptionsTask(
    val updater: CaptureOptionsUpdater,
    val kind: Int,
    val completer: CallbackFutures.Completer<Unit>?,
) : Runnable {
    override fun run() {
        val holder = updater.sessionHolder
        synchronized(holder.lock) {
            holder.sessionConfig.putAll(updater.options)
        }
        ChannelMessageHandler(kind, holder).flushIfOpened()
        completer!!.set(Unit)
    }
}
