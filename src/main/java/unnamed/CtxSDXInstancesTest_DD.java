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
	public void Avg_cpu_usage_dd (String srcId1,String srcSubType1,String testName,String srcInstName,String srcDesc, String dataSrcName,String metricIndex,String category,String measureNum,String isConfigParm,EgTest egTest)
	{	
		try{
			obj = (CtxSDXInstancesTest)egTest;	
			Hashtable ddHash = obj.ddHash;
			if((ddHash==null)||(ddHash.size()==0))
			{
				return;
			}
			String instance = metricIndex;
			if(metricIndex.startsWith("+"))
			{
				instance = metricIndex.substring(1,metricIndex.length());	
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
		// Results are uploaded even when no record was added.
		try{

			uploadStatus = this.uploadResults(srcId1,srcSubType1,srcInstName,srcDesc,dataSrcName,metricIndex,category,measureNum,isConfigParm);
			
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
