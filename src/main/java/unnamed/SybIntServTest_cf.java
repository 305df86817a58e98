/*
 * Reports six CIS configuration values of an ASE server as one measure, but only for servers at
 * version 15.7 or above. After the first version lookup that returns a non-blank value, the result
 * is cached in validCheckDone and isASE15Point7AndAbove, so later calls skip the lookup. A failed
 * lookup leaves the check pending for the next call. For older servers each call returns early,
 * logging a throttled info message. For newer ones, computeValues fills datacoll, and the six
 * values are read by parameter name, normalised and passed in a fixed order to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
    Class to get the CIS configuration parameters of SYBASE_ASE servers
**/

public class SybIntServTest_cf extends SybConfigBase
{
	private boolean isASE15Point7AndAbove = false;
	/**
	 * Set only after a non-blank version string is obtained, so a null or blank result makes the
	 * next call try again.
	 */
	private boolean validCheckDone = false;
	/**
	 * Throttles the unsupported-version message, which is logged when the counter is 0 or above 3.
	 * Counting calls from 1, it logs on calls 1, 5, 9 and every fourth call after: call 1 logs and
	 * leaves 1, calls 2 to 4 raise it to 4, and call 5 logs and resets it.
	 */
	private int msgLogCounter = 0;

	public SybIntServTest_cf( String configArgs[] )
	{
		super( configArgs );
		setMeasureCount( measureCount );
		setConfigInfoTestFlag( false );
	}

	@Override
	public void computeMeasures( Hashtable props )
	{
		debugComputeMeasures( props, false );
	}

	/*------------------------Function to debugComputeMeasures----------------------------------
		* flag=false (compute() function all the measures calls)
		* flag=true (debugcompute() function only selected measures calls for internal testing)
	------------------------CIS related parameters ASE15.7 onwards ---------------------------*/
	public void debugComputeMeasures( Hashtable props, boolean debugFlag )
	{
		String FUNCNAME = "[computeMeasures] : ";
		try
		{
            //Checking for AseVersion of target-------------
			if( !validCheckDone ){
				String aseEdition=getSybaseVersion(strDbHost, strDbPort, strUserName, strPassword, defaultCharSet, strEncryptPassword);		
				System.out.println(entity+"aseEdition :"+aseEdition);
				
				if(aseEdition == null || aseEdition.trim().length() <= 0){
					logToErrorFile("Error  :",entity,"Failed to find version for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					return;
				}

				double aseEditionval=0;
				try{
					// A version that is not a plain decimal, such as one with two dots, parses to
					// 0 and is treated as below 15.7.
					aseEditionval=Double.parseDouble( aseEdition );	
				}catch(Exception ex){
					aseEditionval=0;	
				}
          
				if(aseEditionval>=15.7){
					isASE15Point7AndAbove=true;
				}
				validCheckDone = true;
			}
			
			if(!isASE15Point7AndAbove){
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("Info :"," SybIntServTest_cf support from Sybase ASE 15.7 onwards ",(targetHost + " reportingName :" +reportingName));
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return ;
			}	

			if( !computeValues( ) )
			{
				// A failed read marks the config as in error and produces no measure for this
				// call.
				configError = true;
				return;
			}

			String cis_bulk_insert_array_size	= "";
			String cis_rpc_handling				= "";
			String cis_connect_timeout			= "";
			String cis_cursor_rows				= "";
			String cis_idle_connection_timeout	= "";
			String cis_packet_size				= "";

			// An empty datacoll adds no measure at all.
			if( !datacoll.isEmpty( ) )
			{
				//Measure info.
				cis_bulk_insert_array_size		= ( String )datacoll.get( "cis bulk insert array size" );
				cis_connect_timeout				= ( String )datacoll.get( "cis connect timeout" );
				cis_cursor_rows					= ( String )datacoll.get( "cis cursor rows" );
				cis_idle_connection_timeout		= ( String )datacoll.get( "cis idle connection timeout" );
				cis_packet_size					= ( String )datacoll.get( "cis packet size" );
				cis_rpc_handling				= ( String )datacoll.get( "cis rpc handling" );

				cis_bulk_insert_array_size		= checkNull( cis_bulk_insert_array_size, null );
				cis_connect_timeout				= checkNull( cis_connect_timeout, "Seconds" );
				cis_cursor_rows					= checkNull( cis_cursor_rows, null );
				cis_idle_connection_timeout		= checkNull( cis_idle_connection_timeout, "Seconds" );
				cis_packet_size					= checkNull( cis_packet_size, null );
				cis_rpc_handling				= checkNull( cis_rpc_handling, null );

				cis_rpc_handling				= checkStatus( cis_rpc_handling,null );
				// Any value other than exactly "ON" after checkStatus, including null, reports
				// DISABLED.
				if( "ON".equals( cis_rpc_handling ) )
				{
					cis_rpc_handling = "ENABLED";
				}
				else
				{
					cis_rpc_handling = "DISABLED";
				}

				// This list order is the order passed to addNewMeasure, so reordering these adds
				// changes which value lands in which measure.
				ArrayList measureList = new ArrayList( );
				measureList.add( cis_bulk_insert_array_size );
				measureList.add( cis_connect_timeout );
				measureList.add( cis_cursor_rows );
				measureList.add( cis_idle_connection_timeout );
				measureList.add( cis_packet_size );
				measureList.add( cis_rpc_handling );
				printOut( FUNCNAME + "measureList::" + measureList );
				if( !debugFlag )
				{
					addNewMeasure( measureList );
				}
			}
		}
		catch( Exception ex )
		{
			// Only a fixed message is logged here; the exception text is dropped and configError
			// is not set.
			logMessage		= FUNCNAME + "Error ";
			putErrorMessageToLogfile( logMessage );
			logMessage		= "";
		}
	}

	/**
	 * Runs one collection using the command-line arguments and an empty props table.
	 */
	public static void main( String args[] )
	{
		Hashtable props 	= new Hashtable( );
		SybIntServTest_cf obt	= new SybIntServTest_cf( args );
	
        obt.computeMeasures( props );
	}
}	//Class End
