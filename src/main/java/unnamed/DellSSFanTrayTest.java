/*
 * Reports one row of five numeric measures per fan tray. collectMetrics fills totalHash, and the
 * entry under reportingName must hold a fanTrayStatus table mapping each tray name to a list of
 * five values. Status words in the first, second and fourth values become numeric codes through
 * changeMyValue, blanks default to -5, and each row goes to addNewMeasure under its tray name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSSFanTrayTest extends DellSSUnitBaseTest{
		 public DellSSFanTrayTest(String[] args) { 
		super(args);
		
		isNewDynamicInfoTest = true;
		setMeasureCount(5);
		 }
		 
		 public void computeMeasures(Hashtable paramHash) {
			    try {
			        collectMetrics();
			        Hashtable fantrayHash= (Hashtable)totalHash.get(reportingName);
			        
			        // The metrics entry must hold exactly five keys, one of them fanTrayStatus;
			        // otherwise nothing is reported for this pass.
			        if(fantrayHash!=null && fantrayHash.size()==5 && fantrayHash.containsKey("fanTrayStatus"))
			        {  
			            Hashtable sfpTable=(Hashtable)fantrayHash.get("fanTrayStatus");
			            if(sfpTable!=null && sfpTable.size()>0)
			            {
			                Enumeration knt=sfpTable.keys();
			                ArrayList measureList=null;
			                while(knt.hasMoreElements())
			                {
			                    String fanTrayName=(String)knt.nextElement();
			                    ArrayList valList=(ArrayList)sfpTable.get(fanTrayName);
			                    // The list needs at least five entries, since a shorter one makes
			                    // get(1) to get(4) throw and the catch below then stops the
			                    // remaining trays.
			                    if(valList!=null && valList.size()>0)
			                    {
			                    	String val1 = (String) valList.get(0); 
			                    	String val2 = (String) valList.get(1);
			                    	String val3 = (String) valList.get(2);
			                    	String val4 = (String) valList.get(3);
			                    	String val5 = (String) valList.get(4);
			                        
			                    	// Only the first, second and fourth values are status words
			                    	// turned into codes; the third and fifth go to Double as read,
			                    	// so they must already be numeric text.
			                    	val1 =  changeMyValue(val1);
			                    	val2 =  changeMyValue(val2);
			                    	val4 =  changeMyValue(val4);
			                    	
			                        // A blank or null value becomes -5, so an empty val2 gives
			                        // -5.0 in the row while "up" gives 1.0.
			                        if(val1 == null || val1.trim().length() == 0)
			                        	val1 = "-5";
			                        if(val2 == null || val2.trim().length() == 0)
			                        	val2 = "-5";
			                        if(val3 == null || val3.trim().length() == 0)
			                        	val3 = "-5";
			                        if(val4 == null || val4.trim().length() == 0)
			                        	val4 = "-5";
			                        if(val5 == null || val5.trim().length() == 0)
			                        	val5 = "-5";
			                                                                                                                        
			                        measureList= new ArrayList();
			                        measureList.add(new Double(val1));
			                        measureList.add(new Double(val2));
			                        measureList.add(new Double(val3));
			                        measureList.add(new Double(val4));
			                        measureList.add(new Double(val5));
			                          // Each tray gets its own row of five Doubles keyed by its
			                          // name, matching the measure count of five set in the
			                          // constructor.
			                          addNewMeasure(fanTrayName,measureList);
			                          }
			                      }
			                    }
			                   }
			               } catch (Exception ex) {
			            	    // The log records the host rather than the exception text, which
			            	    // goes only to the stack trace.
			            	    logToErrorFile("Error:",entity+",Error occured in getMeasure for Host:",targetHost);
			                    ex.printStackTrace(); 
			                }       
			            }
			 
		 /**
		  * Maps absent to 0, up to 1, down to 2 and any other non-blank text to 3, ignoring case
		  * and surrounding spaces; null or blank input is returned unchanged for the caller to
		  * default.
		  */
		 private String changeMyValue(String val1) {
			 if(val1 != null && val1.trim().length() > 0)
			 {
				 if(val1.trim().equalsIgnoreCase("absent")) 
					 val1 = "0";
				 else if(val1.trim().equalsIgnoreCase("up")) 
					 val1 = "1";
				 else if(val1.trim().equalsIgnoreCase("down"))  
					 val1 = "2";
				 else
					 val1="3";
			 }
		return val1;
	}

		public static void main(String []args){
		DellSSFanTrayTest test=new DellSSFanTrayTest(args);
		Hashtable pOut = new Hashtable();
		test.computeMeasures(pOut);
	}
		 
}
