/*
 * Polls a device over SNMP for a count and, when that count is nonzero, walks three tables keyed
 * alike (index, user name, status) to sort users into enabled and disabled lists. At the start of
 * each computeMeasures call, a probe of versionoid decides which of two OID sets every later query
 * reads. Each count row yields one measure of three values: the count, the enabled total and the
 * disabled total. The two user lists live in fields, so the companion detail class can read them
 * after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnRegUsersTest extends EgSnmpGenericTest{

	
	/**
	 * Rebuilt on each pass that walks the user tables. A zero count or a missing count leaves it
	 * as it was, so a reader sees the lists from the last pass that walked them.
	 */
	ArrayList UserEnabledList =null;
	ArrayList UserDisabledList =null;
		
	public boolean showDD=true;
	
	 private static String versionoid=".1.3.6.1.4.1.12356.1.1.0";
	 boolean b_result=false;

	
	public FgFnRegUsersTest(String[] parameters) {
		
		super(parameters);
		setMeasureCount(3);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		String showDDValue =getValueForParam("showDD");
		// Only "true" or "yes", in any letter case, turns the detail lists on; any other value
		// turns them off.
		if(showDDValue.equalsIgnoreCase("true") || showDDValue.equalsIgnoreCase("Yes")){
			showDD=true;
		}
		else{
			showDD=false;
		}
		
		isNewDynamicInfoTest = true;
			
		

		
	}

	@Override
	public void computeMeasures(Hashtable staticMap) {

		
		try {	
			Hashtable valTable = new Hashtable();
			Hashtable IndexTable = new Hashtable();
			Hashtable StatusTable = new Hashtable();
			Hashtable UserNameTable = new Hashtable();

			// The answer to this probe alone picks the OID family for the count query and for the
			// table queries below.
			b_result=runSnmpCmdForOid(versionoid);	
			System.err.println("[FgFnRegUsersTest:] b_result::"+b_result);
			
			if(b_result)
				valTable = getMeasure(".1.3.6.1.4.1.12356.1.102.1.0");
			else
				valTable = getMeasure(".1.3.6.1.4.1.12356.101.5.2.1.1.0");

			if (valTable != null && valTable.size() > 0) {

				Enumeration keyEnum = valTable.keys();

				while (keyEnum.hasMoreElements()) {

					String key = (String) keyEnum.nextElement();
					String val = (String) valTable.get(key);
					// A count that is not an integer throws NumberFormatException, which the outer
					// catch swallows, so no measure is added from that point in the pass.
					int valcount = Integer.parseInt(val);

					@SuppressWarnings("rawtypes")
					ArrayList dyList = new ArrayList();

					System.out.println("[FgFnRegUsersTest] valcount:" + valcount);

					// With no users there is nothing to walk, so -5 fills both the enabled and the
					// disabled slots after the count.
					if (valcount == 0) {

						dyList.add(new Double(val));
						dyList.add(new Double(-5));
						dyList.add(new Double(-5));
						addNewMeasure(dyList);
						continue;
					}
					else {

						System.err.println("[FgFnRegUsersTest:] b_result::"+b_result);

						if(b_result){
							IndexTable = getMeasure(".1.3.6.1.4.1.12356.1.102.2.1.1");
							UserNameTable = getMeasure(".1.3.6.1.4.1.12356.1.102.2.1.2");
							StatusTable = getMeasure(".1.3.6.1.4.1.12356.1.102.2.1.4");
						}
						else{
							IndexTable = getMeasure(".1.3.6.1.4.1.12356.101.5.2.2.1.1.1");
							UserNameTable = getMeasure(".1.3.6.1.4.1.12356.101.5.2.2.1.1.2"); //UserName
							StatusTable = getMeasure(".1.3.6.1.4.1.12356.101.5.2.2.1.1.4"); //Status
						}
						
						String index="";
						String userKey="";

						UserEnabledList = new ArrayList();
						UserDisabledList = new ArrayList();
						double enableUserCount=0;
						double disableUserCount=0;
						
						Enumeration ui=IndexTable.keys();

						// Rows are driven by the keys of the index table, and the user name and
						// status are looked up by the same key. A status other than "1" or "2"
						// counts in neither total, so enabled plus disabled can come out below the
						// reported count.
						while (ui.hasMoreElements()) {
							
							index = (String) ui.nextElement(); 
							userKey = (String )UserNameTable.get(index);
							String statusKey = (String )StatusTable.get(index);

							// status 1 = disabled, 2 = enabled
							if(statusKey.equalsIgnoreCase("1")){
								UserDisabledList.add(userKey);
								disableUserCount++;
								
							}
							if(statusKey.equalsIgnoreCase("2")){
								UserEnabledList.add(userKey);
								enableUserCount++;
							}
						}
						
						// The order here, count then enabled then disabled, matches the three
						// measures set in the constructor.
						dyList.add(new Double(val));
						dyList.add(new Double(enableUserCount));
						dyList.add(new Double(disableUserCount));
						System.out.println("[FgFnRegUsersTest]measureList=========>"+dyList);
						addNewMeasure(dyList);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns a table mapping lhs[i] to rhs[i] for every entry whose lhs does not start with ".";
	 * when the query fails or throws, the table is empty, never null.
	 */
	public Hashtable getMeasure(String oid) {
		boolean status = runSnmpCmdForOid(oid);
		String key = "";
		String value = "";
		Hashtable hashValue = new Hashtable();
		try {
			if (status) {
				for (int i = 0; i < lhs.length; i++) {

					key = lhs[i];
					if (!key.startsWith(".")) {
						value = rhs[i];
						hashValue.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "FgFnRegUsersTest error occured in getMeasure", e.toString());
			e.printStackTrace();

		}

		return hashValue;
	}
	
	
	 /**
	  * Runs the test forever, one computeMeasures call per second with a fixed parameter set; an
	  * exception in one round is printed and the loop carries on.
	  */
	 public static void main(String args[]) {
	        String parames[] = { "-host", "192.168.10.254", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "COMMUNITY_PLACEHOLDER" };
	        FgFnRegUsersTest TP = new FgFnRegUsersTest(parames);
	     
	        while(true){

	        try {
	        	 TP.computeMeasures(new Hashtable());
	            Thread.sleep(1000);
	      	 
	        } catch (Exception e) {
	            e.printStackTrace();
	           
	            
	        }
	        }
	    }
}
