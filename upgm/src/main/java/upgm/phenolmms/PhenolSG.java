/*
 * Advances a plant through ten ordered development stages, from three leaf to harvest ready, and
 * records at most one stage per call. The first call sets up per-run state: the stage labels that
 * are printed, the leaf-number filter and a last-leaf-stage formatter on sim, and zeroed partition
 * coefficients. A stage counts as pending while slot [0] of its array is still 999. Each call
 * evaluates the first pending stage through PhenolGlobal.water_stress and
 * PhenolGlobal.saveStageDate. Once hrs[0] is set, endphenol is raised.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolSG {
    public static void phenolsg(UPGMModelControls sim, UPGMPlant plant){
        // Setting first7 at the end of this block makes the setup run only once for each plant's
        // UpgmPars.
        if(!plant.UpgmPars.first7) { // Initialize stuff
            plant.UpgmPars.aepa=250.;
            // The LinkedHashMap keeps insertion order, so labels come out in stage order; the
            // values 1–10 are the same stage numbers passed to saveStageDate below.
            sim.phenolPrintOut= new LinkedHashMap<String, Integer>(){
                {
                    put("Three leaf (v3)",1);
                    put("Five leaf (v5)",2);
                    put("Growing point differentiation (v8)",3);
                    put("Flag leaf visible",4);
                    put("Booting",5);
                    put("Half bloom",6);
                    put("Soft dough",7);
                    put("Hard dough",8);
                    put("Physiological maturity (r6)",9);
                    put("Harvest ready",10);
                }};
            sim.pchronStage=5;
            // The lambda reads dgdde and pchron each time it runs, not at setup. With dgdde[5]=500
            // and pchron=100 the bound is 5.0, so entries with lnout[1] of 3 pass, while 0 and 5
            // fail.
            sim.lnoutFilter= lnout->lnout[1]<plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron && lnout[1]>0;
            // Joins boots[0] and the same dgdde/pchron ratio, each to one decimal, so boots[0]=150
            // and a ratio of 4.56 give "150.0,4.6".
            sim.lastLeafStage=()->{
                DecimalFormat fn=new DecimalFormat("0.0");
                return (fn.format(plant.UpgmPars.boots[0])+","+fn.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron));
            };
            plant.UpgmPars.first7=true;
            // UPGM partitioning is off, and all three coefficients stay 0 until emergence is
            // recorded.
            plant.UpgmPars.useUPGMPartitioning=false;
            plant.UpgmPars.leafPartitionCoeff=0;
            plant.UpgmPars.stemPartitionCoeff=0;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        // Runs on every call between emergence and growing point differentiation. After gpds[0] is
        // recorded this block stops, and the coefficients keep the 1/0/0 split because nothing
        // else resets them.
        if(plant.UpgmPars.ems[0]!=999&&plant.UpgmPars.gpds[0]==999){
            plant.UpgmPars.leafPartitionCoeff=1;        // from emergence to growing point differentiation, 100% of the carbohydrates are partitioned to leaves
            plant.UpgmPars.stemPartitionCoeff=0;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        // The else-if chain evaluates only the first pending stage, so a later stage can never be
        // recorded before an earlier one. Each stage passes its own number as both water_stress
        // arguments.
        if(plant.UpgmPars.v3s[0]==999){                                             // third-leaf stage (V3)
            PhenolGlobal.water_stress(sim,plant,1,1);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.v3s,1);
        } else if(plant.UpgmPars.v5s[0]==999) {                                              // fifth-leaf stage (V5)
            PhenolGlobal.water_stress(sim,plant,2,2);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.v5s,2);
        } else if (plant.UpgmPars.gpds[0]==999) {                                              // growing point differentiation (V8)
            PhenolGlobal.water_stress(sim,plant,3,3);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.gpds,3);
        } else if(plant.UpgmPars.flvs[0]==999){                                              // flag-leaf visible stage
            PhenolGlobal.water_stress(sim,plant,4,4);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.flvs,4);
        } else if(plant.UpgmPars.boots[0]==999){                                              // booting stage
            PhenolGlobal.water_stress(sim,plant,5,5);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.boots,5);
        } else if(plant.UpgmPars.halfbs[0]==999){                                              // half-bloom stage
            PhenolGlobal.water_stress(sim,plant,6,6);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.halfbs,6);
        } else if(plant.UpgmPars.sds[0]==999){                                              // soft-dough stage
            PhenolGlobal.water_stress(sim,plant,7,7);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.sds,7);
        } else if(plant.UpgmPars.hds[0]==999){                                              // hard-dough stage
            PhenolGlobal.water_stress(sim,plant,8,8);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.hds,8);
        } else if(plant.UpgmPars.mats[0]==999){                                              // physiological maturity stage
            PhenolGlobal.water_stress(sim,plant,9,9);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mats,9);
        } else if(plant.UpgmPars.hrs[0]==999){                                            // harvest-ready stage
            PhenolGlobal.water_stress(sim,plant,10,10);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.hrs,10);
        }
        // This check runs after the chain, so endphenol is set in the same call that records
        // harvest ready.
        if(plant.UpgmPars.hrs[0]!=999){
            plant.UpgmPars.endphenol=true;
        }
    }
}
