// Stand-in for achartengine's BasicStroke (chart library, not served): the dash pattern of a series line.
package org.achartengine.renderer;

public class BasicStroke {

    public static final BasicStroke SOLID = new BasicStroke(null);

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** Dash on/off lengths, or null for a solid line. */
    public float[] getIntervals() {
        return intervals;
    }
}
