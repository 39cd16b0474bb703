/*
 * Prepares a plant and its simulation controls for the UPGM model before any growth step runs.
 * UPGMInit clears growth and harvest flags, builds the layered soil first so its layer count can
 * size the plant's mass arrays, stores planting and harvest days, and turns the seedbed name into
 * a moisture code. It then calls cinit, setupFlags, determineCO2Response and modifyForUPGM in that
 * order. modifyForUPGM reads sim.upgmflg, so it must run after setupFlags has set that flag.
 */
package upgm;

import static upgm.UPGMUtils.MG_TO_KG;
import static upgm.UPGMUtils.MM_TO_M;

import ages.types.SoilType;

import crop.Crop;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import upgm.plant.PlantDerived;
import upgm.plant.PlantMass;
import upgm.plant.PlantPrevDay;
import upgm.plant.UPGMCrop;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;
import upgm.soils.UPGMSoils;

/**
 * Initialization method for UPGM model
 */
public class UPGMInit
{
	/**
	 * The constant order matters, because the ordinal plus one becomes seedsw: Optimum gives 1,
	 * Medium 2, Dry 3 and Plantedindust 4, and cinit maps these to tempsw values.
	 */
	private enum PlantedCondition{Optimum, Medium, Dry, Plantedindust}

	/**
	 * setupFlags matches crop.ac0nam against these names exactly, so the match is case-sensitive.
	 */
	private static final List<String> SUPPORTED_UPGM_CROPS = Collections.unmodifiableList(
			Arrays.asList("corn","drybeans","milletpearlforage","milletfoxtailseed","milletprosograin",
					"sorghum","soybean","sunflower","barleyspring","wheatspring","barleywinter","wheatwinter"));

	/**
	 * Initializes a crop/plant instance for UPGM model
	 */
	public static void UPGMInit(Crop crop, UPGMPlant plant, SoilType soil, UPGMModelControls sim, int plantJday,
	                                     int plantDOY, int harvJday, double latitude)
	{
		sim.growcrop_flg = false;
	
		sim.winter_ann_root = crop.winter_ann_root;
		plant.Growth.am0cif = true;
		plant.Growth.am0cfl = 1;
		plant.Growth.am0cgf = false;
		sim.am0hrvfl = 0;
		
		// The soil must be built first, because nslay sets the length of the layer arrays that
		// cinit then fills.
		sim.upgmSoils = new UPGMSoils(soil);
		plant.Deriv = new PlantDerived(sim.upgmSoils.nslay);
		plant.Mass = new PlantMass(sim.upgmSoils.nslay);
		plant.PrevDay = new PlantPrevDay(sim.upgmSoils.nslay);
		plant.crop = new UPGMCrop(crop);
	
		sim.endJday = harvJday;  //max julian day to harvest
		sim.plantDOY = plantDOY; //planting day
		sim.plantJday = plantJday;
		sim.harvJday = harvJday;
		// crop.seedbed must equal an enum name exactly, or valueOf throws
		// IllegalArgumentException. For example, "Dry" has ordinal 2, so seedsw becomes 3.
		plant.UpgmPars.seedsw = PlantedCondition.valueOf(crop.seedbed).ordinal() + 1;
		cinit(sim, plantDOY, latitude, plant, crop);

		setupFlags(sim, plant, crop);
		determineCO2Response(plant, crop);
		modifyForUPGM(sim, plant, crop);

	}
	
	/**
	 * The flags are changed on plant.crop, the UPGMCrop copy, while the Crop passed in keeps its
	 * own values.
	 */
	private static void setupFlags(UPGMModelControls sim, UPGMPlant plant, Crop crop)
	{
		//check if phenology model is active. Note:	Calculating emergence without calculating phenology is not allowed.
		if (crop.canopyflg == 0 && crop.emrgflg == 0 && crop.phenolflg == 0)
		{
			sim.upgmflg = false;  //UPGM is not running
		}
		else
		{
			sim.upgmflg = true;
			// if any of the flags is set, set all of them to 1 (true)
			plant.crop.canopyflg = 1;
			plant.crop.emrgflg = 1;
			plant.crop.phenolflg = 1;
		}

		//check if UPGM is calibrated for that crop
		if (sim.upgmflg && !SUPPORTED_UPGM_CROPS.contains(crop.ac0nam))
		{
      //don't use upgm
			sim.upgmflg = false;
			plant.crop.canopyflg = 0;
			plant.crop.emrgflg = 0;
			plant.crop.phenolflg = 0;
		}
	}

	private static void determineCO2Response(UPGMPlant plant, Crop crop)
	{
		// Each co2x entry pairs with the co2y entry at the same index. Both curves reach 1.0 at
		// 330 and end at a 9999 cap; ac0idc 5 selects the steeper curve.
		if (crop.ac0idc == 5)
		{
			plant.UpgmPars.co2x = new double[]{0.0, 220.0, 330.0, 440.0, 550.0, 660.0, 770.0, 880.0, 990.0, 9999.};
			plant.UpgmPars.co2y = new double[]{0.0, 0.71, 1.0, 1.08, 1.17, 1.25, 1.32, 1.38, 1.43, 1.5};
		}	else
		{
			plant.UpgmPars.co2x = new double[]{0.0, 220.0, 280.0, 330.0, 400.0, 490.0, 570.0, 750.0, 990.0, 9999.};
			plant.UpgmPars.co2y = new double[]{0.0, 0.85, 0.95, 1.0, 1.02, 1.04, 1.05, 1.06, 1.07, 1.08};
		}
	}

	/**
	 * Changes several crop parameters so that the UPGM model can work as intended
	 * Also sets flags up in the simulation the UPGM model relies on
	 */
	private static void modifyForUPGM(UPGMModelControls sim, UPGMPlant plant, Crop crop)
	{
		plant.BName = crop.ac0nam;
		// Arrays.stream(a, from, to) leaves out index to, so (2, 10) sums indices 2 through 9. For
		// corn, the indices summed are 1, 5 and 7 through 12.
		switch(crop.ac0nam)
		{
			case "corn":
				if (sim.upgmflg) 
				{    
					plant.crop.thum = crop.gddStagesNormal[1] +
							crop.gddStagesNormal[5] +
							Arrays.stream(crop.gddStagesNormal, 7, 13).sum();
					plant.crop.gmethod = 2;
				}
				break;
			case "drybeans":
				plant.BName = "dry beans";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 1, 13).sum();
					plant.crop.gmethod = 2;
				}
				break;
			case "milletpearlforage":
				plant.BName = "hay millet";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 2, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			case "milletfoxtailseed":
				plant.BName = "hay millet";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 2, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			case "milletprosograin":
				plant.BName = "proso millet";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 2, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			case "sorghum":
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 4, 7).sum() + crop.gddStagesNormal[9];
					plant.crop.gmethod = 2;
				}
				break;
			case "soybean":
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 1, 15).sum();
					plant.crop.gmethod = 2;
				}
				break;
			case "sunflower":
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 1, 13).sum();
					plant.crop.gmethod = 2;
				}
				break;
			case "barleyspring":
				plant.BName = "spring barley";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 2, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			case "wheatspring":
				plant.BName = "spring wheat";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 2, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			case "barleywinter":
				plant.BName = "winter barley";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 1, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			case "wheatwinter":
				plant.BName = "winter wheat";
				if (sim.upgmflg)
				{
					plant.crop.thum = Arrays.stream(crop.gddStagesNormal, 1, 10).sum();
					plant.crop.gmethod = 1;
				}
				break;
			default:
				plant.BName = crop.ac0nam;
		}
	}

	/** Initialization (approximates dstm0 -> kg/m^2 AND dpop -> pl m^-2) */
	private static void  cinit(UPGMModelControls sim, int plantDOY, double latitude, UPGMPlant plant, Crop crop)
	{
		plant.Geometry.dpop = crop.dpop;
		// dstm is kept between dpop and dpop*dmaxshoot. For example, dpop 10, storeinit 50 and
		// shoot 100 give 5, which is raised to 10. Only at the upper clamp is mtotshoot rebuilt
		// from the clamped dstm: with dmaxshoot 2, storeinit 500 gives 20*100*1e-6 = 2e-3 instead
		// of 5e-3.
		plant.Geometry.dstm = crop.storeinit * crop.dpop / crop.shoot;
		if(plant.Geometry.dstm < plant.Geometry.dpop)
		{
			plant.Geometry.dstm = plant.Geometry.dpop;
			plant.Growth.mtotshoot = crop.storeinit * crop.dpop * MG_TO_KG;
		} else if(plant.Geometry.dstm > plant.Geometry.dpop * crop.dmaxshoot) 
		{
			plant.Geometry.dstm = plant.Geometry.dpop * crop.dmaxshoot;
			plant.Growth.mtotshoot = plant.Geometry.dstm * crop.shoot * MG_TO_KG;
		} else 
			plant.Growth.mtotshoot = crop.storeinit * crop.dpop * MG_TO_KG;
		plant.Geometry.xrow = crop.xrow;
			  
		plant.Growth.zgrowpt = crop.growdepth;  //depth at growing pt (dormancy)
		plant.Growth.fliveleaf = 1.0;	//proportion of standing leaves that are alive at beginning
		plant.Geometry.zrtd = crop.growdepth; // depth of root system for dormancy
		// The initial storage mass goes into the single layer whose range, open at the top and
		// closed at the bottom in metres, holds growdepth. A depth exactly at a layer bottom falls
		// into the next layer, and a depth below the last layer gives no layer any mass.
		if(sim.upgmSoils.aszlyd[0] * MM_TO_M > plant.Geometry.zrtd)
			plant.Mass.rootstorez[0] = crop.storeinit * crop.dpop * MG_TO_KG;
		for(int idx = 1; idx < plant.Mass.rootstorez.length; idx++)
		{
			if(sim.upgmSoils.aszlyd[idx-1] * MM_TO_M <= plant.Geometry.zrtd &&
					sim.upgmSoils.aszlyd[idx] * MM_TO_M > plant.Geometry.zrtd)  // this layer contains root depth, so initialize with a mass
				plant.Mass.rootstorez[idx] = crop.storeinit * crop.dpop * MG_TO_KG;
		}

		plant.Growth.thu_shoot_end=crop.hue; // dormancy
		// tempsw later indexes ggdd and egdd as tempsw-1 in ShootGrow.emerge. A value of 6 keeps
		// gddtbg reset to zero until water lowers it.
		switch( plant.UpgmPars.seedsw) 
		{
			case 1: plant.UpgmPars.tempsw=1; break;  //planting in optimum
			case 2: plant.UpgmPars.tempsw=3; break;  // planting medium moisture
			case 3: plant.UpgmPars.tempsw=5; break;  // planting in dry soil
			case 4: plant.UpgmPars.tempsw=6; break;   //planting in dust
			default:
		}
		
		// Day lengths for the planting day and the day before it use the 96-degree civil-twilight
		// sun angle.
		sim.cli.hrlt = UPGMUtils.calculateDayLength(plantDOY, latitude, UPGMUtils.CIVIL_RISE);
		sim.cli.hrlty = UPGMUtils.calculateDayLength(plantDOY - 1, latitude, UPGMUtils.CIVIL_RISE);
		sim.amalat = latitude;
		sim.am0cdb = 1;
	}
}
