package com.jalvivia.xmapi.entity;

/**
 * Level at which XmHttpRequest.log writes to the console.
 */
public enum HttpLogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
