package upgm;

import java.util.Arrays;

import upgm.simcontrols.UPGMPlant;

public class CookYield {
    
    /**
     * Converts green 'dry' weights to cooked or residue weights
     * 
     * @param plant plant instance
     * @param livleafmass live leaf mass (kg/ha)
     * @param standstemmass standing stem mass (kg/ha)
     * @param grainmass grain mass (kg/ha)
     * @param rootstoremass root storage mass (kg/ha)
     * @param lostmass lost mass (kg/ha)
     * @return adjusted leaf, stem, grain and root storage masses (kg/ha)
     */
    public static double[] cookyield(UPGMPlant plant, double livleafmass, double standstemmass,
            double grainmass, double rootstoremass, double lostmass) {
        // Result order is leaf, stem, grain, root storage; root storage is always returned as
        // passed in.
        double[] cookYieldRes = new double[4];
        double ddmresyld = 0.0;
        double temptot, storemass;

        // For hyfg values other than 0, 1 and 5, ddmresyld stays 0 and the second switch changes
        // nothing, so all four inputs come back unchanged.
        switch (plant.crop.hyfg) {
            case 0: // Forage
            case 1: // Other non-fiber: grass pasture
                ddmresyld = livleafmass + standstemmass + grainmass - lostmass;
                break;
            case 5: // cooked yields
                ddmresyld = livleafmass + standstemmass + grainmass + rootstoremass - lostmass;
                break;
        }
        // Compute mass required to satisfy residue
        if (plant.crop.hyfg == 5) // Cook yield from root storage
        {
            temptot = Arrays.stream(plant.Mass.rootstorez).sum();
        } else {
            temptot = 0.0;
        }
        // temptot is residue already present (standing, flat, lost, plus root storage for hyfg 5);
        // only yield beyond resid_int becomes storage.
        temptot += lostmass + plant.Mass.standstem + plant.Mass.standleaf + plant.Mass.standstore
                + plant.Mass.flatstem + plant.Mass.flatleaf + plant.Mass.flatstore;

        // Compute effective storage mass
        if ((temptot + ddmresyld) <= plant.crop.resid_int) {        // If the required residue is not exceeded, no storage mass
            storemass = 0.0;
        } else if (temptot <= plant.crop.resid_int) // Existing residue below requirement: only the remainder becomes storage
        {
            // Example: resid_int 1000, temptot 600 and ddmresyld 900 leave 500 above the
            // requirement, giving 500 / yld_coef / grf; yld_coef and grf must be non-zero.
            storemass = (ddmresyld - (plant.crop.resid_int - temptot)) / plant.crop.yld_coef / plant.crop.grf;
        } else {                                             // Existing residue already meets requirement: all becomes storage
            storemass = ddmresyld / plant.crop.yld_coef / plant.crop.grf;
        }

        // Calculate how each storage product is modified
        switch (plant.crop.hyfg) {
            case 0:     // Forage
            case 1:     // Other non-fiber: grass pasture
                double ddmadj = livleafmass + standstemmass + grainmass;
                grainmass = storemass;

                // Adjust pools
                ddmadj -= grainmass;
                // Leaf mass is kept first and stem takes the rest; if the remainder is below leaf
                // mass, leaf is cut to it and stem drops to 0.
                if (ddmadj > livleafmass) {
                    standstemmass = ddmadj - livleafmass;
                } else {
                    standstemmass = 0.0;
                    livleafmass = ddmadj;
                }
                break;
            case 5: // Cook yield
                ddmadj = livleafmass + standstemmass + grainmass + rootstoremass;
                grainmass = storemass;

                // Adjust pools
                ddmadj -= rootstoremass;
                // Root storage is held back; stem absorbs the shortfall first, then grain, then
                // leaf.
                if (ddmadj > (livleafmass + grainmass)) {
                    standstemmass = ddmadj - livleafmass - grainmass;
                } else if (ddmadj > livleafmass) {
                    standstemmass = 0.0;
                    grainmass = ddmadj - livleafmass;
                } else {
                    standstemmass = 0;
                    grainmass = 0.0;
                    livleafmass = ddmadj;
                }
                break;
        }

        cookYieldRes[0] = livleafmass;
        cookYieldRes[1] = standstemmass;
        cookYieldRes[2] = grainmass;
        cookYieldRes[3] = rootstoremass;

        return cookYieldRes;
    }
}
