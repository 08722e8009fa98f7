/*
 * Covers the paths that produce futures. Options wait on an executor and are issued only when it
 * runs. Surfaces complete their futures on close. A result waiter completes on the first accepted
 * capture result. A flush issues the session config only while the state is OPENED.
 */
package webview.channel.handlers

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import androidx.camera.core.impl.DeferrableSurface
import capture.AutoFocusController
import capture.CameraCaptureSessionHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.TotalCaptureResultBuilder
import processing.SurfaceOutputImpl

@RunWith(RobolectricTestRunner::class)
class FuturesTest {
    private val options = mapOf<CaptureRequest.Key<*>, Any>(
        CaptureRequest.CONTROL_AF_MODE to CaptureRequest.CONTROL_AF_MODE_AUTO,
    )

    @Test
    fun captureOptionsAreIssuedByTheExecutorBeforeTheFutureCompletes() {
        // The executor only queues tasks, so the test decides when the update runs.
        val tasks = mutableListOf<Runnable>()
        val holder = CameraCaptureSessionHolder().apply { state = CameraCaptureSessionHolder.State.OPENED }
        val future = CaptureOptionsUpdater({ tasks.add(it) }, holder).addCaptureRequestOptions(options)
        // Still pending, because the queued task has not run yet.
        assertFalse(future.isDone)
        tasks.forEach { it.run() }
        assertTrue(future.isDone)
        // The repeating request equals the added options because the session is OPENED.
        assertEquals(options, holder.repeatingRequest)
    }

    @Test
    fun surfacesCompleteTheirFuturesWhenClosed() {
        val output = SurfaceOutputImpl()
        assertFalse(output.closeFuture.isDone)
        output.close()
        assertTrue(output.closeFuture.isDone)

        val surface = DeferrableSurface()
        assertFalse(surface.terminationFuture.isDone)
        surface.close()
        assertTrue(surface.terminationFuture.isDone)
    }

    @Test
    fun resultWaiterCompletesOnTheFirstAcceptedResult() {
        // Builds a capture result that carries only the given autofocus state.
        fun result(afState: Int) =
            TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AF_STATE, afState).build()
        val waiter = AutoFocusController.ResultWaiter {
            it.get(CaptureResult.CONTROL_AF_STATE) == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
        }
        // An active scan fails the check, so the call returns false and the future stays pending.
        assertFalse(waiter.onCaptureResult(result(CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN)))
        assertFalse(waiter.future.isDone)
        assertTrue(waiter.onCaptureResult(result(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)))
        assertTrue(waiter.future.isDone)
        // A second accepted result returns false because the future is already complete.
        assertFalse(waiter.onCaptureResult(result(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)))
    }

    @Test
    fun flushIssuesTheSessionConfigOnlyWhileOpened() {
        val holder = CameraCaptureSessionHolder()
        holder.sessionConfig.putAll(options)
        // OPENING does not count as open, so no repeating request is issued.
        holder.state = CameraCaptureSessionHolder.State.OPENING
        ChannelMessageHandler(0, holder).flushIfOpened()
        assertNull(holder.repeatingRequest)
        holder.state = CameraCaptureSessionHolder.State.OPENED
        ChannelMessageHandler(0, holder).flushIfOpened()
        assertEquals(options, holder.repeatingRequest)
    }
}
