/*
 * Reads the number of management modules and, for each one, ten single values that it adds as one
 * measure named after the module index. The constructor stores the SNMP settings and the measure
 * count. computeMeasures calls getMeasure once for the count and ten times per module, and each
 * call issues its own SNMP command. getMeasure always returns a non-empty string, with "-" for no
 * data, so the list for each module holds ten entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*        This Subclass HBladeMModTest_cf is for the EgSnmpGenericTest (Super class)
*
*/
public class HBladeMModTest_cf extends EgSnmpGenericTest {
	
	 /**
	  * Value passed to setMeasureCount in the constructor.
	  */
	 final private static int HBLADEMMODTEST_MEASURECOUNT=11;

	/**
	* This function is a constructor that Initializes the Super class
	* EgSnmpGenericTest constructor, and also defines some variables that
	* stores the SNMP port number,SNMP Version,Community and
	* the no of measures.  
	* 
	*/
	
	public HBladeMModTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);
		

		snmpPortNo = getValueForParam("snmpPort");
 		snmpVersion		= getValueForParam("snmpVersion");
 		community		= getValueForParam("snmpCommunity");

                setMeasureCount(HBLADEMMODTEST_MEASURECOUNT);
	}
        
    	public static void main(String args[]) {
        	// Runs one collection from the command line with ten fixed name/value arguments and an
        	// empty props table.
        	String tmpArgs[] = new String[10];
		tmpArgs[0] = "-host"; 							
		tmpArgs[1] = "192.168.8.247"; 							
		tmpArgs[2] = "-port"; 							
		tmpArgs[3] = "NULL"; 
		tmpArgs[4] = "-snmpPort"; 
		tmpArgs[5] = "161";
		tmpArgs[6] = "-snmpVersion";
		tmpArgs[7] = "v1";
		tmpArgs[8] = "-snmpCommunity";
		tmpArgs[9] = "public";
        	HBladeMModTest_cf test = new HBladeMModTest_cf(tmpArgs);
	    	test.computeMeasures(new Hashtable());
    	}
	
	/**
	* Reads the number of management modules and adds one measure per
	* module holding the ten values read for that module.
	* 
	*/


        public void computeMeasures(Hashtable props) {
		String snmpCmdOutPut = "";
		try {
			String totmgtmodcount = ".1.3.6.1.4.1.116.5.52.1.1.2.2.0";
                        snmpCmdOutPut = getMeasure(totmgtmodcount);

                        ArrayList measureList = new ArrayList();
                        // getMeasure here turns null or blank into "-", so only the "-" test can
                        // fire; it ends the run with an info log entry.
                        if(snmpCmdOutPut == null || snmpCmdOutPut.trim().length() == 0 || snmpCmdOutPut.trim().equalsIgnoreCase("-")) {
                            logToErrorFile("Info:",entity+","+"No data available for Info",targetHost);
                            return;
                        }
                        
                        // A non-numeric count such as "abc" throws, and the outer catch logs it; a
                        // count of 0 or less adds no measures.
                        int count = Integer.parseInt(snmpCmdOutPut);
                        
                         for(int i=1;i<=count;i++) {
                           String moduleNameTemp = "";
                           // For module 2 the first OID is .1.3.6.1.4.1.116.5.52.1.2.2.2.1.1.0;
                           // the ten OIDs differ only in the parts after the module index.
                           String moduleVersionOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.1.0";
                           String macAddrOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.2.0";
                           String fwVersionOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.3.0";
                           String oemAuthStateOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.4.0";
                           String slotIDOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.5.0";
                           String hwVersionOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.6.0";
                           String hwDescOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".1.7.0";
                           String typeOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".2.1.0";
                           String routerForwardingOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".2.2.0";
                           String extBladePortConfigOid = ".1.3.6.1.4.1.116.5.52.1.2.2."+i+".2.3.0";

                           // Each call is a separate SNMP command; a failed one yields "-" and
                           // does not stop the other nine.
                           String moduleVersion = getMeasure(moduleVersionOid);
                           String macAddr = getMeasure(macAddrOid);
                           String fwVersion = getMeasure(fwVersionOid);
                           String oemAuthState = getMeasure(oemAuthStateOid);
                           String slotID = getMeasure(slotIDOid);
                           String hwVersion = getMeasure(hwVersionOid);
                           String hwDesc = getMeasure(hwDescOid);
                           String type = getMeasure(typeOid);
                           String routerForwarding = getMeasure(routerForwardingOid);
                           String extBladePortConfig = getMeasure(extBladePortConfigOid);

                           String tempMeasureName = "Management module-"+i;
        
                           ArrayList measureDatas= new ArrayList(); 
                           // Values go in the same order as the OIDs above; changing the order of
                           // these adds changes which column each value lands in.
                           measureDatas.add(moduleVersion);	
                           measureDatas.add(macAddr);
                           measureDatas.add(fwVersion);
                           measureDatas.add(oemAuthState);
                           measureDatas.add(slotID);
                           measureDatas.add(hwVersion);
                           measureDatas.add(hwDesc);
                           measureDatas.add(type);
                           measureDatas.add(routerForwarding);
                           measureDatas.add(extBladePortConfig);
                           
                           addNewMeasure(tempMeasureName,measureDatas);
                           
                          }
		}	
		catch (Exception e) {
            // A failure partway through keeps the measures of earlier modules and skips the
            // remaining modules.
            logToErrorFile("Error:",entity+","+"Error occur in the computeMeasure",e.toString());
            e.printStackTrace();
		}	
    }

 	// Returns the value of the last entry whose name does not start with ".", or "-" if there is none.
 	private String getMeasure(String oid) {
	    String snmpCmdOutPut = null;

	    // Inside the loop a null or blank value becomes "-"; the check after the loop covers a
	    // failed command, where the loop never runs.
	    if ( runSnmpCmdForOid(oid)) {
		for(int ii = 0;ii<lhs.length;ii++) {
			if (lhs[ii].startsWith(".")) 
				continue;
                       
			if (rhs[ii] != null && rhs[ii].trim().length()>0) {
				snmpCmdOutPut = rhs[ii];
			}
			else  {
				snmpCmdOutPut = "-";
		        }
		}
		}
		if(snmpCmdOutPut == null || snmpCmdOutPut.trim().length() == 0)
				snmpCmdOutPut = "-";
		return snmpCmdOutPut;
	}
}
