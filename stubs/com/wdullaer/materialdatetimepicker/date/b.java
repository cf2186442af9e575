// Stand-in for the MaterialDateTimePicker DatePickerDialog: a framework DatePickerDialog in a DialogFragment.
package com.wdullaer.materialdatetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.os.Bundle;

public class b extends DialogFragment {
    public interface b_2 {
        void a(int year, int monthOfYear, int dayOfMonth);
    }

    public enum c { VERSION_1, VERSION_2 }

    public boolean a;
    public c b_3;
    private b_2 callback;
    private int year;
    private int month;
    private int day;

    public static b a(b_2 callback, int year, int month0, int day) {
        b picker = new b();
        picker.callback = callback;
        picker.year = year;
        picker.month = month0;
        picker.day = day;
        return picker;
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), (view, y, m, d) -> {
            if (callback != null) {
                callback.a(y, m, d);
            }
        }, year, month, day);
    }
}
