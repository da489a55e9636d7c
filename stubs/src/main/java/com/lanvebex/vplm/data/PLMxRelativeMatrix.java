/*
 * Stand-in for the host platform (PLM platform): a position, the 12 values of a 4x3 matrix (the
 * 3x3 rotation then the translation).
 */
package com.lanvebex.vplm.data;

public class PLMxRelativeMatrix {

    private final double[] values;

    public PLMxRelativeMatrix(Double[] values) {
        this.values = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = values[i].doubleValue();
        }
    }

    public double[] getValues() {
        return values.clone();
    }
}
