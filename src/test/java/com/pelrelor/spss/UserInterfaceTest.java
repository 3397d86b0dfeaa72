/*
 * Covers UserInterface's static helpers on a Search screen made for each test: alerts, the single
 * progress dialog, snackbars, the keyboard, the overflow menu, rounding and time text. The time
 * tests measure against the current clock and one changes the default zone, which the @After
 * method restores so later tests keep the zone they started with.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.pelrelor.spss.utils.UserInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UserInterfaceTest {

    /**
     * Millisecond units used to build elapsed times for the time-text tests.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * JUnit makes a new instance for each test, so each test gets its own Search screen.
     */
    private final Search screen = Robolectric.setupActivity(Search.class);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The latest alert shows "Info", the message, OK, and Cancel only where one is named. */
    private static void assertAlert(String message, String cancel) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Info", shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Button negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A hidden negative button counts as no Cancel, so null is expected when none is named.
        assertEquals(cancel, negative.getVisibility() == View.VISIBLE ? negative.getText().toString() : null);
    }

    @Test
    public void alertsShowTheirMessageAndButtons() {
        UserInterface.showOKAlert(screen, "Saved", true, null);
        assertAlert("Saved", null);
        UserInterface.showOkCancelAlert(screen, "Delete?", null);
        assertAlert("Delete?", "Cancel");
        // With a null context both calls show nothing and throw nothing; the latest alert is still
        // the previous one.
        UserInterface.showOKAlert(null, "Lost", true, null);
        UserInterface.showOkCancelAlert(null, "Lost", null);
        assertAlert("Delete?", "Cancel");
    }

    @Test
    public void eachProgressClosesTheOneBeforeAndHideClosesTheLast() {
        // UserInterface holds one progress dialog, so showing another closes the one before it.
        UserInterface.showProgress(screen, "Saving");
        Dialog first = ShadowDialog.getLatestDialog();
        UserInterface.showProgress(screen, "Loading");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        // The overload without a message also replaces the dialog that is showing.
        UserInterface.showProgress(screen);
        assertFalse(second.isShowing());
        UserInterface.hideProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void snacksShowAndDismiss() {
        View root = screen.findViewById(R.id.root_layout);
        View.OnClickListener retry = v -> UserInterface.showToast(screen, "Retrying");
        // The action's listener runs on click; here it posts a toast, which shows that the passed
        // listener is the one attached.
        UserInterface.showSnack("Offline", true, root, "Retry", retry);
        assertEquals("Offline", Donors.snackText(root));
        Button action = root.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Retry", action.getText().toString());
        action.performClick();
        assertEquals("Retrying", ShadowToast.getTextOfLatestToast());

        UserInterface.showSnack("Saved", root);
        assertEquals("Saved", Donors.snackText(root));
        // This dismisses the snackbar shown last; idling for a second lets its exit finish so its
        // view is gone.
        UserInterface.dismissSnack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(Donors.snackText(root));
    }

    @Test
    public void keyboardHidesAndOverflowMenuShows() throws Exception {
        View pin = screen.findViewById(R.id.editText_pincode);
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that hiding it has a visible effect to check.
        keyboard.showSoftInput(pin, 0);
        UserInterface.hideKeyboard(screen, pin);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // The flag is a private field read by reflection; makeActionOverflowMenuShown must set it
        // to false on the shared ViewConfiguration so the overflow menu appears even on devices
        // with a menu key.
        Field menuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
        menuKey.setAccessible(true);
        ViewConfiguration config = ViewConfiguration.get(screen);
        menuKey.setBoolean(config, true);
        UserInterface.makeActionOverflowMenuShown(screen);
        assertFalse(menuKey.getBoolean(config));
    }

    /**
     * The final call must throw; if an earlier assert fails, the AssertionError does not match the
     * expected type, so the test still fails.
     */
    @Test(expected = IllegalArgumentException.class)
    public void roundIsHalfUpAndRefusesNegativePlaces() {
        // The double nearest to 1.005 lies just below it, and the same holds for 2.675, yet both
        // round up, so the helper does not simply round the raw binary value.
        assertEquals(1.01, UserInterface.round(1.005, 2), 0);
        assertEquals(2.68, UserInterface.round(2.675, 2), 0);
        // Half-up makes 2.5 give 3, whereas half-even would give 2.
        assertEquals(3.0, UserInterface.round(2.5, 0), 0);
        UserInterface.round(1.5, -1);
    }

    private static String ago(long millis) {
        return UserInterface.convertToHumanReadable(Calendar.getInstance().getTimeInMillis() - millis);
    }

    @Test
    public void elapsedTimeIsRoundedInItsLargestUnit() {
        // 2628000000 ms is a twelfth of a 365-day year, so 23 of them are about 1.92 years, which
        // rounds to 2 years.
        assertEquals("2 years", ago(23 * 2628000000L));
        assertEquals("1 year", ago(400 * DAY));
        // 50 days is about 1.64 months of that length, which rounds to 2 months; below a year,
        // months are the unit.
        assertEquals("2 months", ago(50 * DAY));
        // The extra hour is dropped because only the largest unit is shown, and "1 year" above
        // shows singular units without an s.
        assertEquals("3 days", ago(3 * DAY + HOUR));
        assertEquals("1 hour", ago(HOUR + MINUTE));
        assertEquals("10 minutes", ago(10 * MINUTE));
    }

    /** A time in the service's format, UTC with a trailing Z, the given millis from now. */
    private static String utc(long fromNow) {
        // Same pattern as the service's times, with a literal Z and the zone forced to UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(Calendar.getInstance().getTimeInMillis() + fromNow);
    }

    @Test
    public void serviceTimesAreReadAsUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        // In a zone five and a half hours ahead, 20:00 UTC is 01:30 local time, so the shown date
        // is the day after the UTC date. The trailing Z is therefore read as UTC.
        assertEquals("2020-03-06", UserInterface.parseTime("2020-03-05T20:00:00.000Z"));
        assertEquals("3 hours", UserInterface.parseTimeInPast(utc(-3 * HOUR)));
        // Three days and two hours ahead counts as 3 whole days; the extra hours are dropped.
        assertEquals(3, UserInterface.getNoOfDaysFromToday(utc(3 * DAY + 2 * HOUR)));
    }

    @Test
    public void unparseableTimesGiveNothing() {
        // An unparsable time gives an empty string from the text helpers and -1 from the day
        // count, with no exception.
        assertEquals("", UserInterface.parseTime("yesterday"));
        assertEquals("", UserInterface.parseTimeInPast("yesterday"));
        assertEquals(-1, UserInterface.getNoOfDaysFromToday("yesterday"));
    }
}
