package com.bitmovin.player.ui.notification;

import com.bitmovin.player.util.AssetImageLoader;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a bitmap off the main thread from the URL given to execute: an app asset (a plain path or
 * file:///android_asset/...), a local file or a web address. The result is null when the image
 * cannot be loaded; subclasses handle it in onPostExecute.
 */
public abstract class AssetBitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final AssetManager assetManager;

    protected AssetBitmapLoadTask(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return urls == null || urls.length == 0 ? null : AssetImageLoader.load(assetManager, urls[0]);
    }
}
