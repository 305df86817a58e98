/*
 * Reads the number of power supply modules and, for each one, two numeric values that it adds as
 * one measure named "Power Supply Module-" plus the index. The value read second is placed first
 * in the measure. getMeasure parses readings to double and uses -5 for a failed command or a
 * non-numeric last value, and a count of -5 makes the loop run zero times. The constructor uses
 * the inherited measureCount and marks the test as a dynamic-info test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBladePSModuleTest extends EgSnmpGenericTest {
	
  /************************************************************************************************
   *
   *		Public Constructor.
   * 
   *                         Reads the input parameters and stores them for later use
   *
   *************************************************************************************************
	**/
	public HBladePSModuleTest(String args[])
	{
		super(args);
		
		snmpPortNo              = getValueForParam("snmpPort");
                snmpVersion                 = getValueForParam("snmpversion");
                community                   = getValueForParam("snmpCommunity");
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
 public void computeMeasures(Hashtable htGeneral) {
              // A count of 2.0 gives modules 1 and 2.
              double totalIssue = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.5.0");
                   
                    ArrayList measureList = new ArrayList();
                    
		    for (int i=1;i<=totalIssue;i++){
                         // Creating a new list for each module keeps earlier values out of later
                         // measures.
                         measureList = new ArrayList();
                       
                        double wattageValue = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.5."+i+".4.2");
                        double sw1ConfigurationValue = getMeasure(".1.3.6.1.4.1.116.5.52.1.2.5."+i+".4.3");
                       

                        // a value of 3 is reported as 0
                        if(sw1ConfigurationValue != 0 && sw1ConfigurationValue == 3)
                            sw1ConfigurationValue = 0.0;

		    	// sw1ConfigurationValue goes first and wattageValue second, the reverse of the
		    	// order in which they are read.
		    	measureList.add(new Double(sw1ConfigurationValue)); 
		    	measureList.add(new Double(wattageValue)); 

			String tempMeasureName = "Power Supply Module-"+i;
			System.out.println("measureList::"+measureList);
			addNewMeasure(tempMeasureName,measureList);
		   }

    }
   
   
   // Returns the value of the last entry as a number, or -5 if it is missing or not numeric.
   public double getMeasure(String oid) {
      // Every entry is parsed with no "." filter and the last one wins; output of "x" alone gives
      // -5.
      boolean success = runSnmpCmdForOid(oid);

      double measurevalue = -5;
      String strToTest = "";
      if(success) {
        for(int i =0;i<lhs.length;i++) {
                    
            strToTest = rhs[i];
            
             
            try {
               measurevalue = Double.parseDouble(strToTest);
            }
            catch(Exception e) {
                // Any parse failure, including a null value, which parseDouble rejects, resets the
                // result to -5.
                measurevalue = -5;
                e.printStackTrace();
            }    

        }
        
      }

     return measurevalue;
   }


   /**
    * Maps each entry name that does not start with "." to its raw value; an empty table is
    * returned on a failed command.
    */
   public Hashtable getMeasures(String oid) {
		boolean success = runSnmpCmdForOid(oid);
		
                Hashtable ht = new Hashtable();
                
                String tableName = "";
                String tempalias = "";

		try
		{
			if(success)
			{
			  	for(int i=0;i<lhs.length;i++)
			  	{
			  		if(lhs[i].startsWith(".")) {
                                            continue;            
                                        }
                                       
                                        tempalias = lhs[i];

                                  
                                    // Hashtable.put throws NullPointerException on a null value;
                                    // the catch logs it and returns the entries stored so far.
                                    ht.put(tempalias,rhs[i]);
                                    
				   	
			    }
			}
	   	}
 		catch(Exception e)
		{
			logToErrorFile("Error :","HitachiChasStatTest_ex error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
    
		
	  return ht;
    
   }

    public static void main(String args[]) {
	              	
    	String tmpArgs[] = new String[10];
		                    tmpArgs[0] = "-host"; 							
		                    tmpArgs[1] = "192.168.8.247"; 							
		                    tmpArgs[2] = "-port"; 							
		                    tmpArgs[3] = "NULL"; 										
		                    tmpArgs[4] = "-snmpPort"; 				                		tmpArgs[5] = "161";
                    		                tmpArgs[6] = "-snmpversion";							
		tmpArgs[7] = "v1";
	     	tmpArgs[8] = "-snmpCommunity"; 						
	     tmpArgs[9] = "public";
	     HBladePSModuleTest test = new HBladePSModuleTest(args);
	      test.computeMeasures(new Hashtable());
    	}
}
