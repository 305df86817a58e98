/*
 * Reports one row of three values for each temperature probe row read over SNMP. computeMeasures
 * fetches four columns into Hashtables keyed by the row index found in lhs. It walks the keys of
 * the name table and looks up the status, reading and warning for the same key, so the name column
 * decides which rows are reported. Missing values become "-5", and the reading is scaled before
 * the row is added under the probe name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxTempProbeTest extends EgSnmpGenericTest {
     boolean isFirst = true;
     public VrtxTempProbeTest(String argvstr[]) {

		super(argvstr);
		setMeasureCount(3);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;

	}

	public void computeMeasures(Hashtable past_data) {

        try{

        // HashTables to keep EntityName,ProbeStatus,CurrentReading,WarningLevel

		Hashtable htEntityName = new Hashtable();
		Hashtable htProbeStatus=new Hashtable();
		Hashtable htCurrentReading=new Hashtable();
		Hashtable htWarningLevel=new Hashtable();


		htEntityName = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.8");
	 	htProbeStatus = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.5");
	 	htCurrentReading = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.6");
	 	htWarningLevel = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.16");


         // With no names nothing is reported, and the error is logged only on the first such pass
         // because isFirst is then cleared.
         if(htEntityName == null || htEntityName.size() == 0){
                if(isFirst){
                   logToErrorFile("Error :", "VrtxTempProbeTest error occured in getMeasure for targetHost:",targetHost );
                   isFirst=false;
                }

		     return;
	  	}

	    ArrayList measures= null;
	    Enumeration keys = htEntityName.keys();

	    // Hashtable keys come back in no fixed order, so rows are added in no particular sequence.
	    while(keys.hasMoreElements()){
		   	String rowId = (String) keys.nextElement();
		   	measures = new ArrayList();
		   	String EntityName = (String)htEntityName.get(rowId);
		   	String ProbeStatus=(String)htProbeStatus.get(rowId);
		   	String WarningLevel=(String)htWarningLevel.get(rowId);
		   	String CurrentReading=(String)htCurrentReading.get(rowId);

		   	if(ProbeStatus == null || ProbeStatus.trim().length() == 0)
				ProbeStatus ="-5";

		   	if(WarningLevel == null || WarningLevel.trim().length() == 0)
				WarningLevel ="-5";

		   	if(CurrentReading == null || CurrentReading.trim().length() == 0)
				CurrentReading ="-5";

			double cR = -5.0;                             //stays -5 when the reading cannot be parsed
			try{
		   		// For example, a raw reading of "250" becomes 25.0.
		   		cR=(Double.parseDouble(CurrentReading))/10;        //reading is reported in tenths
			}
			catch(Exception ecpu){
		   		ecpu.printStackTrace();
			}
			 // A non-numeric status or warning level throws here and jumps to the outer catch, so
			 // the remaining rows of this pass are not added.
			 measures.add(new Double(ProbeStatus));
			 measures.add(new Double(cR));
			 measures.add(new Double(WarningLevel));

			 addNewMeasure(EntityName, measures);
		}

	   }
	   catch(Exception e){
         e.printStackTrace();
	   }

	 }

     public Hashtable getMeasure(String snmpOID) {

		boolean present_result = runSnmpCmdForOid(snmpOID);

		Hashtable htInfo = new Hashtable();

		String mi = "";
		String multi_index_value = "";

        try{

		   if(present_result ){

			    for(int i = 0; i < lhs.length; i++){
				  mi = lhs[i];
				  int index = mi.indexOf(".");
				  // indexOf returns 0 only when the index starts with a dot, so only those entries
				  // are dropped; an index with no dot gives -1 and is kept.
				  if(index != 0){
				     multi_index_value = rhs[i];
			         htInfo.put(mi, multi_index_value);
				  }
			    }

		  }

	   }
	   catch(Exception e){
		   logToErrorFile("Error :", "VrtxTempProbeTest error occured in getMeasure", e.toString());
		   e.printStackTrace();
	   }

	  return htInfo;

	}
}
