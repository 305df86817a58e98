package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs the RFC check script and reports three measures: the RFC configuration status, the RFC
 * server status, and the number of available destinations.
 */
public class TrexRfcTest extends TrexBase {

	String scriptStr = "checkBIARfc.py";

	//list of measures :
	// 2 error status and number of available rfc destinations
	public static final ArrayList dummyMeasList = new ArrayList();
	static {
		// -5 marks a status as unknown and 0 marks no destinations. Both are uploaded when the
		// script gives no output.
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(0));
	}

	public static final Double okDbl = new Double(0);
	public static final Double warnDbl = new Double(1);
	public static final Double errorDbl = new Double(2);

	/**
	 * Holds sample script output in the layout the parser expects. The parser itself never reads
	 * this list.
	 */
	static ArrayList refMeasList = new ArrayList();
	static {
		refMeasList.add("=================> unknown TableField for serialization found!! SNC_ACTIVE");
		refMeasList.add("=================> unknown TableField for serialization found!! SNC_ACTIVE");
		refMeasList.add("--> Result: check multi threaded RfcServers:");
		refMeasList.add("      Result Type:  Success ");
		refMeasList.add("      Return Code:  0 ");
		refMeasList.add("      Return Text:  RFC Check: RFC server mode is multi threaded.");
		refMeasList.add("--> Result: check RFC configuration:");
		refMeasList.add("      Result Type:  Warning");
		refMeasList.add("      Return Code:  19");
		refMeasList.add("      Return Text:  RFC Check: More than one SAP System connected to TREX. This is not supported for BIA. Config Mode: automatic");
		refMeasList.add("--> Result: check configured RfcServers and Threads are running:");
		refMeasList.add("      Result Type:  Error");
		refMeasList.add("      Return Code:  17");
		refMeasList.add("      Return Text:  Inactive RfcServers: inactive1, inactive2");
		refMeasList.add("--> Result: check number of configured RfcServer threads:");
		refMeasList.add("      Result Type:  Warning");
		refMeasList.add("      Return Code:  0");
		refMeasList.add("\t   Return Text:  RFC Check: Number of RfcServer Threads/Processes. Data found: EGS:TREX_EGS numRfcServers=2 (numInstances=2 numTrexHosts=1 numAppServers=1) totalWPs=14 (totalDiaWPs=10 totalBgdWPs=4)");
	}

	String rfcErrorDD = null;
	String rfcServerErrorDD = null;
	String availableDestErrorDD = null;

	Double rfcConfigStatDbl = null;
	Double rfcSrvrStatDbl = null;
	Double numAvailDestDbl = null;

    /**
     ****************************************************************************************************
     * Constructor for TrexRfcTest class.</br>
     * 1) Calls super constructor.
     ****************************************************************************************************
     */

    public TrexRfcTest(String args[]) {
		super(args);

		printOut("Script is " + scriptStr);
	}

	/**
	 * Resets the values to the dummy measures before each run, so a failed or partial parse never
	 * reuses the previous run's values or DD.
	 */
	public void initData() {
		rfcConfigStatDbl = (Double) dummyMeasList.get(0);
		rfcSrvrStatDbl = (Double) dummyMeasList.get(1);
		numAvailDestDbl = (Double) dummyMeasList.get(2);

		rfcErrorDD = null;
		rfcServerErrorDD = null;
		availableDestErrorDD = null;

	}

    public void debugComputeMeasures(Hashtable measures, boolean addMeasures) {

		// initialize data in case script fails
		initData();

		// flags to determine if a section's results have started
		int confIdx = 0;
		// These act as state flags. At most one section is active at a time, and a section stays
		// active until its Result Type or Return Text line has been read.
		int rfcServerIdx = 0;
		int availDestIdx = 0;
		Double availDestTypeDbl = okDbl;

		ArrayList scriptOutput = execScript(scriptStr);

		if (scriptOutput == null) {
			// use temp measures
			printOut("No output received. Sending dummy measures");
			if (addMeasures)
				addNewMeasure(dummyMeasList);
			return;
		}

		// Only the first element of the script result is used. It is taken as the list of output
		// lines.
		ArrayList outputLines = (ArrayList) scriptOutput.get(0);

		for (int i = 0; i < outputLines.size(); i++) {

			// get the line
			String theLine = (String)outputLines.get(i);

			// check if we are inside the config stat section
			if (confIdx != 0) {
				// A Success result closes the section at once. A Warning or Error keeps it open so
				// that the following Return Text line is captured as the DD.
				int resInd = theLine.indexOf("Result Type");
				// get the line with "Result Type"
				if (resInd > -1) {
					rfcConfigStatDbl = getTypeDbl(theLine);
					// if warning or error then a following line contains the return text
					if (rfcConfigStatDbl.doubleValue() == okDbl.doubleValue())
						confIdx = 0;
				} else {
					// check if this line has the "Return Text" string
					int startIdx = theLine.indexOf("Return Text");
					if (startIdx > -1) {
						// get DD from the 13th character on
						rfcErrorDD = theLine.substring(startIdx + 12);
						confIdx = 0;
					}
				}
			} else if (rfcServerIdx != 0) {
				int resInd = theLine.indexOf("Result Type");
				// get the line with "Result Type"
				if (resInd > -1) {
					rfcSrvrStatDbl = getTypeDbl(theLine);
					// if warning or error then a following line contains the return text
					if (rfcSrvrStatDbl.doubleValue() == okDbl.doubleValue())
						rfcServerIdx = 0;
				} else {
					// check if this line has the "Return Text" string
					int startIdx = theLine.indexOf("Return Text");
					if (startIdx > -1) {
						// get DD from the 13th character on
						rfcServerErrorDD = theLine.substring(startIdx + 12);
						rfcServerIdx = 0;
					}
				}
			} else if (availDestIdx != 0) {
				// This section closes only on Return Text, even on success. On success the text is
				// needed to count the destinations.
				int resInd = theLine.indexOf("Result Type");
				// get the line with "Result Type"
				if (resInd > -1) {
					availDestTypeDbl = getTypeDbl(theLine);
					// keep availDestIdx set -- capture all lines till the return text arrives
				} else {
					// check if this line has the "Return Text" string
					int startIdx = theLine.indexOf("Return Text");
					if (startIdx > -1) {
						int numDest = 0;
						if (availDestTypeDbl.doubleValue() != okDbl.doubleValue()) {
							// if error or warning get DD from the 13th character on
							availableDestErrorDD = theLine.substring(startIdx + 12);
						} else {
							// in ok condition count the '/'-separated entries of the return text
							availDestIdx = startIdx + 12;	// skip "Return Text:"
							String returnText = theLine.substring(availDestIdx);
							// Counts the '/'-separated pieces. For example, "a/b/c" gives 3. Text
							// with no '/' counts as 1.
							StringTokenizer inst = new StringTokenizer(returnText, "/");
							numDest = inst.countTokens();
							numAvailDestDbl = new Double(numDest);

						}
						availDestIdx = 0;
					}
				}
			} else {
				// check if we are about to start a section
				if (theLine.indexOf("check RFC configuration") > -1)
					confIdx = 1;
				else if (theLine.indexOf("check configured RfcServers and Threads are running") > -1)
					rfcServerIdx = 1;
				else if (theLine.indexOf("check number of configured RfcServer threads") > -1)
					availDestIdx = 1;
			}
		}

		// The upload order must stay config status, server status, destination count, matching
		// dummyMeasList.
		ArrayList uploadList = new ArrayList();
		uploadList.add(rfcConfigStatDbl);
		uploadList.add(rfcSrvrStatDbl);
		uploadList.add(numAvailDestDbl);

		printOut("Adding data " + uploadList.toString());
		
		if(addMeasures) // upload data only if this is not a debug run
		{
		addNewMeasure(uploadList);
		}
		printOut("RFC config error DD : " + rfcErrorDD);
		printOut("RFC server status error DD : " + rfcServerErrorDD);
		printOut("Available destinations error DD : " + availableDestErrorDD);


    }

	// return dbl value depending on the result type
	public Double getTypeDbl(String str) {
		// Takes the word after the first colon. Anything other than Success, Warning or Error, or
		// a line with no colon, gives NaDbl.
		Double val = NaDbl;
		String status = null;
		int index = str.indexOf(":");

		if (index > -1) {
			status = str.substring(index + 1).trim();
			if (status.equalsIgnoreCase("Success"))
				val = okDbl;
			else if (status.equalsIgnoreCase("Warning"))
				val = warnDbl;
			else if (status.equalsIgnoreCase("Error"))
				val = errorDbl;
		}

		printOut("getTypeDbl(" + status + ") = " + val.toString());
		return val;
	}

    /**
     ****************************************************************************************************
     * Implements the abstract method. It runs the RFC check script, parses its output
     * and then adds the measures to database table as a new entry in a new timestamp. </br>
     * Measures :
     * <ul>
     * <li> RFC configuration status
     * <li> RFC server status
     * <li> Number of available destinations
     * </ul>
     ****************************************************************************************************
     */
    public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, true);
    }

    //////////////////////////////////////////////////////////////////
    /**
     * main method, call debug method
     */
    //////////////////////////////////////////////////////////////////
    public static void main(String [] args)
    {
    	TrexRfcTest it = new TrexRfcTest(args);
    	it.debugComputeMeasures(null, false); // pass null hashtable and false as last param
    }

}
