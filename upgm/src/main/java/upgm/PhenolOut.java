/*
 * Builds the phenology report for one simulated crop as comma-separated text. getPhenolOut
 * appends, in order, a leaf-number table, the crop settings, one row per phenological event with
 * days and degree days, and a water-stress table. Event rows come from the stage index of each
 * entry in sim.phenolPrintOut and read the arrays that the daily phenology step filled in
 * plant.UpgmPars. printWaterStress writes one row of that last table.
 */
package upgm;

import crop.Crop;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolOut {
    
    public static String getPhenolOut(UPGMModelControls sim, UPGMPlant plant, LocalDate plantDate, Crop crop) {
        
        // The pattern "0.0" always prints exactly one decimal digit, so 12 becomes "12.0" and 3.46
        // becomes "3.5".
        DecimalFormat oneDecMax = new DecimalFormat("0.0");
        
        StringBuilder sb = new StringBuilder();
        sb.append("note: if 999 is displayed in the output, the planting date or the resulting harvest date may be outside of the weather years in the selected weather file.");
        sb.append(System.lineSeparator());
        
        sb.append("Leaf Number Through Season");
        sb.append(System.lineSeparator());
        sb.append("DOY, Leaf Number");
        sb.append(System.lineSeparator());
        // Only rows of lnpout that pass sim.lnoutFilter are printed, each as "DOY,leaf number",
        // with no separator after the last row.
        sb.append(Arrays.stream(plant.UpgmPars.lnpout)
                .filter(sim.lnoutFilter)
                .map(lnout -> (oneDecMax.format(lnout[0]) + "," + oneDecMax.format(lnout[1])))
                .collect(Collectors.joining(System.lineSeparator())));
        
        
        sb.append(System.lineSeparator());
    
        sb.append(sim.lastLeafStage.get());
        sb.append(System.lineSeparator());
        
        sb.append(System.lineSeparator());
        sb.append("\"crop name = ").append(plant.BName).append("\"");
        sb.append(System.lineSeparator());
        sb.append("\"crop desc = ").append(crop.cropdesc).append("\"");
        sb.append(System.lineSeparator());
        sb.append("\"planting depth = ").append(plant.crop.growdepth).append(" (m)").append("\"");
        sb.append(System.lineSeparator());
        sb.append("\"gdd method = ").append(plant.crop.gmethod).append("\"");
        sb.append(System.lineSeparator());
        sb.append("\"emergence method used = ").append(plant.crop.emrgflg).append("\"");
        sb.append(System.lineSeparator());
        sb.append("\"seedbed soil moisture = ").append(plant.crop.seedbed).append("\"");
        sb.append(System.lineSeparator());
        sb.append(System.lineSeparator());
        sb.append("\"phenological event\",\"day of year\",date,dap,dae,dav,\"gdd ap\",\"gdd ae\",\"gdd av\",nolvs");
        sb.append(System.lineSeparator());
        // The planting date prints the month as a number, like the other rows.
        sb.append("\"planting date\",").append(sim.plantDOY).append(",").append(plantDate.getMonthValue()).append("/").append(plantDate.getDayOfMonth());

        sb.append(System.lineSeparator());
        // Emergence has no days or degree days after emergence or vernalization, so its dae and
        // dav columns stay empty. The row ends after gdd ap, and its date is written as
        // ems[2]/ems[3] to match the date column.
        sb.append("\"emergence\",").append(plant.UpgmPars.ems[0]).append(",").append(plant.UpgmPars.ems[2]).append("/").append(plant.UpgmPars.ems[3]).
                append(",").append(plant.UpgmPars.ddap[0]).append(",").append(",").append(",").append(oneDecMax.format(plant.UpgmPars.dgdds[0]));
        sb.append(System.lineSeparator());
       
        // Each row is appended inside map as a side effect. forEachOrdered pulls every entry
        // through that map first and then adds the newline, so rows follow the iteration order of
        // phenolPrintOut.
        sim.phenolPrintOut.entrySet().stream()
                        .map(entry -> {
                            int stageIdx = entry.getValue();
                            // The leaf count stops at sim.pchronStage. With pchronStage 6 and a
                            // stage index of 9, nolvs is dgdde[6] / pchron, the leaf number at the
                            // last leaf stage.
                            int noLvs = stageIdx > sim.pchronStage ? sim.pchronStage : stageIdx;
                            sb.append("\"").append(entry.getKey()).append("\"").append(",");
                            sb.append(plant.UpgmPars.stages[stageIdx][0]).append(",");
                            sb.append(plant.UpgmPars.stages[stageIdx][2]).append("/").append(plant.UpgmPars.stages[stageIdx][3]).append(",");
                            sb.append(plant.UpgmPars.ddap[stageIdx]).append(",");
                            sb.append(plant.UpgmPars.ddae[stageIdx]).append(",");
                            sb.append(plant.UpgmPars.ddav[stageIdx]).append(",");
                            sb.append(oneDecMax.format (plant.UpgmPars.dgdds[stageIdx])).append(",");
                            sb.append(oneDecMax.format (plant.UpgmPars.dgdde[stageIdx])).append(",");
                            sb.append(oneDecMax.format(plant.UpgmPars.dgddv[stageIdx])).append(",");
                            sb.append(oneDecMax.format(plant.UpgmPars.dgdde[noLvs]/plant.crop.pchron));                            
                            return entry;
                        }).forEachOrdered(entry -> sb.append(System.lineSeparator()));

        sb.append(System.lineSeparator());
        sb.append(System.lineSeparator());   
        sb.append("\"phenological event\",\"gn gdd\",\"gs gdd\",\"wsfhi\",\"wsflo\",\"adjgdd\"");
        sb.append(System.lineSeparator());
        
        // Emergence uses row 0 of gddwsf, and the later events follow in the same order as the
        // table above.
        printWaterStress(plant, sb, "emergence", 0, oneDecMax);
        
        for (Map.Entry<String, Integer> entry : sim.phenolPrintOut.entrySet()) {
            printWaterStress(plant, sb, entry.getKey(), entry.getValue(), oneDecMax);
        }
                        
        return sb.toString();        
    }
      
    
    /**
     * Writes the event name and the five values of row idx of gddwsf. Only the last value, adjgdd,
     * gets the one-decimal format, and each row ends with a line separator.
     */
    private static void printWaterStress(UPGMPlant plant, StringBuilder sb, String key, int idx, DecimalFormat oneDecMax) {
        sb.append("\"").append(key).append("\"").append(",");
        sb.append(plant.UpgmPars.gddwsf[idx][0]).append(",");
        sb.append(plant.UpgmPars.gddwsf[idx][1]).append(",");
        sb.append(plant.UpgmPars.gddwsf[idx][2]).append(",");
        sb.append(plant.UpgmPars.gddwsf[idx][3]).append(",");
        sb.append(oneDecMax.format (plant.UpgmPars.gddwsf[idx][4]));
        sb.append(System.lineSeparator());
        
    }
    
}
