/*
 * Reports two measures for each digital input instance. collectMetrics fills totalHash, whose
 * "inputSet" list for this reportingName gives the group numbers. For each group, getMeasures runs
 * three walks and maps each index to its text. The names table supplies the info name, and the
 * other two tables supply the values at the same index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UpsDigitalInputTest extends UpsEnviromentBase
{
	/**
	 * Limits the "no input" message to one log entry per object, however often computeMeasures
	 * runs.
	 */
	boolean isFirst = true;
	public UpsDigitalInputTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest  = true; // do when appropriate
		setMeasureCount(2);  // do when appropriate
	}

	public void computeMeasures(Hashtable prevValues)
	{
	  //collect all metrics
	  try
	  {
		  collectMetrics();
		  
		  ArrayList  temp =(ArrayList)((Hashtable)totalHash.get(reportingName)).get("inputSet") ;
		   
		   int i = 0;
		   
		   while(i < temp.size())
		   {
	          int value = ((Integer) temp.get(i)).intValue();
	          // names of the input instances
	          Hashtable h = getMeasures(".1.3.6.1.2.1.33.1.12."+value +".2.0");
	          // values of the first measure, keyed like the names
	          Hashtable  h1 = getMeasures(".1.3.6.1.2.1.33.1.12."+value +".1.0");
	          // values of the second measure, keyed like the names
	          Hashtable  h2 = getMeasures(".1.3.6.1.2.1.33.1.12."+value +".3.0");

		       // An empty names table, which is also what a failed walk yields, ends the whole
		       // call, so later group numbers are not reported.
		       if((h == null) || (h.size() == 0))
		           {
		              
		           		if(isFirst)
		             	{
			                logToErrorFile("Info :","UpsDigitalInputTest No digital input available for the targetHost ",targetHost );
							isFirst = false;
						}
							
		           		return;
		           }
		            
		            
		           Enumeration e = h.keys();
		           while(e.hasMoreElements())
		           {
		              double  contact1 = -5;
		              double  contact2 = -5;

		              String key = (String)e.nextElement();
		              String refreshRate = (String)h.get(key);
		              // A value table without this index gives null, which getDoubleValue turns
		              // into -5. For example, names {"1": "Door"} and first values {"1": "2"} with
		              // no second entry add "Door" with [2.0, -5.0].
		              String contact1Value = (String)h1.get(key);
		              String contact2Value = (String)h2.get(key);

		              contact1 = getDoubleValue(contact1Value);
		              contact2 = getDoubleValue(contact2Value);
		              ArrayList measureList = new ArrayList();
		              measureList.add(new Double(contact1));
		              measureList.add(new Double(contact2));
					
		              addNewMeasure(refreshRate, measureList);
			       }
		     i++;  
		  } 
	    } catch(Exception e)
	    { e.printStackTrace(); }
	}
	/**
	 * Null or blank text gives -5 without logging; unparsable text is logged and also gives -5.
	 */
	private double getDoubleValue(String val)
	{
	  double dblVal = -5;
	  try
	  {
		 if( (val == null) || (val.trim().length() <= 0 ))
	      {
			dblVal = -5;
		  }
		 else
		  {
		    dblVal = Double.parseDouble(val);
		  }
	  }
	  catch(Exception e)
	  {
		logToErrorFile("Exception :","UpsDigitalInputTest exception occured in double conversin method",targetHost );
	  	dblVal = -5;
	  }
	  return dblVal;
	}
	// walks the given oid and maps each trimmed index to its value ("-5" if empty)
	private Hashtable getMeasures(String oidStr)
	{
	  // Each walk's result goes into a new table, so the three walks per group each keep their
	  // own. Blank values are stored as "-5", which parses back to -5.
	  boolean bValue = runSnmpCmdForOid(oidStr);//run one snmp walk command
	  Hashtable h = new Hashtable();
	  String val ="";
	  String refreshRate = "";
	  try
	  {
		if(bValue)
		 {
		     for(int i =0; i < lhs.length; i++)
			 {
	           String key = lhs[i].trim();
	           if( (rhs[i] == null) ||  ((rhs[i].trim().length() <= 0 )) )
				   val = "-5";
			    else
				   val = rhs[i].trim();
	           
			   h.put(key,val);
		     }
		 }
	  }
	  catch(Exception e)
	  {
	     logToErrorFile("Error:","UpsDigitalInputTest error occured in getMeasures",e.toString());
	  	e.printStackTrace();
	  }
	  return h;
	}
	
	public static  void main(String[] args)
	{
		UpsDigitalInputTest  testMain = new UpsDigitalInputTest(args);
		testMain.computeMeasures(new Hashtable());
	}
}
