package com.bitmovin.player.util;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Exposes three dispatchers through an interface; DefaultDispatcherProvider implements it with the
 * kotlinx defaults.
 */
public interface DispatcherProvider {
    CoroutineDispatcher getJob();

    CoroutineDispatcher getIoScope();

    CoroutineDispatcher getMainScope();
}
