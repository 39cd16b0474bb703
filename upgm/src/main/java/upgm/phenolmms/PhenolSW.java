/*
 * Advances a plant through thirteen development stages and shifts carbohydrate partitioning
 * between leaf, stem and reproduction as stages are recorded. A stage is pending while slot [0] of
 * its array is 999. The early stages and the late stages are evaluated one per call in order.
 * Between double ridge and jointing, three stages (terminal spikelet, stem elongation and floret
 * primordia) are evaluated in the same call. Each of these three is computed from the same
 * starting gddCarryOver, and the three results are merged with PhenolGlobal.computeCarryOver.
 * Anthesis end and maturity are handled the same way. Harvest ready sets endphenol.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolSW {
    public static void phenolsw(UPGMModelControls sim,UPGMPlant plant){
        if(!plant.UpgmPars.first7) { // Initialize stuff
            plant.UpgmPars.aepa=120.;
            // The label numbers follow the order in which stages are printed, not the order in
            // which they are evaluated: numbers 4–6 are computed together, and 11 (anthesis end)
            // alongside 12.
            sim.phenolPrintOut= new LinkedHashMap<String, Integer>(){
                {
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
                }};
            sim.pchronStage=8;
            // Unlike a filter with a positive check, this one also lets lnout[1] values of 0 and
            // below pass. For example, with dgdde[8]=600 and pchron=100, anything under 6.0
            // passes.
            sim.lnoutFilter= lnout->lnout[1]<plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron;
            sim.lastLeafStage=()->{
                DecimalFormat fn=new DecimalFormat("0.0");
                return (fn.format(plant.UpgmPars.boots[0])+","+fn.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron));
            };
            plant.UpgmPars.first7=true;
            // Partitioning is switched on here, so the coefficient sets below take effect.
            plant.UpgmPars.useUPGMPartitioning=true;
            plant.UpgmPars.leafPartitionCoeff=0;
            plant.UpgmPars.stemPartitionCoeff=0;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        // All carbohydrate goes to leaves from emergence until the first tiller is recorded.
        if(plant.UpgmPars.ems[0]!=999&&plant.UpgmPars.tis[0]==999){
            plant.UpgmPars.leafPartitionCoeff=1;
            plant.UpgmPars.stemPartitionCoeff=0;
            plant.UpgmPars.reproPartitionCoeff=0;
        }
        if(plant.UpgmPars.tis[0]==999){
            PhenolGlobal.water_stress(sim,plant,1,1);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.tis,1);
            // This inner check is true only when saveStageDate recorded the tiller on this call,
            // so the new split is applied exactly once.
            if(plant.UpgmPars.tis[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=.95;             // 95%leaf,5% shoot
                plant.UpgmPars.stemPartitionCoeff=0.05;
                plant.UpgmPars.reproPartitionCoeff=0;
            }

        } else if(plant.UpgmPars.srs[0]==999){
            PhenolGlobal.water_stress(sim,plant,2,2);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.srs,2);
        } else if(plant.UpgmPars.drs[0]==999){                                           // double ridge
            PhenolGlobal.water_stress(sim,plant,3,3);
            PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.drs,3);
            if(plant.UpgmPars.drs[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=.9;             // 90%leaf,5% shoot 5% reproduction
                plant.UpgmPars.stemPartitionCoeff=0.05;
                plant.UpgmPars.reproPartitionCoeff=0.05;
            }
        } else if(!(plant.UpgmPars.tss[0]==999||plant.UpgmPars.ies[0]==999||plant.UpgmPars.fps[0]==999)){
            if(plant.UpgmPars.joints[0]==999){      // jointing
                // From here on, the second water_stress argument no longer equals the stage
                // number; jointing passes 7 and 5.
                PhenolGlobal.water_stress(sim,plant,7,5);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.joints,7);
            } else if(plant.UpgmPars.boots[0]==999) {                 // booting
                PhenolGlobal.water_stress(sim,plant,8,6);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.boots,8);
                if(plant.UpgmPars.boots[0]!=999){
                    plant.UpgmPars.leafPartitionCoeff=0;         // 0%leaf,90% shoot 10% reproduction
                    plant.UpgmPars.stemPartitionCoeff=0.9;
                    plant.UpgmPars.reproPartitionCoeff=0.1;
                }
            } else if(plant.UpgmPars.heads[0]==999) {                    // heading
                PhenolGlobal.water_stress(sim,plant,9,7);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.heads,9);
                if(plant.UpgmPars.heads[0]!=999){
                    plant.UpgmPars.leafPartitionCoeff=0;         // post-heading 20% to shoot and 80% to grain
                    plant.UpgmPars.stemPartitionCoeff=0.2;
                    plant.UpgmPars.reproPartitionCoeff=0.8;
                }
            } else if (plant.UpgmPars.antss[0]==999) {                                               // anthesis
                PhenolGlobal.water_stress(sim,plant,10,8);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antss,10);
                if(plant.UpgmPars.antss[0]!=999){
                    plant.UpgmPars.leafPartitionCoeff=0;         // 100% reproduction
                    plant.UpgmPars.stemPartitionCoeff=0.0;
                    plant.UpgmPars.reproPartitionCoeff=1;
                }
            } else if (plant.UpgmPars.mats[0]==999||plant.UpgmPars.antes[0]==999) {               // mature
                // Each pending stage starts from the same saved carry-over and then restores it,
                // so one stage's computation does not shift the other's.
                double origCarryOver=plant.UpgmPars.gddCarryOver;
                double matsCarryOver=0;
                double antesCarryOver=0;
                if(plant.UpgmPars.mats[0]==999){                                     // Physiological maturity stage
                    PhenolGlobal.water_stress(sim,plant,12,9);
                    PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.mats,12);
                    matsCarryOver=plant.UpgmPars.gddCarryOver;
                    plant.UpgmPars.gddCarryOver=origCarryOver;
                }
                if(plant.UpgmPars.antes[0]==999){                                     // Anthesis end dates calculations
                    // Anthesis end uses phaseCalculation with the fixed aepa of 120 set at
                    // startup, instead of water_stress.
                    PhenolGlobal.phaseCalculation(plant,11,plant.UpgmPars.aepa);
                    PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.antes,11);
                    antesCarryOver=plant.UpgmPars.gddCarryOver;
                    plant.UpgmPars.gddCarryOver=origCarryOver;
                }
                // If one stage was recorded on an earlier call, its local carry-over is still 0
                // when the two are merged. While either stage is pending, the carry-over is
                // cleared.
                if(plant.UpgmPars.mats[0]!=999&&plant.UpgmPars.antes[0]!=999){                                 // both maturity and anthesis end reached
                    plant.UpgmPars.gddCarryOver=PhenolGlobal.computeCarryOver(matsCarryOver,antesCarryOver);
                }else{
                    plant.UpgmPars.gddCarryOver=0;
                }
            } else if(plant.UpgmPars.hrs[0]==999) {                                  // harvest ready
                PhenolGlobal.water_stress(sim,plant,13,10);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.hrs,13);
            }
        } else {
            // Same save-and-restore pattern as the maturity branch, but for three stages, all
            // evaluated in this call.
            double origCarryOver=plant.UpgmPars.gddCarryOver;
            double tsCarryOver=0;
            double iesCarryOver=0;
            double fpsCarryOver=0;
            if(plant.UpgmPars.tss[0]==999){             // terminal spikelet            //1.
                // Terminal spikelet and stem elongation both pass 4 as the second water_stress
                // argument.
                PhenolGlobal.water_stress(sim,plant,6,4);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.tss,6);
                tsCarryOver=plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver=origCarryOver;
            }
            if(plant.UpgmPars.ies[0]==999){             // stem elongation begins      //2.
                PhenolGlobal.water_stress(sim,plant,5,4);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.ies,5);
                iesCarryOver=plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver=origCarryOver;
            }
            if(plant.UpgmPars.fps[0]==999){             // floret primordia initiation  //3.
                // Floret primordia uses a phase length of 0.3 phyllochron, so pchron=100 gives 30.
                PhenolGlobal.phaseCalculation(plant,4,.3*plant.crop.pchron);
                PhenolGlobal.saveStageDate(sim,plant,plant.UpgmPars.fps,4);
                fpsCarryOver=plant.UpgmPars.gddCarryOver;
                plant.UpgmPars.gddCarryOver=origCarryOver;
            }
            // The 50/45/5 split and the merged carry-over are applied only on the call where the
            // last of the three is recorded. Calls before that clear gddCarryOver.
            if(plant.UpgmPars.tss[0]!=999&&plant.UpgmPars.ies[0]!=999&&plant.UpgmPars.fps[0]!=999){
                plant.UpgmPars.leafPartitionCoeff=.5;             // 50%leaf,45% shoot 5% reproduction
                plant.UpgmPars.stemPartitionCoeff=0.45;
                plant.UpgmPars.reproPartitionCoeff=0.05;
                plant.UpgmPars.gddCarryOver=PhenolGlobal.computeCarryOver(tsCarryOver,iesCarryOver,fpsCarryOver);
            }else{
                plant.UpgmPars.gddCarryOver=0;
            }
        }
        // Checked after all branches, so endphenol is raised in the same call that records harvest
        // ready.
        if(plant.UpgmPars.hrs[0]!=999){
            plant.UpgmPars.endphenol=true;
        }
    }
}
