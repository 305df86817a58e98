/*
 * Builds detailed-diagnosis output for two measures by turning lists held on a RHEVMgrNetTest
 * instance into lines and uploading them. Each method reduces the info argument to a lookup key
 * and fetches that key's list from a table on the passed test. It then adds one line per usable
 * entry through addLine and calls uploadResults, storing the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVMgrNetTest_DD extends EgTest_DD{
		
	/**
	 * Result of the latest uploadResults call from either method; left unchanged when an early
	 * return skips the upload.
	 */
	boolean uploadStatus = false;
		
		public RHEVMgrNetTest_DD(String debugMode) {
			super(debugMode);
		} //end RHEVMgrNetTest_DD
		
		public void Tot_clusters_dd(String methodName, String measureName,
									String targetHost, String reportingName, String portNo,
									String siteName, String info, String msmtHost,
									String msmtTime, String state, EgTest testReference)
		{
			Object testTableKeys = null;

			String source_name1 = null;
			source_name1 = info;
	
			try
			{
				// Info of the form "+name:rest" is cut to the bare name, e.g. "+cl1:x" becomes
				// "cl1"; info without a leading plus is used whole. A null info throws here, is
				// caught below, and the upload still runs.
				if(source_name1.startsWith("+"))
				{
					source_name1 = source_name1.substring(1);
					int colonIndex = source_name1.indexOf(":");
					if(colonIndex>-1)
					{
						source_name1 = source_name1.substring(0,colonIndex);
					}
				}

				Hashtable hTable = ((RHEVMgrNetTest)testReference).clusterTable_DD;
				if(hTable == null || hTable.size()==0)
				{
					// Returning inside the try leaves the whole method, so no upload happens when
					// there is no table or no list for the key.
					return;
				} //end of if(hTable == null || hTable.size()==0)
				
				ArrayList hKeyList = (ArrayList)hTable.get(source_name1);
				if(hKeyList == null || hKeyList.size() == 0 )
				{
					return;
				}

				int hKeySize= hKeyList.size();
				String reformatLine = "";
				for(int j=0; j<hKeySize; j++)
				{
					reformatLine = ((String)hKeyList.get(j));

					// Null and blank entries are dropped so no empty lines are added.
					if(reformatLine == null || reformatLine.trim().length() == 0)
					{
						continue;
					}

					addLine(reformatLine);
				}//end of for(int j=0; j<hKeySize; j++)
		
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			} catch(Exception ex)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} // public void Tot_clusters_dd
		
		
		public void Tot_hosts_dd(String methodName, String measureName,
								 String targetHost, String reportingName, String portNo,
								 String siteName, String info, String msmtHost,
								 String msmtTime, String state, EgTest testReference)
		{
			Object testTableKeys = null;

			String source_name1 = null;
			source_name1 = info;
	
			try
			{
				// Same key reduction as in Tot_clusters_dd: a leading plus is removed and
				// everything from the first colon on is cut.
				if(source_name1.startsWith("+"))
				{
					source_name1 = source_name1.substring(1);
					int colonIndex = source_name1.indexOf(":");
					if(colonIndex>-1)
					{
						source_name1 = source_name1.substring(0,colonIndex);
					}
				}

				Hashtable hTable = ((RHEVMgrNetTest)testReference).hostTable_DD;
				if(hTable == null || hTable.size()==0)
				{
					return;
				} //end of if(hTable == null || hTable.size()==0)
				
				ArrayList hKeyList = (ArrayList)hTable.get(source_name1);
				if(hKeyList == null || hKeyList.size() == 0 )
				{
					return;
				}

				ArrayList tempList ;
				String key,value;
				int hKeySize= hKeyList.size();
				
				for(int j=0; j<hKeySize; j++)
				{
					// Each host entry is itself a list whose first two items become one line
					// joined by fieldSep, e.g. ["a","b"] gives a, fieldSep, b; entries with fewer
					// than two items are skipped.
					tempList = (ArrayList) hKeyList.get(j);
					if(tempList != null && tempList.size() >= 2)
					{
						key = (String) tempList.get(0);
						value = (String) tempList.get(1);
						addLine( key+fieldSep+value);
					}
				}//end of for(int j=0; j<hKeySize; j++)
		
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			try
			{
				// Reached after the lines have been added or after an exception in the block
				// above; upload failures are only logged.
				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			} catch(Exception ex)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		} // public void Tot_hosts_dd

} //end of RHEVMgrNetTest_DD
