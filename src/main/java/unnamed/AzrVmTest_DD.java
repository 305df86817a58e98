/*
 * Copies one ready-made result line for the VM status measure from the AzrVmTest object's
 * vmStatus_dd table into the detail output, then uploads. The table is keyed by the test name
 * without its leading '+', and each value is a complete line, so no parsing happens here.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.Hashtable;

public class AzrVmTest_DD extends EgTest_DD
{
	
	AzrVmTest AzrVmTestObj = null;
	boolean uploadStatus = false;
	

	public AzrVmTest_DD( String entity )
	{
		super( entity );
	}

	

	public void Vm_status_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObj )
	{
		
		// The cast is outside the try, so a test object of the wrong type throws to the caller.
		AzrVmTestObj = (AzrVmTest)testObj;
		try
		{
			String realTestName = info;
			if( realTestName.startsWith( "+" ) ) /* strip the leading '+' */
				realTestName = realTestName.substring( 1 );
			

			if(AzrVmTestObj.isDebugOn )
				System.out.println( "[AzrVmTest_DD] realInfo -->" + realTestName );
				
			Hashtable details = AzrVmTestObj.vmStatus_dd;
			// An empty table, or a missing or empty line, returns before uploadResults, so nothing
			// is uploaded for this measurement.
			if( details == null || details.size() == 0 ) 
				return;

			if(AzrVmTestObj.isDebugOn )
				System.out.println("[AzrVmTest_DD]details --> "+details);

			// For example, info "+VmStatus" looks up the key "VmStatus".
			String line = (String)details.get( realTestName  );
						
			if( line == null || line.length() == 0 )
				return;

			if(AzrVmTestObj.isDebugOn )
				System.out.println( "[AzrVmTest_DD]line --> " + line);
			addLine(line);

		}		
		
		catch( Exception exp )
		{
			String errMsg = EgInstallInfo.getStackTraceAsString( exp );
			logToErrorFile( "ERROR", errMsg );
		}
		
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
			if( uploadStatus == true )
				return;	
		}
		catch( Exception exp )
		{
			String errMsg = EgInstallInfo.getStackTraceAsString( exp );
			// Upload failures are logged together with the test object's entity; errors in the
			// block above are logged without it.
			logToErrorFile( "ERROR", AzrVmTestObj.entity, errMsg );
		}
	
	} // End of method

	}
