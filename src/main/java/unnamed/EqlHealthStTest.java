/*
 * Reports member health over SNMP. computeMeasures first reads the member-name column through
 * getMeasure1. If that column is empty, it reads the health column through getMeasure and reports
 * one unnamed value. Otherwise it reads the health column as a table and reports one value per
 * member name. getMeasure keeps only the number from the last row, while getMeasure1 keeps every
 * row keyed by its OID.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EqlHealthStTest extends EgSnmpGenericTest{

	public EqlHealthStTest(String p[]){
		super(p);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");  
		community = getValueForParam("snmpCommunity");
		String cmdline = getValueForParam("debug");
		if(cmdline==null)
			debug=false;
		
		if (cmdline!=null && (cmdline.equalsIgnoreCase("true") ||  cmdline.equalsIgnoreCase("yes")))
			debug=true;
		
		// One value per list: the health reading.
		setMeasureCount(1);
	}

	
@Override
public void computeMeasures(Hashtable discoveredHash){

		
	double health = -5;
	ArrayList measureList = new ArrayList();
	Hashtable h1 = new Hashtable();
	Hashtable healthhash = new Hashtable();

h1= getMeasure1(".1.3.6.1.4.1.12740.2.1.1.1.9");

	// without member names a single health value is reported, otherwise one per member
	if(h1==null || h1.size()==0){
			// A single value is taken from the last row of the health column, -5 if none is
			// numeric.
			health = getMeasure(".1.3.6.1.4.1.12740.2.1.5.1.1");
				measureList.add(new Double(health));
				addNewMeasure(measureList);
	 }else{
				 healthhash = getMeasure1(".1.3.6.1.4.1.12740.2.1.5.1.1");
				 String hashValue = "";
				 Enumeration memName = h1.keys();
				 while(memName.hasMoreElements()){
				 ArrayList tmpList = new ArrayList();
				 	String key = "",value="";
				 	key = (String)memName.nextElement();
				 	value = (String)h1.get(key);
				 	
				 	// Health is looked up under the same OID key that carried the member name; a
				 	// missing or blank entry gives -5, and a non-numeric one makes new Double
				 	// throw NumberFormatException.
				 	hashValue = (String)healthhash.get(key);
				 	if(hashValue==null || hashValue.trim().length()<=0)
						hashValue="-5";
				 	
				 	tmpList.add(new Double(hashValue));
				 	
				 	// The member name from h1 becomes the measure name, e.g. key k with name m1
				 	// and health 1 reports m1 with [1.0].
				 	addNewMeasure(value, tmpList);
				 }
			}
	}

	
	// returns the value of the last row in the response, -5 if none or not numeric
	public double getMeasure(String oid)
	  {
		
		
	  	  	boolean responseReceived  = runSnmpCmdForOid(oid); 
	          
	        String LatencyMeasure ="";
	        double doubleval=-5;
	        
	        if(responseReceived)
	        {
	          // Each row overwrites the previous result, so only the last row's value, or -5 if it
	          // is not numeric, is returned.
	          for(int i=0;i<lhs.length;i++)
	          {   LatencyMeasure = rhs[i];
	              try
	               {
	                 doubleval = Double.parseDouble( LatencyMeasure );
	               }
	              catch(Exception e)
	              {
	                   doubleval = -5;
	              }          
	          }
	        }
	        return doubleval; 
	  }
	


	/*	maps each OID returned for the given OID to its value
	 */
	public Hashtable getMeasure1(String oid)
	{
				
		boolean responseReceived  = runSnmpCmdForOid(oid); 
	    Hashtable measure = new Hashtable();
	 	String poolname = "",humidity = "";
		
			    
	    if(responseReceived)
	    {
	      // Only rows whose key does not start with a dot are stored; with no response an empty
	      // table is returned, which selects the single-value branch above.
	      for(int i=0;i<lhs.length;i++){
	      String s = lhs[i];
	      if(s.startsWith(".")){
	      } else {
			measure.put(lhs[i], rhs[i]);
	      }
	      }
	    }
	    return measure;  
	}
	

	
/**
 * Builds the test from the command-line arguments and runs one collection with an empty table.
 */
public static void main(String args[])
 {
 	Hashtable h = new Hashtable();

 	EqlHealthStTest e = new EqlHealthStTest(args);
 	
 	e.computeMeasures(h);
 }

}
