/*
 * Supplies detailed-diagnosis rows for the replication status measure. It reads the table that
 * HanaRepStatTest.computeMeasures fills, keyed by the same host:port:site/host:port:site
 * descriptor, and then uploads the measurement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaRepStatTest_DD extends EgTest_DD {
	
	
	
	/**
	 * Only hands metricName to EgTest_DD and prints a trace line.
	 */
	public HanaRepStatTest_DD (String metricName)
	{
		super(metricName);
		System.out.println("HanaRepStatTest :calling constructor");
	}

	boolean uploadStatus =false;
	/**
	 * Reassigned from egTestRef on each call; a ClassCastException is printed and the upload still
	 * runs.
	 */
	private HanaRepStatTest obj = null;
	String className = this.getClass().getName();

	
	/**
	 * Strips a leading "+" from info to get the descriptor built in computeMeasures. It
	 * queues that row with addLine, then always uploads, even when no row matched or the lookup
	 * failed.
	 */
	public void Replication_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef ){
		String logPrefix = " >> [ "+reportingName+" ] : "+ "[ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try{
			obj = (HanaRepStatTest)egTestRef;

			ArrayList infoData = null;
			Hashtable replStatHash = obj.replicaStatDDHash;
			if(replStatHash!= null && !replStatHash.isEmpty() && replStatHash.size() > 0){ 
				String infoKey = "";
				if(info.startsWith("+") ){
					// E.g. "+h1:30003:A/h2:30003:B" gives "h1:30003:A/h2:30003:B", matching a key
					// put by computeMeasures.
					infoKey = info.substring(1,info.length());
				}
				infoData = ((ArrayList)replStatHash.get(infoKey));
				if(infoData != null && !infoData.isEmpty() && infoData.size() > 0){
					int size = infoData.size();
					String ddData=null;
					for(int y=0;y<size;y++){ 
						ddData = (String)infoData.get(y);
						// computeMeasures stores one string per key, so a match queues one row;
						// empty strings are skipped.
						if(ddData != null && ddData.length()>0) {
							addLine(ddData);
							System.out.println(logPrefix+":DD ArrayList  info :"+infoKey+" , data :"+ddData);
						}
					}
				}
				else {
					System.out.println(logPrefix+":DD ArrayList empty or null for the info :"+infoKey);
				}
			}
			else{    
				System.out.println(logPrefix+":DD Hashtable  empty or null ");
			}   

		}
                catch(Exception ex){
                        System.out.println(logPrefix+":Exception :"+ex.toString());
                        ex.printStackTrace();
                }
		// upload
		try{
			// Passes the original info, "+" included, not the stripped key.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus == false){
				// Upload unsuccessful
			}
			else{
				// Upload Successful
			}
		}catch(Exception ex){
			logToErrorFile("Error", logPrefix+":Exception while uploading ");
		}
	}
}
