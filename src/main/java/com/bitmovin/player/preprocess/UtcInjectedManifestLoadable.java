package com.bitmovin.player.preprocess;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.List;
import java.util.Map;

/**
 * A finished manifest loadable whose parsed result can be replaced, for example to inject a UTC
 * timing element. Everything else about the load is read from the wrapped loadable.
 */
public class UtcInjectedManifestLoadable<T> extends ParsingLoadable<T> {
    private final ParsingLoadable<T> loadable;

    public UtcInjectedManifestLoadable(ParsingLoadable<T> loadable) {
        super(loadable.dataSource, loadable.dataSpec, loadable.type, loadable.parser);
        this.loadable = loadable;
        this.result = loadable.getResult();
    }

    /**
     * Replaces the parsed result handed on to the load callbacks.
     */
    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public long bytesLoaded() {
        return loadable.bytesLoaded();
    }

    @Override
    public Uri getUri() {
        return loadable.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return loadable.getResponseHeaders();
    }
}
