/*
 * Signs in and completes accounts from the app's screens against the stub server, creating a new
 * account or number for each run with `unique()`. `next` waits for an activity start that names a
 * component, skipping implicit starts such as the gallery pick. `firstLogin` makes a new user
 * through a quick login by IMSI and builds the intent `CompleteUserDataActivity` receives. The
 * tests cover sign-in through the operator's pages (register, cancel, refuse), quick login by SIM,
 * profile completion with both a file and a content avatar, the nickname and policy checks, and
 * phone binding with its texted code. Every test starts signed out.
 */
package com.cn21.vgo.ui;

import static com.cn21.vgo.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.apk.AuthResult2;
import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;

import com.cn21.vgo.SignInPages;
import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.GetUserInfoRequset;
import com.cn21.vgo.task.UserInfoTask;
import com.cn21.vgo.ui.home.BindingActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Login on the operator's pages, quick login by SIM, profile completion and phone binding, each
 * from its screen against the stub server, with accounts made there.
 */
@RunWith(VgoTestRunner.class)
public class AccountTest {

    @Before
    public void signedOut() {
        // AppPrefs keeps its SharedPreferences object across tests of one sandbox
        AppPrefs.getPrefs().edit().clear().commit();
    }

    private static String unique() {
        // The last eight digits of `nanoTime`, zero-padded. For example, 123456789012 gives
        // "56789012" and 5 gives "00000005". This keeps the accounts and numbers sent to the stub
        // different between runs.
        return String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static Intent next(final Activity a) throws Exception {
        return await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            // Returns null while nothing has started, leaving it to `await` to try again. A start
            // without a component is skipped by recursing to the next one.
            return i == null || i.getComponent() != null ? i : next(a); // past the gallery
        });
    }

    private static void insertSim(String operator, String imsi) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The operator code and IMSI are what quick login reads from the shadowed telephony
        // service.
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setSubscriberId(imsi);
    }

    /** A new user's first quick login, as CompleteUserDataActivity receives it. */
    private static Intent firstLogin() {
        GetUserInfoRequset req = new GetUserInfoRequset();
        // "46003" plus eight new digits makes an IMSI the server has not seen, so the login is a
        // first one.
        req.imsi = "46003" + unique();
        UserInfo info = new UserInfoTask(req).fetchUserInfo();
        assertTrue(info.firstLogin);
        // Copies the fields `CompleteUserDataActivity` reads from its extras.
        return new Intent(RuntimeEnvironment.getApplication(), CompleteUserDataActivity.class)
                .putExtra("accessToken", info.accessToken).putExtra("userId", info.id)
                .putExtra("user_gender", info.gender).putExtra("nickName", info.userNickName);
    }

    @Test
    public void newOperatorAccountSignsInOnThePagesAndIsAskedForItsProfile() throws Exception {
        VgoLoginActivity login = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
        // The operator-login button opens the operator's sign-in pages.
        login.findViewById(R.id.btn_discovery_login).performClick();
        Intent pages = shadowOf(login).getNextStartedActivity();
        assertEquals(DownloadApkActivity.class.getName(), pages.getComponent().getClassName());
        Activity signIn = Robolectric.buildActivity(DownloadApkActivity.class, pages).setup().get();
        String account = "u" + unique() + "@189.cn";
        // Submits the pages' register form with a new account; the pages close once it is
        // accepted.
        SignInPages.submit(signIn, "register.do", "account=" + account + "&password=abc123");
        assertTrue(signIn.isFinishing());

        Intent complete = next(login);
        assertEquals(CompleteUserDataActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(account, complete.getStringExtra("userName"));
        // Only the user token is stored at this point. The access token follows once the profile
        // is complete.
        assertNull(AppPrefs.getPrefs().getString("accessToken", null)); // signed in once the profile is complete
        assertTrue(AppPrefs.getPrefs().getString("userToken", "").length() > 0);
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledOrRefusedSignInLeavesNoLogin() throws Exception {
        VgoLoginActivity login = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_discovery_login).performClick();
        // Pressing back on the pages cancels the sign-in. The login screen shows the failure toast
        // and stays open.
        Robolectric.buildActivity(DownloadApkActivity.class, shadowOf(login).getNextStartedActivity()).setup().get()
                .onBackPressed();
        await(() -> login.getString(R.string.get_user_info_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // a page that refuses the request answers with its result code and message
        final AtomicReference<AuthResult2> result = new AtomicReference<>();
        // The `Messenger` passed as "InstallResult" receives the page's answer as an `AuthResult2`
        // on the main looper.
        Intent refused = new Intent(RuntimeEnvironment.getApplication(), DownloadApkActivity.class)
                .putExtra("InstallResult", new Messenger(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        result.set((AuthResult2) msg.obj);
                    }
                })).putExtra("Timestamp", "20240101000000").putExtra("app_id", "YOUR_APP_ID")
                .putExtra("sign", "0000").putExtra("requestUrl", "https://open.e.189.cn/api/oauth2/accessSuitToken.do")
                .putExtra("responseUrl", "http://open.e.189.cn/api/oauth2/callback.do");
        Activity page = Robolectric.buildActivity(DownloadApkActivity.class, refused).setup().get();
        SignInPages.submit(page, "login.do", "userName=18900000003&password=123456");
        // The refusal comes back through the `Messenger` carrying its result code and message.
        assertEquals(10003, await(() -> result.get()).resultCode);
        assertEquals("签名错误", result.get().resultMsg);
    }

    @Test
    public void quickLoginBySimOpensProfileCompletionOrFallsBackToLogin() throws Exception {
        insertSim("46003", "46003" + unique());
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        Intent complete = next(quick);
        assertEquals(CompleteUserDataActivity.class.getName(), complete.getComponent().getClassName());
        // The number shown has 11 digits: "1891" followed by seven more.
        assertTrue(((TextView) quick.findViewById(R.id.quick_login_phone_number)).getText().toString().matches("1891\\d{7}"));
        assertEquals(((TextView) quick.findViewById(R.id.quick_login_phone_number)).getText().toString(),
                complete.getStringExtra("userName"));

        // a SIM whose IMSI can't be read gives no number
        insertSim("46003", null);
        QuickLoginActivity noNumber = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        assertEquals(VgoLoginActivity.class.getName(), next(noNumber).getComponent().getClassName());
        assertEquals(noNumber.getString(R.string.get_phone_number_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileCompletionSendsNicknameAndAvatarAndOpensTheMainScreen() throws Exception {
        CompleteUserDataActivity c = Robolectric.buildActivity(CompleteUserDataActivity.class, firstLogin()).setup().get();
        c.findViewById(R.id.user_icon_layout).performClick();
        // The avatar choice is a popup window; its gallery button starts an `ACTION_PICK`.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_capture_icon_by_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = File.createTempFile("face", ".png");
        // A 40 × 40 red PNG written to a temporary file stands in for the picked picture.
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with a file URI, the way a file-based gallery would.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        String nick = "新人" + unique();
        ((EditText) c.findViewById(R.id.user_nick_name)).setText(nick);
        c.findViewById(R.id.complete).performClick();
        Intent main = next(c);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // `first_login` tells the main screen that the profile was completed in this login.
        assertTrue(main.getBooleanExtra("first_login", false));
        assertEquals(nick, AppPrefs.getPrefs().getString("nickName", null));
        // The avatar was uploaded; its download URL is stored in the preferences.
        assertTrue(AppPrefs.getPrefs().getString("userIconUrl", "").startsWith("http://edrive.example/download/"));
    }

    @Test
    public void anAvatarPickedAsAGalleryContentUriIsSent() throws Exception {
        CompleteUserDataActivity c = Robolectric.buildActivity(CompleteUserDataActivity.class, firstLogin()).setup().get();
        c.findViewById(R.id.user_icon_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_capture_icon_by_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        // the gallery answers with the picture's media store row, as galleries do
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The resolver serves the PNG bytes for the content URI, so the activity can read the
        // picture through `ContentResolver`.
        shadowOf(c.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        ((EditText) c.findViewById(R.id.user_nick_name)).setText("图库" + unique());
        c.findViewById(R.id.complete).performClick();
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        assertTrue(AppPrefs.getPrefs().getString("userIconUrl", "").startsWith("http://edrive.example/download/"));
    }

    @Test
    public void nicknameRulesAndThePolicyGateTheCommit() throws Exception {
        CompleteUserDataActivity c = Robolectric.buildActivity(CompleteUserDataActivity.class, firstLogin()).setup().get();
        EditText nick = (EditText) c.findViewById(R.id.user_nick_name);
        TextView left = (TextView) c.findViewById(R.id.user_nick_name_lenght);

        // An empty nickname is refused before anything is sent.
        c.findViewById(R.id.complete).performClick();
        assertEquals(c.getString(R.string.user_name_cannot_be_null), ShadowToast.getTextOfLatestToast());

        nick.setText("小王_a-1");
        assertEquals("6", left.getText().toString()); // 2 x 2 + 4 of 20: 6 Chinese characters left
        // "!" is not an allowed character, so the text stays as it was and a toast explains why.
        nick.append("!");
        assertEquals("小王_a-1", nick.getText().toString());
        assertEquals(c.getString(R.string.please_input_correct_name), ShadowToast.getTextOfLatestToast());
        // Seven Chinese characters add 14 units to the 8 already used, giving 22 of 20, so the
        // whole append is refused.
        nick.append("一二三四五六七");
        assertEquals("小王_a-1", nick.getText().toString());
        assertEquals(c.getString(R.string.user_name_too_long), ShadowToast.getTextOfLatestToast());
        // Six characters add 12 units, for 20 of 20 in total, so none are left.
        nick.append("一二三四五六");
        assertEquals("0", left.getText().toString());

        ((CheckBox) c.findViewById(R.id.private_policy)).setChecked(false);
        c.findViewById(R.id.complete).performClick();
        assertEquals(c.getString(R.string.please_agree_the_policy), ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.use_private_policy).performClick();
        assertEquals(ReadPolicyActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // The policy link starts `ReadPolicyActivity` and nothing else.
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void bindingAPhoneNeedsTheTextedCode() throws Exception {
        Intent user = firstLogin();
        // The access token from the first login lets the binding requests be sent for that user.
        AppPrefs.getPrefs().edit().putString("accessToken", user.getStringExtra("accessToken")).commit();
        BindingActivity b = Robolectric.buildActivity(BindingActivity.class).setup().get();
        // "153" plus eight digits gives an 11-digit number that is new on each run.
        String phone = "153" + unique();
        ((EditText) b.findViewById(R.id.et_binding_phone)).setText(phone);
        b.findViewById(R.id.bt_binding_complete_next).performClick();
        final TextView resend = (TextView) b.findViewById(R.id.btn_binding_countdown);
        // While the countdown runs, the resend label shows the remaining time and cannot be
        // clicked.
        await(() -> resend.getText().toString().startsWith("重发验证码("));
        assertFalse(resend.isClickable());

        EditText code = (EditText) b.findViewById(R.id.et_binding_verification);
        code.setText("000000");
        b.findViewById(R.id.bt_binding_complete_phone).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code ends the countdown, so the label goes back to plain resend text.
        assertEquals("重发验证码", resend.getText().toString());
        assertFalse(b.isFinishing());

        resend.performClick();
        await(() -> resend.getText().toString().startsWith("重发验证码("));
        // The code sent is the phone number's last six digits, the code the stub server expects
        // for it.
        code.setText(phone.substring(5));
        b.findViewById(R.id.bt_binding_complete_phone).performClick();
        await(() -> b.isFinishing());
        // A successful binding stores the phone number as the user name.
        assertEquals(phone, AppPrefs.getPrefs().getString("userName", null));
    }
}
