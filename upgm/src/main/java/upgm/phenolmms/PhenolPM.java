/*
 * Moves one plant through thirteen named growth stages and sets how new growth is split among
 * leaf, stem and reproductive parts. Each stage is an array whose first element holds 999 until
 * saveStageDate records the stage. The chain below finds the earliest pending stage and tries only
 * that one, except for two groups that advance side by side: stages 4 to 6, and maturity with end
 * of anthesis. The first call also installs stage names, a leaf-output filter and a last-leaf
 * formatter on the shared sim controls. The plant is flagged finished once harvest ready is saved.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolPM {

    /**
     * All progress lives in plant.UpgmPars between calls, so the same plant object must be passed
     * on every call for the stages to advance.
     */
    public static void phenolpm(UPGMModelControls sim, UPGMPlant plant)    {
        // These locals start fresh on each call, so a parallel stage saved on an earlier call adds
        // 0 to the combined carry-over computed later.
        double  origCarryOver, tsCarryOver, iesCarryOver, fpsCarryOver, matsCarryOver, antesCarryOver;

        // first7 is set true at the end of this block, so the setup runs once per plant; the
        // coefficients start at 0 and stay there until the emergence check below.
        if (!plant.UpgmPars.first7) {
            // aepa is the fixed phase length that stage 11, anthesis ends, later passes to
            // phaseCalculation.
            plant.UpgmPars.aepa = 120;

            // A LinkedHashMap keeps the names in insertion order, so printing follows stages 1 to
            // 13, matching the stage numbers given to saveStageDate.
            sim.phenolPrintOut = new LinkedHashMap<String, Integer>(){
                { put("first tiller",1);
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
                    put("harvest ready",13);}};

            // Both lambdas read sim.pchronStage when they run, not when they are built, so
            // changing it later changes which dgdde entry they use.
            sim.pchronStage =8;

            // Keeps a row only if its second value is below dgdde[8] divided by pchron; for
            // example, 900 and 100 give a cutoff of 9.0, so 8.9 passes and 9.0 does not.
            sim.lnoutFilter = lnout -> (lnout[1] < plant.UpgmPars.dgdde[sim.pchronStage] / plant.crop.pchron);

            // Joins the booting value and the same cutoff, each with one decimal; boots[0] of 152
            // and a cutoff of 9.0 give "152.0,9.0".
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
        // This runs before the stage chain on every call; between emergence and first tiller, all
        // growth goes to leaf. On the call that saves first tiller, the branch below replaces this
        // with 0.95/0.05/0.
        if (plant.UpgmPars.ems[0] != 999 && plant.UpgmPars.tis[0] == 999) {
            plant.UpgmPars.leafPartitionCoeff = 1.0;
            plant.UpgmPars.stemPartitionCoeff = 0.0;
            plant.UpgmPars.reproPartitionCoeff = 0.0;
        } /* change partition coefficients after emergence */
        // Only one branch of this else-if chain runs per call, so at most one stage in the plain
        // sequence can be saved per call.
        if (plant.UpgmPars.tis[0] == 999) {  /* stage 1) first tiller */
            PhenolGlobal.water_stress(sim, plant, 1, 1);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tis, 1);
            // The stage was saved on this same call, so the new split applies at once; each split
            // used in this method sums to 1.0.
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
        else if(plant.UpgmPars.tss[0] != 999 && plant.UpgmPars.ies[0] != 999 && plant.UpgmPars.fps[0] != 999) {
            if (plant.UpgmPars.joints[0] == 999) {
                // The second argument does not track the stage number (7 with 5, 8 with 6, up to
                // 13 with 10), so changing one pair alone breaks the pattern.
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
                // Either stage call may change gddCarryOver, so each result is captured and the
                // field is reset to origCarryOver. That way the second stage starts from the same
                // carry-over as the first.
                matsCarryOver = 0;
                antesCarryOver = 0;
                if(plant.UpgmPars.mats[0] == 999) {
                    PhenolGlobal.water_stress(sim, plant, 12, 9);
                    PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.mats, 12);//stage 12) physiological maturity
                    matsCarryOver = plant.UpgmPars.gddCarryOver;
                    plant.UpgmPars.gddCarryOver = origCarryOver;
                }
                if(plant.UpgmPars.antes[0] == 999) {
                    // End of anthesis goes through phaseCalculation with aepa (120) instead of
                    // water_stress.
                    PhenolGlobal.phaseCalculation(plant,11, plant.UpgmPars.aepa);// stage 11) anthesis ends
                    PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antes, 11);
                    antesCarryOver = plant.UpgmPars.gddCarryOver;
                    plant.UpgmPars.gddCarryOver = origCarryOver;
                }
                // The two carry-overs are merged only once both stages are saved; while either is
                // still pending, the carry-over is zeroed so none passes into the next call.
                if (plant.UpgmPars.mats[0] != 999 && plant.UpgmPars.antes[0] != 999) {
                    plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(matsCarryOver,antesCarryOver);
                } else {
                    plant.UpgmPars.gddCarryOver = 0.0;
                }
            }
        }
        else { //if tss, ies or fps not happened
            // stages 4) to 6) progress in parallel from the same carry-over
            origCarryOver = plant.UpgmPars.gddCarryOver;
            // Same capture-and-restore scheme as the maturity pair, here for three stages, so each
            // one starts from origCarryOver.
            tsCarryOver = 0;
            iesCarryOver = 0;
            fpsCarryOver = 0;

            if(plant.UpgmPars.tss[0] == 999) {
                PhenolGlobal.water_stress(sim, plant, 6, 4);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tss, 6);//stage 6) end spikelet initiation
                tsCarryOver = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origCarryOver;
            }
            if (plant.UpgmPars.ies[0] == 999) {
                PhenolGlobal.water_stress(sim, plant, 5, 4);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ies, 5);//stage 5) stem elongation begins
                iesCarryOver = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origCarryOver;
            }
            if (plant.UpgmPars.fps[0] == 999) {/* stage 4) floret primordia init begins */
                // Floret primordia get a phase of 0.3 phyllochrons; a pchron of 100 gives 30.
                PhenolGlobal.phaseCalculation(plant, 4, 0.3 * plant.crop.pchron);
                PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.fps, 4);
                fpsCarryOver = plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver = origCarryOver;
            }
            // All three must be saved, whether on this call or earlier, before the split changes
            // and the carry-overs are merged; otherwise the carry-over is cleared.
            if (plant.UpgmPars.tss[0] != 999 && plant.UpgmPars.ies[0] != 999 && plant.UpgmPars.fps[0] != 999)   {/* after stages 6, 5 and 4 */
                plant.UpgmPars.leafPartitionCoeff = 0.50;
                plant.UpgmPars.stemPartitionCoeff = 0.45;
                plant.UpgmPars.reproPartitionCoeff = 0.05;
                plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(tsCarryOver,iesCarryOver,fpsCarryOver);
            } else {
                plant.UpgmPars.gddCarryOver = 0.0;
            }
        }

        // This is checked after the chain, so endphenol turns true on the same call that saves
        // harvest ready; nothing here sets it back to false.
        if (plant.UpgmPars.hrs[0] != 999) {/* reached harvest ready stage */
            plant.UpgmPars.endphenol = true;
        }
    }
}
