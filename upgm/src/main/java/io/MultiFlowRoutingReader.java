package io;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import routing.RoutingEdge;

/**
 * Reads input values for multi flow routing files.
 */
public class MultiFlowRoutingReader {
	
	private static final Logger logger = LoggerFactory.getLogger(MultiFlowRoutingReader.class.getName());
	
	/**
	 * Reads routing table.
	 * 
	 * @param routingFilePath - routing file path
	 * @param includeReaches - indicates whether routing for reaches should be included
	 * @return Map of water/chemical routing
	 * @throws java.io.IOException
	 */
	public static Map<Integer, List<RoutingEdge>> readRoutingTable(Path routingFilePath, boolean includeReaches) throws IOException {
		
		Map<Integer, List<RoutingEdge>> routingEdges = new HashMap<>();
		
		CSTable table = DataIO.table(routingFilePath.toFile(), "routing");
		
		for (String[] row : table.rows()) {
			// Rows need an odd count of at least five columns. Pairs are read from column 2, so
			// the last column never forms a pair.
			if (row.length % 2 != 1 || row.length < 4) {
				throw new IOException("insufficient routing information");
			}
			
			int from = Integer.parseInt(row[1].trim());
			 
			// Don't include reaches, if requested
			if (from != 0 && (includeReaches || from >= 0)) {
				List<RoutingEdge> routes = new ArrayList<>();
				
				for (int i = 2; i < row.length-1; i+=2) {
					String toString = row[i].trim();
					String weightString = row[i+1].trim();
					
					// A pair with either cell blank is skipped, which lets rows be padded.
					if (!toString.isEmpty() && !weightString.isEmpty()) {
						int to = Integer.parseInt(toString);
						double weight = Double.parseDouble(weightString);
						
						// Don't include reaches, if requested
						if (to != 0 && (includeReaches || to > 0)) {
							RoutingEdge edge = new RoutingEdge(to, weight);
							routes.add(edge);
						}
					}
				}
				
				// Weights of dropped reach edges are not passed on to the remaining edges. Any gap
				// left by them is absorbed by the correction below.
				fixRoundingErrors(from, routes);
				
				routingEdges.put(from, routes);
			}
		}
		
		return routingEdges;
	}
	
	/**
	 * Fixes rounding errors for total weights.
	 * 
	 * @param from - from HRU ID
	 * @param routes List of HRU routes
	 * @throws java.io.IOException
	 */
	private static void fixRoundingErrors(int from, List<RoutingEdge> routes) throws IOException {
		RoutingEdge current, modified;
		double modValue, partialSum;
		
		// An empty list, or one that already sums to exactly 1, is left alone.
		if (routes.isEmpty() || isSumValid(routes)) {
			return;
		}
		
		boolean fixed = false;
		
		// Try to fix sum by altering one of the entries to account
		// for the deviation in the total sum.
		for (int i=0; i < routes.size(); i++) {
			current = routes.get(i);
			
			// calculate the partial sum for all numbers 
			// except the current item
			partialSum = 0.0;
			for (int j=0; j<routes.size();j++) {
				if (i != j) partialSum += routes.get(j).getWeight();
			}
			
			modValue = 1 - partialSum;
			
			modified =  new RoutingEdge(current.getId(), modValue);
			routes.set(i, modified);
			
			// if sum is still invalid, revert back to original
			if (!isSumValid(routes)) {
				routes.set(i, current);
			} else {
				logger.debug("HRU: {} has rouding error in total sum. This was fixed by changing the edge to {} from a weight of {} to {}", 
						from, current.getId(), current.getWeight(), modValue);
				fixed = true;
			}
		}
		
		if (!fixed) {
			logger.warn("HRU: {} has rouding error in total sum. This could not be fixed.", from);
		}
	}
	
	/**
	 * Determines if the sum of the routing is valid.
	 * 
	 * @param routes - routing elements
	 */
	private static boolean isSumValid(List<RoutingEdge> routes) {
		double sum = 0;
		
		for (RoutingEdge edge : routes) {
			sum += edge.getWeight();
		}
		
		// Exact floating-point equality with no tolerance, while sums such as 0.1 + 0.2 are not
		// exactly 0.3 in binary.
		return sum == 1;
	}
}
