/*
 * Holds the billing contact and order identifiers for one payment request as plain mutable fields,
 * filled through setters and read back through getters. No field is checked or defaulted, so any
 * getter returns null until its setter has run.
 */
package Utility;

/**
 * Billing and order details handed to the payment gateway for one order.
 */
public class PaymentRequestParam
{
    /**
     * Set by setBillingName and returned as given, with no trimming or check for an empty value.
     */
    private String billingName;
    private String billingPhone;
    private String billingEmail;
    private String billingAddress;
    private String billingCity;
    private String billingState;
    private String billingPostalCode;
    /**
     * orderId and orderNumber are separate fields and each is set on its own, so filling one
     * leaves the other null.
     */
    private String orderId;
    private String orderNumber;

    public void setBillingName(String billingName)
    {
        this.billingName = billingName;
    }
    public String getBillingName()
    {
        return billingName;
    }
    public void setBillingPhone(String billingPhone)
    {
        this.billingPhone = billingPhone;
    }
    public String getBillingPhone()
    {
        return billingPhone;
    }
    public void setBillingEmail(String billingEmail)
    {
        this.billingEmail = billingEmail;
    }
    public String getBillingEmail()
    {
        return billingEmail;
    }
    public void setBillingAddress(String billingAddress)
    {
        this.billingAddress = billingAddress;
    }
    public String getBillingAddress()
    {
        return billingAddress;
    }
    public void setBillingCity(String billingCity)
    {
        this.billingCity = billingCity;
    }
    public String getBillingCity()
    {
        return billingCity;
    }
    public void setBillingState(String billingState)
    {
        this.billingState = billingState;
    }
    public String getBillingState()
    {
        return billingState;
    }
    public void setBillingPostalCode(String billingPostalCode)
    {
        this.billingPostalCode = billingPostalCode;
    }
    public String getBillingPostalCode()
    {
        return billingPostalCode;
    }
    /**
     * Stores the value as passed; a null here is returned unchanged by getOrderId.
     */
    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }
    public String getOrderId()
    {
        return orderId;
    }
    public void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }
    public String getOrderNumber()
    {
        return orderNumber;
    }
}
