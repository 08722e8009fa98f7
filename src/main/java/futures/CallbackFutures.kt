/*
 * Builds a CompletableFuture whose completion is left to a resolver. getFuture wraps a new future
 * in a Completer, passes it on at once, and returns that same future.
 */
package futures

import java.util.concurrent.CompletableFuture

/** Makes futures that a [Resolver] completes through the [Completer] it is handed. */
object CallbackFutures {
    interface Resolver<T> {
        /** Keeps the completer for when the operation ends; returns the operation's name. */
        fun onResultReady(value: Completer<T>?): Any
    }

    class Completer<T> internal constructor(internal val future: CompletableFuture<T>) {
        /** Completes the future with [value]; false when it was already complete. */
        fun set(value: T): Boolean = future.complete(value)
    }

    /** Hands a new completer to [resolver] and returns the future that it completes. */
    fun <T> getFuture(resolver: Resolver<T>): CompletableFuture<T> {
        val completer = Completer(CompletableFuture<T>())
        // Runs before the return, so a resolver that completes at once gives back a finished
        // future.
        resolver.onResultReady(completer)
        return completer.future
    }
}
