/*
 * A listener callback that stores a target and an index. Kind 0 passes them with the listener to
 * X, and any other kind passes them to Z; the constructor takes the kind last.
 */
package com.applovin.exoplayer2.a;

public final class g0 implements com.applovin.exoplayer2.l.p_2.a_2 {
    public final int c;
    public final b_2.a_2 d;
    public final int e;

    public g0(b_2.a_2 target, int index, int kind) {
        this.c = kind;
        this.d = target;
        this.e = index;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.c) {
            case 0:
                a_2.X(this.d, this.e, (b_2) listener);
                return;
            default:
                a_2.Z(this.d, this.e, (b_2) listener);
                return;
        }
    }
}
