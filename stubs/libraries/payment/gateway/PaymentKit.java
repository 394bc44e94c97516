// Stand-in for the EBS payment kit (billing). No payment is taken here: every request is answered unpaid,
// so the booked order stays unpaid and payable from My orders. Only tests set paid.
package payment.gateway;

import android.app.Activity;

public class PaymentKit
{
    public static boolean paid = false;

    public static boolean pay(Activity activity, int accountId, String secretKey, String reference, String amount)
    {
        return paid;
    }
}
