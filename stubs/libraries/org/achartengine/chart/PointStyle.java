// Stand-in for achartengine's PointStyle (chart library, not served): how a series marks its points.
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
