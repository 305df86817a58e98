/*
 * Collects the catalyst health measures for one target. debugComputeMeasures runs setData, reads
 * the hashtable from getCatDataHashtable, takes the catHealthLevel number and maps the catStatus
 * text through getHealthStatus, then passes the two values to addNewMeasure. main swaps the
 * argument after -password for its EgCrypt.decrypt result and runs the same path standalone, so
 * values are only printed; computeMeasures runs it with measures reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOCatlystTest extends HPStoreOnceBase {
	
	private String logMessage = "";
	
	public HPStOCatlystTest(String[] args) {
		super(args);
	}
	
	public static void main(String[] args) {
		for (int x=0; x<args.length; x++) {
			if (args[x].equalsIgnoreCase("-password")) {
				// Expects a value to follow -password; only the first -password is handled because
				// of the break.
				String encryptedPassword = EgCrypt.decrypt(args[x+1]);
				args[x+1] = encryptedPassword;
				break;
			}
		}
		HPStOCatlystTest hpStOTest = new HPStOCatlystTest(args);
		hpStOTest.debugComputeMeasures(new Hashtable(), true);//keep this true for using stand alone run
	}

	public void computeMeasures(Hashtable measureTable) {
		debugComputeMeasures(measureTable, false);
	}

	public void debugComputeMeasures(Hashtable measureTable, boolean standAlone) {
		String methodNameString = "[debugComputeMeasures] :";
		// A failing setData is only logged; the method still goes on and relies on the null or
		// empty check below to stop.
		try {setData();}catch(Exception exception){exception.printStackTrace();printOutStackTrace(methodNameString + " Exception occured in setData()", exception);}
		try{
			//Fetching the output from service from function.and setting as arraylist.
			Hashtable catDataHashtable = getCatDataHashtable();
			printOut(methodNameString + "Measure from service set info : " + catDataHashtable);
			if(catDataHashtable == null || catDataHashtable.isEmpty() || catDataHashtable.size() == 0){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = ""; return;
			}
			//Assigning values to the metrics defined for catalyst.
			double healthLevel = getDoubleData(catDataHashtable, "catHealthLevel");
			String catStatus = getStringData(catDataHashtable, "catStatus");
			double status = getHealthStatus(catStatus);
			printOut(methodNameString+"  healthLevel	    :"+healthLevel);			
			printOut(methodNameString+"  status	    	:"+status);
			//Adding to the ArrayList .
			ArrayList measureList = new ArrayList();
			// Status is added before health level; keep this order when changing the list given to
			// addNewMeasure.
			measureList.add(new Double(status));
			measureList.add(new Double(healthLevel));
			if(!standAlone){//Measures are only added when not running standalone.
				addNewMeasure(measureList);
			}
			printOut(methodNameString+"Measure list "+measureList);
		} catch(Exception exception){exception.printStackTrace();printOutStackTrace(methodNameString + " Exception occured ", exception);}
	}
}
