/*
 * Checks three single-callback uses of ChannelMessageHandler with kind 0: passing on a picked
 * path, turning a key event reply into a handled flag, and reporting a failure's text. Each test
 * wraps a lambda as the target and records what reaches it.
 */
package webview.channel.handlers

import errors.ErrorReporter
import io.flutter.plugins.imagepicker.h_2
import keyevents.KeyEventDispatcher
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    @Test
    fun pickedPathIsHandedToThePicker() {
        val picked = mutableListOf<String?>()
        ChannelMessageHandler(0, h_2 { picked.add(it) }).b("/images/a.jpg")
        assertEquals(listOf("/images/a.jpg"), picked)
    }

    @Test
    fun keyEventIsHandledOnlyWhenTheReplySaysSo() {
        val responses = mutableListOf<Boolean>()
        val pending = ChannelMessageHandler(0, KeyEventDispatcher.PendingReply.ResponseHandler { responses.add(it) })
        val handler = ChannelMessageHandler(0, pending)
        handler.onKeyEventHandled(JSONObject("{\"handled\": true}"))
        // A null reply and a JSON object with no handled field both count as not handled.
        handler.onKeyEventHandled(null)
        handler.onKeyEventHandled(JSONObject())
        assertEquals(listOf(true, false, false), responses)
    }

    @Test
    fun failureIsReportedByItsMessageOrItsText() {
        val reported = mutableListOf<String>()
        val handler = ChannelMessageHandler(0, ErrorReporter { reported.add(it) })
        handler.onFailure(Exception("camera closed"))
        // An exception with no message falls back to its toString, which is the class name.
        handler.onFailure(Exception())
        assertEquals(listOf("camera closed", "java.lang.Exception"), reported)
    }
}
