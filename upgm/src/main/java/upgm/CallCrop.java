package upgm;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Daily crop step: growth runs only while am0cgf is set, but derived quantities are refreshed
 * every day either way.
 */
public class CallCrop {

    /**
     * Called once a day; shell for growth subroutines.
     *
     * @param simModel simulation model controls and state
     * @param plant plant instance
     */
    public static void callCrop(UPGMModelControls simModel, UPGMPlant plant) {

        // Any crop to grow?
        if (plant.crop.shoot <= 0 || plant.crop.dpop <= 0) {
            // Growth is skipped for the day whenever shoot mass or plant population is zero or
            // negative.
            plant.Growth.am0cgf = false; // No crop to grow - plant growth parameters missing
        }
        // Grow the crop for today
        if (plant.Growth.am0cgf) {
            GrowCrop.growCrop(simModel, plant);
        }
        // Update derived crop quantities
        CropUpdate.cropUpdate(simModel, plant);

    }

}
