/*
 * Shows a dialog with month and year number pickers, filled from the public _year and _monthOfYear
 * fields, and reports the choice through a DatePickerDialog.OnDateSetListener when OK is pressed.
 * The fields and the listener must be set before the dialog is created. disableMonth hides the
 * month picker, but the callback still carries its value.
 */
package com.solrerix.utility;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.solrerix.airboat.R;

import java.util.Calendar;

public class MonthYearPickerDialog extends DialogFragment {
    private static final int MAX_YEAR = 2099;
    private DatePickerDialog.OnDateSetListener listener;
    public int _year = 0;
    public int _monthOfYear = 0;
    public int _dayOfMonth = 0;
    private boolean _disableMonth = false;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void disableMonth() {
        _disableMonth = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Calendar.getInstance();
        View dialog = inflater.inflate(R.layout.date_picker_dialog, null);
        final NumberPicker pickerMonth = (NumberPicker) dialog.findViewById(R.id.picker_month);
        final NumberPicker pickerYear = (NumberPicker) dialog.findViewById(R.id.picker_year);

        // The month picker shows 1-12; the listener receives a 0-based month
        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        // For example, _monthOfYear 0 shows as 1.
        pickerMonth.setValue(_monthOfYear + 1);

        // The maximum is set before the value, so years up to 2099 can be shown.
        pickerYear.setMaxValue(MAX_YEAR);
        pickerYear.setValue(_year);

        builder.setView(dialog)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Converts back to a 0-based month (picker value 12 becomes 11). The
                        // DatePicker argument is null and the day is 0, so listeners must not rely
                        // on either, and a listener must have been set or this call throws.
                        listener.onDateSet(null, pickerYear.getValue(), pickerMonth.getValue() - 1, 0);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MonthYearPickerDialog.this.getDialog().cancel();
                    }
                });

        // Only the visibility changes; the month picker keeps its value, and that value is still
        // sent on OK.
        if (_disableMonth) {
            pickerMonth.setVisibility(View.GONE);
        }
        return builder.create();
    }
}
