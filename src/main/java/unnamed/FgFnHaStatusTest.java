/*
 * Reads per-member status columns over SNMP as tables and reports, for each row, four current
 * values plus four values derived from the change since the previous run. getMeasure turns each
 * column into a map from row index to text, and computeMeasures joins the nine columns on that
 * index. Rows are stored in curhash under the text of the first column. prevhash keeps the
 * previous run's rows between calls so that differences can be taken, and the first run reports -5
 * for the four derived values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FgFnHaStatusTest extends EgSnmpGenericTest {
	/**
	 * Maps a row's first-column text to an eight-element list: four Doubles at indexes 0 to 3,
	 * followed by four Strings at indexes 4 to 7.
	 */
	public Hashtable curhash = new Hashtable();
	public Hashtable prevhash = new Hashtable();
	public FgFnHaStatusTest(String args[]) {
	  super(args);
	  // Eight values are reported per row, in the order built in the second loop.
	  this.setMeasureCount(8);
	  snmpPortNo=getValueForParam("snmpPort");
	  snmpVersion=getValueForParam("snmpVersion");
	  community=getValueForParam("snmpCommunity");
	  this.isNewDynamicInfoTest = true;
	}

	public  void computeMeasures(Hashtable snmpParamSettingHash) {


	Hashtable cpuTable = getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.11");
	Hashtable netsentTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.3");
	Hashtable netrecvTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.4");
	Hashtable sesionsTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.5");
	Hashtable vpnsessionsTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.6");
	Hashtable syspacketsentrateTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.7");
	Hashtable syspacketrecvrateTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.8");
	Hashtable packetsentTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.9");
	Hashtable packetrecvdTable =getMeasure(".1.3.6.1.4.1.12356.101.13.2.1.1.10");


	String value= "";
	String key= "";
	String cpumember= "";
	String netsentmember= "";
	String netrecvmember= "";
	String sesionsmember= "";
	String vpnsessionsmember= "";
	String syspacketsentratemember= "";
	String syspacketrecvratemember= "";
	String packetsentmember= "";
	String packetrecvdmember= "";

	curhash = new Hashtable();
	// The row indexes of the first column drive the join, so rows that appear only in other
	// columns are ignored.
	Enumeration keyenum = cpuTable.keys();
	while(keyenum.hasMoreElements())
	{
		key= (String)keyenum.nextElement();
		value= (String)cpuTable.get(key);

		// Each row's network, session and VPN values are kept with its entry for the second loop.
		netsentmember= (String)netsentTable.get(key);
		netrecvmember= (String)netrecvTable.get(key);
		sesionsmember= (String)sesionsTable.get(key);
		vpnsessionsmember= (String)vpnsessionsTable.get(key);

		syspacketsentratemember= (String)syspacketsentrateTable.get(key);
		syspacketrecvratemember= (String)syspacketrecvrateTable.get(key);
		packetsentmember= (String)packetsentTable.get(key);
		packetrecvdmember= (String)packetrecvdTable.get(key);


		// A blank first-column value ends the whole run with nothing reported and prevhash
		// unchanged, even if earlier rows were already gathered.
		if (value.equals(" ") || value.length()==0)
			return;

		// A row that is missing any of the other eight columns is skipped rather than stopping the
		// run.
		if (netsentmember == null || netrecvmember == null || sesionsmember == null || vpnsessionsmember == null
				|| syspacketsentratemember == null || syspacketrecvratemember == null
				|| packetsentmember == null || packetrecvdmember == null)
			continue;

		ArrayList tmpArray = new ArrayList();
		// new Double(String) throws on null or non-numeric text, so rows with a missing cell are
		// skipped above.
		tmpArray.add(new Double(syspacketsentratemember));
		tmpArray.add(new Double(syspacketrecvratemember));										
		tmpArray.add(new Double(packetsentmember));
		tmpArray.add(new Double(packetrecvdmember));	
		tmpArray.add(netsentmember);
		tmpArray.add(netrecvmember);
		tmpArray.add(sesionsmember);
		tmpArray.add(vpnsessionsmember);

		// Rows with the same first-column text collapse into one entry, with the later row
		// replacing the earlier one.
		this.curhash.put(value,tmpArray);
	}

	if (this.curhash != null && this.curhash.size() > 0) {
		Enumeration keyenum1= curhash.keys();
		while(keyenum1.hasMoreElements())
		{
			String key1 = (String)keyenum1.nextElement();
			ArrayList curArray = (ArrayList)curhash.get(key1);
			netsentmember = (String)curArray.get(4);
			netrecvmember = (String)curArray.get(5);
			sesionsmember = (String)curArray.get(6);
			vpnsessionsmember = (String)curArray.get(7);
			// prevhash is empty until one run has finished this loop, so the first run takes the
			// else branch for every row.
			if (this.prevhash != null && this.prevhash.size() > 0) {
				ArrayList tmpArray = new ArrayList();

				ArrayList prevArray = (ArrayList)prevhash.get(key1);


				// A row absent from the previous run is not reported this time, but it is still
				// stored in prevhash below and compared on the next run.
				if (prevArray == null)
					continue;

				double value1 = ((Double)curArray.get(0)).doubleValue() - ((Double)prevArray.get(0)).doubleValue();
				double value2 = ((Double)curArray.get(1)).doubleValue() -((Double) prevArray.get(1)).doubleValue();

				double value3 = ((Double)curArray.get(2)).doubleValue() - ((Double)prevArray.get(2)).doubleValue();
				double value4 = ((Double)curArray.get(3)).doubleValue() - ((Double)prevArray.get(3)).doubleValue();
				// Only a positive difference is scaled down by 1024; a zero or negative difference
				// is left unchanged.
				if (value2 > 0){
					value2 = value2 / 1024; //taking in KB
				}

				// The first two differences are divided by timeSinceLastTest and rounded to four
				// places. For example, a difference of 600 over 300 gives 2.0, and a difference of
				// 2048 becomes 2 after scaling and then 0.0067 over 300.
				String value5 = round(value1/this.timeSinceLastTest,4);
				String value6 = round(value2/this.timeSinceLastTest,4);
				tmpArray.add(new Double(netsentmember));
				tmpArray.add(new Double(netrecvmember));
				tmpArray.add(new Double(sesionsmember));
				tmpArray.add(new Double(vpnsessionsmember));
				tmpArray.add(new Double(value5));
				tmpArray.add(new Double(value6));
				// The two packet differences are reported as raw differences: they are not divided
				// by time and are not replaced by -5 when negative.
				tmpArray.add(new Double(value3));
				tmpArray.add(new Double(value4));



				System.out.println("[FgFnHaStatusTest] key1====>" + key1 + " value1===>" + tmpArray);

				addNewMeasure(key1, tmpArray);	

			}else{
				ArrayList tmpArray = new ArrayList();
				tmpArray.add(new Double(netsentmember));                                          
				tmpArray.add(new Double(netrecvmember));                                      
				tmpArray.add(new Double(sesionsmember));                                      
				tmpArray.add(new Double(vpnsessionsmember));                                      
				tmpArray.add(new Double(-5));                                                                       
				tmpArray.add(new Double(-5));                                                                       
				tmpArray.add(new Double(-5));                                                                                                                
				tmpArray.add(new Double(-5)); 

				System.out.println("[FgFnHaStatusTest] key==>"+ key1 + '\t' + "value====>" + tmpArray);	 
				addNewMeasure(key1, tmpArray); 

			}

		}

		// prevhash takes this run's rows only when at least one row was gathered; a run that
		// gathers none keeps the older rows.
		this.prevhash = (Hashtable) curhash.clone();
	}
	}

	/**
	 * Keeps every returned pair whose lhs entry does not start with a dot, mapping lhs to the raw
	 * rhs text. A failed query gives an empty table; for the first column this means
	 * computeMeasures reports nothing, and for the other columns each row is skipped.
	 */
	public Hashtable getMeasure(String oid){
		Hashtable retHash = new Hashtable();
		boolean res;
		res = this.runSnmpCmdForOid(oid);
		String measure="";
		String key="";
		if (res == true) {
			for (int i = 0; i < this.lhs.length; i++) {


				if (lhs[i].startsWith("."))   {
					continue;
				}

				retHash.put(lhs[i], rhs[i]);
			}
		}
		return retHash;
	}   

}
