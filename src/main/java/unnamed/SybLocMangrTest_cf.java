/*
 * Reports the lock manager's deadlock checking period and deadlock retries settings as one
 * two-value measure, for ASE servers at version 15.7 or above. The version is looked up once and
 * cached in validCheckDone and isASE15Point7AndAbove. For older servers, each call only logs a
 * throttled info message. For supported servers, computeValues fills datacoll; both values are
 * read from it by parameter name, normalised with checkNull and passed to addNewMeasure unless
 * debugFlag is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
    Class to get the Locks Details of SYBASE_ASE servers
**/

public class SybLocMangrTest_cf extends SybConfigBase
{
	private boolean isASE15Point7AndAbove = false;
	/**
	 * Stays false after a null or blank version result, so the lookup is repeated on the next
	 * call.
	 */
	private boolean validCheckDone = false;
	private int msgLogCounter = 0; //log message logging counter

    public SybLocMangrTest_cf( String configArgs[] )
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

	/*---------------------- deadLock checking parameters ------------------------------
		* flag=false (compute() function all the measures calls)
		* flag=true (debugcompute() function only selected measures calls for internal testing)
	--------------------------------------------------------------------------------------*/
	public void debugComputeMeasures( Hashtable props, boolean debugFlag )
	{
		String FUNCNAME = "[ComputeMeasures]:";

		try{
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
					// A version string that is not a plain decimal parses to 0, which counts as
					// unsupported.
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
				// Logs on calls 1, 5, 9 and so on while the server stays unsupported.
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("Info :"," SybLocMangrTest_cf support from Sybase ASE 15.7 onwards ",(targetHost + " reportingName :" +reportingName));
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return ;
			}	

			// A failed read sets configError and skips the measure for this call.
			if( !computeValues( ) )
			{
				configError = true;
				return;
			}

			String	deadlockchecking_period = "";
			String	deadlock_retries		= "";

			if( !datacoll.isEmpty( ) )
			{
				//Measure info.
				deadlockchecking_period = (String)datacoll.get( "deadlock checking period" );
				deadlock_retries		= (String)datacoll.get( "deadlock retries" );

				// Only the checking period is given a unit label; the retries value is passed
				// null.
				deadlockchecking_period	= checkNull( deadlockchecking_period, "Milliseconds" );
				deadlock_retries		= checkNull( deadlock_retries, null);

				ArrayList measureList = new ArrayList( );
				measureList.add( deadlockchecking_period );
				measureList.add( deadlock_retries );
				printOut( FUNCNAME + "measureList::" + measureList );
				if( !debugFlag )
				{
                  addNewMeasure( measureList );
				}
			}
		}
		catch( Exception ex )
		{
		 	// Any exception in the lookup or the reads sets configError and adds no measure.
		 	configError = true;
			ex.printStackTrace( );
		}
	}

	public static void main( String args[] )
	{
		Hashtable props		= new Hashtable( );
		SybLocMangrTest_cf obt	= new SybLocMangrTest_cf( args );
        obt.computeMeasures( props );
	}
}	//SybLocMangrTest_cf end
