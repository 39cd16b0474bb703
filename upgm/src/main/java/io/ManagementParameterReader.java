/*
 * Loads management input tables (fertilizers, tillages, irrigations, management operations, crops,
 * UPGM crop data, irrigation schedules, rotations and HRU rotations) into maps keyed by integer
 * IDs. Most public readers delegate to a private Impl method and rethrow any failure as an
 * IOException naming the file, with the cause's message appended. Several readers accept an
 * already loaded CSTable and read the file only when that table is null. readManagement takes the
 * crop, tillage and fertilizer maps as arguments, so those must be read first. readCropsUPGM
 * extends the crop map in place, adding to existing crops or inserting new ones.
 */
package io;

import crop.Crop;
import crop.Crops;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import management.Fertilizer;
import management.HRURotation;
import management.Irrigation;
import management.Irrigations;
import management.ManagementOperation;
import management.ManagementOperations;
import management.Tillage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagementParameterReader {
	
	/**
	 * Used only for the warning about the fnh3n column name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ManagementParameterReader.class.getName());
	
	/**
	 * Reads Fertilizer files
	 * 
	 * @param fertilizerFilePath - path to a fertilizer file
	 * @return Map representing read Fertilizers
	 * @throws java.io.IOException
	 */
	public static Map<Integer, Fertilizer> readFertilizer(Path fertilizerFilePath) throws IOException {
		// Any exception is wrapped into a single checked IOException, including parse errors and
		// the IllegalArgumentException raised for duplicate IDs.
		try {
			return readFertilizerImpl(fertilizerFilePath);
		} catch (Exception ex) {
			String message = "Error reading fertilizer file: " + fertilizerFilePath;
			// The cause's message is kept on a second line so the file path and the specific
			// problem both reach the caller.
			message = appendCauseMessage(message, ex.getMessage());
			
			throw new IOException(message, ex);
		}
	}
	
	private static Map<Integer, Fertilizer> readFertilizerImpl(Path fertilizerFilePath) throws IOException {
		Map<Integer, Fertilizer> map = new HashMap<>();

		// Unlike the irrigation, management and crop readers, this one always reads from the file.
		CSTable table = DataIO.table(fertilizerFilePath.toFile());
		String[] requiredNames = new String[] {"FID", "fminn", "fminp", "forgn", "forgp", "bactpdb", "bactldb", "bactddb"};
		
		Set<String> tableNames = DataIOUtils.getTableNames(table);
		DataIOUtils.validateRequiredVariables(tableNames, requiredNames);
		
		// The ammonium column may appear as either fnh4n or fnh3n; createFertilizer reads
		// whichever is present.
		DataIOUtils.validateRequiredVariable(tableNames, "fnh4n", "fnh3n");
		
		// Warns only when the old name is present without the new one. The value is still taken
		// from fnh3n.
		if (!tableNames.contains("fnh4n") && tableNames.contains("fnh3n")) {
			logger.warn("fnh3n variable in the fertilizer file was renamed to fnh4n");
		}
		
		for (String[] row : table.rows()) {
			Fertilizer fert = createFertilizer(DataIOUtils.convertRowToDataMap(table, row));

			// HashMap.put returns the previous value, so a non-null result means this FID already
			// appeared on an earlier row. The message quotes the row's first cell.
			if (map.put(fert.fid, fert) != null) {
				throw new IllegalArgumentException("Duplicate fertilizer ID: " + fert.fid + " on data row: " + row[0]);
			}
		}
		
		return map;
	}
	
	/**
	 * Builds one Fertilizer from a column-name to value map. FID and the numeric columns are
	 * parsed through DataIOUtils. fertnm and desc are optional and are left at the Fertilizer
	 * defaults when the columns are absent.
	 */
	public static Fertilizer createFertilizer(Map<String, String> data) {
		Fertilizer fert = new Fertilizer();
		
		fert.fid = DataIOUtils.parseInt(data, "FID");
		fert.fminn = DataIOUtils.parseDouble(data, "fminn");
		fert.fminp = DataIOUtils.parseDouble(data, "fminp");
		fert.forgn = DataIOUtils.parseDouble(data, "forgn");
		fert.forgp = DataIOUtils.parseDouble(data, "forgp");
		// If both columns exist, fnh4n wins and fnh3n is ignored.
		if (data.containsKey("fnh4n")) {
			fert.fnh4n = DataIOUtils.parseDouble(data, "fnh4n");
		} else {
			fert.fnh4n = DataIOUtils.parseDouble(data, "fnh3n");
		}
		fert.bactpdb = DataIOUtils.parseDouble(data, "bactpdb");
		fert.bactldb = DataIOUtils.parseDouble(data, "bactldb");
		fert.bactddb = DataIOUtils.parseDouble(data, "bactddb");
		
		if (data.containsKey("fertnm")) {
			fert.fertnm = data.get("fertnm");
		}
		
		if (data.containsKey("desc")) {
			fert.desc = data.get("desc");
		}
		
		return fert;
	}
	
	/**
	 * Reads Tillage file
	 * 
	 * @param tillageFilePath - path to a tillage file
	 * @return Map representing read tillages
	 * @throws java.io.IOException
	 */
	public static Map<Integer, Tillage> readTillage(Path tillageFilePath) throws IOException {
		try {
			return readTillageImpl(tillageFilePath);
		} catch (Exception ex) {
			String message = "Error reading tillage file: " + tillageFilePath;
			message = appendCauseMessage(message, ex.getMessage());
			
			throw new IOException(message, ex);
		}
	}
	
	private static Map<Integer, Tillage> readTillageImpl(Path tillageFilePath) throws IOException {
		Map<Integer, Tillage> map = new HashMap<>();

		CSTable table = DataIO.table(tillageFilePath.toFile());
		String[] requiredNames = new String[] {"TID", "effmix", "deptil"};
		// Header check runs before any row is parsed, so a missing column fails the whole file
		// rather than a single row.
		DataIOUtils.validateTableHeader(table, requiredNames);
		
		for (String[] row : table.rows()) {
			Tillage till = createTillage(DataIOUtils.convertRowToDataMap(table, row));

			if (map.put(till.tid, till) != null) {
				throw new IllegalArgumentException("Duplicate tillage ID: " + till.tid + " on data row: " + row[0]);
			}
		}
		
		return map;
	}
	
	/**
	 * Same pattern as createFertilizer: TID, effmix and deptil are parsed, and tillnm and desc are
	 * copied only when present.
	 */
	public static Tillage createTillage(Map<String, String> data) {
		Tillage till = new Tillage();
		
		till.tid = DataIOUtils.parseInt(data, "TID");
		till.effmix = DataIOUtils.parseDouble(data, "effmix");
		till.deptil = DataIOUtils.parseDouble(data, "deptil");
		
		if (data.containsKey("tillnm")) {
			till.tillnm = data.get("tillnm");
		}
		
		if (data.containsKey("desc")) {
			till.desc = data.get("desc");
		}
		
		return till;
	}
	
	/**
	 * Reads Irrigation file
	 * 
	 * @param irrigationFilePath - path to a irrigation file
	 * @param irrigationTable - Table representation of irrigation data
	 * @return Map representing read irrigations
	 * @throws java.io.IOException
	 */
	public static Map<Integer, List<Irrigation>> readIrrigation(Path irrigationFilePath, CSTable irrigationTable) throws IOException {
		try {
			return readIrrigationImpl(irrigationFilePath, irrigationTable);
		} catch (Exception ex) {
			String message = "Error reading irrigation file: " + irrigationFilePath;
			message = appendCauseMessage(message, ex.getMessage());
			
			throw new IOException(message, ex);
		}
	}
	
	private static Map<Integer, List<Irrigation>> readIrrigationImpl(Path irrigationFilePath, CSTable irrigationTable) throws IOException {
		// Irrigation events are grouped by consecutive rows with the same IID, and -1 means no
		// group has been opened yet. Rows of one IID must be contiguous. For example, IIDs
		// 1,1,2,1: group 1 is stored when 2 appears, and storing the trailing group 1 after the
		// loop returns the earlier list, which raises the duplicate error.
		int oldiid = -1, iid = -1;
		ArrayList<Irrigation> irrigations = null;
		Map<Integer, List<Irrigation>> map = new HashMap<>();

		// The path is used to load the table only when no table is passed in; otherwise it serves
		// just for the error message.
		CSTable table = (irrigationTable == null) ? DataIO.table(irrigationFilePath.toFile()) : irrigationTable;
		String[] requiredNames = new String[] {"IID", "date", "depth"};
		DataIOUtils.validateTableHeader(table, requiredNames);
		
		for (String[] row : table.rows()) {
			Map<String, String> data = DataIOUtils.convertRowToDataMap(table, row);

			iid = DataIOUtils.parseInt(data, "IID");
			
			if (iid != oldiid) {
				// The finished group is stored under the previous ID before a new list is started.
				// A non-null return means that ID already had a block earlier in the table.
				if (oldiid != -1 && map.put(oldiid, irrigations) != null) {
					throw new IllegalArgumentException("Duplicate irrigation ID: " + oldiid + " on data row: " + row[0]);
				}

				irrigations = new ArrayList<>();
				oldiid = iid;
			}
			
			// Each row becomes one event appended to the current IID's list, preserving row order.
			irrigations.add(Irrigations.create(data));
		}
		
		// Add last set of irrigations; a table without rows has none
		if (iid != -1 && map.put(iid, irrigations) != null) {
			throw new IllegalArgumentException("Duplicate irrigation ID: " + iid + " on last irrigation event");
		}
		
		return map;
	}
	
	/**
	 * Reads Management file
	 * 
	 * @param managementFilePath - path to a management file
	 * @param crops Map containing crops to be referenced
	 * @param tillages Map containing tillages to be referenced
	 * @param fertilizers Map containing fertilizers to be referenced
	 * @param managementTable - Table representation of management data
	 * @return Map representing read Managements
	 * @throws java.io.IOException
	 */
	public static Map<Integer, List<ManagementOperation>> readManagement(Path managementFilePath, 
			Map<Integer, Crop> crops, Map<Integer, Tillage> tillages, 
			Map<Integer, Fertilizer> fertilizers, CSTable managementTable) throws IOException {
		try {
			return readManagementImpl(managementFilePath, crops, tillages, fertilizers, managementTable);
		} catch (Exception ex) {
			String message = "Error reading management file: " + managementFilePath;
			message = appendCauseMessage(message, ex.getMessage());
			
			throw new IOException(message, ex);
		}
	}
	
	private static Map<Integer, List<ManagementOperation>> readManagementImpl(Path managementFilePath, 
			Map<Integer, Crop> crops, Map<Integer, Tillage> tillages, 
			Map<Integer, Fertilizer> fertilizers, CSTable managementTable) throws IOException {
		
		// Same contiguous-block grouping as the irrigation reader, keyed by MID, with -1 meaning
		// no group yet.
		int oldMid = -1, mid = -1;
		ArrayList<ManagementOperation> managements = null;
		Map<Integer, List<ManagementOperation>> map = new HashMap<>();
		
		CSTable table = (managementTable == null) ? DataIO.table(managementFilePath.toFile())
				: managementTable;

		String[] requiredNames = new String[] {"MID", "CID", "Date"};
		DataIOUtils.validateTableHeader(table, requiredNames);
		
		// date_format comes from the table's info metadata, not from a column. When absent, null
		// is handed to the factory.
		String dateFormat = null;
		if (table.getInfo().containsKey("date_format")) {
			dateFormat = table.getInfo().get("date_format");
		}
		
		// One factory instance, carrying the date format, creates the operations for every row.
		ManagementOperations operationsFactory = new ManagementOperations(dateFormat);

		// Process each row of data
		for (String[] row : table.rows()) {
			Map<String, String> data = DataIOUtils.convertRowToDataMap(table, row);

			mid = DataIOUtils.parseInt(data, "MID");

			if (mid != oldMid) {
				// Add all operations so far to the map using previous ID.
				if (oldMid != -1 && map.put(oldMid, managements) != null) {
					// Raised when an MID's rows are split into separate blocks, because the
					// earlier block was already stored.
					throw new IllegalArgumentException("Duplicate MID: " + oldMid + " on data row: " + row[0]);
				}

				// Create new list and set oldMid for next MID
				managements = new ArrayList<>();
				oldMid = mid;
			}

			// The crop, tillage and fertilizer maps are passed so each operation can refer to
			// entries read earlier.
			managements.add(operationsFactory.create(data, crops, tillages, fertilizers));
		}

		// Add last set of managments; a table without rows has none
		if (mid != -1 && map.put(mid, managements) != null) {
			throw new IllegalArgumentException("Duplicate MID: " + mid + " on last operation");
		}
		
		return map;
	}
	
	/**
	 * Reads Crop file
	 * 
	 * @param cropFilePath - path to a Crop file
	 * @param cropTable - Table representation of crop data
	 * @return Map representing read crops
	 * @throws java.io.IOException
	 */
	public static Map<Integer, Crop> readCrops(Path cropFilePath, CSTable cropTable) throws IOException {
		try {
			return readCropsImpl(cropFilePath, cropTable);
		} catch (Exception ex) {
			String message = "Error reading crop file: " + cropFilePath;
			message = appendCauseMessage(message, ex.getMessage());
			
			throw new IOException(message, ex);
		}
	}
	
	private static Map<Integer, Crop> readCropsImpl(Path cropFilePath, CSTable cropTable) throws IOException {
		Map<Integer, Crop> map = new HashMap<>();

		CSTable table = (cropTable == null) ? DataIO.table(cropFilePath.toFile()) : cropTable;
		String[] requiredNames = new String[] {"CID", "IDC", "CPNM", "CPDESC", "PHU", 
				"BIO_E", "HVSTI", "BLAI", "FRGRW1", "LAIMX1", "FRGRW2", "LAIMX2", 
				"DLAI", "CHTMX", "RDMX", "T_OPT", "T_BASE", "CNYLD", "CPYLD", 
				"PLTNFR1", "PLTNFR2", "PLTNFR3", "PLTPFR1", "PLTPFR2", "PLTPFR3", 
				"WSYF", "GSI", "VPDFR", "FRGMAX", "WAVP", "CO2HI", "BIOEHI", 
				"RSDCO_PL", "ALAI_MIN", "ENDBION", "MAXFERT", "BION20", "BION40", 
				"BION60", "BION80", "CFACTOR"};
		DataIOUtils.validateTableHeader(table, requiredNames);

		for (String[] row : table.rows()) {
			Map<String, String> data = DataIOUtils.convertRowToDataMap(table, row);
			// CID is parsed separately because it keys the map, while Crops.createSwatCrop builds
			// the crop from the full row.
			int cid = DataIOUtils.parseInt(data, "CID");

			Crop crop = Crops.createSwatCrop(data);

			// A CID repeated on any later row aborts the read.
			if (map.put(cid, crop) != null) {
				throw new IllegalArgumentException("Duplicate crop ID: " + cid + " on data row: " + row[0]);
			}
		}
		
		return map;
	}
	
	/**
	 * Reads UPGM Crop file
	 * 
	 * @param cropUPGMFilePath - path to a UPGM Crop file
	 * @param crops Map containing pre-read SWAT crops
	 * @param cropUpgmTable - Table representation of UPGM crop data
	 * @throws java.io.IOException
	 */
	public static void readCropsUPGM(Path cropUPGMFilePath, Map<Integer, Crop> crops, CSTable cropUpgmTable) throws IOException {
		try {
			readCropsUPGMImpl(cropUPGMFilePath, crops, cropUpgmTable);
		} catch (Exception ex) {
			String message = "Error reading UPGM crop file: " + cropUPGMFilePath;
			message = appendCauseMessage(message, ex.getMessage());
			
			throw new IOException(message, ex);
		}
	}

	private static void readCropsUPGMImpl(Path cropUPGMFilePath, Map<Integer, Crop> crops, CSTable cropUpgmTable) throws IOException {
		CSTable table = (cropUpgmTable == null) ? DataIO.table(cropUPGMFilePath.toFile()) : cropUpgmTable;
		String[] requiredNames = new String[] {
				"CID", "ac0nam", "description", "acdpop", "acdmaxshoot", "acbaflg", "acytgt", "acbaf",
				"acyraf", "achyfg", "acynmu", "acywct", "acycon", "ac0idc", "acgrf", "ac0ck", 
				"acehu0", "aczmxc", "ac0growdepth", "aczmrt", "actmin", "actopt", "acxrow", "winter-ann_root", 
				"acthum", "ac0fd1[0]", "ac0fd2[0]", "ac0fd1[1]", "ac0fd2[1]", "actverndel", "ac0bceff",
				"ac0alf", "ac0blf", "ac0clf", "ac0dlf", "ac0arp", "ac0brp", "ac0crp", "ac0drp",
				"ac0aht", "ac0bht", "ac0ssa", "ac0ssb", "ac0sla", "ac0hue", "ac0transf", "ac0diammax",
				"ac0storeinit", "ac0shoot", "acfleafstem", "acfshoot", "acfleaf2stor", "acfstem2stor", "acfstor2stor", "acrbc",
				"acdkrate[0]", "acdkrate[1]", "acdkrate[2]", "acdkrate[3]", "acdkrate[4]", "acxstm", "acddsthrsh", "accovfact",
				"acresevapa","acresevapb", "acyld_coef", "acresid_int", "idc",
				"bn1", "bn2", "bn3", "canopyflg", "emrgflg", "phenolflg", "seedbed", "soilwat[1]",
				"wfpslo[1]", "wfpsup[1]", "germgdd[1]", "ergdd[1]", "soilwat[2]", "wfpslo[2]", "wfpsup[2]", "germgdd[2]",
				"ergdd[2]", "soilwat[3]", "wfpslo[3]", "wfpsup[3]", "germgdd[3]", "ergdd[3]", "soilwat[4]", "wfpslo[4]",
				"wfpsup[4]", "germgdd[4]", "ergdd[4]", "pchron", "tbase", "toptlo", "toptup",
				"tupper", "gmethod", "maxht", "ecanht", "growth_stress",
				"dummy1[1]", "dummy2[1]", "dummy1[2]", "dummy2[2]", "dummy1[3]", "dummy2[3]", "dummy1[4]", "dummy2[4]",
				"dummy1[5]", "dummy2[5]", "dummy1[6]", "dummy2[6]", "dummy1[7]", "dummy2[7]", "dummy1[8]", "dummy2[8]",
				"dummy1[9]", "dummy2[9]", "dummy1[10]", "dummy2[10]", "dummy1[11]", "dummy2[11]", "dummy1[12]", "dummy2[12]",
				"dummy1[13]", "dummy2[13]", "dummy1[14]", "dummy2[14]", "dummy1[15]", "dummy2[15]", "dummy1[16]", "dummy2[16]",
				"dummy1[17]", "dummy2[17]", "dummy1[18]", "dummy2[18]", "dummy1[19]", "dummy2[19]", "dummy1[20]", "dummy2[20]", 
				"dummy1[21]", "dummy2[21]", "dummy1[22]", "dummy2[22]", "dummy1[23]", "dummy2[23]", "dummy1[24]", "dummy2[24]", 
				"dummy1[25]", "dummy2[25]", "dummy1[26]", "dummy2[26]", "dummy1[27]", "dummy2[27]", "dummy1[28]", "dummy2[28]", 
				"dummy1[29]", "dummy2[29]", "dummy1[30]", "dummy2[30]", "dummy1[31]", "dummy2[31]", "dummy1[32]", "dummy2[32]"
				};
		// Every listed column, including the indexed ones, must be in the header even if a crop
		// does not use it.
		DataIOUtils.validateTableHeader(table, requiredNames);
		
		for (String[] row : table.rows()) {
			Map<String, String> data = DataIOUtils.convertRowToDataMap(table, row);
			int cid = DataIOUtils.parseInt(data, "CID");

			// A CID already read by readCrops gets the UPGM parameters added to that same Crop
			// object. An unknown CID becomes a new UPGM-only crop inserted into the caller's map.
			if (crops.containsKey(cid)) {
				Crop crop = crops.get(cid);
				Crops.addUpgmToCrop(crop, data);
			} else {
				Crop crop = Crops.createUpgmCrop(data);
				crops.put(cid, crop);
			}
		}
	}
	
	/**
	 * Reads Irrigation Management schedule file
	 * 
	 * @param managementIrrigationFilePath - path to a irrigation management schedule file
	 * @return Map representing read irrigation schedule
	 * @throws java.io.IOException
	 */
	public static Map<Integer, List<Integer>> readManagementIrrigations(Path managementIrrigationFilePath) throws IOException {
		
		// Each row maps the integer in its second cell to the integers in the following cells.
		// This reader does not wrap exceptions, so a non-numeric cell surfaces as
		// NumberFormatException.
		Map<Integer, List<Integer>> map = new HashMap<>();
		CSTable table = DataIO.table(managementIrrigationFilePath.toFile());

		for (String[] row : table.rows()) {
			List<Integer> irriList = new ArrayList<>();
			Integer mid = Integer.parseInt(row[1]);

			// Reading stops at the row end or the first empty cell. For example, cells [x, "5",
			// "1", "3", "", "7"] give 5 -> [1, 3]; the 7 after the blank is never read.
			for (int col = 2; col < row.length && !row[col].isEmpty(); col++) {
				Integer iid = Integer.parseInt(row[col]);
				irriList.add(iid);
			}
			
			if (map.put(mid, irriList) != null) {
				throw new IllegalArgumentException("Duplicate RID: " + mid);
			}
		}
		
		return map;
	}
	
	/**
	 * Reads rotation file
	 * 
	 * @param rotationFilePath - path to a rotation file
	 * @return Map representing read rotations
	 * @throws java.io.IOException
	 */
	public static Map<Integer, List<Integer>> readRotations(Path rotationFilePath) throws IOException {
		// Same layout as the irrigation schedule: the second cell is the rotation ID and the cells
		// after it list management IDs up to the first empty cell.
		Map<Integer, List<Integer>> map = new HashMap<>();

		CSTable table = DataIO.table(rotationFilePath.toFile());
		
		for (String[] row : table.rows()) {
			List<Integer> manList = new ArrayList<>();
			Integer rid = Integer.parseInt(row[1]);
			
			for (int col = 2; col < row.length && !row[col].isEmpty(); col++) {
				Integer mid = Integer.parseInt(row[col]);
				manList.add(mid);
			}
			
			if (map.put(rid, manList) != null) {
				throw new IllegalArgumentException("Duplicate RID: " + rid);
			}
		}
		
		return map;
	}
	
	/**
	 * The second, third and fourth cells give the HRU ID, rotation ID and reduction factor. A
	 * repeated HRU ID silently replaces the earlier entry, since the put result is not checked.
	 */
	public static Map<Integer, HRURotation> readHRURotations(Path hruRotationFilePath) throws IOException {

		Map<Integer, HRURotation> map = new HashMap<>(); 
		
		CSTable table = DataIO.table(hruRotationFilePath.toFile());

		for (String[] row : table.rows()) {
			Integer hid = new Integer(row[1]);
			Integer rid = new Integer(row[2]);
			double redu_fac = Double.parseDouble(row[3]);
			HRURotation hruRotation = new HRURotation(hid, rid, redu_fac);
			map.put(hid, hruRotation);
		}
		
		return map;
	}
	
	/**
	 * A null cause message returns the message unchanged. Otherwise the cause message is added on
	 * a new line.
	 */
	private static String appendCauseMessage(String message, String causeMessage) {
		if (causeMessage == null) {
			return message;
		}
		return message + "\n" + causeMessage;
	}
}
