// Stand-in for Google's geocoding as the address screens query it (GET .../geocode/xml?address=...):
// answers the GeocodeResponse XML they parse, from the places listed in the seed.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class GeoApi
{
    private final Store store;

    public GeoApi(Store store)
    {
        this.store = store;
    }

    /** Places whose address contains the text, or whose PIN code is the text. */
    public String geocode(Params p)
    {
        String query = p.get("address").toLowerCase();
        List<Store.Place> found = new ArrayList<>();
        for (Store.Place place : store.places)
            if (!query.isEmpty() && (place.pincode.equals(query) || place.formattedAddress().toLowerCase().contains(query)
                    || query.contains(place.area.toLowerCase())))
                found.add(place);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n");
        xml.append(" <status>").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>\n");
        for (Store.Place place : found)
        {
            xml.append(" <result>\n");
            xml.append("  <formatted_address>").append(escape(place.formattedAddress())).append("</formatted_address>\n");
            component(xml, place.area, "sublocality", "political");
            component(xml, place.city, "locality", "political");
            component(xml, place.state, "administrative_area_level_1", "political");
            component(xml, "India", "country", "political");
            component(xml, place.pincode, "postal_code");
            xml.append("  <geometry>\n   <location>\n    <lat>").append(place.latitude).append("</lat>\n    <lng>")
                    .append(place.longitude).append("</lng>\n   </location>\n  </geometry>\n");
            xml.append(" </result>\n");
        }
        return xml.append("</GeocodeResponse>\n").toString();
    }

    private static void component(StringBuilder xml, String name, String... types)
    {
        xml.append("  <address_component>\n   <long_name>").append(escape(name)).append("</long_name>\n   <short_name>")
                .append(escape(name)).append("</short_name>\n");
        for (String type : types)
            xml.append("   <type>").append(type).append("</type>\n");
        xml.append("  </address_component>\n");
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
