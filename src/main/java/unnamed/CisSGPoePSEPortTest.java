/*
 * Reads four per-port SNMP tables plus a description table and reports one row of four numbers per
 * port, named by its description. computeMeasures fetches all tables through getMeasure first,
 * then walks the description table's row keys and looks each one up in the other tables. Blank or
 * missing values become -5, and blank descriptions become PortIndex-1, PortIndex-2 and so on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSGPoePSEPortTest extends EgSnmpGenericTest {

	private final static int CiscoSG_PSEPortTest_measureCount = 4;

	public CisSGPoePSEPortTest(String args[]) {
		super(args);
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
		CisSGPoePSEPortTest temp = new CisSGPoePSEPortTest(params);
		temp.computeMeasures(ht);
	}

	/**
	 * Overriden method to compute the measures for the test.
	 */
	public void computeMeasures(Hashtable connectedDevices) {
		try {
			Hashtable portdescr = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.2");
			Hashtable portCurrState = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.7");
			Hashtable portDisconType = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.3");
			Hashtable portMaxPower = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.4");
			Hashtable portPowerMngmt = getMeasure(".1.3.6.1.4.1.9.6.1.101.108.1.1.5");
			
			
			Enumeration en = portdescr.keys();
			int count=1;

			while (en.hasMoreElements()) {
				ArrayList arr = new ArrayList();
				String index = (String) en.nextElement();
				String portDescriptn = (String) portdescr.get(index);
				
				String portcurrentState=(String)portCurrState.get(index);
				String portdisconnectType= (String)portDisconType.get(index);
				String portmaxPower= (String)portMaxPower.get(index);
				String portpowermanagement=(String)portPowerMngmt.get(index);
				
				// getMeasure here does not rewrite blank values, so blank and empty descriptions
				// reach this check directly. The counter follows Hashtable key order, which is not
				// defined, so the numbering can differ between runs.
				if (portDescriptn==null || portDescriptn.equals("")
						|| portDescriptn.trim().length() == 0) {
					portDescriptn = "PortIndex-" + count++;
				} 
				
				// If a port is missing from this table the value is null and is treated as blank. A blank value
				// becomes -5 so that it can still be parsed as a number.
				if(portcurrentState==null || portcurrentState.trim().length()==0){
					portcurrentState="-5";
				}
				if(portpowermanagement==null || portpowermanagement.trim().length()==0){
					portpowermanagement="-5";
				}
				if(portdisconnectType==null || portdisconnectType.trim().length()==0){
					portdisconnectType="-5";
				}
				if(portmaxPower==null || portmaxPower.trim().length()==0){
					portmaxPower="-5";
				}
				
				// The row order (state, disconnect type, max power, power management) differs from
				// the fetch order; a non-numeric value throws here, and the catch then skips every
				// remaining port.
				arr.add(new Double(portcurrentState));
				arr.add(new Double(portdisconnectType));
				arr.add(new Double(portmaxPower));
				arr.add(new Double(portpowermanagement));
				addNewMeasure(portDescriptn, arr);
				
			}

		} catch (Exception e) {
			logToErrorFile("Error:", 
                          entity+",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}
	
	
	
	

	/**
	 * Maps each lhs key not starting with a dot to its rhs value unchanged; when the query reports
	 * failure the table is empty and computeMeasures reports no ports.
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
						String key = lhs[i];
						String value = rhs[i];
						
						
				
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
