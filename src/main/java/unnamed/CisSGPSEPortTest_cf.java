/*
 * Collects per-port settings from six SNMP tables and reports each port as one row of text values,
 * named by its description. computeMeasures fetches every table through getMeasure, then walks the
 * description table's row keys and looks each one up in the other tables. Two flags are turned
 * from 1 and 2 into Yes and No, and ports with no usable description are named Port-1, Port-2 and
 * so on. The constructor marks the test as a configuration test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSGPSEPortTest_cf extends EgSnmpGenericTest {

	private final static int CiscoSG_PSEPortTest_measureCount = 6;

	public CisSGPSEPortTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(CiscoSG_PSEPortTest_measureCount);
		snmpPortNo = getValueForParam("snmpPort");// to get the snmpport
		// number from the test
		// arguments
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]) {
		String params[] = new String[] { "-host", "192.168.8.247", "-port",
				"NULL", "-snmpPort", "161","-snmpVersion", "v1", "-snmpCommunity",
				"public"};

		Hashtable ht = new Hashtable();
		CisSGPSEPortTest_cf temp = new CisSGPSEPortTest_cf(params);
		temp.computeMeasures(ht);
		
		
	}

	/**
	 * Overriden method to compute the measures for the test.
	 */
	public void computeMeasures(Hashtable connectedDevices) {
		try {
			
			Hashtable portdescr = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.2");
			
			Hashtable usageThreshold = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.14");
			Hashtable enable = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.10");
			Hashtable className = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.6");
			Hashtable priority = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.9");
			Hashtable maxPower= getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.13");
			
			
			
			
			Enumeration en = portdescr.keys();
			int count=1;

			while (en.hasMoreElements()) {
				ArrayList arr = new ArrayList();
				String index = (String) en.nextElement();
				String portDescriptn = (String) portdescr.get(index);
				String portutilizationThreshold=(String)usageThreshold.get(index);
				String portenable=(String)enable.get(index);
				String portclassName=(String)className.get(index);
				String portPriority=(String)priority.get(index);
				String portmaxPower=(String)maxPower.get(index);
				
				// A null value, for a port missing from a table, is compared without throwing and
				// passed on as it is.
				if("1".equals(portenable))
					portenable="Yes"; 
				else if("2".equals(portenable))
					portenable="No"; 
				
				// Same 1 to Yes and 2 to No rewrite as for the enable flag; any other code,
				// including null, passes through unchanged.
				if("1".equals(portutilizationThreshold))
					portutilizationThreshold="Yes"; 
				else if("2".equals(portutilizationThreshold))
					portutilizationThreshold="No"; 
				
				// getMeasure already turns blank values into "-", so a "-" is treated as no
				// description. The counter follows Hashtable key order, which is not defined, so
				// which port gets Port-1 can change between runs.
				if (portDescriptn==null || portDescriptn.equals("")
						|| portDescriptn.trim().length() == 0|| portDescriptn.equals("-") ) {
					portDescriptn = "Port-" + count++;
				} 
				
				
				// The values are added as strings, not numbers, in this fixed order: threshold
				// flag, enable flag, class, priority, max power.
				arr.add(portutilizationThreshold);
				arr.add(portenable);
				arr.add(portclassName);
				arr.add(portPriority);
				arr.add(portmaxPower);
				addNewMeasure(portDescriptn, arr);
				
			}

		} catch (Exception e) {
			logToErrorFile("Error:", 
                          entity+",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}
	
	
	
	

	/**
	 * Maps each lhs key not starting with a dot to its rhs value, putting "-" in place of a blank
	 * value; a failed query leaves the table empty.
	 */
	public Hashtable getMeasure(String oid) {
		boolean blnresult = runSnmpCmdForOid(oid);
		String param = "";
		String result = "";
		Hashtable tmp = new Hashtable();
		System.out.println(entity+",oid====>,"+oid+",result====>,"+blnresult);
		try {
			if (blnresult) {
				for (int i = 0; i < lhs.length; ++i) {
					if (!lhs[i].startsWith(".")) {
						String key = lhs[i];
						String value = rhs[i];
						if (value.trim().length() == 0 || value == null) {
							value = "-";
						}
						
				
						tmp.put(key, value);
					}
				}
			} 
		} catch (Exception Exc) {
			logToErrorFile("Error:", 
                          entity+",error occur in getMeasure", Exc.toString());
			Exc.printStackTrace();
		}
		return tmp;
	}

	
	

}
