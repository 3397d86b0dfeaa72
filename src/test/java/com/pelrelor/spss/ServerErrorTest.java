/*
 * Checks how ServerError picks its message: codes 0 and 500 have fixed texts, another code such as
 * 418 gets a generic text, and a message given to the constructor replaces the code's text, even
 * for 500.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;

import com.pelrelor.spss.utils.ServerError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {

    @Test
    public void codesGiveTheirTextsAndAGivenMessageWins() {
        assertEquals("Sorry, no Internet connectivity", new ServerError(0).getResponseMessage());
        assertEquals("Sorry, Internal server error", new ServerError(500).getResponseMessage());
        assertEquals("Some error occurred.", new ServerError(418).getResponseMessage());
        assertEquals("Donor list is closed", new ServerError(500, "Donor list is closed").getResponseMessage());
    }
}
