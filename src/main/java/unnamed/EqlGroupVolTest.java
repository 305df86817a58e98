/*
 * Reads four group-wide figures over SNMP, one scalar each, and reports them as a single unnamed
 * four-value list: volume count, members in use, members online and stripe width. computeMeasures
 * calls getMeasure once per OID, and each figure stays -5 when no numeric answer comes back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * this class measures the 4 snmp parameter information.
 * MemberNum
 * MemberOnline
 * GroupStripeWidth
 * VolumesNumber
 **/

class EqlGroupVolTest extends EgSnmpGenericTest {

	/**
	 * Debug becomes true only for "true" or "yes", ignoring case; any other non-null value leaves
	 * it unchanged.
	 */
	public EqlGroupVolTest(String p[]){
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
		
		// Four values per list, matching the four reads below.
		setMeasureCount(4);
	}
	
@Override
public void computeMeasures(Hashtable ht)
{
double volumesnum=-5;
double memberinuse=-5;
double memberonline=-5;
double groupstripwidth=-5;

// The reads run in the same order as the list is built, so positions 0 to 3 are volume count,
// members in use, members online and stripe width.
volumesnum = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.12");
//VolumesNum

memberinuse = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.8");
//memberInUse

memberonline = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.10");
//memberOnline

groupstripwidth = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.24");
//GroupstripWidth

if(debug){
System.out.println("[EqlGrpVolTest]volumeCount=======>"+volumesnum);
System.out.println("[EqlGrpVolTest]inUse=======>"+memberinuse);
System.out.println("[EqlGrpVolTest]online=======>"+memberonline);
System.out.println("[EqlGrpVolTest]connCount=======>"+groupstripwidth);
}

// The list order must match the measure order expected for the four-value count set in the
// constructor.
ArrayList ar = new ArrayList();
ar.add(new Double(volumesnum));
ar.add(new Double(memberinuse));
ar.add(new Double(memberonline));
ar.add(new Double(groupstripwidth));

if(debug)
System.out.println("[EqlGrpVolTest]measureList=======>"+ar);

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
	          // Each row overwrites the previous result, so rows 2 then 5 give 5, and 2 followed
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
		EqlGroupVolTest e = new EqlGroupVolTest(args);
		e.computeMeasures(h);
	  }
}
