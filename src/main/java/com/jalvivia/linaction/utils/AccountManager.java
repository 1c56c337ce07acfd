/*
 * Keeps a process-wide list of up to five accounts, newest first, stored as JSON under
 * "key_account_data" through SpManager and GsonUtils. get() builds the single instance lazily, and
 * its constructor loads the stored JSON. It falls back to an empty ACBean and list when nothing is
 * stored or parsing fails. add and remove rewrite the stored JSON after changing the list, lookups
 * read only the in-memory list, and gc drops the instance so the next get() reloads from storage.
 */
package com.jalvivia.linaction.utils;

import android.text.TextUtils;

import com.jalvivia.linaction.bean.ACBean;
import com.jalvivia.linaction.bean.AccountData;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    private static AccountManager mAccountManager;
    private ACBean mBean;

    private AccountManager() {
        String acString = SpManager.get().getString("key_account_data", null);
        if (!TextUtils.isEmpty(acString)) {
            // A parse failure is printed and leaves mBean null, which the next step replaces.
            try {
                mBean = GsonUtils.getGson().fromJson(acString, ACBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mBean == null) {
            mBean = new ACBean();
        }
        // After the constructor finishes, every other method can use mBean.mAccountList without a
        // null check.
        if (mBean.mAccountList == null) {
            mBean.mAccountList = new ArrayList<>();
        }
    }

    public static synchronized AccountManager get() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager();
        }
        return mAccountManager;
    }

    /**
     * Re-adding an account moves it to the front, and the oldest entry is dropped past five. For
     * example, A,B,C,D,E plus F gives F,A,B,C,D, while adding C again gives C,A,B,D,E.
     */
    public synchronized void add(AccountData acData) {
        if (acData == null || acData.account == null) {
            return;
        }
        for (AccountData item : mBean.mAccountList) {
            if (item.account.equals(acData.account)) {
                mBean.mAccountList.remove(item);
                // Stopping right after the removal is required, because continuing a for-each over
                // a list changed inside the loop throws ConcurrentModificationException.
                break;
            }
        }
        // 最多保存5个账号
        if (mBean.mAccountList.size() >= 5) {
            mBean.mAccountList.remove(mBean.mAccountList.size() - 1);
        }
        mBean.mAccountList.add(0, acData);
        save();
    }

    /**
     * Needs both the account string and the code to match, and skips null entries or accounts.
     */
    public AccountData getAccount(String account, int appId) {
        AppLog.log(mBean.getClass().getName());
        AppLog.log(GsonUtils.toJson(mBean));
        AppLog.log("size:" + mBean.mAccountList.size());
        for (AccountData ad : mBean.mAccountList) {
            if (ad != null
                    && ad.account != null
                    && ad.account.equals(account)
                    && ad.code == appId) {
                return ad;
            }
        }

        return null;
    }

    /**
     * Returns the first entry with a matching account, whatever its code.
     */
    public AccountData getAccount(String account) {
        for (AccountData accountData : mBean.mAccountList) {
            if (accountData.account.equals(account)) {
                return accountData;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so caller changes reach the manager but are written to storage only
     * by the next add or remove.
     */
    public List<AccountData> getAccountList() {
        return mBean.mAccountList;
    }

    /**
     * save() runs even when the entry was not in the list.
     */
    public void remove(AccountData acData) {
        if (mBean.mAccountList.contains(acData)) {
            mBean.mAccountList.remove(acData);
        }
        save();
    }

    public int getSize() {
        return mBean.mAccountList.size();
    }

    private void save() {
        try {
            if (mBean == null) return;
            SpManager.get().put("key_account_data", GsonUtils.toJson(mBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, get() creates a new instance from stored data; any reference kept to the old one
     * must not be used.
     */
    public void gc() {
        mAccountManager.mBean.mAccountList = null;
        mAccountManager.mBean = null;
        mAccountManager = null;
    }
}
