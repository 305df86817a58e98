package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class collects measure from a SAP BODS Server
 */
public class BODSServicStTest extends BobiBase {

//----------------------------------------------
// statics

   	/**
	* The following static constants define the unique properties that are
	* specific to this BODS service health status measurement collector
	*/
	private static final int SERVICE_HEALTH_STATUS_MEASURE_COUNT = 3;

	private static final String TOPOLOGY_TYPE = "ServiceCategories";

	/**
	 * Queried in this order; measures are appended in the same order, one value per attribute per
	 * topology entry.
	 */
	private final static ArrayList serviceNameArrayList = new ArrayList();

	private final static ArrayList dummymeasureArrayList  = new ArrayList();

	private final static ArrayList  attrArrayList;

	static {
   				serviceNameArrayList.add("CoreServices");
   				serviceNameArrayList.add("EnterpriseInformationManagementServices");
   				serviceNameArrayList.add("PromotionManagementServices");

   				// Value -5 marks a missing attribute; debugComputeMeasures appends
   				// this list for a service whose query returns nothing.
   				dummymeasureArrayList.add(new Double(-5));
				
				attrArrayList = new ArrayList();

         		attrArrayList.add("Health State");
	}

//----------------------------------------------
// constructors

	/**
	* This constructor is used to make a new test object.
	* @param args These are the command line arguments used for this test.
	* They are the same given as arguments to the java interpreter.
	* If no command line args exist a zero-length array must be used.
	*/
	public BODSServicStTest(String[] args) {

		super(args);
		setMeasureCount(SERVICE_HEALTH_STATUS_MEASURE_COUNT);
		
	}
	
	public void debugComputeMeasures(Hashtable measures, boolean printTest) {
	Object utilityObject = null;

    ArrayList measureArrayList  = new ArrayList();

	// All services append to one shared list, so the final measure set depends on how many entries
	// each query returns.
	for (int s =0; s <serviceNameArrayList.size(); ++s) 
	{
		String serviceName = (String)serviceNameArrayList.get(s);
		
		String query = "Topology:name="+ serviceName +",type=" + TOPOLOGY_TYPE;

		printOut ("Query Filter :" + query);

		Hashtable topologyHashtable = getAttrs(query, attrArrayList);

		// On an empty result a -5 placeholder is appended to the list, and the loop then goes on
		// to the next service.
		if ((topologyHashtable == null) || (topologyHashtable.size() == 0 ) || topologyHashtable.isEmpty())
		{
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
    		measureArrayList.addAll(dummymeasureArrayList);

		}
		else
		{
			Enumeration enumHashtable = topologyHashtable.keys();

			while(enumHashtable.hasMoreElements() )
			{

				String   measureName = (String) enumHashtable.nextElement();

        		Hashtable attributeHashtable  = (Hashtable)topologyHashtable.get(measureName);

				printOut ("Measure name  :" + measureName);

				for (int i = 0; i < attrArrayList.size(); i++)
				{
                	// Stays -5 when the attribute lookup throws, so a failed read still adds one
                	// value and keeps later values in position.
                	double dubVal = -5;

                	String  attrValue = (String)attrArrayList.get(i);

                	try  {

							dubVal = getHashtableData(attributeHashtable, attrValue);

					}
					catch (Exception e)
					{
						dubVal = -5; // No such attribute-value pair
					}
					measureArrayList.add(new Double(dubVal));


				}
			}
		}
	}


	// Submits everything collected across all services as one measure list.
	if(!printTest) {
		addNewMeasure(measureArrayList);
		}

	printOut("Measure ArrayList  :" + measureArrayList);

	}


	/**
	* Computes and adds a new measure to this test class.
	* @param measures Previous measures.
	*/
	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, false);
	}


	/**
	* This is the main method that is called when this class is invoked from the command line.
	*/
	public static void main(String[] args) {

		BODSServicStTest test = new BODSServicStTest(args);

		test.debugComputeMeasures(new Hashtable(), true);
	}

}
