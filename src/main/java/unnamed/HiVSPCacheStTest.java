/*
 * Reads SNMP index, name and device columns from the array controller. If the primary controller
 * gives nothing, each read is retried on secondaryControllerIP. It adds one measure per device
 * name and fills status and message tables for HiVSPCacheStTest_DD. Because runSnmpCmdForOid
 * overwrites the inherited lhs/rhs arrays on each call, every column is copied into its own
 * Hashtable before the next read. freeTest starts each run with fresh detail tables.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPCacheStTest extends EgSnmpGenericTest {

    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid  = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    /**
     * Only this column differs from the battery test. The index and name columns are the same.
     */
    private static String deviceOid= ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.4";
    /**
     * Public so HiVSPCacheStTest_DD can read them. Keyed by device name.
     */
    public Hashtable ddDeviceSts = null;
    public Hashtable ddDeviceMsg = null;
    /**
     * Null when the ini file is missing or empty. Messages then fall back to "-".
     */
    IniFile hitUspIni =null;

    public HiVSPCacheStTest(String[] args) {
        super(args);
        setMeasureCount(1);
        File f = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        if(f.exists() && (f.length()>0))
          hitUspIni= new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        else
          logToErrorFile("Error:","HiVSPCacheStTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");
    }

    public void computeMeasures(Hashtable h) {
        Hashtable l_id_value = new Hashtable();
        Hashtable nm_id_value=new Hashtable();
        Hashtable dev_id_value=new Hashtable();
        // Renewing the tables keeps devices from the last run out of this run's detail data.
        freeTest(); //For getting ddDeviceSts & ddDeviceMsg value again as new hashtable

        try {
        	boolean cmd_success = runSnmpCmdForOid(indexOid);
        	if(!cmd_success || lhs == null || lhs.length ==0){ //try for secondary IP
            	cmd_success = runSnmpCmdForOid(indexOid, secondaryControllerIP);
	  		}

            if(!cmd_success || lhs == null || lhs.length ==0){
                return; // No cache info
			}

    	    // Copied now because the getStringFromSnmp calls below replace lhs/rhs.
    	    for(int i=0; i<lhs.length; i++)
              l_id_value.put(lhs[i], rhs[i]);

            nm_id_value=getStringFromSnmp(nameOid);
            dev_id_value=getStringFromSnmp(deviceOid);

            Enumeration bat_han_enum=l_id_value.keys();
            while(bat_han_enum.hasMoreElements()){
                String batIndex=(String)bat_han_enum.nextElement();
                String batValue=(String)l_id_value.get(batIndex);
                // If this is null, the put into ddDeviceSts throws, because Hashtable rejects null
                // keys. The outer catch then stops the loop.
                String devName =(String)nm_id_value.get(batIndex);
                // A missing index is skipped. A null table throws here and ends the whole loop
                // through the outer catch.
                if (dev_id_value.get(batIndex) == null) continue;
                // parseInt below throws on a non-integer value, and that ends the loop through the
                // outer catch.
                String devId = ((String)dev_id_value.get(batIndex)).trim();
                // For example, devId "2" looks up "HitachiVSPSnmp:2" in section
                // TestName_Measure_DD.
                String snmpKey = "HitachiVSPSnmp:" + devId;
                String batMessage = null;
                // The raw value goes to the detail table before devId is replaced.
                String batStatus = devId;
                // Values above 1 become measure 0. For example, "2" gives 0.0 with status "2", and
                // "1" stays 1.0.
                if (Integer.parseInt(devId) > 1) devId ="0";

                try {
                    // Look up the device-specific measure message
                    if(hitUspIni != null) {
                        batMessage = hitUspIni.getValue("TestName_Measure_DD", snmpKey );
                    }
                    if(batMessage == null) batMessage = "-";
                }catch(Exception ex){
                    logToErrorFile("Error:","HiVSPCacheStTest.computeMeasures", ex.toString());
                }

                ArrayList measData=new ArrayList();
                measData.add(new Double(devId));
                addNewMeasure(devName,measData);
                ddDeviceSts.put(devName,batStatus);
                ddDeviceMsg.put(devName,batMessage);
            }

        }  catch (Exception e) {
            logToErrorFile("Error:","HiVSPCacheStTest.computeMeasures", e.toString());
        }

    }

    /**
     * New, empty tables. The _DD class finds nothing until computeMeasures fills them again.
     */
    public void freeTest(){
  	    ddDeviceSts = new Hashtable();
  	    ddDeviceMsg = new Hashtable();
    }
	// Returns the trimmed values of the given OID, keyed by index
	private Hashtable getStringFromSnmp(String oidName){
	  Hashtable valHash = new Hashtable();
	  boolean cmd_success = runSnmpCmdForOid(oidName);
	  if(!cmd_success || lhs == null || lhs.length ==0){ //try for secondary IP
	    cmd_success = runSnmpCmdForOid(oidName, secondaryControllerIP);
	  }
	  if(!cmd_success || lhs == null || lhs.length ==0){
	    return valHash;
	  }
      try{
	    for(int i = 0 ; i < lhs.length ; i++){
          String tmp = rhs[i].trim();
	      valHash.put(lhs[i], tmp);
        }
      } catch (Exception e) {
        logToErrorFile("Error:","HiVSPCacheStTest.getStringFromSnmp", e.toString());
		return null;
      }
      return valHash;
	}

    /**
     * Runs one cycle with an empty previous-data table.
     */
    public static void main(String[] args) {
        HiVSPCacheStTest cacheTest=new HiVSPCacheStTest(args);
        Hashtable temp = new Hashtable();
        cacheTest.computeMeasures(temp);
    }
}
