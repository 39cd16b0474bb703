/*
 * Shared phase arithmetic: water_stress chooses a phase's GDD requirement from the water-stress
 * factor, phaseCalculation adds the day's thermal time to that phase's completed fraction, and
 * saveStageDate dates the stage once the fraction reaches 1. computeCarryOver merges the leftovers
 * of phases that run in parallel.
 */
package upgm.phenolmms;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolGlobal {

    /**
     * Does nothing until relgdd[indx] reaches 1; writing the day of year into stage[0] replaces
     * the 999 sentinel that callers test.
     */
    public static void saveStageDate(UPGMModelControls sim, UPGMPlant plant, int[]
            stage,int indx) {

        int yr = sim.year; //year
        int mth = sim.month; //month
        int day = sim.day;//day
        int dyr = sim.dayOfYear;//day of year

        if (plant.UpgmPars.relgdd[indx] >=1) {
            stage[0] = dyr;//day of year
            stage[1] = yr;//year
            stage[2] = mth;//month
            stage[3] = day;//day
            plant.UpgmPars.stages[indx][0] = dyr;//day of year
            plant.UpgmPars.stages[indx][1] = yr; //year
            plant.UpgmPars.stages[indx][2] = mth; //month
            plant.UpgmPars.stages[indx][3] = day; //day
            plant.UpgmPars.ddap[indx] = plant.UpgmPars.dap;
            plant.UpgmPars.ddae[indx] = plant.UpgmPars.dae;
            plant.UpgmPars.ddav[indx] = plant.UpgmPars.dav;
            // Removes the GDD that ran past the requirement: gdds 510 with 10 carried over stores
            // 500.
            plant.UpgmPars.dgdds[indx] = plant.UpgmPars.gdds-plant.UpgmPars.gddCarryOver;
            plant.UpgmPars.dgdde[indx] = plant.UpgmPars.gdde-plant.UpgmPars.gddCarryOver;
            if (plant.UpgmPars.gddv>0) {
                plant.UpgmPars.dgddv[indx] = plant.UpgmPars.gddv-plant.UpgmPars.gddCarryOver;
            } else {
                plant.UpgmPars.dgddv[indx] = plant.UpgmPars.gddv;
            }
        }

    }
    /**
     * row chooses the relgdd/gddwsf slot and stage chooses the crop requirement; callers may map
     * several rows onto one stage.
     */
    public static void water_stress(UPGMModelControls sim, UPGMPlant plant, int row, int stage) {
        double wsfhi;
        double wsflo;
        double ratio1;
        double x;
        double y1;
        double y2;
        double y3; 
        wsfhi = 0.4 ;
        wsflo = 0.8 ;

        x = sim.fwsf;//input
        y1 = plant.crop.gddStagesNormal[stage];
        y2 = plant.crop.gddStagesStressed[stage];
       
        plant.UpgmPars.gddwsf[row][0] = y1;
        plant.UpgmPars.gddwsf[row][1] = y2;
        plant.UpgmPars.gddwsf[row][2] = wsfhi;
        plant.UpgmPars.gddwsf[row][3] = wsflo;
        //calculate water stress factor
        if (x > wsflo) {
            ratio1 = 1;
        } else if (x < wsfhi) {
            ratio1 = 0;
        } else {
            ratio1 = (x - wsfhi) / (wsflo - wsfhi);
        }

        y3 = ratio1 * y1 + (1 - ratio1) * y2;
        phaseCalculation(plant, row, y3);
    }    

    public static void phaseCalculation(UPGMPlant plant, int row, double y) {
        // For example, with requirement 90, relgdd 0.9 and 18 GDD today, relgdd reaches 1.1, the
        // carry-over becomes 9, column 4 gains 9 and relgdd is clamped to 1.
        double x3 = plant.UpgmPars.gddCarryOver + plant.UpgmPars.gddday;
        double y3 = x3 / y;
        plant.UpgmPars.relgdd[row] += y3;
        if (plant.UpgmPars.relgdd[row] >= 1) {
            plant.UpgmPars.gddCarryOver = (plant.UpgmPars.relgdd[row] - 1) * y;
            plant.UpgmPars.gddwsf[row][4]+=x3-plant.UpgmPars.gddCarryOver;
            plant.UpgmPars.relgdd[row] = 1.0;
        } else {
            plant.UpgmPars.gddwsf[row][4]+=x3;
            plant.UpgmPars.gddCarryOver = 0;
        }
    }
    /**
     * Starting from the first entry, a zero running value takes the next entry; later entries
     * enter the minimum only when positive, so (0, 5, 3) gives 3.
     */
    public static double computeCarryOver(double... carryOvers){
        if(carryOvers == null || carryOvers.length == 0){
            return 0;
        }else{
            double carryOver = carryOvers[0];
            for(int i=1; i<carryOvers.length; i++){
                if(carryOver == 0) {
                    carryOver = carryOvers[i];
                }
                else if(carryOvers[i] > 0){
                    carryOver = Math.min(carryOver, carryOvers[i]);
                }
            }
            return carryOver;
        }
    }
}
