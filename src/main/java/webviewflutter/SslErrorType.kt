/*
 * Lists the SSL error kinds a caller can match; asking about UNKNOWN gives an error reply.
 */
package webviewflutter

/** The SSL error types a caller can ask about; UNKNOWN has no platform constant. */
enum class SslErrorType {
    DATE_INVALID,
    EXPIRED,
    ID_MISMATCH,
    INVALID,
    NOT_YET_VALID,
    UNTRUSTED,
    UNKNOWN,
}
