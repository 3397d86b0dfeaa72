/*
 * Opens each MAIN/LAUNCHER activity in the manifest the way a launcher would, and checks the
 * result. There must be exactly three screens, one each of Registration, Search and UpdateSearch,
 * each still running and each with a support action bar.
 */
package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherEntriesOpenRegistrationSearchAndUpdateSearch() throws Exception {
        List<Activity> screens = Start.openLauncherScreens();
        Set<Class<?>> opened = new HashSet<>();
        for (Activity screen : screens) {
            opened.add(screen.getClass());
            assertFalse(screen.isFinishing());
            // The cast throws ClassCastException if a launcher entry is not an AppCompatActivity.
            assertNotNull(((AppCompatActivity) screen).getSupportActionBar());
        }
        // The size check catches a class listed twice, which the set comparison below would hide.
        assertEquals(3, screens.size());
        assertEquals(new HashSet<>(Arrays.asList(Registration.class, Search.class, UpdateSearch.class)), opened);
    }
}
