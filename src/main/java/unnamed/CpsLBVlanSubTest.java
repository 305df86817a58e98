/*
 * Reads VLAN subnet values and subnet states over SNMP and adds one state measure per subnet row.
 * Each measure is named from the VLAN id in the row key and the subnet value. Both tables share
 * the row key, so a row's state is found by looking up its key in the state table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

class CpsLBVlanSubTest extends EgSnmpGenericTest {

	public CpsLBVlanSubTest(String params[]) {
		super(params);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// One measure per row, the parsed state.
		setMeasureCount(1);
		super.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable environment) {
		try {
			Hashtable vlanSubnetIP =getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.20.80.10.20");
			Hashtable vlanSubnetState =getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.20.80.10.50");
			
			for (String token : (Set<String>) vlanSubnetIP.keySet()) {
				String vlanId ="";
				String vlanSubnetStateName = "";
				
				// Key "7.2" with subnet value "netA" gives vlanId "7" and "VlanSubnet_7_netA"; the
				// second part is skipped, and a one-part key throws, ending the whole pass.
				StringTokenizer parser = new  StringTokenizer(token,".");
				vlanId = parser.nextToken();
				parser.nextToken();
				String vlanNameSubnet = (String)vlanSubnetIP.get(token);
				String infoName = "VlanSubnet_"+vlanId+"_"+ vlanNameSubnet;
				
				vlanSubnetStateName = (String)vlanSubnetState.get(token);
				// "Start" maps to 1. Any other non-numeric state, or a missing one, skips this
				// row only.
				if(vlanSubnetStateName != null && vlanSubnetStateName.equalsIgnoreCase("Start")) 
				{vlanSubnetStateName = "1";}
				ArrayList list = new ArrayList();
				try {
					list.add(new Double(vlanSubnetStateName));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				
				
				System.out.println("[CpsLBVlanSubTest]"+"infoName :"+infoName+" "+ "measureList:"+list);
				super.addNewMeasure(infoName, list);
				
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Drops pairs whose key starts with a dot; a failed run gives an empty table.
	 */
	public Hashtable getMeasure(String cmd) {
		boolean snmpCnt = runSnmpCmdForOid(cmd);
		Hashtable vsjmeasure = new Hashtable();
		String key = "";
		String value = "";
		try {
			if (snmpCnt) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith("."))
						vsjmeasure.put(lhs[i], rhs[i]);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :","CpsLBVlanSubTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return vsjmeasure;
	}
	
    /**
     * Runs a single pass with fixed arguments and an empty environment.
     */
    public static void main(String[] args) {
        String data[] = new String[] { 
            "-host", "192.168.8.57", 
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"            
        };
        CpsLBVlanSubTest test = new CpsLBVlanSubTest(data);
        test.computeMeasures(new Hashtable());
    }
}
