package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * This test is for the Intended for the PROBES
 *
 */
public class BobiProbesTest extends BobiBase
{
   
	/**
	 * Number of measures for this KPI
	 */
	private final static int PROBES_MEASURE_COUNT = 2;
	   
	
	/**
	 * ArrayList for the names of the attributes to be collected from JMX
	 */
	private static final ArrayList attrArrayList = new ArrayList();
	
	/**
	 * Dummy ArrayList used in case of error to fill KPI data with invalid values -5.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();
	
	/**
	 * Default ArrayList to set the default values of the KPIs in case the KPIs is not supported in a environment.
	 */
	private static final ArrayList defaultMeasuresList ;
	

	//Initialization
	static
	{
		//Populate the attrArrayList
		attrArrayList.add( "executiontime" );
		// Exactly two attributes are collected, which matches PROBES_MEASURE_COUNT and the two
		// measures added for each probe.
		attrArrayList.add( "passed" );
		
		

		//Populate the dummy arraylist of measures
		for( int i = 0; i < PROBES_MEASURE_COUNT; i++ )
		{
			//Compute value
			Double oAttrValue = new Double( -5.0 );

			//Add value
			dummymeasureArrayList.add( oAttrValue );
		}
		
		//Default KPI Value 
		defaultMeasuresList = new ArrayList();
		
		// NaDbl is reported for each of the two slots when a probe has no attribute table.
		defaultMeasuresList.add( NaDbl );
		defaultMeasuresList.add( NaDbl );
		
	}


	/**
	 * Constructor for the Probes tests
	 *
	 * @param args
	 */
	public BobiProbesTest( String[] args )
	{
		//call super class constructor first
		super( args );

		//Set Base class parameters
		setMeasureCount( PROBES_MEASURE_COUNT );
	    // Sets the base-class flag for per-category data; this class itself keeps no previous
	    // snapshot.
	    isDynamicInfoTest = true;
	}

	/**
	 * This function does the parsing and the storing of the data
	 * It is able to output debug logs depending on the debug parameter
	 *
	 * @param data    the hashtable data which is passed when the test is started
	 * @param isTest  true/false 
	 * 
	 * true : test has been started from inside this class, the measures are only printed
	 */
	public void debugComputeMeasures( Hashtable data, boolean isTest )
	{
		
		//Error Handler
		String exceptionMessage = null;
		
		// This prints the node name that is then embedded in the query filter.
		printOut( "Node name :" + nodeName );
		
		//Create query Filter
		String queryFilter = "Probes:name=" + nodeName + "*,type=*";
		// Both the probe name and the type are wildcards, so every probe whose name starts with
		// nodeName is matched.
		printOut( "Query Filter : " + queryFilter );

		//Collecting the data in a Hashtable from JMX
		Hashtable attributesData = getAttrs( queryFilter, attrArrayList );
		
		// A null or empty result reports one row of two -5 values with no probe name.
		if( ( attributesData != null ) && ( attributesData.size() != 0 ) && ( !attributesData.isEmpty() ) )
		{
			//Create a list and sort it to get the probes sorted out from the attributesHash
		   
		   List measureName = new ArrayList( attributesData.keySet() );
		   // Sorting by name gives a stable reporting order, which a Hashtable key set does not
		   // provide.
		   Collections.sort( measureName );
	
		   //Any number of probes should have a maximum of 2 measures only
		   for ( int i = 0; i < measureName.size(); i++ )
		   {

              //Get measure name
              String measure_name= ( String )measureName.get(i);
              // Looks up the attribute table of the current probe by its name, which is the key in
              // attributesData.
              Hashtable measureHash=  ( Hashtable )attributesData.get(measure_name);
	     
	
				//We just validate that we have non-null values
				if( ( measureHash != null )  )    
				{
					   
					printOut( "Measure name  :" + measure_name );
					
					//The measure ArrayList
					ArrayList measureArrayList = new ArrayList();
						          
					//Execution time, converted to seconds
					Double  executiontime = (Double)measureHash.get("executiontime");
					// Only positive times are divided by 1000; for example 2500 becomes 2.5, while
					// zero and negative values pass through unchanged.
					if( executiontime > 0  )    
					{
						// Creates a new Double holding the time in seconds instead of changing the
						// stored value.
						executiontime =  new Double( executiontime.doubleValue() / 1000 );
					}
					// The passed value is reported exactly as read, with no conversion.
					Double  passed = (Double)measureHash.get("passed");

					
					//Add measure card to the final ArrayList
	                measureArrayList.add( executiontime );
					// Measure order is execution time first, then passed.
					measureArrayList.add( passed );
					//Add new measure if its not a test
					if( !isTest )
					{
						// The probe name is the key of the measure row that is sent.
						addNewMeasure(measure_name, measureArrayList);
					}
	
					//debug file
					printOut( "Info  :" + measure_name + " Measure ArrayList  :" + measureArrayList );
				}
				else
				{
				    // In test mode the default row is only printed.
				    if( !isTest )
					{
				    	// The shared default list is sent as the row, so it must not be modified
				    	// by any caller.
				    	addNewMeasure(measure_name,defaultMeasuresList);
					}
				    // This printout shows the default list used for this probe.
				    printOut("Info  :" + measure_name + " default Measures ArrayList  :" + defaultMeasuresList);	
				}
			
              }
           }
		else
		{
			//we need to fill in the measures with invalid data if there has a problem
			//whatsoever in the gathering of data
			printOut("Attributes data hashtable value is null or empty" );
			// Logs a warning to the error file in addition to the printout above.
			logToErrorFile( "WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null or empty"  );
			// Reports the dummy row of -5 values with no probe name attached.
			addNewMeasure( dummymeasureArrayList );
		}
	}


	/**
	 * This function computes all the measures
	 *
	 * @param data a Hashtable containing all information necessary for a complete characterization of a particular entity
	 */
	@Override
	public void computeMeasures( Hashtable data )
	{
		//Delegate to debugComputeMeasures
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
		BobiProbesTest cluster = new BobiProbesTest( args );

		//Test dummy hashtable
		Hashtable testht = new Hashtable();
		 	      
         cluster.debugComputeMeasures( testht , true );
		

	}
}
