/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.jalvivia.xm_login.entity;

public class ApplicationTermsLinkBean {
}
