/*
 * Shares a kind and two stored values across several callback interfaces. The longest path scores
 * every format of one video group. It finds the smallest format that still fills the viewport,
 * then marks each format that is no larger than it. Another path returns a copy of a limits map in
 * which the counter under one key has its count raised by one. The remaining paths forward stored
 * values to listeners or to a debugger activity, or put a response into a cache.
 */
package com.applovin.exoplayer2.a;

import android.app.Activity;
import android.graphics.Point;

import b8.o0_2;

import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.google.protobuf.w;

import fi.h_2;

import rb.t_2;

import v9.f_2;

public final class i0 implements com.applovin.exoplayer2.l.p_2.a_2, com.applovin.impl.sdk.utils.b_2.a_2, y9.p_2.a_2, f_2.g_2.a_2, ki.a_2, ki.c_2 {
    public final int c;
    public final Object d;
    public final Object e;

    public i0(int kind, Object first, Object second) {
        this.c = kind;
        this.d = first;
        this.e = second;
    }

    @Override
    public final rb.i0 a(int groupIndex, e9.n0_2 group, int[] supports) {
        f_2.c_2 parameters = (f_2.c_2) this.d;
        int[] groupSupports = (int[]) this.e;
        rb.h0_2<Integer> ordering = f_2.f;
        // The stored array holds per-group support flags indexed by group, while supports holds
        // per-format flags indexed like group.e.
        int groupSupport = groupSupports[groupIndex];
        int viewportWidth = parameters.k;
        int viewportHeight;
        int maxPixels;
        // The viewport caps sizes only when both width and height are set. Otherwise maxPixels
        // stays at Integer.MAX_VALUE and every format counts as within size.
        if (viewportWidth != Integer.MAX_VALUE && (viewportHeight = parameters.l) != Integer.MAX_VALUE) {
            maxPixels = Integer.MAX_VALUE;
            for (int index = 0; index < group.c_4; index++) {
                o0_2 format = group.e[index];
                int width = format.s;
                // Formats with zero or unknown sides play no part in finding the size cap.
                if (width > 0) {
                    int height = format.t;
                    if (height > 0) {
                        int boundWidth;
                        int boundHeight;
                        // Swap the viewport sides when the orientation may change and differs from the video's.
                        if (parameters.m && (width > height) != (viewportWidth > viewportHeight)) {
                            boundHeight = viewportWidth;
                            boundWidth = viewportHeight;
                        } else {
                            boundWidth = viewportWidth;
                            boundHeight = viewportHeight;
                        }
                        // Cross-multiplying compares aspect ratios without division. When
                        // width*boundHeight >= height*boundWidth, the video is at least as wide as
                        // the bounds, so it is fitted to the full bound width.
                        int scaledWidth = width * boundHeight;
                        int scaledHeight = height * boundWidth;
                        Point maxSize;
                        if (scaledWidth >= scaledHeight) {
                            int sdkVersion = y9.g0.a;
                            // The height is rounded up. For a 1920x1080 format in 1280x720 bounds,
                            // both products are 1382400, so the size is (1280, (1382400+1919)/1920
                            // = 720).
                            maxSize = new Point(boundWidth, (scaledHeight + width - 1) / width);
                        } else {
                            int sdkVersion = y9.g0.a;
                            maxSize = new Point((scaledWidth + height - 1) / height, boundHeight);
                        }
                        int formatWidth = format.s;
                        int pixelCount = formatWidth * height;
                        // A format qualifies when each side reaches 98% of the fitted size,
                        // truncated, and the smallest qualifying pixel count becomes the cap. In
                        // the example, 1280 >= 1254 and 720 >= 705, so 921600 is the cap.
                        if (formatWidth >= (int) (maxSize.x * 0.98F) && height >= (int) (maxSize.y * 0.98F) && pixelCount < maxPixels) {
                            maxPixels = pixelCount;
                        }
                    }
                }
            }
        } else {
            maxPixels = Integer.MAX_VALUE;
        }
        t_2.b_2 emptyList = t_2.d;
        t_2.a_2 builder = new t_2.a_2<>();
        for (int index = 0; index < group.c_4; index++) {
            o0_2 format = group.e[index];
            int width = format.s;
            int height;
            int pixelCount;
            // A side of -1 gives a pixel count of -1, and such a format counts as within size only
            // when no cap was found.
            if (width != -1 && (height = format.t) != -1) {
                pixelCount = width * height;
            } else {
                pixelCount = -1;
            }
            boolean withinSize = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
            builder.c(new f_2.h_2(groupIndex, group, index, parameters, supports[index], groupSupport, withinSize));
        }
        // Returns one entry per format, in group order.
        return builder.e();
    }

    @Override
    public final Object apply(Object input) {
        qd.l0_2 limits = (qd.l0_2) this.d;
        ud.n_2 limit = (ud.n_2) this.e;
        qd.k0_2 counter = (qd.k0_2) input;
        qd.l0_2 defaults = qd.n0_2.d;
        // Builds a changed copy of the counter: B is applied, then A stores the old F count plus
        // one, so a count of 4 becomes 5.
        w.a_2 counterBuilder = qd.k0_2.H(counter);
        counterBuilder.m();
        qd.k0_2.B((qd.k0_2) counterBuilder.d);
        long count = counter.F() + 1L;
        counterBuilder.m();
        qd.k0_2.A((qd.k0_2) counterBuilder.d, count);
        qd.k0_2 updatedCounter = (qd.k0_2) counterBuilder.k();
        // The stored limits are not modified directly; a copy receives the updated counter under
        // the limit's key.
        w.a_2 limitsBuilder = qd.l0_2.D(limits);
        String key = limit.b();
        // A null key throws a NullPointerException here, before the map is touched.
        key.getClass();
        limitsBuilder.m();
        qd.l0_2.A((qd.l0_2) limitsBuilder.d).put(key, updatedCounter);
        return (qd.l0_2) limitsBuilder.k();
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 2 and any unlisted kind share the default branch, which calls O and then G on the
        // listener, in that order.
        switch (this.c) {
            case 0:
                a_2.o((b_2.a_2) this.d, (Exception) this.e, (b_2) listener);
                return;
            case 1:
                a_2.d0((b_2.a_2) this.d, (com.applovin.exoplayer2.g.a_2) this.e, (b_2) listener);
                return;
            case 2:
            default:
                c8.b_2 analyticsListener = (c8.b_2) listener;
                analyticsListener.O();
                analyticsListener.G();
                return;
            case 3:
                ((c8.b_2) listener).Y();
                return;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        com.applovin.impl.mediation.debugger.ui.a.d_2.b((com.applovin.impl.mediation.debugger.b.a.a_2) this.d,
                (com.applovin.impl.sdk.o_2) this.e, (MaxDebuggerAdUnitDetailActivity) activity);
    }

    @Override
    public final void run() {
        qd.t_2 cache = (qd.t_2) this.d;
        le.b_2 response = (le.b_2) this.e;
        le.b_2 empty = qd.t_2.c;
        cache.getClass();
        // Replaces the cached value with one that wraps the given response.
        cache.b = h_2.c(response);
    }
}
