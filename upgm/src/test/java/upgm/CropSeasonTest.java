/*
 * Runs the crop growth code through whole seasons and single steps, using crop parameters loaded
 * from crop.csv and crop_upgm.csv. plant() initializes the shared plant and model controls on 1
 * May with a fixed three-layer soil. grow() then feeds the same daily weather into
 * CallCrop.callCrop until endphenol is set or the day limit runs out. Other tests change chosen
 * fields after planting, call one step such as phenolMMS, shootGrow, growCrop or cropUpdate, and
 * check stage days, masses and derived values.
 */
package upgm;

import ages.types.SoilType;
import crop.Crop;
import io.ManagementParameterReader;
import org.junit.jupiter.api.Test;
import upgm.plant.PlantDerived;
import upgm.plant.PlantMass;
import upgm.plant.UPGMCrop;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import static io.ManagementParameterReaderTest.resource;
import static org.junit.jupiter.api.Assertions.*;

class CropSeasonTest {

    private static final LocalDate PLANTING = LocalDate.of(2021, 5, 1);

    /**
     * Reads both tables on every call, so each caller gets its own Crop that it can change without
     * affecting other tests.
     */
    private static Crop crop(int cid) throws IOException {
        Map<Integer, Crop> crops = ManagementParameterReader.readCrops(resource("crop.csv"), null);
        ManagementParameterReader.readCropsUPGM(resource("crop_upgm.csv"), crops, null);
        return crops.get(cid);
    }

    /**
     * JUnit makes a new test instance for each test method, so these start fresh in every test.
     */
    private final UPGMModelControls sim = new UPGMModelControls();
    private final UPGMPlant plant = new UPGMPlant();

    /** Plants the crop as a caller would. */
    private void plant(Crop crop) {
        SoilType soil = new SoilType();
        soil.depth_h = new double[] {10, 20, 30};
        soil.bulkDensity_h = new double[] {1.3, 1.4, 1.5};
        sim.cli.co2atmos = 400;
        sim.fwsf = 1;
        sim.nstrs = 1;
        UPGMInit.UPGMInit(crop, plant, soil, sim, 0, PLANTING.getDayOfYear(), 0, 40);
        // Set after initialization so that the following steps run growth; a zero population turns
        // it back off, as the last test shows.
        plant.Growth.am0cgf = true;
    }

    /** Plants the crop, then runs the daily step for up to the given days. */
    private void grow(Crop crop, int days) {
        plant(crop);

        LocalDate day = PLANTING;
        // Stops early once endphenol marks the end of phenology; day advances together with the
        // counter.
        for (int i = 0; i < days && !plant.UpgmPars.endphenol; i++, day = day.plusDays(1)) {
            sim.cli.awtdmx = 28;
            sim.cli.awtdmn = 14;
            // awzdpt is 10 on days of the month divisible by 10 and 0 otherwise, while
            // temperatures and aweirr stay the same every day.
            sim.cli.awzdpt = day.getDayOfMonth() % 10 == 0 ? 10 : 0;
            sim.cli.aweirr = 22;
            sim.year = 1;
            sim.month = day.getMonthValue();
            sim.day = day.getDayOfMonth();
            sim.dayOfYear = day.getDayOfYear();
            sim.julDate = UPGMUtils.calcJulDate(day.getYear(), sim.month, sim.day);
            CallCrop.callCrop(sim, plant);
        }
    }

    /**
     * Checks that emergence comes after planting and was reached (below 999), that every printed
     * stage falls between emergence and harvest ready, and that the latest of them is the
     * harvest-ready day.
     */
    private void assertStagesInOrderUpToHarvestReady() {
        assertTrue(plant.UpgmPars.endphenol);
        int emergence = plant.UpgmPars.ems[0];
        assertTrue(emergence > PLANTING.getDayOfYear() && emergence < 999);
        int harvestReady = plant.UpgmPars.hrs[0];
        int previous = emergence;
        for (int stage : sim.phenolPrintOut.values()) {
            int doy = plant.UpgmPars.stages[stage][0];
            assertTrue(doy >= emergence && doy <= harvestReady, "stage " + stage + " on day " + doy);
            previous = Math.max(previous, doy);
        }
        assertEquals(harvestReady, previous);
    }

    @Test
    void cornGrowsThroughEveryStageToHarvestReady() throws IOException {
        grow(crop(1), 250);

        assertTrue(sim.upgmflg);
        assertEquals("corn", plant.BName);
        assertEquals(13, sim.phenolPrintOut.size());
        assertStagesInOrderUpToHarvestReady();
        assertTrue(plant.UpgmPars.lf4s[0] < plant.UpgmPars.lf12s[0]);
        assertTrue(plant.UpgmPars.lf12s[0] <= plant.UpgmPars.silks[0]);
        assertTrue(plant.UpgmPars.mats[0] <= plant.UpgmPars.hrs[0]);
        assertTrue(plant.UpgmPars.canht > 0 && plant.UpgmPars.canht <= plant.crop.maxht);

        String report = PhenolOut.getPhenolOut(sim, plant, PLANTING, crop(1));
        // The report gives the planting day of year, 121, next to its month/day form, 5/1.
        assertTrue(report.contains("\"harvest ready\"," + plant.UpgmPars.hrs[0]));
        assertTrue(report.contains("\"planting date\",121,5/1"));

        // hrlt ends the season equal to calculateDayLength for the last day with 96.0 as the third
        // argument, and todayln equals dgdde[6] divided by pchron.
        assertEquals(UPGMUtils.calculateDayLength(sim.dayOfYear, 40, 96.0), sim.cli.hrlt);
        assertEquals(plant.UpgmPars.dgdde[6] / plant.crop.pchron, plant.UpgmPars.todayln, 1e-9);
    }

    @Test
    void plantingSetsDayLengthAndKeepsAStemCountWithinItsRange() throws IOException {
        Crop corn = crop(1);
        corn.dmaxshoot = 2;
        plant(corn);
        assertEquals(UPGMUtils.calculateDayLength(121, 40, UPGMUtils.CIVIL_RISE), sim.cli.hrlt);
        // With dmaxshoot set to 2, planting gives a stem count of 350 * 7.5 / 250 = 10.5.
        assertEquals(350 * 7.5 / 250, plant.Geometry.dstm, 1e-9);
    }

    @Test
    void methodThreeDegreeDaysPeakAtTheMidOptimum() throws IOException {
        plant(crop(1));
        // Only the degree-day method is changed after planting, and then a single phenology step
        // is run.
        plant.crop.gmethod = 3;
        sim.cli.awtdmx = 28;
        sim.cli.awtdmn = 14;
        PhenolMMS.phenolMMS(sim, plant);
        // Mean 21 lies 11 above tbase 10 on the way to the peak at 25.
        assertEquals(11 * 11 / 15.0, plant.UpgmPars.gddday, 1e-9);
    }

    @Test
    void leafNumbersPastTheLastRowOverwriteIt() throws IOException {
        plant(crop(1));
        plant.UpgmPars.ems[0] = PLANTING.getDayOfYear();
        // Two steps from 398 end at 399, not 400, so further leaf numbers keep writing the same
        // last row.
        plant.UpgmPars.lncntr = 398;
        PhenolMMS.phenolMMS(sim, plant);
        PhenolMMS.phenolMMS(sim, plant);
        assertEquals(399, plant.UpgmPars.lncntr);
    }

    @Test
    void shootCrossingTheGrowingPointKeepsItsMassAndRecordsEmergence() throws IOException {
        Crop corn = crop(1);
        corn.fshoot = 0.01;
        plant(corn);
        // With emrgflg at 0 and hui at the shoot-end threshold, one shootGrow call carries the
        // shoot past the growing point; the date fields set here are what ems records.
        plant.crop.emrgflg = 0;
        sim.cli.hui = plant.Growth.thu_shoot_end;
        sim.month = 5;
        sim.day = 10;
        sim.dayOfYear = 130;
        ShootGrow.shootGrow(sim, plant);

        assertTrue(plant.Geometry.zshoot > plant.Growth.zgrowpt);
        // All shoot mass is found in standing leaf, standing stem, flat stem and the stemz layers.
        double stored = plant.Mass.standleaf + plant.Mass.standstem + plant.Mass.flatstem
                + Arrays.stream(plant.Mass.stemz).sum();
        assertEquals(plant.Growth.mshoot, stored, 1e-12);
        // ems records the day of year 130, 0, month 5 and day 10.
        assertArrayEquals(new int[] {130, 0, 5, 10}, plant.UpgmPars.ems);
    }

    @Test
    void vernalizedCropRegrowsItsStemsInSpring() throws IOException {
        plant(crop(1));
        // With ac0idc at 2, 100 chill units and 10 warm days, one growth step resets dstm from 1
        // to 7.5 and clears fleaf2stor.
        plant.crop.ac0idc = 2;
        plant.crop.fleaf2stor = 0.5;
        plant.Growth.tchillucum = 100;
        plant.Growth.twarmdays = 10;
        plant.Geometry.dstm = 1;
        sim.cli.huiy = 0.5;
        GrowCrop.growCrop(sim, plant);
        assertEquals(7.5, plant.Geometry.dstm, 1e-9);
        assertEquals(0.0, plant.crop.fleaf2stor);
    }

    @Test
    void stemAreaIndexScalesPerPlantStemMass() {
        UPGMPlant stems = new UPGMPlant();
        stems.crop = new UPGMCrop(new Crop());
        stems.crop.dpop = 4;
        stems.crop.ssa = 0.5;
        stems.crop.ssb = 0.5;
        stems.Mass = new PlantMass(1);
        stems.Deriv = new PlantDerived(1);
        // 16 units of standing stem over 4 plants, with both stem coefficients at 0.5, are
        // expected to give an rsai of 4.0.
        stems.Mass.standstem = 16;
        CropUpdate.cropUpdate(sim, stems);
        assertEquals(4.0, stems.Deriv.rsai, 1e-12);
    }

    @Test
    void dryBeansPassTheirThirteenStagesOneAfterAnother() throws IOException {
        grow(crop(7), 250);

        assertEquals("dry beans", plant.BName);
        assertEquals(13, sim.phenolPrintOut.size());
        // For dry beans pchronStage is 8; stage 8 is the day recorded in epods and stage 6 the day
        // recorded in antss.
        assertEquals(8, sim.pchronStage);
        assertStagesInOrderUpToHarvestReady();
        int previous = plant.UpgmPars.ems[0];
        // Stages 1 to 13 must not fall before emergence or before the stage ahead of them.
        for (int stage = 1; stage <= 13; stage++) {
            assertTrue(plant.UpgmPars.stages[stage][0] >= previous);
            previous = plant.UpgmPars.stages[stage][0];
        }
        assertEquals(plant.UpgmPars.epods[0], plant.UpgmPars.stages[8][0]);
        assertEquals(plant.UpgmPars.antss[0], plant.UpgmPars.stages[6][0]);
    }

    @Test
    void aCropUpgmIsNotCalibratedForRunsWithItSwitchedOff() throws IOException {
        Crop rice = crop(7);
        // Under the name rice the bean crop runs with UPGM off: phenolflg stays 0 and cots stays
        // at the 999 unreached value, yet heat units still build up.
        rice.ac0nam = "rice";
        grow(rice, 60);

        assertFalse(sim.upgmflg);
        assertEquals("rice", plant.BName);
        assertEquals(0, plant.crop.phenolflg);
        assertEquals(999, plant.UpgmPars.cots[0]);
        assertTrue(plant.Growth.thucum > 0);
    }

    @Test
    void noShootOrPlantPopulationSkipsGrowth() throws IOException {
        Crop crop = crop(1);
        // With zero population callCrop turns am0cgf off, no heat units build up, and emergence
        // stays at 999.
        crop.dpop = 0;
        grow(crop, 5);
        assertFalse(plant.Growth.am0cgf);
        assertEquals(0.0, plant.Growth.thucum);
        assertEquals(999, plant.UpgmPars.ems[0]);
    }
}
