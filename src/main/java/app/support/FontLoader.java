/*
 * Fetches a font family through FontsContractCompat and turns it into a Typeface, caching each
 * result by key so a repeated request skips the fetch. requestFont is synchronous: the provider
 * query and the Typeface build both run on the calling thread. The static executor, lock and
 * pendingRequests map are shared state, and ResultDispatcher takes and clears pendingRequests
 * entries while holding lock.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontInfo;

public abstract class FontLoader {
    public static final LruCache typefaceCache = new LruCache(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final SimpleArrayMap pendingRequests;

    static {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory();
        namedThreadFactory.name = "fonts-androidx";
        namedThreadFactory.priority = 10;
        // Zero core threads, one maximum thread and an unbounded queue mean tasks run one at a
        // time on a single worker, which ends after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
        lock = new Object();
        pendingRequests = new SimpleArrayMap();
    }

    /**
     * Returns a FontResult holding either a Typeface or a status code: -1 when the provider
     * package is not found, -2 or -3 for failed queries, or a positive per-font code.
     */
    public static FontResult requestFont(String fontKey, Context context, FontRequest fontRequest, int loadType) {
        LruCache typefaceLruCache = FontLoader.typefaceCache;
        Typeface typeface = (Typeface)typefaceLruCache.get(fontKey);
        if(typeface != null) {
            return new FontResult(typeface);
        }
        FontFamilyResult queryResult;
        try {
            queryResult = FontsContractCompat.fetchFonts(context, null, fontRequest);
        }
        catch(PackageManager.NameNotFoundException unusedEx) {
            return new FontResult(-1);
        }
        int resultCode = 1;
        FontInfo[] fontEntryArray = queryResult.getFonts();
        int status = queryResult.getStatusCode();
        // Status 0 with fonts gives 0 unless a font reports a nonzero code; the first such code
        // wins, but a negative one jumps to -3. Entry codes [0, 3] give 3, [0, -1] give -3. Status
        // 0 with no fonts keeps 1, status 1 gives -2, any other status -3.
        resolved: {
            failed: {
                if(status == 0) {
                    if(fontEntryArray != null && fontEntryArray.length != 0) {
                        resultCode = 0;
                        for(FontInfo fontEntry : fontEntryArray) {
                            int entryCode = fontEntry.getResultCode();
                            if(entryCode != 0) {
                                if(entryCode < 0) {
                                    break failed;
                                }
                                resultCode = entryCode;
                                break;
                            }
                        }
                    }
                    break resolved;
                }
                if(status == 1) {
                    resultCode = -2;
                    break resolved;
                }
            }
            resultCode = -3;
        }

        if(resultCode != 0) {
            return new FontResult(resultCode);
        }

        // Only a built Typeface is cached; a null build returns -3 and stores nothing.
        Typeface typeface1 = TypefaceCompat.createFromFontInfo(context, null, fontEntryArray, loadType);
        if(typeface1 != null) {
            typefaceLruCache.put(fontKey, typeface1);
            return new FontResult(typeface1);
        }

        return new FontResult(-3);
    }
}
