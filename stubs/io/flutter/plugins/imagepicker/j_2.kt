// Stand-in for the image picker plugin's host API, which the caller hands in; only the members
// this project calls.
package io.flutter.plugins.imagepicker

fun interface j_2 {
    /** The API's answer. */
    fun b(): Any?
}
