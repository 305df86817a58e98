/*
 * Collects five SNMP columns for physical drives and reports four values per drive, labelled
 * "Physical Drive in " plus the first column's value. getMeasure turns each column into a
 * key-to-value table, and computeMeasures walks the keys of the first table and looks up the same
 * key in the others, so rows absent from the first table are ignored. Blank or missing entries
 * become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOPhyDriveTest extends EgSnmpGenericTest {
    boolean isFirst=true;

    public HPILOPhyDriveTest(String[] params) {
        super(params);
        // Four values per row: status, scaled size, and the values read from the diskLet and
        // diskVendor columns.
        setMeasureCount(4);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        isNewDynamicInfoTest = true;
    }
    
 @Override
 public void computeMeasures(Hashtable props) {
        try {
        	Hashtable indexNames = getMeasure(".1.3.6.1.4.1.232.3.2.5.1.1.64");
            Hashtable driveStatus = getMeasure(".1.3.6.1.4.1.232.3.2.5.1.1.6");
            Hashtable diskSize = getMeasure(".1.3.6.1.4.1.232.3.2.5.1.1.45");
			Hashtable diskLet = getMeasure(".1.3.6.1.4.1.232.3.2.5.1.1.58");
			Hashtable diskVendor = getMeasure(".1.3.6.1.4.1.232.3.2.5.1.1.70");
              
            // An empty first table means there is nothing to report; isFirst limits the error log
            // to one entry per instance.
            if((indexNames==null) || (indexNames.size()==0))
        {
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOPhyDriveTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
    	}
            Enumeration en = indexNames.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
                String driveName = (String) indexNames.get(key);
				String driveStat = (String) driveStatus.get(key);
                String driveSize = (String) diskSize.get(key);
				String diskNumber = (String) diskLet.get(key);
				String diskVendoer = (String) diskVendor.get(key);
              
                
                if((driveStat == null) || (driveStat.trim().length()==0))
                	   driveStat="-5";
				
				if((driveSize == null) || (driveSize.trim().length()==0))
		                driveSize = "-5";
				
				if((diskNumber == null) || (diskNumber.trim().length()==0))
						diskNumber = "-5";
						
				if((diskVendoer == null) || (diskVendoer.trim().length()==0))
						diskVendoer = "-5";	
						
				// Only the size is parsed inside its own try, so a bad size gives -5 while the row
				// continues; 4096 is scaled to 4.0.
				double sizeVal = -5;
				try{
					sizeVal = Double.parseDouble(driveSize);
				}catch(Exception ex){
				ex.printStackTrace();
				}
				if(sizeVal > 0)
					sizeVal = sizeVal/1024;
				
				String displayValue = "Physical Drive in "+driveName;
				
				ArrayList vec = new ArrayList() ;
				
				vec.add(new Double(driveStat));
				vec.add(new Double(sizeVal));
				// These two are converted straight from the SNMP text, so a non-numeric reply
				// throws and the outer catch ends the loop.
				vec.add(new Double(diskNumber));
				vec.add(new Double(diskVendoer));
				
				addNewMeasure(displayValue, vec);

			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public Hashtable getMeasure(String mechanism){
		
		boolean result = runSnmpCmdForOid(mechanism);
		
		Hashtable measureResult = new Hashtable();
		String indexId = "",indexName = "";
		try
		{
			if(result){
				// Result entries whose left side starts with a dot are skipped; the rest are keyed
				// by their left side.
				for(int i=0;i<lhs.length;i++)
				{
					String leftside = lhs[i];
					if(!leftside.startsWith("."))
					{
						measureResult.put(lhs[i], rhs[i]);	
					}
				}
				
			}
		}catch(Exception ex)
		{
			logToErrorFile("Error :","HPILOPhyDriveTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}

}
