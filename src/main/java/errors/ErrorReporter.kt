/*
 * A one-method callback that receives the text of a failure.
 */
package errors

/** Takes the text of a failure; the caller hands it in as the target. */
fun interface ErrorReporter {
    fun reportError(error: String)
}
