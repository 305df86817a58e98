/*
 * Polls two SNMP table columns whose rows share keys: a name column and a speed column. It reports
 * one measure list per named row, labelled "Fan-" plus the name. computeMeasures calls getMeasures
 * once per column and joins the two tables by key. getMeasures runs the inherited SNMP query and
 * copies the inherited lhs/rhs result arrays into a Hashtable. main reads the settings from its
 * arguments and runs one collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CrySrvLANFanTest extends EgSnmpGenericTest {

	/**
	 * Each fan row carries a single value, its speed.
	 */
	private static final int CSHSMLANFANTEST_MEASURECOUNT = 1;

    public CrySrvLANFanTest(String parameter[]) {
         super(parameter);
         // The SNMP port, version and community come from the test parameters and must be set
         // before any query runs.
         snmpPortNo = getValueForParam("snmpPort");
		 snmpVersion=getValueForParam("snmpVersion");
		 community=getValueForParam("snmpCommunity");
         setMeasureCount(CSHSMLANFANTEST_MEASURECOUNT);
         isNewDynamicInfoTest = true;
    }
     
    public void computeMeasures(Hashtable hashtable) {
       try {
         Hashtable hashtable1 = getMeasures(".1.3.6.1.4.1.3159.1.1.8.1.1");// fan name

         // Without any names there are no rows to label, so the speed column is not queried at
         // all.
         if(hashtable1 == null || hashtable1.isEmpty() || hashtable1.size() == 0) {
	        logToErrorFile("Info:", entity+",No data available for info", targetHost);
		    return;
	     }

         // getMeasures never returns null, so a failed speed query gives an empty table and every
         // lookup below yields null.
         Hashtable hashtable2 = getMeasures(".1.3.6.1.4.1.3159.1.1.8.1.2");// fan speed
        
		 for (Enumeration e = hashtable1.keys(); e!=null && e.hasMoreElements();) {
	            String key = (String)e.nextElement();

                if(key != null && key.trim().length() != 0) {
                      String instanceName = (String)hashtable1.get(key);
	                
					  String fanVal = (String)hashtable2.get(key);

					  if(instanceName == null || instanceName.trim().length() == 0)
						  continue;

					  //prefix the instance name
                      instanceName = "Fan-" +instanceName;
					  
					  // A missing speed still reports the row; for example, name "2" with no speed
					  // gives "Fan-2" with the list [-5.0].
					  if (fanVal==null || fanVal.trim().length()==0){
                          fanVal ="-5";
                      }
                      
					  ArrayList arrayList = new ArrayList();
                      // Non-numeric speed text makes new Double throw, and the outer catch then
                      // ends the loop, so the rows not yet visited are not reported.
                      arrayList.add(new Double(fanVal));
                      
					  System.out.println(entity+",info===>"+ instanceName+",measureList===>"+arrayList);
                      addNewMeasure(instanceName, arrayList);
				 }
		 }
        }catch(Exception n) {
            logToErrorFile("Error:", entity + ",error occur in computeMeasure", n.toString());
			n.printStackTrace();
        }
	}

	/**
	 * Returns an empty table, never null, when the query fails or throws; keys are the lhs entries
	 * and values are the matching rhs entries.
	 */
	public Hashtable getMeasures(String oidVal) {
       
	   boolean success=runSnmpCmdForOid(oidVal);
       Hashtable ht = new Hashtable();
	   String data ="";
       String oidStr="";
        try {
         if (success) {
             for (int m=0; m < lhs.length; m++) {
			        // Entries whose lhs starts with "." are left out of the table.
			        if(!lhs[m].startsWith(".")) {
					  ht.put(lhs[m],rhs[m]);
					}
             }//for
		  }//if
        }catch(Exception e) {
			logToErrorFile("Error:", entity+",Error occur in getmeasures", e.toString());
          e.printStackTrace();
        }
		return ht;
	}


	/**
	 * Runs a single collection with an empty hashtable, which computeMeasures ignores.
	 */
	public static void main(String argument[]) {

		CrySrvLANFanTest  SnmpTestObj = new CrySrvLANFanTest(argument);
        try {
			
			Hashtable ht=new Hashtable();
            SnmpTestObj.computeMeasures(ht);
			
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
}
