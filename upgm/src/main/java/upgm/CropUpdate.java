package upgm;

import java.util.Arrays;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Updates crop variables
 */
public class CropUpdate {

    /**
     * Updates crop quantities, including stem area index and below ground mass
     *
     * @param simModel simulation model controls and state
     * @param plant plant instance
     */
    public static void cropUpdate(UPGMModelControls simModel, UPGMPlant plant) {
        // Stem area index: Only updated when shoot number is positive
        if (plant.crop.dpop > 0.0) {
            // The exponent applies to the stem mass per plant, which is then scaled up by dpop.
            plant.Deriv.rsai = plant.crop.dpop * plant.crop.ssa * Math.pow(plant.Mass.standstem / plant.crop.dpop, plant.crop.ssb);
        }

        // Compute stem representative area index
        if (plant.Geometry.dstm * plant.Geometry.zht > 0.0) {
            // When stem density or height is not positive, xstmrep keeps its previous value.
            plant.Deriv.xstmrep = plant.Deriv.rsai / (plant.Geometry.dstm * plant.Geometry.zht);
        }

        // Below ground mass
        plant.Deriv.mbgrootstore = Arrays.stream(plant.Mass.rootstorez).sum();
        plant.Deriv.mbgrootfiber = Arrays.stream(plant.Mass.rootfiberz).sum();
        plant.Deriv.mbgstem = Arrays.stream(plant.Mass.stemz).sum();
        // Total root mass is storage plus fiber; below-ground stem mass is kept separately.
        plant.Deriv.mrt = plant.Deriv.mbgrootstore + plant.Deriv.mbgrootfiber;

    }
}
