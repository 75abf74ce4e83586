/*
 * Keeps Kotlin's COROUTINE_SUSPENDED sentinel in a static field, so Java code can compare a call's
 * result with it by identity.
 */
package intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * What a block returns when it has suspended and will resume its caller later.
 */
public final class SuspendMarker {

    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private SuspendMarker() {
    }
}
