package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolBN {
    /**
     * Dry beans phenology. Each call records at most one stage, because the chain stops at the
     * first slot 0 holding 999; leaf appearance ends at beginning pod (stage 8).
     */
    public static void phenolbn(UPGMModelControls sim, UPGMPlant plant){
        // first7 is set at the end of this block, so setup runs only on the first call for a
        // plant.
        if(!plant.UpgmPars.first7) { // Initialize stuff
            plant.UpgmPars.aepa=120.;
            /**
             * stages printed out in standard output
             */
            sim.phenolPrintOut= new LinkedHashMap<String, Integer>(){{
                // LinkedHashMap keeps insertion order, so the printed stage columns follow stage
                // numbers 1 to 13.
                put("cotyledon (vc)",1);                        // Cotyledons unfolded (VC)
                put("first trifoliolate leaf (v1)",2);         // First trifoliolate leaf (V1)
                put("second trifoliolate leaf (v2)",3);        // Second trifoliolate leaf (V2)
                put("third trifoliolate leaf (v3)",4);         // Third trifoliolate leaf (V3)
                put("fourth trifoliolate leaf (v4)",5);        // Fourth trifoliolate leaf (V4)
                put("beginning bloom (r1)",6);                 // Beginning bloom (R1)
                put("full bloom (r2)",7);                      // Full bloom (R2)
                put("beginning pod (r3)",8);                   // Beginning pod (R3)
                put("full pod (r4)",9);                        // Full pod (R4)
                put("beginning seed (r5)",10);                 // Beginning seed (R5)
                put("full seed (r6)",11);                      // Full seed (R6)
                put("physiological maturity (r7)",12);         // Physiological maturity (R7)
                put("harvest ready",13);                       // harvest ready
            }};
            /**
             * this variable is used to compute the leaf stage
             */
            sim.pchronStage=8;
            // The leaf count is dgdde at stage 8 (beginning pod) over pchron; dgdde 500 and pchron
            // 100 give 5.0. Rows with lnout[1] at 0, or at or above that count, are dropped. The
            // lambda reads dgdde and pchron when it is called, not at setup.
            sim.lnoutFilter= lnout->lnout[1]<plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron && lnout[1]>0;
            // The output is epods[0] and the leaf count, each with one decimal and comma
            // separated. epods[0] prints 999.0 until beginning pod is saved.
            sim.lastLeafStage=()->{
                DecimalFormat fn=new DecimalFormat("0.0");
                return (fn.format(plant.UpgmPars.epods[0])+","+fn.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron));
            };
            plant.UpgmPars.first7=true;
            // Partitioning stays at zero until emergence is saved.
            plant.UpgmPars.useUPGMPartitioning=true;
            plant.UpgmPars.leafPartitionCoeff=0;
            plant.UpgmPars.stemPartitionCoeff=0;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        // This applies every day from emergence until vc is saved. On the day vc is saved, the
        // block below overrides it.
        if(plant.UpgmPars.ems[0]!=999&&plant.UpgmPars.cots[0]==999){    //if emergence is defined and cotyledon stage is not defined yet
            plant.UpgmPars.leafPartitionCoeff=.9;         // from emergence to cotyledon stage (vc)
            plant.UpgmPars.stemPartitionCoeff=0.1;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        if(plant.UpgmPars.cots[0]==999){              //if cotyledon (vc) stage is not defined yet
            // The stage number and crop GDD table row are the same for every dry bean stage.
            PhenolGlobal.water_stress(sim,plant,1,1);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.cots,1);
            if(plant.UpgmPars.cots[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.8;             // 80%leaf,20% shoot at cotyledon stage
                plant.UpgmPars.stemPartitionCoeff=0.2;
                plant.UpgmPars.reproPartitionCoeff=0;
            }
        } else if(plant.UpgmPars.lf1s[0]==999){                                              // first trifoliolate leaf(v1)
            PhenolGlobal.water_stress(sim,plant,2,2);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf1s,2);
            if(plant.UpgmPars.lf1s[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.7;         // 70%leaf,20% shoot 10% reproduction
                plant.UpgmPars.stemPartitionCoeff=0.2;
                plant.UpgmPars.reproPartitionCoeff=0.1;
            }
        } else if(plant.UpgmPars.lf2s[0]==999){                                         // second trifoliolate leaf(v2)
            PhenolGlobal.water_stress(sim,plant,3,3);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf2s,3);
            if(plant.UpgmPars.lf2s[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.5;         // 50%leaf,40% shoot 10% reproduction
                plant.UpgmPars.stemPartitionCoeff=0.4;
                plant.UpgmPars.reproPartitionCoeff=0.1;
            }
        } else if(plant.UpgmPars.lf3s[0]==999){                                              // third trifoliolate leaf(v3)
            // v3 and v4 change no split, so the v2 split holds until beginning bloom.
            PhenolGlobal.water_stress(sim,plant,4,4);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf3s,4);
        } else if(plant.UpgmPars.lf4s[0]==999){                                             // fourth trifoliolate leaf(v4)
            PhenolGlobal.water_stress(sim,plant,5,5);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.lf4s,5);
        } else if(plant.UpgmPars.antss[0]==999){                                          // beginning bloom(r1)
            PhenolGlobal.water_stress(sim,plant,6,6);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antss,6);
            if(plant.UpgmPars.antss[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0.15;         // 15%leaf,15% shoot 70% reproduction at beginning bloom
                plant.UpgmPars.stemPartitionCoeff=0.15;
                plant.UpgmPars.reproPartitionCoeff=0.7;
            }
        } else if(plant.UpgmPars.mffls[0]==999){                                              // full bloom (r2)
            // Full bloom through beginning seed keep the beginning-bloom split.
            PhenolGlobal.water_stress(sim,plant,7,7);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mffls,7);
        } else if(plant.UpgmPars.epods[0]==999){                                            // beginning pod(r3)
            PhenolGlobal.water_stress(sim,plant,8,8);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.epods,8);
        } else if(plant.UpgmPars.mpods[0]==999){                                             // full pod(r4)
            PhenolGlobal.water_stress(sim,plant,9,9);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mpods,9);
        } else if(plant.UpgmPars.eseeds[0]==999){                                             // beginning seed(r5)
            PhenolGlobal.water_stress(sim,plant,10,10);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.eseeds,10);
        } else if(plant.UpgmPars.mseeds[0]==999){                                             // full seed(r6)
            PhenolGlobal.water_stress(sim,plant,11,11);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mseeds,11);
            if(plant.UpgmPars.mseeds[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=0;         // 0%leaf,0% shoot 90% reproduction at full seed
                plant.UpgmPars.stemPartitionCoeff=0;
                plant.UpgmPars.reproPartitionCoeff=0.90;
            }
        } else if(plant.UpgmPars.mats[0]==999){                                             // physiological maturity(r7)
            // Maturity and harvest ready keep the full-seed split.
            PhenolGlobal.water_stress(sim,plant,12,12);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mats,12);
        } else if(plant.UpgmPars.hrs[0]==999){                                                     // harvest ready
            PhenolGlobal.water_stress(sim,plant,13,13);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.hrs,13);
        }
        // Checked after the chain, so the call that records harvest ready also sets endphenol.
        if(plant.UpgmPars.hrs[0]!=999){
            plant.UpgmPars.endphenol=true;
        }
    }
}
