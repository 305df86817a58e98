/*
 * Serves drill-down requests for the cluster compute test. Each handler looks up one of the four
 * NutClusComputeTest tables by the cluster name carried in info, adds every non-null "~!~" line
 * through addLine, then calls uploadResults. A missing or empty list returns before the upload. An
 * exception during the lookup, such as a null or empty info, is swallowed and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;

public class NutClusComputeTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call from any handler; a return before the upload leaves
	 * the earlier value in place.
	 */
	boolean uploadStatus=false;
	public NutClusComputeTest_DD(String prop) {
		super(prop);
	}

	/**
	 * Lists a cluster's hosts from ht_HostDD, one "name~!~ip~!~hypervisor" line per host.
	 */
	public void NO_OF_NODES_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try{
			// The first character of info is dropped and the rest is trimmed to match the
			// cluster name used as the key; a test that is not a NutClusComputeTest throws here
			// and the error is swallowed.
			ArrayList hostInfo =(ArrayList)((NutClusComputeTest)test).ht_HostDD.get(info.substring(1).trim());
			// The return exits the method, so no upload happens for a cluster without data.
			if(hostInfo == null || hostInfo.size() == 0){
				return;
			}
			
			int hostSize = hostInfo.size();
			
			for(int i=0;i<hostSize;i++){
				String line = (String)hostInfo.get(i);
				if(line == null){
					continue;
				}
				
				addLine(line);
			}
		}catch(Exception e){
		}
		
		// Upload failures are printed and logged rather than rethrown, so the caller sees no
		// error.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	/**
	 * Same lookup and upload as the node handler, reading powered-on VM lines of the form
	 * "name~!~ip~!~os~!~host".
	 */
	public void POWER_ON_VMS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try{
			ArrayList hostInfo =(ArrayList)((NutClusComputeTest)test).ht_pwrONvms.get(info.substring(1).trim());
			if(hostInfo == null || hostInfo.size() == 0){
				return;
			}
			
			int hostSize = hostInfo.size();
			
			for(int i=0;i<hostSize;i++){
				String line = (String)hostInfo.get(i);
				if(line == null){
					continue;
				}
				
				addLine(line);
			}
		}catch(Exception e){
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	/**
	 * Same as the powered-on handler, reading ht_pwrOFFvms.
	 */
	public void POWER_OFF_VMS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try{
			ArrayList hostInfo =(ArrayList)((NutClusComputeTest)test).ht_pwrOFFvms.get(info.substring(1).trim());
			if(hostInfo == null || hostInfo.size() == 0){
				return;
			}
			
			int hostSize = hostInfo.size();
			
			for(int i=0;i<hostSize;i++){
				String line = (String)hostInfo.get(i);
				if(line == null){
					continue;
				}
				
				addLine(line);
			}
		}catch(Exception e){
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	/**
	 * Reads controller VM lines, which also appear in the same cluster's on or off list.
	 */
	public void CONTROL_VMS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try{
			ArrayList hostInfo =(ArrayList)((NutClusComputeTest)test).ht_controlVM_DD.get(info.substring(1).trim());
			if(hostInfo == null || hostInfo.size() == 0){
				return;
			}
			
			int hostSize = hostInfo.size();
			
			for(int i=0;i<hostSize;i++){
				String line = (String)hostInfo.get(i);
				if(line == null){
					continue;
				}
				
				addLine(line);
			}
		}catch(Exception e){
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	}
	
	
	/**
	 * Standalone entry point that only prints a fixed greeting.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
