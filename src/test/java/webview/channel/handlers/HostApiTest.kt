/*
 * Sends each host API kind of ChannelMessageHandler through handleMessage and checks the reply
 * list. A success is a one-element list, and a failure is a list of class name, text and stack
 * trace. The SslCertificate constructor and the URL form of shouldOverrideUrlLoading are
 * deprecated, so warnings are suppressed for the whole file.
 */
@file:Suppress("DEPRECATION")

package webview.channel.handlers

import android.content.Context
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import hostapi.ValueApi
import io.flutter.plugins.imagepicker.j_2
import io.flutter.plugins.pathprovider.d_2
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import webviewflutter.CookieManagerApi
import webviewflutter.HttpAuthHandlerApi
import webviewflutter.MessageSendApi
import webviewflutter.PermissionRequestApi
import webviewflutter.SslCertificateApi
import webviewflutter.SslCertificateDNameApi
import webviewflutter.SslErrorHandlerApi
import webviewflutter.SslErrorType
import webviewflutter.ViewScrollApi
import webviewflutter.WebViewClientHostApi

@RunWith(RobolectricTestRunner::class)
class HostApiTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cert = SslCertificate("CN=host", "CN=issuer", Date(1000), Date(2000))

    /**
     * Captures the reply through the responder lambda. The cast throws if the handler has not
     * replied by the time handleMessage returns.
     */
    private fun reply(kind: Int, target: Any?, message: Any? = null): List<*> {
        var reply: Any? = null
        ChannelMessageHandler(kind, target).handleMessage(message) { reply = it }
        return reply as List<*>
    }

    /**
     * Checks only the class name and that the stack trace mentions it, since the rest of the trace
     * text varies.
     */
    private fun assertError(type: String, reply: List<*>) {
        assertEquals(3, reply.size)
        assertEquals(type, reply[0])
        assertTrue((reply[2] as String).contains(type))
    }

    @Test
    fun valueApiRepliesWithTheValueOrTheError() {
        // Kind 1 replies with the ValueApi's value. A thrown exception becomes an error reply
        // whose second entry is the exception's toString.
        assertEquals(listOf(42), reply(1, ValueApi { 42 }))
        val error = reply(1, ValueApi { throw IllegalStateException("no value") })
        assertError("IllegalStateException", error)
        assertEquals("java.lang.IllegalStateException: no value", error[1])
    }

    @Test
    fun messageIsSentToItsTarget() {
        val received = mutableListOf<Int>()
        val handler = Handler(Looper.getMainLooper()) { received.add(it.what) }
        assertEquals(listOf(null), reply(2, MessageSendApi(), listOf(Message.obtain(handler, 7))))
        // Robolectric holds posted messages until the main looper is idled, so the handler has not
        // run before this line.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(7), received)
    }

    @Test
    fun webViewObjectsAreCalledWithTheMessageArguments() {
        val cookieManager = mock(CookieManager::class.java)
        val webView = WebView(context)
        // Arguments come in message order: the CookieManager, then the WebView, then the accept
        // flag.
        assertEquals(listOf(null), reply(3, CookieManagerApi(), listOf(cookieManager, webView, true)))
        verify(cookieManager).setAcceptThirdPartyCookies(webView, true)

        val authHandler = mock(HttpAuthHandler::class.java)
        assertEquals(listOf(null), reply(4, HttpAuthHandlerApi(), listOf(authHandler, "user", "secret")))
        verify(authHandler).proceed("user", "secret")

        val request = mock(PermissionRequest::class.java)
        assertEquals(listOf(null), reply(5, PermissionRequestApi(), listOf(request)))
        // Kind 5 denies the permission request it is given.
        verify(request).deny()
    }

    @Test
    fun certificateRepliesWithItsDatesAndNames() {
        // Kind 6 replies with the end of validity in milliseconds, here the Date(2000) passed at
        // construction.
        assertEquals(listOf(2000L), reply(6, SslCertificateApi(), listOf(cert)))
        val undated = SslCertificate("CN=host", "CN=issuer", null as Date?, null as Date?)
        // Without an end date, the reply is a null success rather than an error.
        assertEquals(listOf(null), reply(6, SslCertificateApi(), listOf(undated)))
        assertEquals(listOf("CN=host"), reply(7, SslCertificateDNameApi(), listOf(cert.issuedTo)))
    }

    @Test
    fun sslErrorIsMatchedByTypeAndUnknownIsAnError() {
        val error = SslError(SslError.SSL_EXPIRED, cert, "https://example.org")
        // Kind 8 replies true when the error has the type asked about; this error was built with
        // SSL_EXPIRED.
        assertEquals(listOf(true), reply(8, SslErrorHandlerApi(), listOf(error, SslErrorType.EXPIRED)))
        // UNKNOWN matches no platform error, so the call fails with IllegalArgumentException.
        assertError("IllegalArgumentException", reply(8, SslErrorHandlerApi(), listOf(error, SslErrorType.UNKNOWN)))
    }

    @Test
    fun viewScrollsToTheLow32BitsOfEachCoordinate() {
        val view = View(context)
        // 4294967297 is 2^32 + 1, so its low 32 bits give scrollX 1; 5 already fits and stays 5.
        assertEquals(listOf(null), reply(9, ViewScrollApi(), listOf(view, 4294967297L, 5L)))
        assertEquals(1, view.scrollX)
        assertEquals(5, view.scrollY)
    }

    @Test
    fun clientsAnswerUrlLoadingWithTheValueSetAndOtherClientsAreAnError() {
        val webView = WebView(context)
        val compat = WebViewClientHostApi.CompatClient()
        // Kind 10 sets the client's flag to true, and its override then returns that value.
        assertEquals(listOf(null), reply(10, WebViewClientHostApi(), listOf(compat, true)))
        assertTrue(compat.shouldOverrideUrlLoading(webView, "https://example.org"))

        val platform = WebViewClientHostApi.PlatformClient()
        assertEquals(listOf(null), reply(10, WebViewClientHostApi(), listOf(platform, true)))
        assertTrue(platform.shouldOverrideUrlLoading(webView, mock(WebResourceRequest::class.java)))

        // A plain WebViewClient is neither client type, so the call fails with
        // IllegalStateException.
        assertError("IllegalStateException", reply(10, WebViewClientHostApi(), listOf(WebViewClient(), true)))
    }

    @Test
    fun pluginsReplyWithTheirAnswers() {
        // Kind 14 replies with what the j_2 lambda returns; kind 15 replies with the cache
        // directory path of the Context held by d_2.
        assertEquals(listOf("picked"), reply(14, j_2 { "picked" }))
        assertEquals(listOf(context.cacheDir.path), reply(15, d_2(context)))
    }
}
