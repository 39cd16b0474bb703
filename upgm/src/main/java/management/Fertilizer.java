package management;

/**
 * Fertilizer parameters, one row of a fertilizer file.
 */
public class Fertilizer {
    /**
     * Public mutable fields with no checks on any value.
     */
    public int fid;
    public double fminn;
    public double fminp;
    public double forgn;
    public double forgp;
    public double fnh4n;
    public double bactpdb;
    public double bactldb;
    public double bactddb;
    public String fertnm;
    public String desc;
}
