package HelperClasses;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would leave a number outside [min, max] in the field,
 * unless typing further digits could still bring it into that range.
 */
public class InputFilterMinMax implements InputFilter
{
    private double min;
    private double max;

    public InputFilterMinMax(String min, String max)
    {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Emptying the field is allowed
        if (result.length() == 0)
            return null;
        try
        {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max)
                return null;
            if (value < min && result.indexOf('.') < 0 && couldReachRange(value))
                return null;
        }
        catch (NumberFormatException ex)
        {
        }
        return "";
    }

    private boolean couldReachRange(double value)
    {
        double low = value;
        double high = value;
        while (value >= 0 && low <= max)
        {
            if (high >= min)
                return true;
            low *= 10;
            high = high * 10 + 9;
        }
        return false;
    }
}
