/*
 * Counts new entries in a device's SNMP event log by severity. Five columns of the log are read
 * into index-to-value tables; the first run only records which indexes exist and reports -5. Each
 * later run treats indexes absent from the previous snapshot as new events, names their severity,
 * keeps those listed in include_info and files a detail line into the list for that severity. A
 * count per configured severity is then reported, and HPILOEventTest_DD reads the lists to upload
 * the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class HPILOEventTest extends EgSnmpGenericTest 
{
	
	/**
	 * Limits the empty-table error to one log entry per instance.
	 */
	boolean isFirst = true;
	/**
	 * True until the first successful read, which only records a baseline.
	 */
	boolean flag = true;
	/**
	 * Event-log indexes seen on the previous run; entries already here are not counted again.
	 */
	Hashtable prevHashtable = new Hashtable();
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	/**
	 * Detail lines per severity from the latest run, read by HPILOEventTest_DD.
	 */
	ArrayList critcalEventList = new ArrayList();
	ArrayList evtAlertList = new ArrayList();
	ArrayList informationalList = new ArrayList();
	ArrayList cautionList = new ArrayList();
	ArrayList repairedList = new ArrayList();
	
 /**
  * Severity names to report; null when include_info is missing, empty or none, and then events are
  * still sorted into lists but no count is reported.
  */
 ArrayList includeInfo;

	
	public HPILOEventTest(String[] parArr)
	{
		super(parArr);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		
		String param = null;
		param = getValueForParam("include_info");
		if (param != null && param.length() > 0 && !param.equalsIgnoreCase("none"))
        {
            // Comma-separated and trimmed, e.g. "Critical, Caution" gives Critical and Caution.
            StringTokenizer st = new StringTokenizer(param,",");
            includeInfo = new ArrayList();
            while(st.countTokens() > 0)
            {
                String removeCondLine = st.nextToken().trim();
                includeInfo.add(removeCondLine);
            }
        }
		
		// Loads the shared separator once; the second check under the sync0 lock stops a waiting
		// thread from loading it again.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo obj = new EgTesterInfo("agent");
					fieldSep = obj.getDDSeparator1();
				}
			}
		}
		isNewDynamicInfoTest = true;
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable rsrcdetail) 
	{
	    Hashtable<String,String> idclassHashTable = null;
		/********
	     adding indices and corresponding values  
	     *********/
		Hashtable<String,String> eventSeverityHashTable = null;
		Hashtable<String,String> uptimeHashTable = null;
		Hashtable<String,String> initiatedByHashTable = null;
		Hashtable<String,String> eventEIDHashTable = null;
		try
		{
			idclassHashTable = getMeasure(".1.3.6.1.4.1.232.6.2.11.3.1.1");
			eventSeverityHashTable = getMeasure(".1.3.6.1.4.1.232.6.2.11.3.1.2");
			uptimeHashTable = getMeasure(".1.3.6.1.4.1.232.6.2.11.3.1.3");
			initiatedByHashTable = getMeasure(".1.3.6.1.4.1.232.6.2.11.3.1.5");
			eventEIDHashTable = getMeasure(".1.3.6.1.4.1.232.6.2.11.3.1.8");			
			if(idclassHashTable == null || idclassHashTable.size() ==0)
			{
				if(isFirst)
				{
				logToErrorFile("Error :","HPILOEventTest error occured in getMeasure for targetHost :",this.targetHost);
				isFirst= false;	
				}
				return;
			}
			
			ArrayList valueList = new ArrayList();
			
			if(flag)
			{
				// Stores the current indexes as the baseline and reports -5 with no descriptor,
				// since every existing entry would otherwise count as new.
				prevHashtable = (Hashtable) idclassHashTable.clone();
				valueList.add(new Double(-5));
				this.addNewMeasure(valueList);
				flag= false;
				return;
			}
			
			 // New lists each run, so counts and lines cover only events that appeared since the
			 // previous run.
			 critcalEventList = new ArrayList();
			 evtAlertList = new ArrayList();
			 informationalList = new ArrayList();
			 cautionList = new ArrayList();
			 repairedList = new ArrayList();		
			
			Enumeration boxIdEnum = idclassHashTable.keys();
			while(boxIdEnum.hasMoreElements())
			{
				String indexkey = (String) boxIdEnum.nextElement();
				if(prevHashtable.containsKey(indexkey))
				{
					continue;
				}
				String desciption = idclassHashTable.get(indexkey);
				String uptime = uptimeHashTable.get(indexkey);
				String initiatedBy = initiatedByHashTable.get(indexkey);
				String eventEid = eventEIDHashTable.get(indexkey);
				String severity = eventSeverityHashTable.get(indexkey);
			
				// Codes 2, 3, 6, 9 and 15 become names; any other code stays as digits, matches
				// none of the lists below and is not counted.
				if(severity.equalsIgnoreCase("2"))
				{
					severity = "Informational";
				}
				else if (severity.equalsIgnoreCase("3")) 
				{
					severity = "InfoWithAlert";
				}
				else if (severity.equalsIgnoreCase("6")) 
				{
					severity = "Repaired";
				}
				else if (severity.equalsIgnoreCase("9")) 
				{
					severity = "Caution";
				}
				else if (severity.equalsIgnoreCase("15")) 
				{
					severity = "Critical";
				}
				
				
				// With a filter set, events whose severity name is not listed are skipped,
				// compared without case.
				if( includeInfo != null  &&  includeInfo.size()> 0 )
				{
					boolean included = false;
					for (int j = 0; j < includeInfo.size(); j++)
					{
						if (((String) includeInfo.get(j)).equalsIgnoreCase(severity)) included = true;
					}
					if (!included) continue; 

				}
				
				// Description, uptime, initiator and event id, joined by the configured separator.
				String ddLine = desciption + fieldSep + uptime + fieldSep + initiatedBy + fieldSep + eventEid;
				
				if( ddLine == null || ddLine.length() == 0 )
					continue;
				
				// check here which type of severity it is
				if(severity.equalsIgnoreCase("Informational"))
				{
					informationalList.add(ddLine);
				}
				else if(severity.equalsIgnoreCase("InfoWithAlert"))
				{
					evtAlertList.add(ddLine);
				}
				else if(severity.equalsIgnoreCase("Repaired"))
				{
					repairedList.add(ddLine);
				}
				else if(severity.equalsIgnoreCase("Caution"))
				{
					cautionList.add(ddLine);
				}
				else if(severity.equalsIgnoreCase("Critical"))
				{
					critcalEventList.add(ddLine);
				}
			}
			
			
			// One count per configured name, with the name as descriptor; a severity with no new
			// events reports 0, and a name outside the five reports nothing.
			for( int i = 0 ; includeInfo != null && i < includeInfo.size() ; i++ )
			{  
					String infoType = (String) includeInfo.get(i);
					if(infoType.equalsIgnoreCase("Informational"))
					{
						ArrayList tmpAl = new ArrayList();
						tmpAl.add(new Double(informationalList.size()));
						this.addNewMeasure("Informational", tmpAl);
					}
					else if (infoType.equalsIgnoreCase("InfoWithAlert")) 
					{
						ArrayList tmpAl = new ArrayList();
						tmpAl.add(new Double(evtAlertList.size()));
						this.addNewMeasure("InfoWithAlert", tmpAl);
					}
					else if (infoType.equalsIgnoreCase("Repaired")) 
					{
						ArrayList tmpAl = new ArrayList();
						tmpAl.add(new Double(repairedList.size()));
						this.addNewMeasure("Repaired", tmpAl);
					}
					else if (infoType.equalsIgnoreCase("Caution")) 
					{
						ArrayList tmpAl = new ArrayList();
						tmpAl.add(new Double(cautionList.size()));
						this.addNewMeasure("Caution", tmpAl);
					}
					else if (infoType.equalsIgnoreCase("Critical")) 
					{
						ArrayList tmpAl = new ArrayList();
						tmpAl.add(new Double(critcalEventList.size()));
						this.addNewMeasure("Critical", tmpAl);
					}	
			}
					
			
			// Updated only when a run completes; if an exception ends the run first, the old
			// snapshot stays and the same entries are compared again next time.
			prevHashtable = (Hashtable) idclassHashTable.clone();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds an index-to-value table from the inherited lhs and rhs arrays, skipping rows whose
	 * lhs starts with a dot; a failed query gives an empty table, and an exception is logged with
	 * the rows added so far kept.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean status = runSnmpCmdForOid(oid);
		String lhs = "";
		String rhs = "";
		
		Hashtable<String,String> indexValueTable = new Hashtable<String,String>();
		try
		{
			if(status)
			{  		
				for( int i = 0 ; i < this.lhs.length ; i++ )
				{
					if(!this.lhs[i].startsWith("."))
					{
					indexValueTable.put(this.lhs[i], this.rhs[i]);
					}
				}
			}		
		}catch(Exception e)
		{
			logToErrorFile("Error :","HPILOEventTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return indexValueTable;
	}

}
