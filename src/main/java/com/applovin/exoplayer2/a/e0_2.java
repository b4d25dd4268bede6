/*
 * Holds three untyped values whose meaning depends on which callback interface calls in. As a
 * completion callback, a null error starts a helper thread with a one-count latch, waits at most
 * two seconds for it, and then completes the task with the stored result; a non-null error fails
 * the task instead. As a listener callback, it forwards the three values and the listener to a
 * static method.
 */
package com.applovin.exoplayer2.a;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import n7.h_2;

public final class e0_2 implements com.applovin.exoplayer2.l.p_2.a_2, h_2 {
    /**
     * The types of these values are fixed only by the casts in each method, so the constructor's
     * argument order must match the callback the instance is used for.
     */
    public final Object c;
    public final Object d;
    public final Object e;

    public e0_2(Object first, Object second, Object third) {
        this.c = first;
        this.d = second;
        this.e = third;
    }

    @Override
    public final void a(Exception error) {
        sc.b_2 owner = (sc.b_2) this.c;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.d;
        mc.a0_2 result = (mc.a0_2) this.e;
        owner.getClass();
        if (error == null) {
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new f8.c_2(2, owner, latch)).start();
            ExecutorService executor = mc.l0_2.a;
            // Waits up to two seconds for the latch, keeping the interrupt flag for afterwards.
            boolean interrupted = false;
            try {
                long remainingNanos = TimeUnit.SECONDS.toNanos(2L);
                long deadline = System.nanoTime() + remainingNanos;
                while (true) {
                    try {
                        latch.await(remainingNanos, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException interruptedException) {
                        // Recomputes the time left from a fixed deadline, so repeated
                        // interruptions never stretch the total wait past two seconds; a negative
                        // remainder makes the next await return at once.
                        remainingNanos = deadline - System.nanoTime();
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            // Runs whether or not the latch reached zero, so a timeout still produces the result;
            // trySetResult leaves an already completed task unchanged.
            taskCompletionSource.trySetResult(result);
            return;
        }
        taskCompletionSource.trySetException(error);
    }

    @Override
    public final void invoke(Object listener) {
        a_2.J((b_2.a_2) this.c, (com.applovin.exoplayer2.h.j_2) this.d, (com.applovin.exoplayer2.h.m_2) this.e, (b_2) listener);
    }
}
