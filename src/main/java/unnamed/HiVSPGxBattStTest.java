/*
 * Polls a storage array over SNMP and publishes one numeric battery-status measure for each named
 * device. It also keeps per-device detail text for HiVSPGxBattStTest_DD. computeMeasures clears
 * the two public detail tables through freeTest, then walks an index column. It then walks a name
 * column and a status column through getStringFromSnmp and joins all three on the returned keys.
 * Every walk is tried first on the primary target and then on secondaryControllerIP. The
 * drill-down class reads the detail tables, so it is only useful after computeMeasures has run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxBattStTest extends EgSnmpGenericTest {
    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.7";
    public Hashtable ddDeviceSts = null;
    public Hashtable ddDeviceMsg = null;
    IniFile hitUspIni = null;
    public HiVSPGxBattStTest(String[] options) {
        super(options);
        // Each device instance carries exactly one value: the mapped status.
        setMeasureCount(1);
        
        // A missing or zero-length config file leaves hitUspIni null, so every device message
        // later falls back to "-".
        File f = new File(EgInstallInfo.getInstallDir() +
      "/agent/config/eg_tests.ini");
	 if((!f.exists()) || (f.length() <= 0)){
      logToErrorFile("Error:", "HiVSPGxBattStTest.Constructor", "eGurkha/agent/config/eg_tests.ini file not found or empty");
		}else{
          hitUspIni = new com.eg.IniFile(EgInstallInfo.getInstallDir() +
                          "/agent/config/eg_tests.ini");
		}
    }

    @Override
    public void computeMeasures(Hashtable eData) {
      System.out.println("computeMeasures");
        Hashtable setOfVals = new Hashtable();
        Hashtable deviceNmVals = new Hashtable();
        Hashtable deviceNXVals = new Hashtable();
        boolean ret = false;
        // Fresh detail tables each run, so devices that vanished since the last poll leave no
        // stale drill-down entries.
        freeTest();
        
        try{
                      
            ret = runSnmpCmdForOid(indexOid);
            // Falls back to the secondary controller when the primary walk returns nothing; the
            // name and status walks below do the same.
            if ( !ret || (lhs == null) || (lhs.length == 0) ) {
				// retry against the secondary controller
				ret = runSnmpCmdForOid(indexOid, secondaryControllerIP);
			}
			// Giving up here leaves both detail tables empty and adds no measures.
			if ( !ret || (lhs == null) || (lhs.length == 0) ) {
                            return;
                        }
            // lhs and rhs are inherited and refreshed by every runSnmpCmdForOid call, so the index
            // rows must be copied out before getStringFromSnmp walks the other columns.
            for(int numIndx=0;numIndx<lhs.length;numIndx++){
                setOfVals.put(lhs[numIndx],rhs[numIndx]);
            }
            
            // Both tables are keyed by the same lhs values as setOfVals, which is what lets the
            // loop below join name and status to each index row.
            deviceNmVals = getStringFromSnmp(nameOid);
            deviceNXVals = getStringFromSnmp(deviceOid);
          
            // Hashtable key order is unspecified, so measures are added in no fixed device order.
            for (Enumeration e = setOfVals.keys(); e.hasMoreElements(); ) {
                String det_id = (String) e.nextElement();
                String valid_id = (String)setOfVals.get(det_id);
                // Null when the name walk returned no row for this key.
                String device_name = (String) deviceNmVals.get(det_id);
                String device_id = (String) deviceNXVals.get(det_id);
                // A row without a status value is skipped, so the remaining rows are still handled.
                if (device_id == null) continue;
                device_id = device_id.trim();
                // For example, a raw status of "2" is looked up as "HitachiVSPGxSnmp:2" in the
                // TestName_Measure_DD section of the ini file.
                String hMappingKey = "HitachiVSPGxSnmp:"+device_id;
                String device_title_xml_code = null;
                String ddStatus = device_id;
                // status codes above 1 are reported as 0
                if (Integer.parseInt(device_id) > 1) {
                    // For example, raw "1" is measured as 1 and raw "3" as 0; values of 1 or less,
                    // including "0", pass through unchanged.
                    ddStatus = "0";
                }
                try {
                    if(hitUspIni != null)
                        device_title_xml_code =  hitUspIni.getValue(
                          "TestName_Measure_DD", hMappingKey);
                    if(device_title_xml_code == null)    device_title_xml_code = "-";
                } catch (Exception exc) {
                    logToErrorFile("Error:", "HiVSPGxBattStTest.computeMeasures", exc.toString());
                }
               ArrayList vals = new ArrayList();
               vals.add(new Double(ddStatus));
               System.out.println("[HiVSPGxBattStTest] ==> " + device_name + " ===> " + vals);
                addNewMeasure(device_name, vals);
                // The drill-down keeps the raw trimmed code, such as "3", not the mapped measure
                // value.
                ddDeviceSts.put(device_name, device_id);
                ddDeviceMsg.put(device_name, device_title_xml_code);
            }
        
        } catch(Exception e) {
            logToErrorFile("Error:", "HiVSPGxBattStTest.computeMeasures", e.toString());    
            return;
        }
        
    }

  @Override
  public void freeTest() {
    ddDeviceSts = new Hashtable();
    ddDeviceMsg = new Hashtable();
  }
  
   
  /**
   * Walks one column and returns a table of lhs keys to trimmed rhs values. When both the primary
   * and secondary walks yield nothing, it returns an empty table. It returns null if any value
   * cannot be trimmed.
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
            logToErrorFile("Error:", "HiVSPGxBattStTest.getStringFromSnmp", ee.toString()); 
            return null;
        }
    }
    nyi_vals = log_attr_ids;
    return nyi_vals;
  }
    
    /**
     * Runs a single measurement cycle, passing the command-line arguments as test options and an
     * empty eData table.
     */
    public static void main(String[] args) {
        Hashtable h = new Hashtable();
        HiVSPGxBattStTest bsn = new HiVSPGxBattStTest(args);
        bsn.computeMeasures(h);
    }
}
