/*
 * Checks the invite and wallet screen end to end for a signed-in customer whose server-side
 * balance is 150. The home screen runs first and stores the referral code and balance from the
 * server's reply. Only after that is the container opened, and the test checks the code and
 * balance it shows. It then checks that the share row starts a chooser carrying the code, and that
 * a long press copies the code with a toast.
 */
package com.hw.health.InviteWallet;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.MyAccount.AccountJobsTest;
import com.hw.health.MyHome.MyHomeFamilyListActivity;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import Utility.MyConstants;
import Utility.TinyDB;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and invite: the stored referral code and balance, sharing and copying the code. */
public class WalletJobsTest extends AppTest {

    @Test
    public void showsCodeAndBalanceSharesAndCopiesTheCode() {
        Store.Person customer = AccountJobsTest.signIn(server.store());
        // The balance is set on the server's record before the home screen runs, so the reply the
        // home screen receives carries 150.
        customer.wallet = 150;
        // The home screen stores the code and balance from the server's GCMRegisteration reply.
        Robolectric.buildActivity(MyHomeFamilyListActivity.class).setup();
        // The container is only created after the stored balance reaches 150, so it cannot be
        // built before the asynchronous reply has landed.
        waitFor(() -> TinyDB.getInstance().getInt(MyConstants.WalletBalance) == 150);
        Activity activity = Robolectric.setupActivity(ContainerActivity.class);
        TextView code = activity.findViewById(R.id.referralCodeTV);
        // The code is "HW" followed by the customer's id, so customer 3 is shown as "HW3".
        assertEquals("HW" + customer.id, code.getText().toString());
        assertEquals("150", ((TextView) activity.findViewById(R.id.walletBalanceTV)).getText().toString());

        activity.findViewById(R.id.moreTV).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser as its EXTRA_INTENT, so it is read from there
        // rather than from the chooser itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("HW" + customer.id));

        // A long press on the code label copies it: the first clip item must hold the code, and a
        // toast must confirm the copy.
        code.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HW" + customer.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referral code copied", ShadowToast.getTextOfLatestToast());
    }
}
