package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOVolumesTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;
    Hashtable volumeSizeDDHT=null;
    public XIOVolumesTest_DD(String id)
    {
        super(id);
        System.out.println(this.getClass().getName()+" constructor");
    }

   /*
    * This method adds the DD lines of the given volume and uploads them
    */
    public void noOfLUNMappings_dd(String methodName ,String measureName,String targetHost,String reportingName,String portNo,String siteName, 
            String xmlId,String msmtHost,String msmtTime,String state,EgTest test)
    {
    	try
        {
        	// This reads the table that the probe built in its latest cycle. A test that is not an
        	// XIOVolumesTest throws here, and the exception is caught below.
        	volumeSizeDDHT=((XIOVolumesTest)test).volumeSizeDDHT;
            String key="";
        	// The key is the xmlId without its leading "+". Any other xmlId leaves the key empty,
        	// so no lines are found.
        	if(xmlId.startsWith("+"))
        	{
        		key=xmlId.substring(1, xmlId.length());
        	}
        	//get the value from the deep drill hashtable
        	ArrayList lunMappingsPol=(ArrayList)volumeSizeDDHT.get(key);
        	//Check if it is not null and not empty
        	if(lunMappingsPol==null||lunMappingsPol.size()<1)
        	{
        		// Returning here means nothing is uploaded for a volume that has no drill-down
        		// data.
        		return;
        	}
        	for(int i=0;i<lunMappingsPol.size();i++)
        	{
        		// Every value in the arraylist denotes a single line
        		addLine((String)lunMappingsPol.get(i));
        	}
        }
        catch(Exception e)
        {
            System.out.println("Exception in "+this.getClass().getName()+" noOfLUNMappings_dd(): " +e.toString());
            e.printStackTrace();
        }
        try
        {
        // Runs even when adding lines threw an exception, so an upload is attempted with whatever
        // lines were added.
        uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, xmlId, msmtHost, msmtTime, state);
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading "+this.getClass().getName());
        }
    }
}
