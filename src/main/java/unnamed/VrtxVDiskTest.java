/*
 * Reports six values for each virtual disk row read over SNMP. computeMeasures fetches seven
 * columns, each into a Hashtable keyed by the row index in lhs. It walks the keys of the disk-name
 * table, so only rows that have a name are reported, and a row missing from another column gets
 * "-5". Each row's stripe size is divided by 1024 and a status of "3" is mapped to 0 before the
 * six values are added under the disk name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxVDiskTest extends EgSnmpGenericTest{
	
    boolean isFirst = true;
	
    public VrtxVDiskTest(String argvstr[]) {
	   super(argvstr);
	   setMeasureCount(6);
	   snmpPortNo=getValueForParam("snmpPort");
	   snmpVersion=getValueForParam("snmpVersion");
	   community=getValueForParam("snmpCommunity");
	   isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable past_data) {
      
        // Hashtables to keep diskName,status ,required, allocated, minGroup, stripSize,raidLevel

		Hashtable  diskNameHT=null;
		Hashtable  statusHT=null;;
		Hashtable  requiredHT=null;
		Hashtable  allocationHT=null;
		Hashtable  minGroupHT=null;
		Hashtable  stripeSizeHT=null;
		Hashtable  raidLevelHT=null;

		try{
			 diskNameHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.36");  
			 requiredHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.20");  
			 statusHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.4");  
			 stripeSizeHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.6");  
			 allocationHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.14");  
			 minGroupHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.11");  
			 raidLevelHT = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.10");  

			 // This is logged at most once per instance; later empty passes return without
			 // logging.
			 if(diskNameHT == null || diskNameHT.size() == 0){
				 if(isFirst){
					logToErrorFile("Error :", "VrtxVDiskTest error occured in getMeasure for targetHost:",targetHost );
				    isFirst=false;
				 }
				 return;
			 }
		
			 Enumeration keys = diskNameHT.keys();

			 while(keys.hasMoreElements()){
                  
			   String rowID = (String)keys.nextElement();		   
                String ms_diskName = (String)diskNameHT.get(rowID);		   

				String ms_required = (String)requiredHT.get(rowID);
				String ms_status =  (String)statusHT.get(rowID);           	   
				String ms_stripeSize = (String)stripeSizeHT.get(rowID);           	   
				String ms_allocation = (String)allocationHT.get(rowID);
				String ms_minGroup = (String)minGroupHT.get(rowID);
				String ms_raidLevel = (String)raidLevelHT.get(rowID);           	   

				if(ms_required == null || ms_required.trim().length() == 0)
					ms_required ="-5";

				 if(ms_status == null || ms_status.trim().length() == 0)
					ms_status ="-5";

				if(ms_stripeSize == null || ms_stripeSize.trim().length() == 0 )
					ms_stripeSize = "-5";

				if(ms_allocation == null || ms_allocation.trim().length() == 0)
					ms_allocation ="-5";

				 if(ms_minGroup == null || ms_minGroup.trim().length() == 0)
					ms_minGroup ="-5";

				if(ms_raidLevel == null || ms_raidLevel.trim().length() == 0)
					ms_raidLevel ="-5";

				double  stripesize=getDoubleValue(ms_stripeSize);//converting to MB from KB
				// Only positive sizes are scaled, so the "-5" placeholder or a parse failure stays
				// -5. For example, 64 becomes 0.0625.
				if(stripesize > 0){
				   stripesize = stripesize/1024;
				}

				// Status "3" is reported as 0; any other status passes through as its number.
				if((ms_status.trim()).equalsIgnoreCase("3"))
				   ms_status="0";
		

				// These six entries, in this order, match setMeasureCount(6). new Double throws on
				// a non-numeric value, which ends the pass in the catch below.
				ArrayList measures=new ArrayList();
				measures.add(new Double(ms_required));
				measures.add(new Double(ms_status));
				measures.add(new Double (stripesize));
				measures.add(new Double(ms_allocation));
				measures.add(new Double(ms_minGroup));
				measures.add(new Double(ms_raidLevel));
				
				addNewMeasure(ms_diskName, measures);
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

			if(present_result){
				
			   for(int i=0; i<lhs.length; i++){
				 mi = lhs[i];
                int index = mi.indexOf(".");
				// Only entries whose index starts with a dot are skipped, since indexOf is 0 only
				// then.
				if(index != 0){
		           multi_index_value = rhs[i];
			       ht.put(mi, multi_index_value);
            }
         }
		  }
		 }

		 catch(Exception e){
		   logToErrorFile("Error :", "VrtxVDiskTest error occured in getMeasure", e.toString());
		   e.printStackTrace();
		 }

		 return ht;

	}

	/**
	 * Returns -5.0 for text that does not parse, the same placeholder used for missing values.
	 */
	private double getDoubleValue(String doubleString){

	 double doubleValue=-5.0;
	 try{
	    doubleValue=Double.parseDouble(doubleString);
	 }
	 catch(Exception e){
		System.out.println("Exception in getDoubleValueMethod:"+e);
		e.printStackTrace();
	 }
	 return doubleValue;
	}
}
