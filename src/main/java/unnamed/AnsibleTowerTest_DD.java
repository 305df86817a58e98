/*
 * Uploads detail rows that an AnsibleTowerTest run has collected into public lists. Each public
 * method takes the finished test object, picks one list (success or failed hosts, jobs,
 * inventories, failed inventory syncs, projects, failed projects or credentials) and passes it to
 * setDDMeasures. Unlike the organization variant, no key selects rows: the whole list is uploaded.
 * The targetHost argument of each method is not passed on.
 */
package unnamed;

import java.util.ArrayList;

public class AnsibleTowerTest_DD extends EgTest_DD{

	public boolean uploadStatus = false;
	private AnsibleTowerTest towerTest = null;
	/**
	 * Holds the list most recently chosen by one of the public methods; setDDMeasures receives it
	 * as an argument rather than reading this field.
	 */
	private ArrayList list = null;
	public AnsibleTowerTest_DD(String entity){
		super(entity);
	}

	public void Successhosts_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			// A cast failure or null egObject only prints a stack trace, so no upload happens for
			// that call.
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.successHostdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
		public void Failed_hosts_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.failedHostdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void Success_jobs_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.successjobdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void Failed_jobs_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.failedjobdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void Inventory_Details_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.inventorydd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void Inventory_sync_failure_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.failedinvntrySyncdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public void Total_projects_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.projectdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void Failed_projects_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.failedprojectdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void Credentials_dd (String methodName , String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest egObject){
		try
		{
			towerTest = (AnsibleTowerTest)egObject;
			list = towerTest.credentialsdd;
			setDDMeasures(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,list);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
		
	/**
	 * Adds every non-empty row of list as a detail line, then uploads the lines with the given
	 * arguments, so key is the caller's method name and trd its info. A null or empty list returns
	 * before any upload. If adding rows throws, rows added so far are kept and the upload is still
	 * attempted.
	 */
	public void setDDMeasures(String key, String tn , String rtId, String rtd, String rd, String trd, String tm,
			String etd , String eml , ArrayList list){
		try {
			ArrayList measures = list;
			if(measures == null || measures.size() == 0)
				return;
			int cnt = measures.size();
			for(int i =0;i<cnt;i++)
			{
				String ExactMeasures = (String) measures.get(i);
				// Null or empty rows are skipped rather than uploaded as blank lines.
				if(ExactMeasures == null || ExactMeasures.length() == 0)
					continue;
				addLine(ExactMeasures);
			}
		}
		catch (Exception e) {
		}
		try
		{
			// uploadResults is called once per public method call, after all rows are added; a
			// false result is only recorded in uploadStatus, while an exception is logged as an
			// upload error.
			uploadStatus = uploadResults(key, tn , rtId, rtd, rd, trd, tm, etd , eml);
			if(uploadStatus)
			{
				return;
			}
			else
				return;
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading" );
		}

	}

}
