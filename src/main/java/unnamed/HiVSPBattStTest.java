/*
 * Reads three SNMP columns (index, name and device value) from the array controller. If the
 * primary controller gives nothing, it retries each read on secondaryControllerIP. For each index
 * it adds a one-value measure named by the device name, and records a raw status and an ini
 * message for the detail class HiVSPBattStTest_DD. runSnmpCmdForOid writes its results into the
 * inherited lhs/rhs arrays, and each call overwrites them. So each column is copied into a
 * Hashtable before the next query. freeTest renews the detail tables at the start of every run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPBattStTest extends EgSnmpGenericTest {

    private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
    private static String nameOid  = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
    private static String deviceOid= ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.7";
    /**
     * Public so that HiVSPBattStTest_DD can read them. Keyed by the device name from nameOid.
     */
    public Hashtable ddDeviceSts = null;
    public Hashtable ddDeviceMsg = null;
    /**
     * Stays null when the ini file is missing or empty. Every message is then "-".
     */
    IniFile hitUspIni =null;

    public HiVSPBattStTest(String[] args) {
        super(args);
        setMeasureCount(1);
        File f = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        if(f.exists() && (f.length()>0))
          hitUspIni= new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        else
          logToErrorFile("Error:","HiVSPBattStTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");
    }

    public void computeMeasures(Hashtable h) {
        System.out.println("computeMeasures");
        Hashtable l_id_value = new Hashtable();
        Hashtable nm_id_value=new Hashtable();
        Hashtable dev_id_value=new Hashtable();
        // Without this, entries from an earlier run would still be there for devices that are now
        // gone.
        freeTest(); //For getting ddDeviceSts & ddDeviceMsg value again as new hashtable

        try {
        	boolean cmd_success = runSnmpCmdForOid(indexOid);
        	if(!cmd_success || lhs == null || lhs.length ==0){ //try for secondary IP
            // The secondary controller is queried only when the primary fails or returns no rows.
            cmd_success = runSnmpCmdForOid(indexOid, secondaryControllerIP);
	  	}

            if(!cmd_success || lhs == null || lhs.length ==0){
                return; // Not Able to get Battery ID
            }

    	    // Copies the index column now, because the two getStringFromSnmp calls below overwrite
    	    // lhs/rhs.
    	    for(int i=0; i<lhs.length; i++)
              l_id_value.put(lhs[i], rhs[i]);

            nm_id_value=getStringFromSnmp(nameOid);
            dev_id_value=getStringFromSnmp(deviceOid);

            Enumeration bat_han_enum=l_id_value.keys();
            while(bat_han_enum.hasMoreElements()){
                String batIndex=(String)bat_han_enum.nextElement();
                String batValue=(String)l_id_value.get(batIndex);
                // A null devName makes ddDeviceSts.put throw NullPointerException, because
                // Hashtable rejects null keys. The outer catch then ends the loop.
                String devName =(String)nm_id_value.get(batIndex);
                // A missing index in the device table is skipped. A null table from
                // getStringFromSnmp throws here and ends the whole loop through the outer catch.
                if (dev_id_value.get(batIndex) == null) continue;
                // Must be an integer string. Otherwise parseInt below throws, and the outer catch
                // ends the loop.
                String devId = ((String)dev_id_value.get(batIndex)).trim();
                // Ini key for the message, for example devId "3" gives "HitachiVSPSnmp:3".
                String snmpKey = "HitachiVSPSnmp:" + devId;
                String batMessage = null;
                // Keeps the raw value for the detail table before devId is rewritten.
                String batStatus = devId;
                // Values above 1 become measure 0. For example, "1" gives 1.0, and "3" gives 0.0
                // with status "3". Values of 1 or less pass through.
                if (Integer.parseInt(devId) > 1) devId ="0";
				
                try {
                    // Look up the device-specific measure message
                    if(hitUspIni != null) {
                        batMessage = hitUspIni.getValue("TestName_Measure_DD", snmpKey );
                    }
                    if(batMessage == null) batMessage = "-";
                }catch(Exception ex){
                    logToErrorFile("Error:","HiVSPBattStTest.computeMeasures", ex.toString());
                }

                ArrayList measData=new ArrayList();
                measData.add(new Double(devId));
                System.out.println( "[HiVSPBattStTest] ==> " + devName + " ===> " + measData);
               addNewMeasure(devName,measData);
               ddDeviceSts.put(devName,batStatus);
               ddDeviceMsg.put(devName,batMessage);
            }

        }  catch (Exception e) {
            logToErrorFile("Error:","HiVSPBattStTest.computeMeasures", e.toString());
        }

    }

    /**
     * Installs new, empty detail tables. The _DD class reads these and finds them empty until
     * computeMeasures fills them.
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
        logToErrorFile("Error:","HiVSPBattStTest.getStringFromSnmp", e.toString());
        return null;
      }
      return valHash;

	}


    /**
     * Runs one cycle with an empty previous-data table.
     */
    public static void main(String[] args) {
        HiVSPBattStTest battTest=new HiVSPBattStTest(args);
        Hashtable temp = new Hashtable();
        battTest.computeMeasures(temp);
    }

}
