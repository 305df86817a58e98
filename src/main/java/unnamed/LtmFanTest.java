/*
 * Walks the fan ID, status and speed columns and reports a status value and a speed for each fan.
 * It also records a text label per fan in the public map dd, which LtmFanTest_DD reads by the same
 * description key. Status 1 is reported as 1 and labelled "Good". Any other status is reported as
 * 0, with the label "Bad" for 0 and "NotPresent" for 2. freeTest swaps in an empty map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmFanTest extends EgSnmpGenericTest {	
	
	/**
	 * Keys are "Fan_" plus the fan name. Entries persist across polls until freeTest runs, so a
	 * status outside 0, 1 and 2 keeps the fan's earlier label.
	 */
	public Hashtable dd =new Hashtable();

	public LtmFanTest( String args[] ) {
		super(args);
		snmpPortNo =getValueForParam( "snmpPort" );	
		snmpVersion = getValueForParam( "snmpVersion" );	
		community = getValueForParam( "snmpCommunity" );		
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures( Hashtable params ) {
		Hashtable fnIdTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.2.1.2.1.1");
		Hashtable fnStatusTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.2.1.2.1.2");
		Hashtable fnSpeedTable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.2.1.2.1.3");	

		String cId="";
		String cFanId="";
		String cpuDesc="";
		String cStatus="";
		String cSpeed="";
		
		
		Enumeration enumt = fnIdTable.keys();
		while(enumt.hasMoreElements()){
			ArrayList al = new ArrayList();
			String fnId = (String)enumt.nextElement();
		 
			String fanName = (String)fnIdTable.get(fnId);
			// Example: fan name "1" gives the key and description "Fan_1".
			String desc1 = "Fan_"+fanName;
			String status = (String)fnStatusTable.get(fnId);
			String speed = (String)fnSpeedTable.get(fnId);
			// A fan missing from the status or speed walk is skipped so the later fans are still
			// reported. A non-numeric status throws here and stops the remaining fans.
			if(status == null || speed == null){
				continue;
			}
			double sstatus =Double.parseDouble(status);
			// Example: status "1" reports [1.0, speed] with label "Good"; status "0" reports [0.0,
			// speed] with label "Bad".
			if(sstatus == 1){
				al.add(new Double(status));
				dd.put(desc1, new String("Good"));
			} else {
				al.add(new Double(0));
				 if(sstatus == 0)
					dd.put(desc1, new String("Bad"));
				 else if(sstatus == 2)
					dd.put(desc1, new String("NotPresent"));
			}
			// A non-numeric speed throws here.
			al.add(new Double(speed));
		
			System.out.println("[LtmFanTest]info===>"+desc1+"  measure::" +al);
			addNewMeasure(desc1, al);
		}	


	}

	/**
	 * Drops every stored label, so the next computeMeasures call starts dd from empty.
	 */
	public void freeTest(){
		dd = new Hashtable();
	}

	/**
	 * Keeps every returned entry, including keys that start with "."; a failed walk yields an
	 * empty table.
	 */
	public Hashtable getMeasure(String oid){
		boolean execSucess =  runSnmpCmdForOid(oid);
		Hashtable st = new Hashtable();
		String key = "";
		String val = "";
		if(execSucess)
		{
			for(int i=0;i<lhs.length;i++)
			{					
				st.put(lhs[i],rhs[i]);
			}
		}
		return st;
	}




	public static void main(String args[]) {
		
		LtmFanTest lpt = new LtmFanTest(args);
		Hashtable params = new Hashtable();
		lpt.computeMeasures( params );
	}



}
