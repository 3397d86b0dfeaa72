package com.pelrelor.spss.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers for UI operations and a few time and number conversions.
 */
public class UserInterface {
    /**
     * One shared progress dialog and one shared snack. Each new show replaces the reference, so
     * hide and dismiss reach only the latest one.
     */
    private static ProgressDialog pg;
    private static Snackbar snack;

    /**
     * For displaying an alert with only OK button.
     * @param c Context of the activity or fragment that is showing this alert.
     * @param message	The info/error message to display.
     * @param cancelable   This determines if the alert can be canceled using back button or not.
     * @param listener Listener for the button click event. Pass null if you don't
     *                 want to handle.
     */
    public static void showOKAlert(final Context c, final String message, final boolean cancelable, final DialogInterface.OnClickListener listener) {
        // A null context makes the call a no-op instead of failing in the builder.
        if (c != null) {
            final AlertDialog.Builder b = new AlertDialog.Builder(c);
            b.setTitle("Info");
            b.setMessage(message);
            b.setPositiveButton("OK", listener);
            b.setCancelable(cancelable);
            final AlertDialog d = b.create();
            d.show();
        }
    }

    /**
     * For displaying an alert with OK and Cancel button.
     * @param c Context of the activity or fragment that is showing this alert.
     * @param message   The info/error message to display.
     * @param okListener Listener for the OK button click event. Pass null if you don't
     *                   want to handle.
     */
    public static void showOkCancelAlert(final Context c, final String message, final DialogInterface.OnClickListener okListener) {
        if (c != null) {
            final AlertDialog.Builder b = new AlertDialog.Builder(c);
            b.setTitle("Info");
            b.setMessage(message);
            b.setPositiveButton("OK", okListener);
            b.setNegativeButton("Cancel", null);
            final AlertDialog d = b.create();
            d.show();
        }
    }

    /**
     * For displaying an toast message for a long duration.
     * @param context    Context of the activity or fragment that is showing this alert.
     * @param message   The info/error message to display.
     */
    public static void showToast(final Context context, final String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the soft keyboard from the screen.
     * @param context   Context of the activity or fragment that is showing this alert.
     * @param view  The view of the activity or fragment which focus changes from edit text to some other view.
     */
    public static void hideKeyboard(final Context context, final View view) {
        // Neither context nor view is checked here, so both must be non-null.
        final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Forces the action overflow menu to be shown on the action bar, even on devices
     * with a physical menu button.
     * @param context   The context of the activity or fragment where it should be shown.
     */
    public static void makeActionOverflowMenuShown(final Context context) {
        // devices with hardware menu button don't show action overflow menu
        try {
            final ViewConfiguration config = ViewConfiguration.get(context);
            final Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                // setAccessible is required before writing a non-public field by reflection.
                menuKeyField.setAccessible(true);
                // With this flag false, the framework treats the device as having no menu key and
                // shows the overflow menu.
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Any failure here is only logged, and the menu keeps the device default.
            Log.d("Overflow menu", e.getLocalizedMessage());
        }
    }

    /**
     * For showing a progress dialog. This method is internally using ProgressDialog.show()
     * @param c Context of the activity or fragment that is showing this alert.
     * @param message Message to display.
     */
    public static void showProgress(final Context c, final String message) {
        // The last two arguments make the dialog indeterminate and cancelable. Any earlier dialog
        // is closed first so that its reference is not lost.
        hideProgress();
        pg = ProgressDialog.show(c, "", message, true, true);
    }

    /**
     * For showing a default progress dialog. This method is internally using ProgressDialog.show()
     * @param c Context of the activity or fragment that is showing this alert.
     */
    public static void showProgress(final Context c) {
        // Close any earlier dialog first so that its reference is not lost.
        hideProgress();
        if (c != null) {
            try {
                // A failed show is swallowed, and pg then still holds the earlier, already
                // cancelled dialog.
                pg = ProgressDialog.show(c, "", "Loading...", true, true);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * For getting rid of the progress dialog.
     */
    public static void hideProgress() {
        try {
            if (pg != null && pg.isShowing()) {
                pg.cancel();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * For rounding a double value half up to the given number of decimal places.
     *
     * @param value  The value whose round figure is needed.
     * @param places The decimal places which is to be rounded off.
     * @return the rounded value
     */
    public static double round(final double value, final int places) {
        // Negative places are rejected. Zero rounds to a whole number.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // BigDecimal.valueOf uses the double's shortest decimal text, so round(1.005, 2) gives 1.01.
        final BigDecimal bd = BigDecimal.valueOf(value);
        return bd.setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * This method returns the number of years/months/days/hours/minutes ago
     *
     * @param milliseconds	The time in milliseconds.
     * @return the elapsed time in human friendly format
     */
    public static String convertToHumanReadable(final long milliseconds) {
        Calendar today = Calendar.getInstance();
        Calendar postedDay = Calendar.getInstance();
        postedDay.setTimeInMillis(milliseconds);
        final long day = 1000 * 60 * 60 * 24;
        final long hour = 1000 * 60 * 60;
        final long minute = 1000 * 60;
        // Month and year need 1000L because they exceed int range. A month is 2,628,000,000 ms
        // (about 30.4 days) and a year is 31,536,000,000 ms. Day, hour and minute still fit in
        // int.
        final long month = 1000L * 60 * 60 * 24 * 365 / 12;
        final long year = 1000L * 60 * 60 * 24 * 365;
        String s;
        // The comparisons are strict, so exactly one year falls through and shows as "12 months".
        if (today.getTimeInMillis() - postedDay.getTimeInMillis() > year) {
            // The division is in float so that Math.round rounds the count: 23 months shows as
            // "2 years".
            int time = Math.round((today.getTimeInMillis() - postedDay.getTimeInMillis()) / (float) year);
            s = time + (time == 1 ? " year" : " years");
        }else if(today.getTimeInMillis()-postedDay.getTimeInMillis() > month) {
            int time = Math.round((today.getTimeInMillis()-postedDay.getTimeInMillis())/(float) month);
            s = time + (time == 1 ? " month" : " months");
        }else if(today.getTimeInMillis()-postedDay.getTimeInMillis() > day){
            int time = Math.round((today.getTimeInMillis()-postedDay.getTimeInMillis())/(float) day);
            s = time + (time == 1 ? " day" : " days");
        }else if(today.getTimeInMillis()-postedDay.getTimeInMillis() > hour){
            int time = Math.round((today.getTimeInMillis()-postedDay.getTimeInMillis())/(float) hour);
            s = time + (time == 1 ? " hour" : " hours");
        }else {
            // Gaps under a minute show "0 minutes". Future times also land here, with a zero or
            // negative count.
            int time = Math.round((today.getTimeInMillis()-postedDay.getTimeInMillis())/(float) minute);
            s = time + (time == 1 ? " minute" : " minutes");
        }
        return s;
    }

    /**
     * This method is to show how older the given time is from today.
     * @param time  It should be in the format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * @return The date difference from today in human friendly format.
     */
    public static String parseTimeInPast(final String time) {
        // The trailing 'Z' means UTC, so the time is read in UTC, not the device's zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s;
        try{
            final Date date = format.parse(time);
            s = UserInterface.convertToHumanReadable(date.getTime());
        }catch (final ParseException pe) {
            pe.printStackTrace();
            // Unparseable input yields an empty string.
            s = "";
        }
        return s;
    }

    /**
     * This method returns a date string in yyyy-MM-dd format from incoming time in yyyy-MM-dd'T'HH:mm:ss.SSS'Z' format
     * @param time    It should be in the format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * @return The date in yyyy-MM-dd format, or an empty string if it cannot be parsed.
     */
    public static String parseTime(final String time) {
        final SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        incomingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        final SimpleDateFormat outGoingFormat = new SimpleDateFormat("yyyy-MM-dd");
        String s;
        try{
            final Date date = incomingFormat.parse(time);
            s = outGoingFormat.format(date);
        }catch (final ParseException pe) {
            pe.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Assuming the desired time is like "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", this method returns the number of days from today.
     * @param time  It should be in the format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * @return number of days difference from today, or -1 if the time cannot be parsed.
     */
    public static int getNoOfDaysFromToday(final String time) {
        // 86,400,000 ms, which fits in int.
        final long dayInMilliseconds = 1000 * 60 * 60 * 24;
        final SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        incomingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        int i;
        try{
            final Date date = incomingFormat.parse(time);
            final Calendar futureDate = Calendar.getInstance();
            futureDate.setTime(date);
            final Calendar today = Calendar.getInstance();
            final long timeDifference = futureDate.getTimeInMillis() - today.getTimeInMillis();
            // The cast truncates toward zero. 36 hours ahead gives 1, and a past date gives zero
            // or a negative count, so -1 also results from 24 to 48 hours in the past.
            i = (int) (timeDifference/dayInMilliseconds);
        }catch (final ParseException pe) {
            pe.printStackTrace();
            i = -1;
        }
        return i;
    }

    /**
     * For showing a snack. This method is internally using the Snackbar class.
     *
     * @param text       The string to be shown in the snack.
     * @param indefinite True if the snack should be shown indefinitely, false if it should disappear after a few seconds.
     * @param view       The view which can be used to find the appropriate layout.
     * @param actionText The string to be shown as the action button text. This button can be triggered by a click
     * @param listener The callback method when the action button is clicked.
     */
    public static void showSnack(final String text, final boolean indefinite, final View view, final String actionText, final View.OnClickListener listener) {
        // Kept in snack so dismissSnack can close it. An indefinite snack stays until dismissed or
        // until its action is tapped.
        snack = Snackbar.make(view, text, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG).setAction(actionText, listener);
        snack.show();
    }

    /**
     * For showing a snack. This method is internally using the Snackbar class.
     *
     * @param text       The string to be shown in the snack.
     * @param view       The view which can be used to find the appropriate layout.
     */
    public static void showSnack(final String text, final View view) {
        snack = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snack.show();
    }

    /**
     * To dismiss the snack which is already being shown.
     */
    public static void dismissSnack() {
        // Only the most recently shown snack is dismissed.
        if (snack != null) {
            snack.dismiss();
        }
    }
}
