/*
 * Reports, for each measure period, how far the first two counters returned by
 * getMySqlStatusMeasures have grown since the previous call, plus rollbacks as a percentage of
 * both. The previous readings are kept in two fields between calls. The first call, and the first
 * call after a failed read, reports -5 for all three measures while storing a new baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaTransTest extends EGMariaStatTest{
	
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;
	/**
	 * -5 means no baseline exists yet. A failed read sets -1, which also counts as having no
	 * baseline.
	 */
	private double d_prevHandlerCommit = -5;
	private double d_prevHandlerRollback = -5;

	public MariaTransTest(String[] args){
		super(args);
		setMeasureCount(3);
		
		st_db = getValueForParam("database");
		st_userName = getValueForParam("user");
		st_password = getValueForParam("password");
		
		if (st_db == null || st_db.equalsIgnoreCase("NULL") || st_db.equalsIgnoreCase("none"))
			st_db = "Performance_schema";
		
		if (st_userName == null || st_userName.equalsIgnoreCase("NULL") || st_userName.equalsIgnoreCase("none"))
			st_userName = "";
		
		if (st_password == null || st_password.equalsIgnoreCase("NULL") || st_password.equalsIgnoreCase("none"))
			st_password = "";
		
	}
	
	@Override
	public void computeMeasures(Hashtable deperList){
		try{
			
			ArrayList stat_list = new ArrayList();
			stat_list = getMySqlStatusMeasures(targetHost,  portNo, st_db, st_userName, st_password, "TransTest", measurePeriod);
			ArrayList list = new ArrayList();
			
			// A null status list reports -1 for all three measures and discards the baseline, so
			// the next successful call starts over.
			if (stat_list == null){
				d_prevHandlerCommit = -1;
				d_prevHandlerRollback = -1;
				for(int i = 0;i < 3; i++)
					list.add(new Double(-1));
				addNewMeasure(list);
				return;
			}
			double d_handlerCommit = (Double)stat_list.get(0);
			double d_handlerRollback = (Double)stat_list.get(1);
			
			if (d_prevHandlerCommit < 0 && d_prevHandlerRollback < 0){
				for(int i = 0;i < 3; i++){
					list.add(new Double(-5));
				}
				d_prevHandlerCommit = d_handlerCommit ;
				d_prevHandlerRollback = d_handlerRollback;
			}
			else{
				double d_handlerCommitDiff = 0;
				double d_handlerRollbackDiff = 0;
				double d_rollbackRatio = -5;
				d_handlerCommitDiff =  getDiffVal(d_handlerCommit , d_prevHandlerCommit );
				d_handlerRollbackDiff =  getDiffVal(d_handlerRollback , d_prevHandlerRollback );
				// For example, 15 more commits and 5 more rollbacks give 5 / (15 + 5) * 100 = 25.
				// When there are no new rollbacks the ratio is 0, which also keeps an idle period
				// from dividing by zero.
				if (d_handlerRollbackDiff == 0)
					d_rollbackRatio = 0;
				else if (d_handlerRollbackDiff > 0)
					d_rollbackRatio = (d_handlerRollbackDiff / (d_handlerCommitDiff + d_handlerRollbackDiff) ) * 100;
				list.add(new Double(d_handlerCommitDiff));
				list.add(new Double(d_handlerRollbackDiff));
				list.add(new Double(d_rollbackRatio));
				d_prevHandlerCommit = d_handlerCommit;
				d_prevHandlerRollback = d_handlerRollback;
			}
			addNewMeasure(list);
			list = null;
			stat_list = null;
		}catch(Exception e){
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for " + " targetHost :" + targetHost  + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + cause);
			e.printStackTrace();
		}
	}
	/**
	 * Returns val1 - val2 only when the previous value is a real baseline and the counter has not
	 * gone down. A current value of 90 against a previous 100 gives 0 rather than -10.
	 */
	private double getDiffVal(double val1, double val2){
		double d_diff = 0;
		if (val2 >= 0 && val1 >= val2)
			d_diff = val1 - val2;
		return d_diff;
	}
}
