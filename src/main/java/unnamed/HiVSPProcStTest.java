package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one status value per controller over SNMP and keeps the raw status and its message for
 * the detailed diagnosis class to read.
 */
public class HiVSPProcStTest extends EgSnmpGenericTest{
	public Hashtable ddDeviceSts = null;
	public Hashtable  ddDeviceMsg = null;
    IniFile hitUspIni =null;
	private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
	private static String deviceOid =  ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.2";
	private String walkIP = null;


	public HiVSPProcStTest(String [] args) {
		super(args);
		setMeasureCount(1);
		File iniFile = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		if(iniFile.exists() && iniFile.length()>0){
			hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		}else{
			logToErrorFile("Error:", "HiVSPProcStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		}
	}

	@Override
	public void computeMeasures(Hashtable dataStore){
		Hashtable ctrlIdx = new Hashtable();
		Hashtable ddCtrlIdxHt = new Hashtable();
		Hashtable up = new Hashtable();
		// The diagnosis tables are reset before each run, so entries from a previous run are not
		// carried over.
		freeTest();
		try {
			// VSP is a dual controller system; if the primary controller gives no output,
			// the SNMP command is run again with the secondary controller's IP address.
			walkIP = null;
			boolean commandSts = runSnmpCmdForOid(indexOid);
			// The secondary controller is also tried when the primary controller's command
			// succeeds but returns nothing.
			if (!commandSts || lhs == null || lhs.length == 0) {
				// Running with the secondary controller IP
				commandSts = runSnmpCmdForOid(indexOid,secondaryControllerIP);
				walkIP = secondaryControllerIP;
			} 		
			
			if (commandSts) {
				if ((lhs != null) && lhs.length != 0) {
					for (int i = 0; i < lhs.length; i++) {
						ctrlIdx.put(lhs[i],rhs[i]);
					}
					
					// These walks use the same address as the index walk, including the
					// secondary controller when it was needed.
					Hashtable cRet = getStringFromSnmp(nameOid);
					Hashtable pRet = getStringFromSnmp(deviceOid);

					for(Enumeration keys = ctrlIdx.keys(); keys.hasMoreElements();) {
						String snmpKey = (String)keys.nextElement();
						String snmpKeyVal = (String)ctrlIdx.get(snmpKey);
						String ctrlID = (String)cRet.get(snmpKey);
						// A row without a status value is skipped, so the remaining rows are still
						// handled.
						if (pRet.get(snmpKey) == null) continue;
						String devNum = ((String) pRet.get(snmpKey)).trim();
						String devMsgSnmpKey = "HitachiVSPSnmp:"+devNum;
						String snmpStr = null;
						String deviceNum =  devNum;
						// The published value is limited to 0 or 1: any status above 1 is
						// published as 0. For example, 1 stays 1 and 3 becomes 0. The untouched
						// value is kept in deviceNum for the diagnosis.
						if (!(Integer.parseInt(devNum) <= 1)){
							
							devNum = "0";
						}
						try{
							if(hitUspIni!=null){
								// The message is looked up under the raw status, such as
								// HitachiVSPSnmp:3, before the status is reduced.
								snmpStr = hitUspIni.getValue("TestName_Measure_DD",devMsgSnmpKey);
							}
							if(snmpStr == null){
								snmpStr = "-";
							}
						}catch(Exception e){
							logToErrorFile("Error:", "HiVSPProcStTest.computeMeasures", e.toString());
						}
						ArrayList cntrlDevNumInfo = new ArrayList();
						cntrlDevNumInfo.add(new Double(devNum));
						addNewMeasure(ctrlID,cntrlDevNumInfo);
						// Both tables are keyed by the controller name so the diagnosis class can
						// find the row for each measure.
						ddDeviceSts.put(ctrlID,deviceNum);
						ddDeviceMsg.put(ctrlID,snmpStr);

					}
				} 
			} 
		}catch (Exception e) {
			logToErrorFile("Error:", "HiVSPProcStTest.computeMeasures", e.toString());
		}		
		
	}

	@Override
	public void freeTest() {
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
		
	}

	/**
	 * Returns an empty table when the walk fails or returns nothing, so callers cannot tell that
	 * case apart from a device that reports no rows.
	 */
	private Hashtable getStringFromSnmp(String oid) {
		Hashtable ret = new Hashtable();
		boolean commandSts = (walkIP == null) ? runSnmpCmdForOid(oid) : runSnmpCmdForOid(oid, walkIP);

		if (commandSts) {
			if ((lhs != null) && lhs.length != 0) { // expecting atleast 1(one) output
				for (int i = 0; i < lhs.length; i++) {
					try {
						String tmp = rhs[i].trim();
						ret.put(lhs[i],tmp);

					} catch (Exception e) {
						logToErrorFile("Error:", "HiVSPProcStTest.getStringFromSnmp", e.toString());
						// A single bad row throws away the whole result; callers then fail on the
						// null with a NullPointerException.
						return null;
					}
				}
				return ret;
			} else { // Device is not present, so no output
				return ret;
			}
		} else { // Some failure in SNMPWALK, so no output
			return ret;
		}
	}

	public static void main(String a[]) {
		HiVSPProcStTest ddInst = new HiVSPProcStTest(a);
		ddInst.computeMeasures(new Hashtable());
	}
}
