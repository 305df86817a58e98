/*
 * Checks the server version once per instance and caches the result. Below version 15.7 it only
 * logs a throttled info message and returns. At 15.7 or above it runs computeValues, then reads
 * eight cluster settings from datacoll into an ordered list and passes that list to addNewMeasure.
 * Any exception in this path is reported as a generic error line without its details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybClusterTest_cf extends SybConfigBase {
	
	/**
	 * Set only when the parsed version reaches 15.7. It stays cached for every later call once
	 * validCheckDone is true.
	 */
	private boolean isASE15Point7AndAbove = false;
	/**
	 * Set only after a non-empty version string was obtained. A failed lookup returns before this
	 * flag is set, so the lookup is retried on the next call.
	 */
	private boolean validCheckDone = false;
	/**
	 * Throttles the "unsupported version" message. It logs when the counter is 0 or above 3, then
	 * resets the counter to 0 and increments it. Calls 1, 5, 9 and so on log, which is every
	 * fourth call.
	 */
	private int msgLogCounter = 0;

	public SybClusterTest_cf(String[] args) {
		super(args);
		setMeasureCount(super.measureCount);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable h) {
		
		debugComputeMeasures(h,false);
		
	}
	
	public void debugComputeMeasures(Hashtable h,boolean skipAddMeasure) {
		double versionID = 0;
		try{
		
		String mName = "[computeMeasures] : ";
		String aseEdition = null;
		if(!validCheckDone){
			aseEdition = getSybaseVersion(strDbHost,strDbPort,strUserName,strPassword,defaultCharSet,strEncryptPassword);
			System.out.println(entity + "aseEdition :" + aseEdition);
			
			if (aseEdition == null || aseEdition.trim().length()<=0){
				logToErrorFile("Error  :",entity,"Failed to find version for targetHost:"+ targetHost + " reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
			
			try{
				// A string that does not parse as a single decimal number, such as one with two
				// dots, falls through to 0. That value is below 15.7, so the server is treated as
				// unsupported.
				versionID = Double.parseDouble(aseEdition);
			}catch(Exception e){
				versionID = 0;
			}
			System.out.println(entity + " versionID :" + versionID);
			
			if(versionID >= 15.7 ){
				isASE15Point7AndAbove = true;
			}
			
			validCheckDone = true;
		}
		
		if(!isASE15Point7AndAbove){
			System.out.println("Inside an below version check");
			if(msgLogCounter > 3 || msgLogCounter == 0){
				logToErrorFile("Info :"," SybClusterTest_cf support from Sybase ASE 15.7 onwards ",targetHost+" reportingName :"+reportingName);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		System.out.println("Started to execute below version ");
		// A failed computeValues marks configError and skips building measures for this call.
		if (!computeValues()) {
			 configError = true;
			 return;
			}
		
		if(!datacoll.isEmpty()){
				
			String str_auto_cluster_takeover,str_CIPC_large_msg_pool_sz,str_CIPC_reg_msg_pool_sz,str_cluster_heartbeat_interval,str_cluster_heartbeat_Tries,str_cluster_redundancy_level,str_cluster_vote_timeout,str_DMA_obj_pool_sz ;
			
			ArrayList measureList = new ArrayList();

			str_auto_cluster_takeover 		= checkNull((String)datacoll.get("automatic cluster takeover"),null);

			//to check the on/off status and change it to enabled/disabled
			str_auto_cluster_takeover 		= checkStatus(str_auto_cluster_takeover,null);
			if ("ON".equals(str_auto_cluster_takeover)) {
				str_auto_cluster_takeover = "ENABLED";
			} else {
				str_auto_cluster_takeover = "DISABLED";
			}

			str_CIPC_large_msg_pool_sz 		= checkNull((String)datacoll.get("CIPC large message pool size"),null);
			str_CIPC_reg_msg_pool_sz 		= checkNull((String)datacoll.get("CIPC regular message pool size"),null);
			str_cluster_heartbeat_interval 		= checkNull((String)datacoll.get("cluster heartbeat interval"),null);
			str_cluster_heartbeat_Tries 		= checkNull((String)datacoll.get("cluster heartbeat retries"),null);
			str_cluster_redundancy_level 		= checkNull((String)datacoll.get("cluster redundancy level"),null);
			str_cluster_vote_timeout 		= checkNull((String)datacoll.get("cluster vote timeout"),null);
			str_DMA_obj_pool_sz 		= checkNull((String)datacoll.get("DMA object pool size"),null);
			
			// The order of these adds fixes each value's position in the list handed to
			// addNewMeasure.
			measureList.add(str_auto_cluster_takeover);
			measureList.add(str_CIPC_large_msg_pool_sz);
			measureList.add(str_CIPC_reg_msg_pool_sz);
			measureList.add(str_cluster_heartbeat_interval);
			measureList.add(str_cluster_heartbeat_Tries);
			measureList.add(str_cluster_redundancy_level);
			measureList.add(str_cluster_vote_timeout);
			measureList.add(str_DMA_obj_pool_sz);
			
			printOut(mName+"measureList::"+measureList);
			// Passing true lets a caller compute and print the list without recording it.
			if(!skipAddMeasure)
			addNewMeasure(measureList);
		}		
	}
		catch(Exception e){
			logMessage=  "[computeMeasures] : " +"Error ";		
			putErrorMessageToLogfile(logMessage);
			logMessage="";
		}
	}
	
	public static void main(String [] args){		

		Hashtable h = new Hashtable();
		new SybClusterTest_cf(args).computeMeasures(h);	
		
	}
}
