package upgm;

import java.util.Arrays;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolMMS {

    /**
     * Daily phenology step of the UPGM model: accumulates growing degree days
     * and day counts, updates leaf number and canopy height and runs the
     * phenology model.
     *
     * @param sim the model controls
     * @param plant the simulated plant
     */
    public static void phenolMMS(UPGMModelControls sim, UPGMPlant plant) {
        //calculate gdd for phenological model 
        gddCalc(sim, plant);
        // GDD and days after planting accumulate from the planting day of year onward; in year 2
        // they accumulate every day, including days before plantDOY.
        if (sim.dayOfYear >= sim.plantDOY || sim.year == 2) {
            plant.UpgmPars.gdds = plant.UpgmPars.gdds + plant.UpgmPars.gddday;
            plant.UpgmPars.dap++;
        }
        // 999 in ems[0] marks that emergence has not been reached; until it changes, no
        // emergence-based counters, leaf number, canopy height or phenology stage update runs.
        if (plant.UpgmPars.ems[0] != 999) {
            plant.UpgmPars.gdde = plant.UpgmPars.gdde + plant.UpgmPars.gddday;
            plant.UpgmPars.dae++;

            leafno(sim, plant);

            // Counters after 1 January (gddv, dav) advance only once the jan1 flag is set, and
            // only after emergence.
            if (plant.UpgmPars.jan1) {
                plant.UpgmPars.gddv = plant.UpgmPars.gddv + plant.UpgmPars.gddday;
                plant.UpgmPars.dav++;
            }
            if (plant.UpgmPars.antss[0] != 999) {
                plant.UpgmPars.gdda = plant.UpgmPars.gdda + plant.UpgmPars.gddday;
                plant.UpgmPars.daa++;
            }
            // Canopy height grows only while anthesis (antss[0]) is still 999; after anthesis the
            // height stays fixed.
            if (plant.UpgmPars.antss[0] == 999) {
                int[] htArr;
                // The array passed in decides when the second, faster height phase may start; any
                // crop not listed uses tss.
                switch (plant.BName) {
                case "corn":
                case "sorghum":
                    htArr = plant.UpgmPars.v3s;
                    break;
                case "dry beans":
                case "soybean":
                    htArr = plant.UpgmPars.cots;
                    break;
                case "winter barley":
                case "spring barley":
                    htArr = plant.UpgmPars.aifs;
                    break;
                case "sunflower":
                    htArr = plant.UpgmPars.lf4s;
                    break;
                default:
                    htArr = plant.UpgmPars.tss;
                    break;
                }
                canopyht(sim, plant, htArr);
            }
            Phenol.phenol(sim, plant);
        } // end gdde test
    } // end phenolMMS for UPMG model

    private static void canopyht(UPGMModelControls sim, UPGMPlant plant, int[] stemelong) {        
        // Default length of the first height phase is the sum of normal GDD stages 1 to 4; indexes
        // 1, 2, 3 and 4 are included and 5 is excluded.
        double gdds1 = Arrays.stream(plant.crop.gddStagesNormal, 1, 5).sum();
        double gdds2;
        // String.contains checks whether the name is a substring of this list, not whether it
        // equals one entry, so any name that occurs inside the text also matches.
        if ("spring barley, spring wheat, proso millet, hay millet".contains(plant.BName)) {
            gdds1 -= plant.crop.gddStagesNormal[1];
        } else if ("dry beans, sunflower".contains(plant.BName)) {
            gdds1 = plant.crop.gddStagesNormal[1];
        } else if (plant.BName.equals("soybean")) {
            gdds1 = plant.crop.gddStagesNormal[2];
        } else if (plant.BName.equals("corn")) {
            gdds1 = plant.crop.gddStagesNormal[1] + plant.crop.gddStagesNormal[4];
        } else if (plant.BName.equals("sorghum")) {
            gdds1 -= plant.crop.gddStagesNormal[3];
        }
        gdds2 = 0.0;
        // Phase one: until gdde reaches gdds1, height rises linearly toward ecanht. For example,
        // ecanht 0.3 and gdds1 600 give 0.0005 per GDD, so a 20 GDD day adds 0.01. A gdds1 of zero
        // makes the rate infinite or NaN.
        if (plant.UpgmPars.ems[0] != 999 && (plant.UpgmPars.gdde < gdds1)) {
            double hrate1 = plant.crop.ecanht / gdds1;
            plant.UpgmPars.dayhtinc = hrate1 * plant.UpgmPars.gddday;
            plant.UpgmPars.canht = plant.UpgmPars.canht + plant.UpgmPars.dayhtinc;
            if (plant.UpgmPars.canht > plant.crop.ecanht) {
                plant.UpgmPars.canht = plant.crop.ecanht;
            }
        } else if (stemelong[0] != 999 && plant.UpgmPars.antss[0] == 999) {
            // Phase two sums normal stages 5 to 8 by default, which excludes index 9.
            gdds2 = Arrays.stream(plant.crop.gddStagesNormal, 5, 9).sum();

            //ugly, need to fix
            if (plant.BName.equals("corn")) {
                gdds2 = plant.crop.gddStagesNormal[5] + plant.crop.gddStagesNormal[6] - plant.crop.gddStagesNormal[4];
            } else if ("sunflower, dry beans".contains(plant.BName)) {
                gdds2 = Arrays.stream(plant.crop.gddStagesNormal, 2, 9).sum();
            } else if (plant.BName.equals("sorghum")) {
                gdds2 = Arrays.stream(plant.crop.gddStagesNormal, 3, 6).sum() - plant.crop.gddStagesNormal[1];
            } else if (plant.BName.equals("soybean")) {
                gdds2 = Arrays.stream(plant.crop.gddStagesNormal, 4, 8).sum();
            }

            // A gdds2 of zero or less leaves the height unchanged; it does not divide by zero.
            if (gdds2 > 0.0) {
                // Phase two rises linearly from ecanht toward maxht over gdds2 and is clamped at
                // maxht.
                double hrate2 = (plant.crop.maxht - plant.crop.ecanht) / gdds2;
                plant.UpgmPars.dayhtinc = hrate2 * plant.UpgmPars.gddday;
                plant.UpgmPars.canht = plant.UpgmPars.canht + plant.UpgmPars.dayhtinc;
            }
            if (plant.UpgmPars.canht > plant.crop.maxht) {
                plant.UpgmPars.canht = plant.crop.maxht;
            }
        }
    }

    /**
     * Updates the leaf number from the growing degree days since emergence.
     * 
     * @param sim the model controls
     * @param plant the simulated plant
     */
    private static void leafno(UPGMModelControls sim, UPGMPlant plant) {
        double ln = 0.0;
        // zero based: col 0 holds the day of year, col 1 the leaf number
        int col = 0;
        int nextcol = 1;
        // Leaf number is emergence GDD divided by the phyllochron. For example, 270 GDD with a
        // pchron of 90 gives 3.0 leaves.
        ln = plant.UpgmPars.gdde / plant.crop.pchron;
        // leaf number at the stage where leaf appearance ends, chosen per crop
        int gddIndx = 8;
        int[] stage = plant.UpgmPars.boots;
        if ("corn,sunflower".contains(plant.BName)) {
            stage = plant.UpgmPars.antss;
            if (plant.BName.equals("corn")) {
                gddIndx = 6;
            }
        } else if (plant.BName.equals("dry beans")) {
            stage = plant.UpgmPars.epods;
        } else if (plant.BName.equals("sorghum")) {
            gddIndx = 5;
        } else if (plant.BName.equals("soybean")) {
            stage = plant.UpgmPars.eseeds;
            gddIndx = 11;
        }
        // After the crop's end stage is reached, ln stays at the leaf number from the GDD recorded
        // at that stage.
        if (stage[0] != 999) {
            ln = plant.UpgmPars.dgdde[gddIndx] / plant.crop.pchron;
        }
        // lncntr is incremented before it is used, so row 0 is never filled. Once the counter
        // reaches the last row, 399, later days overwrite the leaf number in that row and leave its
        // day of year unchanged.
        if (plant.UpgmPars.lncntr < 399) {
            plant.UpgmPars.lncntr++;
            plant.UpgmPars.lnarray[plant.UpgmPars.lncntr][col] = sim.dayOfYear;
        }
        plant.UpgmPars.lnarray[plant.UpgmPars.lncntr][nextcol] = ln;
        plant.UpgmPars.todayln = ln;
        // A row is added to lnpout only on days when the whole-leaf count goes up; truncation to
        // int means the change from 2.9 to 3.1 records a row.
        if ((int) plant.UpgmPars.yestln < (int) plant.UpgmPars.todayln) {
            // Only the first 100 leaf increments are stored, but rowcntr keeps counting beyond
            // 100.
            if (plant.UpgmPars.rowcntr < 100) {
                plant.UpgmPars.lnpout[plant.UpgmPars.rowcntr][col] = sim.dayOfYear;
                plant.UpgmPars.lnpout[plant.UpgmPars.rowcntr][nextcol] = ln;
            }
            plant.UpgmPars.rowcntr++;
        }
        plant.UpgmPars.yestln = ln;

    }

    /**
     * Calculates the daily growing degree days with the crop's gdd method.
     */
    private static void gddCalc(UPGMModelControls sim, UPGMPlant plant) {
         double tmax = sim.cli.awtdmx;
        double tmin = sim.cli.awtdmn;

        double topt;
        double gdd;

        // topt is the midpoint of the optimum band and is used only by method 3.
        topt = (plant.crop.toptlo + plant.crop.toptup) / 2.0;

        switch (plant.crop.gmethod) {
        case 1:
            gdd = gddMethod1(tmax, tmin, plant.crop.tbase);
            break;
        case 2:
            gdd = gddMethod2(tmax, tmin, plant.crop.tbase, plant.crop.toptup);
            break;
        case 3:
            gdd = gddMethod3(tmax, tmin, plant.crop.tbase, plant.crop.toptup, plant.crop.toptlo, plant.crop.tupper, topt);
            break;
        case 4:
            gdd = gddMethod4(tmax, tmin, plant.crop.tbase, plant.crop.toptup, plant.crop.toptlo, plant.crop.tupper);
            break;
        default:
            // A gmethod outside 1 to 4 gives zero GDD every day, so no GDD accumulates.
            gdd = 0;
            break;
        }

        plant.UpgmPars.gddday = gdd;

    }

    /**
     * THIS IS A UPGM ROUTINE USED FOR ALL I CROPS
     */
    private static double gddMethod1(double tmax, double tmin, double tbase) {
        // The mean temperature minus the base, with the result never negative.
        return Math.max(0, ((tmax + tmin) / 2.) - tbase);
    }

    /**
     * THIS IS A UPGM ROUTINE USED FOR ALL II CROPS
     */
    private static double gddMethod2(double tmax, double tmin, double tbase, double toptup) {
        // Both extremes are clamped into the range from tbase to toptup before averaging, so the
        // daily value lies between 0 and toptup minus tbase.
        tmax = Math.min(toptup, Math.max(tbase, tmax));
        tmin = Math.min(toptup, Math.max(tbase, tmin));
        return Math.max(0, Math.min(((tmax + tmin) / 2.) - tbase, toptup));
    }

    /**
     * THIS IS A UPGM ROUTINE USED FOR ALL III CROPS
     */
    private static double gddMethod3(double tmax, double tmin, double tbase, double toptup,
            double toptlo, double tupper, double topt) {
        double x1, x2, x3, x4, y1, y2, y3, y4, tavg, m, b, x, y, tf;

        x1 = tbase;
        y1 = 0;
        x2 = topt;
        y2 = 1;
        x3 = toptup;
        y3 = 1;
        x4 = tupper;
        y4 = 0;
        tavg = (tmax + tmin) / 2.;

        // The temperature factor rises linearly from 0 at tbase to 1 at topt and falls back to 0
        // at tupper. Above tupper or below tbase the result is 0.
        if (tavg >= tbase && tavg <= topt) {
            m = (y2 - y1) / (x2 - x1);
            b = m * x1 - y1;
            x = tavg;
            y = m * x - b;
            tf = y;
            return tf * (tavg - tbase);
        } else if (tavg > topt && tavg <= tupper) {
            m = (y4 - y2) / (x4 - x2);
            b = m * x4 - y4;
            x = tavg;
            y = m * x - b;
            tf = y;
            return tf * (tavg - tbase);
        } 
        return 0;
    }

    /**
     * UPGM ROUTINE USED FOR ALL IV CROPS
     */
    private static double gddMethod4(double tmax, double tmin, double tbase, double toptup,
            double toptlo, double tupper) {
        double x1, x2, x3, x4, y1, y2, y3, y4, tavg, m, b, x, y, tf;
        x1 = tbase;
        y1 = 0;
        x2 = toptlo;
        y2 = 1;
        x3 = toptup;
        y3 = 1;
        x4 = tupper;
        y4 = 0;

        tavg = (tmax + tmin) / 2.;

        // The temperature factor is a trapezoid: it rises from tbase to toptlo, holds at 1 up to
        // toptup, and falls to 0 at tupper. That factor then scales tavg minus tbase.
        if (tavg >= tbase && tavg <= toptlo) {
            m = (y2 - y1) / (x2 - x1);
            b = m * x1 - y1;
            x = tavg;
            y = m * x - b;
            tf = y;
            return tf * (tavg - tbase);
        } else if (tavg > toptlo && tavg <= toptup) {
            m = (y3 - y2) / (x3 - x2);
            b = m * x2 - y2;
            x = tavg;
            y = m * x - b;
            tf = y;
            return tf * (tavg - tbase);
        } else if (tavg > toptup && tavg <= tupper) {
            m = (y4 - y3) / (x4 - x3);
            b = m * x3 - y3;
            x = tavg;
            y = m * x - b;
            tf = y;
            return tf * (tavg - tbase);
        }
        return 0;
    }
}
