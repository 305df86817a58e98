/*
 * Reports one numeric status value for each selected entry of an SNMP entity table, using the
 * measure handling inherited from EgSnmpGenericTest. computeMeasures walks three OIDs: a selector
 * list, a name table keyed by instance OID, and a status table keyed the same way. Only names
 * whose key appears among the selector values are reported. Each walk goes through
 * runSnmpCmdForOid and is then read from the parallel arrays lhs and rhs; getMeasures turns them
 * into a key-to-value map and getMeasure into a list of values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComSwitchStTest extends EgSnmpGenericTest
{
    /**
     * Cleared after the first empty walk, so the "no entity" message is logged once per instance
     * rather than on every run.
     */
    boolean isFirst = true;

	public TriComSwitchStTest(String[] args)
	{
		super(args);
		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isDynamicInfoTest = true;
    }

	@Override
	public void computeMeasures(Hashtable measures)
	{
		try
		{
			// Only the values of this walk are kept, and the keys of the name table are matched
			// against them below.
			ArrayList lstSPOid = getMeasure(".1.3.6.1.4.1.43.45.1.5.25.19.1.3.3.1.2");

			Hashtable physicalHt = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");

			Hashtable htSPStatus = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.6.1.1.1.1.3");

			// An empty name table ends the run with no measures added.
			if(physicalHt == null || physicalHt.size()==0 ) {
					if(isFirst) {
						logToErrorFile("Info :", "TriComSwitchStTest No entity available for targetHost:", targetHost);
							isFirst = false;
					}
					return;
			}

			for(Enumeration e=physicalHt.keys();e.hasMoreElements();)
			{
				String oid = (String)e.nextElement();
				if(lstSPOid.contains(oid))
				{
					String physicalStr = (String)physicalHt.get(oid);

					String statusStr = (String)htSPStatus.get(oid);
					// A blank status arrives from getMeasures as "-5", and a key missing from the
					// status table arrives as null; both give -5.0. A non-numeric status throws
					// NumberFormatException, which the outer catch logs, and that ends the loop.
					double statusInt = getDouble(statusStr);

					ArrayList MeasureList = new ArrayList();
					MeasureList.add(new Double(statusInt));

					System.out.println(entity + " MeasureList=====>"+MeasureList);
					// With a single selector value the measure is added without a name; with
					// several, each is keyed by its entity name so the rows stay distinct.
					if(lstSPOid.size() > 1)
						addNewMeasure(physicalStr, MeasureList);
					else
    				addNewMeasure(MeasureList);
				}
			}
		}
        catch(Exception exception)
        {
            logToErrorFile("Error:", "TriComSwitchStTest Exception occured in computeMeasure", exception.toString());
            exception.printStackTrace();
        }
	}

	public Hashtable getMeasures(String OID)
	{
		boolean flag = runSnmpCmdForOid(OID);
		Hashtable resultHT = new Hashtable();
		String oidStr = "";
		String occurStr = "";
 		try
 		{
 			if(!flag)
 				return resultHT;
 			for(int i = 0; i < lhs.length; i++)
 			{
 				String oid = lhs[i].trim();
 				// Blank or null values become "-5", so getDouble yields -5.0 instead of failing on
 				// an empty string.
 				String val = (rhs[i]==null || rhs[i].trim().length()==0)? "-5" : rhs[i].trim();
 				resultHT.put(oid, val);
 			}
 		}
 		catch(Exception e)
 		{
 			logToErrorFile("Error:", "TriComSwitchStTest error occured in getMeasures", e.toString());
 			e.printStackTrace();
 		}
 		return resultHT;
	}

  public ArrayList getMeasure(String OID)
 {
 	boolean flag = runSnmpCmdForOid(OID);
 	ArrayList list = new ArrayList();
 	String oidStr = "";
 		try
 		{
 			if(!flag) {
 				return list;
 			}
 			for(int i = 0; i < lhs.length; i++)
 			{
 				// Only rhs values are collected and the OIDs are dropped, which is why callers
 				// test membership with contains().
 				list.add(rhs[i]);
 			}
 		}
 		catch(Exception e)
 		{
 			logToErrorFile("Error:", "TriComSwitchStTest error occured in getMeasure", e.toString());
 			e.printStackTrace();
 		}
 		return list;
 	}

	public double getDouble(String value)
	{
		double retDou = -5.0;
		// Example: "3" gives 3.0, while null or "" keeps the default -5.0.
		if(value != null && value.length() > 0)
		{
			retDou = Double.parseDouble(value);
		}
		return retDou;
	}

    public static void main(String args[])
    {
        (new TriComSwitchStTest(args)).computeMeasures(new Hashtable());
    }
}
