/*
 * Looks up display lines for a measurement in the detail table of the RADLBRSStatTest it is given,
 * passes each one to addLine, and then uploads the measurement results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBRSStatTest_DD extends EgTest_DD {
	
	
	boolean uploadStatus = false;
	private RADLBRSStatTest obj = null;
	
	public RADLBRSStatTest_DD( String args )
	{
		super( args );
	}
	
	public void rsStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state, EgTest egTest) 
	{
		try{ 
				obj = (RADLBRSStatTest)egTest;
				Hashtable ddHash = obj.ddHash;
					
				String checkStr = "";
					// The lookup key is info without its leading plus sign, so "+abc" reads the
					// list stored under "abc".
					if( info.startsWith("+") )
					{
						checkStr = info.substring(1,info.length());
					}
				
				if( (ddHash!=null) && (ddHash.size()>0) )
				{
					ArrayList tempList1 = (ArrayList)ddHash.get(checkStr);
											
					if( (tempList1!=null) && (tempList1.size()>0) )
					{
						for( int i=0; i<tempList1.size(); i++ )
						{
							addLine((String)tempList1.get(i));
						}
					}
				}
				
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","Exception occur in ANLBRSTest_DD,"+e.toString());
			e.printStackTrace();
		} 
		
		// This runs in its own try block, so the upload still happens when the detail lookup above
		// fails.
		try
		{		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if( uploadStatus )
			{
			} 
			else
			{
			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error:","ANLBRSTest_DD Exception while uploading");
		}		
	} 
	
}
