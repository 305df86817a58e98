/*
 * Gathers five SNMP columns for memory boards, joins them by row key and reports four values per
 * board under "Processor " plus the board's name from the first column. Each column comes from
 * getMeasure, which runs the inherited SNMP command and maps result keys to values. Two of the
 * values are converted through getDoubleValue and scaled, while the other two are parsed straight
 * from their strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOMemBoardTest extends EgSnmpGenericTest {
    boolean isFirst=true;
    public HPILOMemBoardTest(String[] params) {
        super(params);
        // Four values per row: processor count, scaled total, available memory and scaled usage.
        setMeasureCount(4);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        isNewDynamicInfoTest = true;
    }
    
@Override
public void computeMeasures(Hashtable props) {
        try {
        	Hashtable indexNames = getMeasure(".1.3.6.1.4.1.232.6.2.14.12.1.3");
            Hashtable memModuleProcCount = getMeasure(".1.3.6.1.4.1.232.6.2.14.12.1.8");
            Hashtable memModuleTotal = getMeasure(".1.3.6.1.4.1.232.6.2.14.12.1.10");
			Hashtable memModuleMemAvail = getMeasure(".1.3.6.1.4.1.232.6.2.14.12.1.13");
			Hashtable memModuleUsageTotal = getMeasure(".1.3.6.1.4.1.232.6.2.14.12.1.14");
              
            if((indexNames==null) || (indexNames.size()==0))
            {
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOMemBoardTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
    	}
            Enumeration en = indexNames.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
                String indexName = (String) indexNames.get(key);
				String memModuleProcCountValue = (String) memModuleProcCount.get(key);
                String memModuleTotalValue = (String) memModuleTotal.get(key);
				String memModuleMemAvailValue = (String) memModuleMemAvail.get(key);
				String memModuleUsageTotalValue = (String) memModuleUsageTotal.get(key);
              
                
                // Only null or empty strings are replaced here, without trimming, so a blank
                // string goes on to the parse below unchanged.
                if((memModuleProcCountValue == null) || (memModuleProcCountValue.length()==0))
                    memModuleProcCountValue="-5";
				
				if((memModuleTotalValue == null) || (memModuleTotalValue.length()==0))
		                memModuleTotalValue = "-5";
				
				if((memModuleMemAvailValue == null) || (memModuleMemAvailValue.length()==0))
		                memModuleMemAvailValue = "-5";
				
				if((memModuleUsageTotalValue == null) || (memModuleUsageTotalValue.length()==0))
		                memModuleUsageTotalValue = "-5";
						
				// getDoubleValue turns anything unparsable into -5, so these two conversions
				// cannot throw, unlike the raw strings added below.
				double memModuleTotalDbl = getDoubleValue(memModuleTotalValue);
				double memModuleUsageTotalDbl = getDoubleValue(memModuleUsageTotalValue);
				
				// Totals are divided by 1024 and usage by 1000, and only when positive: a total of
				// 4096 becomes 4.0, a usage of 2500 becomes 2.5, and -5 stays -5.
				if(memModuleTotalDbl > 0){
					memModuleTotalDbl = memModuleTotalDbl/1024;
				}
				if(memModuleUsageTotalDbl > 0){
					memModuleUsageTotalDbl = memModuleUsageTotalDbl/1000;
				}
				
				String displayValue = "Processor "+indexName;
				
				ArrayList vec = new ArrayList() ;
				
				// new Double on a non-numeric string throws NumberFormatException; the outer catch
				// prints it, and no further boards are added in this poll.
				vec.add(new Double(memModuleProcCountValue));
				vec.add(new Double(memModuleTotalDbl));
				vec.add(new Double(memModuleMemAvailValue));
				vec.add(new Double(memModuleUsageTotalDbl));
				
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
			logToErrorFile("Error :","HPILOMemBoardTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}
	
	/**
	 * Returns -5 for null or for any string that Double.parseDouble rejects, so "12a" gives -5 and
	 * "512" gives 512.0.
	 */
	private double getDoubleValue(String memMoudleTotal)	
	{
		if(memMoudleTotal==null)	
			return -5;
		
		double doubleValue = -5 ;
		try	{
			doubleValue = Double.parseDouble(memMoudleTotal);
		}catch(Exception e)	{
			return -5;
		}
		
		return doubleValue;
	}

}
