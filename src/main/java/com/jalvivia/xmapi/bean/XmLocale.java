package com.jalvivia.xmapi.bean;

/**
 * Locale entry (LocaleLoader).
 */
public class XmLocale {
}
