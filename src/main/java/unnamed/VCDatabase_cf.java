/*
 * Reads the management server's DATABASE_SETTINGS table from the collected configuration and
 * records it as one configuration measure of six values; main runs this once with the command-line
 * arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCDatabase_cf extends VCConfigBase{
	
	/**
	 * Passed to setMeasureCount and matches the six values that computeMeasures adds.
	 */
	int measurecount = 6;
	
	public VCDatabase_cf(String args[]){
		
		super(args);
		
		setConfigInfoTestFlag(false);
		setMeasureCount(measurecount);		
			
	}
	
	@Override
	public void computeMeasures(Hashtable tablexml){

		Hashtable measures = new Hashtable();
		Hashtable config = null;
		
		if(isDataCollected()){
			config = getVCMgmtServerConfigMeasures();
			// configError is set only when no data was collected or the config table is empty; a
			// missing DATABASE_SETTINGS entry adds no measure and sets no error.
			if(config != null && config.size() > 0){
				Hashtable databaseSetting = (Hashtable)config.get("DATABASE_SETTINGS");
				if(databaseSetting != null && databaseSetting.size() > 0){
					
					ArrayList cfdetails = new ArrayList();
					
					String password = (String)databaseSetting.get("Password");
					String maxConnection = (String)databaseSetting.get("Maximum_Num_of_conn");
					String eventRetentionDays = (String)databaseSetting.get("Event_retained_days");
					String eventRetain = (String)databaseSetting.get("Event_retained");
					String taskRetentionDays = (String)databaseSetting.get("Task_retained_days");
					String taskRetain = (String)databaseSetting.get("Task_retained");
					// The values go in as password, Maximum_Num_of_conn, Event_retained,
					// Event_retained_days, Task_retained, Task_retained_days, which differs from
					// the read order; a missing key adds null in its position.
					cfdetails.add(password);
					cfdetails.add(maxConnection);
					cfdetails.add(eventRetain);
					cfdetails.add(eventRetentionDays);
					cfdetails.add(taskRetain);
					cfdetails.add(taskRetentionDays);					
					addNewMeasure(cfdetails);
				}								
			}
			else
				configError = true;
		}else
			configError = true;
	}
	
	public static void main(String[] args) {
		
		// computeMeasures never reads tablexml, so an empty table is enough.
		Hashtable tablexml = new Hashtable();
		new VCDatabase_cf(args).computeMeasures(tablexml);
	}

}
