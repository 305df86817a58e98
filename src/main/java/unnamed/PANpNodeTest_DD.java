package unnamed;

import java.util.Hashtable;

/**
 * This class is used to get the details of P-Node details which will be dumped to xmls as data dictionary
 * 
 */

public class PANpNodeTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public PANpNodeTest_DD( String groupName ){
		super( groupName );
	}

	public void Num_glob_pool_dd( String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest test ){

		String lpan, pNodeName_temp;

		lpan = null;
		pNodeName_temp = info;

		try{
			if( pNodeName_temp.startsWith( "+" ) )
				pNodeName_temp = pNodeName_temp.substring( 1 );

			// get the Hash of the test class which contains this data collection
			Hashtable lpanDB = ( ( PANpNodeTest ) test ).globalPool_DD;

			if( lpanDB == null || lpanDB.size() == 0 ){
				return;
			}
			lpan = ( String ) lpanDB.get( pNodeName_temp ); // get the global pool name

			if( lpan != null && lpan.trim().length() > 0 ){
				lpan = lpan.trim();
				addLine( lpan );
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

	public void Num_local_pool_dd( String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test ){

		String pserver, pNodeName_temp;

		pserver = null;
		pNodeName_temp = info;

		try{
			if( pNodeName_temp.startsWith( "+" ) )
				pNodeName_temp = pNodeName_temp.substring( 1 );

			// get the Hash of the test class which contains this data collection
			Hashtable lpanDB = ( ( PANpNodeTest ) test ).localPool_DD;

			if( lpanDB == null || lpanDB.size() == 0 ){
				return;
			}
			pserver = ( String ) lpanDB.get( pNodeName_temp ); // get the local pool name

			if( pserver != null && pserver.trim().length() > 0 ){
				pserver = pserver.trim();
				addLine( pserver );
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

	/*
	 * 
	 * Data Dictionary for the P-Node State, listing the pserver of the node
	 */
	public void State_dd( String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest test ){

		String status, pNodeName_temp;

		status = null;
		pNodeName_temp = info;

		try{
			if( pNodeName_temp.startsWith( "+" ) )
				pNodeName_temp = pNodeName_temp.substring( 1 );

			// get the Hash of the test class which contains this data collection
			Hashtable pNodeDB = ( ( PANpNodeTest ) test ).pServer_DD;

			if( pNodeDB == null || pNodeDB.size() == 0 ){
				return;
			}
			status = ( String ) pNodeDB.get( pNodeName_temp ); // get the pserver name

			if( status != null && status.trim().length() > 0 ){
				status = status.trim();
				addLine( status );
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
