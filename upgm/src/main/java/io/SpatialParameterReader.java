/*
 * Reads a parameter table whose rows are keyed by ID and copies each row's parameters into the
 * caller's Context registered under that ID. initialize checks that ID is the first column. handle
 * runs once per row: it rejects IDs without a context and IDs already seen, records the ID, adds
 * the row to the context, and tells the base reader to continue.
 */
package io;

import gov.weltevel.jcf.core.Context;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Spatial parameter reader that reads parameters into a map of contexts.
 */
public class SpatialParameterReader extends ContextParameterReader {

	private final Map<Integer, Context> spatialContexts;
	/**
	 * IDs handled so far, presized to the number of contexts because each ID may appear at most
	 * once.
	 */
	private final Set<Integer> idTrackingSet;
	
	public SpatialParameterReader(Path parameterFilePath, Map<Integer, Context> spatialContexts) {
		super(parameterFilePath);
		this.spatialContexts = spatialContexts;
		this.idTrackingSet = new HashSet<>(spatialContexts.size());
	}
	
	public SpatialParameterReader(Path parameterFilePath, CSTable parameterTable, Map<Integer, Context> spatialContexts) {
		super(parameterFilePath, parameterTable);
		this.spatialContexts = spatialContexts;
		this.idTrackingSet = new HashSet<>(spatialContexts.size());
	}
	
	@Override
	protected BreakpointParameterReader.Result handle(Map<String, Object> data) throws IOException {
		
		// The check must run before the ID is recorded; otherwise every ID would be reported as a
		// duplicate of itself.
		int dataId = getDataId(data);
		this.checkDataId(dataId);
		
		// Add id to tracking set
		idTrackingSet.add(dataId);

		// Add all parameters to corresponding context
		addToContext(spatialContexts.get(dataId), data);
		
		return BreakpointParameterReader.Result.CONTINUE;
	}
	
	@Override
	public void initialize() throws IOException {
		// ID needs to be first column
		if (!"ID".equals(getTable().getColumnName(1))) {
			throw new IOException("ID needs to be the first column");
		}
	}
	
	private void checkDataId(int id) throws IOException {
		if (!spatialContexts.containsKey(id)) {
			throw new IOException("No entity exists with ID: " + id);
		}
		if (idTrackingSet.contains(id)) {
			throw new IOException("Duplicate ID: " + id);
		}
	}
}
