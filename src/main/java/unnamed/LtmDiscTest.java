/*
 * Walks an ID column first and stops when it is empty, logging that only on the first empty poll.
 * Otherwise it walks three more columns and, for each row, multiplies each of the two rate columns
 * by the column held in vipNameTable, then scales the products by 1024*1024. Four values are
 * published per row under the ID column's value. This file's getMeasure keeps every returned entry
 * and logs every failed walk.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmDiscTest extends EgSnmpGenericTest {

	/**
	 * Set false after the first empty ID walk, so the error-file entry is written once for each
	 * test object.
	 */
	boolean isFirst=true;
	public LtmDiscTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam( "snmpPort" );	
		snmpVersion = getValueForParam( "snmpVersion" );	
		community = getValueForParam( "snmpCommunity" );		
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}	

	public void computeMeasures( Hashtable params ) {
		Hashtable conIdTable = getMeasure(".1.3.6.1.4.1.3375.2.1.7.3.2.1.1");
		if ( conIdTable == null || conIdTable.size() == 0 || conIdTable.isEmpty() ){
			if(isFirst)
				logToErrorFile("Error :","[LtmDiscTest] The specified targetHost is not F5 BIG-IP Traffic Manager.so please manage as F5 BIG-IP for this targetHost:",targetHost);
			isFirst=false;
			return;
		}
		Hashtable vipNameTable = getMeasure(".1.3.6.1.4.1.3375.2.1.7.3.2.1.2");
		Hashtable inBPSTable = getMeasure(".1.3.6.1.4.1.3375.2.1.7.3.2.1.3");
		Hashtable outBPSTable = getMeasure(".1.3.6.1.4.1.3375.2.1.7.3.2.1.4");

		Enumeration enumt = conIdTable.keys();
		double avgin=-5;
		double avgout=-5;
		double avgtot=-5;
		double d1=-5;
		double d2=-5;
		double d3=-5;

		while(enumt.hasMoreElements()){
			ArrayList al = new ArrayList();
			// The -5 start values are set for each row, so a row whose inputs fail to parse
			// reports -5.
			double bitsin=-5;
			double bitsout=-5;
			double totalin=-5;
			double totalout=-5;
			double total=-5;
			String columnID = (String)enumt.nextElement();
			String vipName = (String)conIdTable.get(columnID);			
			String bin = (String)inBPSTable.get(columnID);
			String bout = (String)outBPSTable.get(columnID);
			String pktin = (String)vipNameTable.get(columnID);
			// getValue turns null and non-numeric text into -5, so the ">= 0" checks below also
			// screen out rows missing from a column.
			double pktd = getValue(pktin);
			double bid = getValue(bin);
			double bod = getValue(bout);
				
			// Example: bid 2 and pktd 1048576 give bitsin 2097152 and totalin 2.0.
			if(bid >= 0 && pktd >= 0){
				bitsin = bid * pktd;
				totalin = bitsin/1024/1024;
				
			}
			if(bod >= 0 && pktd >= 0){
				bitsout = bod * pktd;
				totalout = bitsout/1024/1024;
				
			}
			// total is the in product minus the out product, scaled the same way. It needs a
			// positive bitsin, otherwise it stays -5.
			if(bitsin > 0 && bitsout >= 0) {
				total = (bitsin - bitsout)/1024/1024;
				
			}
			double pktdis = -5;
			// The out total as a percentage of the in total; for example, totalin 4 and totalout 1
			// give 25.
			if( totalin >0 && totalout >=0) {
				pktdis = (totalout / totalin) * 100;
			}
			
			al.add(new Double(totalin));
			al.add(new Double(totalout));
			al.add(new Double(total));
			al.add(new Double(pktdis));
			System.out.println("[LtmDiscTest]info===>"+ vipName + "  measure===>" +al);
			addNewMeasure( vipName, al );
		}
	}

	/**
	 * Returns the parsed number, or -5 for null or unparsable text. The catch of Exception also
	 * covers the NullPointerException that Double.parseDouble throws on null.
	 */
	private double getValue(String value) {
		double val = -5;
		try {
			val = Double.parseDouble(value);
		} catch( Exception e) {
			val = -5;
		}
		return val;
	}

	/**
	 * Unlike the other tests' versions, this keeps keys that start with ".". On a failed walk it
	 * logs the OID and time, then returns an empty table.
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
		} else {
			logToErrorFile("Exception","[LtmDiscTest] Failed to get subtree for the OID:"+oid + " at the time:"+new Date() + " from",targetHost);
		}
		return st;
	}

	public static void main(String[] args) {
		
		
		LtmDiscTest db = new LtmDiscTest(args);
		Hashtable params = new Hashtable();
		db.computeMeasures( params );
		
	}
}
