/*
 * Turns per-volume health status into one numeric measure each, and gathers a health-reason detail
 * line per volume for a detail-diagnosis class to read. The constructor maps status text to codes.
 * computeMeasures pulls the VOLUME_STATUS data and reports one code per key. healthDDHashtable
 * carries the reason lines, keyed by volume, until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class HpP2kVolumeStsTest extends HpP2kHelper{

	/**
	 * Read by HpP2kVolumeStsTest_DD.health_dd. computeMeasures only adds or overwrites keys, so a
	 * line from an earlier run stays here until freeTest runs.
	 */
	public Hashtable healthDDHashtable = new Hashtable();
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private static final int VOLUME_STATUS_MEASURE_COUNT= 1;

	private final HashMap  HEALTHSTATUS = new HashMap();

	public HpP2kVolumeStsTest(String[] commandVector) {
		super(commandVector);

		setMeasureCount(VOLUME_STATUS_MEASURE_COUNT);

		needAgentlessDD  = true;

        // fieldSep is static and shared by all instances, so the separator is fetched once. The
        // second check inside the lock stops two threads that both saw it empty from fetching it
        // twice.
        if (fieldSep.length() == 0){
            synchronized (sync0){
                if (fieldSep.length() == 0){

                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
		}


		// Maps health text to the code looked up through getStatus; for example "Degraded" maps to
		// 1.0.
		HEALTHSTATUS.put("Fault", new Double(0));
		HEALTHSTATUS.put("Degraded", new Double(1));
		HEALTHSTATUS.put("OK", new Double(2));
		HEALTHSTATUS.put("Unknown", new Double(3));


	}


	public void computeMeasures(Hashtable keyValueImportantNotHashtable) {

		try {
			Hashtable currhash = new Hashtable();
			Hashtable dataHash = null;
			double health;
			String healthReason = "";

			setStatusData();
			dataHash = getStatusData("VOLUME_STATUS");
			// With no data at all, a single -5 measure is reported under the empty key.
			if (dataHash == null || dataHash.size() == 0 ||dataHash.isEmpty()){
				setDefaultMeasures("");
				System.out.println("There is no data for [ "+entity +" ]");
				return;
			}


			for (Enumeration e = dataHash.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				if(debug)System.out.println("["+entity +"]Hp2   key  :"+key);

				HpP2kVolumeStatus p2kStatus = (HpP2kVolumeStatus)dataHash.get(key);
				if(p2kStatus == null) {
					setDefaultMeasures(key);
					continue;
				}

				health = getStatus(p2kStatus.health,HEALTHSTATUS);
				healthReason = p2kStatus.healthReason;

			 if(debug)System.out.println("[ "+entity +" ] health   "+health);
			 if(debug)System.out.println("[ "+entity +" ] healthReason   "+healthReason);

		    ArrayList vlist =  new ArrayList();
				vlist.add(new Double( health));
				 if(debug)System.out.println("["+entity +"] key ==>"+key+" measures ===>"+vlist);
				addNewMeasure(key, vlist);

				String healthDDLine = null;
				// Only a non-blank reason gets a detail line. For example, key vol1 and reason
				// "disk" give vol1, fieldSep and disk joined together; each put replaces that
				// key's list.
				if (healthReason != null && healthReason.trim().length() > 0){
					ArrayList healthlist = new  ArrayList();
					healthDDLine = key+fieldSep+healthReason;
					healthlist.add(healthDDLine);
					healthDDHashtable.put(key,healthlist) ;
				      if(debug)System.out.println("[ "+entity +" ] Health DD Line :"+healthDDLine);
				}
			}
		} catch(Exception e) {
			logToErrorFile("ERROR:", entity, " Unable to collect measures " +e.toString());
			e.printStackTrace();
		}
	}

	public void freeTest(){
		healthDDHashtable = new Hashtable();

	}

	private void setDefaultMeasures(String key){

	        ArrayList  vlist = new ArrayList();
			vlist.add(new Double(-5));

			if(debug)System.out.println("["+entity +"]NotAvaliablevalue key==>"+key+" value===>"+vlist);

			addNewMeasure(key, vlist);
	}

	public static void main(String[] args) {
		HpP2kVolumeStsTest p2kVolumeTest = new HpP2kVolumeStsTest(args);
		p2kVolumeTest.computeMeasures(new Hashtable());
	}
}
