/*
 * Reports six capacity and health figures for each Oracle ZFS storage pool. debugComputeMeasures
 * fetches a table from getOracleZFSPools that maps a pool name to a list of values. Each entry
 * with exactly six values is reported under its pool name. Any other entry instead produces a row
 * of six -5 values. A fetch that returns nothing ends the run with a warning. main decrypts the
 * password argument and runs one debug pass that prints without reporting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraZFSPoolsTest extends OracleZFSStorageBase 
{
	private String logMessage="";
	
	private static final int ORACLE_ZFS_STORAGE_POOLS_MEASURE_COUNT=6;
	
	public OraZFSPoolsTest(String[] args)
	{
		super(args);
	}//Entry point to this test
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params,false);
	}

	@Override
	public void debugComputeMeasures(Hashtable params,boolean debug)
	{
		ArrayList measures=null;
		Hashtable ht=null;
		try
		{
		
			ht=getOracleZFSPools();
			
			// No pools, or a failed fetch, means no rows at all are reported for this run, not
			// even default rows.
			if(ht==null || ht.isEmpty()|| ht.size()==0)
			{
				logMessage="[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			printOut("[debugComputeMeasures] :Data :"+ht,debug);
			
			double total  		=	0d;
			double available 	=	0d;
			double over_snaps	=	0d;
			double heatlth_pct	=	0d;
			double cap_pct		=	0d;
			double frag_pct		=	0d;
			
			String name=null;
			ArrayList al=null;
			// Hashtable enumeration order is not defined, so pools are reported in no fixed order.
			for(Enumeration enum1=ht.keys();enum1!=null && enum1.hasMoreElements();)
			{
				name = (String)enum1.nextElement();
				al=(ArrayList)ht.get(name);
				// The values are read by position in this order: total, available, over snapshots,
				// health percent, capacity percent and fragmentation percent.
				if(al.size()==ORACLE_ZFS_STORAGE_POOLS_MEASURE_COUNT)
				{
					// Each element must be a Double; any other type throws ClassCastException, and
					// the catch block then ends processing of the remaining pools.
					total  		=	(Double)al.get(0);
					available 	=	(Double)al.get(1);
					over_snaps	=	(Double)al.get(2);
					heatlth_pct	=	(Double)al.get(3);
					cap_pct		=	(Double)al.get(4);
					frag_pct	=	(Double)al.get(5);
					
					//compute measures
					measures = new ArrayList();
					
					measures.add(new Double(total));
					measures.add(new Double(available));
					measures.add(new Double(over_snaps));
					measures.add(new Double(heatlth_pct));
					measures.add(new Double(cap_pct));
					measures.add(new Double(frag_pct));
					if(!debug)
					{
						//Update the measures
						addNewMeasure(name,measures);
					}
					printOut("[debugComputeMeasures] :Info name :"+name+",MeasureArrayList :"+measures);
					printOut("[debugComputeMeasures] :measureList size= "+measures.size());
					
					
					
				}else
				{//send default data
					measures = new ArrayList();
					// Fills the row to the same six-value width as a normal pool row.
					for(int j=0;j<ORACLE_ZFS_STORAGE_POOLS_MEASURE_COUNT;j++)
					{
						measures.add(new Double(-5d));
					}
					if(!debug)
					{
						//Update the measures
						addNewMeasure(measures);
					}
					printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+measures);
				}
			}
			
		}
		catch(Exception e)
		{
			logMessage="[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage="";
		}
	}
	
	public static void main(String args[])
	{
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				String decryptedStr=EgCrypt.decrypt(args[i+1]);
				args[i+1]=decryptedStr;
				break;
			}
		}
		OraZFSPoolsTest oracleZFSPooolsTest=new OraZFSPoolsTest(args);
		Hashtable params=new Hashtable();
		oracleZFSPooolsTest.debugComputeMeasures(params,true);
	}
	
}
