/*
 * Provides the notification's large icon from the current source's poster string, caching the last
 * loaded bitmap by that string. For an unchanged poster the cached bitmap is returned. Otherwise
 * any earlier load still running is cancelled, a PosterBitmapTask is started and null is returned.
 * When the task finishes, it stores the bitmap and passes it to the callback. posterSource,
 * posterBitmap and loadTask are shared between these calls and the task.
 */
package com.bitmovin.player.ui.notification;

import android.app.PendingIntent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.ui.notification.MediaDescriptionAdapter;
import com.bitmovin.player.util.media.MediaUtils;

public class DefaultMediaDescriptor implements MediaDescriptionAdapter {
   private final AssetManager assetManager;
   /**
    * The most recent load. Each poster change replaces it.
    */
   private PosterBitmapTask loadTask;
   private Bitmap posterBitmap;
   private String posterSource;

   public DefaultMediaDescriptor(AssetManager assetManager) {
      this.assetManager = assetManager;
   }

   @Override
   public PendingIntent createCurrentContentIntent(Player player) {
      // No content intent is supplied.
      return null;
   }

   @Override
   public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
      Source source = player.getSource();
      if (source == null) {
         // With no source or no poster, null is returned and the cached state is left as it is.
         return null;
      }

      String newPosterSource = source.getConfig().getPosterSource();
      if (newPosterSource == null) {
         return null;
      }

      // The poster is unchanged, so the cached bitmap can be reused
      if (MediaUtils.equalsNullSafe(this.posterSource, newPosterSource)) {
         return this.posterBitmap;
      }

      // Set before the load finishes, so a repeat call for the same poster returns the current
      // posterBitmap, which may be the previous poster's or null, instead of starting a second
      // load.
      this.posterSource = newPosterSource;
      AsyncTask task = this.loadTask;
      if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
         // Cancelling lets the finished-check in onPostExecute drop the older result, so it cannot
         // overwrite the bitmap for the new poster.
         this.loadTask.cancel(true);
      }

      this.loadTask = new PosterBitmapTask(this.assetManager, callback);
      this.loadTask.execute(new String[]{this.posterSource});
      return null;
   }

   private class PosterBitmapTask extends AssetBitmapLoadTask {
      private PlayerNotificationManager.BitmapCallback callback;

      public PosterBitmapTask(AssetManager assetManager, PlayerNotificationManager.BitmapCallback callback) {
         super(assetManager);
         this.callback = callback;
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
         // For a cancelled task or a null callback the bitmap is neither cached nor delivered.
         if (!this.isCancelled() && this.callback != null) {
            DefaultMediaDescriptor.this.posterBitmap = bitmap;
            this.callback.onBitmap(bitmap);
         }
      }
   }
}
