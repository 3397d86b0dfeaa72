package com.pelrelor.spss.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.pelrelor.spss.Registration;

/**
 * The connection check and the phone and e-mail rules of the update search.
 */
public class ValidationConnectionDetector {

    private final Context context;

    public ValidationConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * At least 10 characters, as Registration asks, that read as a phone number.
     */
    public boolean isValidPhonenumber(String phone) {
        return phone.length() >= 10 && Patterns.PHONE.matcher(phone).matches();
    }

    public boolean isValidEmail(String email) {
        return Registration.isValidEmail(email);
    }
}
