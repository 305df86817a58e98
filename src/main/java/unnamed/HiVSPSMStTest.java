/*
 * Reads a status value for each controller over SNMP and reports it as one measure. It also
 * records the raw status and a configured message per controller for HiVSPSMStTest_DD. An index
 * walk runs first, falling back to the secondary address when the primary gives nothing, and the
 * chosen address is kept in activeControllerIP. The name and status walks then reuse that address
 * and are joined to the index rows by their lhs key. The inherited lhs and rhs arrays hold only
 * the latest walk, so each walk's output is copied into a map before the next one starts.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPSMStTest extends EgSnmpGenericTest{
    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    /**
     * Rows from the index, name and status walks are joined by their lhs key.
     */
    private static String deviceOid =  ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.5";
	public Hashtable ddDeviceSts = null;
	public Hashtable  ddDeviceMsg = null;
    IniFile hitUspIni =null;
    /**
     * Null means the primary address answered; otherwise it holds the secondary address that
     * getStringFromSnmp must also use.
     */
    private String activeControllerIP = null;

    public HiVSPSMStTest(String [] args) {
        super(args);
        setMeasureCount(1);
	    // The message file is optional. When it is missing or empty, hitUspIni stays null and
	    // every message becomes "-".
	    File iniFile = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	    if(iniFile.exists() && iniFile.length()>0){
	    	hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	    }else{
	    	logToErrorFile("Error:", "HiVSPSMStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
	    }
    }

    @Override
    public void computeMeasures(Hashtable dataStore){
        Hashtable ctrlIdx = new Hashtable();
        Hashtable ddCtrlIdxHt = new Hashtable();
        Hashtable up = new Hashtable();
        // Fresh maps each run, so the detail class sees only controllers found in this walk.
        freeTest();
        try {
                // VSP is a dual controller system; if the primary controller gives no output,
                // the SNMP command is run again with the secondary controller's IP address.
                activeControllerIP = null;
                // runSnmpCmdForOid leaves its results in the shared lhs and rhs arrays.
                boolean commandSts = runSnmpCmdForOid(indexOid);
                if (!commandSts || lhs == null || lhs.length == 0) {
                        // Running with the secondary controller IP
                        commandSts = runSnmpCmdForOid(indexOid,secondaryControllerIP);
                        activeControllerIP = secondaryControllerIP;
                } 		
                if (commandSts) {
                        if ((lhs != null) && lhs.length != 0) {
                                // Copied now because the name and status walks below overwrite lhs
                                // and rhs.
                                for (int i = 0; i < lhs.length; i++) {
                                        ctrlIdx.put(lhs[i],rhs[i]);
                                }
                                        
                                // The name and status walks go to the same controller that
                                // answered the index walk.
                                Hashtable cRet = getStringFromSnmp(nameOid);
                                Hashtable pRet = getStringFromSnmp(deviceOid);

                                for(Enumeration keys = ctrlIdx.keys(); keys.hasMoreElements();) {
                                        String snmpKey = (String)keys.nextElement();
                                        String snmpKeyVal = (String)ctrlIdx.get(snmpKey);
                                        // Hashtable rejects a null key, so a row with no entry in
                                        // the name walk throws at the puts below, and the outer
                                        // catch ends the loop.
                                        String ctrlID = (String)cRet.get(snmpKey);
                                        // A row without a status value is skipped, so the remaining
                                        // rows are still handled.
                                        if (pRet.get(snmpKey) == null) continue;
                                        String devNum = ((String) pRet.get(snmpKey)).trim();
										// The message key uses the trimmed raw status, before it
										// is clamped below.
										String devMsgSnmpKey = "HitachiVSPSnmp:"+devNum;
										 String snmpStr = null;
										 String deviceNum =  devNum;
									  	// Values above 1 report 0, while deviceNum keeps the raw
									  	// value for the detail line. For example, "1" gives 1.0,
									  	// and "3" gives 0.0 with "3" stored. A non-integer throws
									  	// and ends the loop through the outer catch.
									  	if (!(Integer.parseInt(devNum) <= 1)){
											devNum = "0";
										}
										try{
											if(hitUspIni!=null){
												// Looks up section TestName_Measure_DD; an unknown
												// status yields null and falls back to "-".
												snmpStr = hitUspIni.getValue("TestName_Measure_DD",devMsgSnmpKey);
											}
											if(snmpStr == null){
												snmpStr = "-";
											}
										}catch(Exception e){
											logToErrorFile("Error:", "HiVSPSMStTest.computeMeasures", e.toString());		
										}
                                        ArrayList cntrlDevNumInfo = new ArrayList();
                                        cntrlDevNumInfo.add(new Double(devNum));
                                        addNewMeasure(ctrlID,cntrlDevNumInfo);
										// Both maps are keyed by controller name, which
										// HiVSPSMStTest_DD derives from the measure header.
										ddDeviceSts.put(ctrlID,deviceNum);
										ddDeviceMsg.put(ctrlID,snmpStr);

                                }
                        } 

			} 

        }catch (Exception e) {
                logToErrorFile("Error:", "HiVSPSMStTest.computeMeasures", e.toString());
        }		

	    

    }

    @Override
    public void freeTest() {
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
	    
    }
    /**
     * Builds a map from lhs to trimmed rhs for one walk. The map is empty when the walk fails or
     * returns no rows, and the method returns null when trimming a value throws.
     */
    private Hashtable getStringFromSnmp(String oid) {
        Hashtable ret = new Hashtable();
        boolean commandSts = activeControllerIP != null ? runSnmpCmdForOid(oid, activeControllerIP) : runSnmpCmdForOid(oid);

        if (commandSts) {
                if ((lhs != null) && lhs.length != 0) { // expecting atleast 1(one) output
                        for (int i = 0; i < lhs.length; i++) {
                                try {
									String tmp = rhs[i].trim();
									ret.put(lhs[i],tmp);

                                } catch (Exception e) {
                                         logToErrorFile("Error:", "HiVSPSMStTest.getStringFromSnmp", e.toString());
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

    /**
     * Runs one collection with an empty data store, for standalone use.
     */
    public static void main(String a[]) {
        HiVSPSMStTest ddInst = new HiVSPSMStTest(a);
        ddInst.computeMeasures(new Hashtable());
    }
}
