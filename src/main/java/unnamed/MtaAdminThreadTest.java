/*
 * Walks an SNMP table of MTA entries and, for the entry named by MtaDomainName (or every entry
 * when the parameter is missing or "all"), reads thread and queue values and reports six measures
 * keyed by MTA name. computeMeasures takes each entry's index from the text after the first dot of
 * lhs[i] and its name from rhs[i], both filled by runSnmpCmdForOid. doTheWork fetches and reports
 * the values for one index and returns a three-value baseline (total messages, bad-message size,
 * queue bytes), which computeMeasures stores in ht_prev for the next run's rates. prev_indexName
 * keeps the last index-to-name map, so all baselines are dropped when the set of indexes changes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MtaAdminThreadTest extends EgSnmpGenericTest
{
	/**
	 * Set before each doTheWork call from whether ht_prev already holds a baseline for that MTA.
	 */
	boolean b_firstTime = false;
	
	/**
	 * Maps MTA name to the double[3] returned by doTheWork.
	 */
	Hashtable ht_prev = new Hashtable();//<mtaname>-<previous values>
	
	public MtaAdminThreadTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
		b_firstTime = true;
	}
	
	boolean isAllMta = false;
	Hashtable prev_indexName = new Hashtable();
	
	/**
	 * Compares only the key sets. It returns true when exactly one table is null, the sizes
	 * differ, or a current key is missing from previous; for example, keys {1,2} against {1,3}
	 * gives true. A name change at the same index counts as no difference.
	 */
	private boolean isDiff(Hashtable current,Hashtable previous)
	{
		if(current == null && previous!=null)
			return true;
		if(previous == null && current != null)
			return true;
		if(current==null && previous == null)
			return false;
		if(current.size() != previous.size())
			return true;
		Enumeration e = current.keys();
		while(e.hasMoreElements())
		{
			String index = (String)e.nextElement();
			if(previous.containsKey(index) == false)
				return true;
		}
		return false;
	}
	
	
	public void computeMeasures(Hashtable criteriaHT)
	{
		
		String mtaname = getValueForParam("MtaDomainName");
		if(mtaname == null || mtaname.equalsIgnoreCase("all"))
		  isAllMta = true;
		int idx =1;
		
		// If the table walk fails, all baselines are discarded, so the next successful run starts
		// as a first run.
		if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.2") == false)
	        {
			ht_prev = new Hashtable();  
	        }
		else
		{
		boolean isFound = false;
		Hashtable mtahash = new Hashtable();//<index>-<mtaname>
		String mtaDom = "";
		for(int i=0;i<lhs.length;i++)
		{
			if(isAllMta == false)
			{
				if(rhs[i].trim().equalsIgnoreCase(mtaname))
				{
					try{
					// For "name.4" this yields "4". If parsing fails, idx keeps its earlier value
					// (starting at 1) and the entry still counts as found.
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
		// An unmatched name only prints a message: nothing is reported and the baselines are left
		// as they are.
		if(isAllMta == false && isFound == false)
		{
			System.out.println("MtaAdminThreadTest Error:Unable to match MtaName test parameter with the SNMP results");
		}
		else 
		{
			if(isAllMta == false)
			{
				double[] prev = (double[])ht_prev.get(mtaname);
				// On the first run for this name, a zero baseline is built; doTheWork ignores it
				// while b_firstTime is true.
				if(prev == null)
				{	
					b_firstTime = true;
					prev = new double[3];
					prev[0] = 0;
					prev[1] = 0;
					prev[2] = 0;
					
				}
				else
				{
					b_firstTime = false;
				}
				
				double[] curr = doTheWork(idx,prev,b_firstTime,mtaname);
				// A null result means a count could not be read. Dropping the baseline makes the
				// next run report -1 rates instead of a rate against a stale value.
				if(curr==null)
				{ //error occurred in processing
					
					ht_prev.remove(mtaname);
				}
				else
				{
					ht_prev.put(mtaname,curr);
				}
			}
			else
			{ //All MTA
				// A changed index set resets every baseline.
				if(isDiff(mtahash,prev_indexName))
				{
					prev_indexName = mtahash;
					ht_prev = new Hashtable();
				}
				Enumeration e = mtahash.keys();
				while(e.hasMoreElements())
				{
					String index = (String)e.nextElement();
					String mtaName = (String)mtahash.get(index);
					double[] prev = (double[])ht_prev.get(mtaName);
					if(prev == null)
						b_firstTime = true;
					else 
						b_firstTime = false;
					int indx = -1;
					// Entries whose index is not numeric are skipped without reporting.
					try{
					 indx = Integer.parseInt(index);
					}catch(Exception ex){
						continue;
					}
					double curr[] = doTheWork(indx,prev,b_firstTime,mtaName);
					if(curr==null)
					{ //error occurred in processing
					
						ht_prev.remove(mtaName);
					}
					else
					{
						ht_prev.put(mtaName,curr);
					}
				}
				
			}
		}
		}
	}
	
	/**
	 * Runs six SNMP gets for one index, each reading rhs[0]. It fills group in this order: thread
	 * state, message rate, bad-size rate, last error code, queue state and queue growth. It
	 * returns the new baseline only when all three counts were read.
	 */
	private double[] doTheWork(int index,double[] prev,boolean b_firstTime, String mtaName)
	{
		double[] curr = new double[3];
		int errcode = 0;
		ArrayList group = new ArrayList(6);
		String threadstate="";
		double tm=0,bm=0;
		double err = -1;
		String queuestate = "";
		double queuebytes=0;
		// Set to false when any of the three counts fails or any parse throws; failures of the
		// state, error code or queue state reads only leave their defaults.
		boolean b_countsOk=true;
			try{
					//STATE
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.26."+index))//MTA-THREAD-STATE
						threadstate = rhs[0];
					//total messages
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.27."+index))//THREAD-TOTAL-MESSAGES
						tm = Double.parseDouble(rhs[0]);
					else b_countsOk=false;
					//total size
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.28."+index))//THREAD-TOTAL-BAD-MSG-SIZE
						bm = Double.parseDouble(rhs[0]);
					else b_countsOk=false;
					//error code
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.29."+index))//THREAD-LAST-ERROR-CODE
						err = Double.parseDouble(rhs[0]);
					// queue state
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.30."+index))//THREAD-QUEUE-STATE
						queuestate = rhs[0];
					//queue size
					if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.32."+index)) //THREAD-QUEUE-SIZE
						queuebytes = Double.parseDouble(rhs[0]);
					else b_countsOk=false;
			}catch(Exception ex){b_countsOk=false; ex.printStackTrace();}
		
			// Running maps to 1, Suspended to 0, and anything else to -1.
			if(threadstate.trim().equalsIgnoreCase("Running")){
				group.add(new Double(1));
			}else if(threadstate.trim().equalsIgnoreCase("Suspended")){
				group.add(new Double(0));
			}else if(threadstate.trim().equalsIgnoreCase("Unknown")){
				group.add(new Double(-1));
			}else {
				group.add(new Double(-1));
			}
			
			// With no baseline, both rates are reported as -1.
			if(b_firstTime==true)
			{
				group.add(new Double(-1));
				group.add(new Double(-1));
				ArrayList al = new ArrayList(3);
				curr[0] =tm;
				curr[1] = bm;
				curr[2] = queuebytes;
			}
			else
			{
				double messageinc = 0;
				double bytesperminute = 0;
				// Worked example: 1200 messages now, 600 before and 60 elapsed gives 10.0. If no
				// time has passed, both rates stay 0; a falling count is reported as -1.
				if(timeSinceLastTest > 0)
				{
					messageinc = (tm - prev[0]) / timeSinceLastTest;
					bytesperminute = (bm - prev[1]) / timeSinceLastTest;
				}
				if(messageinc < 0)
				{
					messageinc = -1;
				}
				if(bytesperminute < 0)
				{
					bytesperminute =-1;
				}
		
				curr[0] =tm;
				curr[1] = bm;
	
				group.add(new Double(messageinc));
				group.add(new Double(bytesperminute));
			}
			group.add(new Double(err));
			
			// Normal maps to 1, DB Error to 0, and anything else to -1.
			if(queuestate.trim().equalsIgnoreCase("Normal")){
				group.add(new Double(1));
			}else if(queuestate.trim().equalsIgnoreCase("DB Error")){
				group.add(new Double(0));
			}else if(queuestate.trim().equalsIgnoreCase("Unknown")){
				group.add(new Double(-1));
			}else {
				group.add(new Double(-1));
			}
			
			
			if(b_firstTime==true)
			{
				group.add(new Double(-1));
				ArrayList al = new ArrayList(1);
				curr[2] = queuebytes;
			}
			else
			{
				// Queue growth is a plain difference, not a rate; for example, 5000 against 4000
				// gives 1000. A shrinking queue is reported as -1.
				double queueinc = queuebytes - prev[2];
				curr[2] = queuebytes;
				if(queueinc < 0)
				{
					queueinc = -1;
				}
				
				group.add(new Double(queueinc));
				
			}
			
		// The measures are reported even when a count failed; only the baseline is withheld.
		addNewMeasure(mtaName,group);
		return b_countsOk ? curr : null;
	}
	public static void main(String args[]){
		new MtaAdminThreadTest(args).computeMeasures(new Hashtable());
	}
	
}
