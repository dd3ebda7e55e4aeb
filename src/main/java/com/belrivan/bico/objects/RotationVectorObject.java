package com.belrivan.bico.objects;

/**
 * One rotation vector reading (x, y, z and the scalar w); NaN when no accurate reading exists.
 */
public class RotationVectorObject {

    private final double x;
    private final double y;
    private final double z;
    private final double w;

    public RotationVectorObject(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getW() {
        return w;
    }
}
