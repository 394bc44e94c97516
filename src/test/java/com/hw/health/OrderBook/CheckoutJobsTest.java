/*
 * Runs CheckOutActivity from the cart summary to a booked and paid or unpaid order. fillCart
 * writes the same cart and pickup address the booking tabs leave in the local database: package 11
 * at 999 and test 22 at 500, both for the signed-in customer. The tests then work the coupon,
 * wallet and payment controls, and wait until the stub server has an order and the local cart is
 * empty. The static PaymentKit.paid flag decides whether an online payment succeeds, so a test
 * that sets it must put it back.
 */
package com.hw.health.OrderBook;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.OrderBook.CheckOut.CheckOutActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import Utility.SQLiteHelper;
import payment.gateway.PaymentKit;
import stubserver.Store;

import static com.hw.health.OrderBook.BookingJobsTest.cart;
import static com.hw.health.OrderBook.BookingJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: the summary (lines, coupon, wallet, total), booking and paying. */
public class CheckoutJobsTest extends AppTest {

    /** A cart as the booking tabs leave it: the package 11 and the test 22 for the customer, and the pickup address. */
    private Store.Person customerWithCart() {
        Store.Person customer = signIn(server.store(), "asha@example.com");
        fillCart(customer);
        return customer;
    }

    private static void fillCart(Store.Person customer) {
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Prices are stored as text, and the two lines add up to the 1499 subtotal the tests
        // expect.
        String[][] lines = {{"11", "Basic Health Checkup", "P", "999"}, {"22", "Lipid Profile", "T", "500"}};
        for (String[] line : lines) {
            ContentValues values = new ContentValues();
            values.put("MemberId", String.valueOf(customer.id));
            values.put("PackageId", line[0]);
            values.put("PackageName", line[1]);
            values.put("PackageType", line[2]);
            values.put("PackagePrice", line[3]);
            db.insert("Order_Package_Purchased", null, values);
        }
        ContentValues address = new ContentValues();
        address.put("AddressLine1", "12 Park Street");
        address.put("LandMark", "Near the temple");
        address.put("City", "New delhi");
        address.put("Pincode", "110001");
        address.put("GeoAddress", "Connaught Place, New delhi, Delhi 110001, India");
        address.put("OrderDate", "2030-01-01");
        address.put("OrderTime", "06:00-06:30");
        db.insert("PickupAddress", null, address);
        db.close();
    }

    private static String text(CheckOutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void applyCoupon(CheckOutActivity activity, String code) {
        // Counting toasts before the click lets the helper wait for the toast this apply shows,
        // whatever its text.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.et_CouponCode)).setText(code);
        activity.findViewById(R.id.tv_ApplyCoupon).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** From the summary (the whole cart, no coupon) to payment options, then books with that mode. */
    private CheckOutActivity book(int mode) {
        CheckOutActivity activity = Robolectric.setupActivity(CheckOutActivity.class);
        activity.findViewById(R.id.tv_Proceed).performClick();
        // Proceed shows the payment options in posted work, so the looper is idled before a mode
        // is chosen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RadioButton) activity.findViewById(mode)).setChecked(true);
        activity.findViewById(R.id.BookOrder).performClick();
        // Booking is done once both the server has an order and the local cart has been emptied; a
        // test that waits on only one of them may check too early.
        waitFor(() -> !server.store().orders.isEmpty() && cart().isEmpty());
        return activity;
    }

    @Test
    public void summaryTakesLinesCouponAndWalletAndHandsTheTotalToPaymentAndTheNextCheckoutOffersWhatRemains() {
        Store.Person customer = customerWithCart();
        CheckOutActivity activity = Robolectric.setupActivity(CheckOutActivity.class);
        LinearLayout lines = activity.findViewById(R.id.ll_CartItems);
        assertEquals(2, lines.getChildCount());
        assertEquals("\u20B91499", text(activity, R.id.tv_SubTotal));

        // Removing the second line drops Lipid Profile, leaving the 999 package both on screen and
        // in the local cart.
        lines.getChildAt(1).findViewById(R.id.tv_RemovePackage).performClick();
        assertEquals(1, lines.getChildCount());
        assertEquals(1, cart().size());

        applyCoupon(activity, "NOSUCHCODE");
        assertEquals("Please check your coupon code!", ShadowToast.getTextOfLatestToast());
        // A refused coupon leaves the net payable at the 999 still in the cart.
        assertEquals("\u20B9999", text(activity, R.id.tv_NetPayable));

        applyCoupon(activity, "FLAT200");
        // FLAT200 takes 200 off: 999 - 200 = 799.
        assertEquals("\u20B9799", text(activity, R.id.tv_NetPayable));
        activity.findViewById(R.id.cb_UseWallet).performClick();
        // The wallet of 100 that signIn gives comes off next: 799 - 100 = 699.
        assertEquals("\u20B9699", text(activity, R.id.tv_NetPayable));

        activity.findViewById(R.id.tv_Proceed).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("\u20B9699", text(activity, R.id.OrderAmount));
        assertTrue(activity.findViewById(R.id.NetBanking).isShown());

        ((RadioButton) activity.findViewById(R.id.COD)).setChecked(true);
        activity.findViewById(R.id.BookOrder).performClick();
        waitFor(() -> !server.store().orders.isEmpty() && cart().isEmpty());
        // The server order carries the discounted 699, not the 999 subtotal.
        assertEquals(699, server.store().orders.values().iterator().next().netPayable);
        // A second checkout needs a fresh cart because booking emptied the local one.
        fillCart(customer);
        CheckOutActivity next = Robolectric.setupActivity(CheckOutActivity.class);
        // The wallet label shows the balance the server now holds for the customer, and the box
        // cannot be ticked.
        assertEquals("Use wallet balance ( \u20B9" + server.store().customer(customer.id).wallet + " )", text(next, R.id.cb_UseWallet));
        assertFalse(next.findViewById(R.id.cb_UseWallet).isEnabled());
    }

    @Test
    public void cashOnCollectionBooksTheOrderAndShowsSuccess() {
        Store.Person customer = customerWithCart();
        CheckOutActivity activity = book(R.id.COD);
        waitFor(() -> activity.findViewById(R.id.OnTrackOrder) != null);

        Store.Order order = server.store().orders.values().iterator().next();
        assertEquals(customer.id, order.customerId);
        assertEquals(2, order.items.size());
        // With no coupon or wallet, the whole 1499 is payable, and cash on collection leaves the
        // order unpaid.
        assertEquals(1499, order.netPayable);
        assertFalse(order.paid);
        activity.findViewById(R.id.OnTrackOrder).performClick();
        assertEquals(TrackOrdersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlinePaymentLeftUnpaidKeepsTheOrderBookedAndUnpaid() {
        customerWithCart();
        CheckOutActivity activity = book(R.id.NetBanking);
        // With PaymentKit.paid at its default false, the payment ends unfinished but the booked
        // order stays.
        assertEquals("Payment not completed. Your order is booked; you can pay for it from My orders.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().orders.values().iterator().next().paid);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlinePaymentPaidShowsTheSuccessPage() {
        customerWithCart();
        // The flag is static, so it is reset in the finally block to keep later tests on the
        // unpaid path.
        PaymentKit.paid = true;
        try {
            CheckOutActivity activity = book(R.id.CreditCard);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A paid order restarts CheckOutActivity, and that instance shows the success page
            // with the track-order button.
            assertEquals(CheckOutActivity.class.getName(), next.getComponent().getClassName());
            CheckOutActivity success = Robolectric.buildActivity(CheckOutActivity.class, next).setup().get();
            assertNotNull(success.findViewById(R.id.OnTrackOrder));
        } finally {
            PaymentKit.paid = false;
        }
    }
}
