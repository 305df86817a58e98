/*
 * Gathers SSL VPN tunnel counters and the logged-in user names over SNMP and reports nine values
 * as one measure. The versionoid probe picks which of two OID sets is read. Scalar counters arrive
 * from getMeasure as raw strings and user names from getMeasure1 as a table. Empty strings become
 * -5 before parsing, and the derived differences are worked out through getDoubleValue. userList
 * is rebuilt on every call, so the detail class sees the latest names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnSslVpnTest extends EgSnmpGenericTest{

	/**
	 * Replaced rather than cleared on each call, so a reader still holding the old list keeps the
	 * old names.
	 */
	ArrayList userList = new ArrayList();
	 private static String versionoid=".1.3.6.1.4.1.12356.1.1.0";
	 boolean b_result=false;
	 
	public FgFnSslVpnTest(String[] parameters) {

		super(parameters);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable staticMap) {

		try {
			
			String trialUsers="";
			String SslTunnelTotal="";
			String SslTunnelAll="";
			String SslTunnelFreed="";
			String tunnelsReused="";
			String ApStateNotDown="";
			String ApNotDownTunnelTotal="";

			Hashtable userTable = new Hashtable();

			b_result=runSnmpCmdForOid(versionoid);	
			System.err.println("[FgFnSslVpnTest:] b_result::"+b_result);
			
			if(b_result){
				trialUsers = getMeasure(".1.3.6.1.4.1.12356.9.5.1.2");
				SslTunnelTotal = getMeasure(".1.3.6.1.4.1.12356.9.5.1.3");
				SslTunnelAll = getMeasure(".1.3.6.1.4.1.12356.9.5.1.4");
				tunnelsReused = getMeasure(".1.3.6.1.4.1.12356.9.5.1.5");
				ApStateNotDown = getMeasure(".1.3.6.1.4.1.12356.9.5.1.6");
				SslTunnelFreed = getMeasure(".1.3.6.1.4.1.12356.9.5.1.7");
				ApNotDownTunnelTotal = getMeasure(".1.3.6.1.4.1.12356.9.5.1.8");
				userTable = getMeasure1(".1.3.6.1.4.1.12356.9.6.1.3");
			}
			else{
				trialUsers = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.1");
				SslTunnelTotal = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.2");
				SslTunnelAll = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.3");
				tunnelsReused = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.4");
				ApStateNotDown = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.5");
				SslTunnelFreed = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.6");
				ApNotDownTunnelTotal = getMeasure(".1.3.6.1.4.1.12356.101.12.2.3.1.7");
				userTable = getMeasure1(".1.3.6.1.4.1.12356.101.12.2.4.1.3"); //login Users 
			}
			
			userList=new ArrayList();
			
			// Only the user names are kept; their table keys are dropped, and the names follow the
			// table's enumeration order.
			if(userTable != null && userTable.size() >0){
				Enumeration idx =userTable.keys();

				while (idx.hasMoreElements()) {

					String idxval = (String) idx.nextElement();
					String UserName = (String) userTable.get(idxval);
					userList.add(UserName);					
				}
			}
			
			
			// Example: a total of 20 and a freed count of 3 give 17; a negative result is replaced
			// by -5 just below.
			double SslTunnelTotal_SslTunnelFreed = getDoubleValue(SslTunnelTotal)- getDoubleValue(SslTunnelFreed);
			double SslTunnelAll_SslTunnelFreed = getDoubleValue(SslTunnelAll) - getDoubleValue(SslTunnelFreed);
			// This one is the freed count itself, what tunnelsReused - (tunnelsReused - freed)
			// comes to, for example 10 - (10 - 3) = 3.
			double ApNotDownTunnelTotal_ApNotDownTunnelFreed = getDoubleValue(SslTunnelFreed);
			
			if (SslTunnelTotal_SslTunnelFreed<0)
				SslTunnelTotal_SslTunnelFreed=-5;
			
			if (SslTunnelAll_SslTunnelFreed<0)
				SslTunnelAll_SslTunnelFreed=-5;
			
			if (ApNotDownTunnelTotal_ApNotDownTunnelFreed<0)
				ApNotDownTunnelTotal_ApNotDownTunnelFreed=-5;

				// Empty strings become "-5" so that the new Double calls below get a number to
				// parse.
				if (trialUsers == null || trialUsers.length() == 0) 
					trialUsers = "-5";
				
				if (SslTunnelTotal == null || SslTunnelTotal.trim().length() == 0) 
					SslTunnelTotal = "-5";
				
				if (SslTunnelFreed == null || SslTunnelFreed.trim().length() == 0) 
					SslTunnelFreed = "-5";
				
				if (SslTunnelAll == null || SslTunnelAll.trim().length() == 0) 
					SslTunnelAll = "-5";
				
				if (tunnelsReused == null || tunnelsReused.trim().length() == 0) 
					tunnelsReused = "-5";
				
				if (ApStateNotDown == null || ApStateNotDown.trim().length() == 0) 
					ApStateNotDown = "-5";
				
				// The nine values go in this order: trial users, tunnel total, freed, total minus
				// freed, all, reused, freed again, all minus freed, and state not down; this
				// matches the measure count of nine.
				ArrayList SslVpnList = new ArrayList();
				// A value that is not a number makes new Double throw, and the outer catch then
				// skips addNewMeasure for the whole call.
				SslVpnList.add(new Double(trialUsers));
				SslVpnList.add(new Double(SslTunnelTotal));
				SslVpnList.add(new Double(SslTunnelFreed));
				SslVpnList.add(new Double(SslTunnelTotal_SslTunnelFreed));
				SslVpnList.add(new Double(SslTunnelAll));
				SslVpnList.add(new Double(tunnelsReused));
				SslVpnList.add(new Double(ApNotDownTunnelTotal_ApNotDownTunnelFreed));				
				SslVpnList.add(new Double(SslTunnelAll_SslTunnelFreed));
				SslVpnList.add(new Double(ApStateNotDown));
				
				System.out.println("[FgFnSslVpnTest]:Non Info====================>"+SslVpnList);
				addNewMeasure(SslVpnList);
				
			

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns rhs of the last entry when the query succeeds, and an empty string when it fails or
	 * returns nothing.
	 */
	public String getMeasure(String oid) {
	boolean status = runSnmpCmdForOid(oid);
	String key = "";
	String value = "";
	
	if (status) {
		for (int i = 0; i < lhs.length; i++) {
			key = lhs[i];
			value = rhs[i];

		}

	}

	return value;

	}
	
	/**
	 * Null, blank or unparseable text gives -5; parseDouble ignores surrounding spaces, so " 7"
	 * gives 7.0.
	 */
	private double getDoubleValue(String data) {

		if (data == null || data.trim().length()==0)
			return -5;

		double value = 0;
		try {
			value = Double.parseDouble(data);
		} catch (Exception e) {
			e.printStackTrace();
			value = -5;

		}

		return value;
	}
	
	
	/**
	 * Returns a table mapping lhs[i] to rhs[i] for entries whose lhs does not start with "."; it
	 * is empty when the query fails or throws.
	 */
	public Hashtable getMeasure1(String oid) {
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
			logToErrorFile("Error :",
					"FgFnSslVpnTest error occured in getMeasure", e.toString());
			e.printStackTrace();

		}

		return hashValue;
	}
	
	
	 /**
	  * Polls once per second; unlike the loop in the registered-users test, the try wraps the loop
	  * here, so the first exception ends it.
	  */
	 public static void main(String args[]) {
	        String parames[] = { "-host", "192.168.10.254", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "COMMUNITY_PLACEHOLDER" };
	        FgFnSslVpnTest TP = new FgFnSslVpnTest(parames);
	        try {
	            while(true){
	        	 TP.computeMeasures(new Hashtable());
	            Thread.sleep(1000);
	      	 }
	        } catch (Exception e) {
	            e.printStackTrace();
	           
	            
	        }
	    }
}
