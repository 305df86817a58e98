/*
 * Reads records from one event-log source and sorts them by the event type in field 4 into four
 * lists of rule lines. It stores the four lists in ddHash, where WinFirewallTest_DD reads them,
 * and reports the list sizes as four measures. Agentless runs return at once and leave ddHash
 * untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinFirewallTest extends EventLogRecordBase 
{
	/**
	 * Keys FirewallRuleAdded, FirewallRuleChanged, FirewallRuleDeleted and FirewallRuleFailed map
	 * to lists of '~*~'-joined lines. Each completed run overwrites all four keys, and freeTest
	 * empties the table.
	 */
	public Hashtable ddHash;

	public WinFirewallTest(String[] params)
	{
		super(params);
		ddHash = new Hashtable();
		setMeasureCount(measureCount);		
	}
	
	public void computeMeasures(Hashtable context)
	{
		try
		{
			if(meAgentless)
			{
				return;
			}
			
			ArrayList measureList = new ArrayList();
			
			ArrayList RuleAdded = new ArrayList();
			ArrayList RuleChanged = new ArrayList();
			ArrayList RuleDeleted = new ArrayList();
			ArrayList RuleFailed = new ArrayList();
			
			String source = "Windows Firewall With Advanced Security/Firewall";
			
			ArrayList records = readLogs( source );
			
			// When readLogs returns null, no measure is added and ddHash keeps the lists from the
			// last run.
			if(records == null)
			{
				return;
			}
			
			int size = records.size();
			
			for(int j=0;j<size;j++)
			{
				
				ArrayList internalRec = (ArrayList) records.get(j);
	
				if(internalRec==null)
				{
					continue;
				}
				
				// Only records with exactly eight fields are used; records of any other length are
				// skipped without notice.
				if(internalRec.size()==8)
				{
					String eventType = null;
					String darwinRuleName = null;
					String darwinModName = null;
					String darwinRuleType = null;
					String darwinRuleDir = null;
					String darwinAppPath = null;
					
					if(internalRec.get(4)!=null)
					{
						eventType = ((String)internalRec.get(4)).trim();
					}
					else
					{
						continue;
					}
						
					darwinRuleName = (String)internalRec.get(1);
					darwinModName = (String)internalRec.get(2);
					darwinRuleType = (String)internalRec.get(5);
					darwinRuleDir = (String)internalRec.get(6);
					darwinAppPath = (String)internalRec.get(7);
					
					// Example: name "R1", type "Allow", direction "In", path "C:\a.exe" gives
					// "R1~*~Allow~*~In~*~C:\a.exe".
					String fullLine = darwinRuleName+"~*~"+darwinRuleType+"~*~"+darwinRuleDir+"~*~"+darwinAppPath;
					
					// The match uses the trimmed field 4. 2006 and 2033 both go to the deleted
					// list, and any unlisted value is dropped.
					if(eventType.equalsIgnoreCase("2004"))
					{
						RuleAdded.add(fullLine);
					}
					else if(eventType.equalsIgnoreCase("2005"))
					{
						RuleChanged.add(fullLine);
					}
					else if(eventType.equalsIgnoreCase("2006") || eventType.equalsIgnoreCase("2033"))
					{
						RuleDeleted.add(fullLine);
					}
					else if(eventType.equalsIgnoreCase("2009"))
					{
						RuleFailed.add(fullLine);
					}
				}
			}
			
			ddHash.put("FirewallRuleAdded",RuleAdded);
			ddHash.put("FirewallRuleChanged",RuleChanged);
			ddHash.put("FirewallRuleDeleted",RuleDeleted);
			ddHash.put("FirewallRuleFailed",RuleFailed);
			
			// Measure order is fixed: added, changed, deleted, failed. With 3 added and 1 failed
			// the list is [3.0, 0.0, 0.0, 1.0].
			measureList.add(new Double(RuleAdded.size()));
			measureList.add(new Double(RuleChanged.size()));
			measureList.add(new Double(RuleDeleted.size()));
			measureList.add(new Double(RuleFailed.size()));
			
			addNewMeasure(measureList);
			
		}
		catch(Exception e)
		{
			// On any exception no measure is added for this run. The stack trace is logged against
			// entity.
			String exceptionTB = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error" , entity , exceptionTB);
		}
	}
	
	public static void main (String args[])
	{
		WinFirewallTest mt = new WinFirewallTest(args);
		Hashtable ctx = new Hashtable();
		mt.computeMeasures(ctx);	
	}

	public void freeTest()
	{
		ddHash = new Hashtable();
	}
}
