/*
 * Counts sensors by availability state from two SNMP tables and keeps, for each state, a list of
 * lines for a dashboard. computeMeasures reads the sensor type and status tables through
 * getMeasure, keeps statuses 1, 2 and 3, labels each sensor by its type code, and appends label,
 * separator and state to the matching list. It then reports one count measure per state that
 * occurred and publishes the three lists in sensorStateDD, which the dashboard class reads from
 * the same instance after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSGSensorTest extends EgSnmpGenericTest {
	private final static int ciscoSG_sensorTest_measureCount = 1;
	/**
	 * computeMeasures does not clear these lists; only freeTest replaces them, so entries from
	 * earlier runs stay until freeTest is called.
	 */
	ArrayList availableList = new ArrayList();
	ArrayList unAvailableList = new ArrayList();
	ArrayList nonoperationalList = new ArrayList();

	public Hashtable sensorStateDD = new Hashtable();

	/**
	 * Shared by all instances and filled from the agent's dashboard separator by the first
	 * constructor that finds it empty.
	 */
	private static String fieldSep = new String("");

	private static String syncLock = new String("x");

	public CisSGSensorTest(String args[]) 
	{

		super(args);
		setMeasureCount(ciscoSG_sensorTest_measureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

		if (fieldSep.length() == 0) 
		{
			// The second length check under the lock stops two constructors that both saw it empty
			// from each fetching the separator.
			synchronized (syncLock) 
			{
				if (fieldSep.length() == 0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
			}
		}
	}
	
	
	
	public void freeTest() 
    {
        
        availableList = new ArrayList();
    	unAvailableList = new ArrayList();
    	nonoperationalList = new ArrayList();
    	sensorStateDD = new Hashtable();
       
    }

	/**
	 * Method to facilitate stand alone testing
	 */
	public static void main(String args[]) 
	{
		String params[] = new String[] { "-host", "192.168.8.247", "-port",
				"NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity",
				
				"public" };

		Hashtable ht = new Hashtable();
		CisSGSensorTest temp = new CisSGSensorTest(params);
		temp.computeMeasures(ht);
	}

	/**
	 * Overriden method to compute the measures for the test.
	 */
	public void computeMeasures(Hashtable connectedDevices) 
	{
		sensorStateDD = new Hashtable();

		try 
		{
			Hashtable counts = new Hashtable();

			Hashtable sensorTypeTable = getMeasure(".1.3.6.1.4.1.9.6.1.101"
					+ ".83.2.1.1.1.1");
			Hashtable sensopsavailablestatus = getMeasure(".1.3.6.1.4.1.9"
					+ ".6.1.101.83.2.1.1.1.5");

			String sensorItemType = "";
			String sensorItemstatus = "";
			String sensorItemIndex = "";

			int availableCount = 0, unAvailableCount = 0, nonOperationalCount = 0;

			Enumeration en = sensorTypeTable.keys();
			while (en.hasMoreElements()) 
			{
				sensorItemIndex = (String) en.nextElement();
				sensorItemType = (String) sensorTypeTable.get(sensorItemIndex);
				sensorItemstatus = (String) sensopsavailablestatus
						.get(sensorItemIndex);

				// A non-numeric type code throws here, and the catch ends the loop, skipping later
				// sensors and all count measures.
				int temp = Integer.parseInt(sensorItemType);
				// Sensors with no status row are skipped; statuses other than 1, 2 and 3 are
				// skipped by the next test.
				if (sensorItemstatus == null)
					continue;

				if (sensorItemstatus.equals("1") || sensorItemstatus.equals("2")
						|| sensorItemstatus.equals("3")) 
				{
					String sensorItemstatusValue = "";
					String sensorItemType1 = "";

					// Type codes 1 to 12 get a label; any other code gives an empty label, so that
					// line starts with the separator.
					switch (temp) 
					{
					case 1:
						sensorItemType1 = "Other";
						break;
					case 2:
						sensorItemType1 = "UnKnown";
						break;
					case 3:
						sensorItemType1 = "VoltsAC";
						break;
					case 4:
						sensorItemType1 = "VoltsDC";
						break;
					case 5:
						sensorItemType1 = "Amperes";
						break;
					case 6:
						sensorItemType1 = "Watts";
						break;
					case 7:
						sensorItemType1 = "Hertz";
						break;
					case 8:
						sensorItemType1 = "Celsius";
						break;
					case 9:
						sensorItemType1 = "PercentRH";
						break;
					case 10:
						sensorItemType1 = "RPM";
						break;
					case 11:
						sensorItemType1 = "CMM";
						break;
					case 12:
						sensorItemType1 = "TruthValue";
						break;
					default:
						sensorItemType1 = "";
						break;
					}

					if (sensorItemstatus.equals("1")) 
					{
						sensorItemstatusValue = "Available";
						availableCount++;

						String s = sensorItemType1 + fieldSep
								+ sensorItemstatusValue;
						if (s != null)
							availableList.add(s);
						// counts gets a key only once a state occurs, so a state with no sensors
						// produces no measure. For example, two type-8 sensors with status 1 and
						// one type-10 sensor with status 3 give Available 2.0 and NonOperational
						// 1.0, with the line Celsius, separator, Available listed twice.
						counts.put("Available", new Double(availableCount));
					} 
					else if (sensorItemstatus.equals("2")) 
					{
						sensorItemstatusValue = "UnAvailable";
						unAvailableCount++;
						String s = sensorItemType1 + fieldSep
								+ sensorItemstatusValue;
						if (s != null)
							unAvailableList.add(s);
						counts
								.put("UnAvailable", new Double(
										unAvailableCount));

					} 
					if(sensorItemstatus.equals("3"))
					{
						
						sensorItemstatusValue = "NonOperational";
						nonOperationalCount++;
						String s = sensorItemType1 + fieldSep
								+ sensorItemstatusValue;
						if (s != null)
							nonoperationalList.add(s);
						counts.put("NonOperational", new Double(
								nonOperationalCount));
					}
				}
			}

			// Once the loop completes, all three keys are set, even to empty lists, so the
			// dashboard lookup finds a list for each state.
			sensorStateDD.put("Available", availableList);
			sensorStateDD.put("UnAvailable", unAvailableList);
			sensorStateDD.put("NonOperational", nonoperationalList);

			// add the count of each sensor state as a measure
			Enumeration enn = counts.keys();
			while (enn.hasMoreElements()) {
				String sensorstate = (String) enn.nextElement();
				Double valueObj = (Double) counts.get(sensorstate);
				ArrayList arr = new ArrayList();
				arr.add(valueObj);
				addNewMeasure(sensorstate, arr);
			}

		} catch (Exception e) {
			logToErrorFile("Error :",
					 entity+"error occured in computeMeasure",
					e.toString());
			e.printStackTrace();

		}

	}

	/**
	 * Keys starting with a dot are dropped, and a failed query gives an empty table.
	 */
	public Hashtable getMeasure(String oid) {
		boolean blnresult = runSnmpCmdForOid(oid);
		String param = "";
		String result = "";
		Hashtable tmp = new Hashtable();
		try {
			if (blnresult) {
				for (int i = 0; i < lhs.length; ++i) {
					if (!lhs[i].startsWith(".")) {
						tmp.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception Exc) {
			logToErrorFile("Error :",
					 entity+"error occured in getMeasure",
					Exc.toString());
			Exc.printStackTrace();
		}
		return tmp;
	}

	

}
