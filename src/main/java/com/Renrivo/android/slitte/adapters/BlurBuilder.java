package com.Renrivo.android.slitte.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Blurs a drawable (the app logo) into a bitmap for the action bar's background: drawn at a small
 * scale, then box-blurred along rows and columns.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 7;

    public static Bitmap blur(Context _context, Drawable _drawable) {
        // A 200×100 logo gives 80×40. The minimum of 1 keeps a drawable with no size (-1)
        // drawable.
        int width = Math.max(1, Math.round(_drawable.getIntrinsicWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(_drawable.getIntrinsicHeight() * BITMAP_SCALE));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // the logo's own bounds are kept for the view that shows it
        Rect bounds = _drawable.copyBounds();
        _drawable.setBounds(0, 0, width, height);
        _drawable.draw(new Canvas(bitmap));
        _drawable.setBounds(bounds);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        // A row pass first, into rows, then a column pass back into pixels: steps 1 and width swap
        // roles.
        boxBlur(pixels, rows, width, height, 1, width);
        boxBlur(rows, pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its BLUR_RADIUS neighbours on either side along one direction
     * (step between neighbours, lineStep between lines), per colour channel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // Near an edge fewer pixels are averaged. At i = 0 with radius 7, there are 8 of
                // them.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int pixel = in[start + k * step];
                    // >>> keeps alpha from sign-extending into the sum.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                // count is at least 1, since length is never below 1.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
