/*
 * Formats the descriptive strings collected by CtxXcXAInfoTest into one detail line and uploads
 * it. Is_master_image_dd reads the parent's ddList at fixed indexes 0 to 13, so it depends on that
 * class keeping the order of its fourteen entries.
 */
package unnamed;

import java.util.ArrayList;

public class CtxXcXAInfoTest_DD extends EgTest_DD {
    boolean uploadStatus=false;
    public CtxXcXAInfoTest_DD(String entity) {
    	super(entity);
    }
    public void Is_master_image_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state, EgTest parent) {
ArrayList outList=null;

	try {
		outList=((CtxXcXAInfoTest)parent).ddList;
		// Fewer than 14 entries means the parent's last run ended early, so no line is added,
		// though the upload below still runs. A parent of another type throws here, and the
		// exception is swallowed.
		if(outList==null || outList.size()<14) return;

		String assignmentType=(String)outList.get(0);
		String brokerSiteName=(String)outList.get(1);
		String desktopGroupName=(String)outList.get(2);
		String desktopCatalogName=(String)outList.get(3);
		String registeredDdcFqdn=(String)outList.get(4);
		String registeredTime=(String)outList.get(5);
		String licenseServerName=(String)outList.get(6);
		String licenseServerPort=(String)outList.get(7);
		String licensingModel=(String)outList.get(8);
		String productEdition=(String)outList.get(9);
		String productLicenseName=(String)outList.get(10);
		String provisioningType=(String)outList.get(11);
		String persistentDataLocation=(String)outList.get(12);
		String personalvDiskDriveLetter=(String)outList.get(13);
		String str=assignmentType+fieldSep+brokerSiteName+fieldSep+desktopGroupName+fieldSep+desktopCatalogName+fieldSep+registeredDdcFqdn+fieldSep+registeredTime+fieldSep+licenseServerName+fieldSep+licenseServerPort+fieldSep+licensingModel+fieldSep+productEdition+fieldSep+productLicenseName+fieldSep+provisioningType+fieldSep+persistentDataLocation+fieldSep+personalvDiskDriveLetter;
		this.addLine(str);
	} catch (Exception e) {
	}  
try {
		// The upload runs regardless of what happened above, and its result is kept in
		// uploadStatus.
		uploadStatus=this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}
	
}
}
