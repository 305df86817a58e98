/*
 * Counts the job history rows returned by collectMetrics by status and keeps each job's
 * description for detail display. computeMeasures reads the "JobHistoryList" entry under
 * reportingName in totalHash and takes column positions from its first line. It slices each row
 * from the third line on and reports one measure each for Completed, Completed w/ one or more
 * errors, Killed and Failed. The public ddHash it rebuilds, keyed by status text, is what
 * CmvltJobHistryTest_DD reads; freeTest empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CmvltJobHistryTest extends CommvaultBase {
	private boolean isFirst = true;
	public Hashtable ddHash = new Hashtable();
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
		
	public CmvltJobHistryTest( String[] args ) {
		super(args);
		
		isNewDynamicInfoTest = true;
		setMeasureCount(1) ;
		// get the detail dataentry separator from the agent properties.
		if( fieldSep.length()==0 ) {
			synchronized( sync0 ) {
				if( fieldSep.length()==0 ) {
					EgTesterInfo mti = new EgTesterInfo("agent");
					fieldSep = mti.getDDSeparator1();
				}
			}
		}
	} // constructor


	@Override
	public void computeMeasures(final Hashtable inputs) {
		try
		{
		collectMetrics();
		Hashtable statusHash = (Hashtable)totalHash.get(reportingName);
		if(statusHash == null || statusHash.size() == 0 ) 
		{	
			if(isFirst)
			{
				logToErrorFile("Info","[CmvltJobHistryTest] No Data available for Job History",targetHost);
				isFirst = false;
			}
			return;
		}
		
		ArrayList dataList = (ArrayList)statusHash.get("JobHistoryList");
			
		ArrayList JobDataList = new ArrayList();
		// Replaced before parsing so the detail data holds only this poll; the early return above
		// leaves the previous poll's lists in place.
		ddHash =  new Hashtable();
		int statusIndex = 0;
		int storageIndex = 0;
		int apptypeIndex = 0;
		int backupSetIndex = 0;
		int subClientIndex = 0;
		int instanceIndex = 0;
		int clientIndex = 0;
		if(dataList != null && dataList.size() > 0) {
			// the header line gives the column positions
			String str = (String)dataList.get(0);
			if(str != null && str.trim().length() >0)
			{
				statusIndex = str.indexOf("STATUS");
				storageIndex = str.indexOf("STORAGE");
				apptypeIndex = str.indexOf("APPTYPE");
				backupSetIndex = str.indexOf("BACKUPSET");
				subClientIndex = str.indexOf("SUBCLIENT");
				instanceIndex = str.indexOf("INSTANCE");
				// The leading space keeps this from matching the CLIENT inside SUBCLIENT. A label
				// that is not found gives -1, which makes the substring calls below throw.
				clientIndex = str.indexOf(" CLIENT");
			}
			// Rows start at the third entry and the second is skipped, so a list of two or fewer
			// entries reports no measures.
			for(int i = 2;i<dataList.size();i++)
			{
				JobDataList.add(dataList.get(i)) ;
			}
			if(JobDataList != null && JobDataList.size() > 0)
			{
				Hashtable statusHash1 = new Hashtable();
				
				ArrayList comJobList = new ArrayList();
				ArrayList comErrJobList = new ArrayList();
				ArrayList faildJobList = new ArrayList();
				ArrayList killedJobList = new ArrayList();
				
				for(int i = 0;i<JobDataList.size();i++)
				{
					String line = (String)JobDataList.get(i);
					String job = "";
					String clnt = "";
					String subclnt = "";
					String storageName = "";
					String appType = "";
					String backupSetName = "";
					String status = "";
					String instance = "";
					if(line != null && line.trim().length() >0)
					{
						// Each field is the text from the start of its label to the start of the
						// next label, so the header order must be STATUS, STORAGE, APPTYPE,
						// BACKUPSET, SUBCLIENT, INSTANCE, CLIENT. For example, with STATUS at 8
						// and STORAGE at 20, status is characters 8 to 19, trimmed. A row shorter
						// than the CLIENT position throws, and the outer catch then drops the
						// whole poll.
						job = line.substring(0,statusIndex).trim();
						clnt = line.substring(clientIndex,line.length()).trim();
						subclnt = line.substring(subClientIndex,instanceIndex).trim();
						storageName = line.substring(storageIndex,apptypeIndex).trim();
						appType = line.substring(apptypeIndex,backupSetIndex).trim();
						backupSetName = line.substring(backupSetIndex,subClientIndex).trim();
						status = line.substring(statusIndex,storageIndex).trim();
						instance = line.substring(instanceIndex,clientIndex).trim();
					// The detail line joins job, client, subclient, storage, app type, backup set
					// and instance with the agent's separator, in that order.
					String name = job+fieldSep+clnt+fieldSep+subclnt+fieldSep+storageName+fieldSep+appType+fieldSep+backupSetName+fieldSep+instance ;
					if(status != null && status.equalsIgnoreCase("Completed"))
						comJobList.add(name) ;
					if(status != null && status.equalsIgnoreCase("Completed w/ one or more errors"))
						comErrJobList.add(name) ;
					if(status != null && status.equalsIgnoreCase("Killed"))
						killedJobList.add(name) ;
					if(status != null && status.equalsIgnoreCase("Failed"))
						faildJobList.add(name) ;
					
					// Every status gets a list here, including ones not counted below, keyed by
					// its exact text; the four counts compare case-insensitively.
					if(ddHash != null && ddHash.containsKey(status)) 
					{
						ArrayList jobList = (ArrayList)ddHash.get(status);
						jobList.add(name) ;
						ddHash.put(status,jobList) ;
					}
					else
					{
						ArrayList jobList = new ArrayList();
						jobList.add(name) ;
						ddHash.put(status,jobList) ;
					}
					}
				}
				double comJobCount = 0;
				double comJobWthErrCount = 0;
				double killedJobCount = 0;
				double faildJobCount = 0;
				
				if(comJobList != null && comJobList.size() > 0) comJobCount = comJobList.size();
				if(comErrJobList != null && comErrJobList.size() > 0) comJobWthErrCount = comErrJobList.size();
				if(killedJobList != null && killedJobList.size() > 0) killedJobCount = killedJobList.size();
				if(faildJobList != null && faildJobList.size() > 0) faildJobCount = faildJobList.size();
				ArrayList measureList1 = new ArrayList();
				ArrayList measureList2 = new ArrayList();
				ArrayList measureList3 = new ArrayList();				
				ArrayList measureList4 = new ArrayList();
				
				measureList1.add(new Double(comJobCount));
				measureList2.add(new Double(comJobWthErrCount));
				measureList3.add(new Double(killedJobCount));				
				measureList4.add(new Double(faildJobCount));
				
				String str0 = "Completed" ;
				String str1 = "Completed w/ one or more errors" ;
				String str2 = "Killed" ;
				String str3 = "Failed" ;
				
				// Four descriptors, each with one value to match setMeasureCount(1).
				addNewMeasure(str0,measureList1) ;
				addNewMeasure(str1,measureList2) ;
				addNewMeasure(str2,measureList3) ;
				addNewMeasure(str3,measureList4) ;
			}
		}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception","CmvltJobHistryTest Exception occured in computeMeasuers for ",targetHost);
		}
		

	} // computeMeasures
	
	@Override
	public void freeTest() {
		// Drops the detail lists, so a detail request finds none until computeMeasures runs again.
		ddHash = new Hashtable();
	}

	public static void main( String[] args ) 
	{
		CmvltJobHistryTest jjhTest = new CmvltJobHistryTest( args ) ;
		jjhTest.computeMeasures( new Hashtable() ) ;
	}  // main

 // class
}
