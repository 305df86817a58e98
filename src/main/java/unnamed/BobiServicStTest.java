package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Define specific attributes to be collected for Health Status.
 *
 */

public class BobiServicStTest extends BobiBase
{

	/**
	 * Default number of measures for this KPI
	 */

	private final static int SERVICE_HEALTH_STATUS_MEASURE_COUNT = 8;

	/**
	 * Topology type to be queried
	 */
	private final static String TOPOLOGY_TYPE = "ServiceCategories";

	/**
	 * Array List to store the service Names like DashboardsServices,
	 * DataFederationServices, CoreServices, AnalysisServices,
	 * CrystalReportsServices, LifecycleManagementServices, ConnectivityServices,
	 * WebIntelligenceServices
	 */
	private static final ArrayList serviceNameArrayList = new ArrayList();

	/**
	 * Dummy ArrayList used in case of error to fill KPI data with
	 * invalid values -5.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	
	/**
	 * Only one attribute, Health State, is read for each service category.
	 */
	private static final ArrayList attrArrayList ;

	
	//Initialization
	static
	{

		//Populate the service names
		serviceNameArrayList.add( "DashboardsServices" );
		// The order of this list sets the order of the health values in the combined measure row.
		serviceNameArrayList.add( "DataFederationServices" );
		serviceNameArrayList.add( "CoreServices" );
		serviceNameArrayList.add( "AnalysisServices" );
		serviceNameArrayList.add( "CrystalReportsServices" );
		serviceNameArrayList.add( "LifecycleManagementServices" );
		serviceNameArrayList.add( "ConnectivityServices" );
		serviceNameArrayList.add( "WebIntelligenceServices" );

		//Populate the dummy arraylist of measures
		dummymeasureArrayList.add( new Double( -5.0 ) );
		
		// Assigned in the static block because the field is final and has no initialiser.
		attrArrayList = new ArrayList();

		
		// Holds exactly one attribute name, so each matched service adds one value to the row.
		attrArrayList.add( "Health State"  );
	}


	/**
	 * Constructor for the service health status test
	 *
	 * @param args
	 */
	public BobiServicStTest( String[] args )
	{
		//call super class constructor first
		super( args );

		//Set Base class parameters
		setMeasureCount( SERVICE_HEALTH_STATUS_MEASURE_COUNT );
	}

	/**
	 * This function does the parsing and the storing of the data It is able to output debug logs depending on the debug
	 * parameter
	 *
	 * @param data   the hashtable data which is passed when the test is started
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
    
		// Iterate over the main service names to get the Health States
		for( int i = 0; i < serviceNameArrayList.size(); i++ )
		{

			// One JMX query is made for each service name, eight in total.
			String name = ( String )serviceNameArrayList.get( i );

			//Create query Filter
			String queryFilter = "Topology:name=" + name + ",type=" + TOPOLOGY_TYPE ;
			
			// Each query names an exact service with no wildcard.
			printOut( "Query Filter :" + queryFilter );

			//Collecting the data in a Hashtable from JMX
			Hashtable attributesData = getAttrs( queryFilter, attrArrayList );

			//We just validate that we have a non-null value
			if( ( attributesData != null ) && ( attributesData.size() != 0 ) && ( !attributesData.isEmpty() ) )
			{
				// Every matched entry adds its own Health State value to the combined row.
				Enumeration e = attributesData.keys();

				while( e.hasMoreElements() )
				{
					//Holds the current values of the health states and then gets
					// the hashtable of the service as the name
					String measureName = ( String )e.nextElement();

					//Get the health state value corrosponding to the service name
					Hashtable measureHashtable = (Hashtable) attributesData.get( measureName );
                     
					// Prints the name of the service entry being read.
					printOut("Measure name  :" +  measureName );
					
					// iterate over the attributes and get the health state
					// values
					// The health state value should be -5 in case of any
					// exceptions.
					for( int j = 0; j < attrArrayList.size(); j++ )
					{

					   //Get the AttrName
						String attrName = ( String )attrArrayList.get( j );
						
						// -5.0 is kept if the lookup throws an exception.
						double attrValueData = -5.0;

						// An exception affects only this one value and lets the remaining services
						// be processed.
						try
						{
							//Get the attribute Value from the Measure Hashtable
							attrValueData = getHashtableData( measureHashtable, attrName );
						}
						catch (Exception ex){
							// Sets the value back to the invalid marker after a failed lookup.
							attrValueData = -5.0;
						}

						//Add value to the measure Array List
						Double oAttrValue = new Double( attrValueData );

						// Values from all services go into one list rather than one row per
						// service.
						measureArrayList.add( oAttrValue );
					}
				}
			}
			else
			{
				//we need to fill in the measures with invalid data if there has a problem whatsoever in the gathering of data
				logToErrorFile( "WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null" );
				// A -5 placeholder keeps the place of this service in the list sent after the loop.
				measureArrayList.addAll( dummymeasureArrayList );
			}
		}
		//Send measure package
		if( !isTest )
		{
			// The single combined row of all service health values is sent once at the end.
			addNewMeasure( measureArrayList );
		}
		//debug file
		printOut( "Measure ArrayList  :" + measureArrayList );

	}


	/**
	 * This function computes all the measures
	 *
	 * @param data hashtable containing all the attributes gathered in JMX
	 */
	@Override
	public void computeMeasures( Hashtable data )
	{

		//Calls debug Compute measures
		debugComputeMeasures( data, false );
	}


	/**
	 * Test main method, runs a single collection cycle
	 *
	 * @param args
	 */
	public static void main( String[] args )
	{
		//create an object of the class
		BobiServicStTest cluster = new BobiServicStTest( args );

		//Test dummy hashtable
		Hashtable testht = new Hashtable();
		// Runs a single cycle; with isTest set to true, only printing takes place.
		cluster.debugComputeMeasures( testht, true );

		

	}
}
