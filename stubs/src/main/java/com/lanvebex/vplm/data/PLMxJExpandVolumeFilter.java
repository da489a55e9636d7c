/*
 * Stand-in for the host platform (PLM platform): an expand filter on a box (min and max corners).
 * A node's position is the translation of its instance's matrix (V_matrix_10 to 12); Inside and
 * Intersect admit the nodes placed in the box, Outside those placed out of it. A node without a
 * position is in no box.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;

public class PLMxJExpandVolumeFilter implements IPLMExpandFilter {

    public static final String[] intersectionNames = {"Inside", "Intersect", "Outside"};

    private final double[] min;
    private final double[] max;
    private final int intersectionIndex;

    public PLMxJExpandVolumeFilter(Double xmin, Double ymin, Double zmin,
            Double xmax, Double ymax, Double zmax, int intersectionIndex) {
        this.min = new double[] { xmin, ymin, zmin };
        this.max = new double[] { xmax, ymax, zmax };
        this.intersectionIndex = intersectionIndex;
    }

    public boolean admits(IPLMxExpandNode node) {
        boolean inside = true;
        for (int axis = 0; axis < 3; axis++) {
            Object value = node.getInstAttributeValue("V_matrix_" + (10 + axis));
            double position = value == null ? Double.NaN : Double.parseDouble(value.toString());
            inside = inside && position >= min[axis] && position <= max[axis];
        }
        return inside != "Outside".equals(intersectionNames[intersectionIndex]);
    }
}
