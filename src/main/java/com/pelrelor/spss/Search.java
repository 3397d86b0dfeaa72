/*
 * Lets the user pick a blood group and either a district or a pincode, sends them through
 * Api.search, and opens SearchResult when the reply holds records. onCreate builds two spinners
 * that each start with a hint item, then wires the submit button. A click runs validate first and
 * reads the three inputs only if it passes. Api.initialize in onResume has to run before any
 * submit. The JSON reply is parsed with Gson into a SearchResponse, which is passed to the next
 * screen inside an Intent.
 */
package com.pelrelor.spss;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.spss.pojo.SearchResponse;
import com.pelrelor.spss.utils.ApiCallback;
import com.pelrelor.spss.utils.ServerError;
import com.pelrelor.spss.utils.UserInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search extends AppCompatActivity {

    private static final String TAG = Search.class.getSimpleName();
    private Button button_submit;
    private Spinner spinner_blood, spinner_district;
    private EditText edit_pincode;
    private CoordinatorLayout root_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        spinner_blood = findViewById(R.id.spinner_blood_group);
        spinner_district = findViewById(R.id.spinner_district);
        edit_pincode = findViewById(R.id.editText_pincode);
        button_submit = findViewById(R.id.button_submit);
        root_layout = findViewById(R.id.root_layout);

        // getSupportActionBar() returns null when the theme has no action bar, so these calls sit
        // in a try; the exception is only printed and the screen still loads.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The resource array is copied into an ArrayList because Arrays.asList returns a
        // fixed-size list, on which add(0, ...) would throw. Inserting the hint at index 0 moves
        // the real blood groups to index 1 and up.
        List<String> bloodList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.blood_group)));
        bloodList.add(0, "Select Blood Group");
        ArrayAdapter<String> bloodSpinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, bloodList) {
            // Position 0 is the hint. Returning false stops it from being picked in the drop-down,
            // but the spinner still shows it as its first selection, and validate relies on that.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Drop-down rows are recycled through convertView, so the colour is set in both
                // branches; setting it only for the hint would leave recycled rows gray.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        bloodSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_blood.setAdapter(bloodSpinnerArrayAdapter);

        // Same hint pattern as the blood list, with "Select District" at index 0 so that validate
        // can detect it.
        List<String> districtList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.districts)));
        districtList.add(0, "Select District");
        ArrayAdapter<String> districtSpinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, districtList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        districtSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_district.setAdapter(districtSpinnerArrayAdapter);

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure validate has already shown its own snack message, so a false result
                // simply ends the click.
                if (validate()) {
                    String bloodGroup = spinner_blood.getSelectedItem().toString();
                    // If only a pincode was typed, this still holds the hint text "Select
                    // District" and is passed on as it is.
                    String district = spinner_district.getSelectedItem().toString();
                    // Trimmed the same way as in validate, so a pincode of only spaces goes out as
                    // an empty string.
                    String pin = edit_pincode.getText().toString().trim();
                    Api.search(bloodGroup, district, pin, new ApiCallback() {
                        @Override
                        public void callback(String response, ServerError error) {
                            Log.d(TAG, "Response " + response);
                            // The reply is parsed only when the callback gives a body and no
                            // error; every other combination goes to the else branch and shows the
                            // server's message.
                            if (response != null && error == null) {
                                try {
                                    // A reply Gson cannot parse, or one whose record list is null,
                                    // throws here and lands in the catch, which shows "No results
                                    // found" instead of closing the screen.
                                    SearchResponse searchResponse = new Gson().fromJson(response, SearchResponse.class);
                                    if (searchResponse.getRecord().size() > 0) {
                                        Intent i = new Intent(Search.this, SearchResult.class);
                                        // The whole response, not a single record, goes into a
                                        // nested Bundle under "args" with the key "record".
                                        // SearchResult reads the same two keys, so renaming either
                                        // one breaks the hand-off.
                                        Bundle args = new Bundle();
                                        args.putSerializable("record", searchResponse);
                                        i.putExtra("args", args);
                                        startActivity(i);
                                    } else
                                        Toast.makeText(Search.this, "No Data Found", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    UserInterface.showSnack("No results found", root_layout);
                                }
                            } else {
                                UserInterface.showSnack(error.getResponseMessage(), root_layout);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Api is initialized with this activity on every resume, before the submit handler can
        // call Api.search, so its dialog never shows over a screen closed on top of this one.
        Api.initialize(this);
    }

    /**
     * Checks the blood group first, then asks for at least one of pincode or district. For
     * example, with a blood group picked, a blank pincode and the district still on its hint, it
     * shows "Select District or enter Pincode" and returns false; a typed pincode alone is enough.
     * An unpicked spinner is detected by its hint text containing "Select".
     */
    private boolean validate() {
        if (spinner_blood.getSelectedItem().toString().contains("Select"))
            UserInterface.showSnack("Select Blood Group", root_layout);
        else if (edit_pincode.getText().toString().trim().length() == 0 &&
                spinner_district.getSelectedItem().toString().contains("Select"))
            UserInterface.showSnack("Select District or enter Pincode", root_layout);
        else return true;
        // Reached only after one of the two snack messages has been shown.
        return false;
    }
}
