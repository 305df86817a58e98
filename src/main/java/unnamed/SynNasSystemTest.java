/*
 * Reads three scalar SNMP values, parses each as a number and adds them as one unlabelled row in a
 * fixed order. A failed call or an unparseable value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SynNasSystemTest extends EgSnmpGenericTest
{
	boolean isFirst = true;

	public  SynNasSystemTest(String args[])
	{
      super(args);
      
      setMeasureCount(3);
      this.snmpPortNo = getValueForParam("snmpPort");
      this.snmpVersion = getValueForParam("snmpVersion");
      this.community = getValueForParam("snmpCommunity");  
      isNewDynamicInfoTest = true;
    
  }
  
  public void computeMeasures(Hashtable testParams)
  {
  	try
  	{
  		String  sysCPUUtilOID   =  ".1.3.6.1.4.1.6574.1.1.0";
  		String  sysTempOID   =  ".1.3.6.1.4.1.6574.1.2.0";
  		String  powerSupplyStatus   =  ".1.3.6.1.4.1.6574.1.3.0";
      
  		
  		// Added in this order, which must match setMeasureCount(3).
  		double cpuUtil		=	getMeasure(sysCPUUtilOID);
  		double sysTemp		=	getMeasure(sysTempOID);
  		double powerSupply	=	getMeasure(powerSupplyStatus);
  		
  		ArrayList measureList	=	new ArrayList();
  		
  		measureList.add(new Double(cpuUtil));
  		measureList.add(new Double(sysTemp));
  		measureList.add(new Double(powerSupply));
  		
  		addNewMeasure(measureList);
  		
  		
  	}
  	catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  
  }
  
  /**
   * Parses each returned value in turn and keeps the last one. A parse failure on the final value
   * gives -5 even if an earlier value parsed, and a failed call or an empty reply also gives -5.
   */
  public double getMeasure(String ws)
  {
  	boolean result =  runSnmpCmdForOid(ws);
  	String measure  =  "";
  	double measures  =  -5;
  	if(result == true)
  	{
         for(int i=0; i<lhs.length; i++)
         {
      	 measure =  rhs[i];
      	 try
      	 {
      	 	measures =  Double.parseDouble(measure);	
      	 }
      	 catch(Exception e)
      	 {
       		measures = -5;
      	 	e.printStackTrace();		
      	 }
       }    
     } 

 	return measures;	
  }
  
  
}
