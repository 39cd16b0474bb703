package upgm;

import java.util.Arrays;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Daily UPGM growth driver; fixed constants below are internal settings, not crop inputs.
 */
public class GrowCrop {

    /**
     * UPGM parameters that should not be defined in cropin file; set here.
     */
    private final static double CHILLUV = 50.0;		// Chill units (days at tmin+ or 5C) (set to 50)
    private final static double SHOOT_DELAY = 7.0;		// Days at possible growth temp (7 days)
    private final static double VERN_DEL_MAX = 0.04;	// The maximum value for tverndel.
    private final static double DEV_FLOOR = 0.01;		// Minimum developmental rate. 
    private final static double SPRING_TRIG = 0.29;	// Remove forced dormancy at this hui value

    /**
     * Controls simulation of daily plant growth for UPGM by calling sub-model
     * routines. Called once a day from CallCrop.
     *
     * @param simModel simulation model controls and state
     * @param plant plant instance
     */
    public static void growCrop(UPGMModelControls simModel, UPGMPlant plant) {

        //local
        double[] scrvcf;
        double rootstoresum, relrootstore;
        double leafstem;
        double potleafmass;
        double pot_stems;

        // ---------------
        // Initializations
        // ---------------
        if (plant.Growth.am0cif)
        {
            // On the first call there is no previous day to compare, so only a snapshot is taken
            // and the trend waits until the next day.
            plant.PrevDay.copyCurrentDaysGrowth(plant);      // Save values from previous day's growth before next day's growth is called.
            plant.Growth.am0cif = false;
        } else {
            // Yesterday's day length must be saved before hrlt is overwritten.
            simModel.cli.hrlty = simModel.cli.hrlt;
            simModel.cli.hrlt = UPGMUtils.calculateDayLength(simModel.dayOfYear, simModel.amalat, UPGMUtils.CIVIL_RISE);
            // Store sign of leafarea trend
            plant.UpgmPars.trend = plant.Growth.fliveleaf * plant.Mass.standleaf - plant.PrevDay.liveleaf * plant.PrevDay.standleaf;
            // Zero changes and days before hue keep the last recorded leaf-area trend sign.
            if (plant.UpgmPars.trend != 0) {
                if (plant.Growth.thucum / plant.crop.thum > plant.crop.hue) {
                    plant.Growth.leafareatrend = plant.UpgmPars.trend;
                }
            }

        }

        // ----------------
        // Growth Phenology
        // ----------------
        if (simModel.upgmflg) {
            PhenolMMS.phenolMMS(simModel, plant);
        }

        // Flag January 1st
        if (simModel.day == 1 && simModel.month == 1) {
            if (simModel.year == 2)
            {
                plant.UpgmPars.jan1 = true;
            }
        }

        // Calculate warm days for chill units
        // Count days when able to grow.
        if (0.5 * (simModel.cli.awtdmx + simModel.cli.awtdmn) > plant.crop.tmin) {
            // A cold day halves the count, e.g. 8 drops to 4, so one cold spell sets progress
            // toward SHOOT_DELAY well back.
            plant.Growth.twarmdays += 1.0;
        } else {
            plant.Growth.twarmdays /= 2.0;
        }

        // Calculate chill units
        chillu(plant, simModel.cli.awtdmx, simModel.cli.awtdmn);

        // ----------
        // Regrowth
        // fstor2stor, fleaf2stor, fstem2stor = storage transfer factors (kg kg-1)
        // ----------

        // Sum of root storage
        rootstoresum = Arrays.stream(plant.Mass.rootstorez).sum();

        // Are any mobile storage transfer factors entered?
        if (plant.crop.fleaf2stor > 0.0 || plant.crop.fstem2stor > 0.0 || plant.crop.fstor2stor > 0.0) {
            switch (plant.crop.ac0idc) {
                default:

                    // Regrowth only while the leaf area trend is negative (not for ac0idc 7)
                    if (plant.crop.ac0idc != 7 && plant.Growth.leafareatrend < 0) {

                        // Regrowth test: live leaf below 84% of the leaf share of initial storage;
                        // fleafstem 1 gives a leaf share of 1/2.
                        leafstem = plant.crop.fleafstem + 1.0;

                        // Conditions
                        //   Part 1. Is live leaf mass below the initial leaf mass?
                        //   Part 2. Has the minimum number of warm days been met?
                        //   Part 3. Is the crop within season or perennial?
                        if (plant.Growth.fliveleaf * plant.Mass.standleaf < 0.84 * plant.crop.storeinit * plant.Geometry.dpop * UPGMUtils.MG_TO_KG * plant.crop.fleafstem / (leafstem)) {
                            if (plant.Growth.twarmdays >= SHOOT_DELAY) // Days warm enough for growth?
                            {
                                if (plant.Growth.thucum < plant.crop.thum || plant.crop.ac0idc == 3 || plant.crop.ac0idc == 6) // If within season or perennial
                                {

                                    pot_stems = shootnum(plant, rootstoresum);
                                    relrootstore = relativeRootStore(plant, pot_stems, rootstoresum);

                                    // Potential leaf mass from available root storage
                                    if (plant.crop.zloc_regrow > 0.0) {
                                        // Potential leaf is the leaf share of 0.42 times available
                                        // storage, added to current leaf and capped by mtotshoot
                                        // when zloc_regrow is positive.
                                        potleafmass = plant.Mass.standleaf + 0.42 * Math.min(relrootstore,
                                                plant.Growth.mtotshoot) * plant.crop.fleafstem / leafstem;
                                    } else {
                                        potleafmass = 0.42 * relrootstore * plant.crop.fleafstem / leafstem;
                                    }
                                    if (plant.Growth.fliveleaf * plant.Mass.standleaf < potleafmass)
                                    {
                                        // Regrowth restarts heat units at 0, so the new shoot
                                        // period spans 0 to hue.
                                        plant.Growth.thucum = 0.0;
                                        plant.Growth.thu_shoot_beg = 0.0;
                                        plant.Growth.thu_shoot_end = plant.crop.hue;
                                        // Initializes new growing point parameters

                                        if (plant.crop.zloc_regrow > 0.0) {
                                            plant.Growth.mshoot = plant.Mass.standstem + plant.Mass.flatstem + plant.Mass.standleaf;
                                            plant.Growth.mshoot += Arrays.stream(plant.Mass.stemz).sum();
                                            plant.Growth.mtotshoot = Math.min(relrootstore, plant.Growth.mtotshoot);
                                        } else {

                                            // With zloc_regrow not positive, all above-ground
                                            // pools, grain fill and height are cleared and stem
                                            // density restarts at pot_stems.
                                            plant.Growth.mshoot = 0.0;

                                            plant.Mass.standstem = 0.0;
                                            plant.Mass.standleaf = 0.0;
                                            plant.Mass.standstore = 0.0;
                                            plant.Mass.flatstem = 0.0;
                                            plant.Mass.flatleaf = 0.0;
                                            plant.Mass.flatstore = 0.0;
                                            Arrays.fill(plant.Mass.stemz, 0.0);

                                            // Clear grain fill and height
                                            plant.Geometry.grainf = 0.0;
                                            plant.Geometry.zht = 0.0;

                                            // Replenish stem density (dstm)
                                            plant.Geometry.dstm = pot_stems;
                                            plant.Growth.mtotshoot = relrootstore;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                // Needs a positive growing point, CHILLUV chill units and scaled warm days:
                // tverndel equal to VERN_DEL_MAX needs 7 days, 0.02 needs 3.5. huiy here still
                // holds the previous day's index, set further down.
                case 5: // Vernalization required before initial growth

                    // Wait for growing point, chill units and warm days
                    if (plant.Growth.zgrowpt <= 0.0 || plant.Growth.tchillucum < CHILLUV || plant.Growth.twarmdays < (SHOOT_DELAY * plant.crop.tverndel) / VERN_DEL_MAX) {
                        break;
                    }
                    // Wait for spring trigger
                    if (simModel.cli.huiy <= SPRING_TRIG) {
                        break;
                    }

                    // Spring arrived. Get ready to regrow
                    plant.Growth.thu_shoot_beg = plant.Growth.thucum / plant.crop.thum;
                    plant.Growth.thu_shoot_end = plant.Growth.thu_shoot_beg + plant.crop.hue;

                    pot_stems = shootnum(plant, rootstoresum);
                    // Replenish stem density (dstm)
                    plant.Geometry.dstm = pot_stems;

                    // Stop storage transfer
                    plant.crop.fleaf2stor = 0.0;
                    plant.crop.fstem2stor = 0.0;
                    plant.crop.fstor2stor = 0.0;

                    // End cold period.
                    plant.Growth.dayspring = simModel.dayOfYear;
                    // With all three transfer factors zeroed, this block does not run again until
                    // a factor becomes positive.
                    break;
            }
        }
        
        // ----------- Heat units, with delay for vernalization -------------   
        double hu_delay = 1.0;
        // With no maturity heat units, both indices stay 0, no heat units accumulate, and huirty
        // is not updated.
        if (plant.crop.thum <= 0) {
            simModel.cli.huiy = 0.0;
            simModel.cli.hui = 0.0;
        } else {
            simModel.cli.huiy = plant.Growth.thucum / plant.crop.thum;
            simModel.cli.huirty = plant.Growth.trthucum / plant.crop.thum;
            if (simModel.cli.huiy < 1.0) // Is crop yet to finish?
            {
                // The delay applies only when huiy lies in [hue, SPRING_TRIG); otherwise hu_delay
                // stays 1.
                if (simModel.cli.huiy < plant.crop.hue || simModel.cli.huiy >= SPRING_TRIG) {
                    ;
                } else {
                    // hu_delay = Max(DEV_FLOOR, min(vernalization delay, photoperiod delay))
                    double vern_delay, photo_delay;
                    // Example: tverndel 0.01 and 20 chill units give 1 - 0.01 * 30 = 0.7; chill
                    // above CHILLUV exceeds 1 but is capped by photo_delay.
                    vern_delay = 1.0 - plant.crop.tverndel * (CHILLUV - plant.Growth.tchillucum);
                    photo_delay = 1.0;

                    // DEV_FLOOR keeps at least 1% of the day's heat units accumulating.
                    hu_delay = Math.max(DEV_FLOOR, Math.min(vern_delay, photo_delay));
                }

                // Accumulate heat units
                if (simModel.upgmflg) {
                    plant.Growth.thucum += plant.UpgmPars.gddday * hu_delay;
                    // trthucum gathers undelayed units, so huirt tracks thermal time without the
                    // vernalization slowdown.
                    plant.Growth.trthucum += plant.UpgmPars.gddday;
                } else {
                    plant.Growth.thucum += dailyHeatUnit(simModel.cli.awtdmx, simModel.cli.awtdmn, plant.crop.actopt, plant.crop.tmin) * hu_delay;
                    plant.Growth.trthucum += dailyHeatUnit(simModel.cli.awtdmx, simModel.cli.awtdmn, plant.crop.actopt, plant.crop.tmin);
                }
                simModel.cli.hui = plant.Growth.thucum / plant.crop.thum; // hu index
                simModel.cli.huirt = plant.Growth.trthucum / plant.crop.thum; // trend hu index

            }
        }
        // Growth continues until maturity: phenolflg 1 checks for the 999 maturity marker,
        // phenolflg 0 checks huiy below 1.
        if ((plant.crop.phenolflg == 1 && plant.UpgmPars.mats[0] == 999) || (plant.crop.phenolflg == 0 && simModel.cli.huiy < 1.0)) {

            plant.Growth.dayap++;

            // Check for emergence if required
            if (plant.crop.emrgflg == 1 && plant.UpgmPars.ems[0] == 999 && simModel.cli.hui > plant.Growth.thu_shoot_beg) {

                // Example: huiy 0.3 moves the end to 0.30001, so tomorrow's window test still
                // passes.
                if (simModel.cli.huiy >= plant.Growth.thu_shoot_end) {
                    plant.Growth.thu_shoot_end = simModel.cli.huiy + 1.e-5; // Need to give small growth period for next day.
                }
                //Simulate seedling growth
                ShootGrow.shootGrow(simModel, plant);

            } else if (simModel.cli.huiy < plant.Growth.thu_shoot_end && simModel.cli.hui > plant.Growth.thu_shoot_beg)
            {
                ShootGrow.shootGrow(simModel, plant);
            }

            // End of this period, set growth point to height prior to emergence.
            if (simModel.cli.huiy < plant.Growth.thu_shoot_end && simModel.cli.hui >= plant.Growth.thu_shoot_end) {
                // Fires once per shoot period, on the day hui crosses the end while huiy was still
                // below it.
                plant.Growth.zgrowpt = -plant.crop.zloc_regrow;
            }

            // Logistic curve parameters for frost damage from fd1, fd2
            scrvcf = scrv1(plant.crop.fd1, plant.crop.fd2);

            // Frost-damage curve coefficients are refit from fd1 and fd2 every growing day.
            Growth.growth(simModel, plant, scrvcf[0], scrvcf[1]);
            plant.UpgmPars.trend = plant.Growth.fliveleaf * plant.Mass.standleaf - plant.PrevDay.liveleaf * plant.PrevDay.standleaf;
            if (plant.UpgmPars.trend != 0) {
                if (plant.Growth.thucum / plant.crop.thum > plant.crop.hue) {
                    plant.Growth.leafareatrend = plant.UpgmPars.trend;
                }
            }
            plant.PrevDay.copyCurrentDaysGrowth(plant);      // Save values from this day's growth.
        } else {
            // After maturity, live leaf fraction is forced to 0 and dayam counts the days.
            plant.Growth.fliveleaf = 0.0;
            if (plant.crop.ac0idc != 3 && plant.crop.ac0idc == 6) {
                ;
            }
            plant.Growth.dayam++;
        }
    }

    /**
     * Subroutine for chill units for vernalisation.
     *
     * @param plant plant instance
     * @param dtmax daily maximum temperature (C)
     * @param dtmin daily minimum temperature (C)
     */
    private static void chillu(UPGMPlant plant, double dtmax, double dtmin) {
        double tavg, tmin, tmax, topt, tdev, daylim, daydev, relvern;

        tavg = (dtmax + dtmin) / 2.0;
        tmin = 0.0;
        // Mean temperatures 0 to 7 add a full chill unit, falling linearly to 0 at 18; e.g. 12.5
        // adds 0.5.
        tmax = 18.0;
        topt = 7.0;
        tdev = 30;
        daylim = 10.0;
        daydev = -0.5;
        relvern = 0.0;

        // Add chill units
        if (tavg >= tmin && tavg <= tmax) {
            if (tavg <= topt) { // Add chill units
                relvern = 1.0;
            } else { // High temperature effects
                relvern = (tmax - tavg) / (tmax - topt);
            }
        } else if (dtmax > tdev && plant.Growth.tchillucum < daylim) {
            // Above 30 C maximum, while under 10 units, chill is lost at 0.5 per degree; e.g. 34
            // removes 2. The total is floored at 0.
            relvern = daydev * (dtmax - tdev);
        }

        // Final setting for chill units
        plant.Growth.tchillucum = Math.max(0.0, plant.Growth.tchillucum + relvern);
    }

    // ------------------------------------------
    // Daily heat units between base and optimum temperature
    // ------------------------------------------
    private static double dailyHeatUnit(double dayTMax, double dayTMin, double plantTOpt, double plantTBase) {
        // Local variables
        double dailyhu;

        // Units above base minus units above optimum, so heat past optimum adds nothing. Example:
        // 20/10 C, base 5, optimum 30 gives 10.
        dailyhu = Math.max(heatUnit(dayTMax, dayTMin, plantTBase) - heatUnit(dayTMax, dayTMin, plantTOpt),
                0.0);

        return dailyhu;
    } // End function dailyHeatUnit

    // Heat units above a threshold, using a sine curve for the daily temperature
    private static double heatUnit(double dayTMax, double dayTMin, double threshold) {

        // Local variables
        double a;
        double ar;
        double At;
        double average;
        double heatunit;

        if (threshold >= dayTMax) {
            heatunit = 0.0;
        } else if (threshold <= dayTMin || dayTMax <= dayTMin) {
            // Whole day above threshold gives mean minus threshold; the tmax <= tmin case also
            // avoids dividing by a zero half-range.
            heatunit = ((dayTMax + dayTMin) / 2.0) - threshold;
        } else {
            average = (dayTMax + dayTMin) / 2.0;
            a = (dayTMax - dayTMin) / 2.0;

            // Threshold lies strictly between min and max, so At is within (-1, 1) and asin is
            // defined.
            At = (threshold - average) / a; // Shifted to 0 from average.
            ar = Math.asin(At);

            // Sine-curve day: 20/0 C with threshold 10 gives 10 / pi, about 3.18.
            heatunit = ((average - threshold) * ((Math.PI / 2.0) - ar) + a * Math.cos(ar)) / (Math.PI);
        }

        return heatunit;
    } // End of function heatUnit

    /**
     * Calculates stem density based on root storage and shoot mass.
     *
     * @param plant plant instance
     * @param rootStoreSum sum of root storage
     * @return stem density
     */
    private static double shootnum(UPGMPlant plant, double rootStoreSum) {

        double per_release = 0.9;
        double stage_release = 0.5;
        // Local
        double pot_stems = 0.0;

        // Every branch floors stem count at dpop; shoot * MG_TO_KG is storage needed per stem.
        if (plant.crop.ac0idc == 3 || plant.crop.ac0idc == 6) // On release
        {
            pot_stems = plant.crop.dmaxshoot * plant.crop.dpop;
            // Only 10% of storage (1 - per_release) may be released, capped at dmaxshoot * dpop.
            pot_stems = Math.max(plant.crop.dpop, Math.min(pot_stems, (1.0 - per_release) * rootStoreSum / (plant.crop.shoot * UPGMUtils.MG_TO_KG)));
        } else if (plant.crop.ac0idc == 8)
        {
            // Half of storage may be released, with no dmaxshoot cap.
            pot_stems = Math.max(plant.crop.dpop, stage_release * rootStoreSum / (plant.crop.shoot * UPGMUtils.MG_TO_KG));
        } else {
            // All storage may be released, capped at dmaxshoot * dpop.
            pot_stems = Math.max(plant.crop.dpop, Math.min(plant.crop.dmaxshoot * plant.crop.dpop, rootStoreSum / (plant.crop.shoot * UPGMUtils.MG_TO_KG)));
        }

        return pot_stems;
    }

    /**
     * Computes root storage available to the potential stems.
     *
     * @param plant plant instance
     * @param pot_stems potential stem number
     * @param rootStoreSum sum of root storage
     * @return relative root store
     */
    private static double relativeRootStore(UPGMPlant plant, double pot_stems, double rootStoreSum) {

        // Storage needed by pot_stems stems, never more than exists.
        return Math.min(rootStoreSum, pot_stems * plant.crop.shoot * UPGMUtils.MG_TO_KG);
    }

    /**
     * This is the routine to determine a and b constants based on std CROPGRO
     * logistic growth model but this is developed for >1 point.
     *
     * @param fd1 fd1 values
     * @param fd2 fd2 values
     * @return array of A and B parameters of the logistic growth model
     */
    private static double[] scrv1(double[] fd1, double[] fd2) {

        double[] res = new double[2];
        // Local Variables
        double a, b, xx, xx1, xx2;

        // Fits ln(x/y - x) = a - b*x through both points; y values must lie strictly between 0 and
        // 1, and the two |x| values must differ.
        xx1 = Math.abs(fd1[0]); // Avoid problems with negative xintercepts
        xx2 = Math.abs(fd2[0]);

        xx = Math.log((xx1 / fd1[1]) - xx1);
        b = (xx - Math.log((xx2 / fd2[1]) - xx2)) / (xx2 - xx1);
        a = xx + b * xx1;

        res[0] = a;
        res[1] = b;
        return res;
    }

}
