/*
 * Exercises FragmentGuideActivity through a minimal two-step subclass, which supplies each step's
 * fragment and title bar texts when the guide asks for the next bean. The test walks forward, then
 * back, then back again past the first step. Fragment changes go through the main looper, so the
 * test idles it before reading the title or a fragment's hidden state.
 */
package com.jalvivia.base_mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.jalvivia.base_mvp.R;
import com.jalvivia.base_mvp.entity.FragmentBean;
import com.jalvivia.base_mvp.fragment.BaseGuideFragment;
import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentGuideActivityTest {

    /**
     * A bare step that inflates an existing module layout; its content plays no part in the
     * assertions.
     */
    public static class Step extends BaseGuideFragment<BasePresenter> {
        @Override
        protected BasePresenter getPresenter() {
            return new BasePresenter<>(this, new BaseModel());
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layer_live;
        }
    }

    /** A two-step guide, as the add-device wizard builds one. */
    public static class TwoStepGuide extends FragmentGuideActivity<BasePresenter> {
        @Override
        protected BasePresenter getPresenter() {
            return new BasePresenter<>(this, new BaseModel());
        }

        @Override
        public void getNextFragmetn(FragmentBean bean) {
            bean.fragment = new Step();
            bean.title = "Step " + (bean.index + 1);
            bean.rightText = bean.index == 0 ? "Cancel" : null;
        }
    }

    /**
     * Reads the title bar's centre view, where the test expects the current step's title.
     */
    private static String title(TwoStepGuide guide) {
        return ((TextView) guide.mTitleBar.getCentreView()).getText().toString();
    }

    @Test
    public void stepsGoForwardAndBackAndBackFromTheFirstStepLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        TwoStepGuide guide = Robolectric.buildActivity(TwoStepGuide.class).setup().get();
        assertEquals("Step 1", title(guide));
        assertEquals(0, guide.getCurrentIndex());

        guide.toNext();
        ShadowLooper.idleMainLooper();
        assertEquals("Step 2", title(guide));
        // Moving forward hides the first fragment rather than removing it, and the back step below
        // shows it again.
        assertTrue(guide.mList.get(0).fragment.isHidden());

        assertEquals(1, guide.getCurrentIndex());
        assertEquals(2, guide.getFragmentSize());

        guide.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Step 1", title(guide));
        assertFalse(guide.mList.get(0).fragment.isHidden());
        assertFalse(guide.isFinishing());

        // The first step has no earlier step, so back finishes the activity; isFinishing needs no
        // looper idle.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }
}
