/*
 * Robolectric tests of the user info screen, each with a signed-in CloudSession and a
 * UserInfoActivity set up in open(). The nickname and password tests drive their dialogs by view
 * id, then compare the cloud account, the screen and XmUserManager. The avatar tests launch their
 * own activity through Phone and tap views by id name. Results arrive after the clicks return, so
 * every check polls with CloudSession.await.
 */
package com.quavorio.android.activity.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivia.linaction.manager.XmUserManager;
import com.quavorio.android.CloudSession;
import com.quavorio.android.R;
import com.quavorio.android.dialog.EditPasswordDialog;
import com.quavorio.android.dialog.NiceNameDialog;
import com.quavorio.android.dialog.SelectAvatarDialog;
import com.quavorio.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The account screen's jobs against the cloud stand-in: nickname, avatar, password, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoActivityTest {
    private CloudSession session;
    private UserInfoActivity activity;

    @Before
    public void open() throws Exception {
        session = new CloudSession().signIn();
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void nicknameIsEditedAtTheCloudAndShown() {
        activity.findViewById(R.id.layout_nice_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NiceNameDialog);
        ((EditText) dialog.findViewById(R.id.et_nick_name)).setText("Porch");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The dialog closing is taken as the sign that the edit finished; only then are the three
        // copies of the nickname compared.
        CloudSession.await(() -> !dialog.isShowing());
        assertEquals("Porch", session.cloud.account(CloudSession.USER).nickname);
        assertEquals("Porch", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        // The cached user info in XmUserManager must change too, not just the label.
        assertEquals("Porch", XmUserManager.get().getXmRspUserInfo().getNickname());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Phone launches a second UserInfoActivity instead of reusing the one from open(), and
        // taps views by their id names.
        Phone phone = new Phone(app).launch(new Intent(app, UserInfoActivity.class));
        phone.tap("layout_photo");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectAvatarDialog);
        // The gallery gives the phone's picture, and the crop writes its 240 x 240 cut; then the upload.
        phone.tap("tv_album");

        // Two stages: first the cloud account gains an avatar URL, then the locally stored avatar
        // file becomes non-empty.
        CloudSession.await(() -> session.cloud.account(CloudSession.USER).avatarUrl != null);
        CloudSession.await(() -> new File(XmUserManager.get().getUserAvatar()).length() > 0);
    }

    @Test
    public void aPhotoFromTheCameraOnceAllowedIsCroppedAndUploaded() {
        Application app = RuntimeEnvironment.getApplication();
        Phone phone = new Phone(app).launch(new Intent(app, UserInfoActivity.class));
        phone.tap("layout_photo");
        phone.tap("tv_camera");
        // The app explains first; the system's dialog then allows the camera, which takes the photo.
        phone.tap("tv_id2");

        // Only the cloud side is checked here, not the local avatar file.
        CloudSession.await(() -> session.cloud.account(CloudSession.USER).avatarUrl != null);
    }

    @Test
    public void passwordIsChangedWithTheSmsCodeThenTheUserIsLoggedOut() {
        activity.findViewById(R.id.layout_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditPasswordDialog);
        // The phone field is prefilled with the signed-in user's number, CloudSession.USER.
        assertEquals(CloudSession.USER, ((EditText) dialog.findViewById(R.id.et_phone)).getText().toString());

        dialog.findViewById(R.id.tv_get_verify).performClick();
        // The code is read back from the cloud's record of the last code sent to that user, so no
        // SMS is needed.
        CloudSession.await(() -> session.cloud.lastCode(CloudSession.USER) != null);

        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("weak");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // "weak" is rejected before anything is sent: the error label shows and the dialog stays
        // open.
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.tv_password_error).getVisibility());

        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText(session.cloud.lastCode(CloudSession.USER));
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("NewSecret9");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // A successful change ends in a logout, counted once by the session; only then is the
        // stored password compared.
        CloudSession.await(() -> session.logouts.get() == 1);
        assertEquals("NewSecret9", session.cloud.account(CloudSession.USER).password);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutIsConfirmedSentAndHandedToTheApp() {
        activity.findViewById(R.id.bt_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id2).performClick();
        CloudSession.await(() -> session.logouts.get() == 1);
        // The cloud's request log is the failure message, so if "UserLogout" is missing the output
        // shows what was sent instead.
        assertTrue(session.cloud.log().toString(), session.cloud.log().toString().contains("UserLogout"));
    }
}
