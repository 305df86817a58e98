/*
 * Builds the detail line for one port-channel endpoint measure from the table that
 * UCSLanCloudPcEpTest filled, then uploads it. Overall_status_dd takes the nickname from info
 * after a leading "+" and looks it up in the test object's pcDDHash. It joins the eleven items
 * with fieldSep in stored order, adds the line, and calls uploadResults.
 */
package unnamed;

public class UCSLanCloudPcEpTest_DD  extends EgTest_DD{
	boolean uploadStatus=false;
	public UCSLanCloudPcEpTest_DD(String testArgs){
		super(testArgs);
	}
	
	/**
	 * Writes one detail line for the descriptor named in info, then uploads whatever lines
	 * have been added.
	 */
	public void Overall_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testObject) {

		String fileName = null;
		try{
			String measureNS="";
			if(info.startsWith("+")){
				measureNS=info.substring(1);
			}
			// testObject must be a UCSLanCloudPcEpTest; any other type throws here, the exception
			// is logged, and the upload below still runs.
			java.util.Hashtable pcDDHash = ((UCSLanCloudPcEpTest)testObject).pcDDHash;
			// These returns leave the whole method, so nothing is uploaded when there is no
			// matching detail entry.
			if(pcDDHash==null || pcDDHash.size()==0){
				return;
			}
			if(!pcDDHash.containsKey(measureNS)){
				return;
			}
			java.util.ArrayList items=(java.util.ArrayList)pcDDHash.get(measureNS);
			if(items==null || items.size()<11 ){ // total DD items
				return;
			}
			String portId=(String)items.get(0);
			String slotId=(String)items.get(1);
			String switchId=(String)items.get(2);
			String membership=(String)items.get(3);
			String type=(String)items.get(4);
			String ifRole=(String)items.get(5);
			String ifType=(String)items.get(6);
			String transport=(String)items.get(7);
			String epDn=(String)items.get(8);
			String locale=(String)items.get(9);
			String name=(String)items.get(10);
			String lineStr=portId+fieldSep+slotId+fieldSep+switchId+fieldSep+membership+fieldSep+type+fieldSep
					+ifRole+fieldSep+ifType+fieldSep+transport+fieldSep+epDn+fieldSep+locale+fieldSep+name;
			addLine(lineStr);
		}catch(Exception e){
			logToErrorFile("ERROR","UCSLanCloudPcEpTest_DD",EgInstallInfo.getStackTraceAsString(e));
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
