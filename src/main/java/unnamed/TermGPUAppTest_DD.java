/*
 * Builds and uploads the GPU-utilization detail table for one instance from a TermGPUAppTest's
 * ddHash. The instance's rows are sorted by GPU utilization, highest first, and each row becomes
 * one field-separated line.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class TermGPUAppTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	public TermGPUAppTest_DD( String name )
	{
		super(name);
		
	}
	public void GPU_utilization_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		Object[] result = null;
		try
		{
			Hashtable<String,ArrayList<Object>> componentsHashTbl = ((TermGPUAppTest)test).ddHash;
			if(componentsHashTbl == null || componentsHashTbl.size() == 0)
			    return;  
	        String formatCheckTag = "+";  
	        String momethodInstance = info;
			// A leading + on info is dropped before info is used as the ddHash key.
			if(info.startsWith(formatCheckTag))
			{
				momethodInstance = info.substring(1,info.length());
			}
			ArrayList<Object> util_list = componentsHashTbl.get(momethodInstance);
			if(util_list == null || util_list.size() == 0)
			    return;
			
			// Column 4 holds GPU utilization, so sorting it as Double in descending order puts the
			// busiest vGPUs first.
			EgSorter egSorter_Obj=new EgSorter(util_list,4);
			ArrayList<Object> sortedList = (ArrayList)egSorter_Obj.sort(4,"Double","desc");
			if(sortedList == null || sortedList.size() == 0)
			    return;
			for(int i =0;i<sortedList.size();i++)
			{
				ArrayList<Object> tmpList = (ArrayList<Object>) sortedList.get(i);
				// Rows with fewer than ten fields are skipped. The output line puts vgpuId before
				// nodeId and lower-cases the user name.
				if(tmpList==null || tmpList.size()<10)
			        continue;
				Long nodeId = (Long) tmpList.get(0);
				Long vgpuId = (Long) tmpList.get(1);
				String vgpuName = (String) tmpList.get(2);
				Double maxFBUsed = (Double) tmpList.get(3);
				Double gpu_utilization = (Double) tmpList.get(4);
				Double encode_utilization = (Double) tmpList.get(5);
				Double decode_utilization = (Double) tmpList.get(6);
				Double temperature = (Double) tmpList.get(7);
				String userName = (String)tmpList.get(8);
				String sessionState = (String) tmpList.get(9);
				
				userName = userName.toLowerCase();
				String line = vgpuId+fieldSep+nodeId+fieldSep+vgpuName+fieldSep+maxFBUsed+fieldSep+gpu_utilization+fieldSep+encode_utilization+fieldSep+decode_utilization+fieldSep+temperature+fieldSep+userName+fieldSep+sessionState;
				addLine(line);
				
				
			}
			
		}
		catch(Exception e)
		{
			
		}
			
		// Errors while building lines are swallowed above, so the upload still runs with whatever
		// lines were added before the failure.
		try 
			{
			   uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
   						   msmtHost, msmtTime,  state);
	       	   if (uploadStatus == false) return;
			} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
			}

				
				
	}
}
