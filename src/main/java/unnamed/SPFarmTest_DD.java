/*
 * Builds detail lines from the maps held by an SPFarmTest instance and then uploads them. Each
 * public method reads one map from testInstance, strips the leading "+" from instanceInfo to form
 * the lookup key, and passes every string in the matching ArrayList to addLine. It then calls
 * uploadResults with the caller's identifiers. Every method runs the same two steps in the same
 * order, so any addLine calls come before uploadResults. A null or empty map ends the method
 * before the upload step, while an exception in the lookup step is logged and the upload still
 * goes ahead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method expects testInstance to be an SPFarmTest. Any other EgTest makes the cast throw; the
 * first catch logs it, and the upload is still attempted.
 */
public class SPFarmTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the most recent uploadResults call, whichever method made it. It starts
	 * false, and an exception during upload leaves the earlier value in place.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Passes the entity to EgTest_DD; this class sets no other state at construction.
	 */
	public SPFarmTest_DD(String entity) {
		super(entity);
	}
	/**
	 * Emits the lines stored in farmTotalSerers_DD and then uploads. Example: instanceInfo
	 * "+Farm1" gives key "Farm1", and a stored list ["a","b"] makes two addLine calls before
	 * uploadResults.
	 */
	public void Servers_in_Farm_dd(String instanceID, String metric, String value,
			String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){
		try{
			String instKeyNew = null;
			// The cast and the field read happen inside the try, so a wrong or null testInstance
			// is logged with its stack trace instead of reaching the caller.
			HashMap farmTotalSerers_DD = ((SPFarmTest)testInstance).farmTotalSerers_DD;
			// This return leaves the whole method, not just the try, so a missing or empty map
			// means uploadResults is never called for this metric.
			if(farmTotalSerers_DD==null || farmTotalSerers_DD.size()==0)
				return ;
			// Only a leading "+" produces a key; otherwise instKeyNew stays null and the lookup
			// below asks the map for the null key. A null instanceInfo throws here and is caught
			// below.
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) farmTotalSerers_DD.get(instKeyNew);
			// A key with no entry, or with an empty list, adds no lines but still falls through to
			// the upload.
			if(list!=null && list.size()>0){
				// Lines are added in list order. Each element must be a String, or the cast throws
				// and the remaining elements are skipped.
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}	
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		// Runs in its own try so that a failure while building lines does not stop the upload
		// attempt.
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			// Only a fixed message is logged here, unlike the full stack trace logged by the
			// lookup step.
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Runs the same two steps as Servers_in_Farm_dd against farmTotalService_DD; for instanceInfo
	 * "+Svc" the key is "Svc".
	 */
	public void Service_instances_Farm_dd(String instanceID, String metric, String value,
			String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){
		
		try{
			String instKeyNew = null;
			HashMap farmTotalService_DD = ((SPFarmTest)testInstance).farmTotalService_DD;
			if(farmTotalService_DD==null || farmTotalService_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) farmTotalService_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}					
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on onlineServers_DD. If addLine throws partway through the list, the exception is
	 * caught and logged, and lines already passed to addLine are not undone.
	 */
	public void Servers_online_dd(String instanceID, String metric, String value,
			String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){	
		try{
			String instKeyNew = null;
			HashMap onlineServers_DD = ((SPFarmTest)testInstance).onlineServers_DD;
			if(onlineServers_DD==null || onlineServers_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) onlineServers_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));				
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on offlineServers_DD. The map check runs before instanceInfo is read, so an empty map
	 * returns even when instanceInfo is null.
	 */
	public void Servers_offline_dd(String instanceID, String metric, String value,
			String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){	
		try{
			String instKeyNew = null;
			HashMap offlineServers_DD = ((SPFarmTest)testInstance).offlineServers_DD;
			if(offlineServers_DD==null || offlineServers_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) offlineServers_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));				
			}	
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on isUpgardeRequired_DD. uploadResults receives the original instanceInfo, still
	 * carrying its "+", not the stripped key.
	 */
	public void Servers_need_upgrad_dd(String instanceID, String metric,
			String value, String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){		
		
		try{
			String instKeyNew = null;
			HashMap isUpgardeRequired_DD = ((SPFarmTest)testInstance).isUpgardeRequired_DD;
			if(isUpgardeRequired_DD==null || isUpgardeRequired_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) isUpgardeRequired_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}	
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on frontendServers_DD. The map and its lists are only read, never changed, so repeated
	 * calls for the same instance add the same lines again.
	 */
	public void Front_end_Servers_dd(String instanceID, String metric,
			String value, String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){	
		try{
			String instKeyNew = null;
			HashMap frontendServers_DD = ((SPFarmTest)testInstance).frontendServers_DD;
			if(frontendServers_DD==null || frontendServers_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) frontendServers_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on AppServers_DD. uploadStatus is a shared field, so calling this method overwrites
	 * the upload result stored by any earlier method.
	 */
	public void App_Servers_dd(String instanceID, String metric, String value,
			String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){	
		try{
			String instKeyNew = null;
			HashMap AppServers_DD = ((SPFarmTest)testInstance).AppServers_DD;
			if(AppServers_DD==null || AppServers_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) AppServers_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on DBServers_DD, read from the field at call time, so the lines reflect whatever that
	 * SPFarmTest holds when this runs.
	 */
	public void DB_Servers_dd(String instanceID, String metric, String value,
			String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){	
		try{
			String instKeyNew = null;
			HashMap DBServers_DD = ((SPFarmTest)testInstance).DBServers_DD;
			if(DBServers_DD==null || DBServers_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) DBServers_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on onlineService_DD. The lookup uses HashMap.get on the stripped string, so "+Farm"
	 * and "+farm" find different lists.
	 */
	public void Online_service_instance_dd(String instanceID, String metric,
			String value, String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){

		try{
			String instKeyNew = null;
			HashMap onlineService_DD = ((SPFarmTest)testInstance).onlineService_DD;
			if(onlineService_DD==null || onlineService_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) onlineService_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
				
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on offlineService_DD. Nothing is returned to the caller, so success or failure shows
	 * only through uploadStatus and the error log.
	 */
	public void Offline_service_instance_dd(String instanceID, String metric,
			String value, String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){

		try{
			String instKeyNew = null;
			HashMap offlineService_DD = ((SPFarmTest)testInstance).offlineService_DD;
			if(offlineService_DD==null || offlineService_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) offlineService_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++)
					addLine((String)list.get(i));
			}	
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD

	/**
	 * Works on disabledService_DD. As in every method here, both error messages name SPFarmTest
	 * whichever metric failed.
	 */
	public void Disable_service_instance_dd(String instanceID, String metric,
			String value, String endTime, String date, String instanceInfo,
			String instanceType, String groupID, String grpName,
			String groupType, EgTest testInstance){
		try{
			String instKeyNew = null;
			HashMap disabledService_DD = ((SPFarmTest)testInstance).disabledService_DD;
			if(disabledService_DD==null || disabledService_DD.size()==0)
				return ;
			if(instanceInfo.startsWith("+"))
				instKeyNew = instanceInfo.substring(1);
			
			ArrayList list = (ArrayList) disabledService_DD.get(instKeyNew);
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++){
					addLine((String)list.get(i));
				
				}
			}	
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(instanceID, metric, endTime, date, instanceInfo, instanceType, groupID, grpName, groupType);
			if(uploadStatus)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading SPFarmTest");
		}
	}//end of DD


}
