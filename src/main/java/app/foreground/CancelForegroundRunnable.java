/*
 * Wraps one call as a Runnable: run calls cancel on the service's g field with the notification id
 * fixed at construction, so the call can be posted to run later.
 */
package app.foreground;

import androidx.work.impl.foreground.SystemForegroundService;

public final class CancelForegroundRunnable
        implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;

    public CancelForegroundRunnable(SystemForegroundService service,
                                    int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        service.g.cancel(notificationId);
    }
}
