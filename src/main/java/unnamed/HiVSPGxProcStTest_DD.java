package unnamed;

import java.util.Hashtable;

public class HiVSPGxProcStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private HiVSPGxProcStTest sensor= null;

	public HiVSPGxProcStTest_DD(String tmpDir){
		super(tmpDir);
	}

	/**
	 * Reads the status and message stored by HiVSPGxProcStTest and uploads them; egTest must be
	 * that class.
	 */
	public void Processor_status_dd(String serverName, String RTMName, String ddId, String outFileName, String ServerType, String instance,String varName, String mSetId, String pFreq, String ddParam,EgTest egTest)
	{
		try{
			sensor= (HiVSPGxProcStTest)egTest;
			// Dropping the first character of varName gives the processor name used as the key in
			// the diagnosis tables.
			String varName1=varName.substring(1,varName.length());
			Hashtable data = sensor.ddDeviceSts;
			Hashtable msgHt = sensor.ddDeviceMsg;

			if((data == null) || (msgHt == null)) {	// Nothing to process - return 
				return;
			}
			String dArray=(String)data.get(varName1);
			String dMsgArray=(String)msgHt.get(varName1);
			// A line is added only when both strings are present and non-empty; the upload happens
			// regardless.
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
			logToErrorFile("[HiVSPGxProcStTest_DD].Processor_status_dd()","Exception while uploading "+e.toString());
		}
	}
}
