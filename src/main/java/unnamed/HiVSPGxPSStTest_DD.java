package unnamed;

import java.util.Hashtable;

public class HiVSPGxPSStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private HiVSPGxPSStTest sensor= null;

	public HiVSPGxPSStTest_DD(String tmpDir){
		super(tmpDir);
	}

	/**
	 * Reads the status and message that computeMeasures stored for this descriptor and uploads
	 * them as one line. egTest must be a HiVSPGxPSStTest.
	 */
	public void Power_stupply_status_dd(String serverName, String RTMName, String ddId, String outFileName, String ServerType, String instance,String varName, String mSetId, String pFreq, String ddParam,EgTest egTest)
	{
		try{
			sensor= (HiVSPGxPSStTest)egTest;
			// The first character of varName is dropped to get the measure name used as the table
			// key.
			String varName1=varName.substring(1,varName.length());
			Hashtable data = sensor.ddDeviceSts;
			Hashtable msgHt = sensor.ddDeviceMsg;

			if((data == null) || (msgHt == null)) {	// Nothing to process - return 
				return;
			}
			String dArray=(String)data.get(varName1);
			String dMsgArray=(String)msgHt.get(varName1);
			// A line is written only when both the status and the message exist and are non-empty.
			// The upload runs either way.
			if( !((dArray==null || dMsgArray==null) || ((dArray.length() <= 0) || (dMsgArray.length() <= 0))) ){
				addLine(dArray+fieldSep+dMsgArray);
			}
			uploadStatus = uploadResults(serverName, RTMName, outFileName, ServerType, instance, varName, mSetId,pFreq,ddParam);

			if (uploadStatus){
				return;
			} else {
				return;
			}

		}catch(Exception e){
			logToErrorFile("[HiVSPGxPSStTest_DD].Power_stupply_status_dd()","Exception while uploading "+e.toString());
		}
	}
}
