/*
 * Supplies detailed-diagnosis rows for WinTeamNicTest. Each of the three public methods casts the
 * passed test to WinTeamNicTest, finds the member list for the instance in its up, failed or
 * standby table, and writes one line per member before calling uploadResults. The instance label
 * is the team:adapter key built by computeMeasures, optionally prefixed with '+', so
 * computeMeasures must have filled the tables first. An empty or missing list returns without
 * uploading, while an exception raised while building lines is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class WinTeamNicTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	/**
	 * Reassigned from the passed test on every call.
	 */
	private WinTeamNicTest obj = null;

	public WinTeamNicTest_DD(String test_name){
		super(test_name);					
	}

	public void Up_nics_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String instance_label,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test){
		try{
			obj=(WinTeamNicTest) test;
			String instance = instance_label;
			// A leading '+' on the label is dropped before the lookup, so '+Team1:NIC1' finds the
			// key 'Team1:NIC1'.
			if(instance.startsWith("+")){
				instance=instance_label.substring(1,instance_label.length());
			}
			ArrayList upIGs = (ArrayList)obj.up_nics_DD.get(instance);
			if(upIGs == null || upIGs.size() == 0){
				return;
			}
			upload_DD_Data(upIGs);
		}catch(Exception e){
			logToErrorFile("Error"," WinTeamNicTest_DD "+e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					instance_label,
					msmtHost,
					msmtTime,
					state);
			if(uploadStatus) {
				return;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	public void Faild_nics_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String instance_label,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test){
		try{
			obj=(WinTeamNicTest) test;
			String instance = instance_label;
			if(instance.startsWith("+")){
				instance=instance_label.substring(1,instance_label.length());
			}
			ArrayList faildIGs = (ArrayList)obj.faild_nics_DD.get(instance);
			if(faildIGs == null || faildIGs.size() == 0){
				return;
			}
			upload_DD_Data(faildIGs);
		}catch(Exception e){
			logToErrorFile("Error"," WinTeamNicTest_DD "+e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					instance_label,
					msmtHost,
					msmtTime,
					state);
			if(uploadStatus) {
				return;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	public void Standby_nics_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String instance_label,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test){
		try{
			obj=(WinTeamNicTest) test;
			String instance = instance_label;
			if(instance.startsWith("+")){
				instance=instance_label.substring(1,instance_label.length());
			}
			ArrayList standbyIGs = (ArrayList)obj.standby_nics_DD.get(instance);
			if(standbyIGs == null || standbyIGs.size() == 0){
				return;
			}
			upload_DD_Data(standbyIGs);
		}catch(Exception e){
			logToErrorFile("Error"," WinTeamNicTest_DD "+e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					instance_label,
					msmtHost,
					msmtTime,
					state);
			if(uploadStatus) {
				return;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Writes fields 1 to 4 of each member token list joined by fieldSep; field 0, the team name,
	 * is left out, and rows with fewer than five fields are skipped.
	 */
	private void upload_DD_Data(ArrayList data){
		ArrayList temp = null;
		String member_sub_instance="";
		String bin_name="";
		String paramfile="";
		String interface_name="";

		int loopctr = data.size();
		for(int iLoop=0;iLoop<loopctr;iLoop++) {
			temp = (ArrayList) data.get(iLoop);
			if(temp != null && temp.size() >= 5){
				bin_name = (String) temp.get(1);
				paramfile = (String) temp.get(2);
				interface_name = (String) temp.get(3);
				member_sub_instance = (String) temp.get(4);
				addLine(bin_name + fieldSep +
						paramfile + fieldSep +         
						interface_name+ fieldSep + 
						member_sub_instance);
			}	
		}
	}

}
