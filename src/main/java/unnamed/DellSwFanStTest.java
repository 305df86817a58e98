package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one status value per fan tray, keyed "FanTray-<name>".
 */
public class DellSwFanStTest extends EgSnmpGenericTest {
	public DellSwFanStTest(String[] args) {
		super(args);
		setMeasureCount(DELLSWFANSTTEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}
	boolean 		isFirst                  = true;
	/**
	 * Computes the status measure of each fan tray from the results of
	 * SNMP walks (retrieved using the getMeasure method).
	 */
	public void computeMeasures (Hashtable targMap) {
		try {
			ArrayList               alist                    = null;
			Hashtable <String,String> dataHash = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.3.1.1");
			Hashtable <String,String> opmode = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.3.1.2");
			if(dataHash==null || dataHash.size() ==0)
			{
				if(isFirst) 
				{
					logToErrorFile("Info :","DellSwFanStTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration <String> tokens = dataHash.keys();
			while(tokens.hasMoreElements())
			{
				String                cnt                      = tokens.nextElement();
				String                str                      = dataHash.get(cnt);
				// A tray with no matching status row is reported as -5 rather than skipped.
				String                res = opmode.get(cnt);
				if(res == null || res.trim().length() == 0)
					res = "-5";
				alist = new ArrayList();
				String key = "FanTray-"+str;
				// Non-numeric status text throws and stops the rest of the poll.
				alist.add(new Double(res));
				System.out.println("[DellSwFanStTest]MeasureList=====>"+alist);
				addNewMeasure(key,alist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	   * Walks the given OID and maps each left hand side value to its right
	   * hand side value, using "-5" for empty values.
	   *
	   * @param   oid    the OID to walk
	   * @return  the Hashtable of results, empty if the walk failed
	   */

	public Hashtable getMeasure( String oid ){

		boolean                 oidval                   = runSnmpCmdForOid(oid);
		String                  oidinfo                  = "";
		String                  oidindex                 = "";
		Hashtable <String,String> property_table = new Hashtable <String,String>();

		try {
			if (oidval) {
				for (int i = 0; i < lhs.length; i++){
					oidinfo = lhs[i];
					if(rhs[i] != null && rhs[i].trim().length() > 0)
					{
						oidindex = rhs[i];
					}else {
						oidindex = "-5";
					}
						

					property_table.put(oidinfo,oidindex);
				}
			}
		}catch (Exception e) {
			logToErrorFile("Error:","DellSwFanStTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return property_table;
	}
	public static void main(String[] args)
	{
		new DellSwFanStTest(args).computeMeasures(new Hashtable());
	
	}
	/**
	 * One status value per tray.
	 */
	private static final int DELLSWFANSTTEST_MEASURECOUNT = 1;
}
