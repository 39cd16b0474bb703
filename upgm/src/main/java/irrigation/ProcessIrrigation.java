package irrigation;

/*===============================
*PROCESS MODELS PUTS ALL DIFFERENT TYPES OF IRRIGATION METHOD
================================*/
public class ProcessIrrigation {

    public double surfacetemp;
    public double irrigationDepth;
    public double area;
    public int irri_type;
    public int cropId;
    public int irrigationCropId;
    public double depletionTriggerLevel;
    public double depletionRefillLevel;
    public double zrootd; //rooting depth
    public double soilSatMPS;
    public double[] depth_h;
    public double[] satMPS_h;
    public boolean doIrrigate;
    // outputs
    public double irrigation_amount;
    public String irrigation_method;
    public String irri_method;

    /**
     * Example: a depth of 0.02 over an area of 100 gives 2.0.
     */
    private double computeIrrigationAmount() {
        return irrigationDepth * area;
    }

    /**
     * Types 2 and 3 always irrigate, and an unknown type never does; cropId -1 means there is no
     * crop for type 1.
     */
    private boolean canIrrigate() {
        switch (irri_type) {

            case 1: // crop specified irrigation
                return cropId != -1 && irrigationCropId == cropId;

            case 2: // whole field conventional irrigation
            case 3:
                return true;

            case 4: {
                // irrigate while the root zone water content is below the threshold
                double root_swc = computeRootSWC();

                // Hysteresis: once irrigating, continue until the refill level is reached;
                // otherwise start only below the trigger level.
                if (doIrrigate) {
                    return root_swc < depletionRefillLevel;
                } else {
                    return root_swc < depletionTriggerLevel;
                }
            }

            default:
                return false;
        }
    }

    /**
     * Example: zrootd 0.3 with layers of 20 and 20 (divided by 100) covers both layers, so the
     * result is the mean of satMPS_h[0] and satMPS_h[1].
     */
    private double computeRootSWC() {
        if (zrootd > 0) {
            // count the layers from the top until the root depth is reached
            double totalDepth = 0;
            int hor = 0;
            // Whole layers are counted, so the last one may reach past the root depth; the count
            // never exceeds the number of layers.
            while (totalDepth < zrootd && hor < depth_h.length) {
                totalDepth += (depth_h[hor] / 100);
                hor += 1;
            }
            //calculate average saturation within the root depth
            double sum_swc = 0;
            for (int i = 0; i < hor; i++) {
                sum_swc += satMPS_h[i];
            }
            // hor is at least 1 when zrootd > 0 and depth_h is not empty; an empty depth_h gives
            // 0/0, which is NaN.
            return sum_swc / hor;//average swc within root depth
        } else {
            return soilSatMPS;
        }
    }

    /**
     * Outputs are reset on every call; doIrrigate keeps its previous value only while canIrrigate
     * reads it for type 4.
     */
    public void execute() {
        irrigation_amount = 0;
        irrigation_method = irri_method;
        // When surfacetemp is 1 or less there is no irrigation, and the type 4 state is reset to
        // not irrigating.
        if (surfacetemp > 1) {
            doIrrigate = canIrrigate();
            if (doIrrigate) {
                irrigation_amount = computeIrrigationAmount();
            }
        } else {
            doIrrigate = false;
        }
    }
}
