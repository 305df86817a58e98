/*
 * Answers detail requests for four measures, each backed by its own table on VNXeiSCSITest, by
 * copying prepared text rows out of that table and uploading them. Each method casts the passed
 * test to VNXeiSCSITest and stores one of the four tables in the shared ddHashtable field. It then
 * looks up the instance key taken from info, adds every stored string as a line and calls
 * uploadResults. The four methods differ only in the table they read, so a change to one usually
 * belongs in all four.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeiSCSITest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	/**
	 * Each dd method overwrites this with the table it reads, so it holds the last table used
	 * rather than a fixed one.
	 */
	Hashtable ddHashtable = null;
	/**
	 * Runtime class name, used only as a prefix in log and error messages.
	 */
	String className = this.getClass().getName();

	public VNXeiSCSITest_DD(String name){
		super(name);

		System.out.println(className + " constructor");
	}

	public void readBandwidth_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		try {
			// The cast throws ClassCastException for any other test type; the catch below logs it,
			// and the upload block still runs with no lines added.
			ddHashtable = ((VNXeiSCSITest)test).vnxEISCSIDataReadDDHT;

			String key = "";
			// Only a leading "+" is stripped, e.g. "+disk1" gives "disk1"; without it the key
			// stays empty.
			if(info.startsWith("+")){
				key = info.substring(1, info.length());
			}

			ArrayList listObj = (ArrayList)ddHashtable.get(key);
			// A missing or empty list returns here, before the upload block, so nothing is
			// uploaded for that instance.
			if(listObj==null || listObj.size()<1){

				return;
			}
			for (int i = 0; i < listObj.size(); i++) {
				String tempStr = (String)listObj.get(i);
				// Each element must be a String already formatted as one detail row; a non-String
				// element throws, which stops the adding of the remaining elements.
				addLine(tempStr);
			}

		} catch (Exception ex) {
			System.out.println("Exception in " + className + ".readBandwidth_dd():"+ex.toString());
			ex.printStackTrace();
		}

		// Runs even when the lookup above threw, so any lines added before the exception are still
		// uploaded; upload exceptions are only logged.
		try {
			//upload the data using the following statement
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus == false){
			}
		} catch (Exception ex1) {
			logToErrorFile("Error","Exception while uploading " + className);
			ex1.printStackTrace();
		}
	}

	public void writeBandwidth_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		try {
			// Same steps as readBandwidth_dd, but reading vnxEISCSIDatawriteDDHT.
			ddHashtable = ((VNXeiSCSITest)test).vnxEISCSIDatawriteDDHT;

			String key = "";
			if(info.startsWith("+")){
				key = info.substring(1, info.length());
			}

			ArrayList listObj = (ArrayList)ddHashtable.get(key);
			if(listObj==null || listObj.size()<1){

				return;
			}
			for (int i = 0; i < listObj.size(); i++) {
				String tempStr = (String)listObj.get(i);
				addLine(tempStr);
			}

		} catch (Exception ex) {
			System.out.println("Exception in " + className + ".writeBandwidth_dd():"+ex.toString());
			ex.printStackTrace();
		}

		try {
			//upload the data using the following statement
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == false){
			}
		} catch (Exception ex1) {
			logToErrorFile("Error","Exception while uploading " + className);
			ex1.printStackTrace();
		}
	}

	public void writeIOPS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test) {

		try {
			// Same steps as readBandwidth_dd, but reading vnxEISCSIWriteIOPSDDHT.
			ddHashtable = ((VNXeiSCSITest)test).vnxEISCSIWriteIOPSDDHT;
			String key = "";
			if(info.startsWith("+")){
				key = info.substring(1, info.length());
			}

			ArrayList listObj = (ArrayList)ddHashtable.get(key);
			if(listObj==null || listObj.size()<1){

				return;
			}
			for (int i = 0; i < listObj.size(); i++) {
				String tempStr = (String)listObj.get(i);
				addLine(tempStr);
			}

		} catch (Exception ex) {
			System.out.println("Exception in " + className + ".writeIOPS_dd():"+ex.toString());
			ex.printStackTrace();
		}

		try {
			//upload the data using the following statement
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == false){
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	public void readIOPS_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		try {

			// Same steps as readBandwidth_dd, but reading vnxEISCSIReadIOPSDDHT.
			ddHashtable = ((VNXeiSCSITest)test).vnxEISCSIReadIOPSDDHT;

			String key = "";
			if(info.startsWith("+")){
				key = info.substring(1, info.length());
			}

			ArrayList listObj = (ArrayList)ddHashtable.get(key);
			if(listObj==null || listObj.size()<1){

				return;
			}
			for (int i = 0; i < listObj.size(); i++) {
				String tempStr = (String)listObj.get(i);
				addLine(tempStr);
			}

		} catch (Exception ex) {
			System.out.println("Exception in " + className + ".readIOPS_dd():"+ex.toString());
			ex.printStackTrace();
		}

		try {
			//upload the data using the following statement
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == false){
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
