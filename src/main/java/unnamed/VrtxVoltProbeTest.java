/*
 * Reports three values for each voltage probe row read over SNMP: status, current reading and
 * minimum warning. Four columns are fetched into Hashtables keyed by row index. The keys of the
 * name table drive the loop, so rows absent from the name column are never reported. Unlike the
 * temperature probe, the reading is passed on unscaled, and missing values become "-5".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxVoltProbeTest extends EgSnmpGenericTest {
	
    boolean isFirst = true;
	
    public VrtxVoltProbeTest(String argvstr[]) {
	    super(argvstr);
		setMeasureCount(3);
		snmpPortNo=getValueForParam("snmpPort"); 		
		snmpVersion=getValueForParam("snmpVersion"); 
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;

	}
  
    public void computeMeasures(Hashtable past_data) {

        // voltMeasure Hashtables to keep vEntityName,vStatus,vCurrentReading,vMinimumWarning

		Hashtable  voltEntityNameHT=null;
		Hashtable voltCurrentReadingHT=null;
		Hashtable voltStatusHT=null;
		Hashtable voltMinWarningHT=null;
        
        try{
	        
		   voltEntityNameHT = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.8");
		   voltStatusHT  = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.5");
		   voltCurrentReadingHT = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.6");
		   voltMinWarningHT    = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.16");


		   // getMeasure never returns null, so this fires on an empty name table, and the log is
		   // written only once per instance.
		   if(voltEntityNameHT == null || voltEntityNameHT.size() == 0){
			  if(isFirst){
                  logToErrorFile("Error :", "VrtxVoltProbeTest error occured in getMeasure for targetHost:",targetHost );
				  isFirst=false;
			  }	
			  return;
		   }
		
		   Enumeration keys = voltEntityNameHT.keys();
          
    	   // The keys come from a Hashtable, so rows are added in no fixed order.
    	   while(keys.hasMoreElements()){
			  String rowId = (String) keys.nextElement();
			   
			  String voltEntityName = (String)voltEntityNameHT.get(rowId);		   
			  String voltStatus =  (String)voltStatusHT.get(rowId);           	   			   
			  String voltMinWarning =(String)voltMinWarningHT.get(rowId);
              String voltCurrentReading = (String)voltCurrentReadingHT.get(rowId);	 

			  if(voltStatus == null || voltStatus.trim().length() == 0)
				voltStatus ="-5";

			  if(voltMinWarning == null || voltMinWarning.trim().length() == 0)
				voltMinWarning ="-5";

			  if(voltCurrentReading == null || voltCurrentReading.trim().length() == 0)
				voltCurrentReading ="-5";


			 // The order must match setMeasureCount(3). A non-numeric value makes new Double
			 // throw, and the outer catch then skips the remaining rows.
			 ArrayList measures=new ArrayList();
			 measures.add(new Double(voltStatus));
			 measures.add(new Double(voltCurrentReading));
			 measures.add(new Double(voltMinWarning));
			
			 addNewMeasure(voltEntityName, measures);

		 }
	   }
	   catch(Exception e){
        e.printStackTrace();
	   }


	}

    public Hashtable getMeasure(String snmpOID) {
        
		boolean present_result = runSnmpCmdForOid(snmpOID);
		
		Hashtable ht = new Hashtable();
		String mi = "";
		String multi_index_value = "";
		
        try{
	        
		   if(present_result ){
              
		      for(int i=0; i<lhs.length; i++){
			     mi = lhs[i]; 
			     int index = mi.indexOf(".");
			     // An index beginning with a dot gives 0 and is skipped; all others are kept,
			     // including those with no dot.
			     if(index != 0){
			        multi_index_value = rhs[i];
			        ht.put(mi, multi_index_value);
			     }
		       }

		    }
		
		}
		catch(Exception e){
			logToErrorFile("Error :", "VrtxVoltProbeTest error occured in getMeasure", e.toString());
            e.printStackTrace();	
		}

		return ht;
		
	} // getMeasure()


}
