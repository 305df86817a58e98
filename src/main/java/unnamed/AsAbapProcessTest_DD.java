/*
 * Adds the detail line for one process of an AsAbapProcessTest run: it strips the leading "+" from
 * info, looks that name up in the test's ddHash and adds the stored line, then uploads the
 * results. An empty ddHash returns before the upload.
 */
package unnamed;

import java.util.Hashtable;

public class AsAbapProcessTest_DD extends EgTest_DD
{
	private  AsAbapProcessTest obj = null;
	boolean uploadStatus = false;
	
    public AsAbapProcessTest_DD( String s )
        {
            super( s );
        }		
	
	public void Display_Status_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, 
	        				String siteName, String info, String msmtHost, String msmtTime, String state, EgTest baseObj )
	        {
		
		try	{    			    				
			// If baseObj is not an AsAbapProcessTest the cast throws, the catch below logs it, and
			// the upload still runs.
			obj = (AsAbapProcessTest) baseObj;  // cast the base class object to the calling object
			
			String param = "";
			    // remove the leading + from the parameter name, the details are stored without it.
			    if( info.startsWith("+") )
				param = info.substring( 1, info.length() );
			    
			    Hashtable ddHash = obj.ddHash;
			    
			    // This return leaves the whole method, so no upload happens when no details were
			    // recorded.
			    if( ddHash.size() == 0 )
				return;
			    
			    if( ddHash.size() != 0 )
				addLine( (String) ddHash.get( param ) );
			    
		}
		catch( Exception e )
		{
			logToErrorFile("Error" , "AsabapProcessTest_DD "+ e.toString());
			
		}
		
		try 	{
		    // Upload failures are logged and otherwise ignored; the result is only printed.
		    uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
		    System.out.println("Upload status :: "+ uploadStatus);
		    
		    if( uploadStatus )
		    {
			return;
		    }
			
		}
		catch( Exception e )
		{
		        logToErrorFile("Error" , "Exception while uploading");
			
		}
		
	}

}
