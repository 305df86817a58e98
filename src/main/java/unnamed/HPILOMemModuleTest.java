/*
 * Reports health and scaled size for each memory module found over SNMP, using the module name
 * from the first column as the row label. The constructor reads the only_configured parameter into
 * statuFlag, and computeMeasures consults it to drop rows before any value is converted. Column
 * tables come from getMeasure and are joined on the row key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOMemModuleTest extends EgSnmpGenericTest {
    boolean isFirst=true;
	/**
	 * True when only_configured is missing, blank or Yes (trimmed, any case); any other value,
	 * such as No, leaves it false, and it does not change after construction.
	 */
	private boolean statuFlag = false;
    
	public HPILOMemModuleTest(String[] params) {
        super(params);
        setMeasureCount(2);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        
		String strUseOnlyConfig = getValueForParam("only_configured");	
		//default use only configures value...
		if( strUseOnlyConfig == null || strUseOnlyConfig.trim().length() == 0 || strUseOnlyConfig.trim().equalsIgnoreCase("Yes")){
			statuFlag = true;
		}		
        isNewDynamicInfoTest = true;
    }
    
 @Override
 public void computeMeasures(Hashtable props) {
        try {
        	Hashtable memModuleList = getMeasure(".1.3.6.1.4.1.232.6.2.14.13.1.13");
            Hashtable memModuleStatus = getMeasure(".1.3.6.1.4.1.232.6.2.14.13.1.19");
            Hashtable memModuleSize = getMeasure(".1.3.6.1.4.1.232.6.2.14.13.1.6");
         
            if((memModuleList==null) || (memModuleList.size()==0))
            {
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOMemModuleTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
    	}
            Enumeration en = memModuleList.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
                String memModuleName = (String) memModuleList.get(key);
				String memModuleStatHealth = (String) memModuleStatus.get(key);
                String memModuleSizeVal = (String) memModuleSize.get(key);
              
               	// With the flag set, a row whose status reads 2 after trimming is skipped before
               	// any placeholder substitution, so a missing status never causes a skip.
               	if(statuFlag){
					if(memModuleStatHealth != null && memModuleStatHealth.trim().equalsIgnoreCase("2"))
						{
							continue;
						}
				}
                
                if((memModuleStatHealth == null) || (memModuleStatHealth.trim().length()==0))
                   memModuleStatHealth="-5";
				
				if((memModuleSizeVal == null) || (memModuleSizeVal.trim().length()==0))
		                memModuleSizeVal = "-5";
				
				// A size that fails to parse keeps -5 and the row is still reported; positive
				// sizes are then divided by 1024, so 1024 becomes 1.0.
				double memModuleSizeValData = -5;
				try{
					memModuleSizeValData = Double.parseDouble(memModuleSizeVal);
				}catch(Exception ex){
				ex.printStackTrace();
				}
				if(memModuleSizeValData > 0)
					memModuleSizeValData = memModuleSizeValData/1024;
				
				ArrayList vec = new ArrayList() ;
				
				// Health is parsed directly and throws on a non-numeric string, which the outer
				// catch turns into an early end of this poll.
				vec.add(new Double(memModuleStatHealth));
				vec.add(new Double(memModuleSizeValData));
				
				addNewMeasure(memModuleName, vec);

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
			logToErrorFile("Error :","HPILOMemModuleTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}

}
