/*
 * Gathers constants that the app shares. Most are strings whose values repeat their own names.
 * Fields declared in an interface are implicitly public, static and final, so any class that
 * implements it can use them without qualifying them. Renaming a field does not change its string
 * value; callers see only the value.
 */
package Utility;

public interface MyConstants
{
    public static final String PREF_HEALTH_APP = "PREF_HEALTH_APP";
    public static final String PREF_GCM_TOKEN = "PREF_GCM_TOKEN";
    public static final String PREF_ADDRESS = "PREF_ADDRESS";
    public static final String PREF_TEST_REPORTS_BY_FAMILY = "PREF_TEST_REPORTS_BY_FAMILY";
    public static final String PREF_TEST_REPORTS = "PREF_TEST_REPORTS";
    public static final String PREF_SHOULD_PAYMENT = "PREF_SHOULD_PAYMENT";

    public static final String GetAllTests = "GetAllTests";
    public static final String GetAllTestsByFamily = "GetAllTestsByFamily";
    public static final String isFirstItem = "isFirstItem";
    public static final String isCheckoutPage = "isCheckoutPage";
    public static final String isTrackingPage = "isTrackingPage";

    public static final String Pref_DisplayTransparent = "Pref_DisplayTransparent";
    public static final String ReferralCode = "ReferralCode";

    /**
     * Unlike most keys here, the value does not match the field name.
     */
    public static final String HOST_NAME = "Stetho";

    public static final String GetCustomerAddresses = "GetCustomerAddresses";
    public static final String InsertUpdatePickupAddress = "InsertUpdatePickupAddress";

    public static final String GCMRegisteration = "GCMRegisteration";
    public static final String TestName = "TestName";
    public static final String UnitName = "UnitName";
    public static final String MinValue = "MinValue";
    public static final String MaxValue = "MaxValue";
    public static final String ItemCount = "ItemCount";
    public static final String TestValueArr = "TestValueArr";
    public static final String DateValueArr = "DateValueArr";

    public static final String TypeVersionUpdate = "TypeVersionUpdate";
    public static final String MarketVersion = "MarketVersion";

    public static final String ARG_COUPON_VALUE = "ARG_COUPON_VALUE";
    public static final String ARG_COUPON_TYPE = "ARG_COUPON_TYPE";
    public static final String ARG_COUPON_CODE = "ARG_COUPON_CODE";
    public static final String ARG_COUPON_PACKAGE_TYPE = "ARG_COUPON_PACKAGE_TYPE";
    public static final String ARG_WALLET_AMOUNT_APPLIED = "ARG_WALLET_AMOUNT_APPLIED";

    public static final String WalletBalance = "WalletBalance";
    public static final String GetMemberInfo = "GetMemberInfo";
    public static final String ApplyCouponVersion1 = "ApplyCouponVersion1";
    public static final String BookOrderVersion2 = "BookOrderVersion2";

    public static final int ACC_ID = 21901;

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * A nested enum in an interface is implicitly public and static. Its ordinals follow the
     * declaration order: VALUES 0, MINIMUM 1, MAXIMUM 2. Reordering the constants changes any
     * stored ordinal.
     */
    enum LineType
    {
        VALUES,
        MINIMUM,
        MAXIMUM
    }
}
