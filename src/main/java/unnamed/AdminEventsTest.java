/*
 * Counts admin events by severity and reports each count as a measure. computeMeasures clears the
 * shared table, calls computeValues and fetches rows for "Admin" with getData. For each row whose
 * severity matches one of five values, it builds a "~!~"-joined string from ten of its columns and
 * groups it under the key Info, Warning, Error, AuditFail or AuditSucess. Whenever getData returns
 * a list, all five keys are filled and each list's size is added as a one-value measure, including
 * zero counts. main builds the test from the command-line arguments and runs one computation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class AdminEventsTest extends VMwareViewQueryBase {

	 /**
	  * Holds the formatted rows per severity key after each computeMeasures call.
	  */
	 public Hashtable ht_AdminEvent_DD = new Hashtable();


	 public AdminEventsTest(String args[]) {
	        super(args);
	        // One value per measure, matching the single Double added for each key below.
	        setMeasureCount(1);
	        this.isNewDynamicInfoTest = true;       
	    }
	
	@Override
     public void computeMeasures(Hashtable hashtable)
    {
		System.out.println(new Date()+ "AdminEventsTest computeMeasures Test Starting ");				
    	
		double count = -5.0;
		// Cleared first so that keys and rows from an earlier run never carry over.
		ht_AdminEvent_DD.clear();
		computeValues();
		
	    ArrayList measurements = getData("Admin");
	    
	    if(measurements != null){
	    	
	    	String tmpStrSrcTypeOu = "";
	    	ArrayList alWarning = new ArrayList();
	        ArrayList alInfo = new ArrayList();
	        ArrayList alAuditSuccess = new ArrayList();
	        ArrayList alAuditFail = new ArrayList();
	        ArrayList alError = new ArrayList();
	        
	        for (int j = 0, jmax = measurements.size(); j < jmax; j++)
	        {
	            ArrayList measures = (ArrayList)measurements.get(j);
	            String str_EventTime = (String)measures.get(0);
	            String tagProperty = (String)measures.get(1);
	            // Severity is trimmed and compared case-insensitively against five values; a row
	            // with any other value is counted nowhere.
	            String tagValue = ((String)measures.get(2)).trim();	            
	            String tagDesc = (String)measures.get(3);
	            String tagDataName = (String)measures.get(4);
	            String tagDataValue = (String)measures.get(5);
	            String tagDriver = (String)measures.get(6);
	            String tagDest = (String)measures.get(7);
	            String tagSourceType = (String)measures.get(8);
	            String tagSourceName = (String)measures.get(9);
	            String desktop_name = (String)measures.get(10);
	            String user_name = (String)measures.get(11);
	            String str_specificRule = "";
	            String str_node_id = "";	            
	            String tagSSCSourceName = "";	            
	            
	            	            
                String tmp = "";
                if (tagValue.equalsIgnoreCase("INFO"))
                {
                	// Column 1 (tagProperty) is left out of the string. Example: time T and
                	// description D start the string as "T~!~D~!~...", ten fields with nine
                	// separators.
                	tmp = str_EventTime + "~!~" + tagDesc + "~!~" + tagDataName + "~!~" + tagDataValue + "~!~" + tagDriver + "~!~" + tagDest + "~!~" + tagSourceType + "~!~" + tagSourceName + "~!~"+desktop_name + "~!~"+user_name;
                	alInfo.add(tmp);
                	
                }else if (tagValue.equalsIgnoreCase("WARNING"))
                {   
                	tmp = str_EventTime + "~!~" + tagDesc + "~!~" + tagDataName + "~!~" + tagDataValue + "~!~" + tagDriver + "~!~" + tagDest + "~!~" + tagSourceType + "~!~" + tagSourceName + "~!~"+desktop_name + "~!~"+user_name;
                	alWarning.add(tmp);
                    
                }else if (tagValue.equalsIgnoreCase("Error"))
                {
                	tmp = str_EventTime + "~!~" + tagDesc + "~!~" + tagDataName + "~!~" + tagDataValue + "~!~" + tagDriver + "~!~" + tagDest + "~!~" + tagSourceType + "~!~" + tagSourceName + "~!~"+desktop_name + "~!~"+user_name;
                	alError.add(tmp);                    
                }
                else if (tagValue.equalsIgnoreCase("AUDIT_FAIL"))
                {
                	tmp = str_EventTime + "~!~" + tagDesc + "~!~" + tagDataName + "~!~" + tagDataValue + "~!~" + tagDriver + "~!~" + tagDest + "~!~" + tagSourceType + "~!~" + tagSourceName + "~!~"+desktop_name + "~!~"+user_name;
                	alAuditFail.add(tmp);                    
                }
                
                else if (tagValue.equalsIgnoreCase("AUDIT_SUCCESS"))
                {
                	tmp = str_EventTime + "~!~" + tagDesc + "~!~" + tagDataName + "~!~" + tagDataValue + "~!~" + tagDriver + "~!~" + tagDest + "~!~" + tagSourceType + "~!~" + tagSourceName + "~!~"+desktop_name + "~!~"+user_name;
                	alAuditSuccess.add(tmp);                    
                }
	        }	        
	        
	        ht_AdminEvent_DD.put("Info", alInfo);
	        ht_AdminEvent_DD.put("Warning", alWarning);
	        ht_AdminEvent_DD.put("Error", alError);
	        ht_AdminEvent_DD.put("AuditFail", alAuditFail);
	        // The key becomes the reported measure name, so its spelling here is the descriptor
	        // the measure is reported under.
	        ht_AdminEvent_DD.put("AuditSucess", alAuditSuccess);
	                        
	        
	        if ((ht_AdminEvent_DD != null) && (ht_AdminEvent_DD.size() > 0))
	        {
	            // Hashtable key order is not defined, so the five measures are added in no fixed
	            // order.
	            Enumeration e = ht_AdminEvent_DD.keys();
	            String descs = "";
	            while (e.hasMoreElements())
	            {
	                String desc = (String)e.nextElement();
	                ArrayList aList = (ArrayList)ht_AdminEvent_DD.get(desc);
	                if (aList != null)
	                {
	                    // The count is the list size. Example: three WARNING rows give the measure
	                    // Warning with the value 3.0.
	                    double d = aList.size();	                    
	                    ArrayList alMeasures = new ArrayList();
	                    alMeasures.add(new Double(d));
	                    addNewMeasure(desc, alMeasures);
	                }
	            }
	            
	        }
	        
	        
	        
	        }
       }
	
	
	
	
	/**
	 * Runs one computation with an empty table, using the command-line arguments as the test
	 * parameters.
	 */
	public static void main(String[] args) {

		AdminEventsTest adminTest = new AdminEventsTest(args);
		System.out.println("AdminEventsTest");

		Hashtable ht = new Hashtable();

		adminTest.computeMeasures(ht);

	}
	
	
	
}
