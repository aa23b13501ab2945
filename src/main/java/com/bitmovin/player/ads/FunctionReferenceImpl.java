package com.bitmovin.player.ads;

import com.bitmovin.player.util.BoundMethodReference;

/**
 * Base of the ads package's bound method references that implement a typed
 * {@code Function1<E, Unit>}; it takes the place of Kotlin's
 * {@code kotlin.jvm.internal.FunctionReferenceImpl} with the same constructor and equality.
 */
abstract class FunctionReferenceImpl extends BoundMethodReference {
    FunctionReferenceImpl(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
