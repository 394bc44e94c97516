/*
 * Checks the "My orders" list in TrackOrdersActivity and the order screen in OrderDetailsActivity.
 * The order helper writes finished orders straight into the stub server's store, so the tests skip
 * booking. The list is laid out by hand so its rows can be read, and clicks then go to pay, open
 * details, cancel or reschedule. The tests keep the order objects they stored and read the
 * server's later changes to them, such as cancelled and date.
 */
package com.hw.health.OrderBook;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hw.health.AppTest;
import com.hw.health.OrderBook.OrderDetails.OrderDetailsActivity;
import com.hw.health.OrderBook.TrackOrders.TrackOrdersActivity;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Store;

import static com.hw.health.OrderBook.BookingJobsTest.shownDialog;
import static com.hw.health.OrderBook.BookingJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the list with payment status, paying later, order details, cancelling and rescheduling. */
public class MyOrdersJobsTest extends AppTest {

    /** A booked order of the customer for one catalogue item, picked up in three days. */
    private Store.Order order(Store.Person customer, String itemId, boolean paid) {
        // The order is built and stored under the store's lock, the same lock the booking tests
        // take when they change the store.
        synchronized (server.store()) {
            Store store = server.store();
            Store.Order order = new Store.Order();
            order.id = store.newOrderId();
            order.customerId = customer.id;
            // The order number is "HW" plus 100000 plus the id, so order 3 is "HW100003".
            order.number = "HW" + (100000 + order.id);
            order.date = LocalDate.now().plusDays(3).toString();
            order.time = "07:00-07:30";
            order.pickupAddress = "12 Park Street, New delhi - 110001";
            Store.OrderItem item = new Store.OrderItem();
            item.memberId = customer.id;
            item.item = store.catalogue.get(itemId);
            order.items.add(item);
            // One item with no discount makes the total, the net payable and the item's catalogue
            // price all equal.
            order.total = order.netPayable = item.item.price;
            order.paid = paid;
            order.history.add(new String[]{"Order placed", "Order " + order.number + " placed."});
            // The same object stays in the store, so the tests' later reads of its fields see what
            // the server set on it.
            store.orders.put(order.id, order);
            return order;
        }
    }

    private static View row(TrackOrdersActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Outside a real window the RecyclerView lays out no rows, so it is measured and laid out
        // at 480 by up to 2000 pixels before a row is looked up; a position that does not fit
        // comes back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private TrackOrdersActivity openMyOrders() {
        TrackOrdersActivity activity = Robolectric.setupActivity(TrackOrdersActivity.class);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter() != null);
        return activity;
    }

    private OrderDetailsActivity openDetails(Store.Order order) {
        // The order id is passed as a string extra, the same form the list's details button puts
        // in its intent.
        Intent intent = new Intent().putExtra("OrderId", String.valueOf(order.id));
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The screen shows its main layout only once the order has loaded, so the test waits for
        // that.
        waitFor(() -> activity.findViewById(R.id.MainLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void myOrdersListsOrdersAndPayNowGoesToBilling() {
        Store.Person customer = signIn(server.store(), "asha@example.com");
        order(customer, "11", true);
        Store.Order unpaid = order(customer, "22", false);
        TrackOrdersActivity activity = openMyOrders();

        // Orders are listed newest first: the unpaid order stored second is row 0.
        View newest = row(activity, 0);
        assertEquals("OrderId " + unpaid.number, ((TextView) newest.findViewById(R.id.tv_OrderNo)).getText().toString());
        assertEquals("Lipid Profile", ((TextView) newest.findViewById(R.id.tv_TestName)).getText().toString());
        TextView payNow = newest.findViewById(R.id.btn_payOnline);
        // Only unpaid orders offer Pay now, labelled with the net payable, 500 for Lipid Profile.
        assertEquals("Pay now Rs.500", payNow.getText().toString());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.btn_payOnline).getVisibility());

        payNow.performClick();
        // With PaymentKit.paid false, paying later ends unfinished and gives the same toast as at
        // checkout.
        assertEquals("Payment not completed. Your order is booked; you can pay for it from My orders.", ShadowToast.getTextOfLatestToast());
        newest.findViewById(R.id.btn_OrderDetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(unpaid.id), details.getStringExtra("OrderId"));
    }

    @Test
    public void orderDetailsShowTheTestsAndCharges() {
        Store.Person customer = signIn(server.store(), "asha@example.com");
        Store.Order order = order(customer, "12", false);
        OrderDetailsActivity activity = openDetails(order);
        assertEquals(order.number, ((TextView) activity.findViewById(R.id.et_OrderId)).getText().toString());
        assertEquals("Diabetes Care Package", ((TextView) activity.findViewById(R.id.et_TestDetails)).getText().toString());
        // Item 12, Diabetes Care Package, costs 1499, shown as the order amount.
        assertEquals("\u20b9 1499/-", ((TextView) activity.findViewById(R.id.et_OrderAmount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ImageEditOrder).getVisibility());
    }

    @Test
    public void cancelAnOrder() {
        Store.Person customer = signIn(server.store(), "asha@example.com");
        Store.Order order = order(customer, "21", false);
        OrderDetailsActivity activity = openDetails(order);
        activity.findViewById(R.id.ImageEditOrder).performClick();
        assertEquals(order.number, ((TextView) activity.findViewById(R.id.tv_EditOrderNumber)).getText().toString());

        activity.findViewById(R.id.tv_CancelOrder).performClick();
        // Cancelling asks for confirmation first; the positive button of the newest dialog
        // confirms.
        shownDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Order has been cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.cancelled);
        // After cancelling, the details screen is started again for the updated order.
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TrackOrdersActivity list = openMyOrders();
        // A cancelled order offers no Pay now even though it was never paid.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_payOnline).getVisibility());
    }

    @Test
    public void rescheduleAnOrder() {
        Store.Person customer = signIn(server.store(), "asha@example.com");
        Store.Order order = order(customer, "21", false);
        OrderDetailsActivity activity = openDetails(order);
        activity.findViewById(R.id.ImageEditOrder).performClick();

        activity.findViewById(R.id.tv_NewOrderDay).performClick();
        // The first day offered is tomorrow, as the date check below shows.
        shadowOf(shownDialog().getListView()).performItemClick(0);
        activity.findViewById(R.id.tv_NewOrderTime).performClick();
        // The fifth time slot offered is 08:00-08:30.
        shadowOf(shownDialog().getListView()).performItemClick(4);
        activity.findViewById(R.id.tv_RescheduleOrder).performClick();
        waitFor(() -> "Order has been rescheduled.".equals(ShadowToast.getTextOfLatestToast()));

        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, order.date);
        assertEquals("08:00-08:30", order.time);
        TrackOrdersActivity list = openMyOrders();
        assertEquals("Pickup on " + tomorrow + " at 08:00-08:30", ((TextView) row(list, 0).findViewById(R.id.tv_OrderInfo)).getText().toString());
    }
}
