/*
 * Reads a table of VLAN names and a table of VLAN states over SNMP, and adds one single-value
 * measure per VLAN under a name built from its key. The state for each VLAN is found by looking up
 * the name table's key in the state table. getMeasure keeps only rows whose key has no leading
 * dot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

class CpsLBVlanStTest extends EgSnmpGenericTest {

	public CpsLBVlanStTest(String params[]) {
		super(params);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// One measure, matching the single state value added per VLAN.
		setMeasureCount(1);
		super.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable environment) {
		try {
			Hashtable vlanFullName = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.20.60.10.20");
			Hashtable vlanFullStateName = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.20.60.10.30");
			
			for (String token : (Set<String>) vlanFullName.keySet()) {
				String vlanId ="";
				String vlanSubnetState = "";
				
				// The key needs at least two dot-separated parts: the first is the VLAN id and the
				// second is skipped, so key "12.3" with name "core" gives "Vlan_12_core"; a
				// one-part key makes nextToken throw, ending the pass in the outer catch.
				StringTokenizer parser = new  StringTokenizer(token,".");
				vlanId = parser.nextToken();
				parser.nextToken();
				String vlanNameFull = (String)vlanFullName.get(token);
				String infoName = "Vlan_"+vlanId+"_"+ vlanNameFull;
				
				vlanSubnetState = (String)vlanFullStateName.get(token);
				// "Heartbeating" maps to 0. Any other non-numeric state, or a missing one, makes
				// new Double throw, and that VLAN is skipped.
				if(vlanSubnetState != null && vlanSubnetState.equalsIgnoreCase("Heartbeating")) 
				{
					vlanSubnetState = "0"; 
				}
				
				ArrayList list = new ArrayList();
				try {
					list.add(new Double(vlanSubnetState));
				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}

				System.out.println("[CpsLBVlanStTest]"+"infoName :"+infoName+" "+ "measureList:"+list);
				super.addNewMeasure(infoName,list);	
				
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies lhs/rhs pairs without a leading dot into a new table; a failed run gives an empty
	 * table, not null.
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
			logToErrorFile("Error :","CpsLBVlanStTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return vsjmeasure;
	}
	
    public static void main(String[] args) {
        String data[] = new String[] { 
            "-host", "192.168.8.57", 
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"            
        };
        CpsLBVlanStTest test = new CpsLBVlanStTest(data);
        test.computeMeasures(new Hashtable());
    }
}
