package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*        This Subclass HBladeSCHDTest_cf is for the EgSnmpGenericTest (Super class)
*
*/
public class HBladeSCHDTest_cf extends EgSnmpGenericTest {

	 /**
	  * Number of values in the single measure, passed to the superclass through setMeasureCount.
	  */
	 final private static int HBLADESCHDTEST_MEASURECOUNT = 6;

	/**
	* This function is a constructor that Initializes the Super class
	* EgSnmpGenericTest constructor, and also defines some variables that
	* stores the SNMP port number,SNMP Version,Community and
	* the no of measures.  
	* 
	*/

	public HBladeSCHDTest_cf(String args[])
	{
		super(args);
		// Unlike the other _cf tests, this one clears the configuration-info flag.
		setConfigInfoTestFlag(false);
		

		snmpPortNo = getValueForParam("snmpPort");
 		snmpVersion		= getValueForParam("snmpVersion");
 		community		= getValueForParam("snmpCommunity");

                setMeasureCount(HBLADESCHDTEST_MEASURECOUNT);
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
        	HBladeSCHDTest_cf test = new HBladeSCHDTest_cf(tmpArgs);
	    	test.computeMeasures(new Hashtable());
    	}
	
	/**
	* Reads six values and adds them as a single measure; the second
	* value is mapped to AC, DC or Unknown.
	* 
	*/


        public void computeMeasures(Hashtable props) {
		String snmpCmdOutPut = "";
		try {
	 
			// These are scalar OIDs with no module index, so the test produces one measure only.
			String scmTypeOid = ".1.3.6.1.4.1.116.5.52.1.1.1.20.5.0";
			String badDataOid = ".1.3.6.1.4.1.116.5.52.1.1.1.20.1.0";
			String ambientTempOid = ".1.3.6.1.4.1.116.5.52.1.1.1.20.2.0";
			String atsCurrentOid = ".1.3.6.1.4.1.116.5.52.1.1.1.20.3.0";
			String atsVoltageOid = ".1.3.6.1.4.1.116.5.52.1.1.1.20.4.0";
			String partNumberOid = ".1.3.6.1.4.1.116.5.52.1.1.1.20.12.0";

        // The raw value of badDataOid is stored as the first measure without being mapped.
        snmpCmdOutPut = getMeasure(badDataOid);
			String scmTypeCode = getMeasure(scmTypeOid);
			String scmType;
	// The AC/DC/Unknown mapping is applied to the scmTypeOid value. Any value other than 1, 2 or 3
	// gives "-".
	if(scmTypeCode.trim().equals("1"))
		scmType = "AC";
	else if(scmTypeCode.trim().equals("2"))
		scmType = "DC";
	else if(scmTypeCode.trim().equals("3"))
		scmType = "Unknown";
	else
		scmType = "-";

			String ambientTemp = getMeasure(ambientTempOid);
			String atsCurrent = getMeasure(atsCurrentOid);
			String atsVoltage = getMeasure(atsVoltageOid);
			String partNumber = getMeasure(partNumberOid);


                        // The order is fixed and the list holds six values to match the measure
                        // count.
                        ArrayList measureDatas = new ArrayList();

			measureDatas.add(snmpCmdOutPut);
			measureDatas.add(scmType);
			measureDatas.add(ambientTemp);
			measureDatas.add(atsCurrent);
			measureDatas.add(atsVoltage);
			measureDatas.add(partNumber);

			// Added without a name, as the single measure of this test.
			addNewMeasure(measureDatas);
		}	
		catch (Exception e) {
            logToErrorFile("Error:",entity+","+"error occur in the computeMeasure",e.toString());
            e.printStackTrace();
		}	
    }

 	// Returns the value of the last entry whose name does not start with ".", or "-" if there is none.
 	private String getMeasure(String oid) {
	    String snmpCmdOutPut = null;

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
		// Turns a failed command or no usable entry into "-", so the trim calls above never see
		// null.
		if(snmpCmdOutPut == null || snmpCmdOutPut.trim().length() == 0)
				snmpCmdOutPut = "-";

		return snmpCmdOutPut;
	}
	
}
