/*
 * Reads three group-wide snapshot figures over SNMP, one scalar each, and reports them together as
 * a single unnamed three-value list in the order the class comment lists them. computeMeasures
 * calls getMeasure once per OID, and each figure stays -5 when no numeric answer comes back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * this class measures the 3 snmp parameter information.
 * GroupSnapsOvrSc
 *	GroupSnapsInUse
 *	GroupSnapsOnline
 **/

class EqlGroupSnapTest extends EgSnmpGenericTest {

	/**
	 * Debug becomes true only for "true" or "yes", ignoring case; any other non-null value leaves
	 * it unchanged.
	 */
	public EqlGroupSnapTest(String p[]){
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
		
		// Three values per list, matching the three reads below.
		setMeasureCount(3);
	}

@Override
public void computeMeasures(Hashtable ht)
{

double groupsnapsovrsc =-5;
double groupsnapsinuse =-5;
double groupsnapsonline =-5;

// Each read is a separate SNMP request; a missing or non-numeric answer leaves -5 in its slot of
// the list.
groupsnapsovrsc = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.11"); //GroupSnapsOvrSc
groupsnapsinuse = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.7"); //GroupSnapsInUse
groupsnapsonline = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.9"); //GroupSnapsOnline

ArrayList ar = new ArrayList();
ar.add(new Double(groupsnapsovrsc));
ar.add(new Double(groupsnapsinuse));
ar.add(new Double(groupsnapsonline));

if(debug){
    System.out.println("[EqlGroupSnapTest]count=======>"+groupsnapsovrsc);
    System.out.println("[EqlGroupSnapTest]inUse=======>"+groupsnapsinuse);
    System.out.println("[EqlGroupSnapTest]online=======>"+groupsnapsonline);
    System.out.println("[EqlGroupSnapTest]measureList=======>"+ar);
}
 	// Reported without a name, as one set of values for the whole group.
 	addNewMeasure(ar);
}
	
	// returns the value of the last row in the response, -5 if none or not numeric
	public double getMeasure(String oid)
	  {
	  	  	boolean responseReceived  = runSnmpCmdForOid(oid); 
	          
	        String LatencyMeasure ="";
	        double doubleval=-5;
	        
	        if(responseReceived)
	        {
	          // Each row overwrites the previous result, so rows 4 then 7 give 7, and 4 followed
	          // by a non-number gives -5.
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


	/**
	 * Builds the test from the command-line arguments and runs one collection with an empty table.
	 */
	public static void main(String args[])
	  {
		Hashtable h = new Hashtable();
		EqlGroupSnapTest e = new EqlGroupSnapTest(args);
		e.computeMeasures(h);
	  }
}
