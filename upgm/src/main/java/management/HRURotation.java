/*
 * Links an HRU, by hid, to the rotation it follows, by rid, together with its reduction factor.
 * Instances are immutable.
 */
package management;

/**
 * The rotation an HRU follows, with its reduction factor.
 */
public class HRURotation {
    private final int hid;
    private final int rid;
    private final double reduFac;

    public HRURotation(int hid, int rid, double reduFac) {
        this.hid = hid;
        this.rid = rid;
        this.reduFac = reduFac;
    }

    public int getHid() {
        return hid;
    }

    public int getRid() {
        return rid;
    }

    public double getReduFac() {
        return reduFac;
    }
}
