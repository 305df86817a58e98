/*
 * Reads the number of power supply modules and, for each one, six single values that it adds as
 * one measure named "Power supply-" plus the module index. The constructor stores the SNMP
 * settings and the measure count. computeMeasures issues one SNMP command for the count and six
 * per module through getMeasure. getMeasure returns "-" rather than null or blank when data is
 * missing. Each queried OID and each finished measure is printed to standard output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*        This Subclass HBladePSModTest_cf is for the EgSnmpGenericTest (Super class)
*
*/
public class HBladePSModTest_cf extends EgSnmpGenericTest {
	
	
	/**
	 * Value passed to setMeasureCount in the constructor.
	 */
	private static final int HBLADEPSMODTEST_MEASURECOUNT=7;

	/**
	* This function is a constructor that Initializes the Super class
	* EgSnmpGenericTest constructor, and also defines some variables that
	* stores the SNMP port number,SNMP Version,Community and
	* the no of measures.  
	* 
	*/
	
	public HBladePSModTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);
		

		snmpPortNo = getValueForParam("snmpPort");
 		snmpVersion		= getValueForParam("snmpVersion");
 		community		= getValueForParam("snmpCommunity");

                setMeasureCount(HBLADEPSMODTEST_MEASURECOUNT);
	}
        
    	public static void main(String args[]) {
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
        	HBladePSModTest_cf test = new HBladePSModTest_cf(tmpArgs);
	    	test.computeMeasures(new Hashtable());
    	}
	
	/**
	* Reads the number of power supply modules and adds one measure per
	* module holding the six values read for that module.
	* 
	*/


        public void computeMeasures(Hashtable props) {
		String snmpCmdOutPut = "";
		try {
			String totpsmcount = ".1.3.6.1.4.1.116.5.52.1.1.2.5.0";
                        snmpCmdOutPut = getMeasure(totpsmcount);

                        ArrayList measureList = new ArrayList();
                        // getMeasure never returns null or blank here, so only "-" ends the run
                        // early, with an info log entry.
                        if(snmpCmdOutPut == null || snmpCmdOutPut.trim().length() == 0 || snmpCmdOutPut.trim().equalsIgnoreCase("-")) {
                            logToErrorFile("Info:",entity+","+"No data available for Info",targetHost);
                            return;
                        }
                        
                        // A non-numeric count throws and the catch below logs it; a count of 0
                        // adds nothing.
                        int count = Integer.parseInt(snmpCmdOutPut);
                        
                         for(int i=1;i<=count;i++) {
                           String tempalias = "";
                           // For module 1 the OIDs run from .1.3.6.1.4.1.116.5.52.1.2.5.1.1.2.0 to
                           // .1.3.6.1.4.1.116.5.52.1.2.5.1.2.1.0.
                           String macAddrOid = ".1.3.6.1.4.1.116.5.52.1.2.5."+i+".1.2.0";
                           String typeOid = ".1.3.6.1.4.1.116.5.52.1.2.5."+i+".1.3.0";
                           String wattageOid = ".1.3.6.1.4.1.116.5.52.1.2.5."+i+".1.4.0";
                           String numOfPSInstalledOid = ".1.3.6.1.4.1.116.5.52.1.2.5."+i+".1.5.0";
                           String powerUsageOid = ".1.3.6.1.4.1.116.5.52.1.2.5."+i+".1.6.0";
                           String opStatusOid = ".1.3.6.1.4.1.116.5.52.1.2.5."+i+".2.1.0";

                           // There are six separate SNMP commands per module; a failed one puts
                           // "-" in that slot only.
                           String macAddr = getMeasure(macAddrOid);
                           String type = getMeasure(typeOid);
                           String wattage = getMeasure(wattageOid);
                           String numOfPSInstalled = getMeasure(numOfPSInstalledOid);
                           String powerUsage = getMeasure(powerUsageOid);
                           String opStatus = getMeasure(opStatusOid);
                           
                           String psModuleName = "Power supply-"+i;
                           String tempMeasureName = psModuleName;
                           // List order matches the OID order above and fixes each value's column.
                           ArrayList measureDatas= new ArrayList(); 
                           measureDatas.add(macAddr);
                           measureDatas.add(type);
                           measureDatas.add(wattage);
                           measureDatas.add(numOfPSInstalled);
                           measureDatas.add(powerUsage);
                           measureDatas.add(opStatus);
                           
                           
                           System.out.println(entity+"info===>"+tempMeasureName+",measureList===>"+measureDatas);
                           addNewMeasure(tempMeasureName,measureDatas);
                          }
		}	
		catch (Exception e) {
            // An exception stops the loop; measures already added for earlier modules are not
            // removed here.
            logToErrorFile("Error:",entity+","+"error occur in the computeMeasure",e.toString());
            e.printStackTrace();
		}	
    }

 	// Returns the value of the last entry whose name does not start with ".", or "-" if there is none.
 	private String getMeasure(String oid) {
	    String snmpCmdOutPut = null;
            System.out.println(entity+","+"oid===>"+oid);
	    if ( runSnmpCmdForOid(oid)) {
		for(int ii = 0;ii<lhs.length;ii++) {
			// Entries whose names start with "." are skipped, and of the rest the last one wins; a
			// null or blank value becomes "-".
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
		// Covers a failed command or output in which every name is skipped, turning null into "-".
		if(snmpCmdOutPut == null || snmpCmdOutPut.trim().length() == 0)
				snmpCmdOutPut = "-";
		return snmpCmdOutPut;
	}
}
