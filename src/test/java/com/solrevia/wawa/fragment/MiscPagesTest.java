/*
 * Robolectric tests for secondary pages opened through openPage with a SimpleBackPage and optional
 * arguments. They cover showing and entering invitation codes, user messages, feedback with
 * photos, settings, web pages, the about and message platform rows, and the image-with-text view
 * in two layouts. Expected values are read from server.state() where the server supplies them, and
 * asynchronous results are awaited with waitUntil. Some tests point AppConfig.serverUrl at an
 * unreachable address to force a failure, then restore it before retrying. Glide is torn down
 * after each test so its image loading state does not carry over.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppConfig;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.MusicPlayUtils;
import com.solrevia.wawa.util.SoundPlayUtils;
import com.solrevia.wawa.util.TelephoneUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class MiscPagesTest extends AppTest {
    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    @Test
    public void myInvitationCodeShowsCodeHintsAndShares() {
        logIn();
        MyInvitionCodeFragment page = openPage(SimpleBackPage.MY_INVITION_CODE, null);
        // Waiting for the fourth hint to become visible lets the loaded hints be compared with the
        // server's list.
        waitUntil(() -> page.sendHint4Text.getVisibility() == View.VISIBLE);
        JSONArray hints = server.state().getJSONArray("inviteHints");
        assertEquals(hints.getString(0), page.sendHint1Text.getText().toString());
        assertEquals(hints.getString(3), page.sendHint4Text.getText().toString());
        // The displayed code is the stored invitation code formatted into the page's template
        // string.
        String code = page.getString(R.string.my_invitation_code_tpl, AppContext.getInstance().invitationCode);
        assertEquals(code, text(page, R.id.tv_my_invitationcode));
        // Both share buttons start a chooser that wraps an ACTION_SEND whose text is that same
        // formatted code.
        for (int id : new int[]{R.id.share_wx, R.id.share_pyq}) {
            page.findView(id).performClick();
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(code, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        page.findView(R.id.tv_share_cancel).performClick();
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void inputInvitationCodeRefusesEmptyAndInvalidThenRewardsAndLocks() {
        logIn();
        InputInvitationCodeFragment page = openPage(SimpleBackPage.INPUT_INVITION_CODE, null);
        // Empty input is rejected at once, so the toast can be read without waiting.
        page.submitButton.performClick();
        assertEquals(page.getString(R.string.invitation_code_notempty), ShadowToast.getTextOfLatestToast());
        page.codeInput.setText("NOPE");
        // An unknown code is refused only after the server answers, which is why the test waits
        // here.
        page.submitButton.performClick();
        String invalid = page.getString(R.string.invitation_code_invalid);
        waitUntil(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        // The first code the server accepts. Success finishes the page, shows a reward toast with
        // $0 replaced by the server's gold amount, locks the input and marks the user as invited
        // on the server.
        page.codeInput.setText(server.state().getJSONArray("inviteCodes").getString(0));
        page.submitButton.performClick();
        waitUntil(() -> page.getActivity().isFinishing());
        int gold = server.state().getIntValue("inviteGold");
        assertEquals(page.getString(R.string.get_invitataioncode_reward_num).replace("$0", "" + gold),
                ShadowToast.getTextOfLatestToast());
        assertFalse(page.codeInput.isEnabled());
        assertEquals(1, server.state().getJSONObject("user").getIntValue("alreadyInvi"));

        // Reopened with the is_input_invitation_code flag, the page starts with the input and
        // button disabled and shows the already-entered hint.
        Bundle args = new Bundle();
        args.putBoolean("is_input_invitation_code", true);
        InputInvitationCodeFragment again = openPage(SimpleBackPage.INPUT_INVITION_CODE, args);
        assertFalse(again.codeInput.isEnabled());
        assertFalse(again.submitButton.isEnabled());
        assertEquals(again.getString(R.string.already_input_invitationcode_hint), again.hintText.getText().toString());
    }

    @Test
    public void messagesShowServerMessagesWithFeedback() {
        logIn();
        // A one-element array lets the anonymous callback set the flag that the wait polls.
        boolean[] sent = new boolean[1];
        // A message is posted first so the list holds a user message next to the server's own
        // message.
        ApiClient.postMessage("娃娃什么时候发货？", new ArrayList<>(), new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                sent[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        waitUntil(() -> sent[0]);
        UserMsgFragment page = openPage(SimpleBackPage.USER_MSG, null);
        RecyclerView list = page.findView(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3); // two messages and the foot view
        // An exact 480 by 800 measure and layout makes the RecyclerView create and bind its rows;
        // findViewsWithText searches only attached child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(shows(list, "娃娃什么时候发货？"));
        assertTrue(shows(list, "欢迎来到抓娃娃"));
    }

    @Test
    public void feedbackChecksTextPreviewsPhotosAndSubmits() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedbackFragment page = openPage(SimpleBackPage.FEEDBACK, null);
        Activity activity = page.getActivity();
        View send = page.findView(R.id.tv_send_image);
        // 201 copies of one character, one more than the limit of 200 that the toast names.
        page.questionInput.setText(new String(new char[201]).replace('\0', '字'));
        send.performClick();
        assertEquals("字数超过200了,精简点吧~", ShadowToast.getTextOfLatestToast());
        page.questionInput.setText("");
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // Adding a picture starts the photo picker for a result, with request code 233 and at most
        // 3 photos.
        page.findView(R.id.ll_add_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("MAX_COUNT", 0));
        ArrayList<String> photos = new ArrayList<>();
        // Two real 4 by 4 PNG files, so the returned paths point at readable images.
        for (int i = 0; i < 2; i++) {
            File file = new File(activity.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file.getPath());
        }
        // Returning two paths fills slots one and two and keeps slot three hidden. Tapping slot
        // two previews the whole list starting at index 1.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        assertEquals(View.VISIBLE, page.findView(R.id.img_feeback2).getVisibility());
        assertEquals(View.GONE, page.findView(R.id.img_feeback3).getVisibility());
        page.findView(R.id.img_feeback2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(photos, preview.getStringArrayListExtra("PREVIEW_PHOTOS"));
        assertEquals(1, preview.getIntExtra("PREVIEW_INDEX", -1));

        page.questionInput.setText("娃娃很可爱");
        // The first send goes to an unreachable address: the progress HUD closes, the failure
        // toast shows and the page stays open.
        String url = AppConfig.serverUrl;
        AppConfig.serverUrl = "http://127.0.0.1:1/";
        send.performClick();
        waitUntil(() -> !page.progressHud.isShowing());
        assertEquals(page.getString(R.string.error_get_data_failed), ShadowToast.getTextOfLatestToast());
        // After the URL is restored, the same text is sent again. The page finishes, and the
        // server's first message holds the text and both images.
        AppConfig.serverUrl = url;
        send.performClick();
        waitUntil(activity::isFinishing);
        assertFalse(page.progressHud.isShowing());
        JSONObject message = server.state().getJSONArray("messages").getJSONObject(0);
        assertEquals("娃娃很可爱", message.getString("msg"));
        assertEquals(2, message.getJSONArray("images").size());
    }

    @Test
    public void settingsKeepSwitchesAndSetFlags() {
        // There is no logIn() call here, so the logout row is hidden.
        SettingsFragment page = openPage(SimpleBackPage.SETTINGS, null);
        String version = TelephoneUtils.getVersionName(page.getActivity());
        assertEquals(String.format(page.getString(R.string.current_version_code), version), page.versionText.getText().toString());
        assertEquals(View.GONE, page.findView(R.id.tv_logout).getVisibility());
        // Both sound switches start on, and one tap on each clears the static flags for music and
        // sound.
        assertTrue(page.bgmSwitch.isChecked() && page.bgsSwitch.isChecked());
        page.bgmSwitch.performClick();
        page.bgsSwitch.performClick();
        assertFalse(MusicPlayUtils.bgmEnabled);
        assertFalse(SoundPlayUtils.soundEnabled);
        // debugMode is forced to false first, so only the tap on the decoding switch can have set
        // it to true.
        AppConfig.debugMode = false;
        page.decodingSwitch.performClick();
        assertTrue(AppConfig.debugMode);
        page.getActivity().finish();

        // A new settings page still shows both switches off, so the choice persists between pages.
        // Turning music back on updates both the static flag and AppContext's stored setting,
        // while sound stays off.
        SettingsFragment again = openPage(SimpleBackPage.SETTINGS, null);
        assertFalse(again.bgmSwitch.isChecked());
        assertFalse(again.bgsSwitch.isChecked());
        again.bgmSwitch.performClick();
        assertTrue(MusicPlayUtils.bgmEnabled);
        assertTrue(AppContext.getInstance().isBgmOn());
        assertFalse(AppContext.getInstance().isBgsOn());
    }

    @Test
    public void webPagesLoadTheirUrls() {
        Bundle args = new Bundle();
        args.putString("webview_url", AppConfig.serverUrl + "userAgreement.htm?page");
        WebViewFragment web = openPage(SimpleBackPage.WEBVIEW, args);
        assertEquals(AppConfig.serverUrl + "userAgreement.htm?page", shadowOf((WebView) web.webView).getLastLoadedUrl());
        // Without a webview_url argument, the page finishes itself.
        WebViewFragment none = openPage(SimpleBackPage.WEBVIEW, null);
        assertTrue(none.getActivity().isFinishing());

        // The agreement page takes no arguments and loads userAgreement.htm under the server URL.
        UserAgreementFragment agreement = openPage(SimpleBackPage.USER_AGREEMENT, null);
        assertEquals(AppConfig.serverUrl + "userAgreement.htm", shadowOf((WebView) agreement.webView).getLastLoadedUrl());
    }

    @Test
    public void aboutAndMessagePlatformOpenFromTheirRows() {
        logIn();
        SettingsFragment settings = openPage(SimpleBackPage.SETTINGS, null);
        // The about row and the platform row each start a new activity showing their page, and a
        // back press finishes that activity.
        settings.findView(R.id.tv_about).performClick();
        Activity about = startNext();
        assertTrue(page(about) instanceof AboutFragment);
        about.onBackPressed();
        assertTrue(about.isFinishing());

        UserMsgFragment messages = openPage(SimpleBackPage.USER_MSG, null);
        messages.findView(R.id.tv_user_msg_platform).performClick();
        Activity platform = startNext();
        assertTrue(page(platform) instanceof UserMsgPlatformFragment);
        platform.onBackPressed();
        assertTrue(platform.isFinishing());
    }

    @Test
    public void imageTextViewFromAboutAndPlatformLayouts() {
        Fragment about = openPage(SimpleBackPage.ABOUT, null);
        // about_app gives no image source, so its image is expected to be the male drawable; the
        // images are compared by intrinsic width.
        View noSrc = about.getView().findViewById(R.id.about_app);
        assertEquals(about.getString(R.string.app_name), ((TextView) noSrc.findViewById(R.id.title)).getText().toString());
        assertEquals("关于", ((TextView) noSrc.findViewById(R.id.subTitle)).getText().toString());
        assertEquals(width(R.drawable.male), imageWidth(noSrc));

        Fragment platform = openPage(SimpleBackPage.USER_MSG_PLATFORM, null);
        // user_msg_platform names its own image, which must show in place of that default.
        View withSrc = platform.getView().findViewById(R.id.user_msg_platform);
        assertEquals(platform.getString(R.string.user_msg_platform), ((TextView) withSrc.findViewById(R.id.title)).getText().toString());
        assertEquals(width(R.drawable.user_msg_platform), imageWidth(withSrc));
    }

    private static String text(BaseFragment page, int id) {
        return ((TextView) page.findView(id)).getText().toString();
    }

    /**
     * True when any view under root has text containing the given string.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The intrinsic width of a drawable loaded directly from resources, the reference the image
     * views are checked against.
     */
    private static int width(int drawableId) {
        return RuntimeEnvironment.getApplication().getResources().getDrawable(drawableId).getIntrinsicWidth();
    }

    /**
     * The intrinsic width of the drawable currently set on the view's imageView child.
     */
    private static int imageWidth(View imageText) {
        return ((ImageView) imageText.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth();
    }
}
