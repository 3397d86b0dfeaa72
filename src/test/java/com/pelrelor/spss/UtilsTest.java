package com.pelrelor.spss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pelrelor.spss.utils.Utility;
import com.pelrelor.spss.utils.ValidationConnectionDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void phoneNeedsTenCharactersOfAPhoneNumber() {
        ValidationConnectionDetector check = new ValidationConnectionDetector(Robolectric.setupActivity(UpdateSearch.class));
        assertTrue(check.isValidPhonenumber("9876543210"));
        assertFalse(check.isValidPhonenumber("987654321"));
        assertFalse(check.isValidPhonenumber("98765abcde"));
    }

    @Test
    public void emailFollowsRegistrationsRule() {
        ValidationConnectionDetector check = new ValidationConnectionDetector(Robolectric.setupActivity(UpdateSearch.class));
        assertTrue(check.isValidEmail("donor@mail.example"));
        assertFalse(check.isValidEmail("donor@"));
        assertFalse(check.isValidEmail(""));
    }

    @Test
    public void connectionCheckFollowsTheActiveNetwork() {
        UpdateSearch activity = Robolectric.setupActivity(UpdateSearch.class);
        ValidationConnectionDetector check = new ValidationConnectionDetector(activity);
        assertTrue(check.isNetworkConnected());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(check.isNetworkConnected());
    }

    @Test
    public void callPermissionIsAskedForUntilGranted() {
        UpdateSearch activity = Robolectric.setupActivity(UpdateSearch.class);
        ShadowActivity shadow = shadowOf(activity);
        shadow.denyPermissions(Manifest.permission.CALL_PHONE);
        assertFalse(Utility.checkPermission(activity, "call"));
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);

        UpdateSearch granted = Robolectric.setupActivity(UpdateSearch.class);
        shadowOf(granted).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(Utility.checkPermission(granted, "call"));
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
