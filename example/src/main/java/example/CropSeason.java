/*
 * Simulates one growing season day by day. Crop tables are read into a map keyed by crop ID, a
 * soil profile and model controls are set up, and the plant state is initialized for the planting
 * and harvest dates at a fixed latitude. Each day writes that day's weather and calendar fields
 * into the shared controls object and calls CallCrop.callCrop with it and the same plant object,
 * which carries state from one day to the next. The loop ends after the harvest date, or as soon
 * as plant.UpgmPars.endphenol is true, and the report is built from the final controls and plant.
 */
package example;

import ages.types.SoilType;
import crop.Crop;
import gov.weltevel.jcf.core.Context;
import gov.weltevel.jcf.core.contexts.MapContext;
import io.ManagementParameterReader;
import io.TemporalParameterReader;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import upgm.CallCrop;
import upgm.PhenolOut;
import upgm.UPGMInit;
import upgm.UPGMUtils;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Runs one crop season with the UPGM crop model on the data under data/ and prints the
 * phenology report. The crop ID is the only argument: 1 is corn, 2 dry beans.
 */
public class CropSeason {

    private static final LocalDate PLANTING = LocalDate.of(2021, 5, 1);
    private static final LocalDate HARVEST = LocalDate.of(2021, 10, 31);
    private static final double LATITUDE = 40.6;

    public static void main(String[] args) throws Exception {
        // A missing argument throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        int cropId = Integer.parseInt(args[0]);
        Path data = Path.of(System.getProperty("example.data", "data"));
        Map<Integer, Crop> crops = ManagementParameterReader.readCrops(data.resolve("crop.csv"), null);
        // Fills the same map that readCrops returned, so it must run after it.
        ManagementParameterReader.readCropsUPGM(data.resolve("crop_upgm.csv"), crops, null);
        // An ID absent from the map leaves crop null.
        Crop crop = crops.get(cropId);

        Context weather = new MapContext();
        weather.put("time", PLANTING);
        TemporalParameterReader weatherReader = new TemporalParameterReader(data.resolve("weather.csv"), weather);
        weatherReader.initialize();

        SoilType soil = new SoilType();
        // The two arrays are parallel, with four entries each; index 0 pairs depth 10 with bulk
        // density 1.3.
        soil.depth_h = new double[] {10, 20, 30, 60};
        soil.bulkDensity_h = new double[] {1.3, 1.35, 1.4, 1.45};

        UPGMModelControls sim = new UPGMModelControls();
        sim.cli.co2atmos = 415;
        sim.fwsf = 1;
        sim.nstrs = 1;
        UPGMPlant plant = new UPGMPlant();
        UPGMInit.UPGMInit(crop, plant, soil, sim, julDate(PLANTING), PLANTING.getDayOfYear(), julDate(HARVEST), LATITUDE);
        // Assigned after UPGMInit, so it overrides whatever value that call left in the field.
        plant.Growth.am0cgf = true;

        for (LocalDate day = PLANTING; !day.isAfter(HARVEST) && !plant.UpgmPars.endphenol; day = day.plusDays(1)) {
            // The day goes into the context under "time" before read() is called, and the four
            // values are taken from the context only after it.
            weather.put("time", day);
            weatherReader.read();
            sim.cli.awtdmx = weather.getDouble("awtdmx");
            sim.cli.awtdmn = weather.getDouble("awtdmn");
            sim.cli.awzdpt = weather.getDouble("awzdpt");
            sim.cli.aweirr = weather.getDouble("aweirr");
            // Counts from 1 in the planting year; with both dates in the same year, it is 1 on
            // every day.
            sim.year = day.getYear() - PLANTING.getYear() + 1;
            sim.month = day.getMonthValue();
            sim.day = day.getDayOfMonth();
            sim.dayOfYear = day.getDayOfYear();
            sim.julDate = julDate(day);
            CallCrop.callCrop(sim, plant);
        }

        System.out.println(PhenolOut.getPhenolOut(sim, plant, PLANTING, crop));
    }

    private static int julDate(LocalDate day) {
        return UPGMUtils.calcJulDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }
}
