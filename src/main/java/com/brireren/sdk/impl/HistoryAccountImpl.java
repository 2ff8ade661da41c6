/*
 * Keeps the login history as a single JSON array string in SharedPreferences, re-reading and
 * re-parsing it on every call instead of caching it. Reads scan the array in stored order, so the
 * first entry is the newest, and addNewAccount rebuilds the array with the given account in front.
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts that logged in on this device, newest first, each once: a JSON array of
 * {"account":..,"pwd":..} in the SDK's SharedPreferences.
 */
public class HistoryAccountImpl {
    private static final String SP_HISTORY = "xm_history_accounts";
    private static HistoryAccountImpl instance;

    public static synchronized HistoryAccountImpl getInstance() {
        if (instance == null) {
            instance = new HistoryAccountImpl();
        }
        return instance;
    }

    /**
     * Stored text that cannot be parsed is treated as an empty history instead of failing the
     * caller.
     */
    private JSONArray load() {
        try {
            return new JSONArray((String) SpUtil.get(SP_HISTORY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public List<String> getAccountList() {
        JSONArray accounts = load();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            names.add(accounts.optJSONObject(i).optString("account"));
        }
        return names;
    }

    public String getFirstUserName() {
        List<String> names = getAccountList();
        return names.isEmpty() ? "" : names.get(0);
    }

    public String getFirstPwd() {
        return getPwd(getFirstUserName());
    }

    /**
     * Returns the first matching entry's password, or "" when no entry has that account.
     */
    public String getPwd(String account) {
        JSONArray accounts = load();
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optString("account").equals(account)) {
                return accounts.optJSONObject(i).optString("pwd");
            }
        }
        return "";
    }

    public void addNewAccount(String account, String pwd) {
        JSONArray old = load();
        // The new entry is put first and any older entry with the same account is left out, so
        // adding a to [b, a, c] saves [a, b, c] with a's new password.
        JSONArray accounts = new JSONArray();
        try {
            accounts.put(new JSONObject().put("account", account).put("pwd", pwd));
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < old.length(); i++) {
            if (!old.optJSONObject(i).optString("account").equals(account)) {
                accounts.put(old.optJSONObject(i));
            }
        }
        SpUtil.put(SP_HISTORY, accounts.toString());
    }
}
