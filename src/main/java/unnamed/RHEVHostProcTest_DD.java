package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVHostProcTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public RHEVHostProcTest_DD(String expName){
		super(expName);
	}

	/**
	 * Writes one "name, CPU" line per entry of vmCpuDD, including the remainder entry, then
	 * uploads.
	 */
	public void Cpu_util_dd(String user_id, String tier_id, String test_id, String path, String instanceIP, String pattern_id, String instance_ctr, String input_id, String malhar_operator, String test_inst_id, EgTest testObj){
		String appName = null;
		String fileName = pattern_id;
		try{
			Hashtable vmCpuTable = ((RHEVHostProcTest)testObj).vmCpuDD;
			if(vmCpuTable == null || vmCpuTable.size() == 0){
				return;
			}
			Enumeration vmNameEnum = vmCpuTable.keys();
			while(vmNameEnum.hasMoreElements()){
				String vmName = (String)vmNameEnum.nextElement();
				if(vmName == null || vmName.trim().length() == 0){ continue; }
				Double vmCpu = (Double)vmCpuTable.get(vmName);
				if(vmCpu == null){ continue; }
				addLine(vmName+fieldSep+vmCpu.toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			// The upload is attempted even if building lines failed; its result does not change
			// the return.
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
