package com.bitmovin.player.json;

import c.b.e.j;
import c.b.e.k;
import c.b.e.l;
import c.b.e.o;
import c.b.e.s;
import c.b.e.t;

import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;

import java.lang.reflect.Type;

public class ThumbnailTrackAdapter implements t<ThumbnailTrack>, k<ThumbnailTrack> {
    @Override
    public l serialize(ThumbnailTrack track, Type type, s context) {
        o json = new o();

        json.C("url", track.getUrl());
        json.C("id", track.getId());
        json.C("label", track.getLabel());
        json.A("default", track.isDefault());

        return json;
    }

    @Override
    public ThumbnailTrack deserialize(l json, Type type, j context) {
        // id, label and default are dropped, so a round trip keeps just the url.
        String url = json.s().G("url").t().u();
        return new ThumbnailTrack(url);
    }
}
