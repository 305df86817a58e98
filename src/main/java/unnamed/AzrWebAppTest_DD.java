/*
 * Builds one detail row per call for the web app status measure from the AzrWebAppTest object's
 * dd_Hash table, then uploads it. The key joins the test name, stripped of a leading '+', with
 * reportingName. The value must be a list of at least ten strings, and the first ten are joined
 * with fieldSep and passed to addLine. A missing table or a short list returns before
 * uploadResults runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrWebAppTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
		
	AzrWebAppTest azureObj = null;

	public AzrWebAppTest_DD( String entity ) {
		super( entity );
	}

	public void Status_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest testObj) {
	
	try
	{
		// The cast is inside the try, so a test object of the wrong type is only printed and the
		// upload below still runs.
		azureObj         = (AzrWebAppTest)testObj;
		Hashtable dd_Hash        = azureObj.dd_Hash;
		if( dd_Hash == null || dd_Hash.size() == 0 ) 
		{
			if( azureObj.isDebugOn )
				System.out.println( "[AzrWebAppTest_DD] Subscrip_status_dd details is null so return!" );
			
			return;
		}	
		String newtestName = info;
		if( newtestName.startsWith( "+" ) ) // strip the leading '+'
			newtestName = newtestName.substring( 1 );
		
	  	// The key includes reportingName as well as the stripped test name, so the same test can hold
	  	// separate data for each reportingName.
	  	ArrayList list = (ArrayList)dd_Hash.get( newtestName+":"+reportingName );
	  
	  	// A list of nine or fewer entries returns here without an upload; entries past index 9 are
	  	// ignored.
	  	if( list == null || list.size() <  10)
		{
			if( azureObj.isDebugOn )
				System.out.println( "[AzrWebAppTest_DD] webDetailsList is null so return!" );
			
			return;
		}
	    
		String field0    = (String)list.get( 0 ); 
		String field1    = (String)list.get( 1 ); 
		String field2    = (String)list.get( 2 ); 
		String field3    = (String)list.get( 3 ); 
		String field4    = (String)list.get( 4 ); 
		String field5    = (String)list.get( 5 ); 
		String field6    = (String)list.get( 6 );
		String field7    = (String)list.get( 7 );
		String field8    = (String)list.get( 8 );
		String field9    = (String)list.get( 9 );
	    
		String ddLine = "";
	    
	    // For example, the list a through j gives "a", fieldSep, "b", and so on up to "j". A null
	    // entry appears as the text "null" through string concatenation.
	    ddLine = field0 + fieldSep + field1 + fieldSep + field2 + fieldSep + field3 + fieldSep + field4 + fieldSep + field5 + fieldSep + field6 + fieldSep + field7 + fieldSep + field8 + fieldSep + field9 ;
		  
		if( azureObj.isDebugOn )
		  System.out.println( "[AzrWebAppTest_DD] ddLine -->" + ddLine );
		
		addLine( ddLine );
						
	}
		
	  catch(Exception exp)
	{														
		exp.printStackTrace();//it catches all the exceptions thrown by the try block and prints it on the console.
	}
	try 
	{ //trying to upload the test result

		// Runs even when the row block above threw, so a measurement can be uploaded without a
		// detail row.
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
		if( uploadStatus == true )
			return;	
	}
	catch( Exception exp ) 
	{
	
		logToErrorFile( "Error", "Exception while uploading" );
	}
	
	
}
}
