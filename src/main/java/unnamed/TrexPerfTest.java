package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects the TREX performance measures from the GetAlertTree SOAP response and uploads them as
 * one row whose column order is fixed by measNamesList.
 */
public class TrexPerfTest extends SapControlBase
{
    private static final ArrayList elemList = new ArrayList();	// list of tag elements required in the SoapResponse
	private static Hashtable requestTypes = new Hashtable();
	private static String operation = "GetAlertTree";
	Hashtable measureHash = new Hashtable();
	private static String fieldSep = new String(""); // field sep for DD
	private static String sync0 = new String("x");
	boolean isPerfSection = false;

	static
	{
		//populate list of required elements in SoapResponse
    	elemList.add("Name");
    	elemList.add("ActualValue");
    	elemList.add("Description");
    	elemList.add("Time");

	}

	//list of measure names expected in the DB table
	private static final ArrayList measNamesList = new ArrayList();
	static {
		measNamesList.add("SEARCH COUNT");
		measNamesList.add("INDEXING COUNT");
		measNamesList.add("MERGE COUNT");
		measNamesList.add("UNLOAD COUNT");
		measNamesList.add("SEARCH TIME");
		measNamesList.add("INDEXING TIME");
		measNamesList.add("MERGE TIME");
		measNamesList.add("INDEXSERVER PINGTIME");
		measNamesList.add("INDEXSERVER THREADS");
		measNamesList.add("INDEXSERVER HANDLES");

		measNamesList.add("INDEXSERVER MEMORY");
		measNamesList.add("QUEUESERVER MEMORY");
		measNamesList.add("RFCSERVER MEMORY");
		measNamesList.add("MEMORY USED");
		measNamesList.add("DISK USED");
		measNamesList.add("CPU");
	}


    public TrexPerfTest(String args[]) {

	super(args);

	//create the field separator -- required for uploading DD ?
	if (fieldSep.length() == 0)
	{
	    // Double-checked initialisation. sync0 is a shared static lock, so only one constructor at
	    // a time fetches the separator, and later constructors skip the lock once fieldSep is
	    // non-empty.
	    synchronized (sync0)
	    {
		if (fieldSep.length() == 0)
		{
		    EgTesterInfo info = new EgTesterInfo("agent");
		    fieldSep = info.getDDSeparator1();
		}
	    }
	}
    }

	/**
	 * Seeds every known measure with NaDbl, so a measure that is missing from the response is
	 * still uploaded, as "not available", rather than as null.
	 */
	private Hashtable getInitMeas()
	{
		Hashtable meas = new Hashtable();
		meas.put("CPU", NaDbl);
		meas.put("MEMORY USED", NaDbl);
		meas.put("INDEXSERVER MEMORY", NaDbl);
		meas.put("QUEUESERVER MEMORY", NaDbl);
		meas.put("RFCSERVER MEMORY", NaDbl);
		meas.put("DISK USED", NaDbl);
		meas.put("SEARCH COUNT", NaDbl);
		meas.put("INDEXING COUNT", NaDbl);
		meas.put("MERGE COUNT", NaDbl);
		meas.put("UNLOAD COUNT", NaDbl);
		meas.put("SEARCH TIME", NaDbl);
		meas.put("INDEXING TIME", NaDbl);
		meas.put("MERGE TIME", NaDbl);
		meas.put("INDEXSERVER PINGTIME", NaDbl);
		meas.put("INDEXSERVER THREADS", NaDbl);
		meas.put("INDEXSERVER HANDLES", NaDbl);

		return meas;
	}


    /**
     *****************************************************************************************************
     Implements the abstract method. It invokes the operation, gets a SOAP response, parses it for required elements
     and then formats the elements into a list of objects that can be added to database table as a new entry in a
     new timestamp. </br>
     Measures :
     <ul>
     <li>Search Count
     <li>Indexing Count
	 <li>Merge Count
	 <li>Unload Count
	 <li>Search Time
	 <li>Indexing Time
	 <li>Merge Time
	 <li>Indexserver Ping Time
	 <li>Indexserver Threads
	 <li>Indexserver Handles
	 <li>Indexserver Memory
	 <li>Queueserver Memory
	 <li>Rfcserver Memory
	 <li>Memory Used
	 <li>Disk Used
	 <li>CPU
     </ul>
     *****************************************************************************************************
     */
    public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, true);
 	}

    /**
     * When addMeasures is false, this only parses and prints and uploads nothing, which is how
     * main runs a debug pass. The measures argument is never read, so null is accepted.
     */
    public void debugComputeMeasures(Hashtable measures, boolean addMeasures)
	{
		Hashtable meas = getInitMeas();

		int index = -1;

		String soapResponse = null;
		ArrayList parsedList = new ArrayList();
		ArrayList measList = new ArrayList();
		String response = null;

		// Resets the per-run state, so a previous run's performance-section flag does not carry
		// into this parse.
		measureHash = new Hashtable();
		isPerfSection = false;

		try {
			//////////////////////////////////////////////
			// invoke operation
			//////////////////////////////////////////////
			soapResponse = getSoapRequest(operation);
			// The result of checkForExactSoapResponse is computed before the null check below, so
			// that call must tolerate a null response.
			response = invokeOperation(soapResponse, operation, wsdlUrl, null, null);

			// check response tags
			index = checkForExactSoapResponse(elemList, response, "<tree/>");


			// no/bad response
			if (response == null || response.trim().length() == 0) {
				printOut("Error " + entity + " : cannot get soap response from invokeOperation()");
				return;
			}
			// bad response
			if ((response.indexOf("faultcode") >= 0) || (response.indexOf("faultstring") >= 0)) {
				errMsg = getFaultMessage(response);
				printOut("Error " + entity + " : " + errMsg);
				return;
			}


			//////////////////////////////////////////////
			// parse the soap response
			//////////////////////////////////////////////
			if (index == 1) {
				parsedList = parseXML(elemList, response, delimiter);
				if (parsedList.size() == 0) {
					printOut("Error " + entity + " : in parsedList " + parsedList);
					return;
				}

				// Entries before the first one starting with "Performance" are skipped, and the
				// marker entry itself is skipped too. Parsing stops at the first entry starting
				// with "Alerts".
				for (int i = 0; i < parsedList.size(); i++) {

					String tmpStr = (String) parsedList.get(i);
					// skip everything before the performance section
					if (!isPerfSection) {
						if (tmpStr.startsWith("Performance")) {
							isPerfSection = true;
						}
						continue;
					} else if (tmpStr.startsWith("Alerts"))
						break;

					// Every entry must hold four delimited fields: name, status, description and
					// time. A missing field throws NoSuchElementException, which aborts the whole
					// run in the catch below.
					StringTokenizer st = new StringTokenizer(parsedList.get(i).toString(), delimiter);

					/* Start getting tokens for each node =========== */
					String name = st.nextToken().toUpperCase();
					String status = st.nextToken();
					String desc = st.nextToken();
					String time = st.nextToken();
					// Only the first space-separated word of the description is taken as the
					// value. For example, "2048 MB" gives "2048".
					String roundDesc = (new StringTokenizer(desc, " ")).nextToken();

					Double measDouble = getDblVal(roundDesc, name);

					printOut(" >> PERF MEASURES : state = " + status + ",name = " + name + ", desc = " + desc + ", time = " + time + ", double value = " + measDouble.toString());
					
					// Names that are not in measNamesList are still stored in meas but never reach
					// measList.
					meas.put(name, measDouble);
				}

				// Convert Memory Used, Indexserver Memory, Queueserver Memory, Disk Used to GB.
				convMBtoGB(meas, "MEMORY USED");
				convMBtoGB(meas, "INDEXSERVER MEMORY");
				convMBtoGB(meas, "QUEUESERVER MEMORY");
				convMBtoGB(meas, "RFCSERVER MEMORY");
				convMBtoGB(meas, "DISK USED");

				// create the measure list
				measList = new ArrayList();
				// The order of measList follows measNamesList, not the Hashtable, so the order of
				// uploaded columns stays stable.
				for (int i = 0; i < measNamesList.size(); i++)
				{
					String measName = (String)measNamesList.get(i);
	
					Double measVal = (Double)meas.get(measName);
	
					measList.add(measVal);
				}
	
				//////////////////////////////////////////////
				// call addNewMeasure to upload the measures
				//////////////////////////////////////////////
				if(addMeasures) // if it is a debug run do not upload measures
				{
						addNewMeasure(measList);
				}
				printOut("meas Tbl is ");
				printOut(meas.toString());
	
				printOut(measList.toString());

			} else if (index == 0) {
				printOut("No output for: " + entity);
				return;
			} else if (index == -1) {
				printOut("Error : Specified tags are not available in SoapResponse : " + entity + " : Elements List = " + elemList + "and SoapResponse = " + response);
				return;
			} else {
				printOut("Unknown Error occured. Please debug.");
				return;
			}
		} catch (Exception e) {
			printOut("ERROR : " + entity + " Exception in computeMeasures :: " + e);
			logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Divides by 1024 and rounds to 2 decimals. For example, 3072 becomes 3.0. A missing
	 * key becomes NaDbl, and NaDbl is left unchanged.
	 */
	public void convMBtoGB(Hashtable meas, String key)
	{
		Double val = (Double)meas.get(key);
		if (val == null) {
			meas.put(key, NaDbl);
			return;
		}

		if (val.doubleValue() == NaDbl.doubleValue())
			return;

		double dVal = val.doubleValue()/1024;

		meas.put(key, new Double(round(dVal,2)));
	}
	/**
	 * Negative and unparsable values both map to NaDbl, so an invalid reading is uploaded as "not
	 * available".
	 */
	public Double getDblVal(String num, String name)
	{

		Double dObj = null;
		try {
			dObj = new Double(num);
			if(dObj < 0) {
			return NaDbl;
		}
			return(dObj);
		} catch (Exception ex) {
			printOut("Exception parsing value for " + name + " " + num + " : " + ex.toString());
			return NaDbl;
		}
	}

    //////////////////////////////////////////////////////////////////
    /**
     * overriden method that is invoked when the test is finished.
     * Delete stored global variables so that they don't resurface next time
     */
    //////////////////////////////////////////////////////////////////
    public void freeTest() {
		// Clears the per-run measure cache when the test finishes, so old entries do not appear in
		// the next run.
		measureHash = new Hashtable();
    }



    //////////////////////////////////////////////////////////////////
    /**
     * main method, call debug method
     */
    //////////////////////////////////////////////////////////////////
    public static void main(String [] args)
    {
		// arguments for a TREX test box
		String [] arguments = {"-host", "192.168.10.127", "-port", "30101", "-wsdl_port", "50113", "-ssl", "false", "-rptName", "192.168.10.127", "-mCount", "16"};

		TrexPerfTest it = new TrexPerfTest(arguments);
		it.debugComputeMeasures(null, false);
    }
}
