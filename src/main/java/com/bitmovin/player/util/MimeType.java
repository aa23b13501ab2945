/*
 * Maps source formats, and audio, video and text container formats, to MIME type strings. Each
 * constant stores its string and returns it from both getMimeType and toString, so a constant can
 * be concatenated or logged directly as the MIME value. SourceMediaItems uses Dash, Hls and
 * SmoothStreaming for adaptive sources and VideoMimeType.Mp4 for progressive ones.
 */
package com.bitmovin.player.util;

public enum MimeType {
    Json("application/json"),
    Dash("application/dash+xml"),
    /**
     * The HLS string uses the x-mpegURL spelling, with capital URL.
     */
    Hls("application/x-mpegURL"),
    SmoothStreaming("application/vnd.ms-sstr+xml");
    
    private final String mimeType;

    /**
     * The nested enums follow the same pattern as the outer enum, one string per constant.
     */
    public enum AudioMimeType {
        Mp4("audio/mp4"),
        Mpeg("audio/mpeg");
        
        private final String mimeType;

        private AudioMimeType(String str) {
            this.mimeType = str;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        @Override
        public String toString() {
            return this.mimeType;
        }
    }

    public enum TextMimeType {
        WebVtt("text/vtt");
        
        private final String mimeType;

        private TextMimeType(String str) {
            this.mimeType = str;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        @Override
        public String toString() {
            return this.mimeType;
        }
    }

    public enum VideoMimeType {
        Mp4("video/mp4"),
        WebM("video/webm"),
        /**
         * H263 maps to the 3GPP container type video/3gpp.
         */
        H263("video/3gpp");
        
        private final String mimeType;

        private VideoMimeType(String str) {
            this.mimeType = str;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        @Override
        public String toString() {
            return this.mimeType;
        }
    }

    private MimeType(String str) {
        this.mimeType = str;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public String toString() {
        return this.mimeType;
    }
}
