package com.bitmovin.player.casting;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A one-argument method reference bound to its receiver, as the listener references of the casting
 * classes need it. Kotlin's FunctionReferenceImpl implements the raw function types, so javac
 * rejects a subclass that also implements Function1&lt;P, Unit&gt;; this class keeps the typed
 * invoke instead. Like a Kotlin function reference, two references are equal when they name the
 * same method of the same receiver, so removing a listener finds the one that was added.
 */
public abstract class TypedFunctionReference<P> implements Function1<P, Unit> {
    protected final Object receiver;
    private final int arity;
    private final Class<?> owner;
    private final String name;
    private final String signature;
    private final int flags;

    protected TypedFunctionReference(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TypedFunctionReference)) {
            return false;
        }
        TypedFunctionReference<?> other = (TypedFunctionReference<?>) obj;
        return this.arity == other.arity
                && this.flags == other.flags
                && this.name.equals(other.name)
                && this.signature.equals(other.signature)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.owner, other.owner)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.receiver, other.receiver);
    }

    @Override
    public int hashCode() {
        return ((this.owner == null ? 0 : this.owner.hashCode() * 31) + this.name.hashCode()) * 31 + this.signature.hashCode();
    }

    @Override
    public String toString() {
        return "function " + this.name;
    }
}
