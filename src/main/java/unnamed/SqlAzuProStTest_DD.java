/*
 * Builds the detailed diagnosis for five measures of a query-statistics test. Each method casts
 * the test object it is given to SqlAzuProStTest and reads one of that object's tables of text
 * lines. The info argument picks the key for that table. Each line in the list is passed to
 * addLine, and then uploadResults sends the result using the caller's identifiers. The five
 * methods differ only in which table they read, and they share the obj and uploadStatus fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuProStTest_DD extends EgTest_DD{
	/**
	 * Every _dd method sets this from its obj1 argument before reading a table, so it holds
	 * whichever test object was passed most recently.
	 */
	private SqlAzuProStTest obj = null;
	/**
	 * Holds the outcome of the most recent uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;

	public SqlAzuProStTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Reads the CPU-time table. If the table is null or empty, or has no list for the key, the
	 * method returns at once, so no line is added and uploadResults is not called. Any exception
	 * while reading is only logged, and the upload below still runs. Examples are a null info or
	 * an obj1 that is not a SqlAzuProStTest.
	 */
	public void Maximum_CPU_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {
		try{
			System.out.println("dd method entered");
			obj = (SqlAzuProStTest) obj1;
			Hashtable ddCpuTbl = obj.ddCpuTbl;
			if (ddCpuTbl == null || ddCpuTbl.isEmpty() || ddCpuTbl.size() == 0){
				return ;
			} 			
			String infoKey = "";
			// Table keys are the bare name, while info carries a leading "+", so "+db1" looks
			// up "db1". Without the "+" the key stays "" and normally finds no list, so nothing is
			// added.
			if (info.startsWith("+")){
				infoKey = info.substring(1,info.length());
			}
			// The stored value must be a list of String lines; any other type throws
			// ClassCastException, which the catch below logs.
			@SuppressWarnings("unchecked")
			ArrayList dddata = (ArrayList)ddCpuTbl.get(infoKey);
			if (dddata == null || dddata.size() < 1){
				return ; 
			}			

			for (int counter1 = 0; counter1 < dddata.size(); counter1++) {
				String line = ((String) dddata.get(counter1));
				// Lines are added in list order, and a null or empty entry is replaced by "-" so
				// that no blank line is added.
				if ((line == null) || (line.equalsIgnoreCase("")) || line.length() == 0){
					line = "-";
				}
				addLine(line);
			}
		}catch (Exception e) {
			System.out.println("SqlAzuProStTest_ex ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		// Runs after the block above whether it finished or threw; only the early returns skip the
		// upload.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){}else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() +"    Exception while uploading");
		}
	}

	/**
	 * Follows the same steps as Maximum_CPU_time_dd but reads the physical-reads table: no table,
	 * no key or an empty list means no lines and no upload.
	 */
	public void Maximum_physical_reads_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {
		try{
			obj = (SqlAzuProStTest) obj1;
			Hashtable ddPhyReadsTbl = obj.ddPhyReadsTbl;
			if (ddPhyReadsTbl == null || ddPhyReadsTbl.isEmpty() || ddPhyReadsTbl.size() == 0){
				return ;
			} 			
			String infoKey = "";
			// A "+" prefix is stripped to form the key, so "+db1" looks up "db1"; without it the
			// key stays "".
			if (info.startsWith("+")){
				infoKey = info.substring(1,info.length());
			}
			@SuppressWarnings("unchecked")
			ArrayList dddata = (ArrayList)ddPhyReadsTbl.get(infoKey);
			if (dddata == null || dddata.size() < 1){
				return ; 
			}			
			
			for (int counter1 = 0; counter1 < dddata.size(); counter1++) {
				String line = ((String) dddata.get(counter1));
				// Null or empty entries become "-" before addLine, as in the CPU-time method.
				if ((line == null) || (line.equalsIgnoreCase("")) || line.length() == 0){
					line = "-";
				}
				addLine(line);
			}
		}catch (Exception e) {
			System.out.println("SqlAzuProStTest_ex ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		// Reached after normal completion or a logged exception, but not after an early return.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() +"    Exception while uploading");
		}
	}

	/**
	 * Follows the same steps as Maximum_CPU_time_dd but reads the logical-reads table of the cast
	 * object.
	 */
	public void Maximum_logical_reads_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {
		try{
			obj = (SqlAzuProStTest) obj1;
			Hashtable ddLogicalReadsTbl = obj.ddLogicalReadsTbl;
			if (ddLogicalReadsTbl == null || ddLogicalReadsTbl.isEmpty() || ddLogicalReadsTbl.size() == 0){
				return ;
			} 			
			String infoKey = "";
			if (info.startsWith("+")){
				infoKey = info.substring(1,info.length());
			}
			@SuppressWarnings("unchecked")
			ArrayList dddata = (ArrayList)ddLogicalReadsTbl.get(infoKey);
			if (dddata == null ||dddata.size() < 1){
				return ; 
			}			

			for (int counter1 = 0; counter1 < dddata.size(); counter1++) {
				String line = ((String) dddata.get(counter1));
				// A missing line text is written as "-" so that each list entry still produces one
				// line.
				if ((line == null) || (line.equalsIgnoreCase("")) || line.length() == 0){
					line = "-";
				}
				addLine(line);
			}
		}catch (Exception e) {
			System.out.println("SqlAzuProStTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() +"    Exception while uploading");
		}
	}

	/**
	 * Follows the same steps as Maximum_CPU_time_dd but reads the elapsed-time table of the cast
	 * object.
	 */
	public void Maximum_elapsed_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {
		try{
			obj = (SqlAzuProStTest)obj1;
			Hashtable ddElapsedTbl = obj.ddElapsedTbl;
			if (ddElapsedTbl == null || ddElapsedTbl.isEmpty() || ddElapsedTbl.size() == 0){
				return ;
			} 			
			String infoKey = "";
			if (info.startsWith("+")){
				infoKey = info.substring(1,info.length());
			}
			@SuppressWarnings("unchecked")
			ArrayList dddata = (ArrayList)ddElapsedTbl.get(infoKey);
			if (dddata == null || dddata.size() < 1){
				return ; 
			}			
			
			for (int counter1 = 0; counter1 < dddata.size(); counter1++) {
				String line = ((String) dddata.get(counter1));
				// Empty entries become "-" here too, which keeps the line count equal to the list
				// size.
				if ((line == null) || (line.equalsIgnoreCase("")) || line.length() == 0){
					line = "-";
				}
				addLine(line);
			}
		}catch (Exception e) {
			System.out.println("SqlAzuProStTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() +"    Exception while uploading");
		}
	}

	/**
	 * Follows the same steps as Maximum_CPU_time_dd but reads the spills table of the cast object.
	 */
	public void Maximum_spills_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {
		try{
			obj = (SqlAzuProStTest)obj1;
			Hashtable ddSpillsTbl = obj.ddSpillsTbl;
			if (ddSpillsTbl == null || ddSpillsTbl.isEmpty() || ddSpillsTbl.size() == 0){
				return ;
			} 			
			String infoKey = "";
			if (info.startsWith("+")){
				infoKey = info.substring(1,info.length());
			}

			@SuppressWarnings("unchecked")
			ArrayList dddata = (ArrayList)ddSpillsTbl.get(infoKey);
			if (dddata == null || dddata.size() < 1){
				return ; 
			}			
		
			for (int counter1 = 0; counter1 < dddata.size(); counter1++) {
				String line = ((String) dddata.get(counter1));
				// Each null or empty entry is replaced by "-" before addLine.
				if ((line == null) || (line.equalsIgnoreCase("")) || line.length() == 0){
					line = "-";
				}
				addLine(line);
			}
		}catch (Exception e) {
			System.out.println("SqlAzuProStTest ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		// A failed upload is only logged and printed, so the method never throws to its caller.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() +"    Exception while uploading");
		}
	}	
}
