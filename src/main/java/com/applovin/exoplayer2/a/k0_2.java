/*
 * A listener callback that holds one target. Kind 0 forwards it with the listener to q, and any
 * other kind forwards it to P; the constructor takes the target before the kind.
 */
package com.applovin.exoplayer2.a;

public final class k0_2 implements com.applovin.exoplayer2.l.p_2.a_2 {
    public final int c;
    public final b_2.a_2 d;

    public k0_2(b_2.a_2 target, int kind) {
        this.c = kind;
        this.d = target;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.c) {
            case 0:
                a_2.q(this.d, (b_2) listener);
                return;
            default:
                a_2.P(this.d, (b_2) listener);
                return;
        }
    }
}
