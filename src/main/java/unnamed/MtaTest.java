/*
 * Collects per-name measures from an SNMP table. computeMeasures first reads a table of names
 * keyed by index, then handles either the one name given in the MtaDomainName parameter or, when
 * that parameter is missing or "all", every name in the table. For each chosen name, doTheWork
 * reads that index's values and records them through addNewMeasure. doTheWork returns raw
 * counters, which are kept in ht_prev under the name so the next call can turn them into rates and
 * deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MtaTest extends EgSnmpGenericTest {

	boolean b_firstTime = false;
	/**
	 * Maps each reported name to the three raw counters doTheWork returned last time; it persists
	 * across computeMeasures calls, and a missing entry makes that name's next run a first run.
	 */
	Hashtable ht_prev = new Hashtable();
	boolean isAllMta= false;
	/**
	 * Index-to-name map from an earlier all-names run, compared with the current map to detect
	 * when the set of indexes changes.
	 */
	Hashtable prev_indexName = new Hashtable();
	public MtaTest (String a[])
	{
		super(a);
		// Matches the ten values doTheWork adds per name: six gauges, three deltas and connected
		// clients.
		setMeasureCount(10);
		b_firstTime = true;
	}
	/**
	 * Only keys are compared, so two maps with the same indexes but different names count as
	 * equal; exactly one null map also counts as different.
	 */
	private boolean isDiff(Hashtable h1, Hashtable h2)
	{
		if(h1 == null && h2 != null) return true;
		if(h2 == null && h1 != null) return true;
		if(h1 != null && h2 != null) 
		{
			if(h1.size() != h2.size() ) return true;
			Enumeration nameList = h1.keys();
			while(nameList.hasMoreElements())
			{
				if(!h2.containsKey( (String) nameList.nextElement()) ) return true;
			}
		}
	return false;
	}	
	
	public void computeMeasures(Hashtable parameters) {
		// Stays 1 if the matching entry's index fails to parse, because the match is still counted
		// as found.
		int mtaIndex=1;
		String mtsProcessName= getValueForParam("MtaDomainName");
		if(mtsProcessName == null || mtsProcessName.equalsIgnoreCase("all")) isAllMta= true;

		boolean b_validValue=runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.2");

		// When the name table cannot be read, all stored counters are dropped, so the next
		// successful run reports -1 deltas for every name.
		if ( b_validValue == false)
		{
			ht_prev = new Hashtable();
			return;
		}

		boolean isIndexFound=false;
		Hashtable indexName = new Hashtable();
		String errorMsg = "";
		for (int i=0; i<lhs.length; i++)
		{
			if(!isAllMta)
			{
				if (rhs[i].trim().equalsIgnoreCase(mtsProcessName) )
				{
					try
					{
						// The index is the text after the first dot of the left side, e.g. "2.5"
						// gives 5; with several matching rows, the last one wins.
						mtaIndex = Integer.parseInt( lhs[i].substring(lhs[i].indexOf(".")+1) );
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					isIndexFound=true;
				}
			}
			else
			{
				indexName.put(lhs[i].substring(lhs[i].indexOf(".")+1),rhs[i].trim());
			}
		}

		// With no matching name, nothing is recorded and ht_prev is left unchanged.
		if (!isAllMta && !isIndexFound)
		{
			System.out.println("MtaAdminThreadTest Error:Unable to match MtaName test parameter with the SNMP results");
			return ;
		}
		double[] result = null;
		double[] result1 = null;	
		if(!isAllMta)	//For separte mta
		{ 
			result1 = (double[])ht_prev.get(mtsProcessName);
			if (result1 == null) //first time
			{
				b_firstTime = true;
				result1= new double[3];
				result1[0]=0;result1[1]=0;result1[2]=0;
			}
			else
			{
				b_firstTime = false;
			}
			result= doTheWork(mtaIndex, result1, b_firstTime, mtsProcessName);
			// A null result means a counter was not read, so the name's stored counters are
			// dropped and its next run starts over.
			if(result == null)	ht_prev.remove(mtsProcessName);
			else ht_prev.put(mtsProcessName,result);
		}
		else   //For All mta
		{
			// A changed index set discards every stored counter, so each name gets -1 deltas on
			// this run instead of deltas computed against a different index.
			if(isDiff(indexName, prev_indexName)) 
			{
				prev_indexName = indexName;
				ht_prev = new Hashtable();
				
			}

			Enumeration entrys= indexName.keys();
			while(entrys.hasMoreElements() )
			{
				String idx = (String)entrys.nextElement();
				String name= (String)indexName.get(idx);
				result1 = (double[])ht_prev.get(name);
				// result1 may stay null here; the first-time branch of doTheWork never reads it.
				if (result1 == null) //first time
				{
					b_firstTime = true;
				}
				else
				{
					b_firstTime = false;
				}
				int iDx = -1;
				try
				{
					iDx = Integer.parseInt(idx);
				}
				catch(Exception  ex1)
				{
					// An index that is not a number is skipped, and its stored counters are kept.
					continue;
				}
				result= doTheWork(iDx, result1, b_firstTime, name);
				if (result == null)    ht_prev.remove(name);
				else     ht_prev.put(name,result);
			}			
		}
	}
	/**
	 * Reads ten values for one index and reports nine measures in fixed order: six gauges, three
	 * deltas, then connected clients; returns the raw counters to store for the next delta, or
	 * null when one of them was not read.
	 */
	private double[] doTheWork(int xIndex, double[] result1, boolean btime_flag, String prefixString){
		double cur_rate1; double cur_rate3;
		double[] result= new double[3];
		double total_rate1 = 0.0; double total_job_count1 = 0.0;double job_start_count = 0.0; double total_rate3 =0.0;
		ArrayList wth1 = new ArrayList(10);

		// -1 marks a gauge whose read failed and is reported as is.
		double active_rmi_conn = -1;
		double active_child_threads = -1;
		double thread_main_q_len = -1;
		double job_exe_main_q_len = -1;
		double job_exp_main_q_len = -1;
		double job_exe_child_q_len = -1;
		double connected_client=-1;	
		boolean b_countsOk=true;
		try
		{		
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.3."+xIndex)) active_rmi_conn= Double.parseDouble(rhs[0]);
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.4."+xIndex)) active_child_threads=  Double.parseDouble(rhs[0]);
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.5."+xIndex)) thread_main_q_len= Double.parseDouble(rhs[0]);
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.6."+xIndex)) job_exe_main_q_len= Double.parseDouble(rhs[0]);
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.7."+xIndex)) job_exp_main_q_len= Double.parseDouble(rhs[0]);
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.8."+xIndex)) job_exe_child_q_len= Double.parseDouble(rhs[0]);
			// Only these three counters clear b_countsOk on a failed read; a parse exception
			// clears it too and leaves all later reads at their defaults.
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.9."+xIndex)) total_rate1= Double.parseDouble(rhs[0]); else b_countsOk=false;
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.11."+xIndex)) total_job_count1=   Double.parseDouble(rhs[0]); else b_countsOk=false;
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.13."+xIndex)) total_rate3=   Double.parseDouble(rhs[0]); else b_countsOk=false;
			if(runSnmpCmdForOid(".1.3.6.1.4.1.23.2.37.1.1.1.45."+xIndex)) connected_client=   Double.parseDouble(rhs[0]);
		}		
		catch(Exception e)
		{
			b_countsOk=false;
			e.printStackTrace();
		}

		wth1.add(new Double(active_rmi_conn));
		wth1.add(new Double (active_child_threads));
		wth1.add(new Double (thread_main_q_len));
		wth1.add(new Double (job_exe_main_q_len));
		wth1.add(new Double (job_exp_main_q_len));
		wth1.add(new Double (job_exe_child_q_len));

		if (btime_flag==true)
		{
			wth1.add(new Double(-1));
			wth1.add(new Double(-1));
			wth1.add(new Double(-1));
			result[0] = total_rate1;	
			result[1] = total_job_count1;				
			result[2] = total_rate3;			
			btime_flag = false;
		}
		else
		{
			cur_rate1 = 0.0;double cur_rate2 = 0.0; cur_rate3 = 0.0;
			// With no elapsed time, both rates stay 0; otherwise, e.g. a counter going from 1200
			// to 1500 over 60 gives 5.0.
			if (timeSinceLastTest > 0)
			{
				cur_rate1 = (total_rate1 - result1[0])/timeSinceLastTest;
				cur_rate3 = (total_rate3 - result1[2])/timeSinceLastTest;
			}
			// The job count delta is not divided by time: 40 then 55 gives 15.
			job_start_count = total_job_count1 - result1[1];

			// A counter that went down, for example after a restart, is reported as -1 rather than
			// a negative value.
			if (cur_rate1 < 0) cur_rate1 = -1;
			if (job_start_count < 0) job_start_count= -1;		
			if (cur_rate3 < 0) cur_rate3 = -1;		
			result[0] = total_rate1;
			result[1] = total_job_count1;
			result[2] = total_rate3;			
			wth1.add(new Double (cur_rate1));
			wth1.add(new Double (job_start_count));
			wth1.add(new Double (cur_rate3));		
			
		}
		wth1.add(new Double(connected_client));
		addNewMeasure(prefixString,wth1);	
		return b_countsOk ? result : null;
	}
	/**
	 * Runs one computation from the command-line arguments; computeMeasures does not read the
	 * empty table passed here.
	 */
	public static void main(String a[])
	{
		MtaTest c1 = new MtaTest(a);
		Hashtable h= new Hashtable();
		c1.computeMeasures(h);
	}
}
