/*
 * Exercises the Search screen and the SearchResult pager it opens, against four donors registered
 * through Api before each test. Three donors are in Wayanad and one in Kannur; three are O+ and
 * one is A+. Searches go through the real form and Api. A found list arrives in the started intent
 * as a SearchResponse under the "record" key of the "args" bundle, and SearchResult pages through
 * it one donor at a time.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrelor.spss.pojo.Record;
import com.pelrelor.spss.pojo.SearchResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Spinner positions the tests rely on; position 0 is the empty choice. If the arrays behind
     * the spinners change order, these numbers must change with them.
     */
    private static final int O_POSITIVE = 1, A_POSITIVE = 3, WAYANAD = 12, KANNUR = 13;

    private Search screen;

    @Before
    public void openWithDonors() throws Exception {
        Donors.start();
        screen = Robolectric.setupActivity(Search.class);
        // Registering through the Search screen's context works because Donors.register only needs
        // a Context for Api and waits for each answer.
        Donors.register(screen, "Anil", "Male", "O+", "9847200001", "anil@mail.example", "Wayanad", "Kalpetta", "673121");
        // This district is stored in lower case, yet the Wayanad search still lists this donor, so
        // district matching ignores case, while the result page shows the text as stored.
        Donors.register(screen, "Beena", "Female", "O+", "9847200002", "beena@mail.example", "wayanad", "Meppadi", "673577");
        Donors.register(screen, "Chandran", "Male", "A+", "9847200003", "chandran@mail.example", "Wayanad", "Kalpetta", "673121");
        Donors.register(screen, "Deepa", "Female", "O+", "9847200004", "deepa@mail.example", "Kannur", "Iritty", "670703");
    }

    /**
     * Fills and submits without waiting, for cases where validation stops the search before Api is
     * called.
     */
    private void search(int blood, int district, String pin) {
        ((Spinner) screen.findViewById(R.id.spinner_blood_group)).setSelection(blood);
        ((Spinner) screen.findViewById(R.id.spinner_district)).setSelection(district);
        ((EditText) screen.findViewById(R.id.editText_pincode)).setText(pin);
        screen.findViewById(R.id.button_submit).performClick();
    }

    /**
     * Returns null when the search started no activity, as on no match.
     */
    private Intent results(int blood, int district, String pin) throws Exception {
        search(blood, district, pin);
        Donors.awaitApi();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static List<String> names(Intent results) {
        List<String> names = new ArrayList<>();
        for (Record record : ((SearchResponse) results.getBundleExtra("args").getSerializable("record")).getRecord())
            names.add(record.getName());
        return names;
    }

    private static String shown(SearchResult result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFindsDonorsByDistrictOrPincode() throws Exception {
        // O+ in Wayanad gives the first two donors in registration order; the A+ Wayanad donor and
        // the O+ Kannur donor are left out.
        Intent byDistrict = results(O_POSITIVE, WAYANAD, "");
        assertEquals(SearchResult.class.getName(), byDistrict.getComponent().getClassName());
        assertEquals(List.of("Anil", "Beena"), names(byDistrict));
        // With a pin entered, the Kannur donor at that pin is found even though Wayanad is
        // selected, so the pin takes precedence over the district.
        assertEquals(List.of("Deepa"), names(results(O_POSITIVE, WAYANAD, "670703")));
        // District 0 with a pin is accepted, so either one is enough for a search.
        assertEquals(List.of("Chandran"), names(results(A_POSITIVE, 0, "673121")));
    }

    @Test
    public void noMatchShowsNoDataFound() throws Exception {
        // Nothing matches A+ in Kannur, so no result screen starts and a toast says so.
        assertNull(results(A_POSITIVE, KANNUR, ""));
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingChoicesAreAskedFor() {
        // Blood group is checked before district, so each call leaves exactly one choice missing.
        search(0, WAYANAD, "");
        assertEquals("Select Blood Group", Donors.snackText(screen.findViewById(R.id.root_layout)));
        search(O_POSITIVE, 0, "");
        assertEquals("Select District or enter Pincode", Donors.snackText(screen.findViewById(R.id.root_layout)));
    }

    @Test
    public void resultsPageThroughEveryDonorAndStopAtBothEnds() throws Exception {
        // The intent from the real search is handed to SearchResult, so the page shows what the
        // service returned.
        SearchResult result = Robolectric.buildActivity(SearchResult.class, results(O_POSITIVE, WAYANAD, "")).setup().get();
        assertEquals("Anil", shown(result, R.id.text_name));
        // The stored gender is shown as its first letter in parentheses.
        assertEquals("(M)", shown(result, R.id.text_gender));
        assertEquals("O+", shown(result, R.id.text_blood_group));
        // The address is the district and the town joined by a comma and a space.
        assertEquals("Wayanad, Kalpetta", shown(result, R.id.text_address));
        assertEquals("9847200001", shown(result, R.id.text_phone));
        assertEquals("673121", shown(result, R.id.text_pin));
        assertEquals(5, ((Spinner) result.findViewById(R.id.spinner_feedback)).getCount());

        // Previous on the first donor and Next on the last both leave the page unchanged.
        result.findViewById(R.id.llPrevious).performClick();
        assertEquals("Anil", shown(result, R.id.text_name));
        result.findViewById(R.id.llNext).performClick();
        assertEquals("Beena", shown(result, R.id.text_name));
        assertEquals("(F)", shown(result, R.id.text_gender));
        assertEquals("wayanad, Meppadi", shown(result, R.id.text_address));
        result.findViewById(R.id.llNext).performClick();
        assertEquals("Beena", shown(result, R.id.text_name));
        result.findViewById(R.id.llPrevious).performClick();
        assertEquals("Anil", shown(result, R.id.text_name));
    }

    @Test
    public void callButtonCallsTheShownDonorOnlyWithPermission() throws Exception {
        Intent found = results(O_POSITIVE, WAYANAD, "");
        SearchResult denied = Robolectric.buildActivity(SearchResult.class, found).setup().get();
        // With CALL_PHONE denied, the call button makes the screen ask for the permission and
        // place no call.
        shadowOf(denied).denyPermissions(Manifest.permission.CALL_PHONE);
        denied.findViewById(R.id.layout_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // The screen may start some other activity first, but it is not a call, and nothing
        // follows it.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(denied).getNextStartedActivity().getAction());
        assertNull(shadowOf(denied).getNextStartedActivity());

        SearchResult granted = Robolectric.buildActivity(SearchResult.class, found).setup().get();
        shadowOf(granted).grantPermissions(Manifest.permission.CALL_PHONE);
        // Next goes to the second donor, so the call must use the phone of the page shown, not the
        // first donor's.
        granted.findViewById(R.id.llNext).performClick();
        granted.findViewById(R.id.layout_call).performClick();
        Intent call = shadowOf(granted).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9847200002", call.getDataString());
    }

    @Test
    public void stoppedServiceShowsTheServerErrorText() throws Exception {
        // The finally block restarts the service so later tests in the same run find it running
        // again.
        Donors.stop();
        try {
            search(O_POSITIVE, WAYANAD, "");
            Donors.awaitApi();
            // This is the same generic text that ServerErrorTest expects for a code it has no text
            // for, such as 418.
            assertEquals("Some error occurred.", Donors.snackText(screen.findViewById(R.id.root_layout)));
        } finally {
            Donors.start();
        }
    }
}
