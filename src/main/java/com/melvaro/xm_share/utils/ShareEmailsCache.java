/*
 * Keeps a short, most-recent-first list of email strings as a lazily loaded singleton, stored as
 * JSON under one SpManager key. Adding or removing an email changes the list and then writes the
 * whole instance back.
 */
package com.melvaro.xm_share.utils;

import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.SpManager;

import java.util.ArrayList;
import java.util.List;

public class ShareEmailsCache {
    private List<String> emails;

    private static ShareEmailsCache mShareEmailsCache;

    public static synchronized ShareEmailsCache getInstance() {
        if (mShareEmailsCache != null) return mShareEmailsCache;
        // A parse failure is swallowed and, like a null result, leads to a fresh empty instance.
        try {
            String json = SpManager.get().getString("key_share_email_bean", "");
            mShareEmailsCache = GsonUtils.fromJson(json, ShareEmailsCache.class);
        } catch (Exception e) {
        }
        if (mShareEmailsCache == null) {
            mShareEmailsCache = new ShareEmailsCache();
        }
        return mShareEmailsCache;
    }

    public synchronized void addEmailCache(String email) {
        // Removes the duplicate, caps the size, then inserts at the front: adding f to [a,b,c,d,e]
        // drops e and gives [f,a,b,c,d], while adding c to [a,b,c] gives [c,a,b].
        if (getEmails().contains(email))
            getEmails().remove(email);
        if (getEmails().size() >= 5)
            getEmails().remove(getEmails().size() - 1);
        getEmails().add(0, email);
        saveCache();
    }

    public synchronized void removeEmailCache(String email) {
        if (getEmails().contains(email)) {
            getEmails().remove(email);
            saveCache();
        }
    }

    public void saveCache() {
        if (mShareEmailsCache == null) return;
        String json = GsonUtils.toJson(mShareEmailsCache);
        SpManager.get().put("key_share_email_bean", json);
    }

    public List<String> getEmails() {
        // emails is null on a new instance or on a loaded one whose JSON lacks it, so every access
        // goes through here.
        if (emails == null)
            emails = new ArrayList<>();
        return emails;
    }

    public int getSize() {
        return getEmails().size();
    }
}
