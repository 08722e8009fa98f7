/*
 * Provides two WebView clients whose URL-loading decision is a flag that can be set, one for each
 * form of shouldOverrideUrlLoading. Both flags start false, so the WebView loads the URL until a
 * flag is set.
 */
package webviewflutter

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientHostApi {
    /** Answers the URL form of shouldOverrideUrlLoading, which every API level calls. */
    class CompatClient : WebViewClient() {
        /**
         * Read on every callback, so a change applies to the next URL load.
         */
        var returnValueForShouldOverrideUrlLoading = false

        @Deprecated("Still called on every API level")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            returnValueForShouldOverrideUrlLoading
    }

    /** Answers the request form of shouldOverrideUrlLoading, called from API 24 on. */
    class PlatformClient : WebViewClient() {
        var returnValueForShouldOverrideUrlLoading = false

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            returnValueForShouldOverrideUrlLoading
    }
}
