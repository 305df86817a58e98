/*
 * Polls an event log over SNMP and counts the entries that are new since the previous poll. Each
 * poll walks four columns of one table (key, description, severity, date), which share the same
 * row index. The first non-empty poll only records the indexes already present and reports -5.
 * Later polls sort each new entry into one of three per-severity lists of report lines and then
 * report one count for each severity named in include_info. IBMIMMEventLogTest_DD reads those
 * lists after a poll, so computeMeasures has to run before it.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class IBMIMMEventLogTest extends EgSnmpGenericTest
{
	/**
	 * Row indexes seen on the last poll that got through; an index found here is not counted
	 * again.
	 */
	Hashtable prevHashtable ;
	/**
	 * Makes sure an empty SNMP result is logged only once per instance.
	 */
	boolean isFirst = true;
	/**
	 * Stays true until the first non-empty poll sets the baseline.
	 */
	boolean flag = true;

	/**
	 * Static, so every instance shares the one separator, which is loaded from EgTesterInfo the
	 * first time it is needed.
	 */
	private static String fieldSep = new String("");
	/**
	 * Static monitor that guards the one-time load of fieldSep.
	 */
	private static String lock = new String("x");
	/**
	 * This list and the two below are replaced on every poll after the first, so the DD class sees
	 * only the new events of the latest poll.
	 */
	ArrayList errEventList = new ArrayList();
	ArrayList warningEvtList = new ArrayList();
	ArrayList informationalEvtList = new ArrayList();
	/**
	 * Stays null when include_info is empty or "none". Otherwise it holds the trimmed,
	 * comma-separated names, so "Error, Warning" gives ["Error", "Warning"].
	 */
	ArrayList includeInfo;

	public IBMIMMEventLogTest(String args[])
	{
		super(args);

		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String incl = getValueForParam("include_info");
		if(incl != null && incl.length() > 0 && !incl.equalsIgnoreCase("none"))
		{
			StringTokenizer st = new StringTokenizer(incl,",");
			includeInfo = new ArrayList();
			while(st.countTokens() > 0)
			{
				String include = (st.nextToken()).trim();
				includeInfo.add(include);				
			}
		}
		prevHashtable=new Hashtable();

		// The outer check avoids locking once the separator is loaded. The inner check stops a
		// thread that waited on the lock from loading it a second time.
		if ( fieldSep.length() == 0)
		{
			synchronized(lock)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep  = testerInfo.getDDSeparator1();
				}
			}
		}

		isNewDynamicInfoTest = true;

}

	@Override
	public void computeMeasures(Hashtable params)
	{
			try 
			{
				Hashtable hashtable = new Hashtable();
				// Each table maps a row index to that column's value, as built by getMeasure.
				hashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.2.1.1.1.1");
				Hashtable descHashTable = getMeasure(".1.3.6.1.4.1.2.3.51.3.2.1.1.1.2");
				Hashtable severHashTable = getMeasure(".1.3.6.1.4.1.2.3.51.3.2.1.1.1.3");
				Hashtable dateHashTable = getMeasure(".1.3.6.1.4.1.2.3.51.3.2.1.1.1.5");
	
				// Leaves without reporting anything, so a poll that finds no rows changes neither
				// the baseline nor the lists.
				if(hashtable == null || hashtable.size() == 0)
				{
					if(isFirst )
					{
						logToErrorFile("Error :","IBMIMMEventLogTest error occured in getMeasure for targetHost"+" :" ,targetHost);
						isFirst = false;
					}
					return;
				}

				ArrayList al = new ArrayList();

				// the first run only records the events already present
				if(flag )
				{
					prevHashtable = (Hashtable)hashtable.clone();
					al.add(new Double(-5));
					addNewMeasure(al);
					flag = false;
					return;
				}
	
				String prevKey = "";
				String desc1 = "";
				String currkeys = "";
				errEventList = new ArrayList();
				warningEvtList  = new ArrayList();
				informationalEvtList = new ArrayList();

				for(Enumeration enumr = hashtable.keys(); enumr.hasMoreElements();)
				{
					currkeys = (String) enumr.nextElement();
					
					// An entry already present last poll is skipped, so each event is counted only
					// on the first poll that sees it.
					if(prevHashtable.containsKey(currkeys))
					{
						continue;
					}
					desc1 = (String)descHashTable.get(currkeys);
					String sever = (String)severHashTable.get(currkeys);
					
					// Severity codes "2" and "3" become Informational, "0" becomes Error and "1"
					// becomes Warning. Any other code is kept as it is and matches none of the
					// lists below, so that entry is dropped.
					if(sever.equalsIgnoreCase("2") || sever.equalsIgnoreCase("3"))
					{
						sever = "Informational";
					}
					else if(sever.equalsIgnoreCase("0"))
					{
						sever = "Error";
					}
					else if (sever.equalsIgnoreCase("1"))
					{
						sever = "Warning";
					}
					
					// When includeInfo has names, only severities that match one of them (ignoring
					// case) go on. When it is null or empty, every entry goes on.
					boolean included = false;
					for (int j = 0; includeInfo != null && j < includeInfo.size(); j++)
					{
						if (((String)includeInfo.get(j)).equalsIgnoreCase(sever)) included = true;
					}
					if (includeInfo != null && includeInfo.size() > 0 && !included)
					{
						continue;
					}

					String date = (String)dateHashTable.get(currkeys);

					// Cuts the text at the first "." and turns "/" into ":". For example,
					// "10/20/30.5" becomes "10:20:30".
					if (date != null && date.length() > 0)
					{
						date = date.substring(0,date.indexOf("."));

						date = findAndReplaceString(date, "/", ":");
					}
				
					// The line's date part is the date of this poll, not of the event; only the
					// time part comes from the event.
					Date date1 = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("MMM dd , yyyy ");
					String dtStr = formatter.format(date1);

					String Format = dtStr + " " + date;

					String reportLine = Format + fieldSep + desc1;

					if(reportLine == null || reportLine.length() == 0)
					{
						continue;
					}

					
					if(sever.equalsIgnoreCase("Informational"))
					{
						informationalEvtList.add(reportLine);
						
					}
					else if(sever.equalsIgnoreCase("Warning"))
					{
						warningEvtList.add(reportLine);
					}
					else if(sever.equalsIgnoreCase("Error"))
					{
						errEventList.add(reportLine);
					}
	
				}

				// No severity measure is reported when includeInfo is null.
				for (int i = 0; includeInfo != null && i < includeInfo.size(); i++)
				{
					// Each configured name reports the number of new events of that severity in
					// this poll, using that name as the measure. Names other than the three
					// severities add no measure.
					String severity = (String)includeInfo.get(i);
				
					if(severity.equalsIgnoreCase("Informational"))
					{
						al = new ArrayList();
						al.add(new Double(informationalEvtList.size()));
						addNewMeasure("Informational", al);
					}
					else if(severity.equalsIgnoreCase("Warning"))
					{
						al = new ArrayList();
						al.add(new Double(warningEvtList.size()));
						addNewMeasure("Warning", al);
					}
					else if(severity.equalsIgnoreCase("Error"))
					{
						al = new ArrayList();
						al.add(new Double(errEventList.size()));
						addNewMeasure("Error", al);
					}
				}
				
		
				// Runs only when the whole poll succeeds. After an exception the old baseline
				// stays, so the same entries are compared again on the next poll.
				prevHashtable = (Hashtable)hashtable.clone();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * Runs an SNMP query for oid and then pairs the inherited lhs and rhs arrays by position into
	 * a table. Keys starting with "." are skipped. A failed query gives an empty table, and a
	 * repeated key keeps its last value.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean flag = runSnmpCmdForOid(oid);
		
		Hashtable hs = new Hashtable();

		String msg="",s2="";
		try
		{
			if(flag )
			{	
				for (int i =0; i<lhs.length;i++ )
				{
					if (lhs[i].startsWith("."))
					{
						continue;
					}
					hs.put(lhs[i],rhs[i]);
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error :","IBMIMMEventLogTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hs;
	}

	/**
	 * Replaces every occurrence of PATTERN with rep. For "a/b/c" with "/" and ":", the loop
	 * appends "a:" and then "b:", and the tail "c" gives "a:b:c".
	 */
	protected String findAndReplaceString(String s, String PATTERN, String rep)
	{
		StringBuffer result = new StringBuffer();
		
		while (true)
		{
			int i = s.indexOf(PATTERN);
			
			if (i > -1)
			{
				result.append(s.substring(0,i) + rep);
			}
			else
			{
				break;
			}

			s = s.substring(i + PATTERN.length(),s.length());
		}

		if (s.length() > 0)
		{
			result.append(s);
		}
		return result.toString();
	}

	/**
	 * Builds the test from fixed arguments and polls once a second until an exception stops the
	 * loop.
	 */
	public static void main(String f[])
	{
		String arg[] = {"-host", "192.168.10.33", "-port" ,"NULL" ,"-snmpPort", "161", "-snmpversion", "v1" ,"-snmpCommunity", "examplecommunity"};
		
		IBMIMMEventLogTest eventLogTest = new IBMIMMEventLogTest(arg);

		try
		{			
			while (true)
			{
				Hashtable params=new Hashtable();

				eventLogTest.computeMeasures(params);
				Thread.sleep(1000);
			}	
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
