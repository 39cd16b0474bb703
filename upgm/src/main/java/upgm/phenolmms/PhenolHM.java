/*
 * Moves a crop through the thirteen stages named in its printout map, from first tiller to harvest
 * ready, with one call per simulated day and the shared routines in PhenolGlobal. The else-if
 * chain advances only the earliest stage still marked 999, or one group of parallel stages that
 * start from the same carry-over. The output row and the crop requirement index often differ here.
 * Two stages, floret primordia and anthesis end, use a fixed GDD target instead of the
 * water-stress blend. Partitioning coefficients change on the call that dates certain stages.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolHM {
    /**
     * Figures out what phase of development the plant is in and computes the phaseGDD
     * accumulated for that date
     */
    public static void phenolhm(UPGMModelControls sim,UPGMPlant plant) {
        int phasenum;

        // The setup block runs on the first call and sets first7 so it is skipped afterwards; aepa
        // becomes the fixed GDD target for the anthesis-end phase.
        if(!plant.UpgmPars.first7){
            plant.UpgmPars.aepa = 120;
            sim.phenolPrintOut = new LinkedHashMap<>() {
                {
            //set stage column headers in linked hash map
                    put("first tiller",1);
                    put("single ridge",2);
                    put("double ridge",3);
                    put("floret primordia init begins",4);
                    put("stem elongation begins",5);
                    put("end spikelet initiation",6);
                    put("jointing",7);
                    put("booting",8);
                    put("heading",9);
                    put("anthesis starts",10);
                    put("anthesis ends",11);
                    put("physiological maturity",12);
                    put("harvest ready",13);
                }
            };
            // Stage 8 is booting, so dgdde[8]/pchron is the leaf count at booting: for example,
            // 800 GDD at 100 GDD per leaf gives 8 leaves.
            sim.pchronStage = 8;
            // This filter has no lower bound, so rows with leaf number zero or below also pass
            // while they are under that count.
            sim.lnoutFilter = (lnout) -> { return lnout[1] < plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron; };
            // Returns the booting day-of-year entry and the leaf count, comma-separated, each with
            // one decimal.
            sim.lastLeafStage = () -> {
                DecimalFormat lnoutF= new DecimalFormat("0.0");
                return lnoutF.format(plant.UpgmPars.boots[0])+","
                +lnoutF.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron);
            };
            plant.UpgmPars.first7 = true;

            plant.UpgmPars.useUPGMPartitioning = true;
            plant.UpgmPars.leafPartitionCoeff = 0; // Set daily growth to default
            plant.UpgmPars.stemPartitionCoeff = 0; // Set daily growth to default
            plant.UpgmPars.reproPartitionCoeff = 0; // Set daily growth to default
        }

        // Once emergence is dated and before the first tiller, all growth goes to leaves.
        if (plant.UpgmPars.ems[0] != 999 && plant.UpgmPars.tis[0] == 999) {
            plant.UpgmPars.leafPartitionCoeff = 1; // Set daily growth to default
            plant.UpgmPars.stemPartitionCoeff = 0; // Set daily growth to default
            plant.UpgmPars.reproPartitionCoeff = 0; // Set daily growth to default
        }

        // The partitioning inside this branch changes only on the call that actually dates the
        // first tiller.
        if (plant.UpgmPars.tis[0] == 999) { // emerge to first tiller
            phasenum = 1;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tis, phasenum);

            if (plant.UpgmPars.tis[0] != 999) { // Set daily growth to default
                plant.UpgmPars.leafPartitionCoeff = 0.95;
                plant.UpgmPars.stemPartitionCoeff = 0.05;
                plant.UpgmPars.reproPartitionCoeff = 0;
            }
        } else if (plant.UpgmPars.srs[0] == 999) { // Single ridge
            phasenum = 2;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.srs, phasenum);
        } else if (plant.UpgmPars.drs[0] == 999) { // Double ridge
            phasenum = 3;
            PhenolGlobal.water_stress(sim, plant, phasenum, phasenum);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.drs, phasenum);

            if (plant.UpgmPars.drs[0] != 999) { // Set daily growth to default
                plant.UpgmPars.leafPartitionCoeff = 0.9;
                plant.UpgmPars.stemPartitionCoeff = 0.05;
                plant.UpgmPars.reproPartitionCoeff = 0.05;
            }
        } else if (plant.UpgmPars.tss[0] == 999 || plant.UpgmPars.ies[0] == 999 || plant.UpgmPars.fps[0] == 999) { // Double ridge to end of internode elongation
            // End of spikelet initiation, stem elongation and floret primordia run in parallel;
            // origDgdd is restored after each one so that none of them consumes another's
            // leftover.
            double origDgdd = plant.UpgmPars.gddCarryOver; 
            double carryOver1 = 0.0, carryOver2 = 0.0, carryOver3 = 0.0; 

            if(plant.UpgmPars.tss[0] == 999){
                phasenum = 6;
                // Rows 6 and 5 both read crop requirement 4, so they share one GDD target but keep
                // separate progress.
                PhenolGlobal.water_stress(sim, plant, phasenum, 4);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tss, phasenum);
                carryOver1 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }

            if(plant.UpgmPars.ies[0] == 999){
                phasenum = 5;
                PhenolGlobal.water_stress(sim, plant, phasenum, 4);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ies, phasenum);
                carryOver2 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }

            if(plant.UpgmPars.fps[0] == 999){
                phasenum = 4;   // floral primordia
                // Floret primordia needs a fixed 0.3 phyllochron with no stress blend: pchron 100
                // gives a 30 GDD target, and this call does not fill gddwsf columns 0 to 3 for row
                // 4.
                PhenolGlobal.phaseCalculation(plant, phasenum, (plant.crop.pchron*0.3));
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.fps, phasenum);
                // On calls where this phase does not complete, this value is 0, which
                // computeCarryOver skips.
                carryOver3 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }
            
            // Leftover GDD is passed on only once all three dates are saved; while any is pending,
            // today's GDD is already used and the carry-over is cleared.
            if (plant.UpgmPars.tss[0] != 999 && plant.UpgmPars.ies[0] != 999 && plant.UpgmPars.fps[0] != 999) { // Daily growth set to default values
                // Partitioning moves to 0.5/0.45/0.05 only on the call that dates the last of the
                // three stages.
                plant.UpgmPars.leafPartitionCoeff = 0.5;
                plant.UpgmPars.stemPartitionCoeff = 0.45;
                plant.UpgmPars.reproPartitionCoeff = 0.05;
                plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(carryOver1, carryOver2, carryOver3);            
            } else {
                plant.UpgmPars.gddCarryOver = 0.0;
            }
        } else if (plant.UpgmPars.joints[0] == 999) { //jointing
            // Rows 7 to 10 read crop requirements 5 to 8, because rows 4 to 6 share requirement 4.
            phasenum = 7;
            PhenolGlobal.water_stress(sim, plant, phasenum, 5);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.joints, phasenum);
        } else if (plant.UpgmPars.boots[0] == 999) { // booting
            phasenum = 8;
            PhenolGlobal.water_stress(sim, plant, phasenum, 6);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.boots, phasenum);

            // Once booting is dated, leaf growth stops and growth goes to stem (0.9) and
            // reproduction (0.1).
            if (plant.UpgmPars.boots[0] != 999) { // Daily growth set to default values
                plant.UpgmPars.leafPartitionCoeff = 0;
                plant.UpgmPars.stemPartitionCoeff = 0.9;
                plant.UpgmPars.reproPartitionCoeff = 0.1;
            }
        } else if (plant.UpgmPars.heads[0] == 999) { // heading
            phasenum = 9;
            PhenolGlobal.water_stress(sim, plant, phasenum, 7);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.heads, phasenum);

            if (plant.UpgmPars.heads[0] != 999) { // Daily growth set to default values
                plant.UpgmPars.leafPartitionCoeff = 0;
                plant.UpgmPars.stemPartitionCoeff = 0.2;
                plant.UpgmPars.reproPartitionCoeff = 0.8;
            }
        } else if (plant.UpgmPars.antss[0] == 999)  {// anthesis starts
            phasenum = 10;
            PhenolGlobal.water_stress(sim, plant, phasenum, 8);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antss, phasenum);

            if (plant.UpgmPars.antss[0] != 999) { // Daily growth set to default values
                plant.UpgmPars.leafPartitionCoeff = 0;
                plant.UpgmPars.stemPartitionCoeff = 0;
                plant.UpgmPars.reproPartitionCoeff = 1;
            }
        } else if (plant.UpgmPars.mats[0] == 999 || plant.UpgmPars.antes[0] == 999)  {// physiological maturity, anthesis ends
            // Physiological maturity and anthesis end run in parallel from the same carry-over,
            // with maturity evaluated first.
            double origDgdd = plant.UpgmPars.gddCarryOver; 
            double carryOver1 = 0.0, carryOver2 = 0.0;

            if(plant.UpgmPars.mats[0] == 999){
                phasenum = 12; //  physiological maturity
                // Row 12 reads requirement 9, since anthesis end in row 11 has no crop requirement
                // of its own.
                PhenolGlobal.water_stress(sim, plant, phasenum, 9);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.mats, phasenum);
                carryOver1 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }

            if(plant.UpgmPars.antes[0] == 999){
                phasenum = 11; // anthesis ends
                // With aepa at 120 and 30 GDD per call, relgdd grows by 0.25 each call and the
                // phase completes on the fourth call.
                PhenolGlobal.phaseCalculation(plant, phasenum, plant.UpgmPars.aepa);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antes, phasenum);
                carryOver2 = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origDgdd;
            }
            
            // The leftover passes on only when both stages are dated; otherwise today's GDD counts
            // as spent.
            if (plant.UpgmPars.mats[0] != 999 && plant.UpgmPars.antes[0] != 999) {
                plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(carryOver1, carryOver2);            
            } else {
                plant.UpgmPars.gddCarryOver = 0.0;
            }
        } else if (plant.UpgmPars.hrs[0] == 999)  {// harvest ready
            phasenum = 13;
            // Harvest ready reads requirement 10, and the date it saves triggers endphenol below.
            PhenolGlobal.water_stress(sim, plant, phasenum, 10);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.hrs, phasenum);                
        }

        // Tested after the chain so that endphenol is set on the same call that dates harvest
        // readiness.
        if (plant.UpgmPars.hrs[0] != 999) {
            plant.UpgmPars.endphenol = true;
        }
    }
}
