/*
 * Runs bperror -problems for the window since the previous run, counts the problem records and
 * keeps their formatted lines in ddData for the detail class. The count is reported as a single
 * measure with no info name. startDate carries each run's end into the next run's start.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class NbkpPblmRcrdTest extends NetBackupBase {
	String netbackupAdminCMDLocation = null;
	SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	/**
	 * Cleared at each run, so it holds only the lines of the latest run.
	 */
	List ddData = new ArrayList();
	/**
	 * startDate stays null until a run completes, so the first window is the five minutes before
	 * now.
	 */
	Date startDate = null, endDate = null;
	public NbkpPblmRcrdTest(String[] args) {
		super(args);
         	System.out.println("[NbkpPblmRcrdTest] test called ");
		netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
         	System.out.println("[NbkpPblmRcrdTest] netbackupAdminCMDLocation: " + netbackupAdminCMDLocation);
	}
	private void log(String msg){
                System.out.println(new Date()+" "+ getClass().getName() +" "+msg);
        }

	public void computeMeasures(Hashtable pas){
		log("compute measures called");
		isDynamicInfoTest=true;

				String agentSeparator1 = (new EgTesterInfo("agent")).getDDSeparator1();


				endDate = new Date();
				// For example, a first run ending at 10:05:00 starts at 10:00:00, and the next run
				// starts at 10:05:00.
				String startDateStr =(startDate==null)?dateFormat.format(new Date(endDate.getTime()-(5*60*1000))):dateFormat.format(startDate);
				log("startDateStr:" + startDateStr);

				String endDateStr = dateFormat.format(endDate);
				log("endDateStr:" + endDateStr);

				String cmd = (netbackupAdminCMDLocation) 
						 + System.getProperty("file.separator") + "bperror"	
						 + " -U"
						 + " -problems " 
						 + "-d " + startDateStr 
						 + " -e " + endDateStr;

				log("cmd:" + cmd);

				ProblemsReport rdr = new ProblemsReport();
				rdr.setCommand(cmd);
				rdr.run();

				List recordList = rdr.getRecordList();	
				ddData.clear();
				
				// Each line is the time, the server/client and the text, joined with the agent's
				// DD separator.
				for(Object rec : recordList){
					ProblemsRecord record = (ProblemsRecord)rec;
					ddData.add(record.getTime()
						+ agentSeparator1
						+ record.getServerClient()
						+ agentSeparator1
						+ record.getText());
				}

				List measureList=new ArrayList();
                        	// The measure counts only this run's records, as does ddData.
                        	measureList.add(new Double(recordList.size()));
                        	System.out.println(entity+" measureList "+measureList);
                        	super.addNewMeasure(measureList);

		// This is reached only when no step above threw, so a failed run leaves the start
		// unchanged and the next run also covers the missed span.
		startDate = endDate;
	}


	public List getDdData(){
		return ddData;
	}

	public static void main(String[] arg){
    	Hashtable hash=new Hashtable();
    	NbkpPblmRcrdTest clientBkpRpt = new NbkpPblmRcrdTest(arg);
    	clientBkpRpt.computeMeasures(hash);
   }
}
