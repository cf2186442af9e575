// Stand-in for the cube-views PtrFrameLayout: pull down past 60 dp to refresh.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler handler;
    private TextView header;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    /**
     * Hides the header at once. The library can hold the refresh for a minimum loading time and
     * scrolls the header back.
     */
    public final void refreshComplete() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    // Shows the refreshing state. The real one also calls onRefreshBegin; here the caller loads.
    public void autoRefresh() {
        refreshing = true;
        if (header == null) {
            header = new TextView(getContext());
            header.setText("Refreshing\u2026");
            header.setGravity(Gravity.CENTER);
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        header.setVisibility(VISIBLE);
    }

    /**
     * Uses a fixed 60 dp of finger travel. The library compares the pull with its header height,
     * slowed by a resistance, and moves the content with the finger.
     */
    private boolean pastThreshold(MotionEvent ev) {
        return ev.getY() - downY > 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && !refreshing
                && handler != null && getChildCount() > 0 && pastThreshold(ev)
                && handler.checkCanDoRefresh(this, getChildAt(0), header)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (pulling && !refreshing && pastThreshold(ev)) {
                    autoRefresh();
                    handler.onRefreshBegin(this);
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                onInterceptTouchEvent(ev);
        }
        return true;
    }

    // A scrolling child (e.g. a ListView) asks not to be intercepted: pass that up, but keep watching for the pull.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
