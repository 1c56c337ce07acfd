/*
 * Builds TestInputActivity and checks that its content view holds a layout whose first child is an
 * EditText. After a global layout pass is dispatched by hand, the layout's height parameter must
 * be positive and equal to the height of the window's root view.
 */
package com.melvaro.xm_add_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestInputActivityTest {

    @Test
    public void theInputScreenSizesItsContentToTheVisibleWindow() {
        TestInputActivity activity = Robolectric.buildActivity(TestInputActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        assertTrue(((ViewGroup) child).getChildAt(0) instanceof EditText);

        // Robolectric runs no global layout by itself, so it is dispatched here to make the
        // activity size its content.
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        int height = ((FrameLayout.LayoutParams) child.getLayoutParams()).height;
        assertTrue(height > 0);
        assertEquals(child.getRootView().getHeight(), height);
    }
}
