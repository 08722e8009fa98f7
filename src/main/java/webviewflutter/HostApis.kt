/*
 * Eight empty classes that only select a host API by their type; tests pass new instances of them
 * as targets.
 */
package webviewflutter

// The host APIs that the handler only casts its target to: each call works on the instance that
// arrives in the message, so these hold no members.

class MessageSendApi

class CookieManagerApi

class HttpAuthHandlerApi

class PermissionRequestApi

class SslCertificateApi

class SslCertificateDNameApi

class SslErrorHandlerApi

class ViewScrollApi
