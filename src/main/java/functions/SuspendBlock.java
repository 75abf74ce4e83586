package functions;

import kotlin.jvm.functions.Function2;

/**
 * A task body: invoked with its receiver and the Resumable it reports to, it returns its value,
 * or SuspendMarker.COROUTINE_SUSPENDED when it will resume that Resumable itself later.
 */
public interface SuspendBlock extends Function2<Object, Object, Object> {
}
