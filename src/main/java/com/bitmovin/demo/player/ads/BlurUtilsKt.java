/*
 * Produces a blurred copy of a bitmap with RenderScript, optionally shrinking it first and
 * optionally darkening the result with a lighting color filter. blurBitmap scales or copies the
 * input, runs ScriptIntrinsicBlur from one allocation into another, releases the RenderScript
 * objects, then passes the result to darkenBitmap when asked.
 */
package com.bitmovin.demo.player.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurUtilsKt {

  public static final Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, float scale, boolean darken) {
    Bitmap scaledBitmap;
    Bitmap outputBitmap;

    // The blur radius is capped at 25
    radius = radius > 25f ? 25f : radius;

    // Only a scale other than 1 resizes; for example 200x100 at scale 0.5 rounds to 100x50, which
    // also shrinks the area the blur has to process.
    if (scale != 1f) {
      int width = kotlin.math.MathKt.roundToInt(bitmap.getWidth() * scale);
      int height = kotlin.math.MathKt.roundToInt(bitmap.getHeight() * scale);
      scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
    } else {
      // Unscaled input is copied as mutable ARGB_8888, so the caller's bitmap is not the blur
      // source.
      scaledBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    outputBitmap = Bitmap.createBitmap(scaledBitmap);

    RenderScript renderScript = RenderScript.create(context);
    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    Allocation inAlloc = Allocation.createFromBitmap(renderScript, scaledBitmap);
    Allocation outAlloc = Allocation.createFromBitmap(renderScript, outputBitmap);
    blurScript.setRadius(radius);
    blurScript.setInput(inAlloc);
    blurScript.forEach(outAlloc);
    outAlloc.copyTo(outputBitmap);
    inAlloc.destroy();
    outAlloc.destroy();
    blurScript.destroy();
    renderScript.destroy();

    return darken ? darkenBitmap(outputBitmap) : outputBitmap;
  }

  public static final Bitmap darkenBitmap(Bitmap bitmap) {
    return applyColorFilter(bitmap, new LightingColorFilter(-8421505, 0));
  }

  private static final Bitmap applyColorFilter(Bitmap bitmap, ColorFilter filter) {
    Paint paint = new Paint(-65536);
    paint.setColorFilter(filter);
    Canvas canvas = new Canvas(bitmap);
    // Draws the bitmap through the filtered paint onto a canvas backed by that same bitmap, so the
    // filter is applied in place and the same object is returned.
    canvas.drawBitmap(bitmap, new Matrix(), paint);
    return bitmap;
  }
}
