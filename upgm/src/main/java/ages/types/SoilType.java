package ages.types;

/**
 * Soil profile by horizon.
 */
public class SoilType {
    /**
     * Horizon thickness (cm).
     */
    public double[] depth_h;
    /**
     * Horizon bulk density.
     */
    public double[] bulkDensity_h;
}
