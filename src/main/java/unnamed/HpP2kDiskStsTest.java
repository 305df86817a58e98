/*
 * Turns each disk's status, LED status and health text into three numeric measures and records the
 * health reason as a detailed-diagnosis line. computeMeasures refreshes the status data, reads the
 * "DISK_STATUS" table and passes each text with its lookup map to getStatus. It then reports the
 * three values in that order through addNewMeasure. A non-empty reason is stored in
 * healthDDHashtable as a one-line list, which HpP2kDiskStsTest_DD reads by disk key; freeTest
 * replaces that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Reports status, LED status and health of each disk; the health reason is kept for detailed diagnosis.
 */

public class HpP2kDiskStsTest extends HpP2kHelper {
	private static final int DISK_STATUS_MEASURE_COUNT = 3;
	public Hashtable healthDDHashtable = new Hashtable();
	/**
	 * Shared by all instances and loaded once from the agent settings by the first constructor;
	 * sync0 guards the load so that only one thread performs it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Each map gives a display text its measure value. The maps are filled in the constructor and
	 * passed to getStatus.
	 */
	private final HashMap STATUS = new HashMap();
	private final HashMap LEDSTATUS = new HashMap();
	private final HashMap HEALTHSTATUS = new HashMap();

	public HpP2kDiskStsTest(String args[]) {
		super(args);
		// Three measures per disk, matching the three values added in both computeMeasures and
		// setDefaultMeasures.
		this.setMeasureCount(DISK_STATUS_MEASURE_COUNT);
		this.needAgentlessDD = true;

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
				}
			}
		}

    STATUS.put("Error", new Double(0.0));
    STATUS.put("Warning", new Double(1.0));
    STATUS.put("Spun Down", new Double(2.0));
    STATUS.put("Up", new Double(3.0));
    STATUS.put("Not Present", new Double(4.0));
    STATUS.put("Unknown", new Double(5.0));

    LEDSTATUS.put("Fault", new Double(0.0));
    LEDSTATUS.put("Pred Fail", new Double(1.0));
    LEDSTATUS.put("Rebuild", new Double(2.0));
    LEDSTATUS.put("Online", new Double(3.0));
    LEDSTATUS.put("ID", new Double(4.0));

    HEALTHSTATUS.put("Fault", new Double(0.0));
    HEALTHSTATUS.put("Degraded", new Double(1.0));
    HEALTHSTATUS.put("Unknown", new Double(2.0));
    HEALTHSTATUS.put("OK", new Double(3.0));
    HEALTHSTATUS.put("N/A", new Double(4.0));
	}

	public void computeMeasures(Hashtable measureData) {
		try {
			Double hp2InfoObject = null;
			Hashtable hp2hash = new Hashtable();
			double currStatus;
			double currLedStatus;
			double currHealth;
			String currHealthReason;

			currStatus = 0.0;
			currLedStatus = 0.0;
			currHealth = 0.0;
			currHealthReason = "";

			setStatusData();
			hp2hash = getStatusData("DISK_STATUS");

			// With no data, this run reports nothing at all rather than default values.
			if ((hp2hash == null) || (hp2hash.size() == 0))
				return;

		  String key = "";
			ArrayList arrMeasures = null;
			String ddLine = "";

		  Enumeration enum_db = hp2hash.keys();

		  while (enum_db.hasMoreElements()) {
		  	HpP2kDiskStatus storageInfo = null;

			  key = ((String) enum_db.nextElement());

				if (debug)
					System.out.println("[" + entity + "]Hp2   key  :"+ key);

				storageInfo = (HpP2kDiskStatus) hp2hash.get(key);
				// A key with no record still reports three -5.0 values.
				if (storageInfo == null) {
      		setDefaultMeasures(key);
				  continue;
				}

      	currStatus = getStatus(storageInfo.status, STATUS);
      	currLedStatus = getStatus(storageInfo.ledStatus, LEDSTATUS);
      	currHealth = getStatus(storageInfo.health, HEALTHSTATUS);
      	currHealthReason = storageInfo.healthReason;

        if(debug)
		    {
      	  System.out.println("[ " + entity + " ] status  " + currStatus);
      	  System.out.println("[ " + entity + " ] ledStatus  " + currLedStatus);
      	  System.out.println("[ " + entity + " ] health   " +  currHealth);
      	  System.out.println("[ " + entity + " ] healthReason   " +  currHealthReason);
        }

				arrMeasures = new ArrayList();

      	// The order here is status, LED status, health, the same three positions that
      	// setDefaultMeasures fills.
      	arrMeasures.add(new Double(currStatus));
      	arrMeasures.add(new Double(currLedStatus));
      	arrMeasures.add(new Double(currHealth));

				if (debug)
					System.out.println("[" + entity + "] key ==>" + key + " measures ===>" + arrMeasures);

				addNewMeasure(key, arrMeasures);

				ddLine = null;
      	if (currHealthReason != null && currHealthReason.trim().length() > 0)
      	{
		      arrMeasures = new ArrayList();
      		// With key "disk_01" and reason "Drive removed", the line is "disk_01", then fieldSep,
      		// then the reason. A stored line stays until freeTest runs or a later reason for the
      		// same key replaces it.
      		ddLine = key + fieldSep + currHealthReason;
					arrMeasures.add(ddLine);
					this.healthDDHashtable.put(key, arrMeasures);
        	if (debug)
        	  System.out.println("[ " + entity + " ] Health DD Line :"+ ddLine);
	      }
      } // end while
		} // end try
		catch (Exception e) {
			logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
			e.printStackTrace();
		}
	}

	public void freeTest() {
		// Replacing the table drops the reasons stored by the finished run.
		this.healthDDHashtable = new Hashtable();  // make sure you clear the global variable
	}

	/**
   * Set default measures to -5 when data is not there for a specific key
   */
	private void setDefaultMeasures(String key) {
		ArrayList arr = new ArrayList();

		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));

		if (debug)
			System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key + " value===>" + arr);

		addNewMeasure(key, arr);
	}

    public static void main(String[] args) {
       	HpP2kDiskStsTest HpP2kDiskStsTest = new HpP2kDiskStsTest(args);
		Hashtable h = new Hashtable();
		HpP2kDiskStsTest.computeMeasures(h);
    }

}
