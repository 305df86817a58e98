/*
 * Reports the change since the last run in three database key-cache status counters: key reads,
 * key read requests and not-flushed key blocks. The previous raw values are kept in fields and
 * compared with each new fetch from getMySqlStatusMeasures. The first run after start or after a
 * failure reports -5.0 placeholders while storing a baseline. A failed fetch reports -1.0 for
 * every measure and resets the baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCacheTest extends EGMariaStatTest
{
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;
	/**
	 * Previous raw counter values; a negative value means there is no baseline yet.
	 */
	private double d_prev_Key_reads = -5.0; 
	private double d_prev_Key_read_requests = -5.0;
	private double d_prev_Not_flushed_key_blocks = -5.0; 
	public MariaCacheTest(String[] tstargs)
	{
		super(tstargs);
		setMeasureCount(3);
		st_db = getValueForParam("database");
		st_userName = getValueForParam("user");
		st_password = getValueForParam("password");
		
		if(st_db == null || st_db.equalsIgnoreCase("NULL") || st_db.equalsIgnoreCase("none"))
		{
			st_db = "Performance_schema";
		}
		
		if(st_userName == null || st_userName.equalsIgnoreCase("NULL") || st_userName.equalsIgnoreCase("none"))
		{
			st_userName = "";
		}
		
		if(st_password == null || st_password.equalsIgnoreCase("NULL") || st_password.equalsIgnoreCase("none"))
		{
			st_password = "";
		}
	}
	
	@Override
	public void computeMeasures(Hashtable testPrevMeasuresTbl)
	{
		try {
			
			ArrayList allMeasures = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "cacheTest", measurePeriod);
			ArrayList measures = new ArrayList();
			// A null fetch result is a failure; the -1.0 values force the next success to be
			// treated as a first sample.
			if (allMeasures == null)
			{
				d_prev_Key_reads=-1.0;
				d_prev_Key_read_requests=-1.0;
				d_prev_Not_flushed_key_blocks=-1.0;
				for (int m = 0; m < 3; m++)
					measures.add(new Double(-1.0));
				
				addNewMeasure(measures);
				return;
			}
			
			// The counters are read by fixed position in the fetched list.
			double i_Key_reads = ((Double) allMeasures.get(0)).doubleValue();
			double i_Key_read_requests = ((Double) allMeasures.get(1)).doubleValue();
			double i_Not_flushed_key_blocks = ((Double) allMeasures.get(2)).doubleValue();
		
			// No baseline yet, so placeholders are reported and the current values become the
			// baseline.
			if((d_prev_Key_reads < 0 && d_prev_Key_read_requests < 0 && d_prev_Not_flushed_key_blocks < 0))
			{

				for (int m = 0; m < 3; m++)
					measures.add(new Double(-5.0));
				
				d_prev_Key_reads = i_Key_reads;
				d_prev_Key_read_requests = i_Key_read_requests;
				d_prev_Not_flushed_key_blocks = i_Not_flushed_key_blocks;
				
			}
			else
			{
				double v_Key_reads = 0.0;
				double v_Key_read_requests = 0.0;
				double v_Not_flushed_key_blocks = 0.0;
				
				// These are plain differences, not divided by time: a count going from 200 to 250
				// reports 50.0.
				v_Key_reads = getDiffVal(i_Key_reads, d_prev_Key_reads);
				v_Key_read_requests = getDiffVal(i_Key_read_requests, d_prev_Key_read_requests);
				v_Not_flushed_key_blocks = getDiffVal(i_Not_flushed_key_blocks, d_prev_Not_flushed_key_blocks);
				
				measures.add(new Double(v_Key_reads));
				measures.add(new Double(v_Key_read_requests));
				measures.add(new Double(v_Not_flushed_key_blocks));
				
				d_prev_Key_reads = i_Key_reads;
				d_prev_Key_read_requests = i_Key_read_requests;
				d_prev_Not_flushed_key_blocks = i_Not_flushed_key_blocks;				
			}
			
			
			addNewMeasure(measures);
			allMeasures = null;
			
		} catch (Exception exception) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
		    logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for "
                    + " targetHost :" + targetHost
                    + "Port number :" + portNo
                    + "Reporting Name :" + reportingName
                    + "Error :" + stackTrace
                    );
		    exception.printStackTrace();
		}
	}
	
	/**
	 * Returns current minus previous, or 0 when there is no baseline or the counter decreased.
	 */
	private double getDiffVal(double current, double prev){
		double val = 0.0;
		if(prev >= 0 && current >= prev)
		{
			val = current- prev;
		}
		return val;
	}
	
		
}
