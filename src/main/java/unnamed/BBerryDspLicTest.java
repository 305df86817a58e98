/*
 * Polls license total, used and remaining counts over SNMP and reports them for each row, together
 * with the percentage remaining. computeMeasures reads a name column and three count columns
 * through getMeasure, joins them on the SNMP index and reports each row as soon as it is built.
 * Nothing is compared with earlier polls, so the first call already reports real figures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @EgTest  BlackBerry 
 * @Measures License count, License Used, License Remaining and percentage of licenses remaining in BlackBerry Disp Agent
 */
class BBerryDspLicTest extends EgSnmpGenericTest{
	
          public Hashtable prevhash = new Hashtable();

	public BBerryDspLicTest(String[] args) {
	        super(args);

	        isNewDynamicInfoTest=true;
	        snmpPortNo=getValueForParam("snmpPort");

	        snmpVersion=getValueForParam("snmpVersion");
	        community=getValueForParam("snmpCommunity");
                String param = getValueForParam("debug");
		// debug becomes true only for "true" or "yes" in any letter case. Other non-null values
		// leave it as inherited.
		if(param==null){
	            debug=false;
		}
		if (param!=null &&
	            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
		debug=true;
		}
		// Four measures, matching the four Doubles added per row.
		this.setMeasureCount(4);
	}
 	public void computeMeasures(Hashtable dataFromOtherTests)
	{
	  Hashtable nameTable = new Hashtable();
	  Hashtable countTable = new Hashtable();
	  Hashtable usedTable = new Hashtable();
	  Hashtable remainingTable = new Hashtable();

	  // All four tables are keyed by the same SNMP row index. A failed walk gives an empty table.
	  nameTable = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.10.1.4");
	  countTable = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.15.1.2");
	  usedTable = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.15.1.4");
	  remainingTable = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.15.1.6");

	  if(debug)
	  {
		System.out.println("[BBerryDspLicTest]index===>"+nameTable);
		System.out.println("[BBerryDspLicTest] license_count ==>"+countTable);
		System.out.println("[BBerryDspLicTest] license_used ===>"+usedTable);
		System.out.println("[BBerryDspLicTest] license_remaining ===>"+remainingTable);
	  }
	    	
		String info="";
		String name="";
		String countText="";
		String usedText="";
		String remainingText="";
    	        ArrayList list = new ArrayList();
		double licenseCount = -5.0;
		double licensesUsed = -5.0;
		double licensesRemaining = -5.0;
		double pctRemaining = -5.0;

		// Rows are reported under the value in the nameTable column rather than the SNMP index.
		Enumeration e = nameTable.keys();
		// Only indexes present in nameTable produce measures.
		while(e.hasMoreElements())
		{
			// Each row gets a fresh list, so no two reported rows share one list.
			list = new ArrayList();
			info = (String)e.nextElement();
			System.out.println(" Key value in BBerryDspLicTest : "+info);
			name = (String)nameTable.get(info);
			countText = (String)countTable.get(info);	
			// Unavailable readings become -5 before parsing. licenseCount to licensesRemaining are always reassigned,
			// so no values carry over from an earlier row.
			if(countText == null || countText.length() == 0 || countText.equalsIgnoreCase("NULL"))
				countText = "-5";
			// This check always passes after the default above, so the reading is always parsed.
			if(countText != null && countText.length() > 0)
				licenseCount = Double.parseDouble(countText);
					
			usedText = (String)usedTable.get(info);	
			if(usedText == null || usedText.length() == 0 || usedText.equalsIgnoreCase("NULL"))
				usedText = "-5";
			if(usedText != null && usedText.length() > 0)
				licensesUsed = Double.parseDouble(usedText);

			remainingText = (String)remainingTable.get(info);	
			if(remainingText == null || remainingText.length() == 0 || remainingText.equalsIgnoreCase("NULL"))
				remainingText = "-5";
			if(remainingText != null && remainingText.length() > 0)
				licensesRemaining = Double.parseDouble(remainingText);

			// percentage of licenses remaining
			if(licenseCount == -5.0 || licensesRemaining == -5.0)
				pctRemaining = -5.0;
			else
				pctRemaining = (licensesRemaining/licenseCount) * 100;
			
			// The order must stay count, used, remaining, percentage to match the four measures.
			// For example, 50 remaining of 200 gives 25.0, while a -5 count or remaining gives -5.
			list.add(new Double(licenseCount));	  	
			list.add(new Double(licensesUsed));	  	
			list.add(new Double(licensesRemaining));	  	
			list.add(new Double(pctRemaining));
		
			System.out.println("[BBerryDspLicTest]Info ==>"+name + "Measure List  "+list);	  
			this.addNewMeasure(name,list);	  
			
		}
		

	}
	/**
	 * Runs one SNMP walk and pairs lhs[i] with rhs[i] by position. When runSnmpCmdForOid returns
	 * false, the table is empty.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean res = runSnmpCmdForOid(oid);
		String param1="";
		String param2="";
		Hashtable hash = new Hashtable();
		if(res)
		{ 
			for (int i=0; i<lhs.length; i++)
			{
                           hash.put(lhs[i],rhs[i]);
			}

		} 
		return hash;
	}

	
	 	 /**
	 	  * One call is enough here because no figure depends on an earlier poll.
	 	  */
	 	 public static void main(String[] args) {
       		 	BBerryDspLicTest  test =  new  BBerryDspLicTest(args);
       			 test.computeMeasures(new Hashtable());
 	 }
}
