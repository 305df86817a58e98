/*
 * Uploads detailed-diagnosis lines for one test. Each public method takes the test's hshmap, picks
 * the list stored under its own fixed key and, when that list holds entries, passes it to upload
 * together with the report attributes it was given. upload adds the non-empty lines one by one,
 * then sends them in a single uploadResults call and records the outcome in uploadStatus. A test
 * with no map, an empty map or no list under a key produces no upload for that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMAudioStrmsTest_DD extends EgTest_DD{
	
	public MTMAudioStrmsTest_DD(String configLine) {
		super(configLine);
	}
	
	/**
	 * Result of the latest uploadResults call; it stays false until the first upload and keeps its
	 * previous value when that call throws.
	 */
	boolean uploadStatus = false;
	
	public void APrStm_dd(String timeKey, String entName, String reportName, 
			String launchMethod, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hilight,
			EgTest test) {
		// The cast means the test argument has to be an MTMAudioStrmsTest; any other EgTest
		// subtype throws ClassCastException here.
		HashMap map = ((MTMAudioStrmsTest)test).hshmap;
		if(map == null || map.size() == 0) {
			return;
		}
		// The list is expected to hold String lines, since upload casts each element to String.
		ArrayList APrStm = (ArrayList)map.get("AdPrStm");
		if (APrStm == null || APrStm.size() == 0) {
			return;
		}
		upload(APrStm, timeKey, entName, launchMethod, actualLaunchPath, className,
				dispName, order, descr, hilight);
		
	}
	
	public void APrDJtr_dd(String timeKey, String entName, String reportName, 
			String launchMethod, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hilight,
			EgTest test) {
		HashMap map = ((MTMAudioStrmsTest)test).hshmap;
		if(map == null || map.size() == 0) {
			return;
		}
		ArrayList APrDJtr = (ArrayList)map.get("AdPrDJtr");
		if (APrDJtr == null || APrDJtr.size() == 0) {
			return;
		}
		upload(APrDJtr, timeKey, entName, launchMethod, actualLaunchPath, className, 
				dispName, order, descr, hilight);
		
	}
		
	public void APrDPktLs_dd(String timeKey, String entName, String reportName, 
			String launchMethod, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hilight,
			EgTest test) {
		HashMap map = ((MTMAudioStrmsTest)test).hshmap;
		if(map == null || map.size() == 0) {
			return;
		}
		ArrayList APrDPktLs = (ArrayList)map.get("AdPrDPktLs");
		if (APrDPktLs == null || APrDPktLs.size() == 0) {
			return;
		}
		upload(APrDPktLs, timeKey, entName, launchMethod, actualLaunchPath, className,
				dispName, order, descr, hilight);

	}
	    	
	public void APrDDgdtn_dd(String timeKey, String entName, String reportName, 
			String launchMethod, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hilight,
			EgTest test) {
		HashMap map = ((MTMAudioStrmsTest)test).hshmap;
		if(map == null || map.size() == 0) {
			return;
		}
		ArrayList APrDDgdtn = (ArrayList)map.get("AdPrDDgdtn");
		if (APrDDgdtn == null || APrDDgdtn.size() == 0) {
			return;
		}
		upload(APrDDgdtn, timeKey, entName, launchMethod, actualLaunchPath, className, 
				dispName, order, descr, hilight);

	}
	    	
	public void APrDRndTp_dd(String timeKey, String entName, String reportName, 
			String launchMethod, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hilight,
			EgTest test) {
		HashMap map = ((MTMAudioStrmsTest)test).hshmap;
		if(map == null || map.size() == 0) {
			return;
		}
		ArrayList APrDRndTp = (ArrayList)map.get("AdPrDRndTp");
		if (APrDRndTp == null || APrDRndTp.size() == 0) {
			return;
		}
		upload(APrDRndTp, timeKey, entName, launchMethod, actualLaunchPath, className,
				dispName, order, descr, hilight);
    			
	}
	    	
	public void APrDCnclRt_dd(String timeKey, String entName, String reportName, 
			String launchMethod, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hilight,
			EgTest test) {
		HashMap map = ((MTMAudioStrmsTest)test).hshmap;
		if(map == null || map.size() == 0) {
			return;
		}
		ArrayList APrDCnclRt = (ArrayList)map.get("AdPrDCnclRt");
		if (APrDCnclRt == null || APrDCnclRt.size() == 0) {
			return;
		}
		upload(APrDCnclRt, timeKey, entName, launchMethod, actualLaunchPath, className,
				dispName, order, descr, hilight);
    			
	}
	
	/**
	 * Lines are added in list order, skipping null and empty elements, so a list of ["a", "", "b"]
	 * adds two lines before the upload; the String cast and addLine sit outside the try, so their
	 * exceptions reach the caller.
	 */
	private void upload(ArrayList arr, String timeKey, String entName, 
			String launchMthd, String actualLaunchPath, String className,
			String dispName, String order, String descr,
			String hlght) {
		for (int cntr = 0; arr.size() > cntr; cntr++) {
			String line = (String)arr.get(cntr);
 			if(line != null && line.length() > 0) {
 				addLine(line);
 			}
		}
		// Only uploadResults is guarded: its exception is printed and logged rather than thrown,
		// leaving uploadStatus unchanged.
		try {
			uploadStatus = uploadResults(timeKey, entName, launchMthd, actualLaunchPath, className,
					dispName, order, descr, hlght);
			if (uploadStatus){
			    return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}		
	}
	
}
