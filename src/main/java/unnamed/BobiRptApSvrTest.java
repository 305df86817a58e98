package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Define specific attributes to be collected for Report Application Server
 *
 */
public class BobiRptApSvrTest extends BobiBase
{

	/**
	 * Default number of measures for this KPI
	 */
	private final static int REPORT_APPLICATION_SERVER_MEASURE_COUNT = 9;
	/**
	 * Server type to be queried
	 */
	private final static String SERVER_TYPE = "rptappserver";

	/**
	 * Data of the previous collection, used to compute rates in a dynamic context
	 */
	public Hashtable prevHash = new Hashtable();

	/**
	 * Holds the PID per category for servers whose health state is below 3
	 */
	public Hashtable rptAppServerHealthStHT = new Hashtable();


	//Constants for the Server measures


	//Static data
	private static final String HEALTH_STATE = "Health State";
	/**
	 * The constant name says rate, but the key reads the running state, which is then mapped by
	 * getServerRunningState.
	 */
	private static final String SERVER_RUNNING_RATE = "Server Running State";
	private static final String SERVER_ENABLED_STATE = "Server Enabled State";
	private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
	private static final String AUDITING_EVENTS_IN_QUEUE = "Current Number of Auditing Events in the Queue";
	/**
	 * These metric_ keys are raw counters; the two total counts are only used for rates between
	 * cycles.
	 */
	private static final String CURRENT_DOCUMENT = "metric_currentdoccount";
	private static final String TOTAL_DOCUMENT = "metric_totaldoccount";
	private static final String CURR_AGENT_THREAD_COUNT = "metric_currentagentthreadcount";
	private static final String TOTAL_AGENT_THREAD_COUNT = "metric_totalagentthreadcount";
	/**
	 * PID is collected for every server but only recorded when its health state is below 3.
	 */
	private static final String PID = "PID";
	
	/**
	 * ArrayList for the attribute names to be queried in Collecting Data
	 * from JMX
	 */
	private static final ArrayList attrArrayList = new ArrayList();

	/**
	 * Dummy ArrayList used in case of error to fill KPI data with
	 * invalid values -5.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();


	//Initialization
	static
	{
		//Populate attrArrayList Gets Static Data Required for BO
		attrArrayList.add( HEALTH_STATE );
		// The order of names here does not set the measure order; that comes from the add sequence
		// further down.
		attrArrayList.add( SERVER_RUNNING_RATE );
		attrArrayList.add( SERVER_ENABLED_STATE );
		attrArrayList.add( BUSY_SERVER_THREADS );
		attrArrayList.add( AUDITING_EVENTS_IN_QUEUE );
		//Dynamic data
		attrArrayList.add( CURRENT_DOCUMENT );
		// The total document count is only used as the basis of the document rate between cycles.
		attrArrayList.add( TOTAL_DOCUMENT );
		// Requests the current agent thread count for the CURR_AGENT_THREAD_COUNT measure.
		attrArrayList.add( CURR_AGENT_THREAD_COUNT );
		// The total agent thread count is only used as the basis of the thread rate between
		// cycles.
		attrArrayList.add( TOTAL_AGENT_THREAD_COUNT );
		// PID is requested only so it can be recorded when the health state is low.
		attrArrayList.add( PID );

		//Populate the dummy arraylist of measures
		for( int i = 0; i < REPORT_APPLICATION_SERVER_MEASURE_COUNT; i++ )
		{
			//Compute value
			Double oAttrValue = new Double( -5.0 );

			//Add value
			dummymeasureArrayList.add( oAttrValue );
		}

	}

	/**
	 * Constructor for the Report Application Server test
	 *
	 * @param args
	 */
	public BobiRptApSvrTest( String[] args )
	{
		//call super class constructor first
		super( args );

		//Set Base class parameters
		setMeasureCount( REPORT_APPLICATION_SERVER_MEASURE_COUNT );
		// Marks this test as collecting per-category data, so rates are only produced from the
		// second collection onward.
		isDynamicInfoTest = true;
	}

	/**
	 * This function does the parsing and the storing of the data It is able to output debug logs depending on the debug
	 * parameter
	 *
	 * @param data   the hashtable data which is passed when the derived test is
	 * started
	 * @param isTest    true/false
	 * true : test has been started from inside this class, the measures are
	 * only printed
	 */
	public void debugComputeMeasures( Hashtable data, boolean isTest )
	{

		//Error Handler
		String exceptionMessage = null;

		//The measure ArrayList
		ArrayList measureArrayList = new ArrayList();


		//Create query Filter
		String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;

		//debug file
		printOut( "Node name :" + nodeName );

		// Every server whose name starts with nodeName and whose type is rptappserver is matched.
		printOut( "Query Filter :" + queryFilter );

		//Collecting the data in a Hashtable from JMX
		Hashtable attributesData = getAttrs( queryFilter, attrArrayList );

		// A null or empty result reports nine -5 values and leaves prevHash unchanged.
		if( ( attributesData != null ) && ( attributesData.size() != 0 ) && ( !attributesData.isEmpty() ) )
		{
			// Each key is one server category, which maps to its own attribute table.
			Enumeration e = attributesData.keys();


			//KPI
            double healthState = -5.0;
			// All nine KPI values use -5.0 as the invalid marker.
			double serverRunningState =-5.0;
			double serverEnabledState = -5.0;
			double busyServerThreads = -5.0;
			double currentBusyServer = -5.0;
			double currReportDoc = -5.0;
			double currReportDocRate = -5.0;
			double currAgentThread = -5.0;
			double currAgentThreadRate = -5.0;
			
			
					
			while( e.hasMoreElements() )
			{
				//Create the measures ArrayList for each category
				ArrayList currentMeasureArrayList = new ArrayList();

				//Get the category name
				String categoryName = ( String )e.nextElement();

				// dataFlag is set only when the health state is below 3; otherwise nothing is
				// stored for the category.
				String dataFlag = null;

				//debug information
				printOut( "Info  :" + categoryName );

				//Get the JMX Data
				Hashtable currentHashtable = ( Hashtable )attributesData.get( categoryName );

				//Health State
				healthState = getHashtableData( currentHashtable, HEALTH_STATE );
				// Any negative health value is normalised to -5.0.
				if( healthState < 0 )
				{
					// Replaces the negative reading with the invalid marker so it is reported the
					// same way as missing data.
					healthState = -5.0;
				}


				//Server Running State
				serverRunningState = getServerRunningState( getHashtableData( currentHashtable,SERVER_RUNNING_RATE ) );

				//Server Enabled State
                serverEnabledState = getHashtableData( currentHashtable,SERVER_ENABLED_STATE );

				//Busy Server Threads
				busyServerThreads = getHashtableData( currentHashtable,BUSY_SERVER_THREADS );

				//currentEventinQueue
				currentBusyServer = getHashtableData( currentHashtable,AUDITING_EVENTS_IN_QUEUE );

				//currReportDoc
				currReportDoc =	getHashtableData( currentHashtable,CURRENT_DOCUMENT );

				//currAgentThread
				currAgentThread = getHashtableData( currentHashtable,CURR_AGENT_THREAD_COUNT );


				//gets the previous data based on the category name and get the data now
				if( ( prevHash != null ) && ( prevHash.size() > 0 ) && ( !prevHash.isEmpty() ) )
				{
					// A category that is new since the last cycle gets null here and is skipped
					// for this cycle.
					Hashtable prevHashtable = ( Hashtable )prevHash.get( categoryName );

					// Both snapshots must hold data before any rate is computed.
					if( ( prevHashtable != null ) && ( prevHashtable.size() != 0 ) && ( !prevHashtable.isEmpty() ) &&
						( currentHashtable != null ) && ( currentHashtable.size() != 0 ) && ( !currentHashtable.isEmpty() ) )
					{
						// In test mode the divisor is forced to 1, so each rate equals the delta.
						if( isTest )
						{
							//needs also to take into account period of testing
							timeSinceLastTest = 1;
						}
						//Total Document
						double currReportDocTotal = getHashtableData( currentHashtable, TOTAL_DOCUMENT );

						// Reads the previous total from the same key so the two readings can be
						// subtracted.
						double prevReportDocTotal = getHashtableData( prevHashtable, TOTAL_DOCUMENT );
						
						// A drop in the counter, such as after a restart, makes the delta
						// negative; for example 5 - 90 = -85.
						double currReportDocDelta = currReportDocTotal - prevReportDocTotal ;
						
						// A negative delta reports -5.0 rather than a negative rate.
						if ( currReportDocDelta < 0  )
						{
							// The delta is also set to -5.0, so the debug output below shows the
							// marker too.
							currReportDocDelta = -5.0;
							// Sets the reported document rate to the invalid marker for this
							// cycle.
							currReportDocRate = -5.0;
						}
						else
						{
							// For example a delta of 10 over 4 gives 2.5.
							currReportDocRate = roundDouble( (currReportDocDelta) / timeSinceLastTest, 2 );
						}
						
						// The thread rate follows the same delta rule as documents.
						double currAgentThreadTotal = getHashtableData( currentHashtable, TOTAL_AGENT_THREAD_COUNT );

						// Reads the previous agent thread total from the same key so the two
						// readings can be subtracted.
						double prevAgentThreadTotal = getHashtableData( prevHashtable, TOTAL_AGENT_THREAD_COUNT );

						// A falling thread counter gives a negative delta, which is handled just
						// below.
						double currAgentThreadDelta = currAgentThreadTotal - prevAgentThreadTotal;
						
						// A negative thread delta reports -5.0 rather than a negative rate.
						if ( currAgentThreadDelta < 0 )
						{
							// The delta is also set to -5.0, so the debug output below shows the
							// marker too.
							currAgentThreadDelta = -5.0;
							// Sets the reported thread rate to the invalid marker for this cycle.
							currAgentThreadRate = -5.0;
						}
						else
						{
						   // For example a delta of 6 over 4 gives 1.5.
						   currAgentThreadRate = roundDouble( ( currAgentThreadDelta)  / timeSinceLastTest,2 );
						}
						//Log document Processing Details
						if( isTest || debug )
						{
							// The debug output includes the raw totals, the deltas and the rates.
							printOut( "currDocsProcessing  :" + currReportDocTotal );

							// Prints the previous document total used for the delta.
							printOut( "prevDocsProcessing  :" + prevReportDocTotal );

							// Prints the current agent thread total used for the thread delta.
							printOut( "currThreadsProcessing  :" + currAgentThreadTotal );
							
							// Prints the previous agent thread total used for the thread delta.
							printOut( "prevThreadsProcessing  :" + prevAgentThreadTotal );

							// This shows -5.0 when the document counter went down.
							printOut( "docsProcessing  :" + currReportDocDelta );

							// This shows -5.0 when the thread counter went down.
							printOut( "threadsProcessing :" + currAgentThreadDelta );

							// Prints the document rate that will be reported.
							printOut( "docsProcessingRate :" + currReportDocRate );
							
							// Prints the thread rate that will be reported.
							printOut( "threadsProcessingRate :" + currAgentThreadRate );
							
						}

					}
					else
					{
						//No previous data for this category, skip it
						continue;
					}

				}

				//Add measureValue to the final results arraylist
				currentMeasureArrayList.add( new Double( healthState ) );
				// The order of the nine values must match what is expected downstream, and the
				// count equals REPORT_APPLICATION_SERVER_MEASURE_COUNT.
				currentMeasureArrayList.add( new Double( serverRunningState ) );
				// Adds the server enabled state as the third measure.
				currentMeasureArrayList.add( new Double( serverEnabledState ) );
				// Adds the busy server thread count as the fourth measure.
				currentMeasureArrayList.add( new Double( busyServerThreads ) );
				// Adds the auditing queue count, held in currentBusyServer, as the fifth measure.
				currentMeasureArrayList.add( new Double( currentBusyServer ) );
				// Adds the current document count as the sixth measure.
				currentMeasureArrayList.add( new Double( currReportDoc ) );
				// Adds the document rate as the seventh measure.
				currentMeasureArrayList.add( new Double( currReportDocRate ) );
				// Adds the current agent thread count as the eighth measure.
				currentMeasureArrayList.add( new Double( currAgentThread ) );
				// Adds the thread rate as the ninth measure.
				currentMeasureArrayList.add( new Double( currAgentThreadRate ) );

				//Check if the health state is less than 3 and add the PID
				if( healthState < 3 )
				{
				   		//Get the PID
						double pid = getHashtableData( currentHashtable, PID );
				
						//Add it to the Data Flag
						dataFlag = (pid < 0) ? "-" : pid + "";
				}

                                //Store dataFlag for the category
				if ((dataFlag != null)
						&& (dataFlag.trim().length() > 0)) {
					// Each category keeps a one-element list holding its PID flag.
					ArrayList ddList = new ArrayList();

					// Adds the PID flag as the only element of the list.
					ddList.add(dataFlag);

					// This only adds or replaces entries; freeTest clears the whole table.
					rptAppServerHealthStHT.put(categoryName, ddList);

					// debug file
					printOut("Info  :" + categoryName
							+ "  ,DD ArrayList  :" + ddList);
				}

				// This prints the full row of nine values for the category.
				printOut( "Info :" + categoryName + "  MeasureArrayList  :" + currentMeasureArrayList );

				//Add new measure if its not a test
				if( !isTest )
				{
                   // The category name is the key of the measure row that is sent.
                   addNewMeasure( categoryName, currentMeasureArrayList );
				}

				//Re-initializing one loop done
				healthState = -5.0;
				// Resets the values so the next category never carries over this category's
				// numbers.
				serverRunningState =-5.0;
				// Resets the server enabled state to the invalid marker.
				serverEnabledState = -5.0;
				// Resets the busy server thread count to the invalid marker.
				busyServerThreads = -5.0;
				// Resets the auditing queue count to the invalid marker.
				currentBusyServer = -5.0;
				// Resets the current document count to the invalid marker.
				currReportDoc = -5.0;
				// Resets the document rate to the invalid marker.
				currReportDocRate = -5.0;
				// Resets the current agent thread count to the invalid marker.
				currAgentThread = -5.0;
				// Resets the thread rate to the invalid marker.
				currAgentThreadRate = -5.0;
				
			}
		
			//Save the current as the previous for future static and dynamic collection
			prevHash = attributesData;
		}
		else
		{
			//we need to fill in the measures with invalid data if there has a
			//problem whatsoever in the gathering of data
			logToErrorFile( "WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null" );
			// Reports a single row of nine -5 values with no category name attached.
			addNewMeasure( dummymeasureArrayList );
		}
	}


	/**
	 * Discards the PID flags collected so far, while prevHash stays as the rate baseline.
	 */
	@Override
	public void freeTest()
	{
		// Assigns a new empty table, which drops every stored PID flag.
		rptAppServerHealthStHT =	new Hashtable();
	}

	/**
	 * This function computes all the measures
	 *
	 * @param data a Hashtable containing all information necessary for a
	 * complete characterization of a particular entity
	 */
	@Override
	public void computeMeasures( Hashtable data )
	{
		//Delegate to debugComputeMeasures
		debugComputeMeasures( data, false );
	}

	/**
	 * Test main method, runs three collection cycles
	 *
	 * @param args
	 */
	public static void main( String[] args )
	{
		//create an object of the class
		BobiRptApSvrTest cluster = new BobiRptApSvrTest( args );

		//Test dummy hashtable
		Hashtable testht = new Hashtable();
		// Runs three cycles so the rate branch, which needs a previous snapshot, runs at least
		// twice.
		int testCount = 3;

		//Number of static test
		for( int j = 0; j < testCount; j++ )
		{
			// With isTest set to true, values are only printed and rates use a divisor of 1.
			cluster.debugComputeMeasures( testht, true );

			//Wait 5s between cycles
			try
			{
				// The 5 s pause only spaces the printed test cycles apart.
				Thread.sleep( 5000 );
			}
			catch( InterruptedException e )
			{
				// An interrupt ends the wait early and is only printed.
				e.printStackTrace();
			}
		}
	}
   
}
