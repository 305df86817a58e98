/*
 * Turns the per-key flow rows that a TopDstFlowTest keeps in htDD_TopDstFlowTest into
 * detailed-diagnosis lines and uploads them. The key is info without its first character. Rows are
 * ordered through EgSorter and written as six fieldSep-joined values, then uploadResults runs in
 * its own try block.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class TopDstFlowTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	
	public TopDstFlowTest_DD(String connectString){
		super(connectString);		
	}
	public void Total_Flow_Data_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		TopDstFlowTest t = null;
		try{
			// When info has length 0 or 1 the key stays null, so no lines are added, yet the
			// upload below still runs.
			String actuakey = null;
			if(info != null && info.length() > 1)
				actuakey = info.substring(1);
			t = (TopDstFlowTest) test;
			Hashtable root_def = t.htDD_TopDstFlowTest;
			if(root_def != null && actuakey != null){
				if(root_def.containsKey(actuakey)){
					ArrayList temp_bufferedlist = (ArrayList) root_def.get(actuakey); //source ip, source descriptor, destination ip, destination descriptor, bytes, bandwidth
					ArrayList sorted_List = new ArrayList();
					if(temp_bufferedlist != null)
						sorted_List = (ArrayList) new EgSorter(temp_bufferedlist, 6).sort(5, "Double", "desc");
					
					if(sorted_List != null && sorted_List.size() > 0){
						for(int loopCount = 0; loopCount < sorted_List.size(); loopCount++) {
							 ArrayList TopDstBucketList = (ArrayList)sorted_List.get(loopCount);
							 // Rows with fewer than six entries are skipped instead of being read
							 // past their end.
							 if(TopDstBucketList != null && TopDstBucketList.size() > 5) {
								String srcip = (String) TopDstBucketList.get(0);
								String srcds = (String)TopDstBucketList.get(1); 
								String dstip = (String)TopDstBucketList.get(2);
								String dstds = (String)TopDstBucketList.get(3);
								double bytes = (Double)TopDstBucketList.get(4);
								double bw = (Double)TopDstBucketList.get(5);	//Bw
								// Bytes and bandwidth are rounded to four places with the
								// inherited round.
								addLine(srcip+fieldSep+srcds+fieldSep+dstip+fieldSep+dstds+fieldSep+round(bytes,4)+fieldSep+round(bw,4));
							 }
						}
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// This sits apart from the first try so that an exception while building lines still leads
		// to an upload of the lines added so far.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");		
		}
	}
}
