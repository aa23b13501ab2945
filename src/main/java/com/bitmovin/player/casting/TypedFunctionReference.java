package com.bitmovin.player.casting;

import com.bitmovin.player.util.BoundMethodReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A one-argument method reference bound to its receiver, as the listener references of the casting
 * classes need it: a typed Function1 with Kotlin-reference equality.
 */
public abstract class TypedFunctionReference<P> extends BoundMethodReference implements Function1<P, Unit> {
    protected TypedFunctionReference(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
