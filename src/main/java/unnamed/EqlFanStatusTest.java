/*
 * Reports the current value and state of each fan read over SNMP, named from the fan-name column
 * and, when present, a member-name column. computeMeasures fetches the four columns with
 * getMeasure, then scans the member names for repeated values (duplicateMemFlag) and the fan names
 * for repeats (dflag). Both flags decide whether a fan's OID index is added to its name, and each
 * fan is then reported with addNewMeasure as a two-value list. Both flags are fields, so their
 * values carry over between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

class EqlFanStatusTest extends EgSnmpGenericTest {

	
	public EqlFanStatusTest(String args[]){

		super(args);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");  
		community = getValueForParam("snmpCommunity");
		String cmdline = getValueForParam("debug");
		if(cmdline==null)
			debug=false;
		
		if (cmdline!=null && (cmdline.equalsIgnoreCase("true") ||  cmdline.equalsIgnoreCase("yes")))
			debug=true;
		
	    // Each list holds two values: current value, then state.
	    setMeasureCount(2);
	}

		/**
		 * Starts true and is rewritten by each scan of fan names; if no fan names are returned it
		 * keeps its value from the previous call.
		 */
		boolean dflag = true; 
		/**
		 * Only ever set to true here, so once a repeated member name is seen it stays true for
		 * later calls on the same object.
		 */
		boolean duplicateMemFlag=false;	
		
@Override
public void computeMeasures(Hashtable h){
		

	Hashtable fannamehash = new Hashtable();		//fan Name
	Hashtable fanvaluehash = new Hashtable();		//current Value
	Hashtable fanstatehash = new Hashtable();		//current State
	
	Hashtable fannamehash_1  = new Hashtable();
	
	fannamehash = getMeasure(".1.3.6.1.4.1.12740.2.1.7.1.2");		//fan Name
	fanvaluehash = getMeasure(".1.3.6.1.4.1.12740.2.1.7.1.3");		//current Value
	fanstatehash = getMeasure(".1.3.6.1.4.1.12740.2.1.7.1.4");		//current State
	fannamehash_1 = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");
	
	
	if(debug){	
	System.out.println("[EqlFanStTest]fanName===>"+fannamehash);
	System.out.println("[EqlFanStTest]fanValue===>"+fanvaluehash);
	System.out.println("[EqlFanStTest]fanState===>"+fanstatehash);
	}
	String index = "";
	String value = "";
	
	Iterator membervalue = fannamehash_1.keySet().iterator();
	
	ArrayList nameList = new ArrayList();
	ArrayList valueList = new ArrayList();
	String key="";
	 while (membervalue.hasNext()) {
		 key =(String) membervalue.next();  
		 String val = (String)fannamehash_1.get(key);
		 
		 if(!nameList.contains(key))
			 nameList.add(key);
		 // Example: member values m1, m2, m1 set the flag at the third entry.
		 if(valueList.contains(val))
			 duplicateMemFlag=true;
		 
		 valueList.add(val);
	 }
	 
	 ArrayList nameList1 = new ArrayList();	
	 String fan_val="";
	
	 // dflag is set when two fans share the same name
	 for(Iterator iter = fannamehash.keySet().iterator(); iter.hasNext();)
	    {
	    	fan_val = (String)iter.next();
	    	String temp = (String)fannamehash.get(fan_val);
			 
			 // The scan stops at the first repeat, so dflag ends true if any fan name repeats and
			 // false otherwise.
			 if(nameList1.contains(temp)){
				 dflag=true;
				 break;
			 }else{
				 dflag=false;
			 }
			 nameList1.add(temp);
	    }
	 
	 String instance = "";
	 String tmpC = "";
	 String tmpD = "";
	 String parentOid = "";
	 String tmpE = "";
	
	Enumeration keys = fannamehash.keys();
	

    while(keys.hasMoreElements()){
    
	key="";
	index="";
	String mainOid = (String)keys.nextElement();
	
	instance = mainOid.substring(0,mainOid.lastIndexOf("."));
	value = (String)fannamehash.get(mainOid);
	// Unlike instance, index keeps the leading dot: x.y.3 gives .3.
	index = mainOid.substring(mainOid.lastIndexOf("."),mainOid.length());
	
		if(nameList.isEmpty() || nameList==null){
			
			// Without member names a repeated fan name gets the index appended, e.g. Fan with
			// index 3 becomes Fan_3.
			if(dflag){
				index = mainOid.substring(mainOid.lastIndexOf(".")+1,mainOid.length());
				value = value+"_"+index;
			}else{
				value = value;
			}
			
		}else if(nameList !=null && nameList.size() > 0){
			
			if(dflag == true){
				 // With member names, the dotted index is prefixed only when both fan names and
				 // member names repeat, giving e.g. .3_Fan.
				 if (duplicateMemFlag == true){
					 value =  index +"_"+value;	 
				 }else{
					value =  value; 
				 }
			 }else{
				 value =  value; 
			 }
			key="";
			// The member name replaces index when a member key equals the fan OID's parent or the
			// OID itself; with no match the dotted index remains, e.g. .3:Fan.
			for(int j=0;j<nameList.size();j++){
				key = (String)nameList.get(j);
				if(instance.equals(key)){
					index = (String)fannamehash_1.get(key); 
					break;
				}else if(mainOid.equals(key)){
					index = (String)fannamehash_1.get(key);
					break;
			    }
		  } 
			value = index+":"+value;
		}
	
	
	String fname = "";
	String state = "";
	valueList = new ArrayList();
	
	fname = (String)fanvaluehash.get(mainOid);
	state = (String)fanstatehash.get(mainOid);
	
	// Missing or blank readings become -5; a non-numeric reading makes new Double throw
	// NumberFormatException.
	if(fname==null || fname.trim().length()<=0)
		fname="-5";
	if(state==null || state.trim().length()<=0)
		state="-5";
	
	
	valueList.add(new Double(fname));
	valueList.add(new Double(state));
	
	
	if(debug)
	{
		System.out.println("[EqlFanStTest]value===>"+fname);
		System.out.println("[EqlFanStTest]state===>"+state);
		System.out.println("[EqlFanStTest]info===>"+value+"     value====>"+valueList);
	}
		
		// Fans that end up with the same name are both passed to addNewMeasure under that one
		// name.
		addNewMeasure(value, valueList);
    }
    
				
  }

/*	maps each OID returned for the given OID to its value
 */
public Hashtable getMeasure(String oid)
{
	boolean responseReceived  = runSnmpCmdForOid(oid); 
    Hashtable measure = new Hashtable();
 	String poolname = "",humidity = "";
    
    if(responseReceived)
    {
      // Only rows whose key does not start with a dot are stored; with no response an empty table
      // is returned.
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
	
    public static void main(String args[])
	  { 
		  Hashtable h = new Hashtable();

		  EqlFanStatusTest e = new EqlFanStatusTest(args);
		  e.computeMeasures(h);
	  }

}
