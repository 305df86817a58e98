/*
 * Uses the same MTA selection as the admin-thread test, walking the SNMP table by MtaDomainName or
 * taking every entry for "all". For each selected MTA it reports seven current local-queue values,
 * and nothing carries over between runs. If the table walk fails or the named MTA is not found,
 * the run returns without reporting anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MtaLocalQueueTest extends EgSnmpGenericTest
{
	boolean b_firstTime = false;
	
	public MtaLocalQueueTest(String[] args)
	{
		super(args);
		setMeasureCount(7);
		b_firstTime = true;
	}
	
	boolean isAllMta = false;
	
	public void computeMeasures(Hashtable criteriaHT)
	{
		
		String mtaname = getValueForParam("MtaDomainName");
		if(mtaname == null || mtaname.equalsIgnoreCase("all"))
		  isAllMta = true;
		int idx =1;
		
		// Without the MTA table, no index can be resolved, so the run ends here.
		if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.2") == false)
	        {
			return;
	        }
		else
		{
		boolean isFound = false;
		Hashtable mtahash = new Hashtable();//<index>-<mtaname>
		String mtaDom = "";
		for(int i=0;i<lhs.length;i++)
		{
			if(isAllMta ==false)
			{
				if(rhs[i].trim().equalsIgnoreCase(mtaname))
				{
					try{
					// Uses the text after the first dot as the index. If parsing fails, idx stays
					// at 1 while the entry is still marked found.
					String index = lhs[i].substring(lhs[i].indexOf(".")+1);
					idx = Integer.parseInt(index);
					}catch(Exception ex){ex.printStackTrace();}
					isFound=true;
				}
			}
			else
			{
				String index = lhs[i].substring(lhs[i].indexOf(".")+1);
				mtahash.put(index,rhs[i].trim());
			}
		}
		if(isAllMta == false && isFound == false)
		{
			System.out.println("MtaLocalQueueTest Error:Unable to match MtaName test parameter with the SNMP results");
			return;
		}
		else 
		{
			if(isAllMta == false)
			{
			
				doTheWork(idx,mtaname);
				
			}
			else
			{ //All MTA
			
				// Reports every entry; entries with a non-numeric index are skipped.
				Enumeration e = mtahash.keys();
				while(e.hasMoreElements())
				{
					String index = (String)e.nextElement();
					String mtaName = (String)mtahash.get(index);
					
					
					int indx = -1;
					try{
					 indx = Integer.parseInt(index);
					}catch(Exception ex){
						continue;
					}
					doTheWork(indx,mtaName);
				}
				
			}
		}
		}
	}
	
	private void doTheWork(int index, String mtaName)
	{
		
		ArrayList group = new ArrayList(7);
		// Each value starts at -1, so a failed get reports -1 for that value alone.
		double maxLocalDelay = -1,kngMessages = -1,kngSize = -1,queueAccess = -1,queueMessages = -1,queueRetries = -1,queueRetrySize = -1;
		
		int errcode = 0;
			try{
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.48."+index)) //MTA-ADMN-MAX-LCL-DLY-MNTS
						maxLocalDelay = Double.parseDouble(rhs[0]);
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.34."+index)) //MTA-ADMIN-KNG-MESSAGES
						kngMessages = Double.parseDouble(rhs[0]);
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.35."+index)) //MTA-ADMIN-KNG-SIZE
						kngSize = Double.parseDouble(rhs[0]);
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.36."+index)) //MTA-ADMIN-QUE-ACCESS
						queueAccess = Double.parseDouble(rhs[0]);
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.37."+index)) //MTA-ADMIN-QUE-MESSAGE
						queueMessages = Double.parseDouble(rhs[0]);
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.38."+index)) //MTA-ADMIN-QUE-RETRIES
						queueRetries = Double.parseDouble(rhs[0]);
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.39."+index)) //MTA-ADMIN-QUE-RETRY-SIZE
						queueRetrySize = Double.parseDouble(rhs[0]);
			}catch(Exception ex){ex.printStackTrace();}
			
			// The order must match the seven measures set in the constructor.
			group.add(new Double(maxLocalDelay));
			group.add(new Double(kngMessages));
			group.add(new Double(kngSize));
			group.add(new Double(queueAccess));
			group.add(new Double(queueMessages));
			group.add(new Double(queueRetries));
			group.add(new Double(queueRetrySize));
			
			addNewMeasure(mtaName,group);
	}
	
}
