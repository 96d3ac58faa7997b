/*
 * Makes blurred copies of a bitmap in two ways: with RenderScript's blur intrinsic on a copy, or
 * in plain Java by averaging each pixel's square neighbourhood, optionally on the bitmap itself.
 * Neither keeps state between calls, and the RenderScript context is created and destroyed within
 * each call.
 */
package com.eldano.sportsman.util;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.eldano.sportsman.MyApplication;

/**
 * Blurred copies of a bitmap, for the profile backdrop.
 */
public final class ImageBlur {

    private ImageBlur() {
    }

    /** RenderScript's blur at its largest radius (25). */
    public static Bitmap blurRenderScript(Bitmap bitmap) {
        // Copying to a mutable ARGB_8888 bitmap matches the four-byte U8_4 element the intrinsic
        // is created with, and leaves the caller's bitmap untouched.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(MyApplication.getInstance());
        Allocation input = Allocation.createFromBitmap(rs, out);
        // The blur writes into a second allocation of the same type, which is copied back into out
        // once forEach has run.
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(25f);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(out);
        rs.destroy();
        return out;
    }

    /** A box blur of the radius; canReuse blurs the bitmap itself when it is mutable. */
    public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean canReuse) {
        Bitmap out = canReuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pix = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        // Results go to a separate array, so every average is taken from unblurred pixels.
        int[] blurred = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the image, so edge pixels average fewer neighbours:
                // radius 1 gives n = 4 at a corner, 6 on an edge and 9 inside. The work grows with
                // w·h·(2r+1)².
                for (int dy = Math.max(0, y - radius); dy <= Math.min(h - 1, y + radius); dy++) {
                    for (int dx = Math.max(0, x - radius); dx <= Math.min(w - 1, x + radius); dx++) {
                        int p = pix[dy * w + dx];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                blurred[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        out.setPixels(blurred, 0, w, 0, 0, w, h);
        return out;
    }
}
