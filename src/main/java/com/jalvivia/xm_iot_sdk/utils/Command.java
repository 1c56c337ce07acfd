/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvivia.xm_iot_sdk.utils;

public class Command {
}
