/*
 * Keeps a capture session's lifecycle state, the options its repeating request uses and the last
 * request issued. Callers change sessionConfig while holding lock.
 */
package capture

import android.hardware.camera2.CaptureRequest

/** Holds a capture session's state and the options of its repeating request. */
class CameraCaptureSessionHolder {
    enum class State { INITIALIZED, OPENING, OPENED, CLOSED, RELEASED }

    val lock = Any()

    var state = State.INITIALIZED

    /** The capture request options that the repeating request is issued with. */
    val sessionConfig = mutableMapOf<CaptureRequest.Key<*>, Any>()

    /** The last repeating request issued; the camera device is not modelled, so it stays here. */
    var repeatingRequest: Map<CaptureRequest.Key<*>, Any>? = null

    fun issueRepeatingRequests(config: Map<CaptureRequest.Key<*>, Any>) {
        // Copies the map, so later changes to sessionConfig do not alter the issued request.
        repeatingRequest = config.toMap()
    }
}
