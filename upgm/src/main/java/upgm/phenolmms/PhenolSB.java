/*
 * Moves one plant through thirteen growth stages, with awn initials formed as stage 6, and updates
 * the leaf, stem and reproductive split at key stages. A stage counts as pending while its array's
 * first element is 999. Each call tries only the first pending stage, except that stages 4 to 6,
 * and then maturity with end of anthesis, advance together from one shared carry-over. The first
 * call installs the print names, the leaf-output filter and the last-leaf formatter on sim. Once
 * harvest ready is saved, the plant is marked finished.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolSB {
    /**
     * State is kept across calls only in plant.UpgmPars, so each call must receive the same plant
     * for the stages to progress.
     */
    public static void phenolsb(UPGMModelControls sim, UPGMPlant plant)    {
        // New locals on each call: a parallel stage already saved on an earlier call contributes 0
        // to the merged carry-over.
        double  origCarryOver, aifsCarryOver, iesCarryOver, fpsCarryOver, matsCarryOver, antesCarryOver;

        // The block runs once per plant because first7 is set at its end; the three coefficients
        // stay 0 until emergence.
        if (!plant.UpgmPars.first7) {
            // aepa is the fixed phase that stage 11 later passes to phaseCalculation.
            plant.UpgmPars.aepa = 120;

            // Insertion order keeps names printed from 1 to 13, and the numbers match the stage
            // numbers passed to saveStageDate.
            sim.phenolPrintOut = new LinkedHashMap<String, Integer>(){
                { put("first tiller",1);
                    put("single ridge",2);
                    put("double ridge",3);
                    put("floret primordia init begins",4);
                    put("stem elongation begins",5);
                    put("awn initials formed",6);
                    put("jointing",7);
                    put("booting",8);
                    put("heading",9);
                    put("anthesis starts",10);
                    put("anthesis ends",11);
                    put("physiological maturity",12);
                    put("harvest ready",13);}};

            // The lambdas below look up sim.pchronStage each time they run, so a later change
            // moves them to another dgdde entry.
            sim.pchronStage =8;

            // A row passes only if its second value is under dgdde[8] / pchron; with 900 and 100
            // the cutoff is 9.0, so 8.9 is kept and 9.0 is not.
            sim.lnoutFilter = lnout -> (lnout[1] < plant.UpgmPars.dgdde[sim.pchronStage] / plant.crop.pchron);

            // Produces the booting value and the cutoff, one decimal each; boots[0] of 152 and a
            // cutoff of 9.0 yield "152.0,9.0".
            sim.lastLeafStage= () -> { DecimalFormat oneDec = new DecimalFormat("0.0");
                return oneDec.format(plant.UpgmPars.boots[0]) + "," +
                        oneDec.format(plant.UpgmPars.dgdde[sim.pchronStage] / plant.crop.pchron);
            };

            plant.UpgmPars.first7 = true;
            plant.UpgmPars.useUPGMPartitioning = true;
            plant.UpgmPars.leafPartitionCoeff = 0.0;
            plant.UpgmPars.stemPartitionCoeff = 0.0;
            plant.UpgmPars.reproPartitionCoeff = 0.0;
        } //endif first7
        // Checked before the chain on every call; from emergence to first tiller, all growth goes
        // to leaf. The first-tiller branch overrides this on the call that saves that stage.
        if (plant.UpgmPars.ems[0] != 999 && plant.UpgmPars.tis[0] == 999) {
            plant.UpgmPars.leafPartitionCoeff = 1.0;
            plant.UpgmPars.stemPartitionCoeff = 0.0;
            plant.UpgmPars.reproPartitionCoeff = 0.0;
        } /* change partition coefficients after emergence */
        // Each call enters only one branch of the chain, so the sequential stages advance at most
        // one per call.
        if (plant.UpgmPars.tis[0] == 999) {  /* stage 1) first tiller */
            PhenolGlobal.water_stress(sim, plant, 1, 1);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tis, 1);
            // The first element left 999 during this call, meaning the stage was just saved, so
            // the split changes now; every split set here sums to 1.0.
            if (plant.UpgmPars.tis[0] != 999)  {
                plant.UpgmPars.leafPartitionCoeff = 0.95;
                plant.UpgmPars.stemPartitionCoeff = 0.05;
                plant.UpgmPars.reproPartitionCoeff = 0.0;
            } //stage 2) single ridge
        }
        else if (plant.UpgmPars.srs[0] == 999){

            PhenolGlobal.water_stress(sim, plant, 2, 2);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.srs, 2);

        }  //stage 3) double ridge

        else if (plant.UpgmPars.drs[0] == 999) {
            PhenolGlobal.water_stress(sim, plant, 3, 3);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.drs, 3);
            if (plant.UpgmPars.drs[0] != 999) {
                plant.UpgmPars.leafPartitionCoeff = 0.90;
                plant.UpgmPars.stemPartitionCoeff = 0.05;
                plant.UpgmPars.reproPartitionCoeff = 0.05;
            }
        } //stages 4) to 6) all reached
        else if(plant.UpgmPars.aifs[0] != 999 && plant.UpgmPars.ies[0] != 999 && plant.UpgmPars.fps[0] != 999) {
            if (plant.UpgmPars.joints[0] == 999) {
                // The second argument runs behind the stage number (7 with 5 up to 13 with 10),
                // and stages 5 and 6 both pass 4.
                PhenolGlobal.water_stress(sim, plant, 7, 5);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.joints, 7);
            }  //stage 7) jointing
            else if (plant.UpgmPars.boots[0] == 999) { //stage 8) booting

                PhenolGlobal.water_stress(sim, plant, 8, 6);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.boots, 8);
                if (plant.UpgmPars.boots[0] != 999) {
                    plant.UpgmPars.leafPartitionCoeff = 0.0;
                    plant.UpgmPars.stemPartitionCoeff = 0.9;
                    plant.UpgmPars.reproPartitionCoeff = 0.1;
                }
            }
            else if (plant.UpgmPars.heads[0] == 999) {

                PhenolGlobal.water_stress(sim, plant, 9, 7);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.heads, 9);//stage 9) heading
                if (plant.UpgmPars.heads[0] != 999) {
                    plant.UpgmPars.leafPartitionCoeff = 0.0;
                    plant.UpgmPars.stemPartitionCoeff = 0.2;

                    plant.UpgmPars.reproPartitionCoeff = 0.8;
                }
            }
            else if (plant.UpgmPars.antss[0] == 999) {
                PhenolGlobal.water_stress(sim,plant,10,8);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antss,10);//stage 10) anthesis starts
                if (plant.UpgmPars.antss[0] != 999) {
                    plant.UpgmPars.leafPartitionCoeff = 0.0;
                    plant.UpgmPars.stemPartitionCoeff = 0.0;
                    plant.UpgmPars.reproPartitionCoeff = 1.0;
                }
            }
            else if (plant.UpgmPars.mats[0] != 999 && plant.UpgmPars.antes[0] != 999) {/* reached physiological maturity and end of anthesis */

                if (plant.UpgmPars.hrs[0] == 999) {
                    PhenolGlobal.water_stress(sim, plant, 13, 10);//stage 13) harvest ready
                    PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.hrs, 13);
                }
            }
            else { //mats not happened or antes not happened
                // both stages progress in parallel from the same carry-over
                origCarryOver = plant.UpgmPars.gddCarryOver;
                // Each stage's call may alter gddCarryOver. Its value is stored and the field
                // restored to origCarryOver, so the second stage does not start from the first
                // stage's leftover.
                matsCarryOver = 0;
                antesCarryOver = 0;
                if(plant.UpgmPars.mats[0] == 999) {
                    PhenolGlobal.water_stress(sim, plant, 12, 9);
                    PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.mats, 12);//stage 12) physiological maturity
                    matsCarryOver = plant.UpgmPars.gddCarryOver;
                    plant.UpgmPars.gddCarryOver = origCarryOver;
                }
                if(plant.UpgmPars.antes[0] == 999) {
                    // End of anthesis is timed by phaseCalculation with aepa (120), not by
                    // water_stress.
                    PhenolGlobal.phaseCalculation(plant,11, plant.UpgmPars.aepa);// stage 11) anthesis ends
                    PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antes, 11);
                    antesCarryOver = plant.UpgmPars.gddCarryOver;
                    plant.UpgmPars.gddCarryOver = origCarryOver;
                }
                // The carry-overs merge only when both stages are saved; if either is pending, the
                // field is zeroed so nothing carries to the next call.
                if (plant.UpgmPars.mats[0] != 999 && plant.UpgmPars.antes[0] != 999) {
                    plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(matsCarryOver,antesCarryOver);
                } else {
                    plant.UpgmPars.gddCarryOver = 0.0;
                }
            }
        }
        else { //if aifs, ies or fps not happened
            // stages 4) to 6) progress in parallel from the same carry-over
            origCarryOver = plant.UpgmPars.gddCarryOver;
            // The three stages share one starting carry-over, captured and restored around each
            // stage call as in the maturity pair.
            aifsCarryOver = 0;
            iesCarryOver = 0;
            fpsCarryOver = 0;

            if(plant.UpgmPars.aifs[0] == 999) {
                PhenolGlobal.water_stress(sim, plant, 6, 4);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.aifs, 6);//stage 6) awn initials formed
                aifsCarryOver = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origCarryOver;
            }
            if (plant.UpgmPars.ies[0] == 999) {
                PhenolGlobal.water_stress(sim, plant, 5, 4);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ies, 5);//stage 5) stem elongation begins
                iesCarryOver = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origCarryOver;
            }
            if (plant.UpgmPars.fps[0] == 999) {/* stage 4) floret primordia init begins */
                // Floret primordia are given a phase of 0.3 phyllochrons, for example 30 when
                // pchron is 100.
                PhenolGlobal.phaseCalculation(plant, 4, 0.3 * plant.crop.pchron);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.fps, 4);
                fpsCarryOver = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origCarryOver;
            }
            // The split changes and the three carry-overs merge only when all three are saved;
            // until then the carry-over is cleared.
            if (plant.UpgmPars.aifs[0] != 999 && plant.UpgmPars.ies[0] != 999 && plant.UpgmPars.fps[0] != 999)   {/* after stages 6, 5 and 4 */
                plant.UpgmPars.leafPartitionCoeff = 0.50;
                plant.UpgmPars.stemPartitionCoeff = 0.45;
                plant.UpgmPars.reproPartitionCoeff = 0.05;
                plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(aifsCarryOver,iesCarryOver,fpsCarryOver);
            } else {
                plant.UpgmPars.gddCarryOver = 0.0;
            }
        }

        // Placed after the chain so endphenol becomes true on the call that saves harvest ready;
        // it is not cleared here.
        if (plant.UpgmPars.hrs[0] != 999) {/* reached harvest ready stage */
            plant.UpgmPars.endphenol = true;
        }
    }
}
