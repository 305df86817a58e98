package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Define specific attributes to be collected for Platform Search services
 *
 */

public class BobiPSSrvcTest extends BobiBase
{

    /**
     * Default number of measures for this KPI
     */
    private final static int PLATFORM_SEARCH_SERVICE_MEASURE_COUNT = 5;
    /**
     * Server type to be queried
     */
    private final static String SERVER_TYPE ="aps";

    /**
     * Data of the previous collection, used to compute rates in a dynamic context
     */
    public Hashtable prevHash = new Hashtable();


    //Constants for the Server measures
    //Static data
    private static final String SERVICE_AVAILBANLITY = "Service Available";
    /**
     * Each attribute name must match the JMX attribute key exactly, since the same string is used
     * to request the value and to look it up in the returned table.
     */
    private static final String INDEX_RUNNING = "Indexing Running";
    private static final String SUCCESSFULTRACTION = "Number of Successful Extraction Attempts since the Service Start";
    private static final String FAILEDTRACTION = "Number of failed extraction attempts since the service start";
    private static final String DOCUMENT_INDEXED = "Number of Documents Indexed";

    /**
     * ArrayList for the attribute names to be queried in Collecting Data from JMX
     */
    private static final ArrayList attrArrayList = new ArrayList();

    /**
     * Dummy ArrayList used in case of error to fill KPI data with invalid values -5.
     */
    private static final ArrayList dummymeasureArrayList = new ArrayList();


    //Initialization
    static
    {
        //Populate attrArrayList Gets Static Data Required for BO
        attrArrayList.add( SERVICE_AVAILBANLITY );
        // The order of names here does not set the order of the output measures; that comes from
        // the add sequence further down.
        attrArrayList.add( INDEX_RUNNING );
        attrArrayList.add( SUCCESSFULTRACTION );
        attrArrayList.add( FAILEDTRACTION );
        attrArrayList.add( DOCUMENT_INDEXED );


        //Populate the dummy arraylist of measures
        for( int i = 0; i < PLATFORM_SEARCH_SERVICE_MEASURE_COUNT; i++ )
        {
            //Compute value
            Double oAttrValue =  new Double( -5.0 );

            //Add value
            dummymeasureArrayList.add( oAttrValue );
        }

    }

    /**
     * Constructor for the Platform Search service test
     *
     * @param args
     */
    public BobiPSSrvcTest( String[] args )
    {
        //call super class constructor first
        super( args );

        //Set Base class parameters
        setMeasureCount( PLATFORM_SEARCH_SERVICE_MEASURE_COUNT );
        // Marks this test as collecting per-category data, so rates are only produced from the
        // second collection onward.
        isDynamicInfoTest = true;
    }

    /**
     * This function does the parsing and the storing of the data It is able to output debug logs
     * depending on the debug parameter
     *
     * @param data    the hashtable data which is passed when the derived test is started
     * @param isTest  true/false true : test has been started from inside this class,
     *                the measures are only printed
     */
    public void debugComputeMeasures( Hashtable data, boolean isTest )
    {

        //Error Handler
        String exceptionMessage = null;

        //The measure ArrayList
        ArrayList measureArrayList = new ArrayList();


        //Create query Filter
        String queryFilter = "Servers:name=" + nodeName + "*,type="+ SERVER_TYPE;

        //debug file
        printOut( "Node name :" + nodeName );
        // The filter uses a wildcard after the node name, so every server whose name begins with
        // nodeName and whose type is "aps" is matched.
        printOut( "Query Filter :" + queryFilter );

        //Collecting the data in a Hashtable from JMX
        Hashtable attributesData = getAttrs( queryFilter, attrArrayList );

        // A null or empty result makes the whole cycle fall back to the five -5 dummy values, and
        // prevHash is left as it was.
        if( ( attributesData != null ) && ( attributesData.size() != 0 ) && ( !attributesData.isEmpty() ) )
        {
            // Every enumerated key is a category, one per matched server, and each one maps to its
            // own attribute Hashtable.
            Enumeration e = attributesData.keys();
            // These start as NaDbl, but each category then overwrites them with its own looked-up
            // values.
            Double serviceAvailable = NaDbl;
            Double indexRunning = NaDbl;
            // -5.0 is the invalid marker for the whole class; a category with no previous snapshot
            // keeps -5.0 in all three rate slots.
            double currSuccessfulExtractionAttempt = -5.0;
            double prevSuccessfulExtractionAttempt = -5.0;

            double currFailExtractionAttempt = -5.0;
            double prevFailExtractionAttempt = -5.0;

            double currDocumentIndexed = -5.0;
            double prevDocumentIndexed = -5.0;

            double successfulExtractionAttempt = -5.0;
            double failExtractionAttempt =	-5.0;
            double documentIndexed = -5.0;

            while( e.hasMoreElements() )
            {
                //Create the measures ArrayList for each category
                ArrayList currentMeasureArrayList = new ArrayList();

                //Get the category name
                String categoryName = ( String )e.nextElement();

                //debug information
                printOut( "Info  :" + categoryName );

                //Get serviceAvailable And Indexing Running Values
                Hashtable currentHashtable =  ( Hashtable )attributesData.get( categoryName );

                // A missing attribute yields null here, and that null is added to the measure list
                // as it is.
                Double oServiceAvailable = ( Double )currentHashtable.get(SERVICE_AVAILBANLITY);
                Double oIndexRunning = ( Double )currentHashtable.get(INDEX_RUNNING);

                //gets the previous data based on the category name and get the data now
                if( ( prevHash != null ) && ( prevHash.size() > 0 ) && ( !prevHash.isEmpty() ) )
                {
                    // A category that is absent from the previous cycle, for example a newly
                    // started server, gets null here and is skipped below.
                    Hashtable prevHashtable =  ( Hashtable )prevHash.get(categoryName);

                    // Both snapshots must hold data, because the three rates are differences
                    // between two counter readings.
                    if( ( prevHashtable != null ) && ( prevHashtable.size() != 0 ) && ( !prevHashtable.isEmpty() ) &&
                        ( currentHashtable != null ) && ( currentHashtable.size() != 0 ) && ( !currentHashtable.isEmpty() ) )
                    {
                    	
                        //getting the current and previous extraction attempt
                        currSuccessfulExtractionAttempt = getHashtableData(currentHashtable,SUCCESSFULTRACTION);
                        // Both the current and the previous readings go through getHashtableData,
                        // so the same name maps to the same counter in each snapshot.
                        currFailExtractionAttempt =	getHashtableData(currentHashtable,FAILEDTRACTION);
                        currDocumentIndexed = 	getHashtableData(currentHashtable,DOCUMENT_INDEXED);

                        //getting the previous value
                        prevSuccessfulExtractionAttempt = getHashtableData(prevHashtable,SUCCESSFULTRACTION);
                        prevFailExtractionAttempt = getHashtableData(prevHashtable,FAILEDTRACTION);
                        prevDocumentIndexed =	getHashtableData(prevHashtable,DOCUMENT_INDEXED);

                        //Computting the delta, how many successful, failed, document attempt indexed
                        successfulExtractionAttempt = ( currSuccessfulExtractionAttempt - prevSuccessfulExtractionAttempt );
                        // The deltas are not checked for sign. A counter reset after a service
                        // restart gives a negative delta, for example 3 - 40 = -37.
                        failExtractionAttempt = (currFailExtractionAttempt - prevFailExtractionAttempt);
                        documentIndexed = (currDocumentIndexed - prevDocumentIndexed);

                        // In test mode the divisor is forced to 1, so each printed rate equals the
                        // raw delta.
                        if( isTest )
                        {
                            //needs also to take into account period of testing
                            timeSinceLastTest = 1;
                        }
                        //Log extraction details
                        if( debug )
                        {
                            printOut( "currSuccessfulExtration  :" + currSuccessfulExtractionAttempt );
                            printOut( "prevSuccessfulExtration  :" +prevSuccessfulExtractionAttempt );

                            printOut( "currFailedExtration  :" + currFailExtractionAttempt );
                            printOut( "prevFailedExtration  :" + prevFailExtractionAttempt );

                            printOut( "currDocumentIndexed  :" + currDocumentIndexed );
                            printOut( "prevDocumentIndexed  :" + prevDocumentIndexed );

                            printOut("successfulExtration :" + successfulExtractionAttempt);
                            printOut( "failedExtration  :" + failExtractionAttempt );
                            printOut( "documentIndexed   :" + documentIndexed );
                        }

                        //computting the rate
                        successfulExtractionAttempt = roundDouble(
                            ( (successfulExtractionAttempt) / timeSinceLastTest ), 2 );
                        // Divides the delta by timeSinceLastTest and rounds to two decimals; for
                        // example a delta of 7 over 3 gives 2.33.
                        failExtractionAttempt =  roundDouble(
                                        ( (failExtractionAttempt) / timeSinceLastTest ), 2 );
                        documentIndexed = roundDouble(
                                        ( ( documentIndexed) / timeSinceLastTest ), 2 );
						//Log Extraction Rate
                        if( isTest || debug )
                        {
                            // The first line printed here shows documentIndexed, not the
                            // successful-extraction rate.
                            printOut("documentIndexed Rate  :"  + documentIndexed);
                            printOut( "failedExtrationRate   :" + failExtractionAttempt );
                            printOut( "documentIndexedRate   :" + documentIndexed );
                        }
                    }
                    else
                    {
                        //No previous data for this category, skip it
                        continue;
                    }

                }

                //Add measureValue to the final results arraylist
                currentMeasureArrayList.add(oServiceAvailable);
                // The measure order is fixed at service available, indexing running, success rate,
                // failure rate and indexed rate, five in total to match the measure count.
                currentMeasureArrayList.add(oIndexRunning);
                currentMeasureArrayList.add(new Double(successfulExtractionAttempt));
                currentMeasureArrayList.add(new Double(failExtractionAttempt));
                currentMeasureArrayList.add(new Double(documentIndexed));

                //debug file
                printOut( "Info :" + categoryName + "  MeasureArrayList  :" + currentMeasureArrayList );

                //Add new measure if its not a test
                if( !isTest )
                {
                    // The category name is the key that separates the measure row of each server.
                    addNewMeasure( categoryName, currentMeasureArrayList );
                }
                
                //Re-initializing the values
                oServiceAvailable =  NaDbl;
            	// These reassignments are overwritten when the next category is read, so they have
            	// no effect on the values.
            	oIndexRunning = NaDbl;
         	
                // Resets the rate values so that a category in the first cycle, when prevHash is
                // empty, reports -5.0 rather than the previous category's numbers.
                currSuccessfulExtractionAttempt =  -5.0;
                prevSuccessfulExtractionAttempt = -5.0;
                currFailExtractionAttempt = -5.0;
                prevFailExtractionAttempt = -5.0;
                currDocumentIndexed = -5.0;
                prevDocumentIndexed = -5.0;
                successfulExtractionAttempt = -5.0;
                failExtractionAttempt = -5.0;
                documentIndexed = -5.0;
                
            }

            //Save the current as the previous for future static and dynamic collection
            prevHash = attributesData;
        }

        else
        {
            //we need to fill in the measures with invalid data if there has a problem
            //whatsoever in the gathering of data
            logToErrorFile( "WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null" );
            // Reports a single row of five -5 values with no category name attached.
            addNewMeasure( dummymeasureArrayList );
        }
    }
    /**
     * This function computes all the measures
     *
     * @param data  a Hashtable containing all information necessary for a complete characterization
     *              of a particular entity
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
        BobiPSSrvcTest cluster = new BobiPSSrvcTest( args );

        //Test dummy hashtable
        Hashtable testht = new Hashtable();
        // Runs three cycles so that the rate branch, which needs a previous snapshot, runs at
        // least twice.
        int testCount = 3;

        //Number of static test
        for( int j = 0; j < testCount; j++ )
        {
            // With isTest set to true, values are only printed and addNewMeasure is never called.
            cluster.debugComputeMeasures( testht, true );

            //Wait 5s between cycles
            try
            {
                // The 5 s pause only spaces the printed test cycles apart; timeSinceLastTest is
                // forced to 1 in test mode anyway.
                Thread.sleep( 5000 );
            }
            catch( InterruptedException e )
            {
                e.printStackTrace();
            }
        }

    }
}
