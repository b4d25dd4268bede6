/*
 * A listener callback that holds a kind, a target and a flag. Kinds 0 and 1 pass the target and
 * flag with the listener to two different static methods. Any other kind ignores both and calls B
 * on the listener.
 */
package com.applovin.exoplayer2.a;

public final class l_2 implements com.applovin.exoplayer2.l.p_2.a_2, y9.p_2.a_2 {
    public final int c;
    public final Object d;
    public final boolean e;

    public l_2(int kind, Object target, boolean flag) {
        this.c = kind;
        this.d = target;
        this.e = flag;
    }

    @Override
    public final void invoke(Object listener) {
        int kind = this.c;
        boolean flag = this.e;
        switch (kind) {
            case 0:
                a_2.Y((b_2.a_2) this.d, flag, (b_2) listener);
                return;
            case 1:
                a_2.i((b_2.a_2) this.d, flag, (b_2) listener);
                return;
            default:
                ((c8.b_2) listener).B();
                return;
        }
    }
}
