/*
 * Runs sign-up, log-in, first-password, forgot-password, OTP-by-SMS and terms flows on the real
 * login screens, against the test server's in-memory store. Before each test, SMS permission is
 * granted and a fresh login activity is set up. Tests seed people and family links, call the
 * screens' handlers directly with null views, and wait on layout visibility, dialogs or queued
 * activities. They then check toasts, store fields, the saved customer id and the local family
 * table. OTPs are read back from the server and either typed one box at a time or delivered as a
 * built SMS broadcast.
 */
package com.hw.health.NewLogin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.ForgotPassword.ForgotPasswordActivity;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.R;
import com.hw.health.TermsAndCondition.TermsAndCondActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import Utility.Common;
import Utility.SQLiteHelper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, log-in, first password, forgot password and terms, through the real login screens. */
public class SignInJobsTest extends AppTest {

    private NewLoginActivity login;

    @Before
    public void openLogin() {
        // The permission is granted before the login activity is built, so it is already in place
        // while the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        login = Robolectric.setupActivity(NewLoginActivity.class);
    }

    @Test
    public void newNumberSignsUpWithOtpThenIsAskedForItsPassword() {
        enterNumber(login, "9876500001");
        waitFor(() -> shown(login, R.id.LayoutOTP));
        // The OTP is fetched only after the OTP layout shows, so it is the code issued for this
        // number.
        typeOtp(login, server.lastOtp("9876500001"));
        login.OnVerifyOTP(null);
        // The clock is moved 600 ms after verifying, and the create-account layout is checked only
        // after that.
        idle(600);
        assertTrue(shown(login, R.id.LayoutCreateAccount));
        assertEquals("9876500001", text(login, R.id.NewMobilNo));

        ((EditText) login.findViewById(R.id.FullName)).setText("asha rao");
        ((EditText) login.findViewById(R.id.NewPassword)).setText("1234");
        ((EditText) login.findViewById(R.id.NewPassword2)).setText("1234");
        login.OnCreateAccount(null);
        waitFor(() -> shown(login, R.id.LayoutNumber));
        assertEquals("Account successfully created. Please login to continue.", ShadowToast.getTextOfLatestToast());
        Store.Person customer = server.store().personsByMobile("9876500001").get(0);
        // The name is typed in lower case but stored in upper case; the password is stored as
        // typed.
        assertEquals("ASHA RAO", customer.name);
        assertEquals("1234", customer.password);

        // Proceed is pressed without typing the number again, since the field still holds it; the
        // now-known number gets the password layout with a Login button.
        login.OnProceed(null);
        waitFor(() -> shown(login, R.id.LayoutPassword));
        assertEquals("Login", ((Button) login.findViewById(R.id.Login)).getText().toString());
    }

    @Test
    public void knownNumberLogsInWithItsPasswordAndTheFamilyIsStored() {
        Store.Person customer = customer("9876500002", "ASHA RAO", "1234");
        member(customer, "9876500003", "RAVI RAO", "Husband");

        enterNumber(login, "9876500002");
        waitFor(() -> shown(login, R.id.LayoutPassword));
        ((EditText) login.findViewById(R.id.Password)).setText("9999");
        login.OnLogin(null);
        // The toast is read right after the call, with no wait.
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.Password)).setText("1234");
        login.OnLogin(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MyHomeFamilyListActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(customer.id, Common.getCustomerId(login));
        // The family table is read in _id order: the customer comes first, then the linked member.
        assertEquals("ASHA RAO,RAVI RAO", familyNames());

        Activity homeScreen = Robolectric.buildActivity(MyHomeFamilyListActivity.class, home).setup().get();
        // The toolbar greets the user with the first word of the name in upper case.
        assertEquals("WELCOME ASHA", text(homeScreen, R.id.tv_ToolbarText));
    }

    @Test
    public void anEmptyFamilyReplyLeavesTheLoginScreenUsable() {
        Store.Person customer = customer("9876500012", "ASHA RAO", "1234");
        enterNumber(login, "9876500012");
        waitFor(() -> shown(login, R.id.LayoutPassword));
        // The person is removed after the password layout shows, so the login request finds no
        // account; the test expects the dialog to close and nothing to start.
        synchronized (server.store()) {
            server.store().persons.remove(customer.id);
        }

        ((EditText) login.findViewById(R.id.Password)).setText("1234");
        login.OnLogin(null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void invalidNumbersAreRefusedBeforeAnyRequest() {
        // One number has nine digits, one has ten digits starting with 6, and one is all zeros;
        // each is refused with the same toast.
        for (String number : new String[]{"987650000", "6876500004", "0000000000"}) {
            enterNumber(login, number);
            assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
        }
        idle(100);
        assertTrue(shown(login, R.id.LayoutNumber));
        // An empty OTP map shows that no refused number led to an OTP being issued.
        assertTrue(server.store().lastOtp.isEmpty());
    }

    @Test
    public void addedMemberSetsAFirstPasswordAfterOtpAndGoesHome() {
        Store.Person owner = customer("9876500005", "ASHA RAO", "1234");
        Store.Person member = member(owner, "9876500006", "RAVI RAO", "Husband");

        // A member added without a password goes through OTP first; afterwards the password layout
        // offers "Set Password", and the typed password is saved on that member.
        enterNumber(login, "9876500006");
        waitFor(() -> shown(login, R.id.LayoutOTP));
        typeOtp(login, server.lastOtp("9876500006"));
        login.OnVerifyOTP(null);
        idle(600);
        assertTrue(shown(login, R.id.LayoutPassword));
        assertEquals("Set Password", ((Button) login.findViewById(R.id.Login)).getText().toString());

        ((EditText) login.findViewById(R.id.Password)).setText("4321");
        login.OnLogin(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MyHomeFamilyListActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4321", member.password);
        // The member's own id, not the owner's, is saved as the customer id.
        assertEquals(member.id, Common.getCustomerId(login));
    }

    @Test
    public void forgottenPasswordIsChangedWithOtpAndTheNewOneLogsIn() {
        customer("9876500007", "ASHA RAO", "1234");
        enterNumber(login, "9876500007");
        waitFor(() -> shown(login, R.id.LayoutPassword));
        login.OnForgotPassword(null);
        // The forgot-password screen receives the entered number as its MobileNumber extra.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("9876500007", intent.getStringExtra("MobileNumber"));

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        // The screen's progress dialog closes once its request has finished; only then is the OTP
        // typed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        typeOtp(forgot, server.lastOtp("9876500007"));
        forgot.OnVerifyOTP(null);
        idle(600);
        assertTrue(shown(forgot, R.id.LayoutChangePassword));
        ((EditText) forgot.findViewById(R.id.NewPassword1)).setText("5678");
        ((EditText) forgot.findViewById(R.id.NewPassword2)).setText("5678");
        forgot.OnChangePassword(null);
        waitFor(forgot::isFinishing);
        assertEquals("Password has been changed.", ShadowToast.getTextOfLatestToast());

        // After the forgot screen finishes, the login screen is back on its number layout.
        assertTrue(shown(login, R.id.LayoutNumber));
        enterNumber(login, "9876500007");
        waitFor(() -> shown(login, R.id.LayoutPassword));
        ((EditText) login.findViewById(R.id.Password)).setText("5678");
        login.OnLogin(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MyHomeFamilyListActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordForAnUnknownNumberLeavesTheNumberToCorrect() {
        // The intent is built directly with a number that has no person in the store.
        Intent intent = new Intent(login, ForgotPasswordActivity.class).putExtra("MobileNumber", "9876500099");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("There is no account associated with the provided number.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(forgot, R.id.LayoutNumber));
    }

    @Test
    public void otpSmsFillsOneDigitPerBoxAndIsReadAgainOnASecondAttempt() {
        customer("9876500008", "ASHA RAO", "1234");
        enterNumber(login, "9876500008");
        waitFor(() -> shown(login, R.id.LayoutPassword));
        login.OnForgotPassword(null);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first box is given focus before the SMS arrives; afterwards the sixth box should
        // hold the sixth OTP character, substring(5).
        shadowOf(forgot).setCurrentFocus(forgot.findViewById(R.id.OTP1));
        receiveOtpSms(server.lastOtp("9876500008"));
        idle(600);
        assertEquals(server.lastOtp("9876500008").substring(5), text(forgot, R.id.OTP6));
        assertTrue(shown(forgot, R.id.LayoutChangePassword));

        // A first-password attempt verified by typing, then a second one: its SMS is still read.
        Store.Person owner = customer("9876500009", "ASHA RAO", "1234");
        // Both members belong to the same owner, so each gets the OTP first-password path.
        member(owner, "9876500010", "RAVI RAO", "Husband");
        member(owner, "9876500011", "MEERA RAO", "Wife");
        enterNumber(login, "9876500010");
        waitFor(() -> shown(login, R.id.LayoutOTP));
        typeOtp(login, server.lastOtp("9876500010"));
        login.OnVerifyOTP(null);
        idle(600);
        // Back from the first member's password layout, the second number must still have its SMS
        // read, which is what the final check confirms.
        login.onBackPressed();
        enterNumber(login, "9876500011");
        waitFor(() -> shown(login, R.id.LayoutOTP));
        receiveOtpSms(server.lastOtp("9876500011"));
        idle(600);
        assertTrue(shown(login, R.id.LayoutPassword));
    }

    @Test
    public void termsOpenFromTheLoginScreenWithTheBundledPage() {
        login.findViewById(R.id.TermsAndConditionViewContainer).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(TermsAndCondActivity.class.getName(), intent.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(TermsAndCondActivity.class, intent).setup().get();
        assertTrue(text(terms, R.id.TermsAndConditionTV).contains("terms and conditions for using this app"));
        // A null next activity shows the terms click started only the one activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Adds a person with a fresh id under the store's lock; member calls this while already
     * holding the lock, which Java's reentrant monitors allow.
     */
    private Store.Person customer(String mobile, String name, String password) {
        Store store = server.store();
        synchronized (store) {
            Store.Person person = new Store.Person();
            person.id = store.newPersonId();
            person.mobile = mobile;
            person.name = name;
            person.password = password;
            store.persons.put(person.id, person);
            return person;
        }
    }

    /**
     * Creates a password-less person and links it to the given customer with the given relation.
     */
    private Store.Person member(Store.Person customer, String mobile, String name, String relation) {
        Store store = server.store();
        synchronized (store) {
            Store.Person person = customer(mobile, name, null);
            Store.FamilyLink link = new Store.FamilyLink();
            link.customerId = customer.id;
            link.memberId = person.id;
            link.relation = relation;
            store.family.add(link);
            return person;
        }
    }

    /**
     * Reads member names from the local MyFamily table in _id order, with a comma only between
     * names; an empty table gives an empty string.
     */
    private String familyNames() {
        SQLiteDatabase db = new SQLiteHelper(login).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MemberName FROM MyFamily ORDER BY _id", null);
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext())
            names.append(names.length() == 0 ? "" : ",").append(cursor.getString(0));
        cursor.close();
        db.close();
        return names.toString();
    }

    private static void enterNumber(NewLoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.MobileNo)).setText(number);
        login.OnProceed(null);
    }

    /** Types one digit per box, as the user does (Robolectric keeps the focused view only when told). */
    private static void typeOtp(Activity activity, String otp) {
        // Six boxes, one character each, so the OTP must be at least six characters or substring
        // throws.
        int[] boxes = {R.id.OTP1, R.id.OTP2, R.id.OTP3, R.id.OTP4, R.id.OTP5, R.id.OTP6};
        for (int i = 0; i < 6; i++) {
            shadowOf(activity).setCurrentFocus(activity.findViewById(boxes[i]));
            ((EditText) activity.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
    }

    /** Delivers an OTP text from the sender the screens listen for, as the phone's SMS app does. */
    private static void receiveOtpSms(String otp) {
        // Builds a one-part SMS byte array and broadcasts it as the received-SMS action.
        String body = otp + " is your OTP";
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // A six-character sender packs into (6*7+7)/8 = 6 bytes, so 11 is written before it.
        byte[] sender = pack7bit("HNDSTN");
        pdu.write(sender.length * 2 - 1);
        pdu.write(0xD0);
        pdu.write(sender, 0, sender.length);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x11, 0x30, 0x00, 0x00}, 0, 7);
        // The length written counts characters, not packed bytes: a six-digit OTP gives an
        // 18-character body, which packs into (18*7+7)/8 = 16 bytes.
        pdu.write(body.length());
        byte[] text = pack7bit(body);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra is an array holding this single PDU; the broadcast goes to the
        // application's receivers.
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    /**
     * Packs each character's low 7 bits end to end, least significant bit first, so character i
     * starts at bit i*7.
     */
    private static byte[] pack7bit(String text) {
        // Rounds n*7 bits up to whole bytes, so 6 characters need 6 bytes and 18 characters need
        // 16.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int c = text.charAt(i) & 0x7F;
            // Shifts the character to its bit offset; the byte cast keeps only the bits that fit
            // in this byte.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // At offset 0 or 1 all seven bits fit in the current byte; from offset 2 up the top
            // bits spill into the next byte. For example, character 1 sits at offset 7: one bit
            // stays here and the other six go to the next byte via c >> 1.
            if (bit % 8 > 1)
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        return packed;
    }

    private static boolean shown(Activity activity, int id) {
        // True only when the view itself is VISIBLE; a visible view inside a hidden parent still
        // counts.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs the tasks that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
