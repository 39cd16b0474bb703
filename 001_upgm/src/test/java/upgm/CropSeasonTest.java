package upgm;

import ages.types.SoilType;
import crop.Crop;
import io.ManagementParameterReader;
import org.junit.jupiter.api.Test;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import static io.ManagementParameterReaderTest.resource;
import static org.junit.jupiter.api.Assertions.*;

class CropSeasonTest {

    private static final LocalDate PLANTING = LocalDate.of(2021, 5, 1);

    private static Crop crop(int cid) throws IOException {
        Map<Integer, Crop> crops = ManagementParameterReader.readCrops(resource("crop.csv"), null);
        ManagementParameterReader.readCropsUPGM(resource("crop_upgm.csv"), crops, null);
        return crops.get(cid);
    }

    private final UPGMModelControls sim = new UPGMModelControls();
    private final UPGMPlant plant = new UPGMPlant();

    /** Plants the crop as a caller would, then runs the daily step for up to the given days. */
    private void grow(Crop crop, int days) {
        SoilType soil = new SoilType();
        soil.depth_h = new double[] {10, 20, 30};
        soil.bulkDensity_h = new double[] {1.3, 1.4, 1.5};
        sim.cli.co2atmos = 400;
        sim.fwsf = 1;
        sim.nstrs = 1;
        UPGMInit.UPGMInit(crop, plant, soil, sim, 0, PLANTING.getDayOfYear(), 0, 40);
        plant.Growth.am0cgf = true;

        LocalDate day = PLANTING;
        for (int i = 0; i < days && !plant.UpgmPars.endphenol; i++, day = day.plusDays(1)) {
            sim.cli.awtdmx = 28;
            sim.cli.awtdmn = 14;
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
        assertTrue(report.contains("\"harvest ready\"," + plant.UpgmPars.hrs[0]));
    }

    @Test
    void dryBeansPassTheirThirteenStagesOneAfterAnother() throws IOException {
        grow(crop(7), 250);

        assertEquals("dry beans", plant.BName);
        assertEquals(13, sim.phenolPrintOut.size());
        assertEquals(8, sim.pchronStage);
        assertStagesInOrderUpToHarvestReady();
        int previous = plant.UpgmPars.ems[0];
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
        crop.dpop = 0;
        grow(crop, 5);
        assertFalse(plant.Growth.am0cgf);
        assertEquals(0.0, plant.Growth.thucum);
        assertEquals(999, plant.UpgmPars.ems[0]);
    }
}
