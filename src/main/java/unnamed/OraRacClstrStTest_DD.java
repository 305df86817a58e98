package unnamed;

import java.util.ArrayList;

/*
 Discovers the node status information pertaining to a Cluster.
 OraRacClstrStTest_DD uploads the discovered lines of OraRacClstrStTest.
 */

public class OraRacClstrStTest_DD extends EgTest_DD                                                       
{
	boolean  uploadStatus = false;
	public OraRacClstrStTest_DD(String fvName)
	{      
		super(fvName);	
	}

/* Uploads the discovered RAC Cluster node status lines    
*/    
    public void Available_node_dd(String instanceID_prefix,String Template,String Descr,String Full_Path,String latestRMTData,String group_Name,String grp_Inst_ID,String dataTypes,String timeframe,String extraArg,EgTest egTest){
        ArrayList  dataList = null;
	// Reads the list the test filled during its last polls; the cast requires egTest to be an
	// OraRacClstrStTest.
	dataList = ((OraRacClstrStTest)egTest).ddList;
	// With no lines discovered nothing is uploaded.
	if(dataList == null || dataList.size() < 1)
		return;
	
	for(int i = 0;i<dataList.size();i++)
		{
		addLine((String)dataList.get(i));
		}

	try{
		// The upload result is stored but does not change what this method does next.
		uploadStatus = uploadResults(instanceID_prefix, Template, Full_Path, latestRMTData, group_Name, grp_Inst_ID, dataTypes, timeframe, extraArg);
		if(uploadStatus)
		    ;
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}

    }
}


/*Ends OraRacClstrStTest_DD*/
