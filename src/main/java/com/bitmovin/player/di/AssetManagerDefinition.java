/*
 * Exposes the AssetManager of the scope's Context as its own Koin definition, so a consumer can
 * depend on assets without taking the whole Context.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.content.res.AssetManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AssetManagerDefinition extends Lambda<AssetManager> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AssetManager> {
    public static final AssetManagerDefinition INSTANCE = new AssetManagerDefinition();

    AssetManagerDefinition() {
        super(2);
    }

    @Override
    public final AssetManager invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the Context from the scope on each invocation and reads its assets.
        AssetManager assets = ((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getAssets();
        // The platform getter carries no nullness guarantee, so this check turns a null result
        // into an immediate failure instead of passing null on.
        Intrinsics.checkNotNullExpressionValue(assets, "get<Context>().assets");
        return assets;
    }
}
