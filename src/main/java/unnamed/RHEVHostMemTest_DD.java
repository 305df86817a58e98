package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RHEVHostMemTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public RHEVHostMemTest_DD(String expName){
		super(expName);
	}

	/**
	 * Writes one line per VM from vmMemDD: name, installed MB, used MB and used percent, then
	 * uploads. Entries with fewer than three "#" fields are skipped.
	 */
	public void Used_mem_pct_dd(String user_id, String tier_id, String test_id, String path, String instanceIP, String pattern_id, String instance_ctr, String input_id, String malhar_operator, String test_inst_id, EgTest testObj){
		String appName = null;
		String fileName = pattern_id;
		try{
			Hashtable vmMemTable = ((RHEVHostMemTest)testObj).vmMemDD;
			if(vmMemTable == null || vmMemTable.size() == 0){
				return;
			}
			Enumeration vmNameEnum = vmMemTable.keys();
			while(vmNameEnum.hasMoreElements()){
				String vmName = (String)vmNameEnum.nextElement();
				if(vmName == null || vmName.trim().length() == 0){ continue; }
				vmName = vmName.trim();
				String vmDetails = (String)vmMemTable.get(vmName);
				if(vmDetails == null || vmDetails.trim().length() == 0){ continue; }
				vmDetails = vmDetails.trim();
				StringTokenizer vmDetTok = new StringTokenizer(vmDetails,"#");
				// Needs all three fields that findMemOvercommit joins with "#".
				if(vmDetTok.countTokens() < 3){ continue; }
				String total = vmDetTok.nextToken();
				String used = vmDetTok.nextToken();
				String pct = vmDetTok.nextToken();
				addLine(vmName+fieldSep+total+fieldSep+used+fieldSep+pct);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			// The upload is attempted even when building lines failed; a false result and success
			// both simply return.
			uploadStatus = uploadResults(user_id, tier_id, path, instanceIP, pattern_id, instance_ctr, input_id, malhar_operator, test_inst_id);
			if(uploadStatus){
				return;
			}else{
				return;
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
