/*
 * Lets outside code see every touch event that reaches this layout before its children do, and
 * lets it make the layout report that event as handled.
 */
package com.torritor.android.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ListenerFrameLayout extends FrameLayout {
    private EventListener listener;

    public interface EventListener {
        public boolean onTouchEvent(MotionEvent event);
    }

    public ListenerFrameLayout(Context context) {
        super(context);
    }

    public ListenerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d("ListenerFrameLayout", "dispatchTouchEvent " + event.getAction());
        boolean cancel = false;
        // The listener runs first, so it sees the event even when a child will consume it; with no
        // listener, cancel stays false and the layout behaves like a plain FrameLayout.
        if(listener != null) cancel = listener.onTouchEvent(event);
        Log.d("ListenerFrameLayout", " cancel " + cancel);
        // Children always get the event whatever the listener returned; a true from either side
        // marks the event consumed.
        return super.dispatchTouchEvent(event) || cancel;
    }
}
