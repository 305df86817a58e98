/*
 * Collects a per-user configuration listing over SNMP and reports it as text values per instance.
 * The constructor marks the test as configuration info, and computeMeasures fetches nine columns
 * through getMeasure and joins them on the row index. It names each instance from user name and
 * MAC, maps the radio code to a label and passes seven strings to addNewMeasure. Nothing is kept
 * between calls, so each poll reports only current values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDUserInfoTest_cf extends EgSnmpGenericTest 
{
	  public RZDUserInfoTest_cf(String[] args) {
		    super(args);
		    setConfigInfoTestFlag(true);
		    snmpPortNo = getValueForParam("snmpPort");
		    snmpVersion = getValueForParam("snmpversion");
		    community = getValueForParam("snmpCommunity");
		    final int RUCKUS_UserInfo_MEASURE_COUNT = 8;
		    setMeasureCount(RUCKUS_UserInfo_MEASURE_COUNT); 
		    isNewDynamicInfoTest = true; 
		  }

	  public static void main(String[] args) {
		    String[] argv = { "-host", "192.168.8.206", "-port", "NULL",
				"-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity",
				"public" };
		    RZDUserInfoTest_cf sub = new RZDUserInfoTest_cf(argv);
		    Hashtable h = new Hashtable();
		    sub.computeMeasures(h);
	}

	  @Override
	  public void computeMeasures(Hashtable hashtable) {
		   try {
			Hashtable rzduserinTable5 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.5");//UserName
			Hashtable rzduserinTable1 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.1");//MacID
			Hashtable rzduserinTable2 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.2");//ipAddress
			Hashtable rzduserinTable3 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.3");//rssi
			Hashtable rzduserinTable4 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.4");//snr
			Hashtable rzduserinTable6 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.6");//radio type
			Hashtable rzduserinTable7 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.7");//rxl
			Hashtable rzduserinTable8 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.8");//uptime
			Hashtable rzduserinTable80 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.3.1.1.80");//cumulative session duration
	
		    // Rows are driven by the user-name table. A missing row in another table gives null in
		    // the list, and a null radioBand is reported as "-".
		    Enumeration  enumeration = rzduserinTable5.keys();
		    // Counter for generated names; it rises only for rows whose user name is blank or -.
		    int index = 1;
		    while (enumeration.hasMoreElements()) {
		        String oldInstace = (String) enumeration.nextElement();
		        String userName = (String) rzduserinTable5.get(oldInstace);
		        String macId = (String) rzduserinTable1.get(oldInstace);
		        String ipAdd = (String) rzduserinTable2.get(oldInstace);
		        String rssi = (String) rzduserinTable3.get(oldInstace);
		        String snr = (String) rzduserinTable4.get(oldInstace);
		        String radioBand = (String) rzduserinTable6.get(oldInstace);
		        String rxl = (String) rzduserinTable7.get(oldInstace);
		        String upTime = (String) rzduserinTable8.get(oldInstace);
		        String cumulSessionDuration = (String) rzduserinTable80.get(oldInstace);
		        String status = null;
			    String instance_name = null;
			    // userName is never null here, since its key comes from the same table, and
			    // getMeasure has already replaced blank cells with -.
			    userName = userName.trim();

			    // The MAC is always appended. Example: user name - at index 1 with MAC 00:1a gives
			    // User_1-00:1a; user name guest gives guest-00:1a.
			    if (userName.trim().length() == 0
					|| userName.equalsIgnoreCase("-")) {
				instance_name = "User" + "_" + index;
				index++;
				instance_name = instance_name + "-" + macId;
			    } else instance_name = userName + "-" + macId;
			    String hash;
			    // Codes 0 to 4 get fixed labels, any other code becomes Radio followed by the
			    // code, so 7 gives Radio7, and a missing cell gives -.
			    if (radioBand == null)
			    	hash = "-";
			    else if(radioBand.equalsIgnoreCase("0"))
			    	hash = "Radio11a";
			    else if(radioBand.equalsIgnoreCase("1"))
			    	hash = "Radio11b";
			    else if(radioBand.equalsIgnoreCase("2"))
			    	hash = "Radio11g";
			    else if (radioBand.equalsIgnoreCase("3"))
			    	hash = "Radio11ng";
			    else if (radioBand.equalsIgnoreCase("4"))
				    hash = "Radio11na";
                else hash = "Radio" + radioBand;
			    // The list order is the reporting order; values are passed on as text, not parsed.
			    ArrayList ca = new ArrayList();
				ca.add(ipAdd);//ipAddress
				ca.add(rssi);//rssi
				ca.add(snr); //snr
				ca.add(hash);//radio type
				ca.add(rxl);//rxl
				ca.add(upTime);//uptime
				ca.add(cumulSessionDuration);//cumulativeSessionDuration
				addNewMeasure(instance_name, ca);
               }//while
		    } 
		    catch (Exception ex) {
			// An exception stops the remaining rows and is logged rather than thrown.
			logToErrorFile("Error :" ,"RZDUserInfoTest_cf error occured in computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}
	   

   
  /**
   * Like the getMeasure of RZDUserInfoTest, but values are not trimmed and blank cells become -
   * instead of -5. Entries starting with a dot are skipped, and a failed walk or an exception
   * returns what was collected so far.
   */
  public Hashtable getMeasure(String inst) {

	boolean status = runSnmpCmdForOid(inst);

	String instance_v, val_v = "";

	Hashtable inst_val_tbl = new Hashtable();

	try {
		if (status) { 				
			for( int i = 0; i < lhs.length; i++)
            {
				if (lhs[i].startsWith("."))
                {
                   continue;
                }
				instance_v = lhs[i];
                val_v = rhs[i];
                if (val_v == null || val_v.trim().length() == 0)
                val_v = "-";
                inst_val_tbl.put(instance_v, val_v);
            }
        }
		return inst_val_tbl;
	}
      catch (Exception ex) {
	            logToErrorFile("Error :" ,"RZDUserInfoTest_cf error occured in getMeasure", ex.toString());
				ex.printStackTrace();

	           }

	       return inst_val_tbl;

   } // end of getMeasure
  
}
