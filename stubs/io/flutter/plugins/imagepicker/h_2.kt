// Stand-in for the image picker plugin's delegate, which the caller hands in; only the members
// this project calls.
package io.flutter.plugins.imagepicker

fun interface h_2 {
    /** Takes the path of a picked file. */
    interface e_2 {
        fun b(message: String?)
    }

    /** Finishes the pick with the picked path. */
    fun e(message: String?)
}
