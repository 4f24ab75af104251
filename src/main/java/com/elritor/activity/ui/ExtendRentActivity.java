/*
 * Screen for extending the rent of one of the account's inboxes by a number of months; the work
 * goes to the injected AbstractExtendRentActivity. onCreate adds one radio button per inbox from
 * getInboxes and presets the month field to 1. checkout reads the checked inbox and the month
 * count and passes them to extendRent while progress is shown. The delegate is also stored in
 * abstractActivity, which onStop stops.
 */
package com.elritor.activity.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractAccountStatusActivity;
import com.elritor.activity.AbstractExtendRentActivity;

import javax.inject.Inject;

public class ExtendRentActivity extends PaymentActivity {
    @Inject AbstractExtendRentActivity extendRentActivity;

    private View focusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_rent);
        setDefaultTitle(getString(R.string.title_activity_extend_rent));
        // abstractActivity must be set here because onStop calls stop on it, and the delegate is
        // initialised before getInboxes is read.
        abstractActivity = extendRentActivity;
        extendRentActivity.init();


        final EditText monthsView = (EditText) findViewById(R.id.extend_number_of_months);
        monthsView.setText("1");
        // The cursor stays hidden until the field is first tapped.
        monthsView.setCursorVisible(false);
        monthsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthsView.setCursorVisible(true);
            }
        });

        RadioGroup inboxesGroup = (RadioGroup) findViewById(R.id.inboxes_radio);
        RadioButton radioBtn;
        int count = 0;
        AbstractAccountStatusActivity.InboxItem[] inboxes = extendRentActivity.getInboxes();
        // Without an inbox list the screen closes before any other view is set up, so focusView
        // stays null, which onResume checks for.
        if(inboxes == null) {
            finish();
            return;
        }

        focusView = findViewById(R.id.rent_number_button);
        focusView.setFocusableInTouchMode(true);
        focusView.setFocusable(true);

        for(AbstractAccountStatusActivity.InboxItem inbox:inboxes) {
            radioBtn = new RadioButton(this);
            radioBtn.setText(inbox.getNumber());
            // With three inboxes the ids are 20, 21 and 22. The first button starts checked, so
            // checkout finds a checked id whenever the list is not empty.
            radioBtn.setId(count + 20); //Ids do not matter much as long as they are > 0
            if(count == 0) {
                radioBtn.setChecked(true);
            }
            else {
                radioBtn.setChecked(false);
            }
            count++;
            inboxesGroup.addView(radioBtn);
        }

        View selectLabel = findViewById(R.id.select_inboxes_lbl);
        if(selectLabel != null) {
            // The selection label is hidden when there is exactly one inbox to pick.
            selectLabel.setVisibility(count == 1 ? View.GONE : View.VISIBLE);
        }
        focusView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(focusView != null) {
            focusView.requestFocus();
        }
        hideSoftKeyboard(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard(this);
    }

    /** Cleanup activity context. */
    @Override
    protected void onStop() {
        abstractActivity.stop();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.extend_rent, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    protected void initProgressSupport() {
        // Points the inherited progress fields at this screen's form, status view and status
        // message.
        formView = findViewById(R.id.extend_rent_inbox_form);
        statusView = findViewById(R.id.extend_rent_inbox_status);
        statusMessageView = (TextView) findViewById(R.id.extend_rent_inbox_status_message);
    }

    /** Extend rent of the selected inbox for the entered number of months. */
    public void checkout(View view) {
        RadioGroup group = (RadioGroup) findViewById(R.id.inboxes_radio);
        int selectedId = group.getCheckedRadioButtonId();
        RadioButton selectedButton = (RadioButton) findViewById(selectedId);
        String inbox = selectedButton.getText().toString();

        EditText monthsView = (EditText) findViewById(R.id.extend_number_of_months);
        int quantity = 1;
        try {
            // Non-numeric, overflowing or non-positive input falls back to 1 month: "abc" throws
            // and leaves 1 in place, and "0" or "-3" is reset to 1.
            quantity = Integer.parseInt(monthsView.getText().toString());
            if(quantity <= 0) {
                quantity = 1;
            }
        } catch (NumberFormatException nex) { }

        extendRentActivity.setNumMonths(quantity);
        showProgress(true);
        // The product name is the inbox_number_product_name string with "%s" replaced by the
        // selected inbox's text.
        extendRentActivity.extendRent(quantity, inbox, getString(R.string.inbox_number_product_name).replace("%s", inbox));
    }
}
