/*
 * Packs an integer kind and two untyped values into one object that serves several callback
 * interfaces, and each method casts the values to the types it needs. As a function, it builds a
 * reactive chain for a request, or returns a ready-made response when automatic data collection is
 * off. As a predicate, it compares a counter with a limit. As a display hook, it shows an in-app
 * message only when none is active. As a listener callback, it uses the kind to choose the call.
 */
package com.applovin.exoplayer2.a;

import android.app.Activity;

import com.applovin.exoplayer2.ac_2;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.protobuf.w;

import fi.h_2;

import gb.g1_2;

import java.util.Objects;

import extractors.s0_2;

import ri.s_2;

import ud.i_2;

public final class e_2 implements com.applovin.exoplayer2.l.p_2.a_2, y9.p_2.a_2, FirebaseInAppMessagingDisplay, ki.c_2, ki.d_2 {
    public final int c;
    public final Object d;
    public final Object e;

    public e_2(int kind, Object first, Object second) {
        this.c = kind;
        this.d = first;
        this.e = second;
    }

    @Override
    public final Object apply(Object input) {
        qd.z_2 manager = (qd.z_2) this.d;
        h_2 cachedResponse = (h_2) this.e;
        le.b_2 request = (le.b_2) input;
        // When this check fails, it returns a response at once, built with A set to 1, and no
        // service call is made.
        if (!manager.n.a()) {
            com.vungle.warren.utility.e_2.v("Automatic data collection is disabled, not attempting campaign fetch from service.");
            w.a_2 emptyBuilder = le.e_2.E();
            emptyBuilder.m();
            le.e_2.A((le.e_2) emptyBuilder.d, 1L);
            return h_2.c((le.e_2) emptyBuilder.k());
        }
        com.applovin.exoplayer2.g0 filter = new com.applovin.exoplayer2.g0(12);
        cachedResponse.getClass();
        // Starts from the cached response, filtered, then chained to a step that uses the manager
        // and the request. A response built the same way as in the disabled case is kept as the
        // alternative.
        ri.e_2 filtered = new ri.e_2<>(cachedResponse, filter);
        ri.n_2 fetched = new ri.n_2<>(filtered, new o_2(3, manager, request));
        w.a_2 fallbackBuilder = le.e_2.E();
        fallbackBuilder.m();
        le.e_2.A((le.e_2) fallbackBuilder.d, 1L);
        ri.m_2 fallback = h_2.c((le.e_2) fallbackBuilder.k());
        s_2 withFallback = new s_2<>(fetched, fallback);
        mi.a_2.c_2 noOp = mi.a_2.d;
        // Each of the following stages wraps the previous one with a callback from the manager,
        // its client or its store, and puts the no-op in the unused slot. The last wrap places its
        // callback in the other slot.
        ri.q_2 first = new ri.q_2<>(withFallback, new androidx.emoji2.text.n_2(), noOp);
        ri.q_2 second = new ri.q_2<>(first, new gc.a_2(manager, 1), noOp);
        qd.b_2 client = manager.j;
        // Fails fast with a NullPointerException when the client is missing, instead of failing
        // later inside the chain.
        Objects.requireNonNull(client);
        ri.q_2 third = new ri.q_2<>(second, new gd.m_2(client, 1), noOp);
        s0_2 store = manager.k;
        Objects.requireNonNull(store);
        ri.q_2 fourth = new ri.q_2<>(third, new e6.d_2(store, 1), noOp);
        return new ri.q_2<>(fourth, noOp, new qd.y_2(1)).e(ri.d_2.c);
    }

    @Override
    public final void displayMessage(i_2 message, gd.o_2 callbacks) {
        id.a_2 display = (id.a_2) this.d;
        Activity activity = (Activity) this.e;
        // Only one message is kept at a time: a second trigger while one is stored is logged and
        // dropped, not queued.
        if (display.l == null) {
            display.c.getClass();
            display.l = message;
            display.m = callbacks;
            display.c(activity);
        } else {
            g1_2.B("Active FIAM exists. Skipping trigger");
        }
    }

    @Override
    public final void invoke(Object listener) {
        // Kinds 0 and 1 forward the stored values to static methods. Kind 2 and every other kind
        // call the listener directly, and any kind other than 0, 1 or 2 takes the default branch.
        switch (this.c) {
            case 0:
                a_2.V((b_2.a_2) this.d, (ac_2) this.e, (b_2) listener);
                return;
            case 1:
                a_2.h0((b_2.a_2) this.d, (com.applovin.exoplayer2.h.m_2) this.e, (b_2) listener);
                return;
            case 2:
                ((c8.b_2) listener).c0();
                return;
            default:
                ((c8.b_2) listener).H();
                return;
        }
    }

    @Override
    public final boolean test(Object input) {
        qd.n0_2 limiter = (qd.n0_2) this.d;
        ud.n_2 limit = (ud.n_2) this.e;
        qd.k0_2 counter = (qd.k0_2) input;
        qd.l0_2 defaults = qd.n0_2.d;
        // True when the clock minus counter.E() exceeds limit.c(), or when counter.F() is below
        // limit.a(). For example, with clock 10000, E 4000 and c 5000, 6000 > 5000 gives true.
        // With clock 8000 the result depends only on F < a, so F 3 against a 3 gives false.
        return limiter.b.a() - counter.E() > limit.c() || counter.F() < limit.a();
    }
}
