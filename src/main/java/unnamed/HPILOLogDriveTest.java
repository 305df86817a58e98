/*
 * Reads four SNMP columns about logical drives, joins them by row key and reports status, size and
 * fault tolerance for each drive under "Logical Drive " plus the name from the first column.
 * computeMeasures depends on getMeasure, which runs the inherited SNMP command and keeps only
 * result entries whose left side does not begin with a dot. Missing or blank values are replaced
 * by -5 before conversion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOLogDriveTest extends EgSnmpGenericTest {
    boolean isFirst=true;

    public HPILOLogDriveTest(String[] params) {
        super(params);
        // Three values per row: status, scaled size and fault tolerance, in that order.
        setMeasureCount(3);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable props) {
        try {
        	Hashtable indexNames = getMeasure(".1.3.6.1.4.1.232.3.2.3.1.1.2");
            Hashtable driveStatus = getMeasure(".1.3.6.1.4.1.232.3.2.3.1.1.11");
            Hashtable driveSize = getMeasure(".1.3.6.1.4.1.232.3.2.3.1.1.9");
			Hashtable driveFaulttolerance = getMeasure(".1.3.6.1.4.1.232.3.2.3.1.1.25");

              
            // getMeasure never returns null, so the empty check is what stops a poll with no
            // drives; the log line is written only on the first such poll.
            if((indexNames==null) || (indexNames.size()==0))
            {
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOLogDriveTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
    	}
            Enumeration en = indexNames.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
                String indexName = (String) indexNames.get(key);
				String driveStatusValue = (String) driveStatus.get(key);
                String driveSizeValue = (String) driveSize.get(key);
				String driveFaulttoleranceValue = (String) driveFaulttolerance.get(key);
              
                
                if((driveStatusValue == null) || (driveStatusValue.trim().length()==0))
                    driveStatusValue="-5";
				
				if((driveSizeValue == null) || (driveSizeValue.trim().length()==0))
		                driveSizeValue = "-5";
				
				if((driveFaulttoleranceValue == null) || (driveFaulttoleranceValue.trim().length()==0))
						driveFaulttoleranceValue = "-5";
				
				// Starts at -5, so a parse failure keeps the same placeholder used for missing
				// values and the row is still reported.
				double sizeValue = -5;
				try{
					sizeValue = Double.parseDouble(driveSizeValue);
				}catch(Exception ex){
				ex.printStackTrace();
				}
				// Only positive sizes are scaled: 2048 becomes 2.0, while -5 and 0 pass through
				// unchanged.
				if(sizeValue > 0)
					sizeValue = sizeValue/1024;
				String displayValue = "Logical Drive "+indexName;
				
				ArrayList vec = new ArrayList() ;
				
				vec.add(new Double(driveStatusValue));
				vec.add(new Double(sizeValue));
				vec.add(new Double(driveFaulttoleranceValue));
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
				// lhs[i] is paired with rhs[i], and a repeated key overwrites the earlier value.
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
			logToErrorFile("Error :","HPILOLogDriveTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}

}
