/*
 * Drives the account screen under Robolectric against the test server and checks what the server
 * and UserProvider hold afterwards. For the avatar, a generated 900 by 600 image is picked, the
 * real uCrop screen is run on the crop intent the account screen starts, and each result is fed
 * back with receiveResult. The helpers must run in order: pickAndCrop returns the crop intent that
 * cropper builds UCropActivity from. Other tests cover an interrupted permission request, the
 * nickname limits in ActivityMiniEditor, and the logout button that only engineer mode shows.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galvivo.engineer.EngineerConfig;
import com.galvivo.net.api.CommApiService;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserBindActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The account screen: avatar, nickname, password binding entry and logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityAccountManagerTest {

    @Before
    public void setUp() {
        Screens.freshStart();
    }

    private static UserModel serverUser() {
        // Reads the user from the server with a blocking call, so assertions compare against the
        // stored record and not only the app's local copy in UserProvider.
        return CommApiService.getDataApi().userInfo().blockingFirst().getData();
    }

    @Test
    public void changesTheAvatarFromAPickedImageCroppedSquareAt256() throws Exception {
        ActivityAccountManager account = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        ShadowActivity.IntentForResult crop = pickAndCrop(account);
        Intent cropped = cropper(crop).getResultIntent();
        // The crop output file is decoded to check its size: the 900 by 600 source must come out
        // as a 256 by 256 square, so the screen's crop settings both squared and scaled the image.
        Bitmap square = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        assertEquals(256, square.getWidth());
        assertEquals(256, square.getHeight());

        // Handing the crop result back starts the change; the test waits for the screen to finish,
        // then expects a non-empty local avatar equal to the server's.
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        TestServer.waitFor(account::isFinishing);
        String avatar = UserProvider.getInstance().read().getUserDetail().getAvatar();
        // Checked separately because an empty avatar on both sides would still pass the equality
        // check below.
        assertFalse(avatar.isEmpty());
        assertEquals(avatar, serverUser().getUserDetail().getAvatar());
    }

    @Test
    public void anAvatarTheServerRefusesLeavesTheScreenUsable() throws Exception {
        ActivityAccountManager account = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        ShadowActivity.IntentForResult crop = pickAndCrop(account);
        Intent cropped = cropper(crop).getResultIntent();
        // The sign-in lapses on the server: the upload still goes through, the edit is refused.
        CommApiService.getDataApi().logout().blockingFirst();
        // Taken before the result is delivered so its state can be read right after receiveResult.
        StatefulLayout state = account.findViewById(R.id.stateful_layout);

        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // Read with no waiting, so the loading state is seen while the request is still pending.
        assertEquals(AbsStatefulLayout.State.LOADING, state.getState());
        TestServer.waitFor(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the layout is back to content and the screen stays open, so the
        // user can try again.
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
        assertFalse(account.isFinishing());
    }

    @Test
    public void anInterruptedPermissionRequestOpensNoPicker() {
        ActivityAccountManager account = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        // Storage is not granted here, so the tap asks for permissions instead of opening the
        // picker; Robolectric records that request as an activity started for result, and its
        // requestCode is passed back below.
        account.findViewById(R.id.btn_avatar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        // The system ends an interrupted request with empty arrays.
        account.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // The condition is always true, so this call is there only for whatever waitFor does
        // before its first check.
        TestServer.waitFor(() -> true);
        // Null means nothing further was started: the picker never opened.
        assertNull(shadowOf(account).getNextStartedActivityForResult());
        assertEquals("获取权限失败！", ShadowToast.getTextOfLatestToast());
    }

    /** Picks a photo from the gallery with storage granted; returns the crop the screen starts. */
    private static ShadowActivity.IntentForResult pickAndCrop(ActivityAccountManager account) throws Exception {
        // Granting both storage permissions first makes the avatar tap go straight to the
        // ACTION_PICK intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.btn_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picked image is a solid 900 by 600 PNG in the cache dir, wider than tall, so a
        // square result can only come from an actual crop.
        File picked = new File(account.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result's data Uri points at that file, in the form a gallery pick returns.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        // The screen must answer the pick by starting uCrop and nothing else.
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop;
    }

    /** Runs the crop screen the account screen started, until it has finished with a result. */
    private static ShadowActivity cropper(ShadowActivity.IntentForResult crop) {
        // Building UCropActivity from the intent the account screen prepared runs a real crop into
        // the output Uri that UCrop.getOutput later reads.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        TestServer.waitFor(cropper::isFinishing);
        // The error extra is used as the assertion message, so a failed crop reports uCrop's own
        // error instead of a bare result code mismatch; with no error it reads "null".
        assertEquals(String.valueOf(shadowOf(cropper).getResultIntent().getSerializableExtra("com.yalantis.ucrop.Error")),
                Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        return shadowOf(cropper);
    }

    @Test
    public void theNicknameEditorRefusesEmptyAndOverTenCharactersThenSavesOnTheServer() {
        ActivityAccountManager account = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        account.findViewById(R.id.btn_edit).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(ActivityMiniEditor.class.getName(), intent.getComponent().getClassName());
        ActivityMiniEditor editor = Robolectric.buildActivity(ActivityMiniEditor.class, intent).setup().get();
        EditText input = editor.findViewById(R.id.j);
        View confirm = editor.findViewById(R.id.e);
        // Kept to prove that the refused attempts below change nothing on the server.
        String before = serverUser().getUser().getNickname();

        // Empty input: confirm only shows a prompt toast.
        confirm.performClick();
        TestServer.waitFor(() -> true);
        assertEquals("请输入后再试", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the limit of ten.
        input.setText("十一个字的昵称是不行的");
        confirm.performClick();
        TestServer.waitFor(() -> true);
        assertEquals("昵称不能超过10个字符!", ShadowToast.getTextOfLatestToast());
        // After both refusals the editor stays open and the server nickname is unchanged.
        assertFalse(editor.isFinishing());
        assertEquals(before, serverUser().getUser().getNickname());

        // Exactly ten characters, the most accepted; the editor finishes after saving, and both
        // the server and UserProvider then hold the new name.
        input.setText("十个字的昵称是可以的");
        confirm.performClick();
        TestServer.waitFor(editor::isFinishing);
        assertEquals("十个字的昵称是可以的", serverUser().getUser().getNickname());
        assertEquals("十个字的昵称是可以的", UserProvider.getInstance().getUser().getNickname());
    }

    @Test
    public void opensPasswordBindingAndLogsOutOnlyInEngineerMode() {
        ActivityAccountManager account = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        // Without engineer mode the logout button is hidden, while the bind row still opens
        // UserBindActivity.
        assertEquals(View.GONE, account.findViewById(R.id.btn_logout).getVisibility());
        account.findViewById(R.id.btn_bind).performClick();
        assertEquals(UserBindActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        EngineerConfig.getInstance().engineerMode = true;
        try {
            // A second screen is built after setting the flag, since the first was laid out with
            // it off.
            ActivityAccountManager engineer = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
            assertEquals(View.VISIBLE, engineer.findViewById(R.id.btn_logout).getVisibility());
            engineer.findViewById(R.id.btn_logout).performClick();
            // The screen finishes at once on logout, while the sign-out itself is awaited until
            // UserProvider no longer reports a login.
            assertTrue(engineer.isFinishing());
            TestServer.waitFor(() -> !UserProvider.getInstance().isLogin());
        } finally {
            // Restored in finally so the flag is false again even when an assertion above fails.
            EngineerConfig.getInstance().engineerMode = false;
        }
    }
}
