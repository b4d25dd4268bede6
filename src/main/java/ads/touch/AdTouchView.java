/*
 * Turns raw touches on an ad image into named touch messages for the owning AdContainer's module.
 * onTouchEvent reads the session from AdSessionProvider, builds one payload holding view and
 * container coordinates, then sends a began, moved, ended or cancelled AdMessage by action type.
 * Releases can also set the session's activeAd from the registry, keyed by this view's
 * adSessionId. isSameView matches an incoming message to a view by view id, container id and the
 * container's session id.
 */
package ads.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import core.AdSessionProvider;

public final class AdTouchView extends ImageView {

    public final int viewId;
    public final AdContainer adContainer;
    public final AdMessage adContext;
    /**
     * Bounds for the release check in onTouchEvent, in view-local pixels; they stay 0 until
     * assigned elsewhere, which makes every release count as cancelled.
     */
    public int width;
    public int height;
    public boolean hidden;
    public boolean interactive;
    /**
     * Offset of this view inside its container, added to view-local coordinates to give the
     * container_x and container_y values.
     */
    public int containerX;
    public int containerY;
    public String adSessionId;
    public boolean pending;
    public String label;

    public AdTouchView(final Context context, final AdMessage adContext, final int viewId, final AdContainer adContainer) {
        super(context);
        this.viewId = viewId;
        this.adContext = adContext;
        this.adContainer = adContainer;
    }

    /**
     * All three fields must match: the message's id against viewId, container_id against the
     * container's containerId, and ad_session_id against the container's adSessionId, not this
     * view's own adSessionId field.
     */
    public static boolean isSameView(AdTouchView adTouchView, AdMessage adMessage) {
        final JsonMap internal = adMessage.data;
        if (internal.getInt("id") != adTouchView.viewId)
            return false;
        if (internal.getInt("container_id") != adTouchView.adContainer.containerId)
            return false;
        return internal.getString("ad_session_id").equals(adTouchView.adContainer.adSessionId);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final AdSession adSession = AdSessionProvider.getSession();
        final AdSessionRegistry adSessionRegistry = adSession.getSessionRegistry();
        // Keeps only the low byte, so the pointer-index bits of multi-touch actions don't hide the
        // action type.
        final int action = motionEvent.getAction() & 255;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // Other actions, such as hover or outside touches, send nothing and return false so
            // the event is not consumed.
            default:
                return false;
        }
        // getX/getY without an index give the first pointer, so moves report only that pointer's
        // position.
        final int x = (int) motionEvent.getX();
        final int y = (int) motionEvent.getY();
        final JsonMap internal = new JsonMap();
        androidx.room.d_2.l(this.viewId, internal, "view_id");
        androidx.room.d_2.h(internal, "ad_session_id", this.adSessionId);
        androidx.room.d_2.l(this.containerX + x, internal, "container_x");
        androidx.room.d_2.l(this.containerY + y, internal, "container_y");
        androidx.room.d_2.l(x, internal, "view_x");
        androidx.room.d_2.l(y, internal, "view_y");
        androidx.room.d_2.l(this.adContainer.getId(), internal, "id");
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_began").send();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Pointer index is encoded in the second byte of the action
                final int pointerIndex = (motionEvent.getAction() & 0xff00) >> 8;
                // Overwrites the defaults with the pointer that went down; for action 0x0105 the
                // index is 1.
                androidx.room.d_2.l((int) motionEvent.getX(pointerIndex) + this.containerX, internal, "container_x");
                androidx.room.d_2.l((int) motionEvent.getY(pointerIndex) + this.containerY, internal, "container_y");
                androidx.room.d_2.l((int) motionEvent.getX(pointerIndex), internal, "view_x");
                androidx.room.d_2.l((int) motionEvent.getY(pointerIndex), internal, "view_y");
                new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_began").send();
                break;
            }
            case MotionEvent.ACTION_UP:
                // The active ad is set before the message goes out, unless the container
                // suppresses session updates.
                if (!this.adContainer.suppressSessionUpdate)
                    adSession.activeAd = adSessionRegistry.adsBySessionId.get(this.adSessionId);
                // Bounds are strict on both sides: with width 100, x=50 sends ended, while x=0 or
                // x=100 sends cancelled.
                if ((x > 0) && (x < width) && (y > 0) && (y < height)) {
                    new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_ended").send();
                } else {
                    new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_cancelled").send();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Pointer index is encoded in the second byte of the action
                final int pointerIndex = (motionEvent.getAction() & 0xff00) >> 8;
                final int pointerX = (int) motionEvent.getX(pointerIndex);
                final int pointerY = (int) motionEvent.getY(pointerIndex);
                androidx.room.d_2.l((int) motionEvent.getX(pointerIndex) + this.containerX, internal, "container_x");
                androidx.room.d_2.l((int) motionEvent.getY(pointerIndex) + this.containerY, internal, "container_y");
                androidx.room.d_2.l((int) motionEvent.getX(pointerIndex), internal, "view_x");
                androidx.room.d_2.l((int) motionEvent.getY(pointerIndex), internal, "view_y");
                // Same active-ad update and bounds rule as a full release, but tested with the
                // lifted pointer's coordinates.
                if (!this.adContainer.suppressSessionUpdate)
                    adSession.activeAd = adSessionRegistry.adsBySessionId.get(this.adSessionId);
                if ((pointerX > 0) && (pointerX < width) && (pointerY > 0) && (pointerY < height)) {
                    new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_ended").send();
                } else {
                    new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_cancelled").send();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_moved").send();
                break;
            case MotionEvent.ACTION_CANCEL:
                new AdMessage(this.adContainer.moduleId, internal, "AdContainer.on_touch_cancelled").send();
                break;
        }
        // Returning true for handled actions consumes the event, so later events of the same
        // gesture keep coming here.
        return true;
    }

}
