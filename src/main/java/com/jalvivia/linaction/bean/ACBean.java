/*
 * Holds a list of saved accounts that starts empty, never null.
 */
package com.jalvivia.linaction.bean;

import java.util.ArrayList;
import java.util.List;

public class ACBean {

    public List<AccountData> mAccountList;

    public ACBean() {
        mAccountList = new ArrayList<>();
    }
}
