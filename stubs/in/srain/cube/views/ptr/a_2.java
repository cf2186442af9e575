// Stand-in for the cube-views pull-to-refresh default handler helper: only the member the app calls.
package in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

public final class a_2 {
    private a_2() {
    }

    public static boolean b(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0
                            && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !view.canScrollVertically(-1);
    }
}
