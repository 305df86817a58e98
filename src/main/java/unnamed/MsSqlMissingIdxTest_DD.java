/*
 * Writes the stored detail lines of missing-index measures for one database into the data store
 * and then uploads them. Each of the three methods casts the passed EgTest to MsSqlMissingIdxTest
 * and takes one of its Hashtables (count, user seeks or average user impact). It looks up the list
 * of lines for the database named in info, adds each line with addLine, and calls uploadResults. A
 * missing or empty list ends the method before the upload; an exception while reading is printed
 * and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Custom Dynamic DataStore
 *
 * 1) Missing_index_count_dd
 * 2) Missing_idx_by_seeks_dd
 * 3) Missing_idx_by_impact_dd
 */
public class MsSqlMissingIdxTest_DD extends EgTest_DD {
		
	/**
	 * Result of the latest uploadResults call from any of the three methods.
	 */
	boolean uploadStatus = false;
	
	/**
 	 * Constructor
 	 */	
	public MsSqlMissingIdxTest_DD(String fileName) {
		super(fileName);
	}


	/**
	 * -----------------------------------------
	 * 1) Missing_index_count_dd
	 * -----------------------------------------
	 **/
	public void Missing_index_count_dd(String methodName, String measureName,
		String targetHost,	String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state, EgTest egTest)  {
		
		try {
			// If egTest is some other test, the cast fails, the catch below prints it, and the
			// upload still follows.
			MsSqlMissingIdxTest msSqlTest = (MsSqlMissingIdxTest)egTest;
			Hashtable hash = msSqlTest.msSqlMissingIdxHashtableDD; 
			
			String dbName = "";
			// Data is keyed by the database name without the leading "+"; an info without "+"
			// looks up the empty key.
			if ( info.startsWith("+") ) { dbName = info.substring(1, info.length()); }
			
			
			// E.g. info +Sales looks up Sales.
			ArrayList strList = (ArrayList)hash.get(dbName);
			
			// Nothing is uploaded for a database with no stored lines.
			if (strList == null || strList.size() < 1 ) {
				return;
			}
			
			for(int i=0; i<strList.size(); i++) {
				String tmpStr = (String)strList.get(i);
				addLine(tmpStr);
				
			}  // end of for  loop
			
		 }

		 catch (Exception e) {
			System.out.println("Exception in MsSqlMissingIdxTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}
		// For upload
		try {
			// The upload follows the added lines, and it also runs after an exception in the block
			// above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);
			if(uploadStatus == false) {
				 return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading MsSqlMissingIdxTest_DD");
		}
		
	}  //   end of Missing_index_count_dd  method
	
	
	/**
	 * -----------------------------------------
	 * 2) Missing_idx_by_seeks
	 * -----------------------------------------
	 **/
	public void Missing_idx_by_seeks_dd(String methodName, String measureName,
		String targetHost,	String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state, EgTest egTest)  {
		
		try {
			MsSqlMissingIdxTest msSqlTest = (MsSqlMissingIdxTest)egTest;
			// Same steps as the count method, but reading the user-seeks table.
			Hashtable hash = msSqlTest.msSqlMissingIdxUserSeekDD; 
			
			String dbName = "";
			if ( info.startsWith("+") ) { dbName = info.substring(1, info.length()); }
			
			
			ArrayList strList = (ArrayList)hash.get(dbName);
			
			if (strList == null || strList.size() < 1 ) {
				return;
			}
			
			for(int i=0; i<strList.size(); i++) {
				String tmpStr = (String)strList.get(i);
				addLine(tmpStr);
				
			}  // end of for  loop
			
		 }

		 catch (Exception e) {
			System.out.println("Exception in MsSqlMissingIdxTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}
		// For upload
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);
			if(uploadStatus == false) {
				 return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading MsSqlMissingIdxTest_DD");
		}
		
	}  //   end of Missing_idx_by_seeks_dd  method
	
	public void Missing_idx_by_impact_dd(String methodName, String measureName,
		String targetHost,	String reportingName, String portNo, String siteName,
		String info, String msmtHost, String msmtTime, String state, EgTest egTest)  {
		
		try {
			MsSqlMissingIdxTest msSqlTest = (MsSqlMissingIdxTest)egTest;
			// Same steps again, reading the average-user-impact table.
			Hashtable hash = msSqlTest.msSqlMissingAvgUsrImpactDD; 
			
			String dbName = "";
			if ( info.startsWith("+") ) { dbName = info.substring(1, info.length()); }
			
			
			ArrayList strList = (ArrayList)hash.get(dbName);
			
			if (strList == null || strList.size() < 1 ) {
				return;
			}
			
			for(int i=0; i<strList.size(); i++) {
				String tmpStr = (String)strList.get(i);
				addLine(tmpStr);
				
			}  // end of for  loop
			
		 }

		 catch (Exception e) {
			System.out.println("Exception in MsSqlMissingIdxTest_DD.Table_count_dd():" + e.toString());
			e.printStackTrace();
		}
		// For upload
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);
			if(uploadStatus == false) {
				 return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading MsSqlMissingIdxTest_DD");
		}
		
	}  //   end of Missing_idx_by_impact_dd  method
	
	
} // end of class MsSqlMissingIdxTest_DD
