/*
 * Holds three untyped values for one of two callbacks. As a listener callback, it casts them to
 * player types and forwards them with the listener to a static method. When an activity is
 * created, it casts them to debugger types and passes them with the activity to another static
 * method. Which set of casts succeeds depends on what the instance was built with.
 */
package com.applovin.exoplayer2.a;

import android.app.Activity;

import com.applovin.exoplayer2.h.ad_2;
import com.applovin.exoplayer2.j.h_2;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;

public final class m0_2 implements com.applovin.exoplayer2.l.p_2.a_2, com.applovin.impl.sdk.utils.b_2.a_2 {
    public final Object c;
    public final Object d;
    public final Object e;

    public m0_2(Object first, Object second, Object third) {
        this.c = first;
        this.d = second;
        this.e = third;
    }

    @Override
    public final void invoke(Object listener) {
        a_2.N((b_2.a_2) this.c, (ad_2) this.d, (h_2) this.e, (b_2) listener);
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        com.applovin.impl.mediation.debugger.ui.a.c_2.c((com.applovin.impl.mediation.debugger.b.a.a_2) this.c,
                (com.applovin.impl.mediation.debugger.ui.d.a_2) this.d, (com.applovin.impl.sdk.o_2) this.e,
                (MaxDebuggerAdUnitDetailActivity) activity);
    }
}
