/*
 * Reports two NFS4 statistics for an Oracle ZFS storage target, the average operation rate and the
 * peak per-operation rate, over a window that reaches back from now. On each run,
 * debugComputeMeasures picks the window length, converts it to a back-time stamp and queries the
 * data-set average. It then queries the top numDDMessages per-operation lines, which are kept in a
 * public list that OraZFSNFS4StTest_DD later turns into detail data. freeTest swaps in a new empty
 * list after every run. main decrypts the password argument and runs one debug pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNFS4StTest extends OracleZFSStorageBase 
{
	private String logMessage="";
	
	private static final int ORACLE_ZFS_STORAGE_NFS4_STATISTICS_MEASURE_COUNT=2;
	
	/**
	 * Makes the first run use the configured measure period as its window; every later run uses
	 * the time since the previous test.
	 */
	private boolean isFirstTime=true;
	
	/**
	 * Seconds of history to query, overwritten on each run before it is used.
	 */
	double counter=300d;
	
	//List to store nfs4 IOPS by Operations dynamic DD data
	public ArrayList zfsNfs4IOPSByOpsDDArrayList = new ArrayList();
	
	public OraZFSNFS4StTest(String[] args)
	{
		super(args);
	}//Entry point to this test
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params,false);
	}
	
	@Override
	public void freeTest()
	{
		/**
		 * Reset the DD list of this class after every run
		 **/
		zfsNfs4IOPSByOpsDDArrayList = new ArrayList();
	}

	@Override
	public void debugComputeMeasures(Hashtable params,boolean debug)
	{
		ArrayList statisticsList=null;
		long counter_long=(long)counter;
		// Placeholder values; if a query throws, the catch block ends the run and nothing is
		// reported.
		double nfs4_iops_avg=-5d;
		double nfs4_iops_by_ops_max=-5d;
		try
		{
			/**
		  	 *Compute how many seconds to go back in the history (the measure period first, then the time since the last test)
		     */
			if(isFirstTime)
			{
				// measurePeriod is in milliseconds, so 300000 becomes a 300.0-second window.
				counter=measurePeriod/1000d;
				printOut("[debugComputeMeasures] :First time collected time for statistics "+counter+" seconds from back time");
				isFirstTime=false;
			}else
			{
				counter=timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics "+counter+" seconds from back time");
			}
			// A zero or negative window would give an empty or backward query, so the run stops
			// with a warning and reports nothing.
			if(counter<=0)
			{
				logMessage="[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			// The fraction is truncated for the queries, so a window of 299.7 seconds becomes 299.
			counter_long=(long)counter;
			
			//back time for query
			String timeStamp=getOracleZFSLastMeasurementTime(counter);
			
			printOut("[debugComputeMeasures] :Back time for NFS4 :"+timeStamp);				
			
			if(timeStamp==null|| (timeStamp.trim().length()==0))
			{
				logMessage="[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			nfs4_iops_avg = getOracleZFSGetDataSetInfo("NFS4 Operations","nfs4.ops",timeStamp,counter_long);
			
			//This is for DD data
			zfsNfs4IOPSByOpsDDArrayList=getOracleZFSStatisticsUsageBy("nfs4.ops[op]","NFS4 Operations by operation",timeStamp,counter_long,numDDMessages);
			//This is for ST data
			nfs4_iops_by_ops_max = getMaxValueForUtilFromArrayListFirstElement(zfsNfs4IOPSByOpsDDArrayList);
			
			// Order must match the test's measure order, which is the average first and then the
			// per-operation maximum.
			statisticsList = new ArrayList();
			
			//Compute the measures
			statisticsList.add(new Double(nfs4_iops_avg));
			
			//Compute the measures
			statisticsList.add(new Double(nfs4_iops_by_ops_max));
		
			// Debug runs only print their results, so main can exercise the queries without
			// reporting anything.
			if(!debug)
			{
				//Update the measures
				addNewMeasure(statisticsList);
			}
			
			printOut("[debugComputeMeasures] :MeasureArrayList :"+statisticsList);
			printOut("[debugComputeMeasures] :measureList size= "+statisticsList.size());
			
			printOut("[debugComputeMeasures] :Average NFS4 Operations  :"+nfs4_iops_avg);
			
			printOut("[debugComputeMeasures] :Maximum NFS4 Operations by operation  :"+nfs4_iops_by_ops_max);
			
			printOut("[debugComputeMeasures] :Top "+numDDMessages+" NFS4 Operations by operation   :"+zfsNfs4IOPSByOpsDDArrayList);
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
				// Replaces the encrypted value after -password in place before the arguments reach
				// the constructor.
				String decryptedStr=EgCrypt.decrypt(args[i+1]);
				args[i+1]=decryptedStr;
				break;
			}
		}
		OraZFSNFS4StTest oracleZFSNFS4StobjTest=new OraZFSNFS4StTest(args);
		Hashtable params=new Hashtable();
		oracleZFSNFS4StobjTest.debugComputeMeasures(params,true);
	}
	
}
