/*
 * Captures a service, a notification id and a Notification at construction; run passes the id and
 * notification to notify on the service's g field, so running it twice repeats the same call.
 */
package app.foreground;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotifyForegroundRunnable
        implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public NotifyForegroundRunnable(SystemForegroundService service,
                                    int notificationId,
                                    Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public final void run() {
        service.g.notify(notificationId,
                notification);
    }
}
