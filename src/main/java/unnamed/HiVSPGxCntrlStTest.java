/*
 * Polls a storage array over SNMP and reports one numeric controller-status measure for each named
 * device. computeMeasures clears the public detail tables through freeTest, walks the index
 * column, and saves its rows. It then reads name and status columns through getStringFromSnmp,
 * joins them on the shared lhs keys, and records the raw code and an ini-file message per device.
 * Every walk falls back once to secondaryControllerIP. HiVSPGxCntrlStTest_DD reads the detail
 * tables afterwards.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxCntrlStTest extends EgSnmpGenericTest {
    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.3";
    /**
     * Raw trimmed status per device name; the drill-down reads this.
     */
    public Hashtable ddDeviceSts = null;
    /**
     * Message per device name, from eg_tests.ini or "-".
     */
    public Hashtable ddDeviceMsg = null;
    /**
     * Null when the config file is missing or empty; messages then default to "-".
     */
    IniFile hitUspIni = null;
    public HiVSPGxCntrlStTest(String[] options) {
        super(options);
        setMeasureCount(1);
        
        File f = new File(EgInstallInfo.getInstallDir() +
      "/agent/config/eg_tests.ini");
	 if((!f.exists()) || (f.length() <= 0)){
      logToErrorFile("Error:", "HiVSPGxCntrlStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		}else{
          hitUspIni = new com.eg.IniFile(EgInstallInfo.getInstallDir() +
                          "/agent/config/eg_tests.ini");
		}
    }

    @Override
    public void computeMeasures(Hashtable eData) {
      Hashtable setOfVals = new Hashtable();
      Hashtable deviceNmVals = new Hashtable();
      Hashtable deviceNXVals = new Hashtable();
        boolean ret = false;
        // Resets both detail tables so each run's drill-down reflects only the current devices.
        freeTest();
        
          try{
            ret = runSnmpCmdForOid(indexOid);
            // Each walk falls back to the secondary controller when the primary returns nothing.
            if ( !ret || (lhs == null) || (lhs.length == 0) ) {
				// retry against the secondary controller
				ret = runSnmpCmdForOid(indexOid, secondaryControllerIP);
			}
			// With no index rows there is nothing to join, so the run ends with no measures.
			if ( !ret || (lhs == null) || (lhs.length == 0) ) {
                            return;
                        }
            
            // Copied out now, because the two getStringFromSnmp calls below rerun walks that
            // replace the inherited lhs and rhs.
            for(int numIndx=0;numIndx<lhs.length;numIndx++){
                setOfVals.put(lhs[numIndx],rhs[numIndx]);
            }
            
            // Both results share the index walk's keys, so each index row can find its name and
            // status.
            deviceNmVals = getStringFromSnmp(nameOid);
            deviceNXVals = getStringFromSnmp(deviceOid);
            
            for (Enumeration e = setOfVals.keys(); e.hasMoreElements(); ) {
               String det_id = (String) e.nextElement();
                String valid_id = (String)setOfVals.get(det_id);
                String device_name = (String) deviceNmVals.get(det_id);
                String device_id = (String) deviceNXVals.get(det_id);
                // A row without a status value is skipped, so the remaining rows are still handled.
                if (device_id == null) continue;
                device_id = device_id.trim();
                // Status "2" becomes the lookup key "HitachiVSPGxSnmp:2".
                String hMappingKey = "HitachiVSPGxSnmp:"+device_id;
                String device_title_xml_code = null;
                String ddStatus = device_id;
                // status codes above 1 are reported as 0
                if (Integer.parseInt(device_id) > 1) {
                    // Example: raw "2" is measured as 0, raw "1" as 1, and raw "0" as 0.
                    ddStatus = "0";
                }
                try {
                    if(hitUspIni != null)
                        device_title_xml_code =  hitUspIni.getValue(
                          "TestName_Measure_DD", hMappingKey);
                    if(device_title_xml_code == null)    device_title_xml_code = "-";
                } catch (Exception exc) {
                    logToErrorFile("Error:", "HiVSPGxCntrlStTest.computeMeasures", exc.toString());
                }
                ArrayList vals = new ArrayList();
                vals.add(new Double(ddStatus));
                addNewMeasure(device_name, vals);
                // Stores the raw code rather than the mapped ddStatus.
                ddDeviceSts.put(device_name, device_id);
                ddDeviceMsg.put(device_name, device_title_xml_code);
            }
        
        } catch(Exception e) {
            logToErrorFile("Error:", "HiVSPGxCntrlStTest.computeMeasures", e.toString());    
            return;
        }
        
    }

  @Override
  public void freeTest() {
    ddDeviceSts = new Hashtable();
    ddDeviceMsg = new Hashtable();
  }
  
   
  /**
   * Maps each lhs key to its trimmed rhs value. It gives an empty table when both controllers
   * return nothing, and null if a value cannot be trimmed.
   */
  private Hashtable getStringFromSnmp(String oid){
    Hashtable nyi_vals = new Hashtable();
    String valid_key = null;
	boolean ret = false;
    Hashtable log_attr_ids = new Hashtable();
    ret = runSnmpCmdForOid(oid);
    if ( !ret || (lhs == null) || (lhs.length == 0) ) {
        // retry against the secondary controller
        ret = runSnmpCmdForOid(oid, secondaryControllerIP);
    }
    if ( !ret || (lhs == null) || (lhs.length == 0) ) return nyi_vals;
    for(int indx=0;indx<lhs.length;indx++){
        try{
            valid_key = rhs[indx];
            valid_key = valid_key.trim();
            log_attr_ids.put(lhs[indx], valid_key);
        }catch(Exception ee){
            logToErrorFile("Error:", "HiVSPGxCntrlStTest.getStringFromSnmp", ee.toString()); 
            return null;
        }
    }
    nyi_vals = log_attr_ids;
    return nyi_vals;
  }
    
    /**
     * One measurement pass using the arguments as options.
     */
    public static void main(String[] args) {
        Hashtable h = new Hashtable();
        HiVSPGxCntrlStTest cs = new HiVSPGxCntrlStTest(args);
        cs.computeMeasures(h);
    }
}
