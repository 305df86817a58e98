/*
 * Collects after-image log activity from the database over JDBC and reports write rates, the share
 * of after-image writes and wait counts, optionally with the log size and its growth rate. Each
 * computeMeasures call reads cumulative counters and subtracts the values kept from the previous
 * call through getDiffMeasure. It then stores the new readings as the baseline. The -5 starting
 * values make the first call report -5 for the differences.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProAILogActTest extends ProgressBase
{
	/**
	 * -5 marks that no earlier reading exists; getDiffMeasure returns -5 whenever either side is
	 * negative.
	 */
	double prev_total_writes = -5, prev_AI_writes = -5,
	prev_busy_buffwait = -5, prev_force_wait = -5, prev_no_buff_available = -5,
	prev_partial_write = -5, prev_chkpoint_marked_buffer = -5, prev_uptime_in_sec = -5,
	prevAiLogSize = -5;


	public ProAILogActTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable threadTracker)
	{
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		try
		{
			String query = "select \"_AiLog-Id\" log_id," +
								   "\"_AiLog-TotWrites\" total_writes," +
								   "\"_AiLog-AIWWrites\" AI_writes," +
								   "\"_AiLog-BBuffWaits\" busy_buffwait," +
								   "\"_AiLog-ForceWaits\" force_wait," +
								   "\"_AiLog-NoBufAvail\" no_buff_available," +
								   "\"_AiLog-PartialWrt\" partial_write," +
								   "\"_AiLog-Trans\" trans_committed," +
								   "\"_AiLog-UpTime\" uptime_in_sec" +
							 " from PUB.\"_ActAILog\"";
			String logSizeQuery ="select \"_Logging-AiLogSize\" from pub.\"_Logging\""; //NO I18N
			
			connection=getConnection();

			if (connection==null)
			{
				logToErrorFile("Error  :", entity, "Connection is null"+
						   		" targetHost:"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo);
				return;
			}
			try
			{
				statement=connection.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("Error : ", entity, " Failed to create Statment"+
						   		" targetHost:"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo);
				e.printStackTrace();
				closeStatement(statement);
				closeConnnection(connection);
				return;
			}

			resultSet=statement.executeQuery(query);
			double total_writes = -5, AI_writes = -5, busy_buffwait = -5, force_wait = -5, no_buff_available = -5, partial_write = -5;
			double rate_ai_log_size = -5.0;

			// Each row overwrites the values, so with several rows the last one wins, and with
			// none they stay -5. Only five of the selected columns are read.
			while(resultSet.next())
			{
				total_writes = resultSet.getDouble("total_writes");
				AI_writes = resultSet.getDouble("AI_writes");
				busy_buffwait = resultSet.getDouble("busy_buffwait");
				force_wait = resultSet.getDouble("force_wait");
				no_buff_available = resultSet.getDouble("no_buff_available");
			}
			closeResultSet(resultSet);

		//-----to get the aiLogSize ---------
			resultSet=statement.executeQuery(logSizeQuery);
			double aiLogSizeKb=0;
			while(resultSet.next())
			{
				// The same last-row rule applies here; with no rows, the size is 0.
				aiLogSizeKb = resultSet.getDouble(1);
			}
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnnection(connection);
			// The size column is taken as kilobytes and converted to megabytes; for example, 2048
			// becomes 2.0.
			double aiLogSizeMb = aiLogSizeKb/1024;
			double total_writes_diff = getDiffMeasure(total_writes , prev_total_writes);
			double AI_writes_diff = getDiffMeasure(AI_writes, prev_AI_writes);
			double busy_buffwait_diff = getDiffMeasure(busy_buffwait, prev_busy_buffwait);
			double force_wait_diff = getDiffMeasure(force_wait, prev_force_wait);
			double no_buff_available_diff = getDiffMeasure(no_buff_available, prev_no_buff_available);

			double ai_log_percent = -5.0;
			if(timeSinceLastTest > 0)
			{
				// Three differences become rates per unit of timeSinceLastTest. The busy-buffer
				// wait and no-buffer counts stay as raw differences.
				total_writes_diff /= timeSinceLastTest;
				AI_writes_diff /= timeSinceLastTest;
				force_wait_diff /= timeSinceLastTest;

				if(total_writes_diff > 0)
				{
					// For example, differences of 200 total writes and 50 after-image writes give
					// 25 percent. Both are divided by the same time, so the ratio is unaffected.
					ai_log_percent = (AI_writes_diff/total_writes_diff)*100;
				}
				if(aiLogSizeMb==0)
				{
					rate_ai_log_size = -5.0;
				}
				if (prevAiLogSize >= 0)
				{
					// prevAiLogSize stays -5 until one run has completed, so the growth rate
					// remains -5 on the first run.
					rate_ai_log_size= (aiLogSizeMb - prevAiLogSize) / timeSinceLastTest;
				}
			}
			ArrayList measureList=new ArrayList();
			measureList.add(new Double(total_writes_diff));
			measureList.add(new Double(AI_writes_diff));
			measureList.add(new Double(ai_log_percent));
			measureList.add(new Double(busy_buffwait_diff));
			measureList.add(new Double(force_wait_diff));
			measureList.add(new Double(no_buff_available_diff));
			// The two size measures are added only when measureCount, taken from the base class,
			// exceeds six.
			if(measureCount > 6)
			{
				measureList.add(new Double(aiLogSizeMb));
				measureList.add(new Double(rate_ai_log_size));
			}
			System.out.println("measureList :"+measureList);
			addNewMeasure(measureList);

			// Baselines are updated only after the measures have been added. An exception before
			// this point keeps the old baseline for the next run.
			prev_total_writes = total_writes;
			prev_AI_writes = AI_writes;
			prev_busy_buffwait = busy_buffwait;
			prev_force_wait = force_wait;
			prev_no_buff_available = no_buff_available;
			prev_partial_write = partial_write;
			prevAiLogSize = aiLogSizeMb;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :",
					   		entity + " ComputeMeasures() exception while uploading"+
					   		" targetHost:"+targetHost+" reportingName :"+ reportingName + " Port :" + portNo,
					   		e.toString());
		}
		finally
		{
			// Runs on every exit, including the early returns, and removes entity from
			// connMonitoring each time.
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnnection(connection);
			connMonitoring.remove(entity);
		}
	}

	/**
	 * For example, 120 and 100 give 20. A falling counter gives a negative difference, not -5.
	 */
	private double getDiffMeasure(double a, double b)
	{
		double diff = -5;
		if(a >=0 && b>=0)
		{
			diff  = a - b;
		}
		return diff;
	}

	public static void main(String args[]) throws InterruptedException{
		String[] newargs = new String[10];
		newargs[0]="-host";
		newargs[1]="192.168.9.27";
		newargs[2]="-port";
		newargs[3]="8004";
		newargs[4]="-database_name";// NO I18N
		newargs[5]="sampledb";// NO I18N
		newargs[6]="-username";// NO I18N
		newargs[7]="root";// NO I18N
		newargs[8]="-password";// NO I18N
		newargs[9]="<password>";// NO I18N
		ProAILogActTest objProAILogActTest = new ProAILogActTest(newargs);
		// Runs computeMeasures every 5000 ms until the process is stopped.
		while(true){
			objProAILogActTest.computeMeasures(new Hashtable());
			Thread.sleep(5000);
		}
	}
}
