/*
 * Tests one phenology routine day by day. The plant starts with emergence and three more stages
 * recorded on day 150 and gets 70 degree days per call. The test checks when the parallel stages
 * finish and when leftover degree days and a stem partition coefficient appear.
 */
package upgm.phenolmms;

import crop.Crop;
import org.junit.jupiter.api.Test;
import upgm.plant.UPGMCrop;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

import static org.junit.jupiter.api.Assertions.*;

class PhenolHMTest {

    @Test
    void parallelStagesPassOnLeftoverDegreeDaysOnlyOnceAllAreDone() {
        UPGMModelControls sim = new UPGMModelControls();
        sim.fwsf = 1;
        UPGMPlant plant = new UPGMPlant();
        plant.crop = new UPGMCrop(new Crop());
        plant.crop.gddStagesNormal[4] = 100;
        plant.crop.pchron = 1000;
        // Marking these four stages as reached makes the calls start from the stages that follow
        // them.
        for (int[] stage : new int[][] {plant.UpgmPars.ems, plant.UpgmPars.tis, plant.UpgmPars.srs, plant.UpgmPars.drs}) {
            stage[0] = 150;
        }
        plant.UpgmPars.gddday = 70;

        // End spikelet and stem elongation need 100 and finish on day 2; floret primordia need 300.
        for (int day = 1; day <= 2; day++) {
            PhenolHM.phenolhm(sim, plant);
        }
        // After two days, or 140 degree days, tss is set but fps still reads 999, so there is no
        // carry-over or stem partitioning yet.
        assertNotEquals(999, plant.UpgmPars.tss[0]);
        assertEquals(999, plant.UpgmPars.fps[0]);
        assertEquals(0.0, plant.UpgmPars.gddCarryOver);
        assertEquals(0.0, plant.UpgmPars.stemPartitionCoeff);

        for (int day = 3; day <= 5; day++) {
            PhenolHM.phenolhm(sim, plant);
        }
        assertNotEquals(999, plant.UpgmPars.fps[0]);
        // By day 5, 350 degree days have passed, and 350 minus the 300 that floret primordia need
        // leaves 50 to carry over.
        assertEquals(50.0, plant.UpgmPars.gddCarryOver, 1e-9);
        assertEquals(0.45, plant.UpgmPars.stemPartitionCoeff);
    }
}
