/*
 * Reads seven SNMP columns for power supply rows and reports six numeric values per row, labelled
 * "Bay " plus the value from the first column. The first column only names rows and decides which
 * keys are reported; the other six are looked up by the same key, set to -5 when missing or blank,
 * and parsed in their fetch order. getMeasure performs each SNMP query and builds the key-to-value
 * tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOPowerTest extends EgSnmpGenericTest {
    boolean isFirst=true;

    public HPILOPowerTest(String[] params) {
        super(params);
        // Six matches the six values added for each row, in the order they are fetched.
        setMeasureCount(6);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        isNewDynamicInfoTest = true;
    }

@Override
public void computeMeasures(Hashtable props) {
        try {

			Hashtable psuName = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.2");
			Hashtable psuCondition = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.3");
			Hashtable psuReDundant = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.4");
			Hashtable backupPsu = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.6");
			Hashtable powerSupplyCount = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.7");
			Hashtable psuState = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.8");
			Hashtable psuPresentStatus = getMeasure(".1.3.6.1.4.1.232.6.2.9.3.1.13");
              
            // psuName cannot be null because getMeasure always returns a table; an empty one ends
            // the poll, and only the first time is logged.
            if((psuName==null) || (psuName.size()==0))
            {
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOPowerTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
    	}
            Enumeration en = psuName.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
				String psuIndexName = (String) psuName.get(key);
                String psuConditionStatus = (String) psuCondition.get(key);
				String psuReDundentVal = (String) psuReDundant.get(key);
				String backUpPsuVal = (String) backupPsu.get(key);
				String powerSupplyCountVal = (String) powerSupplyCount.get(key);
				String psuStateVal = (String) psuState.get(key);
				String psuPresentStatusVal = (String) psuPresentStatus.get(key);
              
                
				// Unlike the checks below, this one does not trim, so only a null or empty
				// condition gets -5.
				if((psuConditionStatus == null) || (psuConditionStatus.length()==0))
		                psuConditionStatus = "-5";
				
				if((psuReDundentVal == null) || (psuReDundentVal.trim().length()==0))
						psuReDundentVal = "-5";
						
				if((backUpPsuVal == null) || (backUpPsuVal.trim().length()==0))
						backUpPsuVal = "-5";	
						
				if((powerSupplyCountVal == null) || (powerSupplyCountVal.trim().length()==0))
						powerSupplyCountVal = "-5";	
				
				if((psuStateVal == null) || (psuStateVal.trim().length()==0))
						psuStateVal = "-5";	
					
				if((psuPresentStatusVal == null) || (psuPresentStatusVal.trim().length()==0))
						psuPresentStatusVal = "-5";	
				
				String displayValue = "Bay "+psuIndexName;
				
				ArrayList vec = new ArrayList() ;
				
				// Any value that is not a number throws NumberFormatException here; the outer
				// catch prints it, and the remaining rows of this poll are not added.
				vec.add(new Double(psuConditionStatus));
				vec.add(new Double(psuReDundentVal));
				vec.add(new Double(backUpPsuVal));
				vec.add(new Double(powerSupplyCountVal));
				vec.add(new Double(psuStateVal));
				vec.add(new Double(psuPresentStatusVal));
				
				addNewMeasure(displayValue, vec);

			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty table when the SNMP command reports failure; if building the table throws,
	 * the error is logged and the entries put so far are returned.
	 */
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
			logToErrorFile("Error :","HPILOPowerTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}

}
