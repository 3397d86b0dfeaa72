/*
 * Tests UpdateSearch, which looks up a registration by mobile and e-mail and opens Registration in
 * edit mode with the found Record. Before each test, one donor is registered through Api. The
 * helpers fill both fields and click; found also waits for Api and returns the intent that was
 * started. The tests cover opening a found donor for editing, saving an edit and reading it back,
 * the not-found toast, and the input and connection checks that stop a post.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelrelor.spss.pojo.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateSearchTest {

    private UpdateSearch screen;

    @Before
    public void openWithADonor() throws Exception {
        Donors.start();
        screen = Robolectric.setupActivity(UpdateSearch.class);
        Donors.register(screen, "Meera", "Female", "B+", "9847100001", "meera@mail.example", "Idukki", "Thodupuzha", "685584");
    }

    private void find(String mobile, String email) {
        ((EditText) screen.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    private Intent found(String mobile, String email) throws Exception {
        find(mobile, email);
        Donors.awaitApi();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void findingMyRegistrationOpensItForEditing() throws Exception {
        Intent edit = found("9847100001", "meera@mail.example");
        assertEquals(Registration.class.getName(), edit.getComponent().getClassName());
        // The single found donor arrives as a Record under "record" in the "args" bundle, not as a
        // SearchResponse list.
        Record record = (Record) edit.getBundleExtra("args").getSerializable("record");
        assertEquals("Meera", record.getName());
        assertEquals("Thodupuzha", record.getLocation());
    }

    @Test
    public void editedRegistrationIsSaved() throws Exception {
        // Built from the found intent, the screen is prefilled: each spinner selects the entry
        // equal to the record's text, and the submit button reads Update.
        Registration edit = Robolectric.buildActivity(Registration.class, found("9847100001", "meera@mail.example")).setup().get();
        assertEquals("Meera", ((EditText) edit.findViewById(R.id.editText_name)).getText().toString());
        assertEquals("Female", ((Spinner) edit.findViewById(R.id.spinner_gender)).getSelectedItem());
        assertEquals("B+", ((Spinner) edit.findViewById(R.id.spinner_blood_group)).getSelectedItem());
        assertEquals("Idukki", ((Spinner) edit.findViewById(R.id.spinner_district)).getSelectedItem());
        Button update = edit.findViewById(R.id.button_submit);
        assertEquals("Update", update.getText().toString());

        ((EditText) edit.findViewById(R.id.editText_town_village)).setText("Kattappana");
        update.performClick();
        Donors.awaitApi();
        assertEquals("Updation Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // A fresh UpdateSearch is opened because the first one has already started an activity,
        // and found reads the next started activity of the current screen.
        screen = Robolectric.setupActivity(UpdateSearch.class);
        Record saved = (Record) found("9847100001", "meera@mail.example").getBundleExtra("args").getSerializable("record");
        // The same phone and e-mail now return the changed town, so the edit updated the existing
        // donor rather than adding a second one.
        assertEquals("Kattappana", saved.getLocation());
    }

    @Test
    public void unknownDonorIsNotFound() throws Exception {
        // An unknown phone and e-mail start nothing, so found returns null, and a toast is shown.
        assertNull(found("9847100099", "nobody@mail.example"));
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badInputOrNoConnectionPostsNothing() {
        // The registration in setup left a progress dialog behind; clearing it means the final
        // null check sees only dialogs opened by this test.
        ShadowDialog.reset();
        // The first phone is shorter than ten characters; the second has ten characters but
        // contains letters, which the phone pattern rejects.
        for (String phone : new String[]{"98471", "98471abcde"}) {
            find(phone, "meera@mail.example");
            assertEquals("Enter Valid Phone Number", ((EditText) screen.findViewById(R.id.etMobile)).getError().toString());
            ((EditText) screen.findViewById(R.id.etMobile)).setError(null);
        }
        find("9847100001", "meera@");
        assertEquals("Enter Valid E-mail", ((EditText) screen.findViewById(R.id.etEmail)).getError().toString());

        // With no active network info, the connection check reports false, so the valid entry
        // below stops with a toast and no progress dialog.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        find("9847100001", "meera@mail.example");
        assertEquals("Connection Problem", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
