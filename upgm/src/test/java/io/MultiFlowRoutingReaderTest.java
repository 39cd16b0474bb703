/*
 * Tests how a routing CSV table is read into a map from a source ID to its list of weighted
 * routing edges. The same resource file is read twice, first with reaches kept and then with them
 * left out, so the two tests can compare how the edge lists and weights change. A third test
 * expects IOException for a badly formed row and for a file that has no routing table.
 */
package io;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import routing.RoutingEdge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static io.ManagementParameterReaderTest.resource;
import static org.junit.jupiter.api.Assertions.*;

class MultiFlowRoutingReaderTest {

    @Test
    void readsTheRoutingTableWithReaches() throws IOException {
        Map<Integer, List<RoutingEdge>> routing = MultiFlowRoutingReader.readRoutingTable(resource("routing.csv"), true);

        assertEquals(3, routing.size());
        List<RoutingEdge> first = routing.get(1);
        assertEquals(2, first.size());
        // With reaches kept, the second edge of ID 1 points to -1 with weight 0.5, and -1 is also
        // a key of its own.
        assertEquals(-1, first.get(1).getId());
        assertEquals(0.5, first.get(1).getWeight());
        assertEquals(3, routing.get(-1).get(0).getId());
    }

    @Test
    void leavesReachesOutAndFixesTheWeightSum() throws IOException {
        Map<Integer, List<RoutingEdge>> routing = MultiFlowRoutingReader.readRoutingTable(resource("routing.csv"), false);

        // Leaving reaches out removes the -1 entry, so only two keys remain.
        assertEquals(2, routing.size());
        List<RoutingEdge> first = routing.get(1);
        assertEquals(1, first.size());
        assertEquals(2, first.get(0).getId());
        // Once the edge to -1 is dropped, ID 1 keeps only its edge to 2, and that weight is set to
        // 1.0 so the list still sums to one.
        assertEquals(1.0, first.get(0).getWeight());

        List<RoutingEdge> second = routing.get(2);
        // The weights of ID 2 are rescaled, so 0.8 is compared with a tolerance while their sum
        // must come out at exactly 1.0.
        assertEquals(0.8, second.get(0).getWeight(), 1e-12);
        assertEquals(1.0, second.get(0).getWeight() + second.get(1).getWeight());
    }

    @Test
    void rejectsRowsWithoutAFullPairAndFilesWithoutTheTable(@TempDir Path dir) throws IOException {
        Path shortRow = dir.resolve("short.csv");
        // The file holds a table marker, a header and one data row, and the reader must reject it
        // with IOException.
        Files.write(shortRow, List.of("@T,routing", "@H,from,to1,weight1", ",1,2,1"));
        assertThrows(IOException.class, () -> MultiFlowRoutingReader.readRoutingTable(shortRow, true));

        // spatial.csv is readable but has no routing table, so the error message must name the
        // missing table.
        IOException noTable = assertThrows(IOException.class,
                () -> MultiFlowRoutingReader.readRoutingTable(resource("spatial.csv"), true));
        assertTrue(noTable.getMessage().contains("routing"));
    }
}
