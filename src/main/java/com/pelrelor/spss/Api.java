/*
 * Sends form-encoded POST requests to a server for donor registration, editing, search and lookup.
 * Each public method builds a form body, appends an endpoint name to the base URL and starts an
 * AsyncPost. AsyncPost shows a progress dialog over the context from initialize(), runs postData()
 * in the background, then hands the ApiCallback either the response body or a ServerError on the
 * main thread. initialize() must run first, or onPreExecute throws IllegalStateException. All
 * requests share one static OkHttpClient.
 */
package com.pelrelor.spss;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelrelor.spss.utils.ApiCallback;
import com.pelrelor.spss.utils.ServerError;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

public class Api {

    private static final String TAG = Api.class.getSimpleName();
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Read once, when the class loads, from the "spss.base_url" system property. Endpoint names
     * are appended with no separator, so the value needs its trailing slash.
     */
    private static final String BASE_URL = System.getProperty("spss.base_url", "https://donors.example/api/");
    /**
     * Holds the last context passed to initialize(), weakly so that a closed screen is not kept
     * alive; it hosts the progress dialog, and onPreExecute() throws while it is null.
     */
    private static WeakReference<Context> mContext = new WeakReference<>(null);

    /**
     * Must be called before any request; each screen that makes requests calls it in onResume()
     * with itself, so the dialog shows over the screen in front.
     */
    public static void initialize(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Posts a new donor registration. Some form keys differ from the parameter names: bloodGroup
     * goes as "blood", town as "location" and pincode as "pin".
     */
    public static void register(String name, String gender, String dob, String bloodGroup,
                                String phone, String email, String district,
                                String town, String pincode, ApiCallback callback){

        RequestBody requestBody = new FormEncodingBuilder()
                .add("name", name)
                .add("gender", gender)
                .add("dob", dob)
                .add("blood", bloodGroup)
                .add("phone", phone)
                .add("email", email)
                .add("district", district)
                .add("location", town)
                .add("pin", pincode)
                .build();

        String url = BASE_URL + "registration.aspx";

        new AsyncPost(url, requestBody, callback, true).execute();
    }

    /**
     * Same form as register() with "id" added first, posted to edit_registration.aspx instead.
     */
    public static void editRegistration(String id, String name, String gender, String dob, String bloodGroup,
                                String phone, String email, String district,
                                String town, String pincode, ApiCallback callback){

        RequestBody requestBody = new FormEncodingBuilder()
                .add("id", id)
                .add("name", name)
                .add("gender", gender)
                .add("dob", dob)
                .add("blood", bloodGroup)
                .add("phone", phone)
                .add("email", email)
                .add("district", district)
                .add("location", town)
                .add("pin", pincode)
                .build();

        String url = BASE_URL + "edit_registration.aspx";

        new AsyncPost(url, requestBody, callback, true).execute();
    }

    /**
     * For example, pincode "673001" sends status=pin and keyword=673001, and the district is
     * ignored. A null or empty pincode sends status=district with the district as keyword.
     */
    public static void search(String blood, String district, String pincode, ApiCallback callback){

        Log.d(TAG, "Blood " + blood);
        Log.d(TAG, "District " + district);
        Log.d(TAG, "Pincode " + pincode);

        // A non-empty pincode takes precedence over the district as the search keyword
        RequestBody requestBody = new FormEncodingBuilder()
                .add("blood", blood)
                .add("status", (pincode != null && !pincode.isEmpty())? "pin":"district")
                .add("keyword", (pincode != null && !pincode.isEmpty())?pincode:district)
                .build();

        String url = BASE_URL + "search.aspx";

        new AsyncPost(url, requestBody, callback, true).execute();
    }

    /**
     * Looks up an existing registration by phone and email.
     */
    public static void searchdonor(String mobile, String email, ApiCallback callback){

        RequestBody requestBody = new FormEncodingBuilder()
                .add("phone", mobile)
                .add("email", email)
                .build();

        String url = BASE_URL + "search_registration.aspx";

        new AsyncPost(url, requestBody, callback, true).execute();
    }

    /**
     * Raw AsyncTask whose result is either the response body String from postData() or the
     * ServerError it threw. onPreExecute and onPostExecute run on the main thread around the
     * background post.
     */
    private static class AsyncPost extends AsyncTask{

        private final String url;
        private final RequestBody requestBody;
        private final ApiCallback callback;
        /**
         * Whether to show the progress dialog; every caller in this class passes true.
         */
        private final boolean progress;
        /**
         * Stays null when progress is false, which onPostExecute checks before cancelling.
         */
        private ProgressDialog progressDialog;

        AsyncPost(String url, RequestBody requestBody, ApiCallback callback, boolean progress){
            this.url = url;
            this.requestBody = requestBody;
            this.callback = callback;
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checked on the main thread before any network work, so a missing initialize() fails
            // before a request goes out.
            if(mContext.get() == null)
                throw new IllegalStateException("Api is not initalized");
            if(progress) {
                progressDialog = ProgressDialog.show(mContext.get(), "", "Loading...");
            }
        }

        @Override
        protected Object doInBackground(Object... params) {

            Object object = null;

            try {
                // Runs on a worker thread. A ServerError is returned as the result rather than
                // thrown, so it reaches onPostExecute on the main thread.
                object = postData(url, requestBody);
            } catch (ServerError e) {
                object = e;
                e.printStackTrace();
            }

            return object;
        }

        @Override
        protected void onPostExecute(Object s) {

            if(progressDialog != null)
                progressDialog.cancel();

            // ServerError is tested first because the result is typed Object. The callback gets
            // either the body or the error, and gets two nulls only if the result itself is null.
            if(s != null && s instanceof ServerError)
                callback.callback(null, (ServerError) s);
            else if(s != null)
                callback.callback(s.toString(), null);
            else
                callback.callback(null, null);
        }
    }

    /**
     * Executes the call synchronously, so it must only run off the main thread, as doInBackground
     * does. Only status 200 returns the body; other codes, an unknown host and any other exception
     * end in a ServerError.
     */
    private static String postData(String url, RequestBody formBody) throws ServerError {

        Log.d(TAG, "POST " + url);

        Request.Builder builder = new Request.Builder()
                .url(url);

        builder.post(formBody);

        Request request = builder.build();

        try {
            Response response = client.newCall(request).execute();

            // isSuccessful() only prints to the console; the 200 check below decides the outcome.
            if(response.isSuccessful())
                System.out.println("Success");

            if (response.code() != 200) {
                // The error body is read only to log it.
                String error = response.body().string();
                Log.d(TAG, "Error " + error);
                throw new ServerError(response.code());
            } else {
                return response.body().string();
            }
        } catch (UnknownHostException ue) {
            ue.printStackTrace();
            // 0 signals an unreachable host
            throw new ServerError(0);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 signals any other failure
            throw new ServerError(-1);
        }
    }
}
