package crop;

import gov.weltevel.jcf.util.conversion.TypeConversions;

import io.DataIOUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Crops factory. Builds crops from the rows of the crop tables.
 */
public class Crops {

	/**
	 * Prefixes a UPGM crop table column may put before the name of the field it fills.
	 */
	private static final String[] PREFIXES = {"ac0", "ac", ""};

	private Crops() {
	}

	/**
	 * Creates a crop from a row of the SWAT crop table.
	 */
	public static Crop createSwatCrop(Map<String, String> data) {
		Crop crop = new Crop();
		// A missing or non-numeric CID throws IllegalArgumentException.
		crop.cid = DataIOUtils.parseInt(data, "CID");
		// cropdesc is null when the row has no CPDESC column.
		crop.cropdesc = data.get("CPDESC");
		return crop;
	}

	/**
	 * Creates a crop from a row of the UPGM crop table.
	 */
	public static Crop createUpgmCrop(Map<String, String> data) {
		Crop crop = new Crop();
		crop.cid = DataIOUtils.parseInt(data, "CID");
		addUpgmToCrop(crop, data);
		return crop;
	}

	/**
	 * Sets the crop's UPGM parameters from a row of the UPGM crop table. A field is filled from the
	 * column named after it, with an "ac0" or "ac" prefix or none: acdpop gives dpop, actmin tmin.
	 */
	public static void addUpgmToCrop(Crop crop, Map<String, String> data) {
		// These columns are read by hand because their names do not match a field directly; the
		// loop below runs afterwards and overwrites them if a column named after the field is also
		// present.
		crop.cropdesc = data.get("description");
		crop.winter_ann_root = DataIOUtils.parseInt(data, "winter-ann_root");

		for (Field field : Crop.class.getFields()) {
			// Arrays are read by index below, and cid keeps the value the caller set.
			if (Modifier.isStatic(field.getModifiers()) || field.getType().isArray() || "cid".equals(field.getName())) {
				continue;
			}
			// Prefixes are tried in order and the first column found wins, so ac0x beats acx,
			// which beats x.
			for (String prefix : PREFIXES) {
				String column = prefix + field.getName();
				if (data.containsKey(column)) {
					setField(crop, field, data.get(column));
					break;
				}
			}
		}

		// fd1 and fd2 have the same length; each index needs both columns, and a missing one
		// throws.
		for (int i = 0; i < crop.fd1.length; i++) {
			crop.fd1[i] = DataIOUtils.parseDouble(data, "ac0fd1[" + i + "]");
			crop.fd2[i] = DataIOUtils.parseDouble(data, "ac0fd2[" + i + "]");
		}
		for (int i = 0; i < crop.dkrate.length; i++) {
			crop.dkrate[i] = DataIOUtils.parseDouble(data, "acdkrate[" + i + "]");
		}
		// Seeding depths are numbered from 1 in the table and from 0 in the arrays.
		for (int k = 1; k <= crop.soilwat.length; k++) {
			// A missing soilwat column leaves null; the numeric columns beside it throw instead.
			crop.soilwat[k - 1] = data.get("soilwat[" + k + "]");
			crop.wfpslo[k - 1] = DataIOUtils.parseDouble(data, "wfpslo[" + k + "]");
			crop.wfpsup[k - 1] = DataIOUtils.parseDouble(data, "wfpsup[" + k + "]");
			crop.germgdd[k - 1] = DataIOUtils.parseDouble(data, "germgdd[" + k + "]");
			crop.ergdd[k - 1] = DataIOUtils.parseDouble(data, "ergdd[" + k + "]");
		}
		// Phenology stages are numbered from 1 in the table and in the arrays.
		for (int k = 1; k < Crop.NUM_GDD_STAGES; k++) {
			crop.gddStagesNormal[k] = DataIOUtils.parseDouble(data, "dummy1[" + k + "]");
			crop.gddStagesStressed[k] = DataIOUtils.parseDouble(data, "dummy2[" + k + "]");
		}
	}

	private static void setField(Crop crop, Field field, String value) {
		try {
			field.set(crop, TypeConversions.INSTANCE.convert(value, field.getType()));
		} catch (IllegalAccessException ex) {
			// getFields lists only public fields, so access should not fail here.
			throw new IllegalStateException(ex);
		} catch (RuntimeException ex) {
			// Conversion failures are rethrown with the field name and the cell text.
			throw new IllegalArgumentException("Cannot parse " + field.getName() + ": '" + value + "'", ex);
		}
	}
}
