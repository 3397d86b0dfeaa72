/*
 * Lets a user register as a blood donor or edit an existing registration. onCreate binds the form
 * and, when the intent carries a Record, prefills fields and spinners from it; each spinner gets a
 * grey, unselectable placeholder at position 0. Submit runs validate(), then calls
 * Api.editRegistration() or Api.register() depending on that record. It parses the JSON reply with
 * Gson and either finishes or shows the server's message. The date of birth comes from a
 * DatePickerDialog opened when its field gains focus, and onResume() registers this activity with
 * Api so requests can show their dialog.
 */
package com.pelrelor.spss;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.spss.pojo.Record;
import com.pelrelor.spss.pojo.RegistrationResponse;
import com.pelrelor.spss.utils.ApiCallback;
import com.pelrelor.spss.utils.ServerError;
import com.pelrelor.spss.utils.UserInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Registration extends AppCompatActivity {

    private static final String TAG = Registration.class.getSimpleName();

    private EditText name_edit, dob_edit, email_edit, phone_edit, town_edit, pin_edit;
    private Spinner spinner_blood, spinner_district, spinner_gender;

    /**
     * A new dialog is built each time the date field gains focus; this field only holds the latest
     * one.
     */
    private DatePickerDialog datePicker;
    /**
     * Filled by dateSetListener as zero-padded strings. Month and year are cleared when the picker
     * opens but day is not, and none of them is read outside the listener.
     */
    private String month, year, day;
    private Button button_submit;

    private CoordinatorLayout root_layout;
    /**
     * Non-null only when an existing registration was passed in. It switches the button label,
     * preselects the spinners, and makes submit call editRegistration() with its id instead of
     * register().
     */
    private Record record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        name_edit = findViewById(R.id.editText_name);
        dob_edit = findViewById(R.id.editText_dob);
        email_edit = findViewById(R.id.editText_email);
        phone_edit = findViewById(R.id.editText_phone);
        pin_edit = findViewById(R.id.editText_pincode);
        town_edit = findViewById(R.id.editText_town_village);
        spinner_blood = findViewById(R.id.spinner_blood_group);
        spinner_district = findViewById(R.id.spinner_district);
        spinner_gender = findViewById(R.id.spinner_gender);
        button_submit = findViewById(R.id.button_submit);
        root_layout = findViewById(R.id.register_root);

        // An existing record in the extras switches the screen to edit mode
        if(getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras().getBundle("args");
            // Extras without an "args" bundle, or a bundle without "record", leave record null and
            // the screen in register mode.
            if (args != null) {
                record = (Record) args.getSerializable("record");
            }
            if (record != null) {
                name_edit.setText(record.getName());
                dob_edit.setText(record.getDob());
                email_edit.setText(record.getEmail());
                phone_edit.setText(record.getMobile());
                pin_edit.setText(record.getPin());
                town_edit.setText(record.getLocation());
                // Spinners are not set here because their adapters are attached below; each
                // selection is made after its setAdapter call.
                button_submit.setText("Update");
            }
        }

        // getSupportActionBar() returns null when the theme has no action bar. The catch keeps the
        // screen working without the up button in that case.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and the
        // add at index 0 would throw.
        List<String> genderList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gender)));
        // The placeholder at index 0 shifts every resource entry up by one, which is why the
        // edit-mode selections below start at 1.
        genderList.add(0, "Select Gender");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, genderList){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                    return false;
                else
                    return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                // Views may be recycled through convertView, so the colour is set in both
                // branches; otherwise a reused placeholder row could stay grey.
                View view = super.getDropDownView(position, convertView, parent);
                // The cast holds because simple_list_item_1 is a single TextView.
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_gender.setAdapter(spinnerArrayAdapter);

        if(record != null){
            // Gender maps to fixed positions 1 and 2 of the placeholder-prefixed list. Any other
            // value leaves the placeholder selected, which validate() rejects on submit.
            if(record.getGender().equalsIgnoreCase("Male"))
                spinner_gender.setSelection(1);
            if(record.getGender().equalsIgnoreCase("Female"))
                spinner_gender.setSelection(2);
        }

        List<String> bloodList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.blood_group)));
        bloodList.add(0, "Select Blood Group");

        ArrayAdapter<String> bloodSpinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, bloodList){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                    return false;
                else
                    return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        bloodSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_blood.setAdapter(bloodSpinnerArrayAdapter);

        if(record != null){
            // These fixed positions select the right row only while R.array.blood_group lists the
            // groups in this order. For example, "ab-" matches case-insensitively and selects 8.
            // An unmatched group keeps the placeholder.
            if(record.getBloodGroup().equalsIgnoreCase("O+")){
                spinner_blood.setSelection(1);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("O-")){
                spinner_blood.setSelection(2);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("A+")){
                spinner_blood.setSelection(3);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("A-")){
                spinner_blood.setSelection(4);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("B+")){
                spinner_blood.setSelection(5);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("B-")){
                spinner_blood.setSelection(6);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("AB+")){
                spinner_blood.setSelection(7);
            }
            else if(record.getBloodGroup().equalsIgnoreCase("AB-")){
                spinner_blood.setSelection(8);
            }
        }

        List<String> districtList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.districts)));
        districtList.add(0, "Select District");

        ArrayAdapter<String> districtSpinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, districtList){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                    return false;
                else
                    return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent){
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        districtSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_district.setAdapter(districtSpinnerArrayAdapter);

        if(record != null){
            // Same scheme for the 14 districts: "Ernakulam" selects 7. A district spelled
            // differently from these literals leaves the placeholder, so the user must pick it
            // again.
            if(record.getDistrict().equalsIgnoreCase("Thiruvananthapuram")){
                spinner_district.setSelection(1);
            }
            else if(record.getDistrict().equalsIgnoreCase("Pathanamthitta")){
                spinner_district.setSelection(2);
            }
            else if(record.getDistrict().equalsIgnoreCase("Kollam")){
                spinner_district.setSelection(3);
            }
            else if(record.getDistrict().equalsIgnoreCase("Alapuzha")){
                spinner_district.setSelection(4);
            }
            else if(record.getDistrict().equalsIgnoreCase("Kottayam")){
                spinner_district.setSelection(5);
            }
            else if(record.getDistrict().equalsIgnoreCase("Idukki")){
                spinner_district.setSelection(6);
            }
            else if(record.getDistrict().equalsIgnoreCase("Ernakulam")){
                spinner_district.setSelection(7);
            }
            else if(record.getDistrict().equalsIgnoreCase("Thrissur")){
                spinner_district.setSelection(8);
            }
            else if(record.getDistrict().equalsIgnoreCase("Palakkad")){
                spinner_district.setSelection(9);
            }
            else if(record.getDistrict().equalsIgnoreCase("Malappuram")){
                spinner_district.setSelection(10);
            }
            else if(record.getDistrict().equalsIgnoreCase("Kozhikode")){
                spinner_district.setSelection(11);
            }
            else if(record.getDistrict().equalsIgnoreCase("Wayanad")){
                spinner_district.setSelection(12);
            }
            else if(record.getDistrict().equalsIgnoreCase("Kannur")){
                spinner_district.setSelection(13);
            }
            else if(record.getDistrict().equalsIgnoreCase("Kasragod")){
                spinner_district.setSelection(14);
            }
        }

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is read or sent unless every check in validate() passes.
                if(validate()){
                    String name = name_edit.getText().toString().trim();
                    String dob = dob_edit.getText().toString().trim();
                    // Spinner values are sent as their displayed text, so the server receives the
                    // resource strings.
                    String gender = spinner_gender.getSelectedItem().toString().trim();
                    String blood = spinner_blood.getSelectedItem().toString().trim();
                    String email = email_edit.getText().toString().trim();
                    String phone = phone_edit.getText().toString().trim();
                    String pin = pin_edit.getText().toString().trim();
                    String town = town_edit.getText().toString().trim();
                    String district = spinner_district.getSelectedItem().toString().trim();

                    // This is the same edit/register split as the button label: only a passed-in
                    // record routes to editRegistration().
                    if(record != null){
                        Api.editRegistration(record.getId(), name, gender, dob, blood, phone, email,
                                district, town, pin, new ApiCallback() {
                            @Override
                            public void callback(String response, ServerError error) {
                                if(response != null && error == null){
                                    Log.d(TAG, "Response " + response);
                                    // Only the first status entry is consulted. A case-insensitive
                                    // "success" closes the screen; anything else keeps the form
                                    // and shows the server's message for correction.
                                    RegistrationResponse registrationResponse = new Gson().fromJson(response, RegistrationResponse.class);
                                    if(registrationResponse.getStatus().get(0).getStatus().equalsIgnoreCase("success")) {
                                        Toast.makeText(Registration.this, "Updation Successful", Toast.LENGTH_LONG).show();
                                        Registration.this.finish();
                                    }
                                    else
                                        UserInterface.showSnack(registrationResponse.getStatus().get(0).getMessage(), root_layout);
                                }else{
                                    // Reached when Api delivered no body; the ServerError's
                                    // message goes to a snackbar and the form stays open.
                                    UserInterface.showSnack(error.getResponseMessage(), root_layout);
                                }
                            }
                        });
                    }else{
                        // Register path: same response handling as the edit path, differing only
                        // in the toast text.
                        Api.register(name, gender, dob, blood, phone, email, district, town, pin, new ApiCallback() {
                            @Override
                            public void callback(String response, ServerError error) {
                                if(response != null && error == null){
                                    Log.d(TAG, "Response " + response);
                                    RegistrationResponse registrationResponse = new Gson().fromJson(response, RegistrationResponse.class);
                                    if(registrationResponse.getStatus().get(0).getStatus().equalsIgnoreCase("success")) {
                                        Toast.makeText(Registration.this, "Registration Successful", Toast.LENGTH_LONG).show();
                                        Registration.this.finish();
                                    }
                                    else
                                        UserInterface.showSnack(registrationResponse.getStatus().get(0).getMessage(), root_layout);
                                }else{
                                    UserInterface.showSnack(error.getResponseMessage(), root_layout);
                                }
                            }
                        });
                    }
                }
            }
        });

        dob_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus opens the picker, so moving back into the field after leaving
                // it opens a fresh dialog.
                if(hasFocus) {
                    month = null;
                    year = null;

                    Calendar today = Calendar.getInstance();
                    // The picker starts at today's date, not at the date already in the field,
                    // even in edit mode.
                    datePicker = new DatePickerDialog(Registration.this, dateSetListener, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                    datePicker.show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Api needs this context before any request, because its progress dialog is shown over
        // this activity; it is set again on every resume, as another screen may have replaced it.
        Api.initialize(this);
    }

    /**
     * The month arrives zero-based. For example, 5 March 1990 arrives as (1990, 2, 5) and is shown
     * as "05/03/90".
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
            Log.d("selectedYear ","" + selectedYear);
            Log.d("selectedMonth ","" + selectedMonth);
            Log.d("selectedDay ","" + selectedDay);

            // Month arrives zero-based; shown as dd/MM/yy
            year = String.valueOf(selectedYear);
            // Pads to two digits after shifting the month to 1-12: selectedMonth 8 becomes "09",
            // and 11 becomes "12".
            month = ((selectedMonth + 1) > 9) ? "" + (selectedMonth + 1) : "0" + (selectedMonth + 1);
            // Day 7 becomes "07", while 23 stays "23".
            day = (selectedDay > 9) ? "" + selectedDay : "0" + selectedDay;

            // substring(2) keeps the last two digits of a four-digit year, so 2003 shows as "03".
            // This text is what submit sends as dob, and clearing the error removes the one
            // validate() may have set.
            dob_edit.setText(day + "/" + month + "/" + year.substring(2));
            dob_edit.setError(null);
        }
    };

    /**
     * Fields are checked in screen order and only the first problem is flagged. Returns true only
     * when every check passes. Phone needs at least 10 characters and pin at least 6 besides
     * surrounding spaces; only their length is checked here.
     */
    private boolean validate(){

        // Spinner problems go to a snackbar because a Spinner has no setError(). Text fields get
        // an inline error, and most of them also take focus.
        if (name_edit.getText().length() == 0){
            name_edit.setError("Name");
            name_edit.requestFocus();
        }else if(spinner_gender.getSelectedItem().toString().contains("Select")){
            UserInterface.showSnack("Select Gender", root_layout);
        }else if (dob_edit.getText().length() == 0){
            // No requestFocus() here, because focusing the date field would open the picker
            // through its focus listener.
            dob_edit.setError("Date of birth");
        }else if(spinner_blood.getSelectedItem().toString().contains("Select")){
            UserInterface.showSnack("Select Blood Group", root_layout);
        }else if (phone_edit.getText().length() == 0 || phone_edit.getText().length() < 10){
            phone_edit.setError("Phone ex:- 9876543210");
            phone_edit.requestFocus();
        }else if (email_edit.getText().length() == 0){
            email_edit.setError("e-mail");
            email_edit.requestFocus();
        }else if (!isValidEmail(email_edit.getText().toString().trim())){
            email_edit.setError("Invalid e-mail");
            email_edit.requestFocus();
        }else if(spinner_district.getSelectedItem().toString().contains("Select")){
            UserInterface.showSnack("Select District", root_layout);
        }else if(town_edit.getText().length() == 0){
            town_edit.setError("Town/Village");
            town_edit.requestFocus();
        }else if (pin_edit.getText().length() == 0 || pin_edit.getText().toString().trim().length() < 6){
            pin_edit.setError("Pincode ex:- 673001");
            pin_edit.requestFocus();
        }else if(spinner_district.getSelectedItem().toString().contains("Select")){
            UserInterface.showSnack("Select District", root_layout);
        }else{
            return true;
        }

        return false;
    }

    /**
     * False for null or empty input. Otherwise the whole text must match Android's EMAIL_ADDRESS
     * pattern, since matches() rejects partial matches.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
