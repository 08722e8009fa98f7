/*
 * A callback for failed tasks; the exception it receives may be null.
 */
package tasks

/** Called when a task fails. */
interface FailureListener {
    fun onFailure(exception: Exception?)
}
