/*
 * Packs many small callback bodies into one class, where the int kind fixed at construction picks
 * which body runs in the methods that switch on it. Callers create one instance per role, for
 * example new DispatchAdapter(8), and that object then answers close, apply, matchesMagic or
 * extractorConstructor according to its kind. apply holds most of the logic: it maps single
 * values, quotes strings, builds an immutable counted collection, and converts an n0.b_2 cue to
 * and from a Bundle. Cases 25 and 26 use the same keys and span codes, so each undoes the other.
 * onChanged turns progress updates into toasts, and networkInfo joins connection and proxy
 * settings into one string.
 */
package app.dispatch;

import M0.h0_2;
import M0.w0_2;
import async.PythonProgress;
import context.AppContext;
import lifecycle.AppPrefs;
import app.speed.SpeedCore;
import app.util.ProxyManager;
import app.util.Toast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import com.github.tvbox.osc.App;

import f4.F0_2;
import f4.L_2;
import f4.T_2;
import f4.U_2;
import f4.V_2;
import f4.u0_2;
import f4.x0_2;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import l0.Q_2;
import l0.Z_2;

public final class DispatchAdapter implements o0.h_2, GenerationTask, e4.k_2, androidx.lifecycle.Observer, a4.z_2, o0.n_2{
    // Selects which of the bundled callback bodies runs.
    public final int kind;

    /**
     * The kind is final, so an instance keeps one role for its lifetime; a kind with no case of
     * its own falls to each switch's default branch.
     */
    public DispatchAdapter(int kind) {
        this.kind = kind;
    }
 /**
  * Builds a pipe-separated string of five parts: the active network's string form,
  * AppPrefs.signature(), the value looked up for key doh with a JSON default, and the two proxy
  * flags. The first part is empty when the connectivity service is missing or throws, and
  * "offline" when no network is active, e.g. "offline|sig|...|false|false".
  */
 public static String networkInfo() {
        String s = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) s = Objects.toString(cm.getActiveNetwork(), "offline");
        } catch (Exception ignored) {}
        return s
                + "|" + AppPrefs.signature()
                + "|" + com.bumptech.glide.d_2.D("doh", "{\"name\":\"System\",\"url\":\"\"}")
                + "|" + ProxyManager.shouldUseProxy()
                + "|" + SpeedCore.isProxyActive();
    }

    /**
     * Compares up to four byte values against fixed patterns; when baseLen is 2 the fourth value
     * is ignored. Kind 18 always returns false, kind 19 returns true when the bytes do not match
     * its pattern, and every other kind returns true when they match either of two patterns.
     */
    public boolean matchesMagic(int baseLen, int b1, int b2, int b3, int b4) {
        switch (kind) {
        case 18: return false;
        // For kind 19 the result is inverted: it is true as soon as any compared value differs.
        case 19: return baseLen == 2 ? b1 != 80 || b2 != 73 || b3 != 67 : b1 != 65 || b2 != 80 || b3 != 73 || b4 != 67;
        default: return b1 == 67 && b2 == 79 && b3 == 77 && (b4 == 77 || baseLen == 2)
                || b1 == 77 && b2 == 76 && b3 == 76 && (b4 == 84 || baseLen == 2);
    }
}

/**
 * Releases whatever resource fits the kind: kind 0 a binding, kind 7 the b field of an h0_2, and
 * any other kind shuts down an ExecutorService, so passing the wrong type throws
 * ClassCastException.
 */
@Override
    public void close(Object target) {
        switch (kind) {
        case 0: ((IncludeSeekBinding) target).release(); return;
        case 7: ((h0_2) target).b.release(); return;
        default: ((ExecutorService) target).shutdown(); return;
    }
}

/**
 * Casts the input to the type its kind expects and returns the mapped value; a mismatched input
 * throws ClassCastException.
 */
@Override
    public Object apply(Object input) {
        switch (kind) {
        // e.a() runs before S is read; q.b is then handed to f4.s_2.B together with a kind 8
        // adapter, whose apply reads field c from a Z_2.
        case 2: { C0.r_2 e = (C0.r_2) input; e.a(); w0_2 q = e.S; return L_2.k(f4.s_2.B(q.b, new DispatchAdapter(8))); }
        case 3: return L_2.q(((N0.j_2) input).i);
        // Yields only the simple class name of the object returned by c(), not a qualified name.
        case 5: return ((V0.q_2) input).c().getClass().getSimpleName();
        case 6: { w0_2 q = ((M0.F_2) input).q(); return L_2.k(f4.s_2.B(q.b, new DispatchAdapter(8))); }
        case 8: return ((Z_2) input).c;
        case 9: return ((s1.a_2) input).b;
        case 10: return ((s1.a_2) input).c;
        // The string is quoted when i4.a_2.g.e rejects it or it is empty; otherwise it is returned
        // unchanged.
        case 16: { String s = (String) input;
            if (!i4.a_2.g.e(s) || s.isEmpty()) {
                // Sized for the text plus room for quotes and a few escapes; the builder still
                // grows if more are needed.
                StringBuilder sb = new StringBuilder(s.length() + 16);
                sb.append('\"');
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // Carriage return, backslash and double quote get a preceding backslash, so
                    // a"b becomes "a\"b" with the surrounding quotes.
                    if (c == '\r' || c == '\\' || c == '\"') sb.append('\\');
                    sb.append(c);
                }
                sb.append('\"');
                s = sb.toString();
            }
            return s;
        }
        // Turns a collection into an F0_2: a V_2 is returned as is, a u0_2 has its element counts
        // copied, and anything else is added element by element.
        case 17: {
            Iterable deps = (Collection) input;
            int capacityHint = V_2.n;
            if (deps instanceof V_2) {
                V_2 map = (V_2) deps;
                map.getClass();
                return map;
            }
            boolean isMultiset = deps instanceof u0_2;
            // 11 is only the starting capacity when the size is unknown; a u0_2 supplies its own
            // size instead.
            int size = 11;
            if (isMultiset) size = ((U_2) ((F0_2) (u0_2) deps).h()).size();
            T_2 builder = new T_2();
            builder.b = false;
            x0_2 counts = new x0_2();
            counts.d(size);
            builder.a = counts;
            if (isMultiset) {
                u0_2 multiset = (u0_2) deps;
                x0_2 source = multiset instanceof F0_2 ? ((F0_2) multiset).o : null;
                if (source != null) {
                    x0_2 target = builder.a;
                    target.a(Math.max(target.c, source.c));
                    // Walks indices 0 to c-1: the i++ at the end advances, and the update turns i
                    // into -1 once it reaches c, so c = 3 visits 0, 1, 2 while c = 0 starts at -1
                    // and skips the loop.
                    for (int i = source.c == 0 ? -1 : 0; i >= 0; i = i < source.c ? i : -1) {
                        m0.j_2.l(i, source.c);
                        Object obj = source.a[i];
                        m0.j_2.l(i, source.c);
                        // Adds each stored element with its count from the parallel b array.
                        builder.c(source.b[i], obj);
                        i++;
                    }
                } else {
                    // Without a backing x0_2 the counts come from the entries of other.i(), each
                    // giving its element and its count.
                    V_2 other = (V_2) multiset;
                    Set set = other.i();
                    x0_2 target = builder.a;
                    target.a(Math.max(target.c, set.size()));
                    Iterable<f4.w0_2> iterable = (Iterable<f4.w0_2>) other.i();
                    for (f4.w0_2 entry : iterable) {
                        Object element = entry.a;
                        builder.c(entry.a(), element);
                    }
                }
            } else {
                Iterator it = deps.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    builder.a(next);
                }
            }
            Objects.requireNonNull(builder.a);
            // An empty result returns the shared F0_2.r instead of a new instance.
            if (builder.a.c == 0) {
                return F0_2.r;
            }
            builder.b = true;
            return new F0_2(builder.a);
        }
        // Formats a pair as its two fields joined by a colon and a space, e.g. "key: value".
        case 20: { l0.q_2 entry = (l0.q_2) input; return entry.a + ": " + entry.b; }
        case 21: return ((n0.b_2) input).r;
        // Rebuilds an n0.b_2 from a Bundle laid out as case 26 writes it; any absent key falls
        // back to a default.
        case 25: { Bundle bundle = (Bundle) input;
            CharSequence charSequence = bundle.getCharSequence(n0.b_2.s);
            if (charSequence != null) {
                ArrayList arrayList = bundle.getParcelableArrayList(n0.b_2.t);
                if (arrayList != null) {
                    SpannableString spannableString = SpannableString.valueOf(charSequence);
                    charSequence = spannableString;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Bundle bundle2 = (Bundle) it.next();
                        // Each span entry holds start, end, flags, a type code and an extras
                        // bundle; codes 1, 2 and 4 need the extras, code 3 needs none, and any
                        // other code, including the missing-key default -1, adds no span.
                        int i = bundle2.getInt(n0.d_2.a);
                        int i2 = bundle2.getInt(n0.d_2.b);
                        int i3 = bundle2.getInt(n0.d_2.c);
                        int lastIndexOf = bundle2.getInt(n0.d_2.d, -1);
                        Bundle bundle3 = bundle2.getBundle(n0.d_2.e);
                        if (lastIndexOf == 1) {
                            bundle3.getClass();
                            spannableString.setSpan(new n0.g((String) Objects.requireNonNull(bundle3.getString(n0.g.c)), bundle3.getInt(n0.g.d)), i, i2, i3);
                        } else if (lastIndexOf == 2) {
                            bundle3.getClass();
                            spannableString.setSpan(new n0.h_2(bundle3.getInt(n0.h_2.d), bundle3.getInt(n0.h_2.e), bundle3.getInt(n0.h_2.f)), i, i2, i3);
                        } else if (lastIndexOf != 3) {
                            if (lastIndexOf == 4) {
                                bundle3.getClass();
                                spannableString.setSpan(new n0.i_2((String) Objects.requireNonNull(bundle3.getString(n0.i_2.b))), i, i2, i3);
                            }
                        } else {
                            spannableString.setSpan(new n0.e_2(), i, i2, i3);
                        }
                    }
                }
            } else {
                charSequence = null;
            }
            Layout.Alignment alignment = (Layout.Alignment)bundle.getSerializable(n0.b_2.u);
            Layout.Alignment alignment2 = (Layout.Alignment)bundle.getSerializable(n0.b_2.v);
            Bitmap bitmap = (Bitmap)bundle.getParcelable(n0.b_2.w);
            // A bitmap, stored directly or as encoded bytes, clears the text, so a rebuilt cue
            // never carries both an image and text.
            if (bitmap == null) {
                byte[] byteArray = bundle.getByteArray(n0.b_2.x);
                if (byteArray != null) {
                    bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
                    charSequence = null;
                } else {
                    bitmap = null;
                }
            } else {
                charSequence = null;
            }
            String s = n0.b_2.y;
            // -3.4028235E38f, the negated Float.MAX_VALUE, and Integer.MIN_VALUE are the defaults
            // for values that were not stored.
            float f = -3.4028235E38f;
            int i = Integer.MIN_VALUE;
            // The float and int of this pair are read only when both keys exist; if either is
            // absent both keep their defaults.
            if (bundle.containsKey(s)) {
                String s2 = n0.b_2.z;
                if (bundle.containsKey(s2)) {
                    f = bundle.getFloat(s);
                    i = bundle.getInt(s2);
                }
            }
            String s3 = n0.b_2.A;
            int i2 = bundle.containsKey(s3)
                    ? bundle.getInt(s3) : Integer.MIN_VALUE;
            String s4 = n0.b_2.B;
            float f2 = bundle.containsKey(s4)
                    ? bundle.getFloat(s4) : -3.4028235E38f;
            String s5 = n0.b_2.C;
            int i3 = bundle.containsKey(s5)
                    ? bundle.getInt(s5) : Integer.MIN_VALUE;
            float f4 = -3.4028235E38f;
            int textSizeType = Integer.MIN_VALUE;
            String s6 = n0.b_2.E;
            // Size and size type follow the same both-or-neither rule, with the float under E and
            // the int under D.
            if (bundle.containsKey(s6)) {
                String s7 = n0.b_2.D;
                if (bundle.containsKey(s7)) {
                    f4 = bundle.getFloat(s6);
                    textSizeType = bundle.getInt(s7);
                }
            }
            String s8 = n0.b_2.F;
            float f3 = -3.4028235E38f;
            if (bundle.containsKey(s8)) {
                f3 = bundle.getFloat(s8);
            }
            String s9 = n0.b_2.G;
            float f5 = -3.4028235E38f;
            if (bundle.containsKey(s9)) {
                f5 = bundle.getFloat(s9);
            }
            String s10 = n0.b_2.H;
            boolean bl = bundle.containsKey(s10);
            // Default color used when key H is absent; whether H exists also decides below if the
            // window flag can be true.
            int i4 = -16777216;
            if (bl) {
                i4 = bundle.getInt(s10);
            }
            String s11 = n0.b_2.I;
            // The window color only counts as set when a color was stored.
            boolean bl2 = bundle.getBoolean(s11, false) && bl;
            int i5 = Integer.MIN_VALUE;
            String s12 = n0.b_2.J;
            if (bundle.containsKey(s12)) {
                i5 = bundle.getInt(s12);
            }
            String s13 = n0.b_2.K;
            // Absent K and L default to zero rather than to the unset values used above.
            float f6 = 0.0f;
            if (bundle.containsKey(s13)) {
                f6 = bundle.getFloat(s13);
            }
            String s14 = n0.b_2.L;
            int i6 = 0;
            if (bundle.containsKey(s14)) {
                i6 = bundle.getInt(s14);
            }
            // Argument order must match the n0.b_2 constructor; the size type int comes before its
            // float here, unlike the float-then-int pair near the top.
            return new n0.b_2(charSequence, alignment, alignment2, bitmap, f, i, i2, f2, i3, textSizeType, f4, f3, f5, bl2, i4, i5, f6, i6);
        }
        // Writes every field of the cue into a Bundle under the keys that case 25 reads back.
        case 26: { n0.b_2 cue = (n0.b_2) input;
            Objects.requireNonNull(cue);
            Bundle bundle = new Bundle();
            CharSequence charSequence = cue.a;
            if (charSequence != null) {
                bundle.putCharSequence(n0.b_2.s, charSequence);
                // Only Spanned text keeps its spans; each of the four span classes gets the type
                // code case 25 expects, 1 to 4, and n0.d_2.a packs it with its extras.
                if (charSequence instanceof Spanned) {
                    Spanned spanned = (Spanned) charSequence;
                    String startKey = n0.d_2.a;
                    ArrayList arrayList = new ArrayList();
                    for (n0.g span : spanned.getSpans(0, spanned.length(), n0.g.class)) {
                        span.getClass();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString(n0.g.c, span.a);
                        bundle2.putInt(n0.g.d, span.b);
                        arrayList.add(n0.d_2.a(spanned, span, 1, bundle2));
                    }
                    for (n0.h_2 span : spanned.getSpans(0, spanned.length(), n0.h_2.class)) {
                        span.getClass();
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt(n0.h_2.d, span.a);
                        bundle3.putInt(n0.h_2.e, span.b);
                        bundle3.putInt(n0.h_2.f, span.c);
                        arrayList.add(n0.d_2.a(spanned, span, 2, bundle3));
                    }
                    for (n0.e_2 span : spanned.getSpans(0, spanned.length(), n0.e_2.class)) {
                        arrayList.add(n0.d_2.a(spanned, span, 3, null));
                    }
                    for (n0.i_2 span : spanned.getSpans(0, spanned.length(), n0.i_2.class)) {
                        span.getClass();
                        Bundle bundle4 = new Bundle();
                        bundle4.putString(n0.i_2.b, span.a);
                        arrayList.add(n0.d_2.a(spanned, span, 4, bundle4));
                    }
                    // The list is stored only when at least one span was found, so case 25 sees no
                    // list for text without these spans.
                    if (!arrayList.isEmpty()) {
                        bundle.putParcelableArrayList(n0.b_2.t, arrayList);
                    }
                }
            }
            bundle.putSerializable(n0.b_2.u, cue.b);
            bundle.putSerializable(n0.b_2.v, cue.c);
            // Every scalar field is written unconditionally, so a round trip through case 25
            // always finds both keys of each pair.
            bundle.putFloat(n0.b_2.y, cue.e);
            bundle.putInt(n0.b_2.z, cue.f);
            bundle.putInt(n0.b_2.A, cue.g);
            bundle.putFloat(n0.b_2.B, cue.h);
            bundle.putInt(n0.b_2.C, cue.i);
            bundle.putInt(n0.b_2.D, cue.n);
            bundle.putFloat(n0.b_2.E, cue.o);
            bundle.putFloat(n0.b_2.F, cue.j);
            bundle.putFloat(n0.b_2.G, cue.k);
            bundle.putBoolean(n0.b_2.I, cue.l);
            bundle.putInt(n0.b_2.H, cue.m);
            bundle.putInt(n0.b_2.J, cue.p);
            bundle.putFloat(n0.b_2.K, cue.q);
            bundle.putInt(n0.b_2.L, cue.r);
            // The bitmap is stored as PNG bytes; PNG is lossless, so quality 0 has no effect, and
            // case 25 decodes these bytes with BitmapFactory.
            Bitmap bitmap = cue.d;
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                boolean bl = bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                m0.j_2.r(bl);
                bundle.putByteArray(n0.b_2.x, byteArrayOutputStream.toByteArray());
            }
            return bundle;
        }
        case 27: { s1.a_2 timed = (s1.a_2) input;
            // The single value -9223372036854775807L is reported as 0; any other b passes through
            // unchanged.
            long l = timed.b;
            return l == -9223372036854775807L ? 0L : l;
        }
        // Every kind without its own case wraps an o0.D_2 in a new x0.q_2.
        default: { o0.D_2 source = (o0.D_2) input; return new x0.q_2(source); }
    }
}

/**
 * Does nothing for any kind; no state is held to free.
 */
@Override
    public void release() {}

    /**
     * Finds a constructor by reflection: for kind 12 the FLAC extractor's int constructor, but
     * only when FlacLibrary.isAvailable returns TRUE, otherwise null; for every other kind the
     * MIDI extractor's no-argument constructor. A missing class or method surfaces as the declared
     * reflective exceptions, so callers must handle those and a null result.
     */
    public Constructor extractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Constructor ctor = null;
        switch (kind) {
        case 12: if (Boolean.TRUE.equals(Class
                .forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)))
            ctor = Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(V0.q_2.class)
                    .getConstructor(int.class);
            break;
        default: ctor = Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(V0.q_2.class)
                .getConstructor();
    }
    return ctor;
}

/**
 * Ignores the kind: wraps a timeout error together with the values 2 and 1003 in a w0.m_2 and
 * passes it to the given Q_2's D method.
 */
@Override
    public void invoke(Object player) {
        G4.b_2 cause = new G4.b_2("Player release timed out.");
        Q_2 q = (Q_2) player;
        q.D(new w0.m_2(2, cause, 1003));
    }

/**
 * A running batch, with total above zero and completed below total, shows a toast tagged python; a
 * finished batch cancels it and shows a summary only when the app is not in the foreground. A null
 * update, a zero total, or completed reaching total before finished is set all cancel the toast.
 */
@Override
    public void onChanged(Object result) {
        PythonProgress r = (PythonProgress) result;
        if (r != null && r.total > 0 && (r.completed < r.total || r.finished)) {
            if (!r.finished) {
                String d = r.message;
                // A non-empty message is appended after a space, e.g. "Python 3/10 ✓2 ✗1 parsing".
                String tail = d.isEmpty() ? "" : " " + d;
                Toast.showTagged("python", "Python " + r.completed + "/" + r.total + " \u2713" + r.succeeded + " \u2717" + r.failed + tail);
            } else {
                Toast.cancel("python");
                if (!App.isForeground()) {
                    // The all-failed string is chosen when nothing succeeded and failures cover
                    // the total, e.g. 0 succeeded and 5 failed of 5; otherwise the other string
                    // gets the succeeded and failed counts, e.g. 3 and 2.
                    String msg = r.finished && r.total > 0 && r.succeeded <= 0 && r.failed >= r.total ? App.instance.getString(2131952304, Integer.valueOf(r.failed), Integer.valueOf(r.total)) : App.instance.getString(2131952302, Integer.valueOf(r.succeeded), Integer.valueOf(r.failed));
                    Toast.show("Python " + msg);
                }
            }
        } else {
            Toast.cancel("python");
        }
    }
}
