package com.peltatix.playpiano;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.peltatix.playpiano.activities.AffirmVerificationCod;
import com.peltatix.playpiano.activities.AffrVerifCodFpwActivity;
import com.peltatix.playpiano.activities.ForgetPassword;
import com.peltatix.playpiano.activities.LoginActivity;
import com.peltatix.playpiano.activities.MainActivity;
import com.peltatix.playpiano.activities.ModifiPasswordActivity;
import com.peltatix.playpiano.activities.RegisterActivity;
import com.peltatix.playpiano.widgets.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests that drive the account screens against the stub server inherited from AppTest.
 * They cover registering through RegisterActivity and AffirmVerificationCod, logging in and
 * checking the saved preferences, and resetting a password through ForgetPassword,
 * AffrVerifCodFpwActivity and ModifiPasswordActivity. The helpers fill fields, click a button and
 * wait for an expected toast, then follow each started intent into a real activity, so one test
 * can walk several screens in order. Each test registers its own user with a distinct name and
 * mobile number. The validation tests check both the toast and that nothing reached the server.
 */
public class AccountTest extends AppTest {

    /**
     * getNextStartedActivity removes the intent from the queue, so each started activity is
     * followed once. The new activity is built from that same intent so that it keeps the intent's
     * extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * fields alternates view ids and texts; for example, (R.id.y_username, "acct_login") sets one
     * field. Fields that are not listed keep their earlier text, and later presses on the same
     * activity rely on that.
     */
    private static void press(Activity a, int button, String toast, Object... fields) {
        for (int i = 0; i < fields.length; i += 2)
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        // Clears earlier toasts so the wait sees only what this click produces.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitForToast(toast);
    }

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Reads the same Constant.LOGIN_FILE preferences that LoginActivity writes; mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.LOGIN_FILE, 0);
    }

    /** Has a server that answers every request with an empty page stand in for the stub while the action runs. */
    private static void emptyReplies(Runnable action) throws Exception {
        int port = server.port();
        // The stub is stopped first so its port can be bound again, and the app's requests then
        // reach the replacement without any change.
        server.stop();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        empty.createContext("/", ex -> {
            // Status 200 with length -1 sends headers and no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            action.run();
        } finally {
            empty.stop(0);
            // Restarted in finally so later steps get the stub on the same port even when the
            // action throws.
            server = StubServer.start(port, null);
        }
    }

    /** Registers through the login screen's link, RegisterActivity and AffirmVerificationCod. */
    private static void register(String name, String mobile, String password) {
        LoginActivity login = login();
        login.findViewById(R.id.to_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        press(reg, R.id.next_way, "获取验证码成功", R.id.y_id, name, R.id.y_phone, mobile,
                R.id.y_password, password, R.id.y_pw_again, password);
        AffirmVerificationCod affirm = next(reg, AffirmVerificationCod.class);
        // Types the code that the stub recorded for this mobile number, so registration completes.
        press(affirm, R.id.finish, "注册成功！", R.id.y_verfication, server.lastCode(mobile));
        assertTrue(affirm.isFinishing());
    }

    @Test
    public void logInFromMineTab() {
        register("acct_login", "13714140001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.showMys).performClick();
        // The mine tab's views only appear after the tab switch, hence the wait.
        waitFor(() -> main.findViewById(R.id.mine_msg) != null);
        main.findViewById(R.id.mine_msg).performClick();
        next(main, LoginActivity.class);
        // Before any login, both the messages entry and the coins entry lead to LoginActivity.
        main.findViewById(R.id.my_beans).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.forget_pw).performClick();
        next(login, ForgetPassword.class);
        // Only the username is filled, so the empty-field check fires before any request is made.
        press(login, R.id.login, "请输入用户名和密码！", R.id.y_username, "acct_login");
        // The username from the previous press stays; only the password changes.
        press(login, R.id.login, "用户名或密码错误！", R.id.y_password, "secret2");
        // A rejected login writes nothing to the preferences.
        assertNull(prefs().getString("user_id", null));
        press(login, R.id.login, "登录成功！", R.id.y_password, "secret1");
        assertEquals(server.user("acct_login").get("uuid"), prefs().getString("user_id", null));
        assertEquals("acct_login", prefs().getString("username", null));
        assertEquals("secret1", prefs().getString("password", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerThenLogIn() {
        register("acct_reg", "15914140002", "pass123");
        assertEquals("15914140002", server.user("acct_reg").get("mobile"));
        LoginActivity login = login();
        press(login, R.id.login, "登录成功！", R.id.y_username, "acct_reg", R.id.y_password, "pass123");
        assertEquals(server.user("acct_reg").get("uuid"), prefs().getString("user_id", null));
    }

    @Test
    public void registerChecksSendNothing() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        press(reg, R.id.next_way, "请填写完整的注册信息！", R.id.y_id, "acct_bad", R.id.y_phone, "13814140003",
                R.id.y_password, "abcdef", R.id.y_pw_again, "");
        // y_pw_again is filled so that only the phone is wrong. A second digit of 2, ten digits,
        // twelve digits and a leading 2 must each be rejected.
        for (String phone : new String[]{"12814140003", "1381414000", "138141400031", "23814140003"})
            press(reg, R.id.next_way, "请输入正确的手机号码！", R.id.y_phone, phone, R.id.y_pw_again, "abcdef");
        press(reg, R.id.next_way, "两次输入密码不一致！", R.id.y_phone, "13814140003", R.id.y_pw_again, "abcdeg");
        // Both fields match, but five characters is under the six-character minimum.
        press(reg, R.id.next_way, "密码长度不能小于6个字符！", R.id.y_password, "abcde", R.id.y_pw_again, "abcde");
        // None of the rejected forms asked for a code or opened the next screen.
        assertNull(server.lastCode("13814140003"));
        assertNull(shadowOf(reg).getNextStartedActivity());

        register("acct_dup", "13814140004", "abcdef");
        // The same reg screen still holds phone 13814140003 from earlier presses; it now tries a
        // name that is already taken, with valid passwords.
        press(reg, R.id.next_way, "该用户名已被注册", R.id.y_id, "acct_dup", R.id.y_password, "abcdef", R.id.y_pw_again, "abcdef");
        press(reg, R.id.next_way, "获取验证码成功", R.id.y_id, "acct_bad");
        AffirmVerificationCod affirm = next(reg, AffirmVerificationCod.class);
        press(affirm, R.id.finish, "请填写验证码");
        // Picks a code that is certain to differ from the issued one: if the stub sent 000000 the
        // test types 000001, and otherwise it types 000000.
        String wrong = server.lastCode("13814140003").equals("000000") ? "000001" : "000000";
        press(affirm, R.id.finish, "验证码错误！", R.id.y_verfication, wrong);
        // Failed verification leaves the account uncreated.
        assertNull(server.user("acct_bad"));
    }

    @Test
    public void forgottenPasswordOverOneSession() {
        register("acct_fpw", "18614140005", "oldpass");
        LoginActivity login = login();
        login.findViewById(R.id.forget_pw).performClick();
        ForgetPassword forget = next(login, ForgetPassword.class);
        press(forget, R.id.next_way, "获取验证码成功", R.id.y_phoneNum, "18614140005");
        AffrVerifCodFpwActivity verify = next(forget, AffrVerifCodFpwActivity.class);
        ((EditText) verify.findViewById(R.id.y_verification)).setText(server.lastCode("18614140005"));
        verify.findViewById(R.id.next_way).performClick();
        // peek leaves the intent queued so that next can still take it.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        ModifiPasswordActivity modify = next(verify, ModifiPasswordActivity.class);
        press(modify, R.id.finish, "密码设置成功！", R.id.new_pw, "newpass", R.id.affirm_pw, "newpass");
        // Reuses the login screen opened before the reset; the old password must now fail.
        press(login, R.id.login, "用户名或密码错误！", R.id.y_username, "acct_fpw", R.id.y_password, "oldpass");
        press(login, R.id.login, "登录成功！", R.id.y_password, "newpass");
    }

    @Test
    public void forgottenPasswordChecks() throws Exception {
        register("acct_fpc", "17714140006", "keep123");
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        press(forget, R.id.next_way, "请输入手机号码！");
        press(forget, R.id.next_way, "请输入正确的手机号码！", R.id.y_phoneNum, "1771414000");
        press(forget, R.id.next_way, "该手机号未注册", R.id.y_phoneNum, "17714140007");
        press(forget, R.id.next_way, "获取验证码成功", R.id.y_phoneNum, "17714140006");
        AffrVerifCodFpwActivity verify = next(forget, AffrVerifCodFpwActivity.class);
        press(verify, R.id.next_way, "请输入验证码！");
        String wrong = server.lastCode("17714140006").equals("000000") ? "000001" : "000000";
        press(verify, R.id.next_way, "验证码错误！", R.id.y_verification, wrong);
        // Built directly, skipping phone verification, so a matching password pair later gets the
        // verify-first toast.
        ModifiPasswordActivity modify = Robolectric.buildActivity(ModifiPasswordActivity.class).setup().get();
        press(modify, R.id.finish, "密码不能为空", R.id.new_pw, "newpass");
        press(modify, R.id.finish, "两次输入密码不一致！", R.id.affirm_pw, "newpast");
        press(modify, R.id.finish, "请先验证手机号", R.id.affirm_pw, "newpass");
        assertEquals("keep123", server.user("acct_fpc").get("password"));
        // Against the empty replies, the reset must end in the request-failed toast.
        emptyReplies(() -> press(modify, R.id.finish, "请求失败！"));
        // After that failure the finish button must still accept clicks.
        assertTrue(modify.findViewById(R.id.finish).isClickable());
    }
}
