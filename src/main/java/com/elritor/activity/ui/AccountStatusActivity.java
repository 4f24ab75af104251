package com.elritor.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractAccountStatusActivity;
import com.elritor.event.ServerResponseEvent;

import java.text.DateFormat;

import javax.inject.Inject;

/**
 * Shows the credits and the rented inboxes with their expiry, refreshed from the server, and leads
 * on to extending a rental.
 */
public class AccountStatusActivity extends BaseActivity {
    @Inject AbstractAccountStatusActivity abstractActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_status);
        abstractActivity.init();
        setDefaultTitle(getString(R.string.title_activity_account_status));
        // Shows the stored values at once, before any reply from the server.
        showStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks on every resume. Calls made while a request is still running are ignored.
        abstractActivity.refreshStatus();
    }

    @Override
    protected void onStop() {
        // Cancels a running status request before the screen stops.
        abstractActivity.stop();
        super.onStop();
    }

    private void showStatus() {
        String credits = abstractActivity.getCredits();
        ((TextView) findViewById(R.id.account_credits)).setText(
                getString(R.string.account_credits).replace("%s", credits == null ? "0" : credits));

        LinearLayout inboxesView = (LinearLayout) findViewById(R.id.account_inboxes);
        // Cleared first, so a redraw does not add the rows a second time.
        inboxesView.removeAllViews();
        AbstractAccountStatusActivity.InboxItem[] inboxes = abstractActivity.getInboxes();
        if (inboxes != null) {
            DateFormat format = DateFormat.getDateInstance();
            for (AbstractAccountStatusActivity.InboxItem inbox : inboxes) {
                TextView row = new TextView(this);
                row.setText(getString(R.string.account_inbox, inbox.getNumber(), inbox.getCountry(), inbox.getPrice(),
                        format.format(inbox.getExpirationDate())));
                inboxesView.addView(row);
            }
        }
        // With no inbox there is nothing to extend, so the button is hidden.
        findViewById(R.id.extend_rent_button).setVisibility(inboxes == null ? View.GONE : View.VISIBLE);
    }

    public void extendRent(View view) {
        startActivity(new Intent(this, ExtendRentActivity.class));
    }

    public void onEventMainThread(ServerResponseEvent event) {
        // A cancelled status reply goes to the base handler, which ignores it.
        if ("st".equals(event.getOperation()) && !event.isCancelled()) {
            Bundle result = event.getResponse();
            if ("err".equals(result.getString("st"))) {
                msg.showErrorAlert(this, result.getInt("ec"), null);
            }
            // Redrawn after an error too, from whatever is stored.
            showStatus();
        } else {
            super.onEventMainThread(event);
        }
    }
}
