/*
 * Runs bpimagelist for the five minutes ending now and groups the backup images by schedule type.
 * For each type it reports the summed files, KB and on-hold values plus the image count. The
 * formatted image lines stay in bkpReportMap, which the detail class reads through getBkpReportMap
 * after computeMeasures.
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

public class NbkpClientBkpRpt extends NetBackupBase {
	String netbackupAdminCMDLocation = null;
	SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	/**
	 * A TreeMap keyed by schedule type. It is null until the first run and replaced by a new map
	 * on each run.
	 */
	Map<String, List<String>> bkpReportMap = null;
	public NbkpClientBkpRpt(String[] args) {
		super(args);
         	System.out.println("[NbkpClientBkpRpt] test called ");
		netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
         	System.out.println("[NbkpClientBkpRpt] netbackupAdminCMDLocation: " + netbackupAdminCMDLocation);
	}
	private void log(String msg){
                System.out.println(new Date()+" "+ getClass().getName() +" "+msg);
        }
	
	public Map<String, List<String>> getBkpReportMap(){
		return bkpReportMap;
	}

	public void computeMeasures(Hashtable pas){
		log("compute measures called");
		isDynamicInfoTest=true;

				EgTesterInfo egInfo = new EgTesterInfo("agent");
				String agentSeparator1 = egInfo.getDDSeparator1();

				// startDate is a local variable set to null, so every run covers the five minutes
				// ending now and does not continue from the previous run: an end of 10:05:00 gives
				// 10:00:00.
				Date startDate = null, endDate = null;
				endDate = new Date();
				String startDateStr =(startDate==null)?dateFormat.format(new Date(endDate.getTime()-(5*60*1000))):dateFormat.format(startDate);
				log("startDateStr:" + startDateStr);

				String endDateStr = dateFormat.format(endDate);
				log("endDateStr:" + endDateStr);

				String cmd = (netbackupAdminCMDLocation) 
						 + System.getProperty("file.separator") + "bpimagelist"	
						 + " -U "
						 + "-d " + startDateStr 
						 + " -e " + endDateStr; 
						 

				log("cmd:" + cmd);

				ClientBackupReport clientBkpRpt = new ClientBackupReport();
				clientBkpRpt.setCommand(cmd);
				clientBkpRpt.run();

				Map<String, List<ClientBackupRecord>> groupBySchedTypeMap = clientBkpRpt.getGroupBySchedTypeMap();	

				bkpReportMap = new TreeMap<String, List<String>>();
				// The three sum maps get exactly the keys of bkpReportMap, so the lookups in the
				// report loop find a value for each type.
				Map<String, Double> filesMap = new TreeMap<String, Double>();
				Map<String, Double> kbMap = new TreeMap<String, Double>();
				Map<String, Double> onHoldMap = new TreeMap<String, Double>();
				
				for(String schedType : groupBySchedTypeMap.keySet()){
					List<ClientBackupRecord> errRecords = groupBySchedTypeMap.get(schedType);

					List<String> infoList = new ArrayList<String>();
  
					// Sums are kept as Long and widened to Double for the measure; for example,
					// two images with 10 and 5 files give 15.0.
					Long filesCount = 0L;
					Long kb = 0L;
					Long onHold = 0L;

					for(ClientBackupRecord record : errRecords){
						// Each line holds seven fields in this fixed order, joined with the
						// agent's DD separator.
						infoList.add(
							record.getBackedUp() + agentSeparator1
							+ record.getExpires() + agentSeparator1
							+ record.getFiles() + agentSeparator1
							+ record.getKb() + agentSeparator1
							+ record.getC() + agentSeparator1
							+ record.getOnHold() + agentSeparator1
							+ record.getPolicy()
						);


						filesCount = filesCount + record.getFiles();	
						kb = kb + record.getKb();	
						onHold = onHold + record.getOnHold();	

					}

					bkpReportMap.put(schedType, infoList);	
							
					filesMap.put(schedType, new Double(filesCount.longValue()));	

					kbMap.put(schedType, new Double(kb.longValue()));	

					onHoldMap.put(schedType, new Double(onHold.longValue()));	

				}

		    		Iterator<String> iter=bkpReportMap.keySet().iterator();
		    		while(iter.hasNext()){
		        		String info=iter.next();
		        		List measureList=new ArrayList();
                               	        // The measure order is files, KB, on hold, then the image
                               	        // count. The count is the number of lines built for the
                               	        // type.
                               	        int totalJobs = bkpReportMap.get(info).size();

   						measureList.add(filesMap.get(info));	
   						measureList.add(kbMap.get(info));	
   						measureList.add(onHoldMap.get(info));	
                                measureList.add(new Double(totalJobs));
                        	System.out.println(entity+" measureList "+measureList);
                        	super.addNewMeasure(info,measureList);
		    		}
	}
    public static void main(String[] arg){
    	Hashtable hash=new Hashtable();
    	NbkpClientBkpRpt clientBkpRpt = new NbkpClientBkpRpt(arg);
    	clientBkpRpt.computeMeasures(hash);
   }
}
