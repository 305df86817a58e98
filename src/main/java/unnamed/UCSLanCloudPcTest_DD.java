/*
 * Builds the detail line for one port-channel measure from UCSLanCloudPcTest's pcDDHash, then
 * uploads it. The nickname comes from info after a leading "+". The seven items are joined with
 * fieldSep in stored order and added as one line before uploadResults is called.
 */
package unnamed;

public class UCSLanCloudPcTest_DD  extends EgTest_DD{
	boolean uploadStatus=false;
	public UCSLanCloudPcTest_DD(String testArgs){
		super(testArgs);
	}
	
	/**
	 * Writes one detail line for the port channel named in info, then uploads the added
	 * lines.
	 */
	public void Overall_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObject) {

		String fileName = null;
		try{
			String measureNS="";
			if(info.startsWith("+")){
				measureNS=info.substring(1);
			}
			// testObject must be a UCSLanCloudPcTest; a failed cast is logged and the upload below
			// still runs.
			java.util.Hashtable pcDDHash = ((UCSLanCloudPcTest)testObject).pcDDHash;
			// These returns skip the upload as well.
			if(pcDDHash==null || pcDDHash.size()==0){
				return;
			}
			if(!pcDDHash.containsKey(measureNS)){
				return;
			}
			java.util.ArrayList items=(java.util.ArrayList)pcDDHash.get(measureNS);
			if(items==null || items.size()<7 ){ // total DD items
				return;
			}
			String portId=(String)items.get(0);
			String switchId=(String)items.get(1);
			String type=(String)items.get(2);
			String ifType=(String)items.get(3);
			String transport=(String)items.get(4);
			String flowCtrlPolicy=(String)items.get(5);
			String name=(String)items.get(6);
			String lineStr=portId+fieldSep+switchId+fieldSep+type+fieldSep+ifType+fieldSep+transport+fieldSep+flowCtrlPolicy+fieldSep+name;
			addLine(lineStr);
		}catch(Exception e){
			logToErrorFile("ERROR","UCSLanCloudPcTest_DD",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
