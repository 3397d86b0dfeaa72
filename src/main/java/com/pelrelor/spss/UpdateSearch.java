/*
 * Looks up an existing entry by mobile number and e-mail through Api.searchdonor and opens
 * Registration with the first record found. onCreate finds the views and builds the
 * ValidationConnectionDetector. onResume initializes Api with this activity and attaches the
 * submit listener, so the listener depends on onCreate having run first. A click checks the
 * network, then the phone number, then the e-mail, and calls the API only when all three pass.
 */
package com.pelrelor.spss;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrelor.spss.pojo.SearchResponse;
import com.pelrelor.spss.utils.ApiCallback;
import com.pelrelor.spss.utils.ServerError;
import com.pelrelor.spss.utils.ValidationConnectionDetector;
import com.google.gson.Gson;

public class UpdateSearch extends AppCompatActivity {
    /**
     * Used for the network check and for both the phone and the e-mail format checks.
     */
    ValidationConnectionDetector connectionCheck;

    private Button _btnSubmit;
    private EditText _etMobile, _etEmail;

    @Override
    protected void onResume() {
        super.onResume();
        Api.initialize(this);
        // The listener is set again on each resume and replaces the earlier one. _btnSubmit is
        // already assigned here because onCreate runs before the first onResume.
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionCheck.isNetworkConnected()) {

                    // Only the first field that fails gets an error mark; the e-mail is not
                    // checked until the phone number passes.
                    if (!connectionCheck.isValidPhonenumber(_etMobile.getText().toString()))
                        _etMobile.setError("Enter Valid Phone Number");

                    else if (!connectionCheck.isValidEmail(_etEmail.getText().toString()))
                        _etEmail.setError("Enter Valid E-mail");

                    else {
                        Api.searchdonor(_etMobile.getText().toString(), _etEmail.getText().toString(), new ApiCallback() {
                            @Override
                            public void callback(String response, ServerError error) {
                                if (response != null && error == null) {
                                    try {
                                        SearchResponse searchResponse = new Gson().fromJson(response, SearchResponse.class);

                                        Intent i = new Intent(UpdateSearch.this, Registration.class);
                                        Bundle args = new Bundle();
                                        // Only the first record is passed on, under the same
                                        // "args" and "record" keys used elsewhere. An empty or
                                        // null record list throws inside the try and shows "No
                                        // results found".
                                        args.putSerializable("record", searchResponse.getRecord().get(0));
                                        i.putExtra("args", args);
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(UpdateSearch.this, "No results found", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Any reply that lacks a body or comes with an error shows
                                    // that error's message.
                                    Toast.makeText(UpdateSearch.this, error.getResponseMessage(), Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }
                } else {
                    Toast.makeText(UpdateSearch.this, "Connection Problem", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout);
        connectionCheck = new ValidationConnectionDetector(this);
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _etMobile = findViewById(R.id.etMobile);
        _etEmail = findViewById(R.id.etEmail);

        _btnSubmit = findViewById(R.id.btnSubmit);

    }
}
