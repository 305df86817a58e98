/*
 * Writes the top-endpoint rows that TopSitesTest.computeDDValues stored for one site as
 * detailed-diagnosis lines, then uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TopSitesTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	
	public TopSitesTest_DD(String connectString){
		super(connectString);		
	}
	
	public void bytes_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
				
		// A leading "+" is removed from info to give the site descriptor used as the hash key.
		String actuakey = info;
		if(actuakey.startsWith("+")){
			actuakey = info.substring(1);
		}

		TopSitesTest t = (TopSitesTest) test;

		Hashtable root_def = t.siteDetails_DD_Hash;

		if(root_def != null && !root_def.isEmpty()) {
			try{
				ArrayList topDstList = (ArrayList) root_def.get(actuakey);
				// When the site has no rows, the method returns without any upload.
				if(topDstList != null && topDstList.size() != 0){
					for(Object obj : topDstList){
						ArrayList dstItem = (ArrayList) obj;
						// Each line joins the five values computeDDValues adds: source IP,
						// destination IP, port, protocol and kilobytes.
						if(dstItem != null && dstItem.size() >= 5){
							addLine(dstItem.get(0)+fieldSep+dstItem.get(1)+fieldSep+dstItem.get(2)+fieldSep+dstItem.get(3)+fieldSep+dstItem.get(4));
						}
					}
				}
				else{
					return;
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			// The upload runs even if building lines threw, but only when the hash is non-empty.
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}
			catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");		
			}
		}
	}		
}
