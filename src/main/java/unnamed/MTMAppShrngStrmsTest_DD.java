/*
 * Uploads the detail rows that MTMAppShrngStrmsTest gathered in its hshmap, with one public method
 * per detail list. Each method casts the given test to MTMAppShrngStrmsTest, reads one list by
 * key, and returns quietly when the map or the list is missing or empty. Otherwise it hands the
 * list to upload. Data is therefore seen only after that test's computeMeasures has filled the
 * map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMAppShrngStrmsTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent upload only, since each call overwrites it.
	 */
	boolean uploadStatus = false;

	public MTMAppShrngStrmsTest_DD(String args) {
		super(args);
	}


	public void PrDuToSpildTilePertgTtalCnt_dd(String timestamp, String kbn, String kti, String entity, String server, String serverip, String serverport, String mdv, String subtype, String subunit, EgTest mtest) {
		// The cast ties these methods to MTMAppShrngStrmsTest; any other EgTest passed here throws
		// ClassCastException.
		HashMap hmap = ((MTMAppShrngStrmsTest)mtest).hshmap;
		if(hmap==null||hmap.size()==0)
			return;
		// The key must match the string MTMAppShrngStrmsTest uses in hshmap.put, or the method
		// silently uploads nothing.
		ArrayList ddal = (ArrayList) hmap.get("AppSharingPoorDueToSpoiledTilePercentTotalCount");
		if(ddal==null||ddal.size()==0)
			return;
		upload(ddal, timestamp, kbn, entity, server, serverip, serverport, mdv, subtype, subunit);

	}
	public void PrDuToRelvOneWyAvgCnt_dd(String timestamp, String kbn, String kti, String entity, String server, String serverip, String serverport, String mdv, String subtype, String subunit, EgTest mtest) {
		HashMap hmap = ((MTMAppShrngStrmsTest)mtest).hshmap;
		if(hmap==null||hmap.size()==0)
			return;
		ArrayList ddal = (ArrayList) hmap.get("AppSharingPoorDueToRelativeOneWayAverageCount");
		if(ddal==null||ddal.size()==0)
			return;
		upload(ddal, timestamp, kbn, entity, server, serverip, serverport, mdv, subtype, subunit);
	}
	public void PrDuToRDPTilePrcingLtcyAvgCnt_dd(String timestamp, String kbn, String kti, String entity, String server, String serverip, String serverport, String mdv, String subtype, String subunit, EgTest mtest) {
		HashMap hmap = ((MTMAppShrngStrmsTest)mtest).hshmap;
		if(hmap==null||hmap.size()==0)
			return;
		ArrayList ddal = (ArrayList) hmap.get("AppSharingPoorDueToRDPTileProcessingLatencyAverageCount");
		if(ddal==null||ddal.size()==0)
			return;
		upload(ddal, timestamp, kbn, entity, server, serverip, serverport, mdv, subtype, subunit);

	}

	public void PoorStreamCount_dd(String timestamp, String kbn, String kti, String entity, String server, String serverip, String serverport, String mdv, String subtype, String subunit, EgTest mtest) {
		HashMap hmap = ((MTMAppShrngStrmsTest)mtest).hshmap;
		if(hmap==null||hmap.size()==0)
			return;
		ArrayList ddal = (ArrayList) hmap.get("AppSharingPoorStreamCount");
		if(ddal==null||ddal.size()==0)
			return;
		upload(ddal, timestamp, kbn, entity, server, serverip, serverport, mdv, subtype, subunit);

	}
	
	/**
	 * Adds every non-empty string as a line, then sends the whole batch with one uploadResults
	 * call. Upload failures are logged and not rethrown.
	 */
	private void upload(ArrayList ddal, String timestamp, String kbn, String entity, String server, String serverip, String serverport, String mdv, String subtype, String subunit)
	{		
			for(int k=0;ddal.size()>k;k++)
			{
				String data = (String) ddal.get(k);
				if (data != null && data.length() > 0) {
					addLine(data);
				}
			}
			try {
				uploadStatus = super.uploadResults(timestamp, kbn, entity, server, serverip, serverport, mdv, subtype, subunit);
				if (uploadStatus) {
				} else {
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}

	}
}
