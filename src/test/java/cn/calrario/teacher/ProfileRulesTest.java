/*
 * Checks the refusals behind the profile jobs. A field that fails a local check gets a toast right
 * away and sends no request, which TestApp.server().lastRequest being null confirms. Values that
 * pass the local checks go to the server, and its refusals leave the stored accounts unchanged.
 * Local refusals are read at once with getTextOfLatestToast, while server replies are awaited with
 * waitToast.
 */
package cn.calrario.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norrorix.byteacher.ui.ChangePasswordActivity;
import com.norrorix.byteacher.ui.FeedBackActivity;
import com.norrorix.byteacher.ui.ForgetPwdActivity;
import com.norrorix.byteacher.ui.HeadmasterFeedback;
import com.norrorix.byteacher.ui.RegisterActivity;
import com.norrorix.byteacher.ui.VerifyCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import base.TordarexAppProxy;

import static cn.calrario.teacher.ProfileScreens.account;
import static cn.calrario.teacher.ProfileScreens.click;
import static cn.calrario.teacher.ProfileScreens.profile;
import static cn.calrario.teacher.ProfileScreens.start;
import static cn.calrario.teacher.ProfileScreens.type;
import static cn.calrario.teacher.ProfileScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks and refusals the profile jobs rest on: fields left wrong, codes and passwords refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ProfileRulesTest {

    @Test
    public void registerChecksFieldsThenTheServerRefusesTakenPhonesAndWrongCodes() {
        // The same static setup as the registration job: a parent client and a full 60-second
        // countdown.
        base.Config.clientType = 2;
        VerifyCodeActivity.time = 60;
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.btn_next);
        // All three fields are empty, so the emptiness check fires first.
        assertEquals("名字手机号码密码不能为空", ShadowToast.getTextOfLatestToast());
        // A Latin name fails the rule that the name must be Chinese characters, even though the
        // phone and password are valid.
        type(reg, R.id.text_name, "Tom");
        type(reg, R.id.text_mobile, "13900000009");
        type(reg, R.id.text_password, "abc123");
        click(reg, R.id.btn_next);
        assertEquals("名字必须为汉字", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.text_name, "赵家长");
        // Seven digits fails the phone format check.
        type(reg, R.id.text_mobile, "1390000");
        click(reg, R.id.btn_next);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.text_mobile, "13900000009");
        type(reg, R.id.text_password, "abc");
        click(reg, R.id.btn_next);
        assertEquals("密码不能小于6位数", ShadowToast.getTextOfLatestToast());
        // None of these refusals sent a code request.
        assertNull(TestApp.server().lastRequest("user/phoneCode"));

        type(reg, R.id.text_password, "abc123");
        // The phone already belongs to a parent on the server, so the server refuses it and no
        // countdown starts, which leaves btn_next enabled.
        type(reg, R.id.text_mobile, "13900000001"); // 李家长's
        click(reg, R.id.btn_next);
        waitToast("该手机号已注册");
        assertTrue(reg.findViewById(R.id.btn_next).isEnabled());

        type(reg, R.id.text_mobile, "13900000009");
        click(reg, R.id.btn_next);
        waitToast("验证码已发送");
        // Picks a code that cannot match the issued one: "111111" if the server issued "000000",
        // and "000000" for any other code.
        type(reg, R.id.code, profile().smsCode("13900000009").equals("000000") ? "111111" : "000000");
        ((CheckBox) reg.findViewById(R.id.agree)).setChecked(true);
        click(reg, R.id.button_request_verify_code);
        waitToast("验证码错误");
        // A wrong code keeps the screen open and creates no account.
        assertFalse(reg.isFinishing());
        assertNull(account("13900000009"));

        // the code's countdown goes on in a screen opened again
        RegisterActivity again = start(RegisterActivity.class);
        assertFalse(again.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void resetPasswordChecksFieldsThenTheServerRefusesAWrongCode() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        // Eleven digits starting with 12 are refused locally: the toast is read at once, without
        // waiting.
        type(forget, R.id.text_mobile, "12345678901");
        click(forget, R.id.button_request_verify_code);
        assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.text_mobile, "13800000001");
        click(forget, R.id.button_request_verify_code);
        waitToast("验证码已发送");
        // With no code entered, submitting is refused before the passwords are looked at.
        click(forget, R.id.button_subbmit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.text_verify_code, profile().smsCode("13800000001").equals("000000") ? "111111" : "000000");
        type(forget, R.id.text_password, "654321");
        // The two passwords differ only in their last digit, and the mismatch is caught before the
        // length check.
        type(forget, R.id.text_repassword, "654322");
        click(forget, R.id.button_subbmit);
        assertEquals("密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        // Five matching characters fail the six-character minimum.
        type(forget, R.id.text_password, "65432");
        type(forget, R.id.text_repassword, "65432");
        click(forget, R.id.button_subbmit);
        assertEquals("密码不能小于6位数", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.text_password, "654321");
        type(forget, R.id.text_repassword, "654321");
        click(forget, R.id.button_subbmit);
        waitToast("验证码错误");
        assertFalse(forget.isFinishing());
        // Every refusal leaves the stored password at its old value.
        assertEquals("123456", account("13800000001").password);
    }

    @Test
    public void unknownPhoneGetsNoResetCode() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.text_mobile, "13700000000");
        click(forget, R.id.button_request_verify_code);
        // The server refuses an unregistered phone and stores no code for it.
        waitToast("该手机号未注册");
        assertNull(profile().smsCode("13700000000"));
    }

    @Test
    public void changePasswordChecksFieldsAndAWrongOldPasswordIsRefused() {
        TestApp.loginAs("13800000001");
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "654321");
        // A confirmation that differs from the new password is refused locally.
        type(change, R.id.et_confirm_password, "654320");
        click(change, R.id.bt_confirm_change);
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        // The untrimmed " 54321 " has 7 characters and does not equal "54321", yet the length
        // toast appears, so the new password is trimmed before both checks and is 5 characters
        // long.
        type(change, R.id.et_new_password, " 54321 ");
        type(change, R.id.et_confirm_password, "54321");
        click(change, R.id.bt_confirm_change);
        assertEquals("密码不能小于6位数", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("user/changePassword"));

        // The old password is wrong, which only the server can tell, so the refusal comes back as
        // a toast after the reply.
        type(change, R.id.et_old_password, "000000");
        type(change, R.id.et_new_password, "654321");
        type(change, R.id.et_confirm_password, "654321");
        click(change, R.id.bt_confirm_change);
        waitToast("修改失败，请稍后重试");
        assertFalse(change.isFinishing());
        // The user stays logged in and the stored password is unchanged.
        assertNotNull(TordarexAppProxy.getInstance().getUser());
        assertEquals("123456", account("13800000001").password);
    }

    @Test
    public void blankFeedbackIsNotSent() {
        TestApp.loginAs("13800000001");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // Spaces alone count as empty content.
        type(feedback, R.id.text_content, "   ");
        click(feedback, R.id.button_submit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("feedback/addFeedback"));
    }

    /** A parent writes to the school of the child chosen; empty text is not sent. */
    @Test
    public void parentWithTwoChildrenChoosesTheSchool() {
        // A second child at another school is added to this parent's server record before login,
        // so the mailbox has two schools to offer.
        JsonObject second = new JsonObject();
        second.addProperty("id", "kid-2");
        second.addProperty("name", "李小红");
        second.addProperty("schoolId", "school-2");
        second.addProperty("schoolName", "育才中学");
        account("13900000001").childrenList.add(second);
        base.Config.clientType = 2;
        TestApp.loginAs("13900000001");
        HeadmasterFeedback mailbox = start(HeadmasterFeedback.class);
        // Submitting with empty text is refused before any school has been chosen.
        click(mailbox, R.id.submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, mailbox.findViewById(R.id.choose_school).getVisibility());
        click(mailbox, R.id.choose_school);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView schools = (ListView) chooser.findViewById(R.id.listView);
        assertEquals(2, schools.getAdapter().getCount());
        // Picking the second school closes the dialog, and the letter is then addressed to
        // "school-2".
        schools.performItemClick(null, 1, 1);
        assertFalse(chooser.isShowing());
        type(mailbox, R.id.text_content, "小红的班级作业太多了");
        click(mailbox, R.id.submit);
        waitToast("提交成功，感谢您的来信");
        assertEquals("school-2", profile().mailbox.get(0).school);
    }

    /** The code-entry screen: an empty code is not sent; a taken phone gets no code. */
    @Test
    public void codeEntryRefusals() {
        // The phone already belongs to a parent on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class)
                .putExtra("phone", "13900000001").putExtra("name", "李家长").putExtra("pwd", "abc123");
        Activity screen = start(VerifyCodeActivity.class, intent);
        // An empty code is refused locally.
        click(screen, R.id.button_subbmit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The clock is moved past the countdown so the resend button can be used; the server then
        // refuses the phone and issues no code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(screen, R.id.button_veryCode);
        waitToast("该手机号已注册");
        assertNull(profile().smsCode("13900000001"));
    }
}
