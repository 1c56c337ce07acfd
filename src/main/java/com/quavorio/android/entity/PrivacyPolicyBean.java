/*
 * A plain data holder for two URL strings, one for the privacy policy and one for the terms, each
 * with its own getter and setter.
 */
package com.quavorio.android.entity;

public class PrivacyPolicyBean {
    private String policy_url;
    private String term_url;

    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getTerm_url() {
        return term_url;
    }

    public void setTerm_url(String term_url) {
        this.term_url = term_url;
    }
}
