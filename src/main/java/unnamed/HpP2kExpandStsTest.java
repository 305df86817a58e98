/*
 * Reports two status measures per expander and keeps a readable reason for each element as
 * detailed diagnosis. computeMeasures refreshes the status data and reads the "EXPANDER_STATUS"
 * table. It turns each record's status and element status text into numbers through getStatus and
 * its two maps, and reports them with addNewMeasure. getElemReason turns the numeric element
 * reason into text, and any text found is stored in elemDDHashtable as a one-line list keyed by
 * expander. HpP2kExpandStsTest_DD reads that table, and freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class HpP2kExpandStsTest extends HpP2kHelper {
	private static final int EXPANDER_STATUS_MEASURE_COUNT = 2;
	public Hashtable elemDDHashtable = new Hashtable();
	/**
	 * Shared by all instances and loaded once from the agent settings by the first constructor,
	 * under the sync0 lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * These maps turn display texts into measure values. "Disabled" appears in both maps with
	 * different numbers, so each field must be looked up in its own map.
	 */
	private final HashMap STATUS = new HashMap();
	private final HashMap ELEMSTATUS = new HashMap();

	public HpP2kExpandStsTest(String args[]) {
		super(args);
		this.setMeasureCount(EXPANDER_STATUS_MEASURE_COUNT);
		this.needAgentlessDD = true;

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}

    STATUS.put("Enabled - Degraded", new Double(0.0));
    STATUS.put("Disabled", new Double(1.0));
    STATUS.put("Enabled - Healthy", new Double(2.0));
    STATUS.put("Unavailable", new Double(3.0));

    ELEMSTATUS.put("Disabled", new Double(0.0));
    ELEMSTATUS.put("Error", new Double(1.0));
    ELEMSTATUS.put("Non-critical", new Double(2.0));
    ELEMSTATUS.put("Unknown", new Double(3.0));
    ELEMSTATUS.put("OK", new Double(4.0));
    ELEMSTATUS.put("Not Used", new Double(5.0));
	}

	public void computeMeasures(Hashtable measureData) {
		try {
			Double hp2InfoObject = null;
			Hashtable hp2hash = new Hashtable();
			double currStatus;
			double currElemStatus;
			int    currElemReasonNumeric;

			currStatus = 0.0;
			currElemStatus = 0.0;
			currElemReasonNumeric = 0;

	    // Counts keys only in the debug output.
	    int icnt1 = 0;
	    String temp = "";
	    String key = "";

			setStatusData();
			hp2hash = getStatusData("EXPANDER_STATUS");

			if ((hp2hash == null) || (hp2hash.size() == 0))
				return;

			ArrayList arrMeasures = null;
			String elemReason = "";
			String ddLine = "";

		  Enumeration enum_db = hp2hash.keys();

		  while (enum_db.hasMoreElements()) {
		  	HpP2kExpanderStatus storageInfo = null;

			  key = ((String) enum_db.nextElement());

				if (debug)
					System.out.println("["+ (icnt1++) +"]  [" + entity + "]Hp2   key  :"+ key);

				storageInfo = (HpP2kExpanderStatus) hp2hash.get(key);
				// A key with no record reports two -5.0 values.
				if (storageInfo == null) {
      		setDefaultMeasures(key);
				  continue;
				}

      	currStatus = getStatus(storageInfo.status, STATUS);
      	currElemStatus = getStatus(storageInfo.elemStatus, ELEMSTATUS);
      	// The reason arrives as text and is cast to int after validMeasure; the cast drops any
      	// fractional part.
      	currElemReasonNumeric = (int)validMeasure(storageInfo.elemReasonNumeric);

        if(debug)
		    {
      	  System.out.println("[ " + entity + " ] status  " + currStatus);
      	  System.out.println("[ " + entity + " ] elemStatus  " + currElemStatus);
      	  System.out.println("[ " + entity + " ] elem   " + currElemReasonNumeric);
        }

				arrMeasures = new ArrayList();

      	// The order is status, then element status, the same two positions that setDefaultMeasures
      	// fills with -5.0.
      	arrMeasures.add(new Double(currStatus));
      	arrMeasures.add(new Double(currElemStatus));

				if (debug)
	  		  System.out.println("[" + entity + "] key ==>" + key + " measures ===>" + arrMeasures);

				addNewMeasure(key, arrMeasures);

      	elemReason = getElemReason(currElemReasonNumeric);
      	if(debug) System.out.println("[ " + entity + " ] elemReason   " + elemReason);

      	// Only codes known to getElemReason produce a line. Code 0 gives "OK", so healthy elements
      	// still get one.
      	if (!elemReason.equalsIgnoreCase(""))
      	{
		      arrMeasures = new ArrayList();
      		// Key "exp_A" with code 32774 gives "exp_A", then fieldSep, then the empty-slot text.
      		ddLine = key + fieldSep + elemReason;
					arrMeasures.add(ddLine);
					this.elemDDHashtable.put(key, arrMeasures);
        	if (debug)
        	  System.out.println("[ " + entity + " ]Key :" + key + " Health DD Line :"+ ddLine);
	      }
      } // end while
		} // end try
		catch (Exception e) {
			logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Replacing the table drops the reasons stored by the finished run, so none carry over into
	 * the next.
	 */
	public void freeTest() {
		this.elemDDHashtable = new Hashtable();  // make sure you clear the global variable
	}

	/**
   * Set default measures to -5 when data is not there for a specific key
   */
	private void setDefaultMeasures(String key) {
		ArrayList arr = new ArrayList();

		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));

		if (debug)
			System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key + " value===>" + arr);

		addNewMeasure(key, arr);
	}

    public static void main(String[] args) {
       	HpP2kExpandStsTest HpP2kExpandStsTest = new HpP2kExpandStsTest(args);
		Hashtable h = new Hashtable();
		HpP2kExpandStsTest.computeMeasures(h);
    }


    /**
     * Translates an element reason code into text. Any code not listed returns "", which
     * computeMeasures treats as no reason.
     */
    private String getElemReason(int elemReason)
    {
    	String elemReasonStr = "";

    	switch ( elemReason )
    	{
    		case 0:
    			elemReasonStr= "OK";
    			break;
    		case 32776:
    			elemReasonStr = "PHY is disabled because of excessive PHY change counts";
    			break;
    		case 32769:
    			elemReasonStr = "PHY disabled because of error-countinterrupts";
    			break;
    		case 32774:
    			elemReasonStr = "PHY disabled because drive slot is empty";
    			break;
    		case 32775:
    			elemReasonStr = "PHY is disabled by default because it is not used";
    			break;
    		case 32771:
    			elemReasonStr = "PHY disabled by a SES control page as a result of action by a Storage Controller or user";
    			break;
    		case 32770:
    			elemReasonStr = "PHY disabled externally via serial debug port";
    			break;
    		case 32772:
    			elemReasonStr = "PHY is enabled but not ready. Appears for SC-1 PHYs when the partner I/O module is not installed. Appears for Drive, SC-1, or Ingress PHYs when a connection problem exists such as a broken connector";
    			break;

    	}

    	return elemReasonStr;
    }

}
