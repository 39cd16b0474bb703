package management;

/**
 * Tillage parameters, one row of a tillage file.
 */
public class Tillage {
    /**
     * Public mutable fields with no checks; values are stored exactly as read.
     */
    public int tid;
    public double effmix;
    public double deptil;
    public String tillnm;
    public String desc;
}
