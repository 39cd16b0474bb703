/*
 * Moves a crop through the thirteen stages named in its printout map, from leaf 4 to harvest
 * ready, with one call per simulated day and the phase arithmetic in PhenolGlobal. Slot 0 of each
 * stage array holds 999 until that stage's date is saved. The else-if chain advances only the
 * earliest pending stage, or one group of stages that run in parallel. The same call sets the
 * leaf, stem and reproductive partitioning coefficients and raises endphenol once the
 * harvest-ready date exists.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolCN {
    /**
     * The setup block runs on the first call and sets first7 so it is skipped afterwards; phasenum
     * serves both as the relgdd/gddwsf row and as the crop requirement index.
     */
    public static void phenolcn(UPGMModelControls sim, UPGMPlant plant) {
        int phasenum;

        if(!plant.UpgmPars.first7){
            plant.UpgmPars.aepa = 120;
            // Maps each printout column label to the stage index used by saveStageDate; the
            // LinkedHashMap keeps the columns in insertion order.
            sim.phenolPrintOut = new LinkedHashMap<>() {
                {
                    put("leaf 4 (v4)",1);
                    put("tassel initiation",2);
                    put("ear initiation",3);
                    put("internode elongation begins",4);
                    put("leaf 12 (v12)",5);
                    put("tasseling",6);
                    put("silking (r1)",7);
                    put("blister (r2)",8);
                    put("milk (r3)",9);
                    put("dough (r4)",10);
                    put("dent (r5)",11);
                    put("physiological maturity (r6)",12);
                    put("harvest ready",13);
                }
            };
            // Stage 6 is tasseling, saved into antss, so dgdde[6]/pchron is the leaf count at
            // tasseling: for example, 1000 GDD at 50 GDD per leaf gives 20 leaves.
            sim.pchronStage = 6;
            // Passes leaf rows numbered above zero and below that count; dgdde[6] is read at each
            // call, so the bound reflects whatever has been saved by then.
            sim.lnoutFilter = (lnout) -> { return lnout[1] < plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron && lnout[1]>0; };
            // Returns the tasseling day-of-year entry and the leaf count, comma-separated, each
            // with one decimal.
            sim.lastLeafStage = () -> {
                DecimalFormat lnoutF= new DecimalFormat("0.0");
                return lnoutF.format(plant.UpgmPars.antss[0])+","
                +lnoutF.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron);
            };
            plant.UpgmPars.first7 = true;        
            plant.UpgmPars.useUPGMPartitioning = true;
            plant.UpgmPars.leafPartitionCoeff = 0; // Set daily growth to default
            plant.UpgmPars.stemPartitionCoeff = 0; // Set daily growth to default
            plant.UpgmPars.reproPartitionCoeff = 0; // Set daily growth to default
        }

        // Emerged but leaf 4 not yet reached: all growth goes to leaves
        if (plant.UpgmPars.ems[0] != 999 && plant.UpgmPars.lf4s[0] == 999) {
            plant.UpgmPars.leafPartitionCoeff = 1;
            plant.UpgmPars.stemPartitionCoeff = 0;
            plant.UpgmPars.reproPartitionCoeff = 0;
        }

        // Each branch tests its own 999 sentinel, so a stage that has been dated is never advanced
        // again.
        if (plant.UpgmPars.lf4s[0] == 999) { // emerge to leaf 4
            phasenum = 1;
            // Adds today's GDD plus carry-over to relgdd[1]; saveStageDate writes the date only
            // once that fraction reaches 1.
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);			
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.lf4s, phasenum);
        } else if (plant.UpgmPars.tsints[0] == 999 || plant.UpgmPars.ears[0] == 999 || plant.UpgmPars.ies[0] == 999) { // leaf 4 to tassel initiation, ear initiation, internode elongation
            // Set daily growth to default
            plant.UpgmPars.leafPartitionCoeff = 0.55;
            plant.UpgmPars.stemPartitionCoeff = 0.45;
            plant.UpgmPars.reproPartitionCoeff = 0;

            // The three parallel phases must each start from the same carry-over; without
            // restoring origDgdd after each one, a later phase would consume an earlier phase's
            // leftover.
            double origDgdd = plant.UpgmPars.gddCarryOver; 
            double carryOver1 = 0.0, carryOver2 = 0.0, carryOver3 = 0.0;

            // Tassel initiaition
            if(plant.UpgmPars.tsints[0] == 999){
                phasenum = 2;
                PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tsints, phasenum);
                // Non-zero only on the call this phase completes; on other calls phaseCalculation
                // clears the carry-over.
                carryOver1 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;                
            }

            // Ear initiation
            if(plant.UpgmPars.ears[0] == 999){
                phasenum = 3;
                PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ears, phasenum);
                carryOver2 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            } 

            // Internode elongation
            if(plant.UpgmPars.ies[0] == 999){
                phasenum = 4;
                PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ies, phasenum);
                carryOver3 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }            
            
            // Phases dated on earlier calls leave 0 here, which computeCarryOver skips: for
            // example, 0, 6 and 4 give 4.
            if (plant.UpgmPars.tsints[0] != 999 && plant.UpgmPars.ears[0] != 999 && plant.UpgmPars.ies[0] != 999) {
                plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(carryOver1, carryOver2, carryOver3);
            } else {
                plant.UpgmPars.gddCarryOver = 0;
            }
        } else if (plant.UpgmPars.lf12s[0] == 999) {// Internode elongation to leaf 12
            phasenum = 5;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.lf12s, phasenum);
        } else if (plant.UpgmPars.silks[0] == 999 || plant.UpgmPars.antss[0] == 999){//tasseling, Silking (anthesis)
            // Silking and tasseling run in parallel in the same way; silking is evaluated first.
            double origDgdd = plant.UpgmPars.gddCarryOver;
            double carryOver1 = 0, carryOver2 = 0;

            if(plant.UpgmPars.silks[0] == 999 ){
                phasenum = 7;   // silking
                PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.silks, phasenum);
                carryOver1 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }

            if(plant.UpgmPars.antss[0] == 999){
                phasenum = 6;   // tasseling
                PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antss, phasenum);
                carryOver2 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }


            // Only on the call where both dates exist does growth go wholly to reproduction, and
            // the merged leftover then feeds the blister phase.
            if (plant.UpgmPars.silks[0] == 999 || plant.UpgmPars.antss[0] == 999) { 
                plant.UpgmPars.gddCarryOver = 0;
            } else { // Use anthesis
                plant.UpgmPars.leafPartitionCoeff = 0.0;
                plant.UpgmPars.stemPartitionCoeff = 0.0;
                plant.UpgmPars.reproPartitionCoeff = 1.0;
                plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(carryOver1, carryOver2);
            }
        } else if (plant.UpgmPars.blstrs[0] == 999) {// Anthesis to blister
            // From blister on, the stages are sequential: a finishing phase leaves its excess in
            // gddCarryOver for the next phase's first call.
            phasenum = 8;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.blstrs, phasenum);
 
        } else if (plant.UpgmPars.milks[0] == 999) { // Blister to Milk
            phasenum = 9;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.milks, phasenum);
        } else if (plant.UpgmPars.doughs[0] == 999) { // Milk to Dough
            phasenum = 10;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.doughs, phasenum);
        } else if (plant.UpgmPars.dents[0] == 999) { // Dough to Dent
            phasenum = 11;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.dents, phasenum);
        } else if (plant.UpgmPars.mats[0] == 999) { // Dent to Maturity
            phasenum = 12;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.mats, phasenum);
        } else if (plant.UpgmPars.hrs[0] == 999) {// Maturity to Harvest
            phasenum = 13;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.hrs, phasenum);
        }

        // Tested after the chain so that endphenol is set on the same call that dates harvest
        // readiness.
        if (plant.UpgmPars.hrs[0] != 999) {
            plant.UpgmPars.endphenol = true;
        }
    }
}
