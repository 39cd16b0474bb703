/*
 * Tests the area weighting of a single HRU and the aggregation of reach contexts and an outlet
 * context into one catchment context. The helpers fill contexts with fixed values, so each
 * expected number follows from the reach storages, the runoff and a basinArea of 1e6.
 */
package weighting;

import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.contexts.MapContext;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WeightingTest {

    @Test
    void hruWeightIsItsShareOfTheBasin() {
        CalcAreaWeight weight = new CalcAreaWeight();
        weight.basinArea = 200;
        weight.hruArea = 50;
        weight.execute();
        // An HRU of 50 in a basin of 200 gives 0.25.
        assertEquals(0.25, weight.areaWeight);
    }

    private static Context reach(double storage) {
        Context reach = new MapContext();
        reach.putDouble("channelStorage", storage);
        reach.putDouble("deepsinkN", 1);
        reach.putDouble("deepsinkW", 2);
        return reach;
    }

    private static Context outlet(double runoff) {
        Context outlet = new MapContext();
        // Each of the four outlet flows is 100, with an _N value of 10.
        for (String key : new String[] {"outRD1", "outRD2", "outRG1", "outRG2"}) {
            outlet.putDouble(key, 100);
            outlet.putDouble(key + "_N", 10);
        }
        outlet.putDouble("basinArea", 1e6);
        outlet.putDouble("simRunoff", runoff);
        return outlet;
    }

    @Test
    void outletAggregateSumsReachesAndDerivesPerAreaValuesWithUnits() {
        Context outlet = outlet(1e6);
        outlet.putDouble("simRunoff_N", 2);
        outlet.putDouble("outsed", 50);
        Context aggregate = new MapContext();

        new OutletAggregator().aggregate(List.of(reach(3), reach(5)), outlet, aggregate);

        // Reach values are summed, so storage is 3 + 5 = 8 and deepsinkN is 1 + 1 = 2, and the
        // aggregate also receives unit properties.
        assertEquals(8.0, aggregate.getDouble("channelStorage"));
        assertEquals(2.0, aggregate.getDouble("deepsinkN"));
        assertEquals("L", aggregate.getProperty("deepsinkW", "units"));
        assertEquals(100.0, aggregate.getDouble("catchmentRD1"));
        // Per-area values divide by basinArea: 100 / 1e6 = 1e-4 and 8 / 1e6 = 8e-6.
        assertEquals(1e-4, aggregate.getDouble("catchmentRD1_w"));
        assertEquals(8e-6, aggregate.getDouble("channelStorage_w"));
        assertEquals("kg/m2", aggregate.getProperty("catchmentNRG2_w", "units"));
        // Runoff is 1e6 divided by 8.64E07. Nitrate N of 2 is also given as NO3 by the 62/14 mass
        // ratio.
        assertEquals(1e6 / 8.64E07, aggregate.getDouble("catchmentSimRunoff"));
        assertEquals(2.0, aggregate.getDouble("catchmentSimRunoff_NO3_N"));
        assertEquals(2.0 * 62 / 14, aggregate.getDouble("catchmentSimRunoff_NO3"), 1e-12);
        // The N load is expected at 0.02 kg/ha. Sediment of 50 comes from outsed, and its load is
        // 0.5 with kg/ha as units.
        assertEquals(0.02, aggregate.getDouble("catchmentNO3_N_Load_kg_ha"));
        assertEquals(50.0, aggregate.getDouble("catchmentSed_mg_l"));
        assertEquals(0.5, aggregate.getDouble("catchmentSed_Load_kg_ha"));
        assertEquals("kg/ha", aggregate.getProperty("catchmentSed_Load_kg_ha", "units"));
    }

    @Test
    void runoffValuesStayZeroWithoutRunoffOrOptionalLoads() {
        Context aggregate = new MapContext();
        // With no reaches, storage sums to 0. Without simRunoff_N or outsed the nitrogen and
        // sediment values stay 0, while runoff itself is still positive.
        new OutletAggregator().aggregate(List.of(), outlet(1e6), aggregate);
        assertEquals(0.0, aggregate.getDouble("channelStorage"));
        assertTrue(aggregate.getDouble("catchmentSimRunoff") > 0);
        assertEquals(0.0, aggregate.getDouble("catchmentSimRunoffN"));
        assertEquals(0.0, aggregate.getDouble("catchmentSed"));

        Context dry = new MapContext();
        // With zero runoff the runoff values stay 0 even though simRunoff_N is given, and the
        // runoff units are still set to m3/s.
        Context outlet = outlet(0);
        outlet.putDouble("simRunoff_N", 2);
        new OutletAggregator().aggregate(List.of(reach(1)), outlet, dry);
        assertEquals(0.0, dry.getDouble("catchmentSimRunoff"));
        assertEquals(0.0, dry.getDouble("catchmentSimRunoffN"));
        assertEquals("m3/s", dry.getProperty("catchmentSimRunoff", "units"));
    }
}
