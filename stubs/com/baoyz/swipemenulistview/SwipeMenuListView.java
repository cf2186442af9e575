// Stand-in for the SwipeMenuListView library: a ListView whose row menu opens on long press.
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    /**
     * The library's callback also receives the SwipeMenu, and returning true keeps its menu open.
     * Here the return value is ignored and the dialog is already dismissed.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private SwipeMenuAdapter wrapper;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        wrapper = adapter == null ? null : new SwipeMenuAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private void init() {
        setOnItemLongClickListener((parent, view, position, id) -> {
            int row = position - getHeaderViewsCount();
            if (wrapper == null || row < 0 || row >= wrapper.getCount()) {
                return false;
            }
            showMenu(row);
            return true;
        });
    }

    private void showMenu(int position) {
        SwipeMenu menu = new SwipeMenu(getContext());
        if (creator != null) {
            creator.create(menu);
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Built anew on every long press, whereas the library builds one menu per row view and
        // reuses it.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(row).create();
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView view = new ImageView(getContext());
            view.setBackground(item.background);
            if (item.icon != 0) {
                view.setImageResource(item.icon);
            }
            int width = item.width > 0 ? item.width
                    : item.iconSize != null ? item.iconSize.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = item.iconSize != null ? item.iconSize.height : ViewGroup.LayoutParams.MATCH_PARENT;
            final int index = i;
            view.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(position, index);
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(width, height));
        }
        dialog.show();
    }
}
