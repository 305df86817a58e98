/*
 * Reads the module count, then three tables keyed by entry name for each module, and adds one
 * measure per entry that holds two numbers parsed from the second and third tables. getMeasure
 * returns the count as a double, with -5 for a failed or non-numeric read, and -5 makes the module
 * loop run zero times. getMeasures returns an empty table when the command fails, so such a module
 * adds nothing. The constructor marks the test as a dynamic-info test and uses the inherited
 * measureCount.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeMgtModLEDTest extends EgSnmpGenericTest {
	
	
  /************************************************************************************************
   *
   *		Public Constructor.
   * 
   *                         Reads the input parameters and stores them for later use
   *
   *************************************************************************************************
	**/
	public HBladeMgtModLEDTest(String args[])
	{
		super(args);
		
		snmpPortNo              = getValueForParam("snmpPort");
                // This lookup uses the lowercase name "snmpversion".
                snmpVersion                 = getValueForParam("snmpversion");
                community                   = getValueForParam("snmpCommunity");
		
		// measureCount is inherited; this class gives it no value of its own.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
 public void computeMeasures(Hashtable htGeneral) {
                    String key = "";
		    // The count is compared as a double: 3.0 runs the loop with i = 1, 2 and 3.
		    double totalIssue = getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.2");
		    
                    ArrayList measureList = new ArrayList();
		    for (int i=1;i<=totalIssue;i++){
                    // The three tables share keys by entry name; the first drives the loop, and
                    // its values become part of the measure name.
                    Hashtable dataIDs = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.2."+i+".4.5.1.2");
                    Hashtable ledNames = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.2."+i+".4.5.1.3");
                    Hashtable ledStates = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.2."+i+".4.5.1.4");
                    String ledName = "";

                    if(dataIDs !=null && dataIDs.size()>0) {
                       Enumeration enumKeys = dataIDs.keys();
                       while(enumKeys.hasMoreElements()) {
                            key = "";
                            key = (String)enumKeys.nextElement();
                            String dataID = (String)dataIDs.get(key);
                            ledName = (String)ledNames.get(key);
                            // A key that is absent from ledNames or ledStates gives null here.
                            String ledState = (String)ledStates.get(key);
                            // a state of 5 is reported as 0
                            if(ledState !=null && ledState.equalsIgnoreCase("5"))
                               ledState = "0";

                            ArrayList tempList = new ArrayList();
                            // Both values must be numeric text, because new Double throws
                            // NumberFormatException otherwise and nothing in computeMeasures
                            // catches it.
                            tempList.add(new Double(ledName));
			    tempList.add(new Double(ledState));

                            // For example, module 1 with a first-table value of 4 gives
                            // "Management Module-1_4".
                            String tempMeasureName = "Management Module-"+i+"_"+dataID;
                            System.out.println("info :"+tempMeasureName+" measureList::"+tempList);
                            addNewMeasure(tempMeasureName,tempList);
                       
                       }
                   }

     }
   }
   
   
   // Returns the value of the last entry as a number, or -5 if it is missing or not numeric.
   public double getMeasure(String oid) {
      // No entry is skipped here: every value is parsed in turn and only the last one decides, so
      // outputs "7" then "x" give -5, and "x" then "7" give 7.
      boolean success = runSnmpCmdForOid(oid);

      // -5 is also the result of a failed command, so a caller cannot tell a failure from a
      // non-numeric value.
      double measurevalue = -5;
      String strToTest = "";
      if(success) {
        for(int i =0;i<lhs.length;i++) {
                    
            strToTest = rhs[i];
             
            try {
               measurevalue = Double.parseDouble(strToTest);
            }
            catch(Exception e) {
                measurevalue = -5;
                e.printStackTrace();
            }    

        }
        
      }

     return measurevalue;
   }


   /**
    * Maps each entry name that does not start with "." to its raw value, and returns an empty
    * table if the command fails.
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
                                    // the catch below logs it and the table keeps the entries
                                    // stored so far.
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
				                    tmpArgs[0] = "-host"; 							tmpArgs[1] = "192.168.8.247"; 							tmpArgs[2] = "-port"; 							tmpArgs[3] = "NULL"; 										tmpArgs[4] = "-snmpPort"; 				           tmpArgs[5] = "161";
					            tmpArgs[6] = "-snmpversion";							    tmpArgs[7] = "v1";
		     tmpArgs[8] = "-snmpCommunity"; 							          tmpArgs[9] = "public";
		     HBladeMgtModLEDTest test = new HBladeMgtModLEDTest(args);
		      test.computeMeasures(new Hashtable());
	    }
}
