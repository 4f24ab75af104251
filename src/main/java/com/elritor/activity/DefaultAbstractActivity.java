/*
 * Common base for screen logic that gets injected prefs, network adapter, event bus and data
 * manager. It builds the shared request bundle and handles server replies by syncing the stored
 * inboxes and inbox countries from semicolon-separated lists when the operation is "l" or "r" with
 * status "ok". It posts a ServerResponseEvent for every reply or cancel. It also registers with
 * GCM and keeps the registration ID together with the app version, so that a version change forces
 * a new registration.
 */
package com.elritor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elritor.C;
import com.elritor.DataManager;
import com.elritor.Prefs;
import com.elritor.Util;
import com.elritor.connect.NetworkAdapter;
import com.elritor.dao.Inbox;
import com.elritor.dao.InboxCountry;
import com.elritor.event.ServerResponseEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class DefaultAbstractActivity {
    @Inject protected Prefs prefs;
    @Inject NetworkAdapter networkAdapter;
    @Inject EventBus eventBus;
    @Inject DataManager dataManager;

    public void init() {}
    public void stop() {}

    /**
     * Posts an event with no arguments so that listeners waiting on a request still hear that it
     * ended.
     */
    protected void onServerCancel() {
        eventBus.post(new ServerResponseEvent());
    }

    /**
     * Local data is synced only for "l" or "r" with status "ok", but the response event is posted
     * for every result.
     */
    protected void onServerResult(Bundle result) {
        String oper = result.getString("o");
        if (("l".equals(oper) || "r".equals(oper)) && "ok".equals
                (result.getString("st"))) {
            updateData(result);
        }
        eventBus.post(new ServerResponseEvent(oper, result));
    }

    private void updateData(Bundle result) {
        updateInboxes(result);
        updateCountries(result);
    }

    /**
     * "ics" holds entries split by ';', each "abbrev:name:price". Each stored country is matched
     * by abbrev: it is kept if name and price match, updated if either differs, and deleted if no
     * entry has its abbrev. Unmatched entries are then added. For example, stored US and FR with
     * "US:A:1;DE:B:2" keeps or updates US, deletes FR and adds DE. A missing or empty "ics" leaves
     * the stored countries unchanged.
     */
    private void updateCountries(Bundle result) {
        if (result.containsKey("ics")) {
            String cntries = result.getString("ics");
            if (TextUtils.isEmpty(cntries)) {
                return;
            }

            String[] cs = cntries.split(";");

            List<InboxCountry> countries = dataManager.getAllInboxCountries();
            List<String> foundCountries = new ArrayList<String>();
            for (InboxCountry country : countries) {
                boolean bFound = false;
                for (String entry : cs) {
                    String[] vals = entry.split(":");

                    // The first entry with the same abbrev decides, so later duplicates of that
                    // abbrev are not compared.
                    if (country.getAbbrev().equals(vals[0]) && country.getName().equals(vals[1]) && country.getPrice().equals(vals[2])) {
                        bFound = true;
                        break;
                    } else if (country.getAbbrev().equals(vals[0])) {
                        country.setName(vals[1]);
                        country.setPrice(vals[2]);
                        dataManager.updateInboxCountry(country);
                        bFound = true;
                        break;
                    }
                }

                if (bFound) {
                    foundCountries.add(country.getAbbrev());
                } else {
                    dataManager.deleteInboxCountry(country.getId());
                }
            }

            for (String entry : cs) {
                String[] vals = entry.split(":");
                if (!foundCountries.contains(vals[0])) {
                    InboxCountry cntry = new InboxCountry();
                    cntry.setAbbrev(vals[0]);
                    cntry.setName(vals[1]);
                    cntry.setPrice(vals[2]);
                    dataManager.addInboxCountry(cntry);
                }
            }
        }
    }

    /**
     * Same sync for inboxes, with entries "number:countryAbbrev:price:expirySeconds" matched by
     * number; an existing inbox's country abbrev is never updated. A missing or empty "ibxs"
     * becomes "none", which has one field and is skipped, so every stored inbox is deleted.
     */
    private void updateInboxes(Bundle result) {

        String inbxs = "none";
        if (result.containsKey("ibxs")) {
            inbxs = result.getString("ibxs");
            if (TextUtils.isEmpty(inbxs)) {
                inbxs = "none";
            }
        }

        String[] ixs = inbxs.split(";");

        List<Inbox> inboxes = dataManager.getAllInboxes();
        List<String> foundInboxes = new ArrayList<String>();

        for (Inbox inbox : inboxes) {
            boolean bFound = false;
            for (String ixEntry : ixs) {
                String[] vals = ixEntry.split(":");

                if (vals.length != 4) {
                    // Entries without exactly four fields are ignored both when matching and when
                    // adding.
                    continue;
                }

                // Seconds are turned into milliseconds; for example, "120" gives 120000 ms.
                Long expDate = Long.parseLong(vals[3]) * 1000;
                if (inbox.getNumber().equals(vals[0]) && inbox.getPrice().equals(vals[2]) && inbox.getExpirationDate().getTime() == expDate) {
                    bFound = true;
                    break;
                } else if (inbox.getNumber().equals(vals[0])) {
                    inbox.setPrice(vals[2]);
                    inbox.setExpirationDate(new Date(expDate));
                    dataManager.updateInbox(inbox);
                    bFound = true;
                    break;
                }
            }

            if (bFound) {
                foundInboxes.add(inbox.getNumber());
            } else {
                dataManager.deleteInbox(inbox.getId());
            }
        }

        for (String ix : ixs) {
            String[] vals = ix.split(":");

            if (vals.length != 4 || foundInboxes.contains(vals[0])) {
                continue;
            }

            Inbox inbx = new Inbox();
            inbx.setNumber(vals[0]);
            inbx.setCountryAbbrev(vals[1]);
            inbx.setPrice(vals[2]);
            Long expDate = Long.parseLong(vals[3]) * 1000;
            inbx.setExpirationDate(new Date(expDate));
            dataManager.addInbox(inbx);
        }

        // The flag reflects the state after the sync, and it is removed rather than set to false.
        if (dataManager.hasInboxes()) {
            prefs.setPreference("pref_has_inboxes", true);
        } else {
            prefs.removePreference("pref_has_inboxes");
        }
    }

    /**
     * Fields shared by every request: "id" is added only when a server id is stored, and "ma" only
     * when the stored ack is not C.WRONG_INT. fullInfo adds model, OS version, own number, network
     * code and "plt".
     */
    public Bundle initRequestBundle(boolean fullInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("d", Util.getDeviceId());
        bundle.putString("_", "_");
        bundle.putString("isp", Boolean.toString(Util.isPhone()));
        bundle.putString("cc", Util.getCountryCode());
        String uniqId = prefs.getStringPreference("pref_server_id");
        if (!TextUtils.isEmpty(uniqId)) {
            bundle.putString("id", uniqId);
        }
        int ack = prefs.getIntPreference("pref_server_msg_ack");
        if (ack != C.WRONG_INT) {
            bundle.putString("ma", Integer.toString(ack));
        }
        if (fullInfo) {
            bundle.putString("m", Util.getModel());
            bundle.putString("os", Util.getAndroidVersion());
            bundle.putString("my", Util.getMyPhoneNumber());
            bundle.putString("nc", Util.getNetworkCode());
            bundle.putString("plt", "0");
        }
        return bundle;
    }

    /**
     * Returns true with no network work when a registration ID is cached for the current app
     * version. Otherwise it needs pref_gcm_enabled equal to "true" ignoring case, registers,
     * reports the ID to the server, and caches it with the app version only on status "ok"; an
     * IOException or any other status returns false.
     */
    protected boolean registerWithGcm(String projectId, String uniqId) {
        boolean registered = true;
        String registrationId = getRegistrationId();
        if (TextUtils.isEmpty(registrationId)) {
            String playServices = prefs.getStringPreference("pref_gcm_enabled");
            if (TextUtils.isEmpty(playServices) || !playServices.equalsIgnoreCase("true")) {
                return false;
            }
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Util.getAppContext());
                String regid = gcm.register(projectId);
                Log.i("gcm", "Registration ID [" + regid + "]");
                Bundle bundle = initRequestBundle(false);
                bundle.putString("rid", regid);
                // Replaces any "id" that initRequestBundle took from prefs with the caller's
                // uniqId.
                bundle.putString("id", uniqId);
                Bundle result = networkAdapter.update(bundle);
                if ("ok".equals(result.getString("st"))) {
                    prefs.setPreference("pref_gcm_register_id", regid);
                    prefs.setPreference("pref_gcm_registered_version", Util.getAppVersion());
                } else {
                    registered = false;
                }
            } catch (IOException e) {
                Log.e("gcm", e.getMessage());
                registered = false;
            }
        }
        return registered;
    }

    /**
     * Returns "" when nothing is stored or the stored app version differs; for example, an ID
     * saved under version 3 is ignored under version 4, which forces registration again.
     */
    private String getRegistrationId() {
        String registrationId = prefs.getStringPreference("pref_gcm_register_id");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        int registeredVersion = prefs.getIntPreference("pref_gcm_registered_version");
        int currentVersion = Util.getAppVersion();
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
}
