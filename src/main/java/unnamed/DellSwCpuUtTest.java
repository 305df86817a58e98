/*
 * Reports three load values per stack unit from four SNMP walks that share row indexes. The first
 * walk gives each row's unit label for the key "Stack-Unit <label>", and the other three give the
 * values at the same index. getMeasures fills any blank value with "-5". The isFirst flag limits
 * the empty-walk info log to once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwCpuUtTest extends EgSnmpGenericTest {
	public DellSwCpuUtTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}
	boolean 		isFirst                  = true;
	/**
	 * Computes the CPU load measures of each stack unit from the results of
	 * SNMP walks (retrieved using the getMeasures method).
	 */
	public void computeMeasures(Hashtable targMap) {
		try {
			Hashtable <String,String> dataHash = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.15");
			Hashtable <String,String> load1 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.8.1.2");
			Hashtable <String,String> load5 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.8.1.3");
			Hashtable <String,String> load15 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.8.1.4");

			if(dataHash ==null || dataHash.size() == 0)
			{
				if(isFirst) 
				{
					logToErrorFile("Info :","DellSwCpuUtTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration <String> tokens = dataHash.keys();
			// An index missing from a load table gives a null string, and new Double(null) throws;
			// the catch then ends the loop, and units already added keep their measures.
			while(tokens.hasMoreElements())
			{
				String                cnt                      = tokens.nextElement();
				String                str                      = dataHash.get(cnt);
				String                strload1                 = load1.get(cnt);	
				String                strload5                 = load5.get(cnt);	
				String                strload15                = load15.get(cnt);	

				String key = "Stack-Unit "+str;
				ArrayList alist = new ArrayList();
				// Values arrive as strings such as "12" or the "-5" fill-in; a non-numeric one
				// throws NumberFormatException, which also ends the loop.
				alist.add(new Double(strload1));
				alist.add(new Double(strload5));
				alist.add(new Double(strload15));

				addNewMeasure(key,alist);
			}
		}catch (Exception e){
			e.printStackTrace();		
		}
	}

	/**
	 * Walks the given OID and maps each left hand side value to its right
	 * hand side value, using "-5" for empty values.
	 *
	 * @param oid
	 *            the OID to walk
	 * @return the Hashtable of results, empty if the walk failed
	 */

	public Hashtable getMeasures(String oid) {

		// lhs and rhs are read at the same position once runSnmpCmdForOid returns true; a false
		// result leaves the table empty.
		boolean               oidval                   = runSnmpCmdForOid(oid);
		String                oidinfo                  = "";
		String                oidindex                 = "";
		Hashtable <String,String> property_table = new Hashtable <String,String>();

		try {
			if (oidval) {
				for (int i = 0; i <lhs.length; i++) {
					oidinfo = lhs[i];
						if(rhs[i] != null && rhs[i].trim().length() > 0)
						{
							oidindex = rhs[i];
						}else {
							oidindex = "-5";
						}
							

						property_table.put(oidinfo, oidindex);
					
				}
			} 
		} catch (Exception e) {
			logToErrorFile("Error:",	"DellSwCpuUtTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return property_table;
	}
	
	/**
	 * Returns the rhs of the last row walked, "-5" when that value is null or empty, and an empty
	 * string when the walk fails.
	 */
	public String getMeasure(String oid) {

		boolean               oidval                   = runSnmpCmdForOid(oid);
		String                oidindex                 = "";
		

		try {
			if (oidval) {
				for (int i = 0; i <lhs.length; i++) {
						oidindex = rhs[i];
				}
				if(oidindex == null || oidindex.length() == 0)
					oidindex ="-5";		
			} 
		} catch (Exception e) {
			logToErrorFile("Error:",	"DellSwCpuUtTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return oidindex;
	}
	public static void main(String[] args)
	{
		new DellSwCpuUtTest(args).computeMeasures(new Hashtable());
		

	}

}
