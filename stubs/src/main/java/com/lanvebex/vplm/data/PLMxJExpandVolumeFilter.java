/*
 * Stand-in for the host platform (PLM platform): an expand filter on a box (min and max corners)
 * and the way an entity must meet it, an index into intersectionNames.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

public class PLMxJExpandVolumeFilter implements IPLMExpandFilter {

    public static final String[] intersectionNames = {"Inside", "Intersect", "Outside"};

    private final Double xmin;
    private final Double ymin;
    private final Double zmin;
    private final Double xmax;
    private final Double ymax;
    private final Double zmax;
    private final int intersectionIndex;

    public PLMxJExpandVolumeFilter(Double xmin, Double ymin, Double zmin,
            Double xmax, Double ymax, Double zmax, int intersectionIndex) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.zmin = zmin;
        this.xmax = xmax;
        this.ymax = ymax;
        this.zmax = zmax;
        this.intersectionIndex = intersectionIndex;
    }
}
