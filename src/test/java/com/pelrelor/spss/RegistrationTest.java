/*
 * Drives the Registration screen under Robolectric against the donor service, which is started
 * before each test. One test fills the form and picks the date through the dialog that focus on
 * the date field opens. It submits, then registers the same donor again and expects the refusal.
 * The other test walks the validation order, fixing one field per click, and finally checks that
 * no progress dialog ever opened, so nothing was posted.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void startService() throws Exception {
        Donors.start();
    }

    /** A Registration screen filled in as a donor does, the date of birth left empty. */
    static Registration filled(String name, String phone, String email, String pin) {
        // setup runs create, start and resume, so the views and their listeners exist before
        // fields are set.
        Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
        text(screen, R.id.editText_name, name);
        ((Spinner) screen.findViewById(R.id.spinner_gender)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.spinner_blood_group)).setSelection(3);
        text(screen, R.id.editText_phone, phone);
        text(screen, R.id.editText_email, email);
        ((Spinner) screen.findViewById(R.id.spinner_district)).setSelection(3);
        // Town is the same for every filled screen; the tests vary only name, phone, e-mail and
        // pin.
        text(screen, R.id.editText_town_village, "Chavara");
        text(screen, R.id.editText_pincode, pin);
        return screen;
    }

    static void text(Registration screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void donorRegistersOnceWithTheDateFromThePicker() throws Exception {
        Registration screen = filled("Asha", "9847000001", "asha@mail.example", "691583");
        EditText dob = screen.findViewById(R.id.editText_dob);
        // Focus alone opens the DatePickerDialog, so this depends on the date field's focus
        // listener rather than a click.
        dob.requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month here is zero-based, so 2 becomes 03 in the field, written day first with a
        // two-digit year.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's listener write the chosen date into the field before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/90", dob.getText().toString());

        screen.findViewById(R.id.button_submit).performClick();
        Donors.awaitApi();
        assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The donor service is shared across tests and keeps earlier registrations, so this second
        // screen with the same phone and e-mail is refused.
        Registration again = filled("Asha", "9847000001", "asha@mail.example", "691583");
        // The date is typed in directly this time; the duplicate check depends on phone and
        // e-mail, not on how the date was entered.
        text(again, R.id.editText_dob, "05/03/90");
        again.findViewById(R.id.button_submit).performClick();
        Donors.awaitApi();
        assertEquals("A donor with this phone and e-mail is already registered",
                Donors.snackText(again.findViewById(R.id.register_root)));
        // A refused registration keeps the screen open so the donor can change the data.
        assertFalse(again.isFinishing());
    }

    @Test
    public void submitFlagsTheFirstProblemAndPostsNothing() {
        // An empty name is the first problem, so its error is set on the name field while the
        // later fields are still valid.
        Registration screen = filled("", "9847000002", "ravi@mail.example", "691583");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("Name", ((EditText) screen.findViewById(R.id.editText_name)).getError().toString());

        // Gender position 0 counts as no choice, which produces a snackbar instead of a field
        // error.
        text(screen, R.id.editText_name, "Ravi");
        ((Spinner) screen.findViewById(R.id.spinner_gender)).setSelection(0);
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("Select Gender", Donors.snackText(screen.findViewById(R.id.register_root)));

        ((Spinner) screen.findViewById(R.id.spinner_gender)).setSelection(1);
        // The date is filled now because filled leaves it empty, and the phone check below must be
        // the first problem left.
        text(screen, R.id.editText_dob, "05/03/90");
        // Six digits falls short of the length the phone check needs.
        text(screen, R.id.editText_phone, "984700");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("Phone ex:- 9876543210", ((EditText) screen.findViewById(R.id.editText_phone)).getError().toString());

        text(screen, R.id.editText_phone, "9847000002");
        text(screen, R.id.editText_email, "ravi@");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("Invalid e-mail", ((EditText) screen.findViewById(R.id.editText_email)).getError().toString());

        text(screen, R.id.editText_email, "ravi@mail.example");
        // A four-digit pin is refused; the other cases in these tests use six digits.
        text(screen, R.id.editText_pincode, "6915");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("Pincode ex:- 673001", ((EditText) screen.findViewById(R.id.editText_pincode)).getError().toString());
        // Api shows a progress dialog for each post, so no dialog at all means none of these
        // clicks reached the service.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
