package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolSY {
    /**
     * Each call records at most one stage, because the chain stops at the first slot 0 holding
     * 999. Apart from the emergence block, coefficients change only on the call that records cots,
     * lf1s, lf2s, antss or mseeds, and hold between those calls.
     */
    public static void phenolsy(UPGMModelControls sim, UPGMPlant plant){
        // Runs once per plant, because first7 is set at the end of the block.
        if(!plant.UpgmPars.first7) { // Initialize stuff
            plant.UpgmPars.aepa=120.;
            /**
             * stages printed out in standard output
             */
            sim.phenolPrintOut= new LinkedHashMap<String, Integer>(){{
                put("cotyledonary leaf  (vc)",1);    // Cotyledonary leaf (VC)
                put("first trifoliolate leaf (v1)",2);// First trifoliolate leaf (V1)
                put("second trifoliolate leaf (v2),internode elongation starts",3);    // Second trifoliolate leaf (V2), internode elongation begins
                put("third trifoliolate leaf (v3), growing point differentiation",4);// Third trifoliolate leaf (V3)
                put("fourth trifoliolate leaf (v4)",5);// Fourth trifoliolate leaf (V4)
                put("fifth trifoliolate leaf (v5)",6);// fifth trifoliolate leaf (V5)
                put("beginning bloom (r1)",7);                 // Beginning bloom (R1)
                put("full bloom (r2)",8);                      // Full bloom (R2)
                put("beginning pod (r3)",9);                   // Beginning pod (R3)
                put("full pod (r4)",10);                        // Full pod (R4)
                put("beginning seed (r5)",11);                  // Beginning seed (R5)
                put("full seed (r6)",12);                       // Full seed (R6)
                put("beginning maturity (r7)",13);              // Beginning maturity (R7)
                put("physiological maturity (r8)",14);          // Physiological maturity (R8)
                put("harvest ready",15);                        // harvest ready
            }};
            /**
             * this variable is used to compute the leaf stage
             */
            sim.pchronStage=11;
            /**
             * it is essentially a function to select a leaf from a given leaf list, it is worth noting that this function uses
             * the condition as lnout[1]<plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron
             *
             * lnout[1]-> number of leaves
             */
            sim.lnoutFilter= lnout->lnout[1]<plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron;
            // Yields, for example, "98.0,13.0": the beginning seed slot 0, then the leaf bound,
            // each to one decimal.
            sim.lastLeafStage=()->{
                DecimalFormat fn=new DecimalFormat("0.0");
                return (fn.format(plant.UpgmPars.eseeds[0])+","+fn.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron));
            };
            plant.UpgmPars.first7=true;
            plant.UpgmPars.useUPGMPartitioning=true;
            plant.UpgmPars.leafPartitionCoeff=0;
            plant.UpgmPars.stemPartitionCoeff=0;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        // Runs before the chain. On the call that records vc, this 0.9/0.1 split is overwritten by
        // 0.8/0.2 below.
        if(plant.UpgmPars.ems[0]!=999&&plant.UpgmPars.cots[0]==999){    //if emergence is defined and cotyledonary leaf stage is not defined yet
            plant.UpgmPars.leafPartitionCoeff=.9;         // from emergence to cotyledonary leaf stage (vc)
            plant.UpgmPars.stemPartitionCoeff=0.1;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        if(plant.UpgmPars.cots[0]==999){              //if cotyledonary leaf (vc) stage is not defined yet
            PhenolGlobal.water_stress(sim,plant,1,1);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.cots,1);
            // True only on the call that just recorded vc, so the split is set once.
            if(plant.UpgmPars.cots[0]!=999){            //if cotyledonary leaf (vc) stage is defined
                plant.UpgmPars.leafPartitionCoeff=0.8;             // 80%leaf,20% shoot at cotyledonary leaf stage
                plant.UpgmPars.stemPartitionCoeff=0.2;
                plant.UpgmPars.reproPartitionCoeff=0;
            }
        } else if(plant.UpgmPars.lf1s[0]==999){                                              // first trifoliolate leaf(v1) stage is not defined
            PhenolGlobal.water_stress(sim,plant,2,2);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf1s,2);
            if(plant.UpgmPars.lf1s[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.7;         // 70%leaf,20% shoot 10% reproduction at first trifoliolate leaf stage
                plant.UpgmPars.stemPartitionCoeff=0.2;
                plant.UpgmPars.reproPartitionCoeff=0.1;
            }
        } else if(plant.UpgmPars.lf2s[0]==999){                                         // second trifoliolate leaf(v2) stage is not defined
            PhenolGlobal.water_stress(sim,plant,3,3);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf2s,3);
            if(plant.UpgmPars.lf2s[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.5;         // 50%leaf,40% shoot 10% reproduction at second trifoliolate leaf stage
                plant.UpgmPars.stemPartitionCoeff=0.4;
                plant.UpgmPars.reproPartitionCoeff=0.1;
            }
        } else if(plant.UpgmPars.lf3s[0]==999){                                              // third trifoliolate leaf(v3) stage is not defined
            PhenolGlobal.water_stress(sim,plant,4,4);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf3s,4);
        } else if(plant.UpgmPars.lf4s[0]==999){                                             // fourth trifoliolate leaf(v4) stage is not defined
            PhenolGlobal.water_stress(sim,plant,5,5);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf4s,5);
        } else if(plant.UpgmPars.lf5s[0]==999){                                              // fifth trifoliolate leaf(v5) stage is not defined
            PhenolGlobal.water_stress(sim,plant,6,6);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf5s,6);
        } else if(plant.UpgmPars.antss[0]==999){                                          // beginning bloom(r1) stage is not defined
            PhenolGlobal.water_stress(sim,plant,7,7);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antss,7);
            if(plant.UpgmPars.antss[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.15;         // 15%leaf,15% shoot 70% reproduction at beginning bloom stage
                plant.UpgmPars.stemPartitionCoeff=0.15;
                plant.UpgmPars.reproPartitionCoeff=0.7;
            }
        } else if(plant.UpgmPars.mffls[0]==999){                                              // full bloom (r2)
            PhenolGlobal.water_stress(sim,plant,8,8);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mffls,8);
        } else if(plant.UpgmPars.epods[0]==999){                                            // beginning pod(r3)
            PhenolGlobal.water_stress(sim,plant,9,9);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.epods,9);
        } else if(plant.UpgmPars.mpods[0]==999){                                             // full pod(r4)
            PhenolGlobal.water_stress(sim,plant,10,10);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mpods,10);
        } else if(plant.UpgmPars.eseeds[0]==999){                                             //  beginning seed(r5)
            PhenolGlobal.water_stress(sim,plant,11,11);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.eseeds,11);
        } else if(plant.UpgmPars.mseeds[0]==999){                                             // full seed(r6)
            PhenolGlobal.water_stress(sim,plant,12,12);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mseeds,12);
            if(plant.UpgmPars.mseeds[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0;         // 0%leaf,0% shoot 90% reproduction at full seed stage
                plant.UpgmPars.stemPartitionCoeff=0;
                plant.UpgmPars.reproPartitionCoeff=0.90;
            }
        } else if(plant.UpgmPars.bmats[0]==999){                                              // beginning maturity(r7)
            PhenolGlobal.water_stress(sim,plant,13,13);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.bmats,13);
        } else if(plant.UpgmPars.mats[0]==999){                                             // physiological maturity stage
            PhenolGlobal.water_stress(sim,plant,14,14);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mats,14);
        } else if(plant.UpgmPars.hrs[0]==999){                                                     // harvest ready stage
            PhenolGlobal.water_stress(sim,plant,15,15);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.hrs,15);
        }
        // Checked after the chain, so the call that records harvest ready also sets endphenol.
        if(plant.UpgmPars.hrs[0]!=999){
            plant.UpgmPars.endphenol=true;
        }
    }
}
