/*
 * Writes one detail line for a single machine from the property tables OraVdiDesktopTest kept,
 * then uploads it. Machine_state_dd takes the machine name from info and looks up its table in
 * vmDetails_DD. It joins user, assignment type, operating system, IP address, host, storage and
 * ZFS volume with fieldSep.
 */
package unnamed;

import java.util.Hashtable;

public class OraVdiDesktopTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public OraVdiDesktopTest_DD( String args ) {
		
		super(args);		
	}
	
	public void Machine_state_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest oTest ) {
		
		String machineName = info;  // machine name
		
		Object value = null;
		
		try { // to write desktop details
			
			// When info contains a plus sign, its first character is dropped, so +vm1 looks up
			// vm1.
			if( machineName.indexOf("+") > -1 ) {
					
				machineName = machineName.substring(1);
			}				
			
			OraVdiDesktopTest obj = (OraVdiDesktopTest) oTest;			
			
			Hashtable hVmDetails = obj.vmDetails_DD;
			
			// A machine with no kept table returns here, before the upload.
			if( hVmDetails == null || hVmDetails.size() == 0 ) {
				
				return;
			}
			
			Hashtable vmDetails = (Hashtable) hVmDetails.get( machineName );

			if( vmDetails == null || vmDetails.size() == 0 ) {
				
				return;
			}
			
//			hashtable have all properties of Virtual machine
//			only those properties are selected which are required to display in report
			
			String userName = (String) vmDetails.get( "User" );

			// Only a missing user becomes -; other missing properties are joined in as the text
			// null.
			if( userName == null ) {
				
				userName = "-";
			}
			
			String assType = (String) vmDetails.get( "Assignment Type" );
			
			String osName = (String) vmDetails.get( "Operating System" );
			
			String ipAdd = (String) vmDetails.get( "IP Address" );
			
			String host = (String) vmDetails.get( "Host" );
			
			String storage = (String) vmDetails.get( "Storage" );
			
			String zfsVol = (String) vmDetails.get( "ZFS Volume" );				

			String details = userName + fieldSep + assType + fieldSep + osName + fieldSep + ipAdd + fieldSep + host + fieldSep + storage + fieldSep + zfsVol;
			
			addLine( details );
		}
		catch( Exception ex ) { 
		
			ex.printStackTrace();
		}
		
		try {
			
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );

			if( uploadStatus ) {

				// upload successful.
			} else {

				// oops! upload not successful.
			}
		} catch( Exception e ) {

			logToErrorFile("Error","Exception while uploading" );
		}
	}
	
}
