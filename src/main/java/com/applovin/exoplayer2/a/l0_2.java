/*
 * A listener callback that carries a target, an index and a time. The two constructors differ in
 * argument order and set the kind themselves. Taking the target first sets kind 0, which forwards
 * all three values with the listener. Taking the index first sets kind 1, which ignores them and
 * only calls a0 on the listener.
 */
package com.applovin.exoplayer2.a;

public final class l0_2 implements com.applovin.exoplayer2.l.p_2.a_2, y9.p_2.a_2 {
    public final int c;
    public final Object f;
    public final int d;
    public final long e;

    public l0_2(int index, long time, c8.b_2.a_2 target) {
        this.c = 1;
        this.f = target;
        this.d = index;
        this.e = time;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.c) {
            case 0:
                b_2.a_2 target = (b_2.a_2) this.f;
                b_2 analyticsListener = (b_2) listener;
                a_2.C(target, this.d, this.e, analyticsListener);
                return;
            default:
                ((c8.b_2) listener).a0();
                return;
        }
    }

    public l0_2(b_2.a_2 target, int index, long time) {
        this.c = 0;
        this.f = target;
        this.e = time;
        this.d = index;
    }
}
