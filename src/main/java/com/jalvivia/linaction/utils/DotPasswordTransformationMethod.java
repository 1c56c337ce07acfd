/*
 * Replaces the standard masking with a view that reports the source's length but returns the
 * bullet at every index. Because of that, no typed character is ever shown, not even briefly.
 * Masked holds the source itself and reads its length on each call, so the mask follows later
 * edits.
 */
package com.jalvivia.linaction.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks a password with a bullet for every character, the last one typed included.
 */
public class DotPasswordTransformationMethod extends PasswordTransformationMethod {
    private static final char DOT = '\u2022';

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new Masked(source);
    }

    /**
     * Holds the source rather than a copy of its characters; only length() and subSequence()
     * consult it.
     */
    private static class Masked implements CharSequence {
        private final CharSequence mSource;

        Masked(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            return DOT;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // A slice is masked as well, so taking part of the text reveals nothing.
            return new Masked(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            // For a four-character source this gives four bullets.
            char[] dots = new char[length()];
            java.util.Arrays.fill(dots, DOT);
            return new String(dots);
        }
    }
}
