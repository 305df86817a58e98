/*
 * Reads two iSCSI throughput figures from the storage through getISCSIStatisticsData and reports
 * them as one measure row. The look-back window comes from measurePeriod on the first call and
 * from timeSinceLastTest on later calls. A window of zero or less, or an empty result, logs a
 * warning and reports nothing. Exactly two returned values are reported, the first after divide
 * with 1024, and any other count reports two -5 entries instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSiSCSITest extends OracleZFSStorageBase
	{

	private String logMessage = "";

	/**
	 * Number of values expected from the statistics call and written into every measure row.
	 */
	private	static final int 		ORACLE_ZFS_STORAGE_ISCSI_STATISTICS_MEASURE_COUNT		= 2;
	/**
	 * Cleared after the first call, so measurePeriod sets the window only once per instance.
	 */
	private	boolean isFirstTime = true;
	
	/**
	 * Window in seconds passed to getISCSIStatisticsData, reassigned on every call before it is
	 * used.
	 */
	double counter = 5 * 60 ;//5 min;// set here in case 1st loop
	public OraZFSiSCSITest( String[] args )
		{
		super( args );
		}


	/**
	 * Calls the debug variant with isDebug false, so that measures are actually added.
	 */
	public void computeMeasures( Hashtable hashtable )
		{
		debugComputeMeasures( hashtable, false );
		}


	public void debugComputeMeasures( Hashtable hashtable, boolean isDebug )
		{

		try
			{

			// The first window converts milliseconds to seconds, so a measurePeriod of 300000
			// gives 300.0.
			if(isFirstTime)
				{
				//in msec
				counter = measurePeriod / 1000.0;
				printOut("[debugComputeMeasures] :First time collected time for statistics( "+counter+" seconds back time  - Time format is GMT) :"+startTime);
				isFirstTime = false;

				}
			else
				{
				//in sec
				counter = timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics("+counter+" seconds delayed - Time format is GMT) :"+startTime);
				}
			// A window of zero or less returns before any statistics call is made.
			if(counter <= 0)
				{
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile( logMessage );
				logMessage = "";
				return;
				}
			ArrayList alResult =  getISCSIStatisticsData(counter); 

			if(alResult == null || alResult.isEmpty()  || alResult.size() == 0)
				{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile( logMessage );
				logMessage = "";
				return;
				}
			printOut("[debugComputeMeasures] :Data :"+alResult,debug);


			double current_iscsi_Target_Read_Throughput = 0;
			double current_iscsi_Target_Write_Throughput = 0;

			// Only an exact count of two values is trusted, and any other size falls through to
			// the placeholder row.
			if ( alResult.size() == ORACLE_ZFS_STORAGE_ISCSI_STATISTICS_MEASURE_COUNT )
				{

				current_iscsi_Target_Read_Throughput		= ( ( Double ) alResult.get( 0 ) ).doubleValue();
				current_iscsi_Target_Write_Throughput		= ( ( Double ) alResult.get( 1 ) ).doubleValue();
				// Only the read value goes through divide with 1024, and the write value is
				// reported as returned.
				current_iscsi_Target_Read_Throughput		= divide( current_iscsi_Target_Read_Throughput, 1024 );

				ArrayList measureArrayList = new ArrayList();
				measureArrayList.add( new Double( current_iscsi_Target_Read_Throughput ) );
				measureArrayList.add( new Double( current_iscsi_Target_Write_Throughput ) );

				// In debug mode the row is only printed, so nothing is added as a measure.
				if ( !isDebug )
					addNewMeasure( measureArrayList );
				printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
				printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());
				}
			else
				{
				ArrayList measureArrayList = new ArrayList();
				for (  int i = 0; i < ORACLE_ZFS_STORAGE_ISCSI_STATISTICS_MEASURE_COUNT; i++ )
					{
					// Each of the two slots gets -5, so the row keeps the same size as a real
					// result.
					measureArrayList.add( new Double( -5 ) );
					}
				if ( !isDebug )
					addNewMeasure( measureArrayList );
				printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+measureArrayList);
				}
				}
			catch(Exception e)
					{
					logMessage = "[debugComputeMeasures] :Exception occured ";
		            printOutStackTrace( logMessage,e);
		            logMessage = "";
					}
		}


	/**
	 * Replaces the value after the first "-password" flag with its decrypted form before the base
	 * constructor parses args, then runs once in debug mode.
	 */
	public static void main(String[] args)
		{
		for(int i=0; i < args.length; i++)
        	{
	        if(args[i].equalsIgnoreCase("-password"))
	            {
	            args[i+1] = EgCrypt.decrypt(args[i+1]);
	            break;
	            }
        	}
		(new OraZFSiSCSITest(args)).debugComputeMeasures(new Hashtable(),true);
		}

	}
