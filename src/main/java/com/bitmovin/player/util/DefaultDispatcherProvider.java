/*
 * Supplies the standard kotlinx dispatchers, read once when the provider is constructed.
 */
package com.bitmovin.player.util;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultDispatcherProvider implements DispatcherProvider {
    /**
     * getJob returns this main-thread dispatcher.
     */
    private final MainCoroutineDispatcher job = Dispatchers.getMain();
    /**
     * getMainScope returns Dispatchers.Default, the shared background pool, not the main thread.
     */
    private final CoroutineDispatcher mainDispatcher = Dispatchers.getDefault();
    /**
     * getIoScope returns Dispatchers.IO, meant for blocking work such as file or network calls.
     */
    private final CoroutineDispatcher ioDispatcher = Dispatchers.getIO();

    @Override
    public MainCoroutineDispatcher getJob() {
        return this.job;
    }

    @Override
    public CoroutineDispatcher getIoScope() {
        return this.ioDispatcher;
    }

    @Override
    public CoroutineDispatcher getMainScope() {
        return this.mainDispatcher;
    }
}
