package com.bitmovin.player.hls.source;

public final class MediaDataTypeKt {
    public static final int mapToMediaDataType(int trackType) {
        return resolveMediaDataType(trackType);
    }

    // Maps a track type to the custom video, audio or subtitle media data type,
    // other track types keep the plain media data type.
    private static final int resolveMediaDataType(int originalTrackType) {
        // Data type 1 is the default. For example, track type 2 keeps 1, which
        // RequestTypeDataSourceFactory reports as Unknown.
        int mappedDataType = 1;
        switch (originalTrackType) {
            case 0:
                mappedDataType = 10001;
                break;
            case 1:
                mappedDataType = 10002;
                break;
            case 3:
                mappedDataType = 10003;
                break;
        }
        return mappedDataType;
    }
}
