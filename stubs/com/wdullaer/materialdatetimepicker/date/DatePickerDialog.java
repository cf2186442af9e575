// Stand-in for the MaterialDateTimePicker DatePickerDialog: a framework DatePickerDialog in a DialogFragment.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    public enum Version { VERSION_1, VERSION_2 }

    // A flag the app turns off. Its use doesn't tell which of the picker's options it is, and the
    // framework's picker has none of them.
    public boolean a;
    private Version version;
    private OnDateSetListener callback;
    private int year;
    private int month;
    private int day;

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int month0, int day) {
        DatePickerDialog picker = new DatePickerDialog();
        picker.callback = callback;
        picker.year = year;
        picker.month = month0;
        picker.day = day;
        return picker;
    }

    /**
     * Stored but never read, so the framework picker appears either way; the library chooses its
     * layout by version.
     */
    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), (view, y, m, d) -> {
            if (callback != null) {
                callback.onDateSet(y, m, d);
            }
        }, year, month, day);
    }
}
