/*
 * Reads six scalar SNMP values through getMeasure and reports them as one row of seven measures.
 * computeMeasures parses two of the values as numbers and derives a percentage from them, maps
 * three status codes to Yes/No or On/Off, and passes the sixth value through unchanged, in the
 * order the list is built. The constructor must run first, since it copies the SNMP port, version
 * and community from the arguments into the inherited fields the queries use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSGreenEthTest_cf extends EgSnmpGenericTest {
	/**
	 * Matches the seven values added to measureValueList in computeMeasures.
	 */
	private static final int CiscoSG_GreenEthTest_MeasureCount =7;
	
	public CisSGreenEthTest_cf(String argv[]){
		super(argv);
		setConfigInfoTestFlag(false);
		setMeasureCount(CiscoSG_GreenEthTest_MeasureCount);	
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;		
	}
	
	public static void main(String arg[]){
		
		String[] myargv = {
				"-host", "192.168.8.247",          // Target host
				"-port", "NULL",               // Target port
				"-snmpPort", "161",            // SNMP Port No
				"-snmpVersion", "v1",          // Snmp Version
				"-snmpCommunity", "public"     // SNMP Community
			};
		CisSGreenEthTest_cf o=new CisSGreenEthTest_cf(myargv);
		o.computeMeasures(new Hashtable());
		
	}
	
	/**
	 * If getMeasure returned "" or "-" for either numeric value, Double.parseDouble throws
	 * NumberFormatException. The catch below handles it, and no row is added for that run.
	 */
	public void computeMeasures(Hashtable selectedElemsHash){
		try{				
		
		String ciscoSE08_energyWiseEneColMode=this.getMeasure(".1.3.6.1.4.1.9.6.1.101.134.1.0");
		String ciscoSE08_energyWiseEneColStatus=this.getMeasure(".1.3.6.1.4.1.9.6.1.101.134.2.0");
		String ciscoSE08_energyWiseConfigSwPowerMgmt=this.getMeasure(".1.3.6.1.4.1.9.6.1.101.134.10.0");
		String ciscoSE08_energyWiseEneColPowerConsumption=this.getMeasure(".1.3.6.1.4.1.9.6.1.101.134.3.0");
		String ciscoSE08_energyWiseEneColPowerMax =this.getMeasure(".1.3.6.1.4.1.9.6.1.101.134.4.0");
		String ciscoSE08_energyWiseEneColPower=this.getMeasure(".1.3.6.1.4.1.9.6.1.101.134.6.0");
		
		double m1=Double.parseDouble(ciscoSE08_energyWiseEneColPowerConsumption);
		double m2=Double.parseDouble(ciscoSE08_energyWiseEneColPowerMax);
		// Consumption as a percentage of the maximum: 45 and 150 give 0.3, then 30.0 after the
		// next line. A zero maximum gives Infinity or NaN in double arithmetic instead of
		// throwing.
		double m2Percent=Double.parseDouble(ciscoSE08_energyWiseEneColPowerConsumption)/Double.parseDouble(ciscoSE08_energyWiseEneColPowerMax);
		m2Percent=m2Percent*100;
		
		String measureValueCount=String.valueOf(m1);
		String measureValueMem=String.valueOf(m2);
		String measureValueMemPercent=String.valueOf(m2Percent);
		
		
			
		String m3=ciscoSE08_energyWiseEneColMode;
		
		// Only the exact string "1" maps to "Yes"; "", "-" and every other code map to "No".
		if(m3.equals("1")){
			m3="Yes";			
		}else{
			
			m3="No";
		}
		
		String m4=ciscoSE08_energyWiseEneColStatus;
		
		if(m4.equals("1")){
			m4="Yes";			
		}else{
			
			m4="No";
		}
		
		String m5=ciscoSE08_energyWiseConfigSwPowerMgmt;
		
		// This test is the other way round: only "0" is "Off", so a failed read ("" or "-")
		// reports "On".
		if(m5.equals("0")){
			m5="Off";			
		}else{
			
			m5="On";
		}
		
		String m6=ciscoSE08_energyWiseEneColPower;
		ArrayList measureValueList=new ArrayList();
		measureValueList.add(measureValueCount);		
		measureValueList.add(measureValueMem);
		measureValueList.add(measureValueMemPercent);
		measureValueList.add(m3);
		measureValueList.add(m4);
		measureValueList.add(m5);
		measureValueList.add(m6);				
		this.addNewMeasure(measureValueList);
		
			
		}catch(Exception e){
			logToErrorFile("Error :",entity + "error occured in computeMeasure",e.toString());
			e.printStackTrace();
		}
	
	} 
	
	 /**
	  * Returns "" when runSnmpCmdForOid reports failure and "-" when the fetched value is blank.
	  * Otherwise it returns the last element of rhs reached while counting up to lhs.length.
	  */
	 public String getMeasure(String OID){
		  
		  boolean result=this.runSnmpCmdForOid(OID);
		  String value="";
		  try{	    
		    if(result==true){		  
		    	for(int i=0;i<lhs.length;i++){				    		
		    		value=rhs[i];
		    	}		
			  if((value.trim().length()==0)){
				  value="-";
			  }
		    }			
		  }catch(Exception e){
			  logToErrorFile("Error :",entity + "error occured in getMeasure",e.toString());
			  e.printStackTrace();
		  }
		return value;  
	  }

}
