/*
 * Shows one record at a time from the SearchResponse that Search passes in, with next and previous
 * controls to step through the list and a call control that dials the mobile number of the record
 * on screen. The shared position field is the index of the displayed record. onCreate fills the
 * views for index 0, the next and previous listeners keep position between 0 and size-1 and call
 * setValues, and the call listener reads the number at that same index. A feedback spinner uses
 * the same disabled-hint pattern as the search screen.
 */
package com.pelrelor.spss;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrelor.spss.pojo.SearchResponse;
import com.pelrelor.spss.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResult extends AppCompatActivity {

    /*Text view object*/
    private TextView text_name, text_gender, text_blood, text_address, text_phone, text_pin;
    private Spinner spinner_feedback;
    private LinearLayout call, _llNext, _llPrevious;
    /**
     * Index into getRecord() of the record on screen. All three click listeners read it, so it has
     * to stay within 0..size-1 whenever records exist.
     */
    public int position = 0;

    private SearchResponse searchResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);

        //View Initialization
        text_name = findViewById(R.id.text_name);
        text_gender = findViewById(R.id.text_gender);
        text_address = findViewById(R.id.text_address);
        text_phone = findViewById(R.id.text_phone);
        text_pin = findViewById(R.id.text_pin);
        text_blood = findViewById(R.id.text_blood_group);
        spinner_feedback = findViewById(R.id.spinner_feedback);
        _llNext = findViewById(R.id.llNext);
        _llPrevious = findViewById(R.id.llPrevious);
        call = findViewById(R.id.layout_call);
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the nested Bundle that Search stores under "args"; the SearchResponse inside it is
        // under "record".
        Bundle args = getIntent().getExtras().getBundle("args");
        if (args != null) {
            searchResponse = (SearchResponse) args.getSerializable("record");
        }
        if (searchResponse != null) {
            // Fills index 0 directly; with an empty list the views keep whatever text the layout
            // gives them.
            if (searchResponse.getRecord().size() > 0) {
                text_name.setText(searchResponse.getRecord().get(position).getName());
                // Gender shows only its first letter, upper-cased and in brackets, so "female"
                // becomes "(F)".
                text_gender.setText("(" + String.valueOf(searchResponse.getRecord().get(position).getGender().charAt(0)).toUpperCase() + ")");
                text_blood.setText(searchResponse.getRecord().get(position).getBloodGroup());
                text_address.setText(searchResponse.getRecord().get(position).getDistrict() + ", " + searchResponse.getRecord().get(position).getLocation());
                text_phone.setText(searchResponse.getRecord().get(position).getMobile());
                text_pin.setText(searchResponse.getRecord().get(position).getPin());
            }
        }
        // Hint is placed at index 0 of a copied, growable list, as on the search screen.
        List<String> feedbackList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.feedback)));
        feedbackList.add(0, "Select Feedback");
        ArrayAdapter<String> feedbackSpinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, feedbackList) {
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
                // The colour is set on both branches because drop-down rows are recycled through
                // convertView.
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
        feedbackSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_feedback.setAdapter(feedbackSpinnerArrayAdapter);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three guards must pass before dialing: a response, a non-empty list and a
                // non-null record at position. ACTION_CALL starts the call at once instead of
                // opening the dialer, and it needs the call-phone permission, so the intent is
                // started only when Utility.checkPermission returns true.
                if (searchResponse != null)
                    if (searchResponse.getRecord().size() > 0)
                        if (searchResponse.getRecord().get(position) != null) {
                            if (Utility.checkPermission(SearchResult.this, "call")) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + searchResponse.getRecord().get(position).getMobile()));
                                startActivity(intent);
                            }
                        }
            }
        });

        _llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is raised first and rolled back if it goes past the end. With 3 records
                // at index 2, a tap makes it 3, which fails the < 3 check and goes back to 2, so
                // the last record stays on screen.
                position++;

                if (searchResponse != null) {
                    if (searchResponse.getRecord().size() > 0) {
                        if (position < searchResponse.getRecord().size()) {
                            setValues(position);
                        } else {
                            position--;
                        }
                    }
                }
                System.out.println("position.........+++" + position);
            }
        });

        _llPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check stops at 0, so taps on the first record change nothing.
                if (position > 0) {
                    position--;
                    if (searchResponse != null) {
                        if (searchResponse.getRecord().size() > 0) {
                            setValues(position);
                        }
                    }

                }

            }
        });

    }

    /**
     * Fills the views the same way onCreate does, but for any index; callers keep i within the
     * list bounds. District and location are joined as "district, location".
     */
    private void setValues(int i) {
        if (searchResponse != null) {
            text_name.setText(searchResponse.getRecord().get(i).getName());
            text_gender.setText("(" + String.valueOf(searchResponse.getRecord().get(i).getGender().charAt(0)).toUpperCase() + ")");
            text_blood.setText(searchResponse.getRecord().get(i).getBloodGroup());
            text_address.setText(searchResponse.getRecord().get(i).getDistrict() + ", " + searchResponse.getRecord().get(i).getLocation());
            text_phone.setText(searchResponse.getRecord().get(i).getMobile());
            text_pin.setText(searchResponse.getRecord().get(i).getPin());
        }
    }
}
