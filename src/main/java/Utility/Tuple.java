package Utility;

/**
 * Pairs two values in public final fields, each set once by the constructor.
 */
public class Tuple<X, Y>
{
    public final X item1;
    public final Y item2;
    public Tuple(X x, Y y)
    {
        this.item1 = x;
        this.item2 = y;
    }
}
