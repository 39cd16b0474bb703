/*
 * Exercises ManagementParameterReader on classpath CSV files and on small tables written into a
 * temporary directory for each test. Each test checks either the parsed values or that bad input
 * raises an error whose message names the faulting column, ID or text. Crops are read first
 * because readManagement resolves crop IDs against that map, and the tillage and fertilizer maps
 * are passed in the same way. Where a test needs no tillages or fertilizers, it passes empty maps.
 */
package io;

import crop.Crop;
import management.ActualDateIrrigation;
import management.DepletionLevelIrrigation;
import management.FallowOperation;
import management.Fertilizer;
import management.FertilizerOperation;
import management.FixedCropDateIrrigation;
import management.FixedIntervalIrrigation;
import management.HRURotation;
import management.HarvestOperation;
import management.Irrigation;
import management.ManagementOperation;
import management.PlantOperation;
import management.Tillage;
import management.TillageOperation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

public class ManagementParameterReaderTest {

    /**
     * JUnit creates this directory before each test and deletes it afterwards, so files written in
     * one test never reach another.
     */
    @TempDir
    Path dir;

    public static Path resource(String name) {
        try {
            // The leading slash resolves the name from the classpath root; a missing resource
            // makes getResource return null, and the call then fails with a NullPointerException.
            return Path.of(ManagementParameterReaderTest.class.getResource("/" + name).toURI());
        } catch (URISyntaxException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private Path write(String... lines) throws IOException {
        // createTempFile picks a unique name, so one test can write several tables without them
        // overwriting each other.
        Path file = Files.createTempFile(dir, "table", ".csv");
        Files.write(file, List.of(lines));
        return file;
    }

    private static Map<Integer, Crop> crops() throws IOException {
        // The order matters: readCropsUPGM takes the map filled by readCrops and adds to it, so
        // the shared crop IDs end up in one map.
        Map<Integer, Crop> crops = ManagementParameterReader.readCrops(resource("crop.csv"), null);
        ManagementParameterReader.readCropsUPGM(resource("crop_upgm.csv"), crops, null);
        return crops;
    }

    @Test
    void readsSwatCropsAndAddsTheUpgmOnes() throws IOException {
        Map<Integer, Crop> crops = crops();

        // Three crops are expected; crop 2 has a null ac0nam, unlike crops 1 and 7, which shows it
        // came only from the first file.
        assertEquals(3, crops.size());
        assertEquals("Soybean", crops.get(2).cropdesc);
        assertNull(crops.get(2).ac0nam);

        Crop corn = crops.get(1);
        assertEquals(1, corn.cid);
        assertEquals("corn", corn.ac0nam);
        assertEquals("Corn grain", corn.cropdesc);
        assertEquals(7.5, corn.dpop);
        assertEquals(8.0, corn.tmin);
        assertEquals(25.0, corn.actopt);
        assertEquals(350.0, corn.storeinit);
        assertEquals(4, corn.ac0idc);
        assertEquals("bu", corn.ynmu);
        assertEquals("Optimum", corn.seedbed);
        // Array fields are checked element by element, along with their lengths.
        assertArrayEquals(new double[] {-2, 0.1}, corn.fd1);
        assertArrayEquals(new double[] {0.01, 0.008, 0.006, 0.004, 0.002}, corn.dkrate);
        assertArrayEquals(new double[] {0.45, 0.35, 0.25, 0.15}, corn.wfpslo);
        assertEquals("Plantedindust", corn.soilwat[3]);
        assertEquals(0.0, corn.gddStagesNormal[0]);
        assertEquals(180.0, corn.gddStagesNormal[1]);
        assertEquals(60.0, corn.gddStagesNormal[13]);
        // The stressed and normal stage arrays are expected to differ at stage 13, as 54 against
        // 60, and stage 14 reads as 0.
        assertEquals(54.0, corn.gddStagesStressed[13]);
        assertEquals(0.0, corn.gddStagesNormal[14]);

        Crop beans = crops.get(7);
        assertEquals(7, beans.cid);
        assertEquals("drybeans", beans.ac0nam);
        assertEquals("Medium", beans.seedbed);
    }

    @Test
    void cropTablesRejectMissingColumnsDuplicatesAndBadNumbers() throws IOException {
        IOException missing = assertThrows(IOException.class,
                () -> ManagementParameterReader.readCrops(write("@H,CID,IDC,CPNM", ",1,4,CORN"), null));
        assertTrue(missing.getMessage().contains("CPDESC") && missing.getMessage().contains("CFACTOR"));

        List<String> lines = Files.readAllLines(resource("crop.csv"));
        IOException duplicate = assertThrows(IOException.class, () -> ManagementParameterReader.readCrops(
                write(lines.get(0), lines.get(1), lines.get(2), lines.get(2)), null));
        assertTrue(duplicate.getMessage().contains("Duplicate crop ID: 1"));

        List<String> upgm = Files.readAllLines(resource("crop_upgm.csv"));
        // Swaps the numeric 7.5 cell for the text "dense"; the message must quote that text.
        String badRow = upgm.get(1).replace(",Corn grain,7.5,", ",Corn grain,dense,");
        IOException bad = assertThrows(IOException.class, () -> ManagementParameterReader.readCropsUPGM(
                write(upgm.get(0), badRow), new java.util.HashMap<>(), null));
        assertTrue(bad.getMessage().contains("dense"));
    }

    @Test
    void readsFertilizersTakingFnh3nForFnh4nAndTillages() throws IOException {
        Map<Integer, Fertilizer> fertilizers = ManagementParameterReader.readFertilizer(resource("fertilizer.csv"));
        // The maps are keyed by each record's fid or tid.
        assertEquals(2, fertilizers.size());
        Fertilizer urea = fertilizers.get(1);
        assertEquals(0.46, urea.fminn);
        assertEquals(0.9, urea.fnh4n);
        assertEquals("Urea", urea.fertnm);
        assertEquals("monoammonium phosphate", fertilizers.get(2).desc);

        Map<Integer, Tillage> tillages = ManagementParameterReader.readTillage(resource("tillage.csv"));
        assertEquals(150.0, tillages.get(1).deptil);
        assertEquals("ROWCULT", tillages.get(2).tillnm);
    }

    @Test
    void fertilizerAndTillageTablesRejectMissingColumnsAndDuplicates() throws IOException {
        IOException noNitrogen = assertThrows(IOException.class, () -> ManagementParameterReader.readFertilizer(
                write("@H,FID,fminn,fminp,forgn,forgp,bactpdb,bactldb,bactddb", ",1,0,0,0,0,0,0,0")));
        assertTrue(noNitrogen.getMessage().contains("fnh4n"));

        IOException duplicate = assertThrows(IOException.class, () -> ManagementParameterReader.readTillage(
                write("@H,TID,effmix,deptil", ",1,0.5,10", ",1,0.6,20")));
        assertTrue(duplicate.getMessage().contains("Duplicate tillage ID: 1"));

        IOException bad = assertThrows(IOException.class, () -> ManagementParameterReader.readTillage(
                write("@H,TID,effmix,deptil", ",1,half,10")));
        assertTrue(bad.getMessage().contains("effmix") && bad.getMessage().contains("half"));
    }

    @Test
    void readsAManagementScheduleIntoOperationsOfEveryKind() throws IOException {
        Map<Integer, Crop> crops = crops();
        // The schedule maps each MID to its operations in file order, and every operation kind
        // appears in schedule 1.
        Map<Integer, List<ManagementOperation>> schedule = ManagementParameterReader.readManagement(
                resource("management.csv"), crops,
                ManagementParameterReader.readTillage(resource("tillage.csv")),
                ManagementParameterReader.readFertilizer(resource("fertilizer.csv")), null);

        List<ManagementOperation> first = schedule.get(1);
        assertEquals(5, first.size());
        TillageOperation tillage = assertInstanceOf(TillageOperation.class, first.get(0));
        // A date written without a year yields a MonthDay, and one with a year yields a LocalDate,
        // as the next check shows.
        assertEquals(MonthDay.of(4, 20), tillage.getDate());
        assertEquals(1, tillage.getTillage().tid);
        // assertSame requires the operation to hold the very Crop object from the map passed in,
        // not a copy.
        assertSame(crops.get(1), tillage.getCrop());
        FertilizerOperation fertilizer = assertInstanceOf(FertilizerOperation.class, first.get(1));
        assertEquals(LocalDate.of(2021, 4, 25), fertilizer.getDate());
        assertEquals(2, fertilizer.getFertilizer().fid);
        assertEquals(120.5, fertilizer.getAmount());
        assertInstanceOf(PlantOperation.class, first.get(2));
        HarvestOperation harvest = assertInstanceOf(HarvestOperation.class, first.get(3));
        assertEquals(1, harvest.getHarvestType());
        assertEquals(0.9, harvest.getHarvestFraction());
        assertInstanceOf(FallowOperation.class, first.get(4));
        assertEquals(0.0, ((HarvestOperation) schedule.get(2).get(0)).getHarvestFraction());
    }

    @Test
    void managementDatesFollowTheTablesDateFormat() throws IOException {
        Map<Integer, List<ManagementOperation>> schedule = ManagementParameterReader.readManagement(
                resource("management_format.csv"), crops(), Map.of(), Map.of(), null);
        // Schedule 3 mixes a dated row and a year-free row, so the format must allow the year as
        // optional.
        assertEquals(LocalDate.of(2021, 5, 1), schedule.get(3).get(0).getDate());
        assertEquals(MonthDay.of(6, 15), schedule.get(3).get(1).getDate());
        assertEquals(3, schedule.get(3).get(1).getManagementId());
    }

    @Test
    void managementRejectsBadDatesUnknownIdsAndSplitSchedules() throws IOException {
        Map<Integer, Crop> crops = crops();
        String header = "@H,MID,CID,Date,TID,PLANT";
        IOException date = assertThrows(IOException.class, () -> ManagementParameterReader.readManagement(
                write(header, ",1,1,2021/05/01,-,1"), crops, Map.of(), Map.of(), null));
        assertTrue(date.getMessage().contains("[uuuu-]MM-dd"));
        IOException crop = assertThrows(IOException.class, () -> ManagementParameterReader.readManagement(
                write(header, ",1,9,05-01,-,1"), crops, Map.of(), Map.of(), null));
        assertTrue(crop.getMessage().contains("Invalid crop id: 9"));
        IOException tillage = assertThrows(IOException.class, () -> ManagementParameterReader.readManagement(
                write(header, ",1,1,05-01,4,-"), crops, Map.of(), Map.of(), null));
        assertTrue(tillage.getMessage().contains("Invalid tillage id: 4"));
        IOException split = assertThrows(IOException.class, () -> ManagementParameterReader.readManagement(
                write(header, ",1,1,05-01,-,1", ",2,1,05-02,-,1", ",1,1,05-03,-,1"), crops, Map.of(), Map.of(), null));
        assertTrue(split.getMessage().contains("Duplicate MID: 1"));
    }

    @Test
    void readsIrrigationSchedulesOfTheFourKinds() throws IOException {
        // Each IID maps to a list of irrigations in file order, and the record's columns decide
        // which of the four kinds is built.
        Map<Integer, List<Irrigation>> irrigations = ManagementParameterReader.readIrrigation(resource("irrigation.csv"), null);

        FixedCropDateIrrigation crop = assertInstanceOf(FixedCropDateIrrigation.class, irrigations.get(1).get(0));
        assertEquals(1, crop.getCropId());
        assertEquals(MonthDay.of(5, 14), crop.getDate());
        assertEquals("surface", crop.getMethod());
        assertEquals(0.2, crop.getSlowGWFraction());
        // A rate left out of the record is expected to read back as NaN rather than 0.
        assertTrue(Double.isNaN(crop.getRate()));

        FixedIntervalIrrigation interval = assertInstanceOf(FixedIntervalIrrigation.class, irrigations.get(1).get(1));
        assertEquals(MonthDay.of(9, 30), interval.getEnd());
        assertEquals(7, interval.getInterval());
        assertEquals("sprinkler", interval.getMethod());
        assertEquals(5.0, interval.getRate());

        DepletionLevelIrrigation depletion = assertInstanceOf(DepletionLevelIrrigation.class, irrigations.get(2).get(0));
        assertEquals(MonthDay.of(6, 1), depletion.getStart());
        assertEquals(0.5, depletion.getTriggerLevel());
        assertEquals(0.9, depletion.getRefillLevel());

        ActualDateIrrigation actual = assertInstanceOf(ActualDateIrrigation.class, irrigations.get(2).get(1));
        assertEquals(LocalDate.of(2021, 7, 4), actual.getDate());
        assertEquals(10.0, actual.getDepth());
        // An actual-date irrigation with no slow groundwater fraction is expected to hold NaN.
        assertTrue(Double.isNaN(actual.getSlowGWFraction()));
    }

    @Test
    void irrigationRejectsBadRecords() throws IOException {
        String header = "@H,IID,date,depth,method,slowGWFraction";
        IOException method = assertThrows(IOException.class, () -> ManagementParameterReader.readIrrigation(
                write(header, ",1,05-01-21,10,drip,NaN"), null));
        assertTrue(method.getMessage().contains("drip"));
        IOException fraction = assertThrows(IOException.class, () -> ManagementParameterReader.readIrrigation(
                write(header, ",1,05-01-21,10,-,1.5"), null));
        assertTrue(fraction.getMessage().contains("between 0 and 1"));
        IOException date = assertThrows(IOException.class, () -> ManagementParameterReader.readIrrigation(
                write(header, ",1,05-01,10,-,NaN"), null));
        assertTrue(date.getMessage().contains("MM-dd-yy"));
        assertThrows(IOException.class, () -> ManagementParameterReader.readIrrigation(
                write("@H,IID,date", ",1,05-01-21"), null));
    }

    @Test
    void readsManagementIrrigationsRotationsAndHruRotations() throws IOException {
        // Map.of equality ignores key order, but the list order has to match the numbered columns
        // such as IID1 and MID1.
        assertEquals(Map.of(1, List.of(1, 2), 2, List.of(2)),
                ManagementParameterReader.readManagementIrrigations(resource("management_irrigation.csv")));
        assertEquals(Map.of(1, List.of(1, 2), 2, List.of(2)),
                ManagementParameterReader.readRotations(resource("rotation.csv")));

        Map<Integer, HRURotation> hrus = ManagementParameterReader.readHRURotations(resource("hru_rotation.csv"));
        assertEquals(1, hrus.get(10).getRid());
        assertEquals(0.5, hrus.get(10).getReduFac());
        assertEquals(2, hrus.get(11).getRid());

        assertThrows(IllegalArgumentException.class,
                () -> ManagementParameterReader.readRotations(write("@H,RID,MID1", ",1,1", ",1,2")));
        assertThrows(NumberFormatException.class,
                () -> ManagementParameterReader.readManagementIrrigations(write("@H,MID,IID1", ",x,1")));
    }
}
