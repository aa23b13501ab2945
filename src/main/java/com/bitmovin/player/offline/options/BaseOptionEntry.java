/*
 * Holds the common data of a downloadable option entry: its id, bitrate, format strings, the
 * ExoPlayer StreamKey that locates its stream, and its state, all fixed at construction. It also
 * holds a requested action, the one mutable part. setAction checks each new action against the
 * stored state, so which actions are accepted depends on the state the entry was built with.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.google.android.exoplayer2.offline.StreamKey;

public abstract class BaseOptionEntry implements StreamKeyOptionEntry {

    private final String id;
    private final int bitrate;
    private final String mimeType;
    private final String codecs;
    private final String language;

    private final StreamKey streamKey;
    private final OfflineOptionEntryState state;

      /**
       * Only field that changes after construction; it is transient, so Java serialization skips
       * it and it reads back as null.
       */
      private transient OfflineOptionEntryAction action;

    public BaseOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, StreamKey streamKey, OfflineOptionEntryState state){

        this.id = id;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.language = language;

        this.streamKey = streamKey;
        this.state = state;

    }

    @Override
    public StreamKey getStreamKey() {
        return streamKey;
    }

    @Override
    public OfflineOptionEntryAction getAction() {
        return action;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public String getCodecs() {
        return codecs;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public OfflineOptionEntryState getState(){
        return state;
    }

    @Override
    public void setAction(OfflineOptionEntryAction action) throws IllegalOperationException {
        // Null clears the requested action without validation, so an earlier action can always be
        // withdrawn.
        if (action != null) {
            // Throws if the action is not allowed for the current state.
            OptionEntryActionValidator.validate(getState(), action);
        }
        // Reached only when validation did not throw, so a rejected action leaves the previous one
        // in place.
        this.action = action;
    }
}
