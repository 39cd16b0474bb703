/*
 * Sums channel storage and both deep-sink amounts over every reach context, and copies the
 * outlet's runoff and nitrogen components under new names. Each value is written to the aggregate
 * context with a units property. It then divides these values by basinArea to get per-area values.
 * When the outlet's runoff is positive, it also converts runoff to a flow rate and derives
 * nitrate-nitrogen and sediment concentrations and per-hectare loads.
 */
package weighting;

import gov.weltevel.jcf.core.Context;

public class OutletAggregator {

	private Iterable<Context> reachContexts;
	private Context outletContext;
	private Context outletAggregateContext;

	/**
	 * Stores the three contexts in fields before the work is done, because setUnit reads the
	 * aggregate context from a field; each call replaces the references stored by the previous
	 * one.
	 */
	public void aggregate(Iterable<Context> reachContexts, Context outletContext, Context outletAggregateContext) {
		this.reachContexts = reachContexts;
		this.outletContext = outletContext;
		this.outletAggregateContext=outletAggregateContext;
		aggregateImpl();
	}

	private void aggregateImpl() {
		double channelStorage = 0.0;
		double deepsinkN = 0.0;
		double deepsinkW = 0.0;
		// If there are no reaches, all three sums stay at 0.0 and are still written.
		for (Context reachContext:reachContexts) {
			channelStorage+=reachContext.getDouble("channelStorage");
			deepsinkN += reachContext.getDouble("deepsinkN");
			deepsinkW+=reachContext.getDouble("deepsinkW");
		}
		
		outletAggregateContext.put("channelStorage", channelStorage);
		setUnit("channelStorage", "mm");
		
		outletAggregateContext.put("deepsinkN", deepsinkN);
		setUnit("deepsinkN", "kg");
		
		outletAggregateContext.put("deepsinkW", deepsinkW);
		setUnit("deepsinkW", "L");
		
		// These runoff and nitrogen components are copied from the outlet without change; only
		// their keys change.
		double catchmentRD1 = outletContext.getDouble("outRD1");
		double catchmentRD2 = outletContext.getDouble("outRD2");
		double catchmentRG1 = outletContext.getDouble("outRG1");
		double catchmentRG2 = outletContext.getDouble("outRG2");
		double catchmentNRD1 = outletContext.getDouble("outRD1_N");
		double catchmentNRD2 = outletContext.getDouble("outRD2_N");
		double catchmentNRG1 = outletContext.getDouble("outRG1_N");
		double catchmentNRG2 = outletContext.getDouble("outRG2_N");
		
		outletAggregateContext.put("catchmentRD1", catchmentRD1);
		setUnit("catchmentRD1", "mm");
		outletAggregateContext.put("catchmentRD2",catchmentRD2);
		setUnit("catchmentRD2", "mm");
		outletAggregateContext.put("catchmentRG1",catchmentRG1);
		setUnit("catchmentRG1", "mm");
		outletAggregateContext.put("catchmentRG2",catchmentRG2);
		setUnit("catchmentRG2", "mm");
		outletAggregateContext.put("catchmentNRD1",catchmentNRD1);
		setUnit("catchmentNRD1", "kg");
		outletAggregateContext.put("catchmentNRD2",catchmentNRD2);
		setUnit("catchmentNRD2", "kg");
		outletAggregateContext.put("catchmentNRG1",catchmentNRG1);
		setUnit("catchmentNRG1", "kg");
		outletAggregateContext.put("catchmentNRG2",catchmentNRG2);
		setUnit("catchmentNRG2", "kg");

		// basinArea is treated as square metres, which matches the m2 units below and the division
		// by 10000 to get hectares.
		double basinArea = outletContext.getDouble("basinArea");
		
		// No check guards the division: under double arithmetic, a basinArea of zero gives
		// Infinity, or NaN when the numerator is also zero.
		double catchmentNRD1_w = catchmentNRD1 / basinArea;
		double catchmentNRD2_w = catchmentNRD2 / basinArea;
		double catchmentNRG1_w = catchmentNRG1 / basinArea;
		double catchmentNRG2_w = catchmentNRG2 / basinArea;
		double catchmentRD1_w = catchmentRD1 / basinArea;
		double catchmentRD2_w = catchmentRD2 / basinArea;
		double catchmentRG1_w = catchmentRG1 / basinArea;
		double catchmentRG2_w = catchmentRG2 / basinArea;
		double channelStorage_w = channelStorage / basinArea;
		
		outletAggregateContext.put("catchmentRD1_w",catchmentRD1_w);
		setUnit("catchmentRD1_w", "mm/m2");
		outletAggregateContext.put("catchmentRD2_w",catchmentRD2_w);
		setUnit("catchmentRD2_w", "mm/m2");
		outletAggregateContext.put("catchmentRG1_w",catchmentRG1_w);
		setUnit("catchmentRG1_w", "mm/m2");
		outletAggregateContext.put("catchmentRG2_w",catchmentRG2_w);
		setUnit("catchmentRG2_w", "mm/m2");
		outletAggregateContext.put("catchmentNRD1_w",catchmentNRD1_w);
		setUnit("catchmentNRD1_w", "kg/m2");
		outletAggregateContext.put("catchmentNRD2_w",catchmentNRD2_w);
		setUnit("catchmentNRD2_w", "kg/m2");
		outletAggregateContext.put("catchmentNRG1_w",catchmentNRG1_w);
		setUnit("catchmentNRG1_w", "kg/m2");
		outletAggregateContext.put("catchmentNRG2_w",catchmentNRG2_w);
		setUnit("catchmentNRG2_w", "kg/m2");
		outletAggregateContext.put("channelStorage_w", channelStorage_w);
		setUnit("channelStorage_w", "mm/m2");

		double simRunoff=outletContext.getDouble("simRunoff");
		double catchmentSimRunoff = 0.0;
		double simRunoff_N = 0.0;
		double catchmentSimRunoffN = 0.0;
		double catchmentSimRunoff_NO3 = 0.0;
		double catchmentSimRunoff_NO3_N = 0.0;
		double catchmentNO3_N_Load_kg_ha = 0.0;
		double outsed = 0.0;
		double catchmentSed = 0.0;
		double catchmentSed_mg_l = 0.0;
		double catchmentSed_Load_kg_ha = 0.0;

		// When simRunoff is zero or negative, every derived value below stays at 0.0 and is still
		// written, and no division by simRunoff takes place.
		if (simRunoff > 0.0) {
			// 8.64E07 is 86,400 seconds per day times 1000 L per m3, so 8.64E07 L in one day is 1
			// m3/s.
			catchmentSimRunoff = simRunoff / 8.64E07; // L per day to m^3/s

			// The key is optional; when it is absent, nitrogen stays at 0.0 and so do its
			// concentrations and load.
			if (outletContext.contains("simRunoff_N")) {
				simRunoff_N = outletContext.getDouble("simRunoff_N");
			}
			catchmentSimRunoffN = simRunoff_N;
			// kg times 1e6 gives mg, divided by litres gives mg/L. Example: 2 kg in 1e6 L is 2
			// mg/L of NO3-N; NO3 weighs 62/14 times its nitrogen, about 8.86 mg/L.
			catchmentSimRunoff_NO3 = simRunoff_N * 1000 * 1000 / simRunoff * (62.0 / 14.0);
			catchmentSimRunoff_NO3_N = simRunoff_N * 1000 * 1000 / simRunoff;

			// Dividing the area by 10000 gives hectares; for example, 50 kg over 1,000,000 m2 (100
			// ha) gives 0.5 kg/ha.
			catchmentNO3_N_Load_kg_ha = simRunoff_N / (basinArea / 10000);
			
			
			if (outletContext.contains("outsed")) 
				outsed = outletContext.getDouble("outsed");
			catchmentSed = outsed;
			// This uses the same kg-to-mg/L step as nitrogen: 3 kg of sediment in 1e6 L gives 3
			// mg/L.
			catchmentSed_mg_l = catchmentSed * 1000 * 1000 / simRunoff;
			catchmentSed_Load_kg_ha = catchmentSed / (basinArea / 10000);
		}
		outletAggregateContext.put("catchmentSimRunoff",catchmentSimRunoff);
		setUnit("catchmentSimRunoff", "m3/s");
		outletAggregateContext.put("catchmentSimRunoffN",catchmentSimRunoffN);
		setUnit("catchmentSimRunoffN", "kg");
		outletAggregateContext.put("catchmentSimRunoff_NO3",catchmentSimRunoff_NO3);
		setUnit("catchmentSimRunoff_NO3", "mg/L");
		outletAggregateContext.put("catchmentSimRunoff_NO3_N",catchmentSimRunoff_NO3_N);
		setUnit("catchmentSimRunoff_NO3_N", "mg/L");
		outletAggregateContext.put("catchmentSed",catchmentSed);
		setUnit("catchmentSed", "kg");
		outletAggregateContext.put("catchmentSed_mg_l",catchmentSed_mg_l);
		setUnit("catchmentSed_mg_l", "mg/L");
		outletAggregateContext.put("catchmentSed_Load_kg_ha",catchmentSed_Load_kg_ha);
		setUnit("catchmentSed_Load_kg_ha", "kg/ha");
		outletAggregateContext.put("catchmentNO3_N_Load_kg_ha",catchmentNO3_N_Load_kg_ha);
		setUnit("catchmentNO3_N_Load_kg_ha", "kg/ha");
	}
	
	/**
	 * Attaches a units property to a key already put in the aggregate context, using the context
	 * stored by aggregate.
	 */
	private void setUnit(String aggrProp, String units) {
		outletAggregateContext.putProperty(aggrProp, "units", units);
	}

}
