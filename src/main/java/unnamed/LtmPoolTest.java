/*
 * Reads member names, connection limits and statuses over SNMP and reports, for each member,
 * either the limit and a remapped status or only the limit, depending on measureCount.
 * computeMeasures fetches the three columns with getMeasure and joins them by the keys of the name
 * table; no state is kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmPoolTest extends EgSnmpGenericTest {
 /**
  * Table that LtmPoolTest_DD reads to find a line for a given info key.
  */
 public Hashtable dd = new Hashtable();
 
 public LtmPoolTest(String[] args){
    super(args);
   snmpPortNo   = getValueForParam("snmpPort");
   snmpVersion  = getValueForParam("snmpVersion");
   community    = getValueForParam("snmpCommunity");
    setMeasureCount(measureCount);
   isNewDynamicInfoTest = true;
}
  
 public void computeMeasures(Hashtable paramHash){
 	
 	Hashtable ht_memberName = getMeasure(".1.3.6.1.4.1.3375.2.2.5.5.2.1.1");
 	Hashtable ht_memberConnLimit = getMeasure(".1.3.6.1.4.1.3375.2.2.5.5.2.1.3");
 	Hashtable ht_memberStatus = getMeasure(".1.3.6.1.4.1.3375.2.2.5.5.2.1.2");
 	
 	Enumeration enum_memberName = ht_memberName.keys();
 	while (enum_memberName.hasMoreElements()){
 	ArrayList measures = new ArrayList();
 	String hashKey =(String) enum_memberName.nextElement();
 	String memberName = (String)ht_memberName.get(hashKey);
 	String connLimit = (String)ht_memberConnLimit.get(hashKey);
 	String statusName = (String)ht_memberStatus.get(hashKey);
 	
 	
 	if(connLimit == null || connLimit.length() == 0) {
				connLimit = "-5";
	 }
	 if(statusName == null || statusName.length() == 0) {
				statusName = "-5";
			}
	String status = "-5";
	// Uses the same remap as member states: 0 to 1, 1 to 2, 2 to 3, 3 to 4, 4 to 0, other text
	// except "-5" to 5, and a missing value stays -5.
	if( statusName.equalsIgnoreCase("0")) {
    status="1";
	}  else if( statusName.equalsIgnoreCase("1")) {
    status="2";
	} else if( statusName.equalsIgnoreCase("2")) {
    status="3";
    }else if( statusName.equalsIgnoreCase("3")) {
    status="4";
	}else if( statusName.equalsIgnoreCase("4")) {
    status="0";
 	}else if( !statusName.equalsIgnoreCase("-5")) {
    status="5";
	}
	else {
     status= "-5";
		}
	// With more than one measure, statuses 0, 2, 3, 4 and 5 report -5 in place of the limit, while
	// status 1 or -5 reports the parsed limit.
	if(measureCount >1){
	if( status.equalsIgnoreCase("0")||status.equalsIgnoreCase("2")||status.equalsIgnoreCase("3")||
	status.equalsIgnoreCase("4")||status.equalsIgnoreCase("5")){	     		
	measures.add(new Double(-5));	     	
	measures.add(new Double(status));		 	     					    	
	addNewMeasure(memberName,measures);	     		    	
	continue;
	}
	measures.add(new Double(connLimit));	     	
	measures.add(new Double(status));	     	
	addNewMeasure(memberName,measures);
	}else {  
	measures.add(new Double(connLimit));	     	
	addNewMeasure(memberName,measures);
	}
 	  }	
 	
 }
     
 /**
  * Unlike the other tests' getMeasure, this keeps every lhs entry, including ones that begin with
  * a dot, and has no catch, so exceptions reach the caller.
  */
 public Hashtable getMeasure(String oid) {
   boolean flag = runSnmpCmdForOid(oid);   
   Hashtable ht = new Hashtable();
   String key = "";
   String key1 = "";
    if (flag){
	     for (int i = 0; i < lhs.length; i++) {
		 ht.put(lhs[i], rhs[i]);
		}
	    }
   return ht;
 }
 
 
 public static void main(String argv[])
 {
   
   LtmPoolTest me = new LtmPoolTest(argv);
   Hashtable paramHash = new Hashtable();
   me.computeMeasures(paramHash);
 }
}
