package com.bitmovin.player.ads;

/**
 * Base of the ads package's bound method references that implement a typed
 * {@code Function1<E, Unit>}. Kotlin's {@code kotlin.jvm.internal.FunctionReferenceImpl} implements
 * the raw function types, which javac does not allow together with a parameterized Function1; this
 * class takes its place with the same constructor and the same equality: two references are equal
 * when they name the same method of the same owner and receiver, so a new reference removes the
 * listener that an equal one registered.
 */
abstract class FunctionReferenceImpl {
    protected final Object receiver;
    private final int arity;
    private final Class<?> owner;
    private final String name;
    private final String signature;
    private final int flags;

    FunctionReferenceImpl(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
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
        if (!(obj instanceof FunctionReferenceImpl)) {
            return false;
        }
        FunctionReferenceImpl other = (FunctionReferenceImpl) obj;
        return arity == other.arity
                && flags == other.flags
                && name.equals(other.name)
                && signature.equals(other.signature)
                && owner == other.owner
                && kotlin.jvm.internal.Intrinsics.areEqual(receiver, other.receiver);
    }

    @Override
    public int hashCode() {
        return ((owner == null ? 0 : owner.hashCode() * 31) + name.hashCode()) * 31 + signature.hashCode();
    }

    @Override
    public String toString() {
        return "function " + name;
    }
}
