/*
 * Turns the detail Vectors built by NutClusStatusTest.computeMeasures into detail rows. Each *_dd
 * method casts the test to NutClusStatusTest, passes every non-null String of one Vector to
 * addLine, then calls uploadResults with the measure's identifying arguments. The methods differ
 * only in which Vector they read. They see whatever the most recent computeMeasures run left in
 * those public fields, so they should be called after it.
 */
package unnamed;

import java.util.Vector;

public class NutClusStatusTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call made by any of the methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	public NutClusStatusTest_DD(String args){
		super(args);
	}
	
	/**
	 * test must be a NutClusStatusTest; a wrong type or null list throws inside the first try,
	 * which is silently swallowed.
	 */
	public void NUM_CLUSTERS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		// Rows go to addLine in the order computeMeasures appended them. Errors in this block are
		// swallowed, so the upload below still runs.
		try {
			Vector v_cluster_DD = ((NutClusStatusTest)test).al_cluster_DD;
			int s = v_cluster_DD.size();
			for(int i=0;i<s;i++){
				String cluster_DD = (String)v_cluster_DD.get(i);
				if(cluster_DD != null){
					addLine(cluster_DD);
				}
			}
		} catch (Exception e) {
		}
		try{
			// info and state pass through unchanged; targetHost is not forwarded.
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			// Upload failures are printed and logged rather than thrown, so the caller always sees
			// a normal return.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_CLUSTERS_dd()
	
	/**
	 * Emits one row per storage pool name. Null pools were left out when the list was built, so
	 * the row count can be below the NUM_STRPOOL value.
	 */
	public void NUM_STRPOOL_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Vector v_strpool_DD = ((NutClusStatusTest)test).al_strpool_DD;
			int s = v_strpool_DD.size();
			for(int i=0;i<s;i++){
				String strpool_DD = (String)v_strpool_DD.get(i);
				if(strpool_DD != null){
					addLine(strpool_DD);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_STRPOOL_dd()
	
	/**
	 * Emits one row per container name; as with pools, null containers are counted in
	 * NUM_CONTAINER but have no row.
	 */
	public void NUM_CONTAINER_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Vector v_container_DD = ((NutClusStatusTest)test).al_container_DD;
			int s = v_container_DD.size();
			for(int i=0;i<s;i++){
				String container_DD = (String)v_container_DD.get(i);
				if(container_DD != null){
					addLine(container_DD);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_CONTAINER_dd()
	
	/**
	 * Each row is host name, IP, hypervisor label and cluster name. Hosts of all clusters share
	 * one list, so these rows cover the summed NUM_HOSTS value, minus any null host entries.
	 */
	public void NUM_HOSTS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Vector v_clusHosts = ((NutClusStatusTest)test).v_clusHosts;
			int s = v_clusHosts.size();
			for(int i=0;i<s;i++){
				String clusHosts = (String)v_clusHosts.get(i);
				if(clusHosts != null){
					addLine(clusHosts);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_HOSTS_dd()
	
	/**
	 * Rows are the VMs whose power state was "on" in any case, each formatted as name, IP, OS and
	 * host name.
	 */
	public void NUM_ONVMS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Vector v_VMsOn = ((NutClusStatusTest)test).v_clusOnVMs;
			int s = v_VMsOn.size();
			for(int i=0;i<s;i++){
				String VMsOn = (String)v_VMsOn.get(i);
				if(VMsOn != null){
					addLine(VMsOn);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_ONVMS_dd()
	
	/**
	 * Rows are the VMs whose power state was "off" in any case, with the same four fields as the
	 * powered-on rows.
	 */
	public void NUM_OFFVMS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Vector v_VMsOff = ((NutClusStatusTest)test).v_clusOffVMs;
			int s = v_VMsOff.size();
			for(int i=0;i<s;i++){
				String VMsOff = (String)v_VMsOff.get(i);
				if(VMsOff != null){
					addLine(VMsOff);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_OFFVMS_dd()
	
	/**
	 * Controller VM rows come from every power state, so a row here may also appear under
	 * NUM_ONVMS_dd or NUM_OFFVMS_dd.
	 */
	public void NUM_CLTR_VMS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest test){
		try {
			Vector v_CtrlVMs = ((NutClusStatusTest)test).v_clusCtrlVMs;
			int s = v_CtrlVMs.size();
			for(int i=0;i<s;i++){
				String CtrlVMs = (String)v_CtrlVMs.get(i);
				if(CtrlVMs != null){
					addLine(CtrlVMs);
				}
			}
		} catch (Exception e) {
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	} // End of NUM_CLTR_VMS_dd()
	
	public static void main(String[] args) {
	}

}
