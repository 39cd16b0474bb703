package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Phenology driver for one crop; each call advances at most one stage branch, so stages are found
 * one per call in the order shown.
 */
public class PhenolWB {

	// ******** water balance model ****************
	// A stage date of 999 means the stage has not been reached yet.
	public static void phenolwb(UPGMModelControls sim, UPGMPlant plant) {

		// One-time setup, guarded by first7 so later calls keep the labels, filters and
		// partitioning already set.
		if(!plant.UpgmPars.first7)
		{
			plant.UpgmPars.first7=true;
			plant.UpgmPars.aepa=120.0;
			// Insertion order matters: LinkedHashMap keeps stage labels in stage order 1 to 13 for
			// printing.
			sim.phenolPrintOut = new LinkedHashMap<String, Integer>() {{
				put("first tiller", 1);
				put("single ridge", 2);
				put("double ridge", 3); 
				put("floret primordia init begins", 4);
				put("stem elongation begins", 5);
				put("awn initials formed", 6);
				put("jointing", 7);
				put("booting", 8);
				put("heading", 9); 
				put("anthesis starts", 10);
				put("anthesis ends", 11);
				put("physiological maturity", 12); 
				put("harvest ready",13); 
			}};

			sim.pchronStage=8;
			// Keeps only leaf-number rows below the leaf count at booting, i.e. dgdde at
			// pchronStage divided by the phyllochron; pchronStage must be set first.
			sim.lnoutFilter = lnout-> lnout[1]<plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron;
			sim.lastLeafStage = ()-> {
			DecimalFormat oneDec = new DecimalFormat("0.0");  
			return oneDec.format(plant.UpgmPars.boots[0]) + "," + oneDec.format(plant.UpgmPars.dgdde[sim.pchronStage]/plant.crop.pchron);
			};
		    
			// All coefficients start at zero so nothing is partitioned before emergence.
			plant.UpgmPars.useUPGMPartitioning= true; 
			plant.UpgmPars.leafPartitionCoeff = 0;
			plant.UpgmPars.stemPartitionCoeff = 0;
			plant.UpgmPars.reproPartitionCoeff = 0;


		}

		// After emergence but before first tiller, all growth goes to leaves.
		if(plant.UpgmPars.ems[0]!=999 && plant.UpgmPars.tis[0]==999) 
		{  // crop just emerged stimulate leaf growth with water stress

			plant.UpgmPars.leafPartitionCoeff = 1;
			plant.UpgmPars.stemPartitionCoeff = 0;
			plant.UpgmPars.reproPartitionCoeff = 0; 
		}



		if(plant.UpgmPars.tis[0]==999)  //stage #1 check  TINY SHOOT
		{  
			// Second argument is the stage number, third the index used for water stress; they
			// diverge from stage 7 on.
			PhenolGlobal.water_stress(sim, plant, 1,1);
			PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.tis,1);
			if(plant.UpgmPars.tis[0]!=999)
			{    
				plant.UpgmPars.leafPartitionCoeff = .95;
				plant.UpgmPars.stemPartitionCoeff = .05;
				plant.UpgmPars.reproPartitionCoeff = 0;   
			}
		}//STAGE #1 END tis
		else if(plant.UpgmPars.srs[0]==999)//stage #2 check   SINGLE RIDGE
		{    
			PhenolGlobal.water_stress(sim, plant, 2,2);
			PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.srs,2);
		}//STAGE #2 END srs
		else if(plant.UpgmPars.drs[0]==999) //stage #3 check   DOUBLE RIDGE
		{  
			PhenolGlobal.water_stress(sim, plant, 3,3); 
			PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.drs,3);
			if(plant.UpgmPars.drs[0]!=999)
			{         //new partitioning
				plant.UpgmPars.leafPartitionCoeff = .9;
				plant.UpgmPars.stemPartitionCoeff = .05;
				plant.UpgmPars.reproPartitionCoeff = .05;
			}
		}//STAGE #3 END drs
		else if (plant.UpgmPars.aifs[0]!=999&&plant.UpgmPars.ies[0]!=999&&plant.UpgmPars.fps[0]!=999 ) //stage #4,5,6 found
		{  // stage == 4,5,6
			if(plant.UpgmPars.joints[0]==999)//stage # 7  check  JOINTING
			{ 

				PhenolGlobal.water_stress(sim, plant, 7,5);
				PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.joints,7);
			}//end of stage #7 joints 

			else if(plant.UpgmPars.boots[0]==999)//stage # 8   BOOTS
			{  

				PhenolGlobal.water_stress(sim, plant, 8,6);
				PhenolGlobal.saveStageDate(sim,plant, plant.UpgmPars.boots,8);

				if(plant.UpgmPars.boots[0]!=999)
				{   // switch units from leaves to stem and repro
					plant.UpgmPars.leafPartitionCoeff = 0;
					plant.UpgmPars.stemPartitionCoeff = .9;
					plant.UpgmPars.reproPartitionCoeff = .1;

				}

			}//end  boots check  stage #8

			else if(plant.UpgmPars.heads[0]==999)
			{        

				PhenolGlobal.water_stress(sim, plant, 9,7);
				PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.heads,9); 

				if(plant.UpgmPars.heads[0]!=999)
				{  	// new partitioning, most units to repro
					plant.UpgmPars.leafPartitionCoeff = 0;
					plant.UpgmPars.stemPartitionCoeff = .2;
					plant.UpgmPars.reproPartitionCoeff = .8;
				}

			}//end  of stage #9 heads
			else if(plant.UpgmPars.antss[0]==999)
			{

				PhenolGlobal.water_stress(sim, plant, 10,8);
				PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antss, 10);
				if(plant.UpgmPars.antss[0]!=999)
				{  
					plant.UpgmPars.leafPartitionCoeff = 0;
					plant.UpgmPars.stemPartitionCoeff = 0;
					plant.UpgmPars.reproPartitionCoeff = 1;
				}


			}//end antss STAGE #10

			else if(plant.UpgmPars.mats[0]==999||plant.UpgmPars.antes[0]==999) //finish stage 12 and/or stage 11
			{  

				// each stage starts from the same carry-over; the results are combined afterwards
				double old1 = plant.UpgmPars.gddCarryOver;
				double gddacc = 0;
				double gddaa = 0;


				if(plant.UpgmPars.mats[0]==999)
				{ 

					PhenolGlobal.water_stress(sim, plant, 12,9); 
					PhenolGlobal.saveStageDate(sim, plant,  plant.UpgmPars.mats,12);
					gddaa = plant.UpgmPars.gddCarryOver;
					plant.UpgmPars.gddCarryOver= old1;

				}

				if(plant.UpgmPars.antes[0]==999)
				{  

					// Anthesis end is a fixed thermal span (aepa, 120) rather than a water-stress
					// driven phase.
					PhenolGlobal.phaseCalculation(plant, 11,plant.UpgmPars.aepa);

					PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.antes,11);
					gddacc = plant.UpgmPars.gddCarryOver;
					plant.UpgmPars.gddCarryOver = old1;

				}


				// Carry-over is combined only when both stages finished; otherwise it is reset to
				// zero for the next call.
				if(plant.UpgmPars.mats[0]!=999&&plant.UpgmPars.antes[0]!=999)
				{
					plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(gddaa,gddacc);
				}
				else
				{
					plant.UpgmPars.gddCarryOver = 0;
				}


			}//end  of mats stage #12

			else if(plant.UpgmPars.hrs[0]==999)//final stage #13 
			{ 


			PhenolGlobal.water_stress(sim, plant,13,10);
			PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.hrs, 13);

			}
			//  STAGE #13

		}//end  stage 4,5,6 test that is AI,FP,euss 
		else
		{   // stages 4,5,6: each starts from the same carry-over; the results are combined afterwards
			// Saved so each of stages 4, 5 and 6 starts from the same carry-over instead of
			// consuming one another's.
			double old1 = plant.UpgmPars.gddCarryOver;  
			double gddac = 0;
			double gdddd = 0;
			double gddee = 0;

			if(plant.UpgmPars.aifs[0]==999)
			{
				
				PhenolGlobal.water_stress(sim, plant,6,4);
				PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.aifs,6); 

				gdddd = plant.UpgmPars.gddCarryOver;
				plant.UpgmPars.gddCarryOver= old1;

			}

			if(plant.UpgmPars.ies[0]==999)
			{

			PhenolGlobal.water_stress(sim, plant,5,4);
			PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.ies,5);

			gddee = plant.UpgmPars.gddCarryOver;
			plant.UpgmPars.gddCarryOver= old1;

			}

			if(plant.UpgmPars.fps[0]==999)
			{

			// Floret primordia takes 0.3 phyllochrons; for example a pchron of 100 gives 30
			// degree-days.
			PhenolGlobal.phaseCalculation(plant, 4,0.3*plant.crop.pchron);
			PhenolGlobal.saveStageDate(sim, plant, plant.UpgmPars.fps,4);//either found date or finished this loop
			gddac = plant.UpgmPars.gddCarryOver;
			plant.UpgmPars.gddCarryOver = old1;

			}

			// Leaf-heavy partitioning starts only when all three stages have dates.
			if(plant.UpgmPars.aifs[0]!=999 && plant.UpgmPars.ies[0]!=999&&plant.UpgmPars.fps[0]!=999) 
			{    plant.UpgmPars.leafPartitionCoeff = .5;
			plant.UpgmPars.stemPartitionCoeff = .45;
			plant.UpgmPars.reproPartitionCoeff = .05;
			plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(gdddd,gddee,gddac);

			}
			else
			{ 
				plant.UpgmPars.gddCarryOver = 0;
			} 


		}//end clause check


		// Harvest ready ends phenology for the rest of the run.
		if(plant.UpgmPars.hrs[0]!=999)
		{
			plant.UpgmPars.endphenol = true;
		}

}//end phenolwb

}
