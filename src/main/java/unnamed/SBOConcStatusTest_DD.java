/*
 * Emits SBOConcStatusTest's incident records as detail lines for its summary row, each record only
 * in the first pass where it appears, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;

public class SBOConcStatusTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	public SBOConcStatusTest_DD(String hashKey){
		super(hashKey);
	}
	
	public void reslvedSrvc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		if(info != null && !info.isEmpty()){
			// The first character of info is dropped; only the row named summary, in any case, is
			// handled.
			String msg = info.substring(1);
			if(msg != "" && msg.equalsIgnoreCase("summary")){
				SBOConcStatusTest sbo = (SBOConcStatusTest)test;
				ArrayList reatainedList = sbo.ReatainedList;
				ArrayList rslvedIncdnts = sbo.rslvedIncdnts_dd;
				if(rslvedIncdnts != null && rslvedIncdnts.size() > 0){
				//Creating a list to compare the old list with new list to avoid duplicate entries
					ArrayList tmplist = new ArrayList();
					for(int i = 0; rslvedIncdnts.size()>i;i++){
						String mTxt = (String) rslvedIncdnts.get(i);
						tmplist.add(mTxt);
						
						// Compared against the previous pass's list; afterwards ReatainedList
						// holds this pass's records, and it stays unchanged when there are none.
						if (!reatainedList.contains(mTxt)){
							addLine(mTxt);
						}
					sbo.ReatainedList = new ArrayList (tmplist);	
					}
				}
				try{
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
							state);
					if(uploadStatus == true){
					}
				}catch(Exception e){
					logToErrorFile("Error", "Error Occured in (Skype Servic Health Test) Service incidents dd");
				}
			}
		}
	}
}
