/*
 * Polls three SNMP columns for each fan row, joins them on a shared row key and reports one
 * measure row per fan with two numeric values. computeMeasures calls getMeasure once per column,
 * and getMeasure runs the inherited SNMP command and turns the lhs/rhs results into a key-to-value
 * table. The first table supplies both the set of rows and the display name, so a fan missing from
 * it is not reported, while gaps in the other two columns become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOFanTest extends EgSnmpGenericTest {
    /**
     * Set to false after the first empty poll, so the error is logged once for the life of this
     * instance; it is never reset.
     */
    boolean isFirst=true;
    public HPILOFanTest(String[] params) {
        super(params);
        // Two matches the speed and status values that each row adds.
        setMeasureCount(2);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        isNewDynamicInfoTest = true;
    }
    
 @Override
 public void computeMeasures(Hashtable props) {
        try {
        	Hashtable indexNames = getMeasure(".1.3.6.1.4.1.232.6.2.6.7.1.2");
            Hashtable fanSpeed = getMeasure(".1.3.6.1.4.1.232.6.2.6.7.1.9");
            Hashtable fanStatus = getMeasure(".1.3.6.1.4.1.232.6.2.6.7.1.6");
         
            if((indexNames==null) || (indexNames.size()==0))
		{
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOFanTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
		}
            Enumeration en = indexNames.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
                String indexName = (String) indexNames.get(key);
				String fanSpeedValue = (String) fanSpeed.get(key);
                String fanStatusValue = (String) fanStatus.get(key);
              
                
                if((fanSpeedValue == null) || (fanSpeedValue.trim().length()==0))
                			   fanSpeedValue="-5";
				
				if((fanStatusValue == null) || (fanStatusValue.trim().length()==0))
		                fanStatusValue = "-5";
				
				String displayValue = "Fan "+indexName;
				
				ArrayList vec = new ArrayList() ;
				
				// A value that is not numeric throws here, and the outer catch then ends the loop,
				// so later fans are skipped for this poll.
				vec.add(new Double(fanSpeedValue));
				vec.add(new Double(fanStatusValue));
				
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
			logToErrorFile("Error :","HPILOFanTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}

}
