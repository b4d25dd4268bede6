/*
 * Looks up a record for workSpecId through processor.d.f.c and stops if none exists or its b()
 * returns false.
 */
package app.foreground;

import androidx.work.impl.foreground.a_2;

import com.google.gson.internal.j_2;

import w2.s_2;

public final class StartForegroundRunnable
        implements Runnable {
    public final a_2 processor;
    public final String workSpecId;

    public StartForegroundRunnable(a_2 processor,
                                   String workSpecId) {
        this.processor = processor;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void run() {
        s_2 workSpec = processor.d.f.c(workSpecId);
        if (workSpec == null || !workSpec.b()) {
            return;
        }
        a_2 dispatcher;
        Object object = processor.f;
        // While the monitor of processor.f is held, the record goes into map i under the key
        // j_2.E(record), is added to j, and j is passed to k.d, so any thread that also locks f
        // sees these three steps together.
        synchronized (object) {
            dispatcher = processor;
            dispatcher.i.put(j_2.E(workSpec), workSpec);
            dispatcher.j.add(workSpec);
            dispatcher.k.d(dispatcher.j);
        }
    }
}
