/*
 * Reads four single SNMP values and reports them together as one unlabelled list of four doubles.
 * Blank or missing values become -5. The link status text OK or Failed is turned into 1 or 0
 * before conversion. getMeasure runs one query and picks a value out of the inherited lhs/rhs
 * arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CrySrvLANStTest extends EgSnmpGenericTest {

	/**
	 * The four values go in a fixed order: interrupts, link status, IP connection, transfer rate.
	 */
	private static final int CSHSMLANTEST_MEASURECOUNT = 4;

    public CrySrvLANStTest(String parameter[]) {
         super(parameter);
         snmpPortNo = getValueForParam("snmpPort");
		 snmpVersion=getValueForParam("snmpVersion");
		 community=getValueForParam("snmpCommunity");
         setMeasureCount(CSHSMLANTEST_MEASURECOUNT);
         isNewDynamicInfoTest = true;
    }
     
    public void computeMeasures(Hashtable hashtable) {
       try{
		// Get value 
		 String interrupts   =getMeasure(".1.3.6.1.4.1.3159.1.1.10.0");  //Interrupt 
         String linkStatus   =getMeasure(".1.3.6.1.4.1.3159.1.1.9.0");    // link status ok/failed
         String ipConnection =getMeasure(".1.3.6.1.4.1.3159.1.1.5.0");    // IP connection status
         String transferRate =getMeasure(".1.3.6.1.4.1.3159.1.1.7.0");    // transfer rate
		 
		 // Each value that could not be read falls back to -5, so its Double conversion still
		 // succeeds.
		 if (interrupts==null || interrupts.trim().length()==0)
			  interrupts="-5";

		 if (linkStatus==null || linkStatus.trim().length()==0)
			  linkStatus="-5";

		 if (ipConnection==null || ipConnection.trim().length()==0)
			  ipConnection="-5";

		 if (transferRate==null || transferRate.trim().length()==0)
			  transferRate="-5";
        
		 // Link status text other than OK or Failed is left unchanged; if it is not numeric, new
		 // Double throws and the catch reports nothing for this run.
		 if (linkStatus.trim().equalsIgnoreCase("OK"))
			  linkStatus="1";
		 else if (linkStatus.trim().equalsIgnoreCase("Failed"))
			  linkStatus="0";
		
		 
		 ArrayList arrayList = new ArrayList();
         // This list order must match the measure count and order set for this test.
         arrayList.add(new Double(interrupts));    //  interrupts
         arrayList.add(new Double(linkStatus));    //  linkStatus
         arrayList.add(new Double(ipConnection));  //  ipConnction status
         arrayList.add(new Double(transferRate));  //  transferRate
        
         System.out.println(entity+",measureList====>" + arrayList);
         addNewMeasure(arrayList);
             
        }catch(Exception e) {
            logToErrorFile("Error:", entity + ",Error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }
	}

	/**
	 * Returns the last non-blank rhs among entries whose lhs does not start with "."; later
	 * matches overwrite earlier ones. Returns null when the query fails or no such entry exists.
	 */
	private String getMeasure(String oidval) {
		
	  String dval = null;
      boolean success=runSnmpCmdForOid(oidval);
	  if (success) {
           for (int m=0; m < lhs.length; m++) {
			     if(!lhs[m].startsWith(".")) {
                   if (rhs[m]!=null && rhs[m].trim().length()>0)
                      dval =rhs[m];
				 }

		   } //for

		}

		return dval;
	}

    /**
     * Runs one collection using the command-line parameters.
     */
    public static void main(String argument[]) {

		CrySrvLANStTest  SnmpTestObj = new CrySrvLANStTest(argument);
        try {
			
			Hashtable ht=new Hashtable();
            SnmpTestObj.computeMeasures(ht);
			
        } catch(Exception e) {
            e.printStackTrace();
        }
	}

}
