/*
 * Answers every NetworkAdapter call without network access, sleeping to imitate delay and
 * returning fixed reply Bundles shaped like server replies, with string values for keys such as
 * cr, reg and id. register builds on login, sendMessage computes a credit value from constants,
 * and logout clears stored preferences through the injected Prefs. update, createOrder,
 * crashReport and searchNumber return null.
 */
package com.elritor.connect;

import android.os.Bundle;

import com.elritor.C;
import com.elritor.Prefs;

import java.math.BigDecimal;

import javax.inject.Inject;

public class DummyNetworkAdapter implements NetworkAdapter {

    @Inject protected Prefs prefs;

    private final static BigDecimal zero = new BigDecimal("0.0");
    private final static BigDecimal one = new BigDecimal("1.0");

    @Override
    public Bundle login(final Bundle params) {

        Bundle result = null;

        try {
            // If the sleeping thread is interrupted, the method returns null instead of a reply.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return result;
        }

        result = new Bundle();

        result.putString("cr", "5.0");
        result.putString("nl", "4");
        result.putString("reg", "false");
        result.putString("id", "111111");

        return result;

    }

    @Override
    public Bundle register(final Bundle params) {

        // register takes login's reply and changes only reg to "true", so it also waits two
        // seconds.
        final Bundle result = login(params);

        result.putString("reg", "true");

        return result;

    }

    @Override
    public Bundle update(final Bundle params) {
        return null;
    }

    @Override
    public Bundle getStatus(final Bundle params) {

        Bundle result = null;

        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            return result;
        }

        result = new Bundle();

        result.putString("cr", "5.0");

        return result;

    }

    @Override
    public Bundle sendMessage(final Bundle params) {

        Bundle result = null;
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return result;
        }

        final BigDecimal origVal = new BigDecimal("5.0");
        // With these constants, 5.0 minus 1.0 gives 4.0, which is not below zero, so the reply is
        // st=ok with cr=4.0.
        final BigDecimal val = origVal.subtract(one);

        result = new Bundle();
        if (val.compareTo(zero) < 0) {
            result.putString("st", "error");
            result.putInt("ec", C.error.NOT_ENOUGH_CREDITS);
            result.putString("cr", origVal.toString());
        } else {
            result.putString("st", "ok");
            result.putString("cr", val.toString());
        }

        return result;

    }

    @Override
    public Bundle logout(final Bundle params) {

        // Removes the stored server id, notification level and registration flag, and the reply is
        // st=ok whatever was stored.
        prefs.removePreference("pref_server_id");
        prefs.removePreference("pref_notif_level");
        prefs.removePreference("pref_used_for_reg");

        final Bundle result = new Bundle();
        result.putString("st", "ok");
        return result;

    }

    @Override
    public Bundle createOrder(final Bundle params) {
        return null;
    }

    @Override
    public Bundle crashReport(final Bundle params) {
        return null;
    }

    @Override
    public Bundle searchNumber(final Bundle params) {
        return null;
    }

}
