/*
 * Uploads, for one instance, the downtime record that CtxSDXInstancesTest stored in its ddHash
 * after a reboot was detected.
 */
package unnamed;

import java.util.Hashtable;

public class CtxSDXInstancesTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxSDXInstancesTest obj = null;

	public CtxSDXInstancesTest_DD(String driverId)
	{
		super(driverId);
	}

	// adds the stored VPX disconnection record of the instance and uploads the results
	public void Avg_cpu_usage_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)
	{	
		try{
			obj = (CtxSDXInstancesTest)egTest;	
			Hashtable ddHash = obj.ddHash;
			// With no records at all it returns before uploading; otherwise it uploads even when
			// this instance has no record.
			if((ddHash==null)||(ddHash.size()==0))
			{
				return;
			}
			String instance = info;
			// A leading '+' on info is removed so that it matches the plain instance name used as
			// the ddHash key.
			if(info.startsWith("+"))
			{
				instance = info.substring(1,info.length());	
			}

			String data = (String)ddHash.get(instance);
			if(data!=null&&data.length()>0)
			{
				this.addLine(data);
			}
		}catch(Exception e){
			logToErrorFile("Error"," CtxSDXXenCPUCorTest_DD " + e.toString());
			e.printStackTrace();
		}
		try{

			uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus)
			{
				return;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}	
}
