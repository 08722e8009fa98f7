/*
 * Adapts one class to several callback interfaces. The constructor's kind selects the branch each
 * callback runs, and target must have the type that branch casts it to, or the unchecked cast
 * throws ClassCastException. Channel messages reach handleMessage, which reads positional
 * arguments from the message list, calls the matching platform object and replies through the
 * Responder with a wrapped result or a wrapped error. onResultReady receives a Completer, stores
 * it in the target or hands it on, and returns a label string. flushIfOpened, onKeyEventHandled
 * and onFailure do not read kind.
 */
package webview.channel.handlers

import results.ResultWrapper

import webviewflutter.SslErrorHandlerApi
import webviewflutter.SslErrorType
import webviewflutter.ViewScrollApi
import webviewflutter.MessageSendApi
import webviewflutter.PermissionRequestApi
import webviewflutter.WebViewClientHostApi
import webviewflutter.CookieManagerApi
import webviewflutter.SslCertificateDNameApi
import webviewflutter.SslCertificateApi
import webviewflutter.HttpAuthHandlerApi

import processing.SurfaceOutputImpl

import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.camera.core.impl.DeferrableSurface

import errors.ErrorReporter

import futures.CallbackFutures

import hostapi.ValueApi
import hostapi.ValueApiMessages

import io.flutter.plugins.imagepicker.h_2
import io.flutter.plugins.imagepicker.j_2
import io.flutter.plugins.imagepicker.m_2
import io.flutter.plugins.pathprovider.a_2
import io.flutter.plugins.pathprovider.d_2

import keyevents.KeyEventDispatcher

import messaging.MessageChannel
import messaging.Responder

import org.json.JSONException
import org.json.JSONObject

import pigeon.PigeonUtils

import tasks.FailureListener

import capture.CameraCaptureSessionHolder
import capture.AutoFocusController

/** Dispatches each callback by [kind] to the object held in [target]. */
class ChannelMessageHandler(val kind: Int, val target: Any?) :
    CallbackFutures.Resolver<Unit>,
    MessageChannel.MessageHandler,
    h_2.e_2,
    FailureListener,
    MessageChannel.ReplyHandler {

    /**
     * Re-issues the repeating requests from the holder's session config, but only while the holder
     * is OPENED. In any other state it does nothing.
     */
    fun flushIfOpened() {
        // This cast is also a smart cast, because target is a val, so the lines below can use the
        // holder's members directly.
        target as CameraCaptureSessionHolder
        // Holding the holder's lock keeps the state check and the request issue together, so the
        // state cannot change between them for other code that locks the same object.
        synchronized(target.lock) {
            if (target.state == CameraCaptureSessionHolder.State.OPENED) {
                target.issueRepeatingRequests(target.sessionConfig)
            }
        }
    }

    override fun b(message: String?) {
        (target as h_2).e(message)
    }

    /**
     * Only kinds 0, 11 and 12 have their own branch. Every other kind falls to the else branch, so
     * its target must be a ResultWaiter. Each branch returns a fixed or surface-specific label.
     */
    override fun onResultReady(value: CallbackFutures.Completer<Unit>?): Any {
        when (kind) {
            0 -> {
                val updater = target as CaptureOptionsUpdater
                // The completer is not stored here but passed to a CaptureOptionsTask run on the
                // updater's executor. This method can therefore return before that task has run.
                updater.executor.execute(CaptureOptionsTask(updater, 0, value))
                return "addCaptureRequestOptions"
            }
            11 -> {
                val surfaceOutput = target as SurfaceOutputImpl
                surfaceOutput.closeFutureCompleter = value
                return "SurfaceOutputImpl close future complete"
            }
            12 -> {
                val surface = target as DeferrableSurface
                // The terminationCompleter field is written under the surface's own lock, so the
                // write is ordered with other code that synchronizes on surface.lock.
                synchronized(surface.lock) {
                    surface.terminationCompleter = value
                }
                return "DeferrableSurface-termination(" + surface + ")"
            }
            else -> {
                val waiter = target as AutoFocusController.ResultWaiter
                waiter.completer = value
                return "waitFor3AResult"
            }
        }
    }

    /**
     * In each branch the casts of target and message run before the try, so a wrong argument type
     * throws out of this method instead of producing an error reply. Only the platform call itself
     * is caught and turned into a wrapped error. The callback!! runs after that call, so a null
     * Responder throws only once the side effect has already happened.
     */
    override fun handleMessage(message: Any?, callback: Responder?) {
        when (kind) {
            1 -> {
                val api = target as ValueApi
                var wrapped: MutableList<Any?>
                try {
                    wrapped = ArrayList()
                    // Adding at index 0 of an empty list just appends, so a successful reply is a
                    // one-element list holding the value.
                    wrapped.add(0, api.getValue())
                } catch (exception: Throwable) {
                    wrapped = ValueApiMessages.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            2 -> {
                target as MessageSendApi
                message as List<Any?>
                val message_ = message[0] as Message
                var wrapped: List<Any?>
                try {
                    // The Message sent here is the first list element. The reply carries no value,
                    // only success or the caught error.
                    message_.sendToTarget()
                    wrapped = ResultWrapper.wrapResult(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            3 -> {
                target as CookieManagerApi
                message as List<Any?>
                val cookieManager = message[0] as CookieManager
                val webView = message[1] as WebView
                val accept = message[2] as Boolean
                var wrapped: List<Any?>
                try {
                    // Arguments are positional: element 0 is the CookieManager, 1 the WebView and
                    // 2 the accept flag.
                    cookieManager.setAcceptThirdPartyCookies(webView, accept)
                    wrapped = ResultWrapper.wrapResult(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            4 -> {
                target as HttpAuthHandlerApi
                message as List<Any?>
                val pigeonInstance = message[0] as HttpAuthHandler
                val username = message[1] as String
                val password = message[2] as String
                var wrapped: List<Any?>
                try {
                    // Element 0 is the HttpAuthHandler, and elements 1 and 2 are the username and
                    // password passed to proceed.
                    pigeonInstance.proceed(username, password)
                    wrapped = ResultWrapper.wrapResult(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            5 -> {
                target as PermissionRequestApi
                message as List<Any?>
                val pigeonInstance = message[0] as PermissionRequest
                var wrapped: List<Any?>
                try {
                    pigeonInstance.deny()
                    wrapped = ResultWrapper.wrapResult(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            6 -> {
                target as SslCertificateApi
                message as List<Any?>
                val pigeonInstance = message[0] as SslCertificate
                var wrapped: List<Any?>
                try {
                    // A null expiry date gives a null reply through ?.; otherwise the reply is the
                    // date's epoch milliseconds as a Long.
                    wrapped = ResultWrapper.wrapResult(pigeonInstance.getValidNotAfterDate()?.time)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            7 -> {
                target as SslCertificateDNameApi
                message as List<Any?>
                val pigeonInstance = message[0] as SslCertificate.DName
                var wrapped: List<Any?>
                try {
                    wrapped = ResultWrapper.wrapResult(pigeonInstance.getDName())
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            8 -> {
                target as SslErrorHandlerApi
                message as List<Any?>
                val pigeonInstance = message[0] as SslError
                val error = message[1] as SslErrorType
                var wrapped: List<Any?>
                try {
                    // Maps the channel enum onto the android.net.http.SslError constants. For
                    // example, EXPIRED becomes SslError.SSL_EXPIRED, and hasError then reports
                    // whether that error is set on the instance.
                    val androidSslError = when (error) {
                        SslErrorType.DATE_INVALID -> SslError.SSL_DATE_INVALID
                        SslErrorType.EXPIRED -> SslError.SSL_EXPIRED
                        SslErrorType.ID_MISMATCH -> SslError.SSL_IDMISMATCH
                        SslErrorType.INVALID -> SslError.SSL_INVALID
                        SslErrorType.NOT_YET_VALID -> SslError.SSL_NOTYETVALID
                        SslErrorType.UNTRUSTED -> SslError.SSL_UNTRUSTED
                        // UNKNOWN has no native constant. The exception is thrown inside the try,
                        // so the caller gets an error reply rather than a crash.
                        SslErrorType.UNKNOWN ->
                            throw IllegalArgumentException("$error doesn't represent a native value.")
                    }
                    wrapped = ResultWrapper.wrapResult(pigeonInstance.hasError(androidSslError))
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            9 -> {
                target as ViewScrollApi
                message as List<Any?>
                val pigeonInstance = message[0] as View
                // Coordinates arrive as Long, and toInt keeps only the low 32 bits. For example,
                // 4294967297L scrolls to 1.
                val x = message[1] as Long
                val y = message[2] as Long
                var wrapped: List<Any?>
                try {
                    pigeonInstance.scrollTo(x.toInt(), y.toInt())
                    wrapped = ResultWrapper.wrapResult(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            10 -> {
                target as WebViewClientHostApi
                message as List<Any?>
                val pigeonInstance = message[0] as WebViewClient
                val value_ = message[1] as Boolean
                var wrapped: List<Any?>
                try {
                    // CompatClient is checked first on every API level. PlatformClient is accepted
                    // only from SDK N. Any other client reaches the IllegalStateException, which
                    // is caught and sent back as an error reply.
                    if (pigeonInstance is WebViewClientHostApi.CompatClient) {
                        pigeonInstance.returnValueForShouldOverrideUrlLoading = value_
                    } else {
                        // The platform client is only available from API 24 on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pigeonInstance is WebViewClientHostApi.PlatformClient) {
                            pigeonInstance.returnValueForShouldOverrideUrlLoading = value_
                        } else {
                            throw IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
                        }
                    }
                    wrapped = ResultWrapper.wrapResult(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonUtils.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            14 -> {
                val api = target as j_2
                var wrapped: MutableList<Any?>
                try {
                    wrapped = ArrayList()
                    // The reply shape matches kind 1: a one-element list on success, and a list
                    // built by that class's wrapError on failure.
                    wrapped.add(0, api.b())
                } catch (exception: Throwable) {
                    wrapped = m_2.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
            else -> {
                val pathProvider = target as d_2
                var wrapped: MutableList<Any?>
                try {
                    wrapped = ArrayList()
                    // Replies with the path string of the context's cache directory.
                    wrapped.add(0, pathProvider.context.getCacheDir().path)
                } catch (exception: Throwable) {
                    wrapped = a_2.wrapError(exception)
                }
                callback!!.respond(wrapped)
                return
            }
        }
    }

    /** Reads the framework's "handled" flag and passes it to the wrapped handler's pending response. */
    override fun onKeyEventHandled(reply: Any?) {
        // handled stays false when reply is null or when the JSON has no boolean "handled" entry;
        // in the second case the JSONException is only logged. A reply that is not a JSONObject
        // throws ClassCastException, which is not caught.
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as ChannelMessageHandler)
            .target as KeyEventDispatcher.PendingReply.ResponseHandler).onResponse(handled)
    }

    override fun onFailure(exception: Exception?) {
        val reporter = target as ErrorReporter
        // A null exception throws NullPointerException here, before anything is reported.
        exception!!
        // When the exception has no localized message, its toString is used instead. For a
        // message-less IllegalStateException this gives "java.lang.IllegalStateException".
        val error = exception.localizedMessage ?: exception.toString()
        reporter.reportError(error)
    }
}
