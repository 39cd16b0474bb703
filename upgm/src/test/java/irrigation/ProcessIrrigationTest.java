/*
 * Tests the irrigation process by setting its public input fields directly, calling execute(), and
 * then reading irrigation_amount, irrigation_method and doIrrigate. The depletion type carries
 * state from one call to the next, so its tests run several steps on one instance in a set order.
 */
package irrigation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ProcessIrrigationTest {

    /**
     * The irrigation depth of 0.02 over an area of 100 gives the 2.0 that the tests expect
     * whenever the process irrigates.
     */
    private static ProcessIrrigation irrigation(int type) {
        ProcessIrrigation irrigation = new ProcessIrrigation();
        irrigation.irri_type = type;
        irrigation.surfacetemp = 15;
        irrigation.irrigationDepth = 0.02;
        irrigation.area = 100;
        irrigation.irri_method = "sprinkler";
        irrigation.depletionTriggerLevel = 0.4;
        irrigation.depletionRefillLevel = 0.8;
        irrigation.zrootd = 0.3;
        irrigation.depth_h = new double[] {20, 20, 40};
        irrigation.satMPS_h = new double[] {0.5, 0.5, 0.0};
        return irrigation;
    }

    /**
     * Puts the same saturation in the first two layers and leaves the third at 0, then runs one
     * step and returns the amount applied.
     */
    private static double run(ProcessIrrigation irrigation, double rootSaturation) {
        irrigation.satMPS_h[0] = rootSaturation;
        irrigation.satMPS_h[1] = rootSaturation;
        irrigation.execute();
        return irrigation.irrigation_amount;
    }

    @Test
    void cropSpecifiedIrrigationNeedsTheCropToMatch() {
        ProcessIrrigation irrigation = irrigation(1);
        irrigation.cropId = 3;
        irrigation.irrigationCropId = 3;
        irrigation.execute();
        assertEquals(2.0, irrigation.irrigation_amount, 1e-12);
        assertEquals("sprinkler", irrigation.irrigation_method);

        // A different irrigation crop ID gives no water, and with both IDs at -1 the process does
        // not irrigate at all.
        irrigation.irrigationCropId = 4;
        irrigation.execute();
        assertEquals(0.0, irrigation.irrigation_amount);
        irrigation.cropId = -1;
        irrigation.irrigationCropId = -1;
        irrigation.execute();
        assertFalse(irrigation.doIrrigate);
    }

    @Test
    void wholeFieldTypesAlwaysIrrigateAndUnknownTypesNever() {
        for (int type : new int[] {2, 3}) {
            ProcessIrrigation irrigation = irrigation(type);
            irrigation.execute();
            assertTrue(irrigation.doIrrigate);
        }
        // Type 7 is not one of the handled types, so it neither irrigates nor applies any amount.
        ProcessIrrigation unknown = irrigation(7);
        unknown.execute();
        assertFalse(unknown.doIrrigate);
        assertEquals(0.0, unknown.irrigation_amount);
    }

    @Test
    void depletionIrrigationStartsBelowTheTriggerAndGoesOnUpToTheRefillLevel() {
        ProcessIrrigation irrigation = irrigation(4);
        // At 0.5, above the 0.4 trigger, nothing happens and 0.3 starts irrigating. At 0.6
        // watering continues because the 0.8 refill level is not yet reached. 0.85 stops it, and
        // 0.6 then stays dry because the trigger must be crossed again.
        assertEquals(0.0, run(irrigation, 0.5));
        assertEquals(2.0, run(irrigation, 0.3), 1e-12);
        assertEquals(2.0, run(irrigation, 0.6), 1e-12);
        assertEquals(0.0, run(irrigation, 0.85));
        assertEquals(0.0, run(irrigation, 0.6));

        // With zrootd at 0, a soilSatMPS of 0.2, below the trigger, is enough to start irrigating.
        irrigation.zrootd = 0;
        irrigation.soilSatMPS = 0.2;
        irrigation.execute();
        assertTrue(irrigation.doIrrigate);
    }

    @Test
    void coldSurfaceStopsIrrigationAndResetsTheDepletionState() {
        ProcessIrrigation irrigation = irrigation(4);
        assertEquals(2.0, run(irrigation, 0.3), 1e-12);
        // At 1 degree the same dry soil gets nothing. After warming to 10, a saturation of 0.6
        // does not resume irrigation, which shows that the cold step cleared the ongoing run.
        irrigation.surfacetemp = 1;
        assertEquals(0.0, run(irrigation, 0.3));
        assertFalse(irrigation.doIrrigate);
        irrigation.surfacetemp = 10;
        assertEquals(0.0, run(irrigation, 0.6));
    }
}
