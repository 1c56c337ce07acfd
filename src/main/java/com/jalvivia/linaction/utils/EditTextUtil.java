/*
 * Toggles an EditText between plain and masked password display and keeps the caret at the end of
 * the text after each switch.
 */
package com.jalvivia.linaction.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

public class EditTextUtil {

	public static void showPassword(EditText editText) {
		
		if(editText != null){
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}

		showCursorLast(editText);
		
	}
	public static void hidePassword(EditText editText) {
		
		if(editText != null){
			editText.setTransformationMethod(new DotPasswordTransformationMethod());
		}
		
		showCursorLast(editText);
	}
	private static void showCursorLast( EditText editText ){
		if(editText != null){
			// Places the caret after the last character.
			editText.setSelection(editText.getText().length());
		}
	}

	 /**
     *  show password is visible
     *
     * @return true password is visible
     */
    public static boolean isShowPassword(EditText editText) {
        // Identity comparison works because getInstance returns one shared
        // HideReturnsTransformationMethod.
        return editText != null && editText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance();
    }
}
