/*
 * Reports status, memory and speed for each processor row read over SNMP, joining four columns on
 * their shared row key. getMeasure runs each query and returns a table keyed by the result's left
 * side, and computeMeasures walks the keys of the processor-name table and builds one measure row
 * per key. Missing or blank values are set to -5 before they are parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOProcessorTest extends EgSnmpGenericTest {
    boolean isFirst=true;

    public HPILOProcessorTest(String[] params) {
        super(params);
        setMeasureCount(3);
        snmpPortNo = this.getValueForParam("snmpPort");  //To get the SNMP port Number
        snmpVersion = getValueForParam("snmpVersion");   //To get the SNMP Version
        community = getValueForParam("snmpCommunity");   //To get community
        isNewDynamicInfoTest = true;
    }
    
 @Override
 public void computeMeasures(Hashtable props) {
        try {
        	Hashtable procNameList = getMeasure(".1.3.6.1.4.1.232.1.2.2.1.1.3");
            Hashtable memStatusValList= getMeasure(".1.3.6.1.4.1.232.1.2.2.1.1.6");
            Hashtable memTotalValList= getMeasure(".1.3.6.1.4.1.232.1.2.2.1.1.4");
			Hashtable cpuSpeed = getMeasure(".1.3.6.1.4.1.232.1.2.2.1.1.7");
              
            if((procNameList==null) || (procNameList.size()==0))
            {
			if(isFirst)
			{
				logToErrorFile("Error :","HPILOProcessorTest error occured in getMeasure for targetHost:",targetHost);
				isFirst = false;
			}
			return;
    	}
            Enumeration en = procNameList.keys();
            while(en.hasMoreElements()) {
			
                String key = (String)en.nextElement();
               
                String processorName = (String) procNameList.get(key);
				// The memory and status columns are fetched in the opposite order from how they
				// are added below; the measure order is status, memory, speed.
				String procMemVal = (String) memTotalValList.get(key);
                String procStatVal = (String) memStatusValList.get(key);
				String cpuSpeedVal = (String) cpuSpeed.get(key);
              
                
				if((procMemVal == null) || (procMemVal.trim().length()==0))
		                procMemVal = "-5";
				
				if((procStatVal == null) || (procStatVal.trim().length()==0))
						procStatVal = "-5";
						
				if((cpuSpeedVal == null) || (cpuSpeedVal.trim().length()==0))
						cpuSpeedVal = "-5";	
				
				// A status of 4 is reported as 0; every other status, including the -5
				// placeholder, passes through unchanged.
				if(procStatVal.trim().equalsIgnoreCase("4")){
					procStatVal = "0";
				}
				
				// The label is the name followed by a space and the row key, so two processors
				// with the same name still get distinct labels.
				String displayValue = processorName+" "+key;
				
				ArrayList vec = new ArrayList() ;
				vec.add(new Double(procStatVal));
				vec.add(new Double(procMemVal));
				vec.add(new Double(cpuSpeedVal));
				
				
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
				// lhs and rhs are read as parallel arrays, and a key seen twice keeps its last
				// value.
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
			logToErrorFile("Error :","HPILOProcessorTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}
		return measureResult;
	}

}
