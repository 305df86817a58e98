/*
 * Counts manager events by severity (informational, warning, critical and unknown) from
 * getAllEventDetails, and reports the four counts as measures in that order. A count that cannot
 * be found is reported as -5.0. The event table is kept in a public field for OVMMgrEventTest_DD.
 * The constructor reads the Show_information_DD parameter, which controls whether informational
 * events get drilled down.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is OVMManager Event
 * Host testclass.
 */
 public class OVMMgrEventTest extends OVMMgrEventsBase {

	public Hashtable ht_HostEventDetails = null;
	public boolean showInfoDD = false;

   /**
    * Test Constructor
    *
    * @param args String array
    */
    public OVMMgrEventTest( String[] args ) {
       super( args );
       setMeasureCount( measureCount );
	   // Only "true" or "yes", in any case, enable the informational drill-down; a missing or
	   // different value turns it off.
	   String showindd =	getValueForParam("Show_information_DD");
		if ( showindd != null && ( showindd.equalsIgnoreCase("true") || showindd.equalsIgnoreCase("yes") ) ) {
			showInfoDD = true;
		}
		else {
			showInfoDD = false;
		}
    }


   /**
    * void freeTest()
    *       Frees all parameters used in the test
    */
    public void freeTest() {
        ht_HostEventDetails = null;
    }


   /**
    * void computeMeasures( Hashtable p )
    *       computes the measures
    *
    * @param p Hashtable for the user defined parameters
    */
	public void computeMeasures( Hashtable p ) {
        collectMeasures(); 		

		// Stored before the empty check, so drill-down always sees this run's table, even when it
		// is null or empty.
		ht_HostEventDetails = getAllEventDetails(); 

		if ( isDebugEnabled ) System.out.println( reportingName + " [OVMMgrEventTest] ht_HostEventDetails =" + ht_HostEventDetails );

		double informationValue	= -5.0;
		double warningValue	= -5.0;
		double criticalValue	= -5.0;
		double unknownValue	= -5.0;


		// No event data means all four measures are reported as -5.0.
		if ( ht_HostEventDetails == null || ht_HostEventDetails.size() == 0 ) {
			ArrayList list = new ArrayList();
			list.add( new Double( informationValue   ) );  
			list.add( new Double( warningValue  ) );
			list.add( new Double( criticalValue  ) );
			list.add( new Double( unknownValue  ) );
			addNewMeasure( list );
			return ;
		}

		// Each severity key maps to a list of event lines. A missing key keeps -5.0, while a
		// present but empty list gives a count of 0.
		ArrayList informationList = (ArrayList) ht_HostEventDetails.get("INFORMATIONAL");
		ArrayList warningList = (ArrayList) ht_HostEventDetails.get("WARNING");
		ArrayList criticalList = (ArrayList) ht_HostEventDetails.get("CRITICAL");
		ArrayList unknownList = (ArrayList) ht_HostEventDetails.get("UNKNOWN");

		if(informationList != null) {
			informationValue = informationList.size();
		}
		if(warningList != null ) {
			warningValue = warningList.size();
		}
		if(criticalList != null ) {
			criticalValue = criticalList.size();
		}
		if(unknownList != null ) {
			unknownValue = unknownList.size();
		}

		// The order must match the fallback list above, because measures are matched by position.
		ArrayList measureList = new ArrayList();
        measureList.add( new Double( informationValue    ) );  
        measureList.add( new Double( warningValue   ) ); 
        measureList.add( new Double( criticalValue   ) );  
        measureList.add( new Double( unknownValue   ) ); 

		if ( isDebugEnabled ) System.out.println( reportingName + " [OVMMgrEventTest] measureList =" + measureList );

		addNewMeasure( measureList );

    }


   /**
    * This is the main method
    *
    * @param args String array
    */ 
   public static void main(String[] args) {
        OVMMgrEventTest test = new OVMMgrEventTest(args);
        // Runs one debug pass; computeMeasures never reads the parameter table.
        test.isDebugEnabled = true;
        Hashtable h = new Hashtable();
        test.computeMeasures(h);

	}

}
