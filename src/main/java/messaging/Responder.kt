/*
 * A one-method sink for the reply to a channel message.
 */
package messaging

/** Takes the reply to a channel message. */
fun interface Responder {
    fun respond(reply: Any?)
}
