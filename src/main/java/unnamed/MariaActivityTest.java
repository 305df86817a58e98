/*
 * Reports per-second rates of six database status counters (delayed writes, delayed errors,
 * handler update, write and delete, and flush commands). It compares each fetch from
 * getMySqlStatusMeasures with the previous run's values, which are kept in fields. The first run,
 * or the first run after a failure, only records a baseline and reports -5.0 for every measure. A
 * failed fetch reports -1.0 for every measure and marks the stored values negative so that the
 * next run starts a new baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaActivityTest extends EGMariaStatTest
{
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;
	/**
	 * Previous raw counter values; a negative value means there is no usable baseline yet.
	 */
	private double d_pDelayed_writes = -5.0; 
	private double d_pDelayed_errors = -5.0;
	private double d_pHandler_update = -5.0;
	private double d_pHandler_write = -5.0;
	private double d_pHandler_delete = -5.0;
	private double d_pFlush_commands = -5.0;

	public MariaActivityTest(String[] tstargs)
	{
		super(tstargs);
		setMeasureCount(6);
		st_db = getValueForParam("database");
		st_userName = getValueForParam("user");
		st_password = getValueForParam("password");
		
		// A missing value, "NULL" or "none" falls back to a default database or an empty user and
		// password.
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
			
			ArrayList allMeasures = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "activityTest", measurePeriod);
			ArrayList measures = new ArrayList();
			// A null result means the fetch failed; resetting to -1.0 makes the all-negative check
			// below treat the next run as a first sample.
			if (allMeasures == null)
			{
				d_pDelayed_writes = -1.0;
				d_pDelayed_errors = -1.0;
				d_pHandler_update = -1.0;
				d_pHandler_write = -1.0;
				d_pHandler_delete = -1.0;
				d_pFlush_commands = -1.0;
				
				for (int m = 0; m < 6; m++)
					measures.add(new Double(-1.0));
				
				addNewMeasure(measures);
				return;
			}
			
			// The fetch is expected to return the six counters in this fixed order.
			double i_Delayed_writes = ((Double) allMeasures.get(0)).doubleValue();
			double i_Delayed_errors = ((Double) allMeasures.get(1)).doubleValue();
			double i_Handler_update = ((Double) allMeasures.get(2)).doubleValue();
			double i_Handler_write = ((Double) allMeasures.get(3)).doubleValue();
			double i_Handler_delete = ((Double) allMeasures.get(4)).doubleValue();
			double i_Flush_commands = ((Double) allMeasures.get(5)).doubleValue();
		
			// No baseline yet: the current counters are stored and placeholders are reported.
			if((d_pDelayed_writes < 0 && d_pDelayed_errors < 0 && d_pHandler_update < 0 && 
					d_pHandler_write < 0 && d_pHandler_delete < 0 && d_pFlush_commands < 0))
			{
				d_pDelayed_writes = i_Delayed_writes;
				d_pDelayed_errors = i_Delayed_errors;
				d_pHandler_update = i_Handler_update;
				d_pHandler_write = i_Handler_write;
				d_pHandler_delete = i_Handler_delete;
				d_pFlush_commands = i_Flush_commands;
				
				for (int m = 0; m < 6; m++)
					measures.add(new Double(-5.0));
				
			}
			else
			{
				
				// A positive interval is required because each rate divides by it; otherwise -5.0
				// is reported, though the baseline still moves forward.
				if( this.timeSinceLastTest > 0.0)
				{
					double d_Delayed_writes = 0.0;
					double d_Delayed_errors = 0.0;
					double d_Handler_update = 0.0;
					double d_Handler_write = 0.0;
					double d_Handler_delete = 0.0;
					double d_Flush_commands = 0.0;
					
					
					// For example, a counter going from 1000 to 1600 over 60 seconds yields 10.0
					// per second.
					d_Delayed_writes = getDiffVal(i_Delayed_writes, d_pDelayed_writes);
					d_Delayed_errors = getDiffVal(i_Delayed_errors, d_pDelayed_errors);
					d_Handler_update = getDiffVal(i_Handler_update, d_pHandler_update);
					d_Handler_write = getDiffVal(i_Handler_write, d_pHandler_write);
					d_Handler_delete = getDiffVal(i_Handler_delete, d_pHandler_delete);
					d_Flush_commands = getDiffVal(i_Flush_commands, d_pFlush_commands);
					
					measures.add(new Double(d_Delayed_writes));
					measures.add(new Double(d_Delayed_errors));
					measures.add(new Double(d_Handler_update));
					measures.add(new Double(d_Handler_write));
					measures.add(new Double(d_Handler_delete));
					measures.add(new Double(d_Flush_commands));
				}
				else
				{
					for (int m = 0; m < 6; m++)
					      measures.add(new Double(-5.0));
				}
				d_pDelayed_writes = i_Delayed_writes;
				d_pDelayed_errors = i_Delayed_errors;
				d_pHandler_update = i_Handler_update;
				d_pHandler_write = i_Handler_write;
				d_pHandler_delete = i_Handler_delete;
				d_pFlush_commands = i_Flush_commands;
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
	 * Returns the per-second change. It returns 0 when there is no baseline or when the counter
	 * went down, e.g. after a server restart.
	 */
	private double getDiffVal(double current, double prev){
		double val = 0.0;
		if(prev >= 0 && current >= prev)
		{
			val = ( current- prev)/this.timeSinceLastTest;
		}
		return val;
	}
	
}
