/*
 * Three handlers turn detail rows that a SqlAzuMisIdxTest has already gathered into uploaded
 * result tables. Each handler reads its own hashtable field of that test and looks up the list of
 * preformatted lines stored under the key carried in info. It adds every line to the table through
 * addLine and then calls uploadResults. Apart from the hashtable they read, the three methods are
 * the same, so a change to one usually belongs in all three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuMisIdxTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the latest uploadResults call made by any of the three handlers, and
	 * each upload overwrites it.
	 */
	boolean uploadStatus = false;
	
	public SqlAzuMisIdxTest_DD(String stmtType) {
		super(stmtType);
	}
	
		
	/**
	 * Missing_indexes_dd Method _dd for SqlAzuMisIdxTest
	 * */

	public void Missing_indexes_dd(
			String methodName, 
			String measureName,
			String targetHost, 
			String reportingName,
			String portNo, 
			String siteName, 
			String info,
			String msmtHost, 
			String msmtTime, 
			String state, 
			EgTest egTest) {
			
		try	{
				// The egTest passed in must be a SqlAzuMisIdxTest. If it is not, the cast throws,
				// the catch below prints the error and the method still goes on to the upload
				// step.
				Hashtable execTime = ((SqlAzuMisIdxTest)egTest).msSqlMissingIdxHashtableDD;
				String Key = "";
				// Only a leading "+" is stripped, so for info "+sales" the lookup key becomes
				// "sales".
				if (info.startsWith("+"))
					Key = info.substring(1,info.length());
				
				ArrayList a = (ArrayList) execTime.get(Key);
				
				// With no entry or an empty list the method returns here and uploads nothing. The
				// upload below runs only after lines were added or after an exception was caught.
				if ((a == null) || a.size() < 1)
					return;
				
				for (int i=0; i<a.size();i++){
					// Every element must be a String, and lines go into the table in list order.
					addLine((String)a.get(i));
				}			

		}catch (Exception e){
			System.out.println("Exception in MsSqlMissingIdxTest_DD.Table_count_dd():"+e.toString());			
			e.printStackTrace();
		}
		
		//Upload the table.
		try{
			// A failed upload is only logged, and uploadStatus then keeps its previous value.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading MsSqlMissingIdxTest_DD");
		}
	}
	
	/**
    * Missing_idx_by_seeks_dd Method _dd for SqlAzuMisIdxTest
    * */

	public void Missing_idx_by_seeks_dd(
			String methodName, 
			String measureName,
			String targetHost, 
			String reportingName,
			String portNo, 
			String siteName, 
			String info,
			String msmtHost, 
			String msmtTime, 
			String state, 
			EgTest egTest) {
			
		try	{
				// The steps are the same as in Missing_indexes_dd, but the lines come from
				// msSqlMissingIdxUserSeekDD.
				Hashtable execTime = ((SqlAzuMisIdxTest)egTest).msSqlMissingIdxUserSeekDD;
				String Key = "";
				if (info.startsWith("+"))
					Key = info.substring(1,info.length());
				
				ArrayList a = (ArrayList) execTime.get(Key);
				
				if ((a == null) || a.size() < 1)
					return;
				
				for (int i=0; i<a.size();i++){
					addLine((String)a.get(i));
				}			

		}catch (Exception e){
			System.out.println("Exception in MsSqlMissingIdxTest_DD.Table_count_dd():"+e.toString());			
			e.printStackTrace();
		}
		
		//Upload the table.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading MsSqlMissingIdxTest_DD");
		}
	}
	
		/**
	 * Missing_idx_by_impact_dd Method _dd for SqlAzuMisIdxTest
	 * */

	public void Missing_idx_by_impact_dd(
			String methodName, 
			String measureName,
			String targetHost, 
			String reportingName,
			String portNo, 
			String siteName, 
			String info,
			String msmtHost, 
			String msmtTime, 
			String state, 
			EgTest egTest) {
			
		try	{
				// The steps are the same as in Missing_indexes_dd, but the lines come from
				// msSqlMissingAvgUsrImpactDD.
				Hashtable execTime = ((SqlAzuMisIdxTest)egTest).msSqlMissingAvgUsrImpactDD;
				String Key = "";
				if (info.startsWith("+"))
					Key = info.substring(1,info.length());
				
				ArrayList a = (ArrayList) execTime.get(Key);
				
				if ((a == null) || a.size() < 1)
					return;
				
				for (int i=0; i<a.size();i++){
					addLine((String)a.get(i));
				}			

		}catch (Exception e){
			System.out.println("Exception in MsSqlMissingIdxTest_DD.Table_count_dd():"+e.toString());			
			e.printStackTrace();
		}
		
		//Upload the table.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception ex){
			logToErrorFile("Error", "Exception while uploading MsSqlMissingIdxTest_DD");
		}
	}
	
	
}
