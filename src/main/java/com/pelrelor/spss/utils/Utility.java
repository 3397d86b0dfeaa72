package com.pelrelor.spss.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {

    public static final int REQUEST_CALL_PHONE = 1;

    /**
     * For "call": true when CALL_PHONE is granted; otherwise the activity asks for it and this
     * returns false.
     */
    public static boolean checkPermission(final Context context, final String type) {
        if (!"call".equals(type))
            return false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        return false;
    }
}
