/*
 * Runs the bperror backstat report for the time since the previous run, groups its records by
 * status code and reports one record count per code. The lines for each code, joined with the
 * agent's DD separator, stay in jobStatusMap so the detail class can read them after
 * computeMeasures returns. startDate carries one run's end into the next run, so consecutive calls
 * cover adjacent windows.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NbkpBPErrorTest extends NetBackupBase {
	String netbackupAdminCMDLocation = null;
	/**
	 * yy is the two-digit calendar year and HH the 24-hour clock, matching the calendar value.
	 */
	SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	/**
	 * A TreeMap keyed by "Status Code:<code>", or by the raw key when that key is blank, so info
	 * names stay sorted. It is null until the first computeMeasures call and is rebuilt on each
	 * run.
	 */
	Map<String, List<String>> jobStatusMap = null;
	Date startDate = null, endDate = null;
	public NbkpBPErrorTest(String[] args) {
		super(args);
         	System.out.println("[BPErrorTest_ex] test called ");
		netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
         	System.out.println("[BPErrorTest_ex] netbackupAdminCMDLocation: " + netbackupAdminCMDLocation);
	}
	private void log(String msg){
                System.out.println(new Date()+" "+ getClass().getName() +" "+msg);
        }

	public void computeMeasures(Hashtable pas){
		log("compute measures called");
		isDynamicInfoTest=true;
				String agentSeparator1 = (new EgTesterInfo("agent")).getDDSeparator1();


				endDate = new Date();
				// On the first run the window is the five minutes before now (5*60*1000 = 300000
				// ms): an end of 10:05:00 gives a start of 10:00:00. Later runs start at the
				// previous endDate.
				String startDateStr =(startDate==null)?dateFormat.format(new Date(endDate.getTime()-(5*60*1000))):dateFormat.format(startDate);
				log("startDateStr:" + startDateStr);

				String endDateStr = dateFormat.format(endDate);
				log("endDateStr:" + endDateStr);

				String cmd = (netbackupAdminCMDLocation) 
						 + System.getProperty("file.separator") + "bperror"	
						 + " -U"
						 + " -backstat"
						 + " -s info " 
						 + "-d " + startDateStr 
						 + " -e " + endDateStr;

				log("cmd:" + cmd);

				BPErrorReader rdr = new BPErrorReader();
				rdr.setCommand(cmd);
				rdr.run();

				Map<String, List<BPErrorRecord>> groupByStatusMap = rdr.getGroupByStatusMap();	
				
				jobStatusMap = new TreeMap<String, List<String>>();
				
				for(String statusCode : groupByStatusMap.keySet()){
					List<BPErrorRecord> errRecords = groupByStatusMap.get(statusCode);

					List<String> infoList = new ArrayList<String>();

					for(BPErrorRecord record : errRecords){
						infoList.add(
							record.getStatus() + agentSeparator1
							+ record.getClient() + agentSeparator1
							+ record.getPolicy() + agentSeparator1
							+ record.getSchedule() + agentSeparator1
							+ record.getServer() + agentSeparator1
							+ record.getTimeCompleted() + agentSeparator1
							+ record.getReason()
						);
					}


       		            	// Only non-blank codes get the prefix, and the detail method must look
       		            	// up this same prefixed name.
       		            	if(statusCode!=null&&statusCode.trim().length()>0)
                            		statusCode = "Status Code:"+statusCode;
					jobStatusMap.put(statusCode, infoList);
				}
					
				
		    		Iterator<String> iter=jobStatusMap.keySet().iterator();
		    		while(iter.hasNext()){
		        		String info=iter.next();
		        		System.out.println("info " + info);
		        		List measureList=new ArrayList();
                                // The measure is the number of records with this code, for example
                                // 3 failed jobs gives 3.0.
                                measureList.add(new Double(jobStatusMap.get(info).size()));
                        		 System.out.println(entity+" MeasureList :"+measureList);
                        		super.addNewMeasure(info,measureList);

					// After its count is reported, the "Status Code:0" list is swapped for an
					// empty one, so the detail step uploads no rows for it. Replacing the value of
					// an existing key is not a structural change, so the keySet iterator keeps
					// working.
					if(info.trim().equalsIgnoreCase("Status Code:0"))
                              			jobStatusMap.put(info,new ArrayList());
		    		}

		System.out.println("jobStatusMap " + jobStatusMap);	

		// This is reached only when no step above threw, so a failed run leaves the old start in
		// place and the next window covers the gap as well.
		startDate = endDate;
	}


	public Map<String, List<String>> getJobStatusMap(){
		return jobStatusMap;
	}
	public static void main(String[] arg){
    	Hashtable hash=new Hashtable();
    	NbkpBPErrorTest errTest = new NbkpBPErrorTest(arg);
    	errTest.computeMeasures(hash);
   }
}
