/*
 * Decodes image files at a reduced sample size and blurs bitmaps with a stack blur, whose
 * triangular-weighted window sums are kept as running totals so each output pixel costs one
 * constant-cost slide. decodeBlurredFile blurs at radius 25; blurWithGradient shrinks 40-fold,
 * blurs at radius 8, rescales and darkens. Both recycle only intermediates they made, never the
 * bitmap they return.
 */
package com.github.tvbox.osc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public final class BitmapBlur {

    /**
     * An unreadable file returns null after the bounds-only decode, before any pixels are
     * allocated. With blur true the sampled bitmap is recycled and a new blurred copy is returned
     * in its place.
     */
    public static Bitmap decodeBlurredFile(int skipWidth, String path, boolean blur) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0) return null;
        // inSample doubles until the sampled width is at most twice skipWidth. Example: outWidth
        // 4000 and skipWidth 960 give a limit of 1920; 4000 and 2000 exceed it, 1000 does not, so
        // inSample ends at 4.
        int inSample = 1;
        while (opts.outWidth / inSample > skipWidth * 2) inSample *= 2;
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inSampleSize = inSample;
        Bitmap raw = BitmapFactory.decodeFile(path, decodeOpts);
        if (raw == null) return null;
        if (!blur) return raw;

        // 缩放系数为 1 时直接对原图做 Stack Blur
        int bw = Math.max(1, 1), bh = Math.max(1, 1);
        int sw = Math.max(1, raw.getWidth() / bw);
        int sh = Math.max(1, raw.getHeight() / bh);
        Bitmap scaleIn = (bw == 1) ? raw : Bitmap.createScaledBitmap(raw, sw, sh, true);

        Bitmap blurred = stackBlur(scaleIn, 25);
        if (scaleIn != raw && scaleIn != blurred) scaleIn.recycle();
        // stackBlur returns a fresh copy, so raw is recycled here; the identity checks keep the
        // returned bitmap from being recycled.
        if (blurred != raw && blurred != null) {
            if (!raw.isRecycled()) raw.recycle();
        }
        return blurred;
    }

    /**
     * src is not recycled. Example: a 1920x1080 src shrinks to 48x27 and is blurred there, so the
     * upscale to targetW by targetH adds further smoothing cheaply.
     */
    public static Bitmap blurWithGradient(Bitmap src, int targetW, int targetH) {
        Bitmap small = Bitmap.createScaledBitmap(src,
                Math.max(1, src.getWidth() / 40),
                Math.max(1, src.getHeight() / 40), true);
        Bitmap blurred = stackBlur(small, 8);
        if (small != blurred) small.recycle();

        Bitmap out = Bitmap.createScaledBitmap(blurred, targetW, targetH, true);
        // createScaledBitmap may return its input when the size is unchanged, hence the identity
        // check.
        if (blurred != out) blurred.recycle();

        Canvas canvas = new Canvas(out);
        Paint p = new Paint();
        // Black overlay whose alpha is 0x40 at the top, 0x20 at mid height and 0x66 at the bottom,
        // so the lower edge is darkened most.
        LinearGradient shader = new LinearGradient(0, 0, 0, out.getHeight(),
                new int[]{0x40000000, 0x20000000, 0x66000000},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
        );
        p.setShader(shader);
        canvas.drawRect(0, 0, out.getWidth(), out.getHeight(), p);
        return out;
    }

    // ---------- Stack Blur ----------
    public static Bitmap stackBlur(Bitmap bitmap, int radius) {
        if (radius < 1) return bitmap;
        // Works on a mutable ARGB_8888 copy, so the input is unchanged and setPixels is allowed at
        // the end.
        Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bm.getWidth(), h = bm.getHeight();
        int[] source = new int[w * h];
        bm.getPixels(source, 0, w, 0, 0, w, h);

        int wm = w - 1, hm = h - 1, wh = w * h, div = radius + radius + 1;
        int[] r = new int[wh], g = new int[wh], b = new int[wh];
        int rs, gs, bs;
        int rin, gin, bin, rout, gout, bout;
        int vMax = Math.max(w, h);
        int[] vMin = new int[vMax];
        // divSum is (radius+1) squared, the sum of the weights 1..radius+1..1; radius 2 gives
        // 1+2+3+2+1 = 9. dv averages by lookup, and the largest sum, 255 times divSum, stays
        // inside the table.
        int divSum = (div + 2) >> 1;
        divSum *= divSum;
        int[] dv = new int[256 * divSum];
        for (int i = 0; i < 256 * divSum; i++) dv[i] = i / divSum;
        int[][] st = new int[div][3];
        int[] sir;

        int r1 = radius + 1, stackpointer, stackstart;
        int yi = 0, yw = 0;

        for (int y = 0; y < h; y++) {
            rs = gs = bs = 0;
            rin = gin = bin = 0;
            rout = gout = bout = 0;
            // Primes the window for column 0: positions left of the row reuse column 0, each
            // weighted r1 minus its distance; right-half pixels feed the in-sums, the centre and
            // left half the out-sums.
            for (int i = -radius; i <= radius; i++) {
                int p = source[yi + Math.min(wm, Math.max(i, 0))];
                sir = st[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                int rbs = r1 - Math.abs(i);
                rs += sir[0] * rbs;
                gs += sir[1] * rbs;
                bs += sir[2] * rbs;
                if (i > 0) {
                    rin += sir[0];
                    gin += sir[1];
                    bin += sir[2];
                } else {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
            }
            stackpointer = radius;
            for (int x = 0; x < w; x++) {
                // Emits the average, then slides: subtracting the out-sums lowers the weight of
                // every centre-and-left pixel by one.
                r[yi] = dv[rs]; g[yi] = dv[gs]; b[yi] = dv[bs];
                rs -= rout;
                gs -= gout;
                bs -= bout;
                stackstart = stackpointer - radius + div;
                // The oldest entry leaves the out-sums, and its slot is refilled with the pixel
                // radius+1 to the right, clamped to the last column.
                sir = st[stackstart % div];
                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];
                if (y == 0) vMin[x] = Math.min(x + radius + 1, wm);
                int p = source[yw + vMin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rin += sir[0];
                gin += sir[1];
                bin += sir[2];
                rs += rin;
                gs += gin;
                bs += bin;
                // Advancing the centre moves that entry from the in-sums to the out-sums, keeping
                // the weights triangular for the next step.
                stackpointer = (stackpointer + 1) % div;
                sir = st[stackpointer];
                rout += sir[0];
                gout += sir[1];
                bout += sir[2];
                rin -= sir[0];
                gin -= sir[1];
                bin -= sir[2];
                ++yi;
            }
            yw += w;
        }
        for (int x = 0; x < w; x++) {
            rs = gs = bs = 0;
            rin = gin = bin = 0;
            rout = gout = bout = 0;
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                // yp starts radius rows above the image and is clamped to row 0, so the top edge
                // repeats the first row.
                yi = Math.max(0, yp) + x;
                sir = st[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                int rbs = r1 - Math.abs(i);
                rs += r[yi] * rbs;
                gs += g[yi] * rbs;
                bs += b[yi] * rbs;
                if (i > 0) {
                    rin += sir[0];
                    gin += sir[1];
                    bin += sir[2];
                } else {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
                // yp stops advancing once i reaches hm, so images shorter than the window repeat
                // their last row.
                if (i < hm) yp += w;
            }
            yi = x;
            stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // Alpha is forced to 0xff, so any transparency in the input is dropped.
                source[yi] = (0xff000000 | (dv[rs] << 16) | (dv[gs] << 8) | (dv[bs]));
                rs -= rout;
                gs -= gout;
                bs -= bout;
                stackstart = stackpointer - radius + div;
                sir = st[stackstart % div];
                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];
                if (x == 0) vMin[y] = Math.min(y + r1, hm) * w;
                int p = x + vMin[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rin += sir[0];
                gin += sir[1];
                bin += sir[2];
                rs += rin;
                gs += gin;
                bs += bin;
                stackpointer = (stackpointer + 1) % div;
                sir = st[stackpointer];
                rout += sir[0];
                gout += sir[1];
                bout += sir[2];
                rin -= sir[0];
                gin -= sir[1];
                bin -= sir[2];
                yi += w;
            }
        }
        bm.setPixels(source, 0, w, 0, 0, w, h);
        return bm;
    }
}
