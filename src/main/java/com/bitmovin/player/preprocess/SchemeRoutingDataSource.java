package com.bitmovin.player.preprocess;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helper class that defers open calls to other data sources, depending on the scheme.
 * <p>
 * Only one data source can be opened at once; it has to be closed before the next open call.
 * <p>
 * It will dispatch any assets to a {@link AssetDataSource},
 * other local files to a {@link FileDataSource},
 * content Uris to {@link ContentDataSource} and
 * will use the provided DataSource for everything else.
 */
class SchemeRoutingDataSource implements DataSource {

    private final DataSource defaultDataSource;

    /**
     * The currently used data source. Will be set with each call to open.
     */
    private DataSource currentSource;

    private Context context;

    /**
     * Listeners that will be attached to newly created data sources
     */
    private List<TransferListener> listeners;

    public SchemeRoutingDataSource(Context context, TransferListener listener, DataSource defaultDataSource) {
        this.defaultDataSource = com.google.android.exoplayer2.util.Assertions.checkNotNull(defaultDataSource);
        this.context = context;

        // Create listener arraylist.
        // Listeners added receive TransferEvents from the
        // newly created data source.
        this.listeners = new ArrayList<>();
        this.listeners.add(listener);
    }

    /**
     * Add all listeners to the current DataSource.
     * Call this method when a new source has been selected and it is known
     * whether {@link #defaultDataSource} is reused.
     */
    private void propagateListeners() {
        if(currentSource == defaultDataSource) {
            return; // listeners already attached to defaultDataSource
        }

        for(TransferListener listener : listeners) {
            currentSource.addTransferListener(listener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        com.google.android.exoplayer2.util.Assertions.checkState(currentSource == null);

        DataSource sourceToUse;
        String scheme = dataSpec.uri.getScheme();

        if(dataSpec.uri.toString().startsWith("//")) {
            sourceToUse = defaultDataSource;

        } else if(Util.isLocalFileUri(dataSpec.uri)) {
            if(dataSpec.uri.getPath().startsWith("/android_asset/")) {
                sourceToUse = new AssetDataSource(context);
            } else {
                sourceToUse = new FileDataSource();
            }
        } else if("asset".equals(scheme)) {
            sourceToUse = new AssetDataSource(context);
        } else if("content".equals(scheme)) {
            sourceToUse = new ContentDataSource(context);
        } else {
            sourceToUse = defaultDataSource;
        }

        // Set and propagate added listeners to the correct source:
        currentSource = sourceToUse;
        propagateListeners();

        return currentSource.open(dataSpec);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // For all transfer listeners added, collect them in a list
        // and attach them to the current data source if different from the base source.
        this.listeners.add(transferListener);

        // Always add the listener to the default source
        defaultDataSource.addTransferListener(transferListener);

        // As this source can also be used, there is no need to attach
        // the listener again if that is the case:
        if(currentSource != defaultDataSource && currentSource != null) {
            currentSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if(currentSource != null) {
                currentSource.close();
            }
        } finally {
            currentSource = null;
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return currentSource == null ? DataSource.super.getResponseHeaders() : currentSource.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return currentSource == null ? null : currentSource.getUri();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return currentSource.read(buffer, offset, readLength);
    }

}
