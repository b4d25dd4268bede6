/*
 * Implements many single-method callback interfaces in one class, each override casting target to
 * the type it needs and handing on its argument. Only accept, apply and invoke read kind to choose
 * between two branches; the other overrides ignore it. No state changes between calls, since
 * target and kind are fixed at construction. A kind that does not match how target was built fails
 * with a ClassCastException on the first cast.
 */
package app.callbacks

import android.os.Bundle
import android.text.TextUtils
import b8.i1
import be.f0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CountDownLatch

/**
 * One implementation shared by several single-method callbacks. [target] is the captured value;
 * [kind] selects the behaviour where one method serves more than one callback.
 */
class ForwardingListener(
    val target: Any?,
    val kind: Int
) : ki.b_2<Any?>, androidx.lifecycle.r_2<Any?>, com.google.android.material.tabs.e_2.b_2,
    com.applovin.exoplayer2.l.p_2.a_2<Any?>, y7.b_2.a_2<Any?>, y9.p_2.a_2<Any?>, kc.a_2,
    Continuation<Any?, Any?>, ki.c_2<Any?, Any?>, ki.d_2<Any?>, OnSuccessListener<Any?>,
    SuccessContinuation<Any?, Any?> {

    override fun a(bundle: Bundle?) {
        (target as ic.a_2).b.a(bundle)
    }

    override fun accept(o: Any?) {
        // kind 0 hands a message to owner.d; any other kind rebuilds the contextual trigger set.
        when (kind) {
            0 -> {
                val owner = target as gd.n_2
                val message = o as ud.p_2
                val display = owner.d
                // When owner.d is null the message is dropped without any output.
                if (display != null) {
                    val content = message.a
                    val eventName = message.b
                    val source = owner.a
                    display.displayMessage(
                        content,
                        qd.n_2(
                            source.a,
                            source.b,
                            source.c,
                            source.d,
                            source.e,
                            source.f,
                            source.g,
                            content,
                            eventName
                        )
                    )
                }
            }

            else -> {
                val manager = target as qd.b_2
                val response = o as le.e_2
                // A HashSet keeps each event name once, so two campaigns sharing one trigger add a
                // single entry.
                val triggers = HashSet<String>()
                for (campaign in response.D()) {
                    for (trigger in campaign.G()) {
                        // TextUtils.isEmpty is true for both null and empty strings, so neither is
                        // added.
                        if (!TextUtils.isEmpty(trigger.A().B())) {
                            triggers.add(trigger.A().B())
                        }
                    }
                }
                // This only logs a warning, and the set passed on below keeps every entry, so 60
                // names stay 60.
                if (triggers.size > 50) {
                    com.vungle.warren.utility.e_2.v("Too many contextual triggers defined - limiting to 50")
                }
                com.vungle.warren.utility.e_2.u(
                    "Updating contextual triggers for the following analytics events: $triggers"
                )
                manager.c.a(triggers)
            }
        }
    }

    override fun apply(o: Any?): Any? {
        // kind 8 fails the completion source and returns ri.d_2.c, while any other kind ignores o
        // and returns target.
        return when (kind) {
            8 -> {
                val source = target as TaskCompletionSource<*>
                val error = o as Throwable
                // setException only accepts an Exception, so other Throwables such as Errors are
                // wrapped in a RuntimeException first.
                if (error is Exception) {
                    source.setException(error)
                } else {
                    source.setException(RuntimeException(error))
                }
                ri.d_2.c
            }

            else -> target as ke.b_2
        }
    }

    override fun b(o: Any?) {
        (target as (Any?) -> Any?).invoke(o)
    }

    /**
     * position indexes the array directly, so a tab count larger than tabTitles throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun d(tab: TabLayout.g_2, position: Int) {
        val tabTitles = target as Array<String>
        tab.a(tabTitles[position])
    }

    override fun execute(): Any? {
        return (target as x7.d_2).E()
    }

    override fun invoke(o: Any?) {
        when (kind) {
            2 -> com.applovin.exoplayer2.a.a_2.p(
                target as com.applovin.exoplayer2.a.b_2.a_2,
                o as com.applovin.exoplayer2.a.b_2
            )

            else -> {
                val value = target as b8.n_2
                (o as i1.c_2).E(value)
            }
        }
    }

    override fun onSuccess(o: Any?) {
        val messaging = target as FirebaseMessaging
        val subscriber = o as f0_2
        // Nothing is scheduled unless messaging.e() is true and subscriber.h.a() returns non-null.
        if (messaging.e() && subscriber.h.a() != null) {
            // g is read while holding subscriber's monitor, and h(0L) runs after the lock is
            // released, only when g was false.
            val scheduled = synchronized(subscriber) {
                subscriber.g
            }
            if (!scheduled) {
                subscriber.h(0L)
            }
        }
    }

    override fun test(o: Any?): Boolean {
        val event = target as String
        val campaign = o as ke.b_2
        // "ON_FOREGROUND" matches any campaign whose D() is true, before its triggers are checked.
        if (event == "ON_FOREGROUND" && campaign.D()) {
            return true
        }
        for (trigger in campaign.G()) {
            // A trigger matches when either its B() text or A().B() equals the event, and the
            // first match returns true.
            if (trigger.B().toString() != event && trigger.A().B() != event) {
                continue
            }
            com.vungle.warren.utility.e_2.u(String.format("The event %s is contained in the list of triggers", event))
            return true
        }
        return false
    }

    /**
     * Counts down whether the task succeeded or failed, so a thread waiting on the latch is always
     * released.
     */
    override fun then(task: Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        return null
    }

    /**
     * whenAllComplete finishes once both tasks end, even if one fails, and the x7.j_2 continuation
     * then runs on source.c.
     */
    override fun then(result: Any?): Task<Any?> {
        val source = target as ee.a_2
        val firstTask = source.d.b()
        val secondTask = source.e.b()
        val allTask = Tasks.whenAllComplete(firstTask, secondTask)
        val continuation = x7.j_2(source, firstTask, secondTask)
        @Suppress("UNCHECKED_CAST")
        return allTask.continueWithTask(source.c, continuation) as Task<Any?>
    }
}
