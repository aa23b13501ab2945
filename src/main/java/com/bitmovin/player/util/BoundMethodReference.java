package com.bitmovin.player.util;

/**
 * A method reference bound to its receiver, for the Java listener classes that implement a
 * parameterized Function1 (Kotlin's FunctionReferenceImpl implements the raw function types, which
 * javac does not allow together with a parameterized Function1). Like a Kotlin function reference,
 * two references are equal when they name the same method of the same owner and receiver, so a new
 * reference removes the listener that an equal one registered.
 */
public abstract class BoundMethodReference {
    protected final Object receiver;
    private final int arity;
    private final Class<?> owner;
    private final String name;
    private final String signature;
    private final int flags;

    protected BoundMethodReference(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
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
        if (!(obj instanceof BoundMethodReference)) {
            return false;
        }
        BoundMethodReference other = (BoundMethodReference) obj;
        return this.arity == other.arity
                && this.flags == other.flags
                && this.name.equals(other.name)
                && this.signature.equals(other.signature)
                && this.owner == other.owner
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
