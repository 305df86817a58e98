/*
 * Turns per-cell-disk IO metric lines into one list of 18 numeric measures per disk, and either
 * reports those lists or only prints them. debugComputeMeasures drives the pipeline. It fetches
 * the raw lines with getCellDiskMetricCurrentDetails, and iterateCellDiskIOMeasures groups the
 * recognised lines into a table keyed by disk name, each holding a metric-name to value-string
 * table. getCellDiskIOInfoAndMeasure then maps each disk to the list built by
 * getCellDiskIOMeasureArrayList. Outside standalone mode each list is handed to addNewMeasure,
 * while main runs the same path in standalone mode after rewriting the password argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every stage passes plain Hashtable and ArrayList objects down the chain and keeps no fields of
 * its own, so a call's results depend only on the lines returned by
 * getCellDiskMetricCurrentDetails.
 */
public class OraExaCelDIOTest extends OraExaBase {
	
	/**
	 * All command-line handling is left to OraExaBase; main rewrites the password value in args
	 * before it reaches this constructor.
	 */
	public OraExaCelDIOTest(String[] args) {
		super(args);
	}
	/**
	 * This method computes the measures for the various cell disk IO metrics for the Cell Disk Group -
	 * <br/>CD_IO_BY_R_LG_SEC, CD_IO_BY_R_SM_SEC, CD_IO_BY_W_LG_SEC, CD_IO_BY_W_SM_SEC, CD_IO_BY_R_SCRUB_SEC, CD_IO_ERRS_MIN, CD_IO_RQ_R_LG_SEC, CD_IO_RQ_R_SM_SEC, CD_IO_RQ_W_LG_SEC,
	 * CD_IO_RQ_W_SM_SEC, CD_IO_RQ_R_SCRUB_SEC, CD_IO_TM_R_LG_RQ, CD_IO_TM_R_SM_RQ, CD_IO_TM_W_LG_RQ, CD_IO_TM_W_SM_RQ, CD_IO_UTIL, CD_IO_UTIL_LG, CD_IO_UTIL_SM
	 */
	@Override
	public void computeMeasures(Hashtable monitoredInstances) {
		// Runs the shared pipeline with isStandalone false, so each disk's measure list is
		// reported through addNewMeasure as well as printed.
		debugComputeMeasures(monitoredInstances, false);
	}
	/**
	 * With isStandalone true the same parsing and conversion run but nothing is passed to
	 * addNewMeasure, so main can show the computed lists without reporting them.
	 */
	public void debugComputeMeasures(Hashtable monitoredInstances, boolean isStandalone) {		
		/*
    	 * Get method name
    	 */
		final String methodName = methodNameTemplate("debugComputeMeasures");
		/*
		 * Variable initializations
		 */		
		ArrayList cellDiskMetricCurrentDetails = null;
		Hashtable cellDiskIoMeasures = null;
		
		// The raw lines are expected to begin with a metric name, followed by the disk name and
		// then the value as separate tokens.
		cellDiskMetricCurrentDetails = getCellDiskMetricCurrentDetails();
		/**
	     * Print cell disk info in console
	     */
	    printOut(methodName + "Cell Disk IO, CLI Data  :" + cellDiskMetricCurrentDetails);
	 
        // With no lines there is nothing to group, so the method ends before any parsing and no
        // measure is reported for any disk.
        if(isArrayListNull(cellDiskMetricCurrentDetails)) {
        	printOut(methodName + "Measures for Exadata Cell Disk IO test "+ 
			"is not available, so returning");
        	return;
   	    }
         
	    // The grouped table is built fresh on each call and is never null, so the size call below
	    // needs no null check.
	    cellDiskIoMeasures = iterateCellDiskIOMeasures(cellDiskMetricCurrentDetails);
	    int cellIOHashTableLength = cellDiskIoMeasures.size();
	    printOut(methodName + "Cell Disk IO  :" + cellDiskIoMeasures);
	    printOut(methodName + "Length of cellIOHashTable :" + cellIOHashTableLength);
	 	
	 	// Each key of the result is a disk name and each value is an 18-entry list of Doubles in
	 	// the fixed metric order set by getCellDiskIOMeasureArrayList.
	 	Hashtable cellDiskIoArrayListMeasures = getCellDiskIOInfoAndMeasure(cellDiskIoMeasures);
	 	// getCellDiskIOInfoAndMeasure returns null when no metric line was recognised
	 	int cellDiskIOHashTableLength = cellDiskIoArrayListMeasures == null ? 0 : cellDiskIoArrayListMeasures.size();
	    printOut(methodName + "Length of cellDiskIOHashTable :" + cellDiskIOHashTableLength);
  	    // A null result here means the grouped table was empty, for example when none of the lines
  	    // began with a recognised metric name followed by a space.
  	    if(!isHashtableNull(cellDiskIoArrayListMeasures)) {
  	    	String info = "";
  	    	ArrayList measureArrayList;
  	    	// Hashtable enumeration order is unspecified, so disks reach addNewMeasure in no
  	    	// particular order; each disk's values stay together in its own list.
  	    	Enumeration infoEnum = cellDiskIoArrayListMeasures.keys();
  	    	if(infoEnum != null && infoEnum.hasMoreElements()) {
  	    		while(infoEnum != null && infoEnum.hasMoreElements()){
  	    			info = (String)infoEnum.nextElement();
  	    			measureArrayList = (ArrayList)cellDiskIoArrayListMeasures.get(info);
  	    			// The disk name is passed as the info key, so each disk becomes one reported
  	    			// instance with its 18 measures.
  	    			if(!isStandalone){
  	    				addNewMeasure(info, measureArrayList);
  	    			}
  	    			printOut(methodName + ": info :" + info + " : MeasureArrayList :" + measureArrayList);      	    			
  	    		}
  	    	}
  	    }
		
	}

	/**
	 * This method iterates the cell disk io measures 
	 * from the metrics.
	 * 
	 * @param output
	 * @return cellIOHashTable
	 */
	
	protected Hashtable iterateCellDiskIOMeasures(ArrayList output) {
		
		// The loop below scans the lines once and files each recognised line's value under its
		// disk and metric name. Example: tokens CD_IO_UTIL, CD_00, 12.5 followed by CD_IO_UTIL_LG,
		// CD_00, 3 give {CD_00={CD_IO_UTIL=12.5, CD_IO_UTIL_LG=3}}.
		final String methodName = methodNameTemplate("iterateCellDiskIOMeasures");
		int sizeOfArrayList = 0;
		String infoString = "";
		String cellDiskName = "";
		String metricName = "";
		ArrayList cellDiskIO = new ArrayList();
		// The outer table maps disk name to a per-disk table of metric name to raw value string;
		// this is the structure returned to the caller.
		Hashtable cellIOHashTable = new Hashtable();
		Hashtable cellDiskIOHashTable = new Hashtable();
		
		Hashtable actualCellDiskIOHashTable = new Hashtable();
		
		// For null or empty input the empty outer table is returned rather than null, so callers
		// always get a table.
		if(!isArrayListNull(output)) {
			sizeOfArrayList = output.size();
			printOut(methodName + "Size of Metric_Current_Attributes Data :" + sizeOfArrayList);
			// A line that matches none of the 18 prefixes is skipped without any message, so
			// header lines and other metrics do not affect the result.
			for(int count = 0; count < sizeOfArrayList; count++) {
				cellDiskIO = new ArrayList();
				infoString = (String)output.get(count);
				// Trimming lets lines with leading whitespace still match the prefixes; the
				// prefixes themselves end with a space, so the metric name must be followed by a
				// space.
				infoString = infoString.trim();
					metricName = "";
					
					// Each prefix includes a trailing space so that a name is not taken for a
					// longer one that starts with it. For example, a line beginning CD_IO_UTIL_LG
					// does not match the CD_IO_UTIL branch and reaches its own branch.
					if(infoString.startsWith("CD_IO_BY_R_LG_SEC ")) {
						// Tokens are split on tabs and spaces: token 0 is the metric name, token 1
						// the disk name and token 2 the value. Any later tokens are ignored.
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
					
						// When the disk already has a table, that same table is updated in place.
						// A second line for the same disk and metric overwrites the earlier value,
						// so the last line wins.
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_BY_R_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							// The first recognised metric seen for a disk creates that disk's
							// inner table, so every inner table stored in the result holds at
							// least one entry.
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_BY_R_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					
					} else if(infoString.startsWith("CD_IO_BY_R_SM_SEC ")) {
						// The remaining branches repeat the same parse-and-merge steps and differ
						// only in the metric key they store; a new metric needs a branch here, a
						// variable and conversion in getCellDiskIOMeasureArrayList, and a matching
						// list position.
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_BY_R_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_BY_R_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_BY_W_LG_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_BY_W_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_BY_W_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_BY_W_SM_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_BY_W_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_BY_W_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_BY_R_SCRUB_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_BY_R_SCRUB_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_BY_R_SCRUB_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_ERRS_MIN ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_ERRS_MIN",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_ERRS_MIN",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_RQ_R_LG_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_RQ_R_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_RQ_R_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_RQ_R_SM_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_RQ_R_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_RQ_R_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_RQ_W_LG_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_RQ_W_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_RQ_W_LG_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_RQ_W_SM_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_RQ_W_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_RQ_W_SM_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_RQ_R_SCRUB_SEC ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_RQ_R_SCRUB_SEC",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_RQ_R_SCRUB_SEC",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_TM_R_LG_RQ ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_TM_R_LG_RQ",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_TM_R_LG_RQ",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}	
					} else if(infoString.startsWith("CD_IO_TM_R_SM_RQ ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_TM_R_SM_RQ",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_TM_R_SM_RQ",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_TM_W_LG_RQ ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_TM_W_LG_RQ",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_TM_W_LG_RQ",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}
					} else if(infoString.startsWith("CD_IO_TM_W_SM_RQ ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_TM_W_SM_RQ",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_TM_W_SM_RQ",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}	
					} else if(infoString.startsWith("CD_IO_UTIL ")) {
						// The trailing space in CD_IO_UTIL is what keeps the CD_IO_UTIL_LG and
						// CD_IO_UTIL_SM lines out of this branch.
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_UTIL",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_UTIL",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}	
					} else if(infoString.startsWith("CD_IO_UTIL_LG ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_UTIL_LG",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_UTIL_LG",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}	
					} else if(infoString.startsWith("CD_IO_UTIL_SM ")) {
						cellDiskIO = getTokenString(infoString, "\t ");
						cellDiskName = (String)cellDiskIO.get(1);
						metricName =  (String)cellDiskIO.get(2);
						if(cellIOHashTable.containsKey(cellDiskName)) {
							cellDiskIOHashTable = new Hashtable();
							actualCellDiskIOHashTable = (Hashtable)cellIOHashTable.get(cellDiskName);
							actualCellDiskIOHashTable.put("CD_IO_UTIL_SM",metricName);
							cellIOHashTable.put(cellDiskName, actualCellDiskIOHashTable);
						} else {
							cellDiskIOHashTable = new Hashtable();
							cellDiskIOHashTable.put("CD_IO_UTIL_SM",metricName);
							cellIOHashTable.put(cellDiskName,cellDiskIOHashTable);
						}	
					} 
				
			}
		} else {
			printOut(methodName + "Output is null or size is zero or empty");
		}
		// Disks appear here only if at least one of their lines matched, so a disk whose lines
		// were all unrecognised gets no entry at all.
		return cellIOHashTable;
	}

	/**
	 * This method fetches the the cell disk io measures hashtable
	 * from the metrics.
	 * 
	 * @param cellDiskIOHashTable
	 * @return cellIOHashTable
	 */
	protected Hashtable getCellDiskIOInfoAndMeasure(Hashtable cellDiskIOHashTable) {
		// Converts the disk-keyed table of raw strings into a disk-keyed table of measure lists,
		// keeping the same disk names as keys.
		final String methodName = methodNameTemplate("getCellDiskIOInfoAndMeasure");
		String infoString = "";
		// A new table is built here, so the input table passed in by the caller is left unchanged.
		Hashtable cellIOHashTable = new Hashtable();
		Hashtable diskHashTable = new Hashtable();
		ArrayList cellDiskIOArrayList = new ArrayList();
		// An empty or null input gives null rather than an empty table, which the caller checks
		// before reading the size.
		if(!isHashtableNull(cellDiskIOHashTable)) {
			Enumeration infoEnum = cellDiskIOHashTable.keys();
			diskHashTable = new Hashtable();
			infoString = "";
			if(infoEnum != null && infoEnum.hasMoreElements()){
				while(infoEnum != null && infoEnum.hasMoreElements()){
					infoString = (String)infoEnum.nextElement();
					// Each value is the inner metric-name to value-string table that
					// iterateCellDiskIOMeasures built for this disk.
					diskHashTable = (Hashtable)cellDiskIOHashTable.get(infoString);
					printOut(methodName + ": info :" + infoString + " : MeasureHashtable :" + diskHashTable);
					// Every disk receives a list of 18 entries, so the lists have the same length
					// and order for all disks.
					cellDiskIOArrayList = getCellDiskIOMeasureArrayList(diskHashTable);
					cellIOHashTable.put(infoString, cellDiskIOArrayList);
				}
			}
		} else {
			printOut(methodName + "Output is null or size is zero or empty");
			// Null, not an empty table, is the signal to the caller that there are no disks to
			// report.
			cellIOHashTable = null;
		}
		return cellIOHashTable;
	}
	
	/**
	 * This method extracts the cell disk io measures array list
	 * from the metrics.
	 * 
	 * @param cellDiskIOHashTable
	 * @return cellDiskMeasure
	 */
	protected ArrayList getCellDiskIOMeasureArrayList(Hashtable cellDiskIOHashTable) {
		
		// Reads the 18 metric strings for one disk, converts them to doubles, and returns them as
		// a list whose positions are fixed. Index 0 is the large-block read rate, index 5 the
		// error rate, indexes 11 to 14 the four latencies, and 15 to 17 the utilisation values.
		final String methodName = methodNameTemplate("getCellDiskIOMeasureArrayList");
		String CD_IO_BY_R_LG_SEC = "";
 		String CD_IO_BY_R_SM_SEC = "";
 		String CD_IO_BY_W_LG_SEC = "";
 		String CD_IO_BY_W_SM_SEC = "";
 		String CD_IO_BY_R_SCRUB_SEC = "";
 		String CD_IO_ERRS_MIN = "";
 		String CD_IO_RQ_R_LG_SEC = "";
 		String CD_IO_RQ_R_SM_SEC = "";
 		String CD_IO_RQ_W_LG_SEC = "";
 		String CD_IO_RQ_W_SM_SEC = "";
 		String CD_IO_RQ_R_SCRUB_SEC = "";
 		String CD_IO_TM_R_LG_RQ = "";
 		String CD_IO_TM_R_SM_RQ = "";
 		String CD_IO_TM_W_LG_RQ = "";
 		String CD_IO_TM_W_SM_RQ = "";
 		String CD_IO_UTIL = "";
 		String CD_IO_UTIL_LG = "";
 		String CD_IO_UTIL_SM = "";
 
						
	 	// The -5.0 starting values are replaced on the populated path, since every variable is
	 	// assigned from a conversion before it is added to the list.
	 	double large_blocks_read_rate = -5.0;
	   	double small_blocks_read_rate = -5.0;
	   	double large_blocks_write_rate = -5.0;
	   	double small_blocks_write_rate = -5.0;
	   	double scrubbing_job_read_rate    = -5.0;
	   	double io_errors_rate   =  -5.0;
	   	double large_block_read_requests  = -5.0;
	   	double small_block_read_requests    = -5.0;
	   	double large_block_write_requests      = -5.0;
	 	double small_block_write_requests      = -5.0;
	 	double scrubbing_job_read_requests       = -5.0;
	   	double avg_large_block_read_latency     = -5.0;
	   	double avg_small_block_read_latency     = -5.0;
	   	double avg_large_block_write_latency     = -5.0;
	   	double avg_small_block_write_latency     = -5.0;
	   	double device_utilization       = -5.0;
	   	double device_utilization_large_requests    = -5.0;
	   	double device_utilization_small_requests    = -5.0;

	   			
		// Callers depend on the position of each value, so the add order below must match the
		// order of the metric names in the computeMeasures comment.
		ArrayList cellDiskMeasure = new ArrayList();
		// A metric that was absent for this disk gives a null string from get, and that null is
		// passed to the converter unchanged.
		if(!isHashtableNull(cellDiskIOHashTable)){
			
			//Get appropriate metric values from the cellDiskIOHashTable
			CD_IO_BY_R_LG_SEC = (String)cellDiskIOHashTable.get("CD_IO_BY_R_LG_SEC");
			// Each lookup uses the exact key that iterateCellDiskIOMeasures stored, so the two
			// sets of key strings must stay identical.
			CD_IO_BY_R_SM_SEC = (String)cellDiskIOHashTable.get("CD_IO_BY_R_SM_SEC");
			CD_IO_BY_W_LG_SEC = (String)cellDiskIOHashTable.get("CD_IO_BY_W_LG_SEC");
			CD_IO_BY_W_SM_SEC = (String)cellDiskIOHashTable.get("CD_IO_BY_W_SM_SEC");
			CD_IO_BY_R_SCRUB_SEC = (String)cellDiskIOHashTable.get("CD_IO_BY_R_SCRUB_SEC");
			CD_IO_ERRS_MIN = (String)cellDiskIOHashTable.get("CD_IO_ERRS_MIN");
			CD_IO_RQ_R_LG_SEC = (String)cellDiskIOHashTable.get("CD_IO_RQ_R_LG_SEC");
			CD_IO_RQ_R_SM_SEC = (String)cellDiskIOHashTable.get("CD_IO_RQ_R_SM_SEC");
			CD_IO_RQ_W_LG_SEC = (String)cellDiskIOHashTable.get("CD_IO_RQ_W_LG_SEC");
			CD_IO_RQ_W_SM_SEC = (String)cellDiskIOHashTable.get("CD_IO_RQ_W_SM_SEC");
			CD_IO_RQ_R_SCRUB_SEC = (String)cellDiskIOHashTable.get("CD_IO_RQ_R_SCRUB_SEC");
			CD_IO_TM_R_LG_RQ = (String)cellDiskIOHashTable.get("CD_IO_TM_R_LG_RQ");
			CD_IO_TM_R_SM_RQ = (String)cellDiskIOHashTable.get("CD_IO_TM_R_SM_RQ");
			CD_IO_TM_W_LG_RQ = (String)cellDiskIOHashTable.get("CD_IO_TM_W_LG_RQ");
			CD_IO_TM_W_SM_RQ = (String)cellDiskIOHashTable.get("CD_IO_TM_W_SM_RQ");
			CD_IO_UTIL = (String)cellDiskIOHashTable.get("CD_IO_UTIL");
			CD_IO_UTIL_LG = (String)cellDiskIOHashTable.get("CD_IO_UTIL_LG");
			CD_IO_UTIL_SM = (String)cellDiskIOHashTable.get("CD_IO_UTIL_SM");
					
			//Print the information in the terminal
			printOut(methodName + "Large blocks read rate              : "+CD_IO_BY_R_LG_SEC);
		 	printOut(methodName + "Small blocks read rate              : "+CD_IO_BY_R_SM_SEC);
			printOut(methodName + "Large blocks write rate             : "+CD_IO_BY_W_LG_SEC);
			printOut(methodName + "Small blocks write rate             : "+CD_IO_BY_W_SM_SEC);
			printOut(methodName + "Scrubbing job read rate             : "+CD_IO_BY_R_SCRUB_SEC);
			printOut(methodName + "IO Errors rate                      : "+CD_IO_ERRS_MIN);
			printOut(methodName + "Large block read requests           : "+CD_IO_RQ_R_LG_SEC);
			printOut(methodName + "Small block read requests           : "+CD_IO_RQ_R_SM_SEC);
			printOut(methodName + "Large block  write requests         : "+CD_IO_RQ_W_LG_SEC);
			printOut(methodName + "Small block  write requests         : "+CD_IO_RQ_W_SM_SEC);
			printOut(methodName + "Scrubbing job read requests         : "+CD_IO_RQ_R_SCRUB_SEC);
			printOut(methodName + "Avg latency for Large block reads   : "+CD_IO_TM_R_LG_RQ);
			printOut(methodName + "Avg latency for Small block reads   : "+CD_IO_TM_R_SM_RQ);
			printOut(methodName + "Avg latency for Large block writes  : "+CD_IO_TM_W_LG_RQ);
			printOut(methodName + "Avg latency for Small block writes  : "+CD_IO_TM_W_SM_RQ);
			printOut(methodName + "Device utilization                  : "+CD_IO_UTIL);
			printOut(methodName + "Device utilization by large request : "+CD_IO_UTIL_LG);
			printOut(methodName + "Device utilization by small request : "+CD_IO_UTIL_SM);			

			//Convert values from string to relevant values in double (and also to milliseconds from microseconds)
			
			large_blocks_read_rate = convertToDouble(CD_IO_BY_R_LG_SEC) ;
		  	// Rates, request counts, the error count and the utilisation values are converted
		  	// directly with no change of unit.
		  	small_blocks_read_rate = convertToDouble(CD_IO_BY_R_SM_SEC) ;
		  	large_blocks_write_rate = convertToDouble(CD_IO_BY_W_LG_SEC) ;
		  	small_blocks_write_rate = convertToDouble(CD_IO_BY_W_SM_SEC) ;
		  	scrubbing_job_read_rate    = convertToDouble(CD_IO_BY_R_SCRUB_SEC) ;
		  	io_errors_rate   = convertToDouble(CD_IO_ERRS_MIN) ;
		  	large_block_read_requests  = convertToDouble(CD_IO_RQ_R_LG_SEC) ;
		  	small_block_read_requests    = convertToDouble(CD_IO_RQ_R_SM_SEC) ;
		  	large_block_write_requests      = convertToDouble(CD_IO_RQ_W_LG_SEC) ;
		 	small_block_write_requests      = convertToDouble(CD_IO_RQ_W_SM_SEC) ;
		 	scrubbing_job_read_requests       = convertToDouble(CD_IO_RQ_R_SCRUB_SEC) ;
		  	// Only the four latency values, indexes 11 to 14 in the list, also pass through
		  	// convertMicroSecondToMilliSecond.
		  	avg_large_block_read_latency     = convertMicroSecondToMilliSecond(convertToDouble(CD_IO_TM_R_LG_RQ)) ;
		  	avg_small_block_read_latency     = convertMicroSecondToMilliSecond(convertToDouble(CD_IO_TM_R_SM_RQ)) ;
		  	avg_large_block_write_latency     = convertMicroSecondToMilliSecond(convertToDouble(CD_IO_TM_W_LG_RQ)) ;
		  	avg_small_block_write_latency     = convertMicroSecondToMilliSecond(convertToDouble(CD_IO_TM_W_SM_RQ)) ;
		  	device_utilization       = convertToDouble(CD_IO_UTIL) ;
		  	device_utilization_large_requests    = convertToDouble(CD_IO_UTIL_LG) ;
		  	device_utilization_small_requests	= convertToDouble(CD_IO_UTIL_SM) ;

			//Create the array of measures in the order of the metrics
	 		
			cellDiskMeasure.add(new Double(large_blocks_read_rate));
			// Each value is boxed as a Double, so the list holds 18 Double objects in the fixed
			// metric order.
			cellDiskMeasure.add(new Double(small_blocks_read_rate));
			cellDiskMeasure.add(new Double(large_blocks_write_rate));
			cellDiskMeasure.add(new Double(small_blocks_write_rate));
			cellDiskMeasure.add(new Double(scrubbing_job_read_rate));
			cellDiskMeasure.add(new Double(io_errors_rate));
			cellDiskMeasure.add(new Double(large_block_read_requests));
			cellDiskMeasure.add(new Double(small_block_read_requests));
			cellDiskMeasure.add(new Double(large_block_write_requests));
			cellDiskMeasure.add(new Double(small_block_write_requests));
			cellDiskMeasure.add(new Double(scrubbing_job_read_requests));
			cellDiskMeasure.add(new Double(avg_large_block_read_latency));
			cellDiskMeasure.add(new Double(avg_small_block_read_latency));
			cellDiskMeasure.add(new Double(avg_large_block_write_latency));
			cellDiskMeasure.add(new Double(avg_small_block_write_latency));
			cellDiskMeasure.add(new Double(device_utilization));
			cellDiskMeasure.add(new Double(device_utilization_large_requests));
			cellDiskMeasure.add(new Double(device_utilization_small_requests));	
	
		} else {
			printOut(methodName + "Output is null or size is zero or empty");
			// The fallback list also has 18 entries, so its length matches the populated case and
			// callers can read any index without a size check.
			for(int count =0; count < 18; count++) {
				cellDiskMeasure.add(DEFAULT_MINUS_FIVE);
			}
		}
		// The populated list always has 18 Doubles, one per metric, and the fallback has 18 copies
		// of DEFAULT_MINUS_FIVE.
		return cellDiskMeasure;
	}
	
	/**
	 * Runs the pipeline from the command line in standalone mode, printing the per-disk lists
	 * without reporting them.
	 */
	public static void main(String[] args) {
		// The scan stops at the first -password flag it finds, matched without regard to case; the
		// other arguments pass through unchanged.
		for(int count =0; count < args.length; count++) {
			if(args[count].equalsIgnoreCase(
				"-password")) {
				
				// The argument after the flag is read directly, so -password must be followed by a
				// value.
				String passwordEncrypt = 
					args[count + 1];
				String passwordDecrypt = 
					EgCrypt.decrypt(passwordEncrypt);
				// Everything from the first ~EG~ marker onward is removed. For example, a result
				// of abc~EG~xyz becomes abc, and a result without the marker is kept whole.
				if(passwordDecrypt.indexOf("~EG~") != -1) {
					passwordDecrypt = passwordDecrypt.substring(0, 
												passwordDecrypt.indexOf("~EG~"));
				}
				// The processed value replaces the original in args, so the constructor sees the
				// processed password rather than the value given on the command line.
				args[count + 1] = passwordDecrypt.trim();
				break;
			}
		}				
		// The args array, now carrying the processed password, is given to OraExaBase through the
		// constructor.
		OraExaCelDIOTest test = new OraExaCelDIOTest(args);
        // An empty Hashtable is passed as monitoredInstances, and isStandalone true skips
        // addNewMeasure, so the results are only printed.
        test.debugComputeMeasures(new Hashtable(), true);
       
	}

}
