/*
 * Reports one SFTP statistic, the average data rate divided by 1024, over a window that reaches
 * back from now. The first run uses the configured measure period as its window, and later runs
 * use the time since the previous test. The window in seconds is passed to getSFTPStatisticsData.
 * A result with exactly one value is scaled and reported, and any other non-empty result reports a
 * single -5. An empty result, or a window that is not positive, ends the run with a warning.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSSFTPStTest extends OracleZFSStorageBase 
{
	private String logMessage="";
	
	/**
	 * Sets the width of the default row, which is one value to match the single measure.
	 */
	private static final int ORACLE_ZFS_STORAGE_SFTP_STATISTICS_MEASURE_COUNT=1;
	
	private boolean isFirstTime=true;
	
	double counter=300d;
	
	public OraZFSSFTPStTest(String[] args)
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
		ArrayList statisticsList=null;
		try
		{
			/**
		  	 *Compute how many seconds to go back in the history (the measure period first, then the time since the last test)
		     */
			if(isFirstTime)
			{
				// Converts milliseconds to seconds, so 300000 becomes a 300.0-second window.
				counter=measurePeriod/1000d;
				printOut("[debugComputeMeasures] :First time collected time for statistics( "+counter+" seconds back time  - Time format is GMT) :"+startTime);
				isFirstTime=false;
			}else
			{
				counter=timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics("+counter+" seconds delayed - Time format is GMT) :"+startTime);
			}
			// A zero or negative window stops the run before any query is made.
			if(counter<=0)
			{
				logMessage="[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			statisticsList=getSFTPStatisticsData(counter);
			
			// A null or empty result reports nothing, not even a default row.
			if(statisticsList==null|| statisticsList.isEmpty() || statisticsList.size()==0)
			{
				logMessage="[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			printOut("[debugComputeMeasures] :Data :"+statisticsList,debug);
			
			double sftp_avg=0d;
			// Exactly one value is expected; for example, 2048.0 becomes 2.0.
			if(statisticsList.size()==1)
			{
				sftp_avg=divide((Double)statisticsList.get(0),(double)1024);
			
				ArrayList measures = new ArrayList();
				measures.add(new Double(sftp_avg));
				
				if(!debug)
				{
					//Update the measures
					addNewMeasure(measures);
				}
				
				printOut("[debugComputeMeasures] :MeasureArrayList :"+measures);
				printOut("[debugComputeMeasures] :measureList size= "+measures.size());
				
			}else
			{
				// A result with more than one value is replaced by the -5 placeholder row.
				ArrayList ht=new ArrayList();	
				for(int i=0;i<ORACLE_ZFS_STORAGE_SFTP_STATISTICS_MEASURE_COUNT;i++)
				{
					ht.add(new Double(-5d));
				}
				// Debug runs skip reporting and only print the row.
				if(!debug)
				{
					//Update the measures
					addNewMeasure(ht);
				}
				printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+ht);
			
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
				// Replaces the encrypted value after -password in place before the test is built.
				String decryptedStr=EgCrypt.decrypt(args[i+1]);
				args[i+1]=decryptedStr;
				break;
			}
		}
		OraZFSSFTPStTest oracleZFSSFTPStobjTest=new OraZFSSFTPStTest(args);
		Hashtable params=new Hashtable();
		oracleZFSSFTPStobjTest.debugComputeMeasures(params,true);
	}
	
}
