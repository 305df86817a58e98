/*
 * Produces drill-down rows for the measures computed by PANLpanInfoTest, with one method per
 * measure and each method reading one of that test's Hashtables. Each method strips a leading "+"
 * from the resource name and looks up that LPAN's list. It turns each entry into a line of fields
 * joined by fieldSep, adds the line with addLine, and then calls uploadResults. The early returns
 * for an empty table, a missing LPAN or an empty list sit inside the first try, so in those cases
 * nothing is uploaded. An exception while building lines is printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PANLpanInfoTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the latest uploadResults call and is shared by all five methods; neither
	 * branch that tests it does anything different.
	 */
	boolean uploadStatus = false;

 	public PANLpanInfoTest_DD(String param){
		super(param);
	}

	/**
	 * Emits one line per global pool with name, available node count, boot flag and comma-joined
	 * local pool links, for example "gp1", "4", "True" and "lp1,lp2" joined by fieldSep. A missing
	 * or blank field becomes "N/A".
	 */
	public void Num_linked_gpool_dd(String provider, String taId, String testName, String startTime, String endTime, String entityType, String resourceName, String testId, String jobId, String immediate, EgTest test)
	{
		String reportingName = resourceName;
		ArrayList arr = null;
		Hashtable installHash = null;

		try{
			// Removing the "+" makes the key match the trimmed LPAN name used by the producer. A
			// null resourceName throws here, which skips to the upload.
			if(reportingName.startsWith("+"))
				reportingName= reportingName.substring(1);
			
			// The cast requires test to be a PANLpanInfoTest; any other type throws
			// ClassCastException, which is printed before the upload runs.
			installHash = ((PANLpanInfoTest)test).globalPool_dd;

			if((installHash== null)|| (installHash.size()==0))
				return;

			arr = (ArrayList) installHash.get(reportingName) ;

			if( (arr == null) || (arr.size() == 0 )){
				return;
			}

			String poolName  =  "";
			String pNodes = "";
			String canBoot =  "";
			String links =  "";
			Hashtable singleColl = null;

			int size = arr.size();
			
			for(int i=0;i<size;i++){
				singleColl = (Hashtable)arr.get(i);

				if( singleColl == null || (singleColl.size() == 0)  ){
					continue;
				}

				// Each field is set in both branches, so no value carries over from the previous
				// pool.
				if( singleColl.containsKey("GlobalPoolName") ){
					poolName = (String)singleColl.get("GlobalPoolName");
					if( poolName == null || (poolName.trim().length()==0) ){
						poolName = "N/A";
					}
				}else{
					poolName = "N/A";
				}

				if( singleColl.containsKey("GlobalPoolpNodes") ){
					// Cast to Integer because getGlobalPoolInfosForDD stores the node count as an
					// Integer.
					Integer tmp = (Integer)singleColl.get("GlobalPoolpNodes");
					pNodes = tmp.toString();
				}else{
					pNodes = "N/A";
				}

				if( singleColl.containsKey("GlobalPoolCanBoot") ){
					canBoot = (String)singleColl.get("GlobalPoolCanBoot");
					if( canBoot == null || (canBoot.trim().length()==0) ){
						canBoot = "N/A";
					}
				}else{
					canBoot = "N/A";
				}

				if( singleColl.containsKey("LocalPoolLinks") ){
					links = (String)singleColl.get("LocalPoolLinks");
					if( links == null || (links.trim().length()==0) ){
						links = "N/A";
					}
				}else{
					links = "N/A";
				}

				String str = poolName + fieldSep + pNodes + fieldSep + canBoot + fieldSep + links;
				addLine(str);
			}/// End For Loop

		}catch(Exception e){	
			e.printStackTrace();
		}	

		// The only way to skip this block is one of the early returns above, and a failed upload
		// only logs a message.
		try{
			// Base class function call to upload ..
			uploadStatus = uploadResults(provider, taId, startTime,endTime,entityType,resourceName,testId,jobId,immediate);
			if(uploadStatus){
				return ;
			}		
			else{
				return ;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}



	/**
	 * Emits three fields per local pool: name, comma-joined node names and linked global pool,
	 * with "N/A" for any that are missing or blank.
	 */
	public void Num_local_pool_dd(String provider, String taId, String testName, String startTime, String endTime, String entityType, String resourceName, String testId, String jobId, String immediate, EgTest test)
	{
		String reportingName = resourceName;
		ArrayList arr = null;
		Hashtable installHash = null;

		try{
			if(reportingName.startsWith("+"))
				reportingName= reportingName.substring(1);
			
			installHash = ((PANLpanInfoTest)test).localPool_dd;

			if((installHash== null)|| (installHash.size()==0))
				return;
		
			
			arr = (ArrayList) installHash.get(reportingName) ;

			if( (arr == null) || (arr.size() == 0 )){
				return;
			}

			String poolName  =  "";
			String pNodes = "";
			String linkedGPool =  "";
			Hashtable singleColl = null;

			int size = arr.size();
			
			for(int i=0;i<size;i++){
				singleColl = (Hashtable)arr.get(i);

				if( singleColl == null || (singleColl.size() == 0)  ){
					continue;
				}

				if( singleColl.containsKey("LocalPoolName") ){
					poolName = (String)singleColl.get("LocalPoolName");
					if( poolName == null || (poolName.trim().length()==0) ){
						poolName = "N/A";
					}
				}else{
					poolName = "N/A";
				}

				if( singleColl.containsKey("LocalPoolpNodes") ){
					pNodes = (String)singleColl.get("LocalPoolpNodes");
					if( pNodes == null || (pNodes.trim().length()==0) ){
						pNodes = "N/A";
					}
				}else{
					pNodes = "N/A";
				}

				if( singleColl.containsKey("GlobalPoolLinks") ){
					linkedGPool = (String)singleColl.get("GlobalPoolLinks");
					if( linkedGPool == null || (linkedGPool.trim().length()==0) ){
						linkedGPool = "N/A";
					}
				}else{
					linkedGPool = "N/A";
				}

			

				String str = poolName + fieldSep + pNodes + fieldSep + linkedGPool;
				addLine(str);
			}/// End For Loop

		}catch(Exception e){	
			e.printStackTrace();
		}	

		try{
			// Base class function call to upload ..
			uploadStatus = uploadResults(provider, taId, startTime,endTime,entityType,resourceName,testId,jobId,immediate);
			if(uploadStatus){
				return ;
			}		
			else{
				return ;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}



	
	
	// Total pServers
	public void Total_pserver_dd(String provider, String taId, String testName, String startTime, String endTime, String entityType, String resourceName, String testId, String jobId, String immediate, EgTest test)
	{
		// Writes one line per server name. The producer stores names only when the boot-status
		// count matched them, so an absent entry gives no lines and no upload.
		String reportingName = resourceName;
		ArrayList a = null;
		Hashtable installHash = null;

		try{
			if(reportingName.startsWith("+"))
				reportingName= reportingName.substring(1);
			
			installHash = ((PANLpanInfoTest)test).pServerNames_dd;

			if((installHash== null)|| (installHash.size()==0))
				return;
		
			
			a = (ArrayList) installHash.get(reportingName) ;

			if( (a == null) || (a.size() == 0 )){
				return;
			}

			String	pServers = "";
			int size = a.size();

			for(int i=0;i<size;i++){
				
				pServers = (String)a.get(i);
				String str = "";

				if( pServers != null && (pServers.trim().length()!=0)  ){
					pServers = pServers.trim();
					str =  pServers;
				}
				
				if( str != null && (str.trim().length()!=0)  ){
					addLine(str);
				}
			}

		}catch(Exception e){	
			e.printStackTrace();
		}	

		try{
			// Base class function call to upload ..
			uploadStatus = uploadResults(provider, taId, startTime,endTime,entityType,resourceName,testId,jobId,immediate);
			if(uploadStatus){
				return ;
			}		
			else{
				return ;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}


	/**
	 * Uses the same single-column layout as Total_pserver_dd, fed from pNodes_dd, with one node
	 * name per line.
	 */
	public void Num_pnodes_dd(String provider, String taId, String testName, String startTime, String endTime, String entityType, String resourceName, String testId, String jobId, String immediate, EgTest test)
	{
		String reportingName = resourceName;
		ArrayList a = null;
		Hashtable installHash = null;

		try{
			if(reportingName.startsWith("+"))
				reportingName= reportingName.substring(1);
			
			installHash = ((PANLpanInfoTest)test).pNodes_dd;

			if((installHash== null)|| (installHash.size()==0))
				return;
		
			
			a = (ArrayList) installHash.get(reportingName) ;

			if( (a == null) || (a.size() == 0 )){
				return;
			}

			String	pServers = "";
			int size = a.size();

			for(int i=0;i<size;i++){
				
				pServers = (String)a.get(i);
				String str = "";

				if( pServers != null && (pServers.trim().length()) != 0  ){
					pServers = pServers.trim();
					str =  pServers;
				}
				
				if( str != null && (str.trim().length()) != 0  ){
					addLine(str);
				}
			}

		}catch(Exception e){	
			e.printStackTrace();
		}	

		try{
			// Base class function call to upload ..
			uploadStatus = uploadResults(provider, taId, startTime,endTime,entityType,resourceName,testId,jobId,immediate);
			if(uploadStatus){
				return ;
			}		
			else{
				return ;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}



	public void Num_vSwitch_dd(String provider, String taId, String testName, String startTime, String endTime, String entityType, String resourceName, String testId, String jobId, String immediate, EgTest test)
	{
		String reportingName = resourceName;
		ArrayList arr = null;
		Hashtable installHash = null;

		try{
			if(reportingName.startsWith("+"))
				reportingName= reportingName.substring(1);
			
			installHash = ((PANLpanInfoTest)test).vSwitch_dd;

			if((installHash== null)|| (installHash.size()==0))
				return;
			
			arr = (ArrayList) installHash.get(reportingName);

			if( (arr == null) || (arr.size() == 0 )){
				return;
			}

			String vSwitchName = "";
			String vSwitchType = "";
			ArrayList tempArray = null;
			
			
			int size = arr.size();
			
			for(int i=0;i<size;i++){
				tempArray = (ArrayList)arr.get(i);

				// Entries with fewer than two elements are skipped; the producer always writes
				// both the name and the type, using "N/A" for a blank type.
				if( tempArray == null || (tempArray.size() < 2)  ){
					continue;
				}

				vSwitchName = (String)tempArray.get(0);
				if( vSwitchName == null || (vSwitchName.trim().length()==0) ){
					vSwitchName = "N/A";
				}
				// The name is trimmed after the "N/A" substitution, so "N/A" passes through
				// unchanged.
				vSwitchName = vSwitchName.trim();

				vSwitchType = (String)tempArray.get(1);
				if( vSwitchType == null || (vSwitchType.trim().length()==0) ){
					vSwitchType = "N/A";
				}

				String str =  vSwitchName + fieldSep + vSwitchType;
				addLine(str);
				
			}/// End For Loop

		}catch(Exception e){	
			e.printStackTrace();
		}	

		try{
			// Base class function call to upload ..
			uploadStatus = uploadResults(provider, taId, startTime,endTime,entityType,resourceName,testId,jobId,immediate);
			if(uploadStatus){
				return ;
			}		
			else{
				return ;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
