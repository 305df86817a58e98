/*
 * Builds drill-down rows for four maximum measures of a query statistics test and uploads them.
 * Each handler casts the passed test to SqlAzuQuryStTest and picks one of its hashtables: CPU
 * time, physical reads, logical reads or elapsed time. It looks up the row key with its leading
 * "+" removed, passes each stored string to addLine, then calls uploadResults. The test must fill
 * these tables before a handler runs, because an empty table or a missing key returns early and
 * nothing is uploaded. The four handlers differ only in the table they read and in their log text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuQuryStTest_DD extends EgTest_DD {
	/**
	 * Holds the test instance from the latest handler call; each handler overwrites it before
	 * reading its table.
	 */
	private SqlAzuQuryStTest obj = null;
	/**
	 * Result of the latest uploadResults call; it keeps its previous value when a handler returns
	 * early or the upload throws.
	 */
	boolean uploadStatus = false;

	public SqlAzuQuryStTest_DD(String entityName) {
		super(entityName);
	}

	/**
	 * Drill down for the maximum CPU time measure. Adds the rows stored by the
	 * test for the given row key and uploads the result.
	 * 
	 * @param row_key
	 *            ID of the row at which drill down is happening, prefixed
	 *            with "+".
	 * @param obj
	 *            Object of the test instance holding the drill down data.
	 */
	public void Maximum_CPU_time_dd(String host, String port,
			String instanceNames, String owner, String condition,
			String custQuery, String row_key, String col_key,
			String resultData, String tech, EgTest obj) {
		try {
			// A test of another type makes this cast throw ClassCastException, which the catch
			// below logs; the upload step still runs afterwards.
			this.obj = (SqlAzuQuryStTest) obj;			
			Hashtable resultTable = this.obj.ddCpuTbl;
			// Returning here, inside the try, also skips the upload step, so no drill-down is sent
			// when the test has stored nothing.
			if (resultTable == null || resultTable.isEmpty()
					|| resultTable.size() == 0) {
				return;
			}
			String key = "";
			// Only a key starting with "+" is stripped, so "+42" becomes "42"; any other row_key
			// leaves key empty for the lookup.
			if (row_key.startsWith("+")) {
				key = row_key.substring(1, row_key.length());
			}
			// Each table value is cast to a list of preformatted row strings without checks; a
			// value of another type throws into the catch below.
			ArrayList list = (ArrayList) resultTable.get(key);
			if (list == null || list.size() < 1) {
				return;
			}
			
			for (int i = 0; i < list.size(); i++) {
				String tuple = (String) list.get(i);
				// Null or empty entries are sent as "-", so each stored entry still yields one
				// line.
				if (tuple == null || tuple.equalsIgnoreCase("")
						|| tuple.length() == 0) {
					tuple = "-";
				}				
				this.addLine(tuple);						
			}
		} catch (Exception e) {
			System.out
					.println("SqlAzuQuryStTest_DD ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());			
			e.printStackTrace();
		}	
		
		try {
			// Runs after the rows are added, whether or not adding them threw; a failure is logged
			// and uploadStatus keeps its old value.
			uploadStatus = uploadResults(host, port, owner, condition,
					custQuery, row_key, col_key, resultData, tech);
		} catch (Exception e) {
			System.out.println("Average_run_time Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName()
					+ "    Exception while uploading");
		}
	}
	
	/**
	 * Drill down for the maximum physical reads measure.
	 */
	public void Maximum_physical_reads_dd(String host, String port,
			String instanceNames, String owner, String condition,
			String custQuery, String row_key, String col_key,
			String resultData, String tech, EgTest obj) {
		try {
			this.obj = (SqlAzuQuryStTest) obj;			
			// Same flow as the CPU handler, but reads the physical reads table.
			Hashtable resultTable = this.obj.ddPhyReadsTbl;
			if (resultTable == null || resultTable.isEmpty()
					|| resultTable.size() == 0) {
				return;
			}
			String key = "";
			if (row_key.startsWith("+")) {
				key = row_key.substring(1, row_key.length());
			}
			ArrayList list = (ArrayList) resultTable.get(key);
			if (list == null || list.size() < 1) {
				return;
			}			
			
			for (int i = 0; i < list.size(); i++) {
				String tuple = (String) list.get(i);
				if (tuple == null || tuple.equalsIgnoreCase("")
						|| tuple.length() == 0) {
					tuple = "-";
				}			
				this.addLine(tuple);
				
			}
		} catch (Exception e) {
			System.out.println("SqlAzuProStTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());			
			e.printStackTrace();
		}			
		try {
			uploadStatus = uploadResults(host, port, owner, condition,
					custQuery, row_key, col_key, resultData, tech);
		} catch (Exception e) {			
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName()
					+ "    Exception while uploading");
		}
	}
	
	/**
	 * Drill down for the maximum logical reads measure.
	 */
	public void Maximum_logical_reads_dd(String host, String port,
			String instanceNames, String owner, String condition,
			String custQuery, String row_key, String col_key,
			String resultData, String tech, EgTest obj) {
		try {
			this.obj = (SqlAzuQuryStTest) obj;			
			// Same flow, reading the logical reads table.
			Hashtable resultTable = this.obj.ddLogicalReadsTbl;
			if (resultTable == null || resultTable.isEmpty()
					|| resultTable.size() == 0) {
				return;
			}
			String key = "";
			if (row_key.startsWith("+")) {
				key = row_key.substring(1, row_key.length());
			}
			ArrayList list = (ArrayList) resultTable.get(key);
			if (list == null || list.size() < 1) {
				return;
			}	
			
			for (int i = 0; i < list.size(); i++) {
				String tuple = (String) list.get(i);
				if (tuple == null || tuple.equalsIgnoreCase("") || tuple.length() == 0) {
					tuple = "-";
				}			
				this.addLine(tuple);								
			}
		} catch (Exception e) {
			System.out.println("SqlAzuProStTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());		
			e.printStackTrace();
		}	
		try {
			uploadStatus = uploadResults(host, port, owner, condition,
					custQuery, row_key, col_key, resultData, tech);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName()
					+ "    Exception while uploading");
		}
	}

	/**
	 * Drill down for the maximum elapsed time measure.
	 */
	public void Maximum_elapsed_time_dd(String host, String port,
			String instanceNames, String owner, String condition,
			String custQuery, String row_key, String col_key,
			String resultData, String tech, EgTest obj) {
		try {
			this.obj = (SqlAzuQuryStTest) obj;			
			// Same flow, reading the elapsed time table.
			Hashtable resultTable = this.obj.ddElapsedTbl;
			if (resultTable == null || resultTable.isEmpty()
					|| resultTable.size() == 0) {
				return;
			}
			String key = "";
			if (row_key.startsWith("+")) {
				key = row_key.substring(1, row_key.length());
			}
			ArrayList list = (ArrayList) resultTable.get(key);
			if (list == null || list.size() < 1) {
				return;
			}	
			
			for (int i = 0; i < list.size(); i++) {
				String tuple = (String) list.get(i);
				if (tuple == null || tuple.equalsIgnoreCase("") || tuple.length() == 0) {
					tuple = "-";
				}			
				this.addLine(tuple);								
			}
		} catch (Exception e) {
			System.out.println("SqlAzuProStTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", this.getClass().getName() + " " + e.toString());			
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(host, port, owner, condition,
					custQuery, row_key, col_key, resultData, tech);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName()
					+ "    Exception while uploading");
		}
	}

}
