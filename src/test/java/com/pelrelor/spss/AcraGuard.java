package com.pelrelor.spss;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * ACRA makes itself the JVM's uncaught-exception handler when the first test's CrashReporter
 * starts, and in TOAST mode it ends the JVM after a background crash. Each test gives the JVM its
 * own handler back, so that such a crash fails one test instead of the whole run.
 */
public class AcraGuard extends RunListener {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }
}
