package results

/** Builds the success reply of a host API call. */
object ResultWrapper {
    /** The reply is a one-element list holding the result at index 0. */
    fun wrapResult(result: Any?): List<Any?> = listOf(result)
}
