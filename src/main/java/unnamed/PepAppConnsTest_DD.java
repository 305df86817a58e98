/*
 * Supplies detail rows for the connection-count measure. It takes the lines that PepAppConnsTest
 * stored in orginDDArray, adds each non-empty one with addLine and then uploads them with
 * uploadResults. An error while reading the lines is logged, and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;

public class PepAppConnsTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;    
    private PepAppConnsTest obj = null;
    
    public PepAppConnsTest_DD(String perfName)
    {
	super( perfName );				
    } // constructor ends
    
    public void No_of_conns_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test )
    {
	
	try{
	    // The cast throws for any other test type; that exception is caught below, and the upload
	    // step still runs.
	    obj = (PepAppConnsTest)test;
	    ArrayList orginDDArray =  obj.orginDDArray;
	    
	    if ((orginDDArray != null) && (orginDDArray.size()> 0))	{
		for (int i=0;i < orginDDArray.size();i++){
		    String getLine = (String)orginDDArray.get(i);
		    System.out.println("[PepAppConnsTest_DD] No_of_conns_dd for Originator getLine :" +getLine);
		    if (getLine != null && getLine.length()>0)
			this.addLine( getLine );
		}
	    }
	}catch(Exception e){
		logToErrorFile("Error", "ConnectionTest_DD" + e.toString());
		System.out.println("[PepAppConnsTest_DD] Orginator Exception:" +e.toString());
		e.printStackTrace();
	    }	
	    try
		{
		    uploadStatus =this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		    System.out.println("PepAppConnsTest_DD uploadStatus:" +uploadStatus);
		    if (uploadStatus == true)
			return;
		}
		catch(Exception e)
		    {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		    }
	}
    }
