/*
 * Bundles three DataSource.Factory references in one mutable holder: one for manifest files, one
 * for media data and one for variants. Each reference can be swapped after construction through
 * its setter. Equality, hashing and the string form are all computed from the three current
 * references, so a holder's hash changes when any setter is called.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the data source factory references.
 *
 * @param manifestDataSourceFactory The factory to create data sources for manifest files
 * @param dataDataSourceFactory The factory to create data sources for media files
 * @param variantDataSourceFactory The factory to create data sources for all media variants (audio, subtitles, video,...)
 */
public final class DataSourceFactoryHolder {
    /**
     * Stores the three factories exactly as given, with no null checks or copies.
     */
    public DataSourceFactoryHolder(DataSource.Factory manifestDataSourceFactory, DataSource.Factory dataDataSourceFactory, DataSource.Factory variantDataSourceFactory) {
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.dataDataSourceFactory = dataDataSourceFactory;
        this.variantDataSourceFactory = variantDataSourceFactory;
    }

    /**
     * The fields are not final so that the setters can replace a factory after construction, for
     * example after the holder has been built for a source.
     */
    private DataSource.Factory manifestDataSourceFactory;
    private DataSource.Factory dataDataSourceFactory;
    private DataSource.Factory variantDataSourceFactory;

    public final DataSource.Factory getDataDataSourceFactory() {
        return dataDataSourceFactory;
    }

    public final void setDataDataSourceFactory(DataSource.Factory dataDataSourceFactory) {
        this.dataDataSourceFactory = dataDataSourceFactory;
    }

    public final DataSource.Factory getManifestDataSourceFactory() {
        return manifestDataSourceFactory;
    }

    public final void setManifestDataSourceFactory(DataSource.Factory manifestDataSourceFactory) {
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    public final DataSource.Factory getVariantDataSourceFactory() {
        return variantDataSourceFactory;
    }

    public final void setVariantDataSourceFactory(DataSource.Factory variantDataSourceFactory) {
        this.variantDataSourceFactory = variantDataSourceFactory;
    }

    /**
     * Two holders are equal when all three factories match pairwise, even if the holders are
     * different objects.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof DataSourceFactoryHolder))
            return false;

        final DataSourceFactoryHolder that = (DataSourceFactoryHolder) other;

        // Intrinsics.areEqual is null-safe: it treats two nulls as equal and otherwise delegates
        // to the factory's own equals.
        if (!Intrinsics.areEqual(this.manifestDataSourceFactory, that.manifestDataSourceFactory))
            return false;
        if (!Intrinsics.areEqual(this.dataDataSourceFactory, that.dataDataSourceFactory))
            return false;
        if (!Intrinsics.areEqual(this.variantDataSourceFactory, that.variantDataSourceFactory))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier polynomial: hash = (manifest * 31 + data) * 31 + variant.
        // For example, manifest 1, data 2 and a null variant give (1 * 31 + 2) * 31 + 0 = 1023.
        int result = manifestDataSourceFactory.hashCode();
        result = result * 31 + dataDataSourceFactory.hashCode();
        // A null variant factory contributes 0 to the hash.
        result = result * 31 + (variantDataSourceFactory == null ? 0 : variantDataSourceFactory.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Prints each factory through its own toString, so the output is only as descriptive as
        // the factory implementations.
        return "DataSourceFactoryHolder(manifestDataSourceFactory=" + this.manifestDataSourceFactory + ", dataDataSourceFactory=" + this.dataDataSourceFactory + ", variantDataSourceFactory=" + this.variantDataSourceFactory + ")";
    }
}
