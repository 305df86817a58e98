/*
 * Sorts the rows returned for "Broker" by their status column into warning, info, audit-success,
 * audit-fail and error lists. It reports each list's size as a separate measure. computeValues
 * runs before getData so the rows are available. The lists stay in ht_BrokerEvent_DD under fixed
 * keys until the next run or freeTest, so the individual event records can be read after the
 * counts are reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConBrokerEveTest extends VMwareViewQueryBase
{
    public Hashtable ht_BrokerEvent_DD = new Hashtable();

    public ConBrokerEveTest(String[] args)
    {
	super(args);
	setMeasureCount(1);
	isNewDynamicInfoTest = true;
    }

    public void freeTest()
    {
	ht_BrokerEvent_DD = new Hashtable();
    }

    public void computeMeasures(Hashtable slaDefs)
    {
	int size = 0;
	ArrayList rowVals = null;
	String key = "";
	// Cleared first, so a run with no result keeps no lists from the previous run and adds no
	// measures.
	ht_BrokerEvent_DD.clear();
	Enumeration conKeys = null;
	ArrayList warnings_all = null;
	ArrayList info_all = null;
	ArrayList auditFail_all = null;
	ArrayList AuditSucess_all = null;
	ArrayList Error_all = null;
	computeValues();

	ArrayList result = getData("Broker");
	ArrayList line = null;
	if (result != null)
	{
	    size = result.size();
	    warnings_all = new ArrayList();
	    info_all = new ArrayList();
	    AuditSucess_all = new ArrayList();
	    auditFail_all = new ArrayList();
	    Error_all = new ArrayList();
	    for (int i = 0; i < size; i++)
	    {
		rowVals = (ArrayList) result.get(i);
		// Rows with fewer than twelve columns are skipped.
		if (rowVals == null || rowVals.size() < 12)
		    continue;

		String time1 = (String) rowVals.get(0);
		String duration = (String) rowVals.get(1);

		String status = (String) rowVals.get(2);
		String eventId = (String) rowVals.get(3);
		String source = (String) rowVals.get(4);
		String userid = (String) rowVals.get(5);
		String processName = (String) rowVals.get(6);
		String queueName = (String) rowVals.get(7);
		String desktop = (String) rowVals.get(8);
		String pool = (String) rowVals.get(9);
		String sessionId = (String) rowVals.get(10);
		String errorDesc = (String) rowVals.get(11);

		// Status is matched ignoring case; a null status or any other value is dropped. Each
		// record joins time, event id, source, user, process, queue, desktop, pool, session and
		// description with "~!~", leaving out the duration and status columns.
		if ((null != status) && status.equalsIgnoreCase("WARNING"))
		{
		    warnings_all.add(time1 + "~!~" + eventId + "~!~" + source + "~!~" + userid + "~!~" + processName + "~!~" + queueName + "~!~" + desktop + "~!~" + pool + "~!~" + sessionId + "~!~" + errorDesc);
		}
		else
		{
		    if ((null != status) && status.equalsIgnoreCase("INFO"))
		    {
			info_all.add(time1 + "~!~" + eventId + "~!~" + source + "~!~" + userid + "~!~" + processName + "~!~" + queueName + "~!~" + desktop + "~!~" + pool + "~!~" + sessionId + "~!~" + errorDesc);
		    }
		    else
		    {
			if ((null != status) && status.equalsIgnoreCase("AUDIT_SUCCESS"))
			{
			    AuditSucess_all.add(time1 + "~!~" + eventId + "~!~" + source + "~!~" + userid + "~!~" + processName + "~!~" + queueName + "~!~" + desktop + "~!~" + pool + "~!~" + sessionId + "~!~" + errorDesc);
			}
			else
			{
			    if ((null != status) && status.equalsIgnoreCase("AUDIT_FAIL"))
			    {
				auditFail_all.add(time1 + "~!~" + eventId + "~!~" + source + "~!~" + userid + "~!~" + processName + "~!~" + queueName + "~!~" + desktop + "~!~" + pool + "~!~" + sessionId + "~!~" + errorDesc);
			    }
			    else
			    {
				if ((null != status) && status.equalsIgnoreCase("Error"))
				{
				    Error_all.add(time1 + "~!~" + eventId + "~!~" + source + "~!~" + userid + "~!~" + processName + "~!~" + queueName + "~!~" + desktop + "~!~" + pool + "~!~" + sessionId + "~!~" + errorDesc);
				}
			    }
			}
		    }
		}
	    }
	    // All five lists are stored even when empty, so each key always yields a measure, possibly
	    // zero.
	    ht_BrokerEvent_DD.put("Warning", warnings_all);
	    ht_BrokerEvent_DD.put("Info", info_all);
	    ht_BrokerEvent_DD.put("AuditSucess", AuditSucess_all);
	    ht_BrokerEvent_DD.put("AuditFail", auditFail_all);
	    ht_BrokerEvent_DD.put("Error", Error_all);

	    if (ht_BrokerEvent_DD != null && ht_BrokerEvent_DD.size() > 0)
	    {
		// Hashtable enumeration order is unspecified, so each measure is added under its key name
		// rather than at a fixed position.
		conKeys = ht_BrokerEvent_DD.keys();
		key = "";
		while (conKeys.hasMoreElements())
		{
		    key = (String) conKeys.nextElement();
		    line=(ArrayList) ht_BrokerEvent_DD.get(key);
		    
		    if(line!=null)
		    {
			double count=line.size();
			
			ArrayList values = new ArrayList();
			values.add(new Double(count));
			
			addNewMeasure(key,values);
		    }
		}
	    }

	}

    }

    public static void main(String[] args)
    {
	ConBrokerEveTest obj = new ConBrokerEveTest(args);
	System.out.println("ConBrokerEveTest");
	obj.computeMeasures(new Hashtable());

    }

}
