/*
 * Sets the plant's seedbed moisture label, then hands the day's phenology step to the
 * crop-specific model chosen by the plant's name. The seedbed label is refreshed on every call,
 * even after phenology has ended. Only after that does the end flag stop further processing.
 */
package upgm;

import upgm.phenolmms.PhenolBN;
import upgm.phenolmms.PhenolCN;
import upgm.phenolmms.PhenolHM;
import upgm.phenolmms.PhenolPM;
import upgm.phenolmms.PhenolSB;
import upgm.phenolmms.PhenolSF;
import upgm.phenolmms.PhenolSG;
import upgm.phenolmms.PhenolSW;
import upgm.phenolmms.PhenolSY;
import upgm.phenolmms.PhenolWB;
import upgm.phenolmms.PhenolWW;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Controlling routine to drive the crop phenology models.
 */
public class Phenol {

    /**
     *
     * @param sim UPGMModelControls
     * @param plant Current plant
     */
    public static void phenol(UPGMModelControls sim, UPGMPlant plant) {

        if (plant.UpgmPars.seedsw != 0)
        {
            // seedsw is a 1-based selector, so it is shifted down by one to index soilwat; a value
            // of 0 means no seedbed condition and leaves the label empty.
            plant.crop.seedbed = plant.crop.soilwat[plant.UpgmPars.seedsw - 1];
        } else
        {
            plant.crop.seedbed = ""; 
        }

        // Once endphenol is set, no crop stage model runs again for this plant.
        if (plant.UpgmPars.endphenol)
        {
            return ;
        }
        
        // Matching is exact and case-sensitive; a name not listed falls through with no phenology
        // update and no error.
        switch (plant.BName)
        {
            case "winter wheat":
                PhenolWW.phenolww(sim,plant);
                break;
            case "corn":
                PhenolCN.phenolcn(sim,plant);
                break;
            case "dry beans":
                PhenolBN.phenolbn(sim,plant);
                break;
            case "hay millet":
                PhenolHM.phenolhm(sim, plant);
                break;
            case "proso millet":
                PhenolPM.phenolpm(sim,plant);
                break;
            case "sorghum":
                PhenolSG.phenolsg(sim,plant);
                break;
            case "spring barley":
                PhenolSB.phenolsb(sim,plant);
                break;
            case "spring wheat":
                PhenolSW.phenolsw(sim,plant);
                break;
            case "sunflower":
                PhenolSF.phenolsf(sim,plant);
                break;
            case "soybean":
                PhenolSY.phenolsy(sim,plant);
                break;
            case "winter barley":
                PhenolWB.phenolwb(sim,plant);
                break;
        }
    }
}
