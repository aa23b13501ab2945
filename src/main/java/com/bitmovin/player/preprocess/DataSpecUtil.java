package com.bitmovin.player.preprocess;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecUtil {

    /**
     * Create a new {@link DataSpec} based on the supplied {@link DataSpec} and
     * setting the Uri to the supplied {@link Uri}.
     */
    public static DataSpec withUri(DataSpec dataSpec, Uri newUri) {
        return new DataSpec(
            newUri,
            dataSpec.httpMethod,
            dataSpec.httpBody,
            dataSpec.absoluteStreamPosition,
            dataSpec.position,
            dataSpec.length,
            dataSpec.key,
            dataSpec.flags
        );
    }

}
