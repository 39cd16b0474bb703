/*
 * Moves one plant through thirteen stages in a strict order, from leaf counts through flowering
 * and head colour to harvest ready. This model has no parallel stages, so it needs no carry-over
 * handling. Each call tries only the first stage whose array still holds 999 and changes the leaf,
 * stem and reproductive split at emergence, inflorescence visible, internode elongation and
 * anthesis. On the first call, sim receives the print names, a leaf-output filter and a formatter
 * keyed to anthesis start.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolSF {
    /**
     * Progress is held in plant.UpgmPars, so the same plant must be passed on every call.
     */
    public static void phenolsf(UPGMModelControls sim, UPGMPlant plant) {
        // first7 limits this setup to one run per plant; the coefficients stay 0 until emergence.
        if (!plant.UpgmPars.first7) {
            plant.UpgmPars.aepa = 120;

            // Insertion order prints the names as stages 1 to 13, matching the numbers passed to
            // saveStageDate.
            sim.phenolPrintOut = new LinkedHashMap<String, Integer>(){
                {put("leaf 4",1);
                    put("leaf 8",2);
                    put("leaf 12",3);
                    put("inflorescence visible",4);
                    put("internode elongation",5);
                    put("internode elongation > 2",6);
                    put("inflorescence opens",7);
                    put("anthesis starts",8);
                    put("anthesis ends",9);
                    put("head back yellow",10);
                    put("head yellow brown",11);
                    put("physiological maturity",12);
                    put("harvest ready",13);}};

            sim.pchronStage =8;

            // Unlike the other phenology methods, a row must also have a positive second value;
            // with a cutoff of 9.0, both 0 and 9.0 are dropped while 8.9 passes.
            sim.lnoutFilter = lnout ->(lnout[1] < plant.UpgmPars.dgdde[sim.pchronStage] / plant.crop.pchron && lnout[1] > 0);

            // Uses the anthesis-start value instead of booting; antss[0] of 180 and a cutoff of
            // 9.0 give "180.0,9.0".
            sim.lastLeafStage= () -> { DecimalFormat oneDec = new DecimalFormat("0.0");
                return oneDec.format(plant.UpgmPars.antss[0]) + "," +
                        oneDec.format(plant.UpgmPars.dgdde[sim.pchronStage] / plant.crop.pchron);
            };


            plant.UpgmPars.first7 = true;
            plant.UpgmPars.useUPGMPartitioning = true;
            plant.UpgmPars.leafPartitionCoeff = 0.0;
            plant.UpgmPars.stemPartitionCoeff = 0.0;
            plant.UpgmPars.reproPartitionCoeff = 0.0;
        } //endif first7
        // Runs before the chain on every call, so from emergence until the 4-leaf stage the split
        // is 0.75 leaf and 0.25 stem.
        if (plant.UpgmPars.ems[0] != 999 && plant.UpgmPars.lf4s[0] == 999) {
            plant.UpgmPars.leafPartitionCoeff = 0.75;
            plant.UpgmPars.stemPartitionCoeff = 0.25;
            plant.UpgmPars.reproPartitionCoeff = 0.0;
        } /* change partition coefficients after emergence */
        // Only one branch runs per call, so at most one stage is saved per call; here the two
        // water_stress arguments always match.
        if (plant.UpgmPars.lf4s[0] == 999) {  /* 4 leaf stage */
            PhenolGlobal.water_stress(sim, plant, 1, 1);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.lf4s, 1);
        }
        else if (plant.UpgmPars.lf8s[0] == 999) { /* 8 leaf stage */
            PhenolGlobal.water_stress(sim, plant, 2, 2);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.lf8s, 2);
        }
        else if (plant.UpgmPars.lf12s[0] == 999){  /* 12 leaf stage */
            PhenolGlobal.water_stress(sim,plant,3,3);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.lf12s, 3);
        }
        else if(plant.UpgmPars.infls[0] == 999) {  //  inflorescence visible
            PhenolGlobal.water_stress(sim, plant, 4, 4);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.infls, 4);
            // The split changes on the same call the stage is saved; each split set here sums to
            // 1.0.
            if (plant.UpgmPars.infls[0] != 999) {
                plant.UpgmPars.leafPartitionCoeff = 0.3;
                plant.UpgmPars.stemPartitionCoeff = 0.7;
                plant.UpgmPars.reproPartitionCoeff = 0.0;
            }
        }
        else if (plant.UpgmPars.ies[0] == 999) {      /* 5) reached internode elongation stage */
            PhenolGlobal.water_stress(sim, plant, 5, 5);
            PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ies, 5);
            if (plant.UpgmPars.ies[0] != 999) {
                plant.UpgmPars.leafPartitionCoeff = 0.2;
                plant.UpgmPars.stemPartitionCoeff = 0.6;
                plant.UpgmPars.reproPartitionCoeff = 0.2;
            }
        }
        else if (plant.UpgmPars.ies2[0] == 999) { /*  internode elongation > 2 */
            PhenolGlobal.water_stress(sim,plant,6,6);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.ies2,6);
        }
        else if (plant.UpgmPars.opens[0] == 999) {//  inflorescence opens
            PhenolGlobal.water_stress(sim,plant,7,7);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.opens,7);
        }
        else if(plant.UpgmPars.antss[0] == 999) { /* 8) reached anthesis stage */
            PhenolGlobal.water_stress(sim,plant,8,8);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antss,8);
            if (plant.UpgmPars.antss[0] != 999) {
                plant.UpgmPars.leafPartitionCoeff = 0.0;
                plant.UpgmPars.stemPartitionCoeff = 0.0;
                plant.UpgmPars.reproPartitionCoeff = 1.0;
            }
        }
        else if(plant.UpgmPars.antes[0] == 999) {  //  9) reached end of anthesis
            PhenolGlobal.water_stress(sim,plant,9,9);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antes,9);
        }
        else if(plant.UpgmPars.yelows[0] == 999) {  //  10) head turns yellow
            PhenolGlobal.water_stress(sim,plant,10,10);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.yelows,10);
        }
        else if(plant.UpgmPars.browns[0] == 999) {//  11) head turns brown
            PhenolGlobal.water_stress(sim,plant,11,11);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.browns,11);
        }
        else if(plant.UpgmPars.mats[0] == 999) {  //  12) physiological maturity
            PhenolGlobal.water_stress(sim,plant,12,12);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mats,12);
        }
        else if(plant.UpgmPars.hrs[0] == 999) {  //  13) harvest ready
            PhenolGlobal.water_stress(sim,plant,13,13);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.hrs,13);
        }
        // Checked after the chain so endphenol turns true on the call that saves harvest ready and
        // is never cleared here.
        if (plant.UpgmPars.hrs[0] != 999) {/* reached harvest ready stage */
            plant.UpgmPars.endphenol = true;
        }
    }
}
