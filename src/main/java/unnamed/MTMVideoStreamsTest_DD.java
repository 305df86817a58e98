/*
 * Uploads the video detail lines that MTMVideoStreamsTest collects. Each public method casts the
 * monitor to MTMVideoStreamsTest, reads one list from its hshmap by key and passes the list to
 * upload. upload adds the non-empty strings as lines and then calls uploadResults. Every method
 * returns without uploading when the map or its list is null or empty, so these calls depend on a
 * preceding computeMeasures run that parsed output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMVideoStreamsTest_DD extends EgTest_DD 
{
	/**
	 * Only the latest upload's result is kept here.
	 */
	boolean uploadStatus = false;
	public MTMVideoStreamsTest_DD( String dataDumpName) 
	{
		super(dataDumpName);      
	}
	

	// the third argument is not passed on to the upload
	public void ViPstFclr_dd(String farm, String dispName,String ignored,String lang,String product,String entity,String tempFile,String user,String password,String className,EgTest monitor) {
		// A monitor of any other type makes this cast throw ClassCastException.
		HashMap tmpMap=((MTMVideoStreamsTest) monitor).hshmap;
		if(tmpMap == null || tmpMap.size()==0) return; 
		// Each method's key must match a key put by MTMVideoStreamsTest; a mismatch makes the list
		// null and the method return silently.
		ArrayList miDataDump=(ArrayList) tmpMap.get("VideoPoorDueToVideoPostFecplr");
		if(miDataDump == null || miDataDump.size()==0) return; 
		upload(miDataDump,farm, dispName,lang,product,entity,tempFile,user,password,className);
	}

	public void ViLFrPrAg_dd(String farm, String dispName,String ignored,String lang,String product,String entity,String tempFile,String user,String password,String className,EgTest monitor) {
		HashMap tmpMap=((MTMVideoStreamsTest) monitor).hshmap;
		if(tmpMap == null || tmpMap.size()==0) return; 
		ArrayList miDataDump=(ArrayList) tmpMap.get("VideoPoorDueToVideoLocalFrameLossPercentageAvg");
		if(miDataDump == null || miDataDump.size()==0) return; 
		upload(miDataDump,farm, dispName,lang,product,entity,tempFile,user,password,className);

	}
	public void ViFrRteAg_dd(String farm, String dispName,String ignored,String lang,String product,String entity,String tempFile,String user,String password,String className,EgTest monitor) {
		HashMap tmpMap=((MTMVideoStreamsTest) monitor).hshmap;
		if(tmpMap == null || tmpMap.size()==0) return; 
		ArrayList miDataDump=(ArrayList) tmpMap.get("VideoPoorDueToVideoFrameRateAvg");
		if(miDataDump == null || miDataDump.size()==0) return; 
		upload(miDataDump,farm, dispName,lang,product,entity,tempFile,user,password,className);

	}
	public void PrStrmcnt_dd(String farm, String dispName,String ignored,String lang,String product,String entity,String tempFile,String user,String password,String className,EgTest monitor) {
		HashMap tmpMap=((MTMVideoStreamsTest) monitor).hshmap;
		if(tmpMap == null || tmpMap.size()==0) return; 
		ArrayList miDataDump=(ArrayList) tmpMap.get("VideoPoorStreamCount");
		if(miDataDump == null || miDataDump.size()==0) return; 
		upload(miDataDump,farm, dispName,lang,product,entity,tempFile,user,password,className);

	}

	private void upload(ArrayList data,String farm, String dispName,String lang,String product,String entity,String tempFile,String user,String password,String className) {
		String lne;
		// Entries are cast to String; null and empty ones are not added.
		for (int i = 0; data.size() > i; i++) {
			lne = (String) data.get(i);
			if (lne != null && lne.length() > 0) {
				addLine(lne);
			}
		}
		try {
			// Upload exceptions are caught and logged, so nothing is rethrown to the caller.
			uploadStatus = uploadResults(farm, dispName,lang,product,entity,tempFile,user,password,className);
			if (uploadStatus) { // data successfully uploaded
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
