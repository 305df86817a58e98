/*
 * Walks three columns of a per-unit SNMP table and reports two measures, status then role, for
 * each unit that has an index value. The info name is "Unit-" plus that value. getMeasures copies
 * each walk from the shared lhs/rhs arrays into a table keyed by row key. The status and role
 * tables are then joined to the index table on that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CiscoStackStTest extends EgSnmpGenericTest
{

	private static final int CISCOSTACKTEST_MEASURECOUNT = 2;

	public CiscoStackStTest(java.lang.String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(CISCOSTACKTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
    }

	/**
	 *Computes Measures
	 *@param ifaceselected Hashtable
	 */

	public void computeMeasures(Hashtable ifaceselected)
	{

		try{
			String info = "";
			String status  = "";
			String statusValue = "";
			String role = "";
			String roleValue = "";
			System.out.println(entity+",We are in begining");
			Hashtable unitIndexHT = getMeasures(".1.3.6.1.4.1.9.9.500.1.2.1.1.1");

			System.out.println(entity+",unitIndexHT====>"+unitIndexHT);

			// With no unit rows there is nothing to join, so the other two walks are skipped and
			// only an info line is logged.
			if(unitIndexHT == null || unitIndexHT.isEmpty() || unitIndexHT.size() == 0)
			{
				logToErrorFile("Info:",entity+",No data available for info",targetHost);
				return;
			}

			Hashtable statusHT = getMeasures(".1.3.6.1.4.1.9.9.500.1.2.1.1.6");
			Hashtable roleHT = getMeasures(".1.3.6.1.4.1.9.9.500.1.2.1.1.3");

			System.out.println(entity+",statusHT====>"+statusHT);

			System.out.println(entity+",roleHT====>"+roleHT);

			Enumeration enu = unitIndexHT.keys();
			while(enu != null && enu.hasMoreElements())
			{
				info = null;
				status = null;
				role = null;
				String unitIndexKey = (String)enu.nextElement();
				String unitIndexValue = (String)unitIndexHT.get(unitIndexKey);

				status = (String)statusHT.get(unitIndexKey);
				role = (String)roleHT.get(unitIndexKey);

				if(unitIndexValue == null || unitIndexValue.trim().length() == 0)
					continue;

				// For example, an index value of 2 gives the info name Unit-2.
				info = "Unit-"+unitIndexValue;

				System.out.println(entity+",unitIndex====>"+unitIndexValue);
				System.out.println(entity+",status====>"+status);
				System.out.println(entity+",role====>"+role);
				System.out.println(entity+",info====>"+info);

				// A missing or blank status or role becomes -5. A value that is present but not
				// numeric makes the Double constructor throw, which ends the whole loop in the
				// catch below, so later units are not reported this poll.
				statusValue = (status == null || status.trim().length() == 0)?"-5":status;
				roleValue = (role == null || role.trim().length() == 0)?"-5":role;

				ArrayList valueList = new ArrayList();
				valueList.add(new Double(statusValue));
				valueList.add(new Double(roleValue));

				System.out.println(entity+",info===>"+info+",measureList===>"+valueList);

				if(info != null && info.trim().length() > 0)
					addNewMeasure(info,valueList);
			}
			System.out.println(entity+",We are in ending");
		}catch (Exception ex)
		{
			logToErrorFile("Error:",entity+",error occur in computeMeasure",ex.toString());
			ex.printStackTrace();
		}
	}

	public Hashtable getMeasures(String oid)
	{
		boolean isRunSnmp = runSnmpCmdForOid(oid);
		Hashtable htTemp = new Hashtable();
		String key = "";
		String val = "";
		try{
			if(isRunSnmp)
			{
				for(int esi=0; esi<lhs.length; esi++)
				{
					// Only keys not starting with a dot are kept, and each kept row overwrites any
					// earlier row with the same key.
					if(!lhs[esi].startsWith(".")){
						key = lhs[esi];
						val = rhs[esi];
						htTemp.put(key, val);
					}
				}
			}
		}catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occur in getmeasures",e.toString());
			e.printStackTrace();
		}
		return htTemp;
	}

	public static void main(String[] ar)
	{
		CiscoStackStTest cisco = new CiscoStackStTest(ar);
		try{
			cisco.computeMeasures(new Hashtable());
		}catch (Exception ee)
		{
			ee.printStackTrace();
		}
	}
}
