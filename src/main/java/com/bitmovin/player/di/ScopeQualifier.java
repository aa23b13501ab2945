/*
 * Set of Koin qualifiers naming the player's scopes: local Player, Source and Cast scopes, plus a
 * Remote scope. Each leaf is a singleton INSTANCE whose qualifier value is a fixed string passed
 * up through the constructors.
 */
package com.bitmovin.player.di;

public abstract class ScopeQualifier implements org.koin.core.qualifier.Qualifier {
    private final String value;

    private ScopeQualifier(String str) {
        this.value = str;
    }

    /**
     * Public overload that takes an unused marker argument and forwards the string to the private
     * constructor.
     */
    public ScopeQualifier(String str, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(str);
    }

    /**
     * Returns the fixed name given at construction, for example Player for PlayerScope.
     */
    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * Groups the Player, Source and Cast qualifiers apart from the Remote one; it adds no
     * behaviour of its own.
     */
    public abstract static class LocalScope extends ScopeQualifier {
        private LocalScope(String str) {
            super(str, null);
        }

        public LocalScope(String str, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this(str);
        }

        public static final class PlayerScope extends LocalScope {
            public static final PlayerScope INSTANCE = new PlayerScope();

            private PlayerScope() {
                super("Player", null);
            }
        }

        public static final class SourceScope extends LocalScope {
            public static final SourceScope INSTANCE = new SourceScope();

            private SourceScope() {
                super("Source", null);
            }
        }

        public static final class CastScope extends LocalScope {
            public static final CastScope INSTANCE = new CastScope();

            private CastScope() {
                super("Cast", null);
            }
        }
    }

    public static final class RemoteScope extends ScopeQualifier {
        public static final RemoteScope INSTANCE = new RemoteScope();

        private RemoteScope() {
            super("Remote", null);
        }
    }
}
