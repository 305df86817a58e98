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
    public void Available_node_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest){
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
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		    ;
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}

    }
}


/*Ends OraRacClstrStTest_DD*/
