/*
 * Tests CookYield.cookyield, which shifts four mass values according to the crop's hyfg kind, its
 * residue requirement resid_int and the plant's masses. In every case shown, the first three
 * returned values still sum to 350 and the fourth stays at 30.
 */
package upgm;

import crop.Crop;
import org.junit.jupiter.api.Test;
import upgm.plant.PlantMass;
import upgm.plant.UPGMCrop;
import upgm.simcontrols.UPGMPlant;

import static org.junit.jupiter.api.Assertions.*;

class CookYieldTest {

    /**
     * yld_coef and grf are 1, so they do not scale the results; only hyfg, resid_int and the
     * masses a test sets vary between cases.
     */
    private static UPGMPlant plant(int hyfg, double residInt) {
        UPGMPlant plant = new UPGMPlant();
        plant.crop = new UPGMCrop(new Crop());
        plant.crop.hyfg = hyfg;
        plant.crop.resid_int = residInt;
        plant.crop.yld_coef = 1;
        plant.crop.grf = 1;
        plant.Mass = new PlantMass(2);
        return plant;
    }

    private static double[] cook(UPGMPlant plant) {
        return CookYield.cookyield(plant, 100, 200, 50, 30, 0);
    }

    @Test
    void yieldAboveTheResidueRequirementBecomesGrain() {
        // With hyfg 1 and resid_int 150, the inputs 200 and 50 trade places, giving 50 and 200.
        assertArrayEquals(new double[] {100, 50, 200, 30}, cook(plant(1, 150)));
    }

    @Test
    void residueCasesDecideHowMuchBecomesStorage() {
        // With a requirement of 1000, all 250 of the second and third values stay in the second
        // slot. Adding standing stem of 20 against a requirement of 10 moves all 350, including
        // the first 100, into the third.
        assertArrayEquals(new double[] {100, 250, 0, 30}, cook(plant(0, 1000)));

        UPGMPlant covered = plant(0, 10);
        covered.Mass.standstem = 20;
        assertArrayEquals(new double[] {0, 0, 350, 30}, cook(covered));
    }

    @Test
    void cookedYieldsCountRootStorageAndOtherKindsStayAsTheyAre() {
        // hyfg 5 gives 70 and 180. Root storage of 400 in layer 1 moves the whole 250 into the
        // third slot, and hyfg 2 returns the inputs unchanged.
        assertArrayEquals(new double[] {100, 70, 180, 30}, cook(plant(5, 200)));

        UPGMPlant stored = plant(5, 200);
        stored.Mass.rootstorez[1] = 400;
        assertArrayEquals(new double[] {100, 0, 250, 30}, cook(stored));

        assertArrayEquals(new double[] {100, 200, 50, 30}, cook(plant(2, 0)));
    }
}
