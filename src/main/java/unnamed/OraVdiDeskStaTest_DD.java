/*
 * Turns the desktop rows that OraVdiDeskStaTest collected into detail lines and uploads them, with
 * one method per list: running, not assigned, unresponsive and powered off. Each method casts the
 * passed test object and reformats every row of its list. It passes each line to addLine and then
 * calls uploadResults with the arguments it received. The four methods differ only in which list
 * they read. An empty or null list returns before the upload, so nothing is sent for that measure;
 * a failure while reading rows is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraVdiDeskStaTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the four methods.
	 */
	boolean uploadStatus = false;
	
	public OraVdiDeskStaTest_DD(String args) {
		
		super(args);
	}
	
	public void Run_desktop_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest oTest ) {
		
		Object value = null;
		
		try { // to write desktop details
			
			// A test object of another class makes this cast throw; the catch below prints the
			// trace and the upload is still attempted.
			OraVdiDeskStaTest obj = (OraVdiDeskStaTest) oTest;			
			
			ArrayList desktops = obj.runDesk_DD;
			
			if( desktops == null || desktops.size() == 0 ) {
				
				return;
			}
			
			int iSize = desktops.size();
			
			for( int i=0; i < iSize; i++ ) {
				
				String deskDetails = (String) desktops.get( i );
				
				if( deskDetails == null || deskDetails.trim().length() == 0 ) {
					
					continue;
				}
				
				deskDetails = deskDetails.trim();
				
				// StringTokenizer treats consecutive colons as one, so a row with an empty user,
				// as in vm1::Running, shifts every later field one place left.
				StringTokenizer sToken = new StringTokenizer( deskDetails , ":" );
				
				// Six tokens are read below; a row with fewer tokens is skipped and the loop
				// continues with later rows.
				if( sToken.countTokens() <= 5 ) {
					
					continue;
				}
				
				// Fields are read by position: machine, user, machine state, desktop state, IP
				// address, assignment type. Tokens beyond the sixth are ignored.
				String machineName = sToken.nextToken();

				String userName = sToken.nextToken();
				
				sToken.nextToken();  // machine state	

				sToken.nextToken(); // desktop state
				
				String ipAdd = sToken.nextToken();

				String assType = sToken.nextToken();
				
				// Example: vm1:u1:Running:Used:ip:Flexible becomes u1, vm1, ip and Flexible joined
				// by fieldSep, with the user first.
				String details = userName + fieldSep + machineName + fieldSep + ipAdd + fieldSep + assType;
				
				addLine( details );
			}
		}
		catch( Exception ex ) { 
		
			ex.printStackTrace();
		}
		
		try {
			
			// Runs whether or not the row loop failed; its exceptions are logged rather than
			// passed on, and the status branches below take no action.
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );

			if( uploadStatus ) {

				// upload successful.
			} else {

				// oops! upload not successful.
			}
		} catch( Exception e ) {

			// Upload exceptions are logged with a fixed message; the stack trace is not written.
			logToErrorFile("Error","Exception while uploading" );
		}
	}

	public void Notuser_assigned_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest oTest ) {
		
		Object value = null;
		
		try { // to write desktop details
			
			OraVdiDeskStaTest obj = (OraVdiDeskStaTest) oTest;			
			
			// Rows here are those whose desktop state was Available; the parsing and the output
			// format match Run_desktop_dd.
			ArrayList desktops = obj.notAssUser_DD;
			
			if( desktops == null || desktops.size() == 0 ) {
				
				return;
			}
			
			int iSize = desktops.size();
			
			for( int i=0; i < iSize; i++ ) {
				
				String deskDetails = (String) desktops.get( i );
				
				if( deskDetails == null || deskDetails.trim().length() == 0 ) {
					
					continue;
				}
				
				deskDetails = deskDetails.trim();
				
				StringTokenizer sToken = new StringTokenizer( deskDetails , ":" );
				
				// A row that OraVdiDeskStaTest counted with exactly five fields is skipped here,
				// because six are read.
				if( sToken.countTokens() <= 5 ) {
					
					continue;
				}
				
				String machineName = sToken.nextToken();

				String userName = sToken.nextToken();
				
				sToken.nextToken();  // machine state	

				sToken.nextToken(); // desktop state
				
				String ipAdd = sToken.nextToken();

				String assType = sToken.nextToken();
				
				String details = userName + fieldSep + machineName + fieldSep + ipAdd + fieldSep + assType;
				
				addLine( details );
			}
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
	
	public void Error_desktop_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest oTest ) {
		
		Object value = null;
		
		try { // to write desktop details
			
			OraVdiDeskStaTest obj = (OraVdiDeskStaTest) oTest;			
			
			// Rows here are those whose desktop state was Unresponsive.
			ArrayList desktops = obj.errorDesk_DD;
			
			if( desktops == null || desktops.size() == 0 ) {
				
				return;
			}
			
			int iSize = desktops.size();
			
			for( int i=0; i < iSize; i++ ) {
				
				String deskDetails = (String) desktops.get( i );
				
				if( deskDetails == null || deskDetails.trim().length() == 0 ) {
					
					continue;
				}
				
				deskDetails = deskDetails.trim();
				
				StringTokenizer sToken = new StringTokenizer( deskDetails , ":" );
				
				if( sToken.countTokens() <= 5 ) {
					
					continue;
				}
				
				String machineName = sToken.nextToken();

				String userName = sToken.nextToken();
				
				sToken.nextToken();  // machine state	

				sToken.nextToken(); // desktop state
				
				String ipAdd = sToken.nextToken();

				String assType = sToken.nextToken();
				
				String details = userName + fieldSep + machineName + fieldSep + ipAdd + fieldSep + assType;
				
				addLine( details );
			}
		}
		catch( Exception ex ) { 
		
			ex.printStackTrace();
		}
		
		try {
			
			// As in Run_desktop_dd, the upload follows even if parsing threw.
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

	public void Poweroff_desktop_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest oTest ) {
		
		Object value = null;
		
		try { // to write desktop details
			
			OraVdiDeskStaTest obj = (OraVdiDeskStaTest) oTest;			
			
			// Rows here are those whose machine state was Powered Off.
			ArrayList desktops = obj.powerOffDesk_DD;
			
			if( desktops == null || desktops.size() == 0 ) {
				
				return;
			}
			
			int iSize = desktops.size();
			
			for( int i=0; i < iSize; i++ ) {
				
				String deskDetails = (String) desktops.get( i );
				
				if( deskDetails == null || deskDetails.trim().length() == 0 ) {
					
					continue;
				}
				
				deskDetails = deskDetails.trim();
				
				StringTokenizer sToken = new StringTokenizer( deskDetails , ":" );
				
				if( sToken.countTokens() <= 5 ) {
					
					continue;
				}
				
				String machineName = sToken.nextToken();

				String userName = sToken.nextToken();
				
				sToken.nextToken();  // machine state	

				sToken.nextToken(); // desktop state
				
				String ipAdd = sToken.nextToken();

				String assType = sToken.nextToken();
				
				String details = userName + fieldSep + machineName + fieldSep + ipAdd + fieldSep + assType;
				
				addLine( details );
			}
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
