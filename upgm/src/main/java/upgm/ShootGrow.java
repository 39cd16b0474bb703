package upgm;

import static upgm.UPGMUtils.MG_TO_KG;
import static upgm.UPGMUtils.MM_TO_M;
import static upgm.UPGMUtils.M_TO_CM;

import java.util.Arrays;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Daily shoot growth for annuals, drawn from stored below-ground mass. Results are written
 * straight into the plant's Growth, Geometry, Mass and UpgmPars fields.
 */
public class ShootGrow
{
	/** Exponent of the shoot growth curve */
	private static final double SHOOT_EXP = 2.0; 
	private static final double BE_STOR = 0.7;
	/** Fraction of mass partitioned to below ground when deep enough in the soil profile */
	private static final double ROOTF = 0.4;		
		
	/** 
	 * Simulates shoot growth and development for annuals
	 * 
	 * Stored mass is relocated to the shoot; part of it is partitioned to roots
	 * while root fiber mass is not above the shoot mass
	*/	
	 public static void shootGrow(UPGMModelControls sim, UPGMPlant plant)
	 {
		double endshootlen;
		double endrootmass;
		double endshootmass;
		double redmassrat;
		double endstemmass;
		double endstemarea;
		double standstem;
		double flatstem;
		double yesterdaylen;
		double agstem;
		double bgstem; 
		double dlfwt;
		double dstwt; 
		double drpwt; 
		double drswt;
		double dstemmass; 
		double dleafmass;
		double stempropor;
		
		 final double dstmMgToKg = MG_TO_KG*plant.Geometry.dstm; // multiply by stem density to go from mg per stem to kg/m^2
		
		// Share of the shoot heat-unit window reached today, capped at 1. Yesterday's share is
		// floored at 0. Example: beg 0.1, end 0.5, hui 0.3 gives 0.5.
		double shoot_hui = Math.min(1.0,(sim.cli.hui - plant.Growth.thu_shoot_beg) / (plant.Growth.thu_shoot_end - plant.Growth.thu_shoot_beg));
		double shoot_huiy = Math.max(0,(sim.cli.huiy - plant.Growth.thu_shoot_beg) / (plant.Growth.thu_shoot_end - plant.Growth.thu_shoot_beg));		

		// Normalized exponential curve, 0 at 0 and 1 at 1. With SHOOT_EXP 2, a share of 0.5 gives
		// (e-1)/(e^2-1) = 0.269. Today's minus yesterday's value is the share of the season's mass
		// added today.
		double fexp_hui = (Math.exp(SHOOT_EXP*shoot_hui) - 1) / (Math.exp(SHOOT_EXP) - 1),
				fexp_huiy = (Math.exp(SHOOT_EXP*shoot_huiy) - 1) / (Math.exp(SHOOT_EXP) - 1);

		double dshootmass,  drootmass,  dsrootmass;

		double srootsum = Arrays.stream(plant.Mass.rootstorez).sum(),
				frootsum = Arrays.stream(plant.Mass.rootfiberz).sum();
				
		// Dividing by dstmMgToKg turns the kg/m^2 target into mg per stem, the unit used for the
		// mass steps below.
		double totmassreq = plant.Growth.mtotshoot / dstmMgToKg;  // how much biomass does this plant need by the end of the year?
				
		// Roots get ROOTF of the budget only while fibrous root mass does not exceed shoot mass.
		// Otherwise everything goes to the shoot.
		if( frootsum <= plant.Growth.mshoot)
		{
			endshootmass = totmassreq * BE_STOR * (1 - ROOTF);
			endrootmass = totmassreq * BE_STOR * ROOTF;
		} else
		{
			endshootmass = totmassreq * BE_STOR;
			endrootmass = 0d;
		}
		

		dshootmass = endshootmass * (fexp_hui - fexp_huiy);  //AGB increase - end of season * expo line
		drootmass = endrootmass * (fexp_hui - fexp_huiy);  //BGB increase
		// Storage drawn is the growth divided by BE_STOR, so 0.7 of new shoot and root mass costs
		// 1.0 of storage.
		dsrootmass = (dshootmass + drootmass)/BE_STOR;  //AGB + BGB increase
		
		/* Relocation of stored mass to shoot if stored mass exists.
		   Transfer from storage organ is the amount needed to meet the milestone
		   for the mass minus that which is available in storage*/
		// total amount of biomass that needs to go up to the AGB
		double diff_mass = dsrootmass - srootsum/dstmMgToKg;
		if(diff_mass > 0)
		{
			// When storage is short, all three amounts are scaled by the same ratio. Example: need
			// 10, storage 4, diff 6 gives 10/16 = 0.625. The ratio stays between 0.5 and 1 while
			// storage is non-negative.
			redmassrat = dsrootmass / (diff_mass + dsrootmass); //fraction of part mass we have to relocate
			drootmass = drootmass * redmassrat;  //We get to keep this amount below ground
			dshootmass = dshootmass * redmassrat;  // amount going up (you can store less, but not more)
			dsrootmass = dsrootmass * redmassrat;  //reduction factor to the numbers moving
		}
		
		// Returning here leaves every pool, height and emergence record untouched on days without
		// shoot growth.
		if(dshootmass <= 0)
			return; // Hasn't started growing shoot

		// end of season budget for proportional stem mass
		endstemmass = endshootmass / (plant.crop.fleafstem + 1);
		// Stem area per stem from per-plant stem mass through the power law ssa*m^ssb.
		endstemarea = plant.crop.ssa * Math.pow(endstemmass * dstmMgToKg / plant.Geometry.dpop, plant.crop.ssb) * plant.Geometry.dpop / plant.Geometry.dstm;

		// how long at the end of the growing season?
		endshootlen = Math.sqrt(endstemarea / plant.crop.fshoot);
		//previous biomass/new biomass mass * new length
		plant.Geometry.zshoot = endshootlen * (plant.Growth.mshoot/dstmMgToKg + dshootmass) / endshootmass;
		
		
		yesterdaylen = endshootlen * (plant.Growth.mshoot/dstmMgToKg) / endshootmass; //height growth yesterday
		dstemmass = dshootmass / (plant.crop.fleafstem + 1);
		dleafmass = dshootmass * plant.crop.fleafstem / (plant.crop.fleafstem + 1);
		
		// New stem mass is split by how much of today's length increment lies above the growing
		// point depth. Example: yesterday 0.03 m, today 0.07 m, zgrowpt 0.05 m gives half above
		// ground.
		if( plant.Geometry.zshoot <= plant.Growth.zgrowpt)
		{ // nothing to allocate
			agstem = 0;
			bgstem = dstemmass;
		} else
		{
			if( yesterdaylen >= plant.Growth.zgrowpt)  // nothing to reallocate
			{
				agstem = dstemmass;
				bgstem = 0;
			} else // portions of the new stem mass world in ground and some above ground
			{
				agstem = dstemmass * (plant.Geometry.zshoot - plant.Growth.zgrowpt) / (plant.Geometry.zshoot - yesterdaylen);
				bgstem = dstemmass * (plant.Growth.zgrowpt - yesterdaylen) / (plant.Geometry.zshoot - yesterdaylen);
				
				// check for emergence
				if(plant.crop.emrgflg == 0) {
					plant.UpgmPars.ems[0] = sim.dayOfYear;
					plant.UpgmPars.ems[1] = sim.year;
					plant.UpgmPars.ems[2] = sim.month;
					plant.UpgmPars.ems[3] = sim.day;
					plant.UpgmPars.ddap[0] = plant.UpgmPars.dap;
					plant.UpgmPars.dgdds[0] = plant.UpgmPars.gdds;
				}
			}
		}
		 
		// 999 in ems[0] marks emergence as not yet recorded.
		if(plant.crop.emrgflg == 1 && plant.UpgmPars.ems[0] == 999)
			emerge(sim,plant);
											
		dlfwt = dleafmass * dstmMgToKg;  //new leaf
		dstwt = agstem * dstmMgToKg;  //new shoot
		drpwt  = 0d; // relocated storage mass is not added here
		drswt = 0d;  // only one variable being used for root mass below, don't add this
		double lostmass = 0;
			
		/* When the yield model is enabled, it repartitions the new leaf, stem
		   and reproductive masses */

		if(sim.cook_yield == 1 && plant.crop.yld_coef > 1 && plant.crop.resid_int >= 0 && (plant.Geometry.hyfg == 0 || plant.Geometry.hyfg == 1))
		{
			// The returned array is read in the order leaf, stem, reproductive, root storage.
			double [] res = CookYield.cookyield(plant, dlfwt, dstwt, drpwt, drswt, lostmass);
			dlfwt = res[0];
			dstwt = res[1];
			drpwt = res[2];
			drswt = res[3];
		}

		// Fraction of new stem and reproductive mass counted as standing; the rest is flat.
		stempropor = Math.min(1.0, plant.crop.zmxc/plant.crop.diammax); //proportion standing due to height const	

		standstem = dstwt * stempropor;
		flatstem = dstwt * (1 - stempropor);

		plant.Growth.mshoot += dshootmass * dstmMgToKg;
		plant.Mass.standstore += drpwt * stempropor;
		plant.Mass.flatstore += drpwt * (1.0-stempropor);
		
		// New leaf is all live, so the live fraction is a mass-weighted average. Example: 0.8 on 2
		// plus 1 new gives 2.6/3 = 0.867. The guard avoids dividing by zero.
		if(plant.Mass.standleaf  + dlfwt > 0)
			plant.Growth.fliveleaf = (plant.Growth.fliveleaf * plant.Mass.standleaf + dlfwt)/(plant.Mass.standleaf + dlfwt);
		
		plant.Mass.standleaf  += dlfwt;
		plant.Mass.standstem += standstem;
		plant.Mass.flatstem += flatstem;
		
		double topLay,botLay,topLoc,botLoc;
		// Below-ground stem fills the depth band from zgrowpt-zshoot, or the surface when the
		// shoot is above it, to zgrowpt-yesterdaylen. aszlyd holds cumulative layer bottoms in mm.
		for(int idx = 0; idx < plant.Mass.stemz.length; idx++)
		{
			topLay = idx ==0 ? 0.0 : sim.upgmSoils.aszlyd[idx-1]*MM_TO_M;
			botLay = sim.upgmSoils.aszlyd[idx] * MM_TO_M;
			topLoc = Math.max(0.0, plant.Growth.zgrowpt - plant.Geometry.zshoot);
			botLoc = plant.Growth.zgrowpt - yesterdaylen;
			plant.Mass.stemz[idx] += bgstem * dstmMgToKg * fracLayer(topLoc,botLoc,topLay,botLay);
		}

		//Calculate new plant height
		plant.Geometry.zht = Math.min((plant.crop.zmxc + plant.Geometry.zht)/2,Math.max(plant.Geometry.zht, Math.max(0.0,(plant.Geometry.zshoot - plant.Growth.zgrowpt) * stempropor)));
		// Root depth only ever increases.
		plant.Geometry.zrtd = Math.max(plant.Geometry.zrtd,plant.Growth.zgrowpt + plant.Geometry.zshoot);
				
		for(int idx = 0; idx < plant.Mass.rootfiberz.length; idx++)
		{
			topLay = idx ==0 ? 0.0 : sim.upgmSoils.aszlyd[idx-1]*MM_TO_M;
			botLay = sim.upgmSoils.aszlyd[idx] * MM_TO_M;
			topLoc = plant.Growth.zgrowpt;
			botLoc = plant.Geometry.zrtd;
			plant.Mass.rootfiberz[idx] += drootmass * dstmMgToKg * fracLayer(topLoc,botLoc,topLay,botLay);
			// Storage is withdrawn layer by layer where roots exist. Any shortfall left in one
			// layer carries to the next. Once fully taken, dsrootmass is 0 and later layers are
			// untouched.
			if(plant.Mass.rootfiberz[idx] > 0 && dsrootmass > 0)
			{
				// taking mass from the below ground storage organs and add it to active roots in this layer
				plant.Mass.rootstorez[idx] -= dsrootmass * dstmMgToKg;
				if(plant.Mass.rootstorez[idx] < 0)
				{
					dsrootmass = -plant.Mass.rootstorez[idx] / dstmMgToKg;
					plant.Mass.rootstorez[idx] = 0;
				} else
					dsrootmass = 0;  // we actually took this mass out of storage--it's accounted for here
			} 
		}
	 }
	 
	 /**
	  * Fraction of the mass band [topLoc, botLoc] lying in layer [topLay, botLay], with depths
	  * positive downward. Example: band 0.1-0.3 m, layer 0-0.2 m gives 0.5.
	  */
	 private static double fracLayer(double topLoc, double botLoc, double topLay, double botLay)
	 {
		if(topLay <= topLoc && botLay > topLoc) // layer contains the top of the mass, get only portion in this layer
		{
			if(botLay >= botLoc) // this layer is deeper/bigger than mass that needs to be allocated
				return 1.0;    // all gets allocated to this layer
			else
				return (botLay - topLoc) / (botLoc - topLoc);  // portion of mass we are allocating to this layer
		} else if(topLay < botLoc && botLay >= botLoc) // only covered part of mass
		{
			return (botLoc - topLay) / (botLoc - topLoc);
		} else if(topLay > topLoc && botLay < botLoc) // layer lies entirely within the mass
		{
			return (botLay - topLay) / (botLoc - topLoc);
		} else  // layer outside the mass
			return 0;
			
	}
	
	private static void emerge(UPGMModelControls sim, UPGMPlant plant)
	{
		double waterAmount, pdepthCM;
		
		// Six-class tables indexed by tempsw-1. Classes 1, 3, 5 and 6 take crop values; classes 2
		// and 4 take the mean of their neighbours.
		plant.UpgmPars.ggdd[0] = plant.crop.germgdd[0];
		plant.UpgmPars.egdd[0] = plant.crop.ergdd[0];			
		plant.UpgmPars.ggdd[1] = (plant.crop.germgdd[0] + plant.crop.germgdd[1])/2.0;
		plant.UpgmPars.egdd[1] = (plant.crop.ergdd[0] + plant.crop.ergdd[1])/2.0;
		
		plant.UpgmPars.ggdd[2] = plant.crop.germgdd[1]; 
		plant.UpgmPars.egdd[2] = plant.crop.ergdd[1];
		plant.UpgmPars.ggdd[3] = (plant.crop.germgdd[1]+plant.crop.germgdd[2])/2.0;
		
		plant.UpgmPars.egdd[3] = (plant.crop.ergdd[1]+plant.crop.ergdd[2])/2.0;
		plant.UpgmPars.ggdd[4] = plant.crop.germgdd[2];
		
		plant.UpgmPars.egdd[4] = plant.crop.ergdd[2];
		plant.UpgmPars.ggdd[5] = plant.crop.germgdd[3];
		plant.UpgmPars.egdd[5] = plant.crop.ergdd[3];


		pdepthCM = plant.crop.growdepth*M_TO_CM;

		waterAmount = sim.cli.awzdpt + sim.irrigationAmount;
		// Change seed bed soil water status to 1 grade lower for every 7mm of rain
		if (plant.UpgmPars.tempsw > 1 && waterAmount >= 7.0)
		{
			if (plant.UpgmPars.tempsw < 6)
				plant.UpgmPars.tempsw--;
			else
				if (waterAmount < 12.0)
					plant.UpgmPars.tempsw = 5;
				else
					if (waterAmount < 20.0)
						plant.UpgmPars.tempsw = 3;
					else
						plant.UpgmPars.tempsw = 1;
		}
		// Germination degree days accumulate only outside class 6; dust resets them to zero.
		if(plant.UpgmPars.tempsw < 6)
			plant.UpgmPars.gddtbg = plant.UpgmPars.gddtbg + plant.UpgmPars.gddday;
		else
			plant.UpgmPars.gddtbg = 0.0;
		
		if (plant.UpgmPars.germs[0] == 999 && plant.UpgmPars.gddtbg >= plant.UpgmPars.ggdd[plant.UpgmPars.tempsw-1])
		{
			plant.UpgmPars.elong = plant.UpgmPars.elong + plant.UpgmPars.egdd[plant.UpgmPars.tempsw-1]*plant.UpgmPars.gddday;
			// pdepthCM*10 is the planting depth in mm, the threshold elongation must reach.
			if (plant.UpgmPars.elong >= pdepthCM*10) {
				plant.UpgmPars.ems[0] = sim.dayOfYear;
				plant.UpgmPars.ems[1] = sim.year;
				plant.UpgmPars.ems[2] = sim.month;
				plant.UpgmPars.ems[3] = sim.day;
				plant.UpgmPars.ddap[0] = plant.UpgmPars.dap;
				plant.UpgmPars.dgdds[0] = plant.UpgmPars.gddtbg;
			}
		}
	}

}
