/*
 * Polls a name column and two per-row message counters, messages to and messages from, over SNMP,
 * then reports how much each counter grew since the previous call. computeMeasures reads the
 * columns through getMeasure, joins them on the SNMP index and keys each row by its name. Each row
 * is compared with the row held in prevhash from the previous call on the same instance. The first
 * call, including the single call from main, reports -5 for both measures of every row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @EgTest  BlackBerry
 * @Measures Total Messages to BlackBerry Device and From BlackBerry Device in BlackBerry Disp Agent
 */
class BBerryDspTrfTest extends EgSnmpGenericTest{

           /**
            * The last non-empty poll, keyed by row name. Each value is a list holding the to and
            * from counts.
            */
           private Hashtable prevhash = new Hashtable();

 public BBerryDspTrfTest(String[] args) {
        super(args);

        snmpPortNo=getValueForParam("snmpPort");

        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
                 String param = getValueForParam("debug");
                // debug becomes true only for "true" or "yes" in any letter case. Any other
                // non-null value leaves the inherited value.
                if(param==null){
            debug=false;

                }
                if (param!=null &&
            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
                debug=true;
                }
                 // Two measures, matching the two Doubles in each list.
                 this.setMeasureCount(2);
         }



  public void computeMeasures(Hashtable dataFromOtherTests){


	Hashtable index = new Hashtable();
	Hashtable toBBTable = new Hashtable();
	Hashtable fromBBTable = new Hashtable();

	// All three tables share the SNMP row index as their key. A walk that fails yields an empty
	// table.
	index = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.10.1.4");
	toBBTable = getMeasure(".1.3.6.1.4.1.3530.6.7.15.30.33.1.2");
	fromBBTable = getMeasure(".1.3.6.1.4.1.3530.6.7.15.30.34.1.2");

        Hashtable newhash = new Hashtable();
	  if(debug){
		System.out.println("[BBerryDspTrfTest] index===>"+index);
		System.out.println("[BBerryDspTrfTest] msgto_BB ==>"+toBBTable);
		System.out.println("[BBerryDspTrfTest] msgfrm_BB ===>"+fromBBTable);
	}

	String agnt_index="";
	String msgsToBB="";
	String msgsFromBB="";
	String rowName="";
	
  	// Only indexes present in the name table produce rows.
  	Enumeration e = index.keys();
	  while (e.hasMoreElements() ) {
		agnt_index = (String)e.nextElement();

		System.out.println(" Key value in BBerryDspTrfTest : "+agnt_index);

		rowName=(String)index.get(agnt_index);

	        msgsToBB = (String)toBBTable.get(agnt_index);
		msgsFromBB = (String)fromBBTable.get(agnt_index);


		        // Missing, empty or "NULL" readings become the -5 sentinel before new Double
		        // parses them.
		        if(msgsToBB == null || msgsToBB.length() == 0 || msgsToBB.equalsIgnoreCase("NULL"))
                        msgsToBB = "-5";


		        if(msgsFromBB == null || msgsFromBB.length() == 0 || msgsFromBB.equalsIgnoreCase("NULL"))
                        msgsFromBB = "-5";

					ArrayList list = new ArrayList();

					list.add(new Double(msgsToBB));
					list.add(new Double(msgsFromBB));
					System.out.println("[BBerryDspTrfTest][Info]==>" + rowName +"[Value]=>"+ list);
					// Rows are keyed by name, so two indexes with the same name collapse into one
					// row, and the later one wins.
					newhash.put(rowName,list);

			  }

	// A poll with no rows reports nothing and keeps the older prevhash.
	if(newhash != null && newhash.size() > 0){

	Enumeration y = newhash.keys();
        while (y.hasMoreElements()){
		agnt_index = (String)y.nextElement();
	        // While prevhash is empty, every row takes the else branch and gets -5 for both
	        // measures.
	        if(prevhash != null && prevhash.size() > 0){
			
		ArrayList currRow = (ArrayList)newhash.get(agnt_index);
		ArrayList prevRow = (ArrayList)prevhash.get(agnt_index);
		 // A name missing from prevhash gets no measure this poll and is reported from the next
		 // poll on.
		 if(prevRow != null && currRow != null){
			ArrayList value = new ArrayList();
			double toBBDelta = -5.0;
			double fromBBDelta = -5.0;
			double curToBB = (Double)(currRow.get(0));
			double curFromBB = (Double)(currRow.get(1));
                        double prevToBB= (Double)(prevRow.get(0));
			double prevFromBB= (Double)(prevRow.get(1));


			// For example, a to-count of 1050 now and 1000 before gives 50. A -5 on either side
			// keeps the -5 sentinel, and a counter that drops yields a negative delta.
			if(curToBB >=0.0 && prevToBB >=0.0)
				toBBDelta = curToBB - prevToBB;


			if(curFromBB >=0.0 && prevFromBB >=0.0)
				fromBBDelta = curFromBB - prevFromBB;
		
			// The order, to then from, must match the two measures.
			value.add(new Double(toBBDelta));
			value.add(new Double(fromBBDelta));
				if(debug){
					System.out.println("[BBerryDspTrfTest]cur Tot Msgs To BB===>"+curToBB);
					System.out.println("[BBerryDspTrfTest]pre Tot Msgs To BB===>"+prevToBB);
					System.out.println("[BBerryDspTrfTest]dif Tot Msgs To BB===>"+toBBDelta);
					System.out.println("[BBerryDspTrfTest]cur Tot Msgs From BB===>"+curFromBB);
					System.out.println("[BBerryDspTrfTest]pre Tot Msgs From BB===>"+prevFromBB);
					System.out.println("[BBerryDspTrfTest]dif Tot Msgs From BB===>"+fromBBDelta);
				}
				   System.out.println("[BBerryDspTrfTest][In IF block info]===>"+agnt_index+"     [value]====>"+value);
				   this.addNewMeasure(agnt_index, value);


			}
		}

		else
			{
				ArrayList value = new ArrayList();
				value.add(new Double(-5.0));
				value.add(new Double(-5.0));
				if(debug)
				System.out.println("[BBerryDspTrfTest else]info===>"+agnt_index+"     value====>"+value);
				    this.addNewMeasure(agnt_index, value);
			}
	
	}

        // The snapshot is stored after reporting, so the next call measures growth from this poll.
        prevhash = (Hashtable)newhash.clone();

}
}

/**
 * Runs one SNMP walk and maps lhs[i] to rhs[i]. When runSnmpCmdForOid returns false, the map is
 * empty.
 */
public Hashtable getMeasure(String oid)
{
        boolean res = runSnmpCmdForOid(oid);
        String param1="";
        String param2="";
        Hashtable hash = new Hashtable();
        if(res) {

                 for (int i=0; i<lhs.length; i++) {

                     hash.put(lhs[i],rhs[i]);

                 }
        }
        return hash;

}



  /**
   * Makes a single call, so the output shows only the first-poll -5 rows.
   */
  public static void main(String[] args) {
        BBerryDspTrfTest  test =  new  BBerryDspTrfTest(args);
         test.computeMeasures(new Hashtable());
 }
}
