/*
 * Collects per-service health checks over SNMP and reports five values per service. It also
 * records a device string for each reported service in ddHash. The constructor reads the SNMP
 * settings, an exclusion list and the debug flag, and loads the static field separator once for
 * all instances. computeMeasures joins nine tables on the service row key. freeTest swaps in an
 * empty ddHash, so entries last until the next freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class CpsServerStatusTest extends EgSnmpGenericTest {
	/**
	 * Maps each reported info name to its service address and port joined by fieldSep;
	 * CpsServerStatusTest_DD reads it by info name.
	 */
	public Hashtable ddHash = new Hashtable();
	private String totoperations = new String("");
	/**
	 * Lock guarding the one-time load of fieldSep; both are static, so all instances share them.
	 */
	private static String sync0  = new String("x");
	private static String fieldSep = new String("");
	ArrayList excludeInfo = new ArrayList();
	
	public CpsServerStatusTest(String[] params) {
		super(params);

		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// A comma-separated list, where "none", null or empty leaves it empty; entries are trimmed
		// and upper-cased and contains compares exactly, so only service names reported in upper
		// case match.
		String paramValue = getValueForParam("excludeServer");
		if(paramValue != null && paramValue.length() > 0 && !(paramValue.equalsIgnoreCase("none"))) {
			try {
				StringTokenizer stk = new StringTokenizer(paramValue,",");
				excludeInfo = new ArrayList();
				while(stk.countTokens() > 0){
					String ipaddress = stk.nextToken().trim().toUpperCase();
					excludeInfo.add(ipaddress);
				}
			} catch(Exception ex) {
				logToErrorFile("Error :","CpsServerStatusTest StringTokenizer error ",ex.toString());
				ex.printStackTrace();
			}
		}
		
		String debugParam = getValueForParam("debug");
		// A missing parameter clears debug, "true" or "yes" in any case sets it, and any other
		// value leaves the inherited setting unchanged.
		if (debugParam == null) {
			debug = false;
		}

		if (debugParam != null && (debugParam.equalsIgnoreCase("true") || debugParam.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		setMeasureCount(5);
		// Double-checked load: the outer test skips the lock once fieldSep is set, and the inner
		// test keeps two constructors that race in from both loading it.
		if(fieldSep.length() == 0) {
			synchronized(sync0)	{
				if(fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					
					fieldSep   = info.getDDSeparator1();
				}
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable env) {
		// Unlike the other tests, only the measure parsing is guarded, so other failures in the loop
		// propagate to the caller.
		Hashtable pollIntervalMgmtIPAddrHashtable = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.3.2.1.2");
		Hashtable clsServiceNameHashtable   = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.1.1.2");
		Hashtable clsServiceIpAddressHashtable       = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.1.1.11");
		Hashtable clsServiceIpPortHashtable          = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.1.1.12");
		Hashtable clsServiceStateHashtable      = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.2");
		Hashtable clsServiceResponseTimeHashtable   = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.3");
		Hashtable clsServiceSuccessfulCheckHashtable = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.4");
		Hashtable clsServiceFailedCheckHashtable       = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.5");
		Hashtable clsServiceUnknownCheckHashtable    = getMeasure(".1.3.6.1.4.1.24427.2.2.2.1.1.4.2.1.6");
		
		String devName = "";
		String ipAddress = "";
		String info = "";
		String clsServiceIpPort = "";
		String clsServiceState = "";
		String clsServiceResponseTime = "";
		String clsServiceSuccessfulCheck = "";
		String clsServiceFailedCheck = "";
		String clsServiceUnknownCheck = "";
		String clsServiceName = "";
		String clsServiceIpAddress = "";
		
		String oid = "";
		for(Enumeration enm = clsServiceNameHashtable.keys(); enm
				.hasMoreElements();) {
			ArrayList measureList=new ArrayList();
			oid = (String) enm.nextElement();
			clsServiceName = (String) clsServiceNameHashtable.get(oid);
			
			if(excludeInfo.contains(clsServiceName)) 
	          continue;
			
			// The part of the key before its first dot selects the management address, e.g. key
			// "3.5" uses row "3" of the first table; a key without a dot makes substring throw.
			String myHangKey = oid.substring(0,oid.indexOf("."));
			
			ipAddress = (String) pollIntervalMgmtIPAddrHashtable.get(myHangKey);
			clsServiceIpAddress = (String) clsServiceIpAddressHashtable.get(oid);
			clsServiceIpPort = (String) clsServiceIpPortHashtable.get(oid);
			clsServiceState =  (String) clsServiceStateHashtable.get(oid);
			clsServiceResponseTime  = (String)clsServiceResponseTimeHashtable.get(oid);
			clsServiceSuccessfulCheck = (String)clsServiceSuccessfulCheckHashtable.get(oid);
			clsServiceFailedCheck = (String)clsServiceFailedCheckHashtable.get(oid);
			clsServiceUnknownCheck = (String)clsServiceUnknownCheckHashtable.get(oid);
			
			// For management address A and service "web" this gives "A:web"; the same string keys
			// ddHash.
			info = ipAddress+":"+clsServiceName;
		
			devName = clsServiceIpAddress + fieldSep + clsServiceIpPort;
			
			// Any missing or non-numeric value skips this row, before ddHash is updated for it.
			try {
				measureList.add(new Double(clsServiceState));
				measureList.add(new Double(clsServiceResponseTime));
				measureList.add(new Double(clsServiceSuccessfulCheck));
				measureList.add(new Double(clsServiceFailedCheck));
				measureList.add(new Double(clsServiceUnknownCheck));
			} catch(Exception ex) {
				logToErrorFile("Error :","CpsServerStatusTest measure error for "+info+" ",ex.toString());
				continue;
			}
			  
			System.out.println("info======>"+info+" measure======>"+measureList);
			  super.addNewMeasure(info, measureList);
			// Put only after the measures parse, so a skipped row adds no ddHash entry in this
			// pass.
			ddHash.put(info,devName);
		}
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	/**
	 * Keeps every lhs/rhs pair, including keys with a leading dot, and has no catch, so an
	 * exception reaches the caller.
	 */
	public  Hashtable getMeasure(String cmd) {
		boolean snmpCnt = runSnmpCmdForOid(cmd);
		Hashtable vsjmeasure = new Hashtable();
		String key = "";
		String value = "";
		if (snmpCnt) {
			for (int i = 0; i < lhs.length; i++) {
				vsjmeasure.put(lhs[i], rhs[i]);
			}
		}
		return vsjmeasure;
	}
	
    public static void main(String[] args) {
        String data[] = new String[] { 
            "-host", "192.168.8.50", 
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"            
        };
        CpsServerStatusTest test = new CpsServerStatusTest(data);
        test.computeMeasures(new Hashtable());
    }
}
