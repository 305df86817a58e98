/*
 * Reads two power-supply values over SNMP, availability and voltage, and reports them as two
 * measures in that order. The constructor copies the SNMP port, version and community from the
 * test's parameters into inherited fields. computeMeasures queries each OID through getMeasure,
 * maps any negative result to -5 and passes both values to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class MITKRPSTest extends EgSnmpGenericTest 
{

  /**
   * Constant holding number of measures.
   */
  private static final int MITKRPSTEST_MEASURECOUNT = 2;

  /**
   * Constructor for MITKRPSTest.
   * @param k
   */
  public MITKRPSTest(String[] k) 
  {
  	super(k);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
  	// Two matches the two values that computeMeasures adds, availability first and voltage second.
  	setMeasureCount(MITKRPSTEST_MEASURECOUNT);
  	isNewDynamicInfoTest = true;
  }  
  

 /**
  * This function collects power supply availability and power supply voltage.
  */
@Override
public void computeMeasures(Hashtable arg0)
 {
   try 
   {
	   double psAvailability = getMeasure(".1.3.6.1.4.1.14988.1.1.3.15");
	   double psVoltage = getMeasure(".1.3.6.1.4.1.14988.1.1.3.16");
	   // Any negative result, including getMeasure's own -5 on failure, is reported as -5.
	   if(psAvailability <0)
	   {
		   psAvailability = -5;
	   }
	   if (psVoltage <0)
	   {
		   psVoltage = -5;
	   }
	   
	  
	   ArrayList measureList = new ArrayList();
	   measureList.add(new Double(psAvailability));
	   measureList.add(new Double(psVoltage));
	   System.out.println(entity+",measureList====>"+measureList+",reportingName:::"+reportingName);  
	   addNewMeasure(measureList);
    

   } catch (Exception e) 
   {
	// A failure is logged and no measure list is added for this run.
	logToErrorFile("Error:",entity+",Exception occur in computeMeasure:::",e.toString() );
   	System.out.println(entity+",Exception occur in computeMeasure:::"+e.toString()+",reportingName:::"+reportingName);
    e.printStackTrace();
   }
 }
    private double getMeasure(String oid)
    {
     // runSnmpCmdForOid signals success; after it, lhs and rhs are read as parallel arrays of
     // returned names and values.
     boolean flag =runSnmpCmdForOid(oid);
     String s = "";
     double average_val = -5.0;
	            if (flag)
	            {
					
				     // Each row overwrites average_val, so the result is the value of the last
				     // row. A failed command or an empty result returns -5, and so does a last
				     // value that does not parse.
				     for(int i=0;i<lhs.length;i++)
				     {
				       String value = rhs[i];
	     		        
					   try 
					   {
					
					       average_val =Double.parseDouble(value);
					   } catch (Exception e)
					   {
						average_val = -5;
						System.out.println(entity+",Exception occur in getMeasures "+e.toString()+",for targetHost-"+targetHost+",reportingName:::"+reportingName);
					   }
	     	         			
				    }
     		  }
     		  return average_val;
    	}
    	/**
    	 * This method is used to debug the class.
    	 * @param k
    	 */
    	public static void main(String[] k){
    		MITKRPSTest obj = new MITKRPSTest(k);
    		try {
    			obj.computeMeasures(new Hashtable());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
}
