package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOXDPGTest_DD extends EgTest_DD {

	//Used to store if the data is uploaded successfully
	boolean uploadStatus = false;
	
	//Detailed diagnosis data taken from the test instance
  	Hashtable xDpgDDHashtable = null;
  	
	/**
	 * Builds the detailed-diagnosis handler for the data protection group test.
	 */
	public XIOXDPGTest_DD(String factoryName) {
		super(factoryName);
		 
		System.out.println(getClass().getName()+" constructor");
	}

//doublestat callbacks	
	
//User data SSD Space Free Percentage
public void udSSDFreeSpacePCT_dd (
    String methodName,
    String measureName,
    String targetHost,
    String reportingName,
    String portNo,
    String siteName,
    String key,
    String msmtHost, 
    String msmtTime, 
    String state, 
    EgTest test)
    {
    	try
    	{
        	// Reads the table directly from the running test instance. This only works when the
        	// test passed in is an XIOXDPGTest; anything else is caught below.
        	xDpgDDHashtable =((XIOXDPGTest )test).xDpgDDHashtable;        	         
           	String searchKey = "";
   			// Keys arrive with a leading "+" before the instance name. Without it, searchKey stays
   			// empty and no lines are added.
   			if(key.startsWith("+")){
   				searchKey	= key.substring(1,key.length());
   			}

   			ArrayList ddArrayList = (ArrayList)xDpgDDHashtable.get(searchKey);
   			if((ddArrayList == null) || (ddArrayList.size() < 1)){
   				return;
   			}

   			for (int i=0;i<ddArrayList.size();i++){
   				String dataline = (String)ddArrayList.get(i);
   				addLine(dataline);
   			}//End of for loop
   		}//End of try
    	catch (Exception e){
    		System.out.println("Exception in "+getClass().getName()+" udSSDFreeSpacePCT_dd(): "+e.toString());
    		e.printStackTrace();
    	}

        // Runs even when no lines were added or the lookup failed, so an upload is always
        // attempted.
        try{
        	uploadStatus = uploadResults(methodName,  measureName,  reportingName,  portNo,  siteName,  key, msmtHost, msmtTime, state);
        	if(uploadStatus){
      

        	}
        }
        catch(Exception e){
        	logToErrorFile("Error", "Exception while uploading "+getClass().getName());
        }
    }
    
    
    

}//End of class
