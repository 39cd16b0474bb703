package upgm;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class Growth {

    private static final boolean ENABLE_PARTITIONING = true;

    /**
     * This subroutine simulates daily crop growth: potential and stress
     * constrained dry matter production, partitioning of dry matter to roots,
     * leaves, stems, reproductive and storage organs, leaf senescence, canopy
     * height, root depth and the distribution of root mass over the soil
     * layers.
     */

    public static void growth(UPGMModelControls sim, UPGMPlant plant, double afr, double bfr) {

        /*
         * FROST DAMAGE: reduce the live leaf fraction when the surface layer
         * minimum temperature drops below -2
         */

        if (sim.upgmSoils.ahtsmn[0] < -2.0)
        {
            // Frost damage uses the magnitude of the surface minimum temperature, so a minimum of
            // -5 gives xw = 5 before the sigmoid is applied.
            double xw = Math.abs(sim.upgmSoils.ahtsmn[0]);
            // Sigmoid kill fraction: xw / (xw + exp(afr - bfr*xw)). With afr = 5, bfr = 1 and xw =
            // 5 the exponent is 0, so frst = 5/6 and about 83% of the live leaf is lost.
            double frst = xw / (xw + Math.exp(afr - bfr * xw));
            // The clamp to [0, 1] keeps fliveleaf from going negative or growing through this
            // step.
            frst = Math.min(1.0, Math.max(0.0, frst));
            plant.Growth.fliveleaf *= (1.0 - frst);
        }

        double prw = 0.0;
        double plf = 0.0;
        double pst = 0.0;
        double prp = 0.0;

        /* leaf area per plant*/
        double clfwt = plant.Mass.standleaf / plant.Geometry.dpop; // biomass of leaves per plant
        double clfearea = clfwt * plant.crop.sla * plant.Growth.fliveleaf; // conv. to m2

        /* compute leaf area if canopy area is greater than 0*/
        double pdiam = plant.crop.diammax;   /*plant growth diameter*/
        double parea;
        if (plant.Geometry.xrow > 0.0)
        {
            // For row crops the area per plant is the row spacing times the in-row spacing
            // 1/(dpop*xrow), each capped at the plant diameter.
            parea = Math.min(plant.Geometry.xrow, pdiam) * Math.min(1.0 / (plant.Geometry.dpop * plant.Geometry.xrow), pdiam);
        } else
        {
            // Without rows the area is a disc of diameter diammax, capped at the land area per
            // plant (1/dpop).
            parea = Math.min(Math.PI * pdiam * pdiam / 4.0, 1.0 / plant.Geometry.dpop);
        }
        /* shaded area per plant*/
        double efflai;
        if (parea > 0.0)
        {
            efflai = clfearea / parea; // effective lai
        } else
        {
            // With no canopy area there is nothing to divide by, so efflai falls back to 1.
            efflai = 1.0;
        }
        plant.UpgmPars.trad_lai = clfearea * plant.Geometry.dpop;  // leaf area index per land surface area (m2/m2)

        plant.UpgmPars.efflai = efflai;

        /* PHOTO:*/

        /* W m-2*/
        double par = sim.cli.aweirr / 2.0; // fraction of aweirr that is PAR
        double apar = par * (1.0 - Math.exp(-plant.crop.ck * efflai));

        // Binary search expects co2x sorted in ascending order. A hit returns its index, and a
        // miss returns -(insertion point) - 1.
        int indx = Collections.binarySearch(Arrays.stream(plant.UpgmPars.co2x).boxed().collect(Collectors.toList()), sim.cli.co2atmos);
        int indexLess = 0;
        int indexPlusOne = 0;

        if (indx < 0)
        {
            // On a miss, |indx| - 2 is the point below co2atmos and |indx| - 1 the point above it.
            // A value below the first or above the last table point gives an out-of-range index.
            indexLess = (Math.abs(indx) - 2);
            indexPlusOne = (Math.abs(indx) - 1);
        } else
        {
            indexLess = indx;
            // On an exact hit the next point is used as the upper bound, so the match must not be
            // the last entry of co2x.
            indexPlusOne = Math.abs(indx) + 1;
        }

        /* Linear interpolation*/
        plant.UpgmPars.co2eff = ((sim.cli.co2atmos - plant.UpgmPars.co2x[indexLess]) * (plant.UpgmPars.co2y[indexPlusOne] - plant.UpgmPars.co2y[indexLess]) / (plant.UpgmPars.co2x[indexPlusOne] - plant.UpgmPars.co2x[indexLess])) + plant.UpgmPars.co2y[indexLess];

        /* potential dry matter production per plant */
        plant.UpgmPars.pddm = parea * plant.crop.bceff * apar / 10000.0;

        // The CO2 and UV-B factors are applied to the per-plant potential before stress, so both
        // pddm and ddm carry them.
        plant.UpgmPars.pddm *= plant.UpgmPars.co2eff;  /* adjust for CO2 greenhouse effect*/

        plant.UpgmPars.pddm *= plant.crop.baf; /*      ! adjust for UV-B effect on canopy growth rate*/

        double wsfadj = Math.max(sim.water_stress_max, sim.fwsf);

        sim.cli.ts = temps(sim.cli.awtdmx, sim.cli.awtdmn, plant.crop.actopt, plant.crop.tmin);
        double strs = 1.0;
        
        if (plant.crop.growth_stress == 0)
        {
            strs = 1.0;
        } else if (plant.crop.growth_stress == 1)
        {
            strs = wsfadj;
        } else if (plant.crop.growth_stress == 2)
        {
            strs = sim.cli.ts;
        } else if (plant.crop.growth_stress == 3)
        {
            strs = Math.min(sim.cli.ts, wsfadj);
            strs = Math.min(strs, sim.nstrs);
        }

        // A plant with no height produces no dry matter, whatever the stress option.
        strs = plant.Geometry.zht <= 0.0 ? 0.0 : strs;

        plant.UpgmPars.ddm = plant.UpgmPars.pddm * strs;  // stress constrained dry matter production
        // Per-plant values become per-area here, and pddm is scaled after ddm has been taken from
        // its per-plant value.
        plant.UpgmPars.ddm *= plant.Geometry.dpop;  // scale to ha
        plant.UpgmPars.pddm *= plant.Geometry.dpop;  // scale to ha

        /*
         * DETERMINE ROOT GROWTH FRACTION: winter annual roots use the root
         * heat unit index.
         */

        if (sim.winter_ann_root == 0)
        {
            /* prw is root fraction, not leaf*/
            prw = 0.4 - 0.2 * sim.cli.hui;
        } else
        {
            // The winter-annual root fraction uses the root heat unit index and is floored at 5%.
            // The other branch has no floor, so hui > 2 would give a negative fraction.
            prw = Math.max(0.05, 0.4 - 0.2 * sim.cli.huirt);
        }

        // Roots take their share first. Only the remainder ddmrem is split among leaf, stem and
        // reproductive parts.
        double drfwt = plant.UpgmPars.ddm * prw;
        double ddmrem = plant.UpgmPars.ddm - drfwt;

        /*
         * determine which portions of the dry weight go to the various compartments
         */
        double alf = plant.crop.alf;
        double blf = plant.crop.blf;
        double clf = plant.crop.clf;
        double dlf = plant.crop.dlf;
        double arp = plant.crop.arp;
        double brp = plant.crop.brp;
        double crp = plant.crop.crp;
        double drp = plant.crop.drp;

        double argexp = -(sim.cli.hui - clf) / dlf;

        // When exp would overflow, the sigmoid term is taken as blf divided by a huge number,
        // which is effectively 0.
        if (argexp >= UPGMUtils.MAX_ARG_EXP)
        {
            plf = (alf + blf / Double.MAX_VALUE);
        } else
        {
            plf = (alf + blf / (1.0 + Math.exp(argexp)));
        }
        plf = Math.max(0.0, Math.min(1.0, plf));

        argexp = -(sim.cli.hui - crp) / drp;

        if (argexp >= UPGMUtils.MAX_ARG_EXP)
        {
            prp = arp + brp / Double.MAX_VALUE;
        } else
        {
            prp = arp + brp / (1.0 + Math.exp(argexp));
        }
        prp = Math.max(0.0, Math.min(1.0, prp));
        double plfrp = plf + prp;

        // If the leaf and reproductive fractions together exceed 1, both are rescaled to sum to 1
        // and stem gets nothing. For example, 0.7 + 0.5 = 1.2 becomes 0.583 and 0.417.
        if (plfrp > 1.0)
        {
            plf /= plfrp;
            prp /= plfrp;
            pst = 0.0;
        } else
        {
            pst = 1.0 - plfrp;
        }

        double dlfwt;
        double dstwt;
        double drpwt;
        double drswt;

        /* use the UPGM partition coefficients when enabled*/
        double uself = plant.UpgmPars.useUPGMPartitioning ? plant.UpgmPars.leafPartitionCoeff : plf;
        // The UPGM coefficients replace the computed fractions and are not normalised here, so
        // their sum sets how much of ddmrem is allocated.
        double usest = plant.UpgmPars.useUPGMPartitioning ? plant.UpgmPars.stemPartitionCoeff : pst;
        double userp = plant.UpgmPars.useUPGMPartitioning ? plant.UpgmPars.reproPartitionCoeff : prp;

        dlfwt = ddmrem * uself;
        dstwt = ddmrem * usest;
        drpwt = ddmrem * userp;
        /*
         * leaf, stem and reproductive dry matter to be added to the storage organ
         */

        drswt = dlfwt * plant.crop.fleaf2stor + dstwt * plant.crop.fstem2stor + drpwt * plant.crop.fstor2stor;
        // The portions moved to storage are removed from each organ after drswt has been computed
        // from the unreduced amounts.
        dlfwt *= (1.0 - plant.crop.fleaf2stor);  /*reduction of vegetative and*/
        dstwt *= (1.0 - plant.crop.fstem2stor);  /*reproductive material by*/
        drpwt *= (1.0 - plant.crop.fstor2stor);  /*amount stored*/

        /*
         * SENESCENCE: from 90% of ehu0 on, standing leaf mass and the live leaf
         * fraction decline along a sigmoid curve and root fiber mass is reduced.
         */

        double lostmass;
        double ffr = 0.98;
        // Senescence starts at 90% of ehu0. For example, ehu0 = 0.8 gives a start at hui = 0.72.
        double hui0f = plant.crop.ehu0 - plant.crop.ehu0 * 0.10;
        double ff;
        double ffa;
        double ffw;

        if (sim.cli.hui >= hui0f)
        {
            double hux = sim.cli.hui - plant.crop.ehu0;
            ff = 1.0 / (1.0 + Math.exp(-((hux - clf / 2.0) / dlf)));

            ffa = Math.pow(ff, 0.125);
            // Mass uses the 1/16 power and the live fraction the 1/8 power of the same sigmoid, so
            // the live fraction declines faster than the mass.
            ffw = Math.pow(ff, 0.0625);
            lostmass = plant.Mass.standleaf * (1.0 - ffw);
            plant.Mass.standleaf *= ffw;
            // The live fraction is recomputed relative to the reduced mass, then scaled by ffa.
            plant.Growth.fliveleaf = ffa * plant.Growth.fliveleaf / (1.0 + plant.Growth.fliveleaf * (ffw - 1.0));

        } else
        {
            ffa = 1.0;
            ffw = 1.0;
            // Before senescence the root fiber is kept whole (ffr = 1). After it starts, 2% is
            // lost per day.
            ffr = 1.0;
            lostmass = 0.0;
        }

        /*
         * Cook yield method for adjusting the daily dry matter allocation
         */

        if (sim.cook_yield == 1
                && plant.crop.yld_coef > 1.0
                && plant.crop.resid_int >= 0.00
                && (plant.Geometry.hyfg == 0 || plant.Geometry.hyfg == 1 || plant.Geometry.hyfg == 5))
        {

            double[] res = CookYield.cookyield(plant, dlfwt, dstwt, drpwt, drswt, lostmass);
            dlfwt = res[0];
            dstwt = res[1];
            drpwt = res[2];
            drswt = res[3];
        }

        /* end of Cook yield method*/

        /* PLANT HEIGHT */

        double hufy;
        double huf;
        double pchty;
        double pcht;
        double pdht;
        double dht;

        // Yesterday's and today's height fractions are computed so that only the day's increment
        // is added. The 0.01 offset keeps a small base value.
        hufy = 0.01 + 1.0 / (1.0 + Math.exp((sim.cli.huiy - plant.crop.aht) / plant.crop.bht));
        huf = 0.01 + 1.0 / (1.0 + Math.exp((sim.cli.hui - plant.crop.aht) / plant.crop.bht));

        /*
         * determine canopy height
         */

        pchty = Math.min(plant.crop.zmxc, plant.crop.zmxc * hufy);
        pcht = Math.min(plant.crop.zmxc, plant.crop.zmxc * huf);
        pdht = pcht - pchty;
        dht = pdht * strs;

        /*
         * UPDATE LEAF MATERIAL:
         */

        if (dlfwt > 0.0)
        {
            // The live fraction is a mass-weighted average in which all new leaf counts as live.
            plant.Growth.fliveleaf = (plant.Growth.fliveleaf * plant.Mass.standleaf + dlfwt) / (plant.Mass.standleaf + dlfwt);
            plant.Mass.standleaf += dlfwt;
        }

        /*
         * UPDATE STEM MATERIAL:
         */
        double dstemfrac = Math.min(1.0, 2.0 * plant.crop.zmxc / plant.crop.diammax);
        // Short, wide plants put part of their new stem into the flat pool. For example, zmxc =
        // 0.5 and diammax = 2 gives 50% standing.
        plant.Mass.standstem += dstwt * dstemfrac;
        plant.Mass.flatstem += dstwt * (1.0 - dstemfrac);

        /*
         * UPDATE STORAGE ORGAN MATERIAL
         */
        plant.Mass.standstore += drpwt * dstemfrac; // update standing and flat storage
        plant.Mass.flatstore += drpwt * (1.0 - dstemfrac);

        /*
         * UPDATE HEIGHT
         */

        double strsdayhtinc;
        if (plant.crop.canopyflg == 0)
        {
            plant.Geometry.zht += dht;    // increase canopy height

            strsdayhtinc = 0.0;
        } else if (plant.crop.canopyflg == 1 && plant.UpgmPars.antss[0] == 999)
        {
            if (plant.crop.growth_stress == 0)
            {
                strs = 1.0;
            } else if (plant.crop.growth_stress == 1)
            {
                strs = wsfadj;
            } else if (plant.crop.growth_stress == 2)
            {
                strs = sim.cli.ts;
            } else if (plant.crop.growth_stress == 3)
            {
                strs = Math.min(sim.cli.ts, wsfadj);
                strs = Math.min(strs, sim.nstrs);
            }

            strs = plant.UpgmPars.canht <= 0.0 ? 0.0 : strs;

            // Today's raw increment is removed from canht and added back scaled by stress.
            plant.UpgmPars.canht = plant.UpgmPars.canht - plant.UpgmPars.dayhtinc;
            strsdayhtinc = plant.UpgmPars.dayhtinc * strs;
            plant.UpgmPars.canht += strsdayhtinc; /*new height to beused is canht using daily increment*/

            if (plant.UpgmPars.canht < plant.UpgmPars.canhty)
            {
                // This keeps the canopy height from ever decreasing from one day to the next.
                plant.UpgmPars.canht = plant.UpgmPars.canhty; /*canopy ht does not drop below yesterday's*/
            }

            if (plant.UpgmPars.canht > 0.0)
            {
                // canht is held in cm and zht in m.
                plant.Geometry.zht = plant.UpgmPars.canht / UPGMUtils.M_TO_CM; /* convert to M */
            }
            plant.UpgmPars.canhty = plant.UpgmPars.canht; /* store as yesterday's canopy ht*/
        } else
        {
            strsdayhtinc = 0.0;
        }

        double prdy;
        double prd;

        if (sim.winter_ann_root == 0)
        {
            prdy = Math.min(plant.crop.zmrt, plant.crop.zmrt * hufy + 0.1);
            prd = Math.min(plant.crop.zmrt, plant.crop.zmrt * huf + 0.1);
        } else
        {
            prdy = plant.crop.zmrt * (0.1 + 1.0 / (1.0 + Math.exp((sim.cli.huirty - plant.crop.aht) / plant.crop.bht)));          /*yesterday's root depth*/
            prd = plant.crop.zmrt * (0.1 + 1.0 / (1.0 + Math.exp((sim.cli.huirt - plant.crop.aht) / plant.crop.bht)));
        }

        double pdrd = Math.max(0.0, prd - prdy);              /*root depth increase(M)*/

        plant.Geometry.zrtd = Math.min(plant.crop.zmrt, plant.Geometry.zrtd + pdrd);  /*root depth in M*/

        // aszlyd is in mm, so the bottom layer depth times MM_TO_M caps the root depth in metres.
        plant.Geometry.zrtd = Math.min(sim.upgmSoils.aszlyd[sim.upgmSoils.aszlyd.length - 1] * UPGMUtils.MM_TO_M, plant.Geometry.zrtd);    /*root depth limited to the deepest soil layer*/

        /* RECALCULATE ROOT MATRIX */

        double wcg = 2.0;
        // Root weights fall off quadratically with depth down to at least 3 m. Layers whose
        // midpoints are below that depth get weight 0.
        double wmaxd = Math.max(3.0, plant.crop.zmrt);
        int irfiber;
        int irstore;
        double wfstore;
        double wffiber;
        double[] za = new double[sim.upgmSoils.aszlyd.length];
        double[] wfl = new double[sim.upgmSoils.aszlyd.length];

        wfstore = 0.0;
        wffiber = 0.0;
        irstore = 0;
        irfiber = 0;

        for (int idx = 0; idx < sim.upgmSoils.aszlyd.length; idx++)
        {
            if (idx == 0)
            {
                za[idx] = sim.upgmSoils.aszlyd[idx] / 2.0 * UPGMUtils.MM_TO_M;            /*distance from mid depth layer to soil surface*/
                if (za[idx] < wmaxd)
                {
                    wfl[idx] = Math.pow(1.0 - za[idx] / wmaxd, wcg);
                } else
                {
                    wfl[idx] = 0.0;
                }
                // The first layer is always included in both the storage and the fiber sums, even
                // when the roots are shallower than its midpoint.
                wfstore = wfl[idx];
                irstore = idx;
                wffiber = wfl[idx];
                irfiber = idx;
            } else
            {
                za[idx] = (sim.upgmSoils.aszlyd[idx - 1] + (sim.upgmSoils.aszlyd[idx] - sim.upgmSoils.aszlyd[idx - 1]) / 2.0) * UPGMUtils.MM_TO_M; /*m*/
                if (za[idx] < wmaxd)
                {
                    wfl[idx] = Math.pow(1.0 - za[idx] / wmaxd, wcg);
                } else
                {
                    wfl[idx] = 0.0;
                }
                // Storage roots fill only the top third of the rooting depth, while fiber roots
                // fill all of it.
                if (plant.Geometry.zrtd / 3.0 > za[idx])
                {
                    wfstore += wfl[idx];
                    irstore = idx;
                }
                if (plant.Geometry.zrtd > za[idx])
                {
                    wffiber += wfl[idx];
                    irfiber = idx;
                }
            }
        }

        /*
         * ADD NEW DRY MATTER ALLOCATION TO EXISTING ROOT MATRIX:
         */

        for (int idx = 0; idx <= irfiber; idx++)
        {
            if (idx <= irstore)
            {
                // Normalising by the sums spreads drswt and drfwt in full over the included
                // layers. A zero sum (first layer below wmaxd) would divide by zero.
                plant.Mass.rootstorez[idx] = plant.Mass.rootstorez[idx] + drswt * wfl[idx] / wfstore;
            }
            plant.Mass.rootfiberz[idx] = plant.Mass.rootfiberz[idx] + drfwt * wfl[idx] / wffiber;
            // The senescence loss is applied after today's root fiber has been added.
            plant.Mass.rootfiberz[idx] *= ffr;
        }

        /* DETERMINE GRAINF: */
        double gif = 1.0 / (1.0 + Math.exp(-((sim.cli.hui - 0.64) / 0.05)));
        // When hyfg is 1, the grain fraction ramps along a sigmoid centred at hui 0.64, reaching
        // half of grf there.
        if (plant.crop.hyfg == 1)
        {
            plant.Geometry.grainf = plant.crop.grf * gif;
        } else
        {
            plant.Geometry.grainf = plant.crop.grf;
        }
    }

    /**
     * Temperature stress factor computed from the daily mean temperature
     * relative to the crop's minimum and optimum temperatures.
     */
    private static double temps(double tdmax, double tdmin, double topt, double tmin) {

        double dst0 = (tdmax + tdmin) / 2.0;
        double tgx = dst0 - tmin;

        if (tgx <= 0.0)
        {
            tgx = 0.0;
        }

        // x1 is zero when topt equals tmin, and the division below would then produce NaN or
        // infinity.
        double x1 = topt - tmin;

        double rto = tgx / x1;

        // 1.5707 is roughly pi/2, so the factor peaks at the optimum temperature (rto = 1) and
        // falls back to 0 at rto = 2.
        double temps = Math.sin(1.5707 * rto);

        if (rto > 2.0)
        {
            // Above twice the optimum range the sine would turn negative, so the factor is forced
            // to 0 first.
            temps = 0.0;
        }

        // The fourth root softens stress, so for example sin = 0.5 gives about 0.84.
        temps = Math.pow(temps, 0.25);

        return temps;
    }

    /**
     * Computes the stem area index and the stem representative ratio from the
     * standing stem mass, stem diameter and plant height.
     * The values for rsai and xstmrep are initialized before the conditional
     * statements so that 0 is returned when a condition fails.
     */
    private static double[] ht_dia_sai(UPGMPlant plant, double dht) {

        double rsai = 0.0;
        double xstmrep = 0.0;

        if (plant.crop.dpop > 0.)
        {
            rsai = plant.crop.dpop * plant.crop.ssa * Math.pow(plant.Mass.standstem / plant.crop.dpop, plant.crop.ssb);
        }

        if (plant.Geometry.dstm * (plant.Geometry.zht + dht) > 0.0)
        {
            xstmrep = rsai / (plant.Geometry.dstm * (plant.Geometry.zht + dht));
        }

        return new double[]{rsai, xstmrep};
    }
}
