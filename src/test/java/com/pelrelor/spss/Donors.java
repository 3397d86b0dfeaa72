package com.pelrelor.spss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URI;

import stubs.DonorService;

/** Runs the donor stand-in at the address that surefire gives Api, and waits for Api's answers. */
final class Donors {

    private static DonorService service;

    static synchronized void start() throws IOException {
        if (service == null)
            service = new DonorService(URI.create(System.getProperty("spss.base_url")).getPort());
    }

    static synchronized void stop() {
        service.stop();
        service = null;
    }

    /** Registers a donor through Api, as Registration does; an already registered one stays. */
    static void register(Context context, String name, String gender, String blood, String phone,
                         String email, String district, String town, String pin) throws InterruptedException {
        Api.initialize(context);
        Api.register(name, gender, "05/03/90", blood, phone, email, district, town, pin, (response, error) -> { });
        awaitApi();
    }

    /** Runs the main looper until Api's progress dialog is closed, i.e. its callback has run. */
    static void awaitApi() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int waited = 0; progress.isShowing(); waited++) {
            if (waited > 1000)
                throw new AssertionError("Api did not answer");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackText(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = root.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
