/*
 * Robolectric tests that drive the account screens against SchedServer and check what each screen
 * shows and stores. The helpers type and error set field text and read back field errors.
 * awaitOrder waits for a checkout, checks the browser intent it launched and returns the order
 * that the server recorded. storeInbox puts an inbox straight into DataManager, so status and
 * extend screens have data without a rental through the server. Accounts come from
 * signIn(newName()), so each test starts from a fresh user on the server.
 */
package com.elritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elritor.activity.AbstractPaymentActivity;
import com.elritor.activity.AbstractRentInboxActivity.CountryItem;
import com.elritor.activity.ui.AccountStatusActivity;
import com.elritor.activity.ui.BuyCreditsActivity;
import com.elritor.activity.ui.ExtendRentActivity;
import com.elritor.activity.ui.LoginActivity;
import com.elritor.activity.ui.MainActivity;
import com.elritor.activity.ui.RegisterActivity;
import com.elritor.activity.ui.RentInboxActivity;
import com.elritor.dao.Inbox;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SchedServer;

/** Register, log in, buy credits, rent an inbox, account status, extend a rental, push registration. */
public class AccountTest extends AppTestBase {

    /**
     * Sets the text directly on the EditText with this id; it throws ClassCastException if that
     * view is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so assertNull can confirm a field passed
     * validation.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void registerValidatesThenSignsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String name = newName();
        type(register, R.id.username, name);
        type(register, R.id.password, "secret1");
        type(register, R.id.password2, "secret2");
        register.findViewById(R.id.sign_up_button).performClick();
        // Only the confirmation field gets the mismatch error; the assertion after this checks
        // that the username field stays clear.
        assertEquals(register.getString(R.string.passwords_do_not_match), error(register, R.id.password2));
        assertNull(error(register, R.id.username));

        type(register, R.id.password2, "secret1");
        type(register, R.id.email, "not-an-address");
        register.findViewById(R.id.sign_up_button).performClick();
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.email));

        type(register, R.id.email, name + "@mail.example");
        register.findViewById(R.id.sign_up_button).performClick();
        // Registration is not finished when the click returns; a closing screen marks its success.
        await(register::isFinishing);
        SchedServer.Account account = server.account(name);
        // The ids the client stores must equal the ones the server gave this account.
        assertEquals(account.uniqId, prefs.getStringPreference(C.prefs.SERVER_ID));
        assertEquals(account.userId, prefs.getIntPreference(C.prefs.USER_ID));
        assertEquals(name, prefs.getStringPreference(C.prefs.USERNAME));
        assertTrue(prefs.getBooleanPreference(C.prefs.USED_FOR_REG));
        assertEquals("5", prefs.getStringPreference(C.prefs.REAL_CREDITS));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.send_message_button));

        // Clears earlier dialogs so the wait below sees only an alert raised by this attempt.
        ShadowAlertDialog.reset();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.username, name);
        type(register, R.id.password, "secret1");
        type(register, R.id.password2, "secret1");
        type(register, R.id.email, "other@mail.example");
        // The name is already registered, so this attempt gets the username_not_available alert.
        register.findViewById(R.id.sign_up_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.username_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused registration keeps the screen open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void logInChecksFieldsAndPassword() throws Exception {
        String name = newName();
        signIn(name);
        // With the server id gone and GCM enabled, this login must fetch a new server id and also
        // register for push.
        prefs.removePreference(C.prefs.SERVER_ID);
        prefs.setPreference(C.prefs.GCM_ENABLED, "true");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen fills the username from the stored preference.
        assertEquals("the stored user name is offered", name, ((EditText) login.findViewById(R.id.username)).getText().toString());
        // With the username cleared and no password typed, the required-field error is expected on
        // the password field.
        type(login, R.id.username, "");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.password));

        type(login, R.id.username, name);
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.sign_in_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A wrong password gives an alert and leaves the screen open.
        assertEquals(app.getString(R.string.auth_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        login.findViewById(R.id.sign_in_button).performClick();
        await(login::isFinishing);
        SchedServer.Account account = server.account(name);
        assertEquals(account.uniqId, prefs.getStringPreference(C.prefs.SERVER_ID));
        // The message length and the three countries come from the server's login reply and are
        // stored locally.
        assertEquals(140, prefs.getIntPreference(C.prefs.MAX_MSG_LENGTH));
        assertEquals(3, app.getObjectGraph().get(DataManager.class).getAllInboxCountries().size());
        // The project id of the reply leads to a registration id, sent to the server and stored.
        assertNotNull(account.registrationId);
        assertEquals(account.registrationId, prefs.getStringPreference(C.prefs.GCM_REGISTER_ID));

        // An empty reply to the session request: the sign-in fails with an alert.
        server.stop();
        server = null;
        // Listens on the same port the app calls, so the next login reaches this server instead.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends status 200 with no body, giving the client an empty reply.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            ShadowAlertDialog.reset();
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(again, R.id.password, "secret1");
            again.findViewById(R.id.sign_in_button).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(app.getString(R.string.no_conn_to_server), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Stops at once, without a grace period for open exchanges.
            empty.stop(0);
        }
    }

    /**
     * Waits until the server has recorded an order and the screen has closed, then checks the
     * first order against the browser intent the screen started.
     */
    private Map<String, String> awaitOrder(SchedServer.Account account, Activity screen) throws Exception {
        await(() -> !account.orders.isEmpty() && screen.isFinishing());
        Map<String, String> order = account.orders.get(0);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The order id must appear as the invoice parameter, bounded by "&" on both sides so that
        // a longer id cannot match.
        assertTrue(browser.getDataString().contains("&invoice=" + order.get("oid") + "&"));
        // Throws IllegalArgumentException if the checkout URL is not a valid URI, so a malformed
        // URL fails the test.
        URI.create(browser.getDataString());
        assertEquals(order.get("pn"), browser.getData().getQueryParameter("item_name_1"));
        // The order is recorded as unpaid, since nothing here completes the payment.
        assertEquals("false", order.get("paid"));
        return order;
    }

    @Test
    public void buyCreditsOrdersThePackAndOpensCheckout() throws Exception {
        SchedServer.Account account = signIn(newName());
        BuyCreditsActivity buy = Robolectric.buildActivity(BuyCreditsActivity.class).setup().get();
        RadioGroup packs = (RadioGroup) buy.findViewById(R.id.packs_radio);
        assertEquals("15 credits for $1.00", ((RadioButton) packs.getChildAt(0)).getText().toString());
        // Only the first three packs are shown; the fourth radio button is GONE.
        assertEquals(RadioGroup.GONE, packs.getChildAt(3).getVisibility());

        packs.getChildAt(1).performClick();
        type(buy, R.id.package_quantity, "2");
        buy.findViewById(R.id.checkout_button).performClick();
        Map<String, String> order = awaitOrder(account, buy);
        assertEquals(AbstractPaymentActivity.PRODUCT_TYPE_CREDITS, order.get("pt"));
        assertEquals("2", order.get("q"));
        // Second pack, quantity 2: a pack price of 6.00 gives a total of 2 × 6.00 = 12.00, and tax
        // 2.40 is 20% of 12.00.
        assertEquals("6.00", order.get("pr"));
        assertEquals("12.00", order.get("tot"));
        assertEquals("2.40", order.get("tx"));
        assertEquals("200", order.get("tcr"));
        // The order stays unpaid, so the account keeps its 5 starting credits.
        assertEquals(new BigDecimal("5"), account.credits);
    }

    @Test
    public void rentInboxSearchesANumberAndOrdersIt() throws Exception {
        SchedServer.Account account = signIn(newName());
        RentInboxActivity rent = Robolectric.buildActivity(RentInboxActivity.class).setup().get();
        Spinner countries = (Spinner) rent.findViewById(R.id.country_spinner);
        assertEquals(3, countries.getCount());
        assertEquals("Germany ($7)", countries.getItemAtPosition(0).toString());
        // Position 2 is the third country, and its code is checked as "us".
        countries.setSelection(2);
        assertEquals("us", ((CountryItem) countries.getSelectedItem()).getCountryCode());

        type(rent, R.id.number_pattern, "99999");
        rent.searchNumbers(null);
        // With no match for 99999, the choose row still appears, showing the no-numbers text and
        // no rent button.
        await(() -> rent.findViewById(R.id.choose_number_row).getVisibility() == TextView.VISIBLE);
        assertEquals(TextView.VISIBLE, rent.findViewById(R.id.no_numbers_found).getVisibility());
        assertEquals(TextView.GONE, rent.findViewById(R.id.rent_number_button).getVisibility());

        type(rent, R.id.number_pattern, "177");
        rent.searchNumbers(null);
        await(() -> rent.findViewById(R.id.rent_number_button).getVisibility() == TextView.VISIBLE);
        Spinner numbers = (Spinner) rent.findViewById(R.id.number_spinner);
        // The pattern 177 matches a number, which is then preselected in the spinner.
        assertEquals("15550177789", numbers.getSelectedItem());
        type(rent, R.id.number_of_months, "3");
        rent.checkout(null);
        Map<String, String> order = awaitOrder(account, rent);
        assertEquals(AbstractPaymentActivity.PRODUCT_TYPE_INBOX, order.get("pt"));
        assertEquals("15550177789", order.get("inr"));
        // A 3-month rental totals 15.00, that is 5.00 a month.
        assertEquals("15.00", order.get("tot"));
    }

    /**
     * Stores a gb inbox at a price of 6 locally through DataManager, with no server call; the
     * caller picks the expiry.
     */
    private Inbox storeInbox(Date expiry) {
        Inbox inbox = new Inbox();
        inbox.setNumber("447700900111");
        inbox.setCountryAbbrev("gb");
        inbox.setPrice("6");
        inbox.setExpirationDate(expiry);
        app.getObjectGraph().get(DataManager.class).addInbox(inbox);
        return inbox;
    }

    @Test
    public void accountStatusShowsStoredDataAndRefreshesCredits() throws Exception {
        SchedServer.Account account = signIn(newName());
        storeInbox(new Date());
        account.credits = new BigDecimal("3");
        // Built with create() only, so the screen shows the stored 5 credits before any refresh
        // with the server.
        AccountStatusActivity status = Robolectric.buildActivity(AccountStatusActivity.class).create().get();
        TextView credits = (TextView) status.findViewById(R.id.account_credits);
        assertEquals("Credits: 5", credits.getText().toString());
        LinearLayout inboxes = (LinearLayout) status.findViewById(R.id.account_inboxes);
        assertEquals(1, inboxes.getChildCount());
        assertTrue(((TextView) inboxes.getChildAt(0)).getText().toString().startsWith("447700900111 (gb, $6 a month) until "));

        Robolectric.buildActivity(AccountStatusActivity.class).setup();
        status = Robolectric.buildActivity(AccountStatusActivity.class).setup().get();
        TextView refreshed = (TextView) status.findViewById(R.id.account_credits);
        // After setup the screen refreshes from the server, showing 3 and overwriting the stored
        // credits.
        await(() -> "Credits: 3".equals(refreshed.getText().toString()));
        assertEquals("3", prefs.getStringPreference(C.prefs.REAL_CREDITS));

        status.findViewById(R.id.extend_rent_button).performClick();
        assertEquals(ExtendRentActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extendRentOrdersMonthsForTheChosenInbox() throws Exception {
        SchedServer.Account account = signIn(newName());
        Calendar expiry = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place; the division by 1000 below drops
        // them, so the comparison still holds.
        expiry.set(2027, Calendar.JANUARY, 31, 12, 0, 0);
        storeInbox(expiry.getTime());

        ExtendRentActivity extend = Robolectric.buildActivity(ExtendRentActivity.class).setup().get();
        RadioGroup inboxes = (RadioGroup) extend.findViewById(R.id.inboxes_radio);
        assertEquals("447700900111", ((RadioButton) inboxes.getChildAt(0)).getText().toString());
        type(extend, R.id.extend_number_of_months, "2");
        extend.checkout(null);
        Map<String, String> order = awaitOrder(account, extend);
        // Adding months to the 31st clamps the day to the last day of a shorter target month, as
        // the app's own month arithmetic is expected to do.
        expiry.add(Calendar.MONTH, 2);
        // ned is the new expiry in seconds, so milliseconds are divided by 1000.
        assertEquals(Long.toString(expiry.getTimeInMillis() / 1000), order.get("ned"));
        assertEquals("447700900111", order.get("inr"));
        assertEquals("2", order.get("q"));
        // Two months at the stored price of 6 gives 12.00.
        assertEquals("12.00", order.get("tot"));

        // Once the only inbox is removed, the extend screen has nothing to offer and closes during
        // setup.
        app.getObjectGraph().get(DataManager.class).deleteInbox(app.getObjectGraph().get(DataManager.class).findInbox("447700900111").getId());
        assertTrue("no inbox: the screen closes", Robolectric.buildActivity(ExtendRentActivity.class).setup().get().isFinishing());
    }
}
