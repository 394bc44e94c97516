/*
 * Holds one address record as plain strings: id, two address lines, landmark, city, pincode, a
 * geocoded address, and latitude and longitude. Setters store what they are given, null included.
 * Every getter returns an empty string in place of null, so callers can put the values into views
 * or compare them without null checks.
 */
package HelperClasses;

public class AddressListItem
{
    private String addressId;
    private String address;
    private String addressLine2;
    private String landMark;
    private String city;
    private String pincode;
    private String geoAddress;
    /**
     * Latitude and longitude are kept as text exactly as set, and nothing here parses or checks
     * them; an empty string from the getter means the coordinate was never set or was set to null.
     */
    private String latitude;
    private String longitude;

    public void setAddressId(String addressId)
    {
        this.addressId = addressId;
    }
    public String getAddressId()
    {
        return addressId==null?"":addressId;
    }
    public void setAddress(String address)
    {
        this.address = address;
    }
    public String getAddress()
    {
        return address==null?"":address;
    }
    public void setAddressLine2(String addressLine2)
    {
        this.addressLine2 = addressLine2;
    }
    public String getAddressLine2()
    {
        return addressLine2==null?"":addressLine2;
    }
    public void setLandMark(String landMark)
    {
        this.landMark = landMark;
    }
    public String getLandMark()
    {
        return landMark==null?"":landMark;
    }
    public void setCity(String city)
    {
        this.city = city;
    }
    public String getCity()
    {
        return city==null?"":city;
    }
    public void setPincode(String pincode)
    {
        this.pincode = pincode;
    }
    public String getPincode()
    {
        return pincode==null?"":pincode;
    }
    public void setGeoAddress(String geoAddress)
    {
        this.geoAddress = geoAddress;
    }
    public String getGeoAddress()
    {
        return geoAddress==null?"":geoAddress;
    }
    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }
    public String getLatitude()
    {
        return latitude==null?"":latitude;
    }
    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }
    public String getLongitude()
    {
        return longitude==null?"":longitude;
    }
}
