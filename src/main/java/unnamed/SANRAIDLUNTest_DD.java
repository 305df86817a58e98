/*
 * Writes the LUN size detail line for one element by reading the LUN test's detail table through
 * the passed test object, then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SANRAIDLUNTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	Hashtable genericSMISLUNDDHashtable = null;
    public SANRAIDLUNTest_DD(String entity) {
        super(entity);
    }


	public void healthState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                String info, String msmtHost, String msmtTime, String state, EgTest testObj)
                                {
		try { 
			genericSMISLUNDDHashtable = ((SANRAIDLUNTest)testObj).genericSMISLUNDDHashtable;
			ArrayList ddArrayList = null;
			String newEntity = "";
			// Only an info value that starts with "+" yields an element name, taken from the text
			// after the "+".
			if(info.startsWith("+"))
			{
				newEntity = info.substring(1,info.length());
			}
			ddArrayList = (ArrayList) genericSMISLUNDDHashtable.get(newEntity);
			// With no stored lines, the method returns before any upload.
			if (ddArrayList == null || ddArrayList.size() < 1) {
					return;
			}
			for (int i = 0; i < ddArrayList.size(); ++i) {
					String ddLine = (String) ddArrayList.get(i);
					addLine(ddLine);
			}	
	    
		}
		catch(Exception e)
		{
			System.out.println("Exception in "+this.getClass().getName()+" healthState_dd(): "+e.toString());
			e.printStackTrace();
		}
    	// The upload runs after lines were added, or after an exception in the first block; an
    	// upload failure is logged, not thrown.
    	try {
   		uploadStatus= uploadResults (methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
   		if(uploadStatus)
   		{	
   			;
   		}
       } catch (Exception e) {
       	logToErrorFile("Error","Exception while uploading "+this.getClass().getName());
       }
	}	

}
