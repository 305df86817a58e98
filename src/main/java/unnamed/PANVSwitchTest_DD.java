package unnamed;

import java.util.Hashtable;
import java.util.List;

/**
 * This class is used to get the vSwitch details which will be dumped to xmls as data dictionary
 
 */

public class PANVSwitchTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public PANVSwitchTest_DD( String groupName ){
		super( groupName );
	}

	/**
	 * Adds the single uplink name stored for this row. An empty or missing table returns before
	 * upload, so nothing is sent for this measure on that run.
	 */
	public void IsAttached_uplink_dd( String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test ){

		String uplinkName, uplinkName_temp, vSwitchName;

		vSwitchName = null;
		uplinkName_temp = info;

		try{
			// info may carry a leading "+", which the table keys do not have, so it is
			// stripped before the lookup; "+eth0" becomes "eth0".
			if( uplinkName_temp.startsWith( "+" ) )
				uplinkName_temp = uplinkName_temp.substring( 1 );

			// get the Hash of the test class which contains this data collection
			Hashtable lpanDB = ( ( PANVSwitchTest ) test ).uplinkName_DD;

			if( lpanDB == null || lpanDB.size() == 0 ){
				return;
			}
			uplinkName = ( String ) lpanDB.get( uplinkName_temp ); // get the uplink name

			if( uplinkName != null && uplinkName.trim().length() > 0 )
				addLine( uplinkName );
		}
		catch( Exception e ){
			// Lookup failures are only printed, so the upload below still runs even with no lines
			// added.
			e.printStackTrace();
		}
		// get the status of the test from base class. Refer the javadoc for
		// details of uploadResults Method
		try{
			// Upload runs after the lookup block whatever that block added, including nothing.
			uploadStatus = uploadResults( methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost,
					msmtTime, state );

			if( uploadStatus == true ){
			}
		}
		catch( Exception e ){
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}

	/**
	 * Adds one line per non-blank entry in the list stored for this row, each trimmed; blank and
	 * null entries are skipped.
	 */
	public void Alloc_lpans_dd( String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest test ){

		String vnicID, uplinkName_temp, vSwitchName;
		List lpans;

		vSwitchName = null;
		uplinkName_temp = info;

		try{
			if( uplinkName_temp.startsWith( "+" ) )
				uplinkName_temp = uplinkName_temp.substring( 1 );

			// get the Hash of the test class which contains this data collection
			Hashtable lpanDB = ( ( PANVSwitchTest ) test ).lpanNames_DD;

			if( lpanDB == null || lpanDB.size() == 0 ){
				return;
			}

			lpans = ( List ) lpanDB.get( uplinkName_temp ); // get the lpans

			if( lpans != null && lpans.size() > 0 ){
				int sz = lpans.size();

				for( int i = 0; i < sz; i++ ){
					vnicID = ( String ) lpans.get( i );

					if( vnicID != null && vnicID.trim().length() != 0 ){
						vnicID = vnicID.trim();
						addLine( vnicID );
					}
				}
			}
		}
		catch( Exception e ){
			e.printStackTrace();
		}

		// get the status of the test from base class. Refer the javadoc for
		// details of uploadResults Method
		try{
			uploadStatus = uploadResults( methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost,
					msmtTime, state );

			if( uploadStatus == true ){
			}
		}
		catch( Exception e ){
			logToErrorFile( "Error", "Exception while uploading" );
		}

	}

	/**
	 * Each pserver entry is split into name, slot and port joined by fieldSep. "ps1/3:2" gives
	 * "ps1", "3", "2".
	 */
	public void Assign_pserver_dd( String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test ){

		String vnicID, uplinkName_temp, vSwitchName;
		List lpans;

		vSwitchName = null;
		uplinkName_temp = info;

		try{
			if( uplinkName_temp.startsWith( "+" ) )
				uplinkName_temp = uplinkName_temp.substring( 1 );

			// get the Hash of the test class which contains this data collection
			Hashtable lpanDB = ( ( PANVSwitchTest ) test ).pserverNames_DD;

			if( lpanDB == null || lpanDB.size() == 0 ){
				return;
			}

			lpans = ( List ) lpanDB.get( uplinkName_temp ); // get the pservers

			if( lpans != null && lpans.size() > 0 ){
				int sz = lpans.size();

				for( int i = 0; i < sz; i++ ){
					vnicID = ( String ) lpans.get( i );

					if( vnicID != null && vnicID.trim().length() != 0 ){
						vnicID = vnicID.trim();
						String pserver = vnicID;
						String pserverName, slot, port;

						// entries are of the form "name/slot:port"
						int idx = pserver.indexOf( "/" );

						// An entry with no "/" or no ":" after it is dropped silently.
						if( idx > -1 ){
							pserverName = pserver.substring( 0, idx );
							pserver = pserver.substring( idx + 1 );

							if( pserver.indexOf( ":" ) > -1 ){
								int in = pserver.indexOf( ":" );
								slot = pserver.substring( 0, in );
								// Everything after the first ":" becomes the port, so "ps1/3:2:1"
								// gives port "2:1".
								port = pserver.substring( in + 1 );
								addLine( pserverName + fieldSep + slot
										+ fieldSep + port );
							}
						}
					}
				}
			}
		}
		catch( Exception e ){
			e.printStackTrace();
		}

		// get the status of the test from base class. Refer the javadoc for
		// details of uploadResults Method
		try{
			uploadStatus = uploadResults( methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost,
					msmtTime, state );

			if( uploadStatus == true ){
			}
		}
		catch( Exception e ){
			logToErrorFile( "Error", "Exception while uploading" );
		}

	}
}
