/*
 * Runs bpmedialist -summary and reports nine media counts for each server. It also keeps numbered
 * lists of active and non-active media IDs per server for the detail class. Both DD maps are
 * created with the object and filled with put on each run, so a server's lists are replaced each
 * run, while servers missing from the latest output keep their older lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NbkpMediaSumTest extends NetBackupBase {
	String netbackupAdminCMDLocation = null;
	/**
	 * Keyed by server name; each value holds "index<separator>mediaId" lines, and
	 * nonActiveMediaDDMap has the same layout.
	 */
	Map<String, List<String>> activeMediaDDMap = new TreeMap<String, List<String>>();
	Map<String, List<String>> nonActiveMediaDDMap = new TreeMap<String, List<String>>();
	public NbkpMediaSumTest(String[] args) {
		super(args);
         	System.out.println("[NbkpMediaSumTest] test called ");
		netbackupAdminCMDLocation = super.getValueForParam("Netbackup_adminCMD_location");
         	System.out.println("[NbkpMediaSumTest] netbackupAdminCMDLocation: " + netbackupAdminCMDLocation);
	}
	private void log(String msg){
                System.out.println(new Date()+" "+ getClass().getName() +" "+msg);
        }

	public void computeMeasures(Hashtable pas){
		log("compute measures called");
		isDynamicInfoTest=true;
		String agentSeparator1 = (new EgTesterInfo("agent")).getDDSeparator1();

		String cmd = (netbackupAdminCMDLocation) 
				 + System.getProperty("file.separator") + "bpmedialist"	
				 + " -summary"
				 ;

		log("cmd:" + cmd);

		MediaSummaryReport rdr = new MediaSummaryReport();
		rdr.setCommand(cmd);
		rdr.run();

		// The reader yields one summary record per server.
		Map<String, MediaSummaryRecord> groupByServerMap = rdr.getGroupByServerMap();	
		
		for(String server : groupByServerMap.keySet()){

			List measureList=new ArrayList();
			MediaSummaryRecord msrRecord = groupByServerMap.get(server);

			System.out.println(entity + " MediaSummaryRecord record ::" + msrRecord);

			// The measure order is full, suspended, frozen, imported, worm, beMedia, encrypted,
			// then the sizes of the active and non-active lists.
			measureList.add(new Double(msrRecord.getFull()));
			measureList.add(new Double(msrRecord.getSuspended()));
			measureList.add(new Double(msrRecord.getFrozen()));
			measureList.add(new Double(msrRecord.getImported()));
			measureList.add(new Double(msrRecord.getWorm()));
			measureList.add(new Double(msrRecord.getBeMedia()));
			measureList.add(new Double(msrRecord.getEncrypted()));
			measureList.add(new Double(msrRecord.getActiveMediaList().size()));
			measureList.add(new Double(msrRecord.getNonActiveMediaList().size()));

			System.out.println(entity+" measureList "+measureList);
			super.addNewMeasure(server, measureList);
					
			List<String> measureList1=new ArrayList();
			List<String> measureList2=new ArrayList<String>();

			// indexOf gives the zero-based position of the first equal ID, so the IDs [A, B]
			// become "0<sep>A" and "1<sep>B", and a repeated ID repeats the index of its first
			// occurrence.
			for(String mediaId : msrRecord.getActiveMediaList()){
				measureList1.add(msrRecord.getActiveMediaList().indexOf(mediaId) + agentSeparator1 
						+ mediaId);
			}	
			for(String mediaId : msrRecord.getNonActiveMediaList()){
				measureList2.add(msrRecord.getNonActiveMediaList().indexOf(mediaId) + agentSeparator1 
						+ mediaId);
			}

               		// Stored under the same server name as the measure, which the detail methods
               		// look up after stripping the leading plus.
               		activeMediaDDMap.put(server, measureList1);
               		nonActiveMediaDDMap.put(server, measureList2);
			
		}

	}


	public Map<String, List<String>> getActiveMediaDDMap(){
		return activeMediaDDMap;
	}

	public Map<String, List<String>> getNonActiveMediaDDMap(){
		return nonActiveMediaDDMap;
	}

	public static void main(String[] arg){
    	Hashtable hash=new Hashtable();
    	NbkpMediaSumTest mediaSumTest = new NbkpMediaSumTest(arg);
    	mediaSumTest.computeMeasures(hash);
   }
}
