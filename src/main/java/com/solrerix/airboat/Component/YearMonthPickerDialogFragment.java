package com.solrerix.airboat.Component;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that shows only year and month by hiding the platform's day spinner.
 */
public class YearMonthPickerDialogFragment extends DialogFragment {

    private int year;
    private int month;
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * The month is handed to DatePickerDialog unchanged, so it follows its zero-based months. The
     * day is always 1.
     */
    public YearMonthPickerDialogFragment(int year, int month, DatePickerDialog.OnDateSetListener onDateSetListener){
        this.year = year;
        this.month = month;
        this.onDateSetListener = onDateSetListener;
        // Kept, with the listener, when the screen is rebuilt, e.g. on rotation.
        setRetainInstance(true);
    }

    /** For the framework, which rebuilds a fragment through this constructor. */
    public YearMonthPickerDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A Holo dialog theme gives the spinner picker; the app's Material theme would give the
        // calendar, which has no day spinner.
        YearMonthPickerDialog dialog = new YearMonthPickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, onDateSetListener, year, month, 1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The day spinner is looked up by the framework's own "day" id in the picker itself, as the
        // dialog's content is not installed before it is shown; if that id is absent the lookup
        // returns null and setVisibility throws.
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        View daySpinner = dialog.getDatePicker().findViewById(daySpinnerId);
        daySpinner.setVisibility(View.GONE);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The old screen's dialog closes on rotation; its dismiss message must not remove the
        // retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    static class YearMonthPickerDialog extends DatePickerDialog {

        public YearMonthPickerDialog(Context context,
                                     OnDateSetListener callBack, int year, int monthOfYear,
                                     int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        public YearMonthPickerDialog(Context context, int theme,
                                     OnDateSetListener callBack, int year, int monthOfYear,
                                     int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        }

        /**
         * The picker may rebuild its spinners on change, so the day spinner is hidden again each
         * time.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month,
                                  int day) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");

            View daySpinner = findViewById(daySpinnerId);
            daySpinner.setVisibility(View.GONE);
            // Title shows year and one-based month without padding, e.g. 2024-3.
            setTitle(new SimpleDateFormat("yyyy-M").format(c.getTime()));
        }
    }

}
