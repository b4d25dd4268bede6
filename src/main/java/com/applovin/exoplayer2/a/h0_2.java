/*
 * A kind and one stored value that together implement many single-method interfaces. Each method
 * casts the value to the type it expects, so the value must match the interface the instance is
 * used through. Paths include recording events under a lock, scoring codecs, forwarding rewards
 * and output buffers, and testing a campaign's time window.
 */
package com.applovin.exoplayer2.a;

import b8.i1;
import b8.o0_2;

import com.applovin.exoplayer2.c.i_2;
import com.applovin.exoplayer2.i.k;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;
import java.util.regex.Pattern;

import y9.g_2;

public final class h0_2 implements com.applovin.exoplayer2.l.p_2.a_2, i_2.a_2, y7.b_2.a_2, y9.p_2.a_2, g_2, t8.r_2.f_2, lc.b_2, ki.d_2, OnUserEarnedRewardListener {
    public final int c;
    public final Object d;

    public h0_2(Object target, int kind) {
        this.c = kind;
        this.d = target;
    }

    @Override
    public final void a(lc.a_2 event) {
        ic.a_2 provider = (ic.a_2) this.d;
        // Holding the provider's lock makes the type check, the optional recording in provider.d
        // and the delegation one step against concurrent callers.
        synchronized (provider) {
            if (provider.c instanceof lc.c_2) {
                provider.d.add(event);
            }
            provider.c.a(event);
        }
    }

    @Override
    public final void accept(Object listener) {
        Exception exception = (Exception) this.d;
        ((f8.j_2.a_2) listener).e(exception);
    }

    @Override
    public final Object execute() {
        return ((x7.c_2) this.d).c();
    }

    @Override
    public final int getScore(Object candidate) {
        o0_2 format = (o0_2) this.d;
        t8.n_2 codec = (t8.n_2) candidate;
        Pattern pattern = t8.r_2.a;
        // Scores 1 when the codec accepts the format, 0 when it does not, and -1 when the check
        // throws, so failing codecs rank below unsupported ones.
        try {
            return codec.c(format) ? 1 : 0;
        } catch (t8.r_2.b_2 exception) {
            return -1;
        }
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 goes to a static method, and kind 3 hands the stored list to the listener. Every
        // other kind, including 1 and 2, takes the default call.
        switch (this.c) {
            case 0:
                a_2.h((b_2.a_2) this.d, (b_2) listener);
                return;
            case 3:
                ((i1.c_2) listener).onCues(((List) this.d));
                return;
            default:
                ((c8.b_2) listener).D0();
                return;
        }
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        com.zenvovel.ads.rewarded.modules.a_2.a((com.zenvovel.ads.rewarded.modules.a_2) this.d, rewardItem);
    }

    @Override
    public final void releaseOutputBuffer(i_2 buffer) {
        ((com.applovin.exoplayer2.i.d_2) this.d).a((k) buffer);
    }

    @Override
    public final boolean test(Object input) {
        qd.z_2 manager = (qd.z_2) this.d;
        ke.b_2 campaign = (ke.b_2) input;
        // When manager.k.b is set, every campaign passes. Otherwise only types 1 and 2 are
        // checked, and any other type is rejected.
        if (!manager.k.b) {
            long start;
            long end;
            if (a0.i_2.b(campaign.E(), 1)) {
                start = campaign.H().D();
                end = campaign.H().A();
            } else if (a0.i_2.b(campaign.E(), 2)) {
                start = campaign.C().D();
                end = campaign.C().A();
            } else {
                return false;
            }
            long now = manager.d.a();
            // Both bounds are exclusive: with start 100 and end 200, now values of 100 or 200 fail
            // and 150 passes.
            return now > start && now < end;
        }
        return true;
    }
}
