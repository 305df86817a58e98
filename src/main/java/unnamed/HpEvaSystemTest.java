package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaSystemTest extends GenericTest{
    EgHpEvaSanHelper hpCntlr=null;
    public HpEvaSystemTest(String args[]) {
        super(args);
        hpCntlr = new EgHpEvaSanHelper(args);
        setMeasureCount(4);
    }
    public void computeMeasures (java.util.Hashtable measureTable) {
        hpCntlr.setData();
        double used = -5.0;
        double max = -5.0;
        double availSize = -5.0;
         double state = -5.0 ;
         ArrayList list = hpCntlr.getSystemData(); // Fetch controller info data from the hpCntlr
        
        // An empty or null list from the helper means nothing to report.
        if(list == null || list.size() < 1) {// Check whether data exists, if not log error and return
            logToErrorFile("Error","HpEvaSystemTest.computeMeasures","Controller Status data not available");
            return;
        }
        boolean procEntity =false; // Flag to if the controller information is available
        String tempStr;
        
        for(int i=0;i< list.size();i++) {
String st1 = ((String)list.get(i));
if(st1 == null || st1.trim().length() == 0) // Discard the empty lines
continue;
           st1 = st1.toUpperCase().trim();
    // An OBJECTNAME line opens a controller block; fields are only taken while a block is open.
    if(st1.startsWith("OBJECTNAME")) {
// If controller info found, then set the controller available flag to true
procEntity = true;
    } else if(procEntity && st1.startsWith("OPERATIONALSTATE ")) {
// Check status field(element) if it is present then fetch the exact value
           tempStr = getRHS(st1);
      if(tempStr.equals("GOOD") || tempStr.equals("ATTENTION") || tempStr.equals("NORMAL")) // Set state as 1 if the value is GOOD, ATTENTION or NORMAL
    state = 1.0;
     else if(tempStr.equals("FAILED") || tempStr.equals("BAD")) // Set state as 0 if the value is FAILED or BAD
    state = 0.0;
    else
    state = 2.0; //// Set state as 2 if the value other than above values
	} else if(procEntity && st1.startsWith("TOTALSTORAGESPACE")) {
    // Check total size field(element) if it is present then fetch the exact value
           tempStr = getRHS(st1);
	try {
                max = Double.parseDouble(tempStr); // Get the total size field(element) value
    } catch (Exception exception) {
// If exception occurred while reading the value then set missing indicator(-5.0), so that it can be skipped from query.
    max = -5.0;
    }
} else if(procEntity && st1.startsWith("USEDSTORAGESPACE")) {// Repeat the above procedure for USED size
           tempStr = getRHS(st1);
		try { 
                used = Double.parseDouble(tempStr);
                } catch (Exception exception) {
            	used = -5.0;
            }
        } else if(procEntity && st1.startsWith("AVAILABLESTORAGESPACE")) {// Repeat the above procedure for AVAILSIZE size
           tempStr = getRHS(st1);
    try {
                availSize = Double.parseDouble(tempStr);
                      } catch (Exception exception) {
            	 availSize = -5.0;
    }
} else if(procEntity && st1.startsWith("OSUNITID")) {
// Calculate the free space, then create a list(ArrayList) with all values and add it as a new measure
double temp = 0.0;
              try {
            	  // Double division never throws, so a zero max gives infinity or NaN and a
            	  // missing max (-5.0) gives a negative percentage; for example 250 available of
            	  // 1000 gives 25.0.
            	  temp = availSize * 100d / max; // Calculate free size percentage: available / max
              }
               catch (Exception exception) {
     exception.printStackTrace(); // log the exact error
              }
ArrayList measData = new ArrayList();
              measData.add(new Double(state)); // Add the status field value into array list
              measData.add(new Double(max)); // Add the total size value into array list
              measData.add(new Double(used)); // Add the used size value into array list
              measData.add(new Double(temp)); // Add the calculated free space into array list
              if(hpCntlr.debug)
System.out.println("[HpEvaSystemTest] ==> "+measData);
            	addNewMeasure(measData); // Add the list which contains required field values
            	// Reset so a block missing a field reports -5.0 for it rather than the previous
            	// controller's value.
            	max = -5.0;// Reset the values to missing (-5.0)
                used = -5.0;
                availSize = -5.0;
                state = -5.0 ;
                procEntity = false;
            }
        }
    }
    private String getRHS(String value) {
        try {
            // Returns the text after the first colon, trimmed; further colons cut the value short,
            // and a line with no colon gives an empty string.
            StringTokenizer tempToken = new StringTokenizer(value, ":"); // create a tokenizer and split the value using ":" as delimiter
            tempToken.nextToken();
            return tempToken.nextToken().trim();
        } catch (Exception exception) {
    // If exception occurred, then return an empty value
            return "";
        }
     }
    public static void main(String args[]) {
        new HpEvaSystemTest(args).computeMeasures(new Hashtable());
    }
}
