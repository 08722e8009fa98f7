/*
 * A one-method host API that returns a nullable value of any type.
 */
package hostapi

/** The host API that kind 1 asks for its value; the caller hands it in as the target. */
fun interface ValueApi {
    fun getValue(): Any?
}
