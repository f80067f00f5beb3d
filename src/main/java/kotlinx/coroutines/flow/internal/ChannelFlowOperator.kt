/*
 * Base for flow operators built on ChannelFlow: subclasses implement flowCollect, which collect
 * runs directly in the caller when it can, while produceImpl runs it against a producer's channel.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.newCoroutineContext

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

public abstract class ChannelFlowOperator<S, T>(
    @JvmField public val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    final override fun toString(): String = "$flow -> ${super.toString()}"

    public abstract suspend fun flowCollect(collector: FlowCollector<T>)

    final override suspend fun collect(collector: FlowCollector<T>) {
        // fast path when only collecting is fused
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context) // compute resulting context
            // The fused context equals the collector's own, so no switch is needed and collection
            // runs inline.
            if (newContext == collectContext)
                return flowCollect(collector)
            // Same dispatcher but other context elements: the context changes without dispatching,
            // and collectors other than SendingCollector and NopCollector are wrapped with
            // collectContext so their emits run in the caller's context.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                val newCollector = if (collector is SendingCollector || collector is NopCollector)
                    collector else UndispatchedContextCollector(collector, collectContext)
                return withContextUndispatched(newContext, newCollector, threadContextElements(newContext)) {
                    flowCollect(it)
                }
            }
        }
        // A different dispatcher or a requested buffer falls back to ChannelFlow's channel-based
        // collection.
        return super.collect(collector)
    }

    /**
     * Upstream values are sent into the producer scope's channel.
     */
    public final override suspend fun produceImpl(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))
}
