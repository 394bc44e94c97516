// Stand-in for the app's web server: the form parameters of one request.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Params
{
    public final Map<String, String> values = new LinkedHashMap<>();

    public static Params parse(String encoded)
    {
        Params params = new Params();
        if (encoded == null || encoded.isEmpty())
            return params;
        for (String pair : encoded.split("&"))
        {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.values.put(decode(name), decode(value));
        }
        return params;
    }

    /** Decodes form encoding; text that is not well encoded (a raw '%') is kept as sent. */
    private static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException ex)
        {
            return text;
        }
    }

    /** The value sent, trimmed; "" when missing or sent as "null". */
    public String get(String name)
    {
        String value = values.get(name);
        if (value == null || value.equals("null"))
            return "";
        return value.trim();
    }

    /** The value sent without trimming (Base64 content keeps its line breaks). */
    public String raw(String name)
    {
        String value = values.get(name);
        return value == null || value.equals("null") ? "" : value;
    }

    public int getInt(String name)
    {
        return toInt(get(name));
    }

    public static int toInt(String value)
    {
        try
        {
            return (int) Double.parseDouble(value.trim());
        }
        catch (Exception ex)
        {
            return 0;
        }
    }
}
