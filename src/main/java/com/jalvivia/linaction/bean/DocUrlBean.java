/*
 * Holds one document URL string behind a getter and a setter.
 */
package com.jalvivia.linaction.bean;

public class DocUrlBean {
    private String doc_url;

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }
}
