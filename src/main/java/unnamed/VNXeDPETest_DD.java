package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for VNXeDPETest: emits the stored detail lines for one siteName, then
 * uploads them.
 */
public class VNXeDPETest_DD extends EgTest_DD
{

    boolean uploadStatus = false;

	Hashtable ddHashtable = null;
	
	String className = getClass().getName();

    public VNXeDPETest_DD(String args)
    {
        super(args);
        System.out.println( className + " constructor");
    }


    public void healthStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        
        try
        {

			ddHashtable = ((VNXeDPETest)test).vnxEDPEDDHT;
				
			String diskName = "";
			
			// A siteName "+name" maps to the key "name"; any other form uses "", which finds no
			// entry.
			if(siteName.startsWith("+"))
			{
				diskName = siteName.substring(1,siteName.length());	
			}
			
			ArrayList ddArrayList = (ArrayList)ddHashtable.get(diskName);
			
			// With no entry this returns before the upload below, so nothing is uploaded.
			if(ddArrayList == null || ddArrayList.size() < 1)					
			{
				return;
			}
			for( int i=0; i < ddArrayList.size(); i++)
			{		
				addLine( (String)ddArrayList.get(i));
			}
		}
        catch (Exception e)
        {
            System.out.println( "Exception in "+ className + ".healthStatus_dd():" + e.toString());
			e.printStackTrace();
        }
        
       		// Upload results
        	try
        	{     	
        	
			        // The upload is still attempted when reading the detail lines threw.
			        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			        if (uploadStatus)
			        {
			           return; // uploaded OK
				           }
				           else
				           {
				           return; // upload *not* OK
				           }
	        	}
	        catch (Exception e)
	        {
	            logToErrorFile( "Error", "Exception while uploading " + className);
	        }

        
    }


}
