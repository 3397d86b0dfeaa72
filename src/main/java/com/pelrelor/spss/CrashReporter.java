/*
 * Application subclass that starts ACRA in onCreate so uncaught crashes get reported, configured
 * to report by mail and show a toast.
 */
package com.pelrelor.spss;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)
public class CrashReporter extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }
}
