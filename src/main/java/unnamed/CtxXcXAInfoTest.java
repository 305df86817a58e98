/*
 * Runs the CtxXcXAInfo.vbs script, locally or on the remote host, and turns its key=value output
 * into nine numeric measures and fourteen descriptive strings. computeMeasures parses lines
 * prefixed DesktopInfo or VDA, maps boolean text to 1 or 0 with defaults for anything else, and
 * fills ddList. CtxXcXAInfoTest_DD reads ddList by position, so the order of its entries is a
 * contract between the two classes. checkCt and getRandom throttle how often the presence of the
 * remote script is checked.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAInfoTest extends GenericTest {
    /**
     * Rebuilt on each computeMeasures call and emptied by freeTest; it holds 14 strings after a
     * full parse and none after an early return.
     */
    public ArrayList ddList=new ArrayList();

    /**
     * Counts remote runs since the script's presence was last checked; the check happens only when
     * this is 0.
     */
    private int checkCt=0;
    private static int maxCheckCt=12;
    /**
     * Replaced on every run by the localized, lowercased WMI words for true and false.
     */
    private String trueStr="True";
    private String falseStr="False";

    public CtxXcXAInfoTest(String[] paramArray) {
    	super(paramArray);
	this.setMeasureCount(measureCount);
	isNewDynamicInfoTest=true;
    }

    @Override
    public void freeTest() {
	ddList=new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable nullH) {
    	ArrayList outList=null;
	String cmd=null;
	int i=0, len=0;
	ArrayList list=null;
   
	ddList=new ArrayList();
	// Localized words are loaded each run so booleans from a host in another language still map to
	// 1 or 0, alongside English "True" and "False".
	trueStr=EgLangInfo.getAgentCommandSearch("WMI_BOOLEAN","TRUE").toLowerCase();
	falseStr=EgLangInfo.getAgentCommandSearch("WMI_BOOLEAN","FALSE").toLowerCase();

	if(!meAgentless) {
    	    cmd="cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/CtxXcXAInfo.vbs";
    	    outList=EgUtilities.createInstance().getExecOutputLines(cmd);
	} else {
	    checkNbt();
	    if(nbtName==null) return;
	    XCmdGeneric xc=new XCmdGeneric(nbtName);
	    // The script is copied only when it is missing, and that check runs only when checkCt is 0
	    // rather than on every execution.
	    if(checkCt==0 && !xc.checkForExeOnRemote("CtxXcXAInfo.vbs")) {
		xc.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/CtxXcXAInfo.vbs",true);
	    }
	    checkCt++;
	    // A fresh threshold is drawn on every call, so the check recurs after an irregular number
	    // of runs. With maxCheckCt 12 the threshold lies between 6 and 18 when
	    // EgMainAgent.getRandom() returns a value in [0,1].
	    if (checkCt >= getRandom(maxCheckCt)) {
			checkCt = 0;
		}
    	    cmd="cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"CtxXcXAInfo.vbs";
	    outList=xc.executeRemoteCommand(cmd);
	}

	// The first element is taken as the script's output lines; fewer than two elements means the
	// run failed and leaves ddList empty.
	if(outList==null || outList.size()<2) return;	
	list=(ArrayList)outList.get(0);
	if(list==null || list.size()==0) return;
	
	String assignmentType="";
	String brokerSiteName="";
	String desktopCatalogName="";
	String desktopGroupName="";
	String isAssigned="";
	String isMasterImage="";
	String isProvisioned="";
	String isVirtualMachine="";
	String osChangesPersist="";
	String osImageOutOfDate="";
	String persistentDataLocation="";
	String personalvDiskDriveLetter="";
	String provisioningType="";

	String hasValidLicense="";
	String inHighAvailabilityMode="";
	String isRegistered="";
	String registeredDdcFqdn="";
	String registeredTime="";
	String licenseServerName="";
	String licenseServerPort="";
	String licensingModel="";
	String productEdition="";
	String productLicenseName="";

	String str=null;
	len=list.size();
	for(i=0; i<len; i++) {
		str=(String)list.get(i);
		if(str==null || str.trim().length()==0) continue;
		if(str.indexOf("=")<0) continue;
		str=str.trim();
		// The value is everything after the first '=', so it may itself contain '='; the
		// conversion helpers trim it later.
		String val=str.substring(str.indexOf("=")+1);
		if(str.startsWith("DesktopInfo")) {
			// Keys are searched anywhere in the line after its first character, value included,
			// and the first matching branch wins.
			if(str.indexOf("AssignmentType")>0) assignmentType=val;
			else if(str.indexOf("BrokerSiteName")>0) brokerSiteName=val;
			else if(str.indexOf("DesktopCatalogName")>0) desktopCatalogName=val;
			else if(str.indexOf("DesktopGroupName")>0) desktopGroupName=val;
			else if(str.indexOf("IsAssigned")>0) isAssigned=val;
			else if(str.indexOf("IsMasterImage")>0) isMasterImage=val;
			else if(str.indexOf("IsProvisioned")>0) isProvisioned=val;
			else if(str.indexOf("IsVirtualMachine")>0) isVirtualMachine=val;
			else if(str.indexOf("OSChangesPersist")>0) osChangesPersist=val;
			else if(str.indexOf("osImageOutOfDate")>0) osImageOutOfDate=val;
			else if(str.indexOf("PersistentDataLocation")>0) persistentDataLocation=val;
			else if(str.indexOf("PersonalvDiskDriveLetter")>0) personalvDiskDriveLetter=val;
			else if(str.indexOf("ProvisioningType")>0) provisioningType=val;
		} else if(str.startsWith("VDA")) {
			if(str.indexOf("HasValidLicense")>0) hasValidLicense=val;
			else if(str.indexOf("InHighAvailabilityMode")>0) inHighAvailabilityMode=val;
			else if(str.indexOf("IsRegistered")>0) isRegistered=val;
			else if(str.indexOf("RegisteredDdcFqdn")>0) registeredDdcFqdn=val;
			else if(str.indexOf("RegisteredTime")>0) registeredTime=val;
			else if(str.indexOf("LicenseServerName")>0) licenseServerName=val;
			else if(str.indexOf("LicenseServerport")>0) licenseServerPort=val;
			else if(str.indexOf("LicensingModel")>0) licensingModel=val;
			else if(str.indexOf("ProductEdition")>0) productEdition=val;
			else if(str.indexOf("ProductLicenseName")>0) productLicenseName=val;
		}
	}

	// Only isMasterImage defaults to 0 when missing; the other flags default to -5.
	double isMasterImageD=getDoubleValueForString(isMasterImage, true);
	double isMasterImageProvisionedD=getDoubleValueForString(isProvisioned);
	double isMasterImageIsVMD=getDoubleValueForString(isVirtualMachine);
	double isMasterImageIsAssignedD=getDoubleValueForString(isAssigned);
	double isMasterImageOSChgP=getDoubleValueForString(osChangesPersist);
	double isMasterImageOsImgOutDt=getDoubleValueForString(osImageOutOfDate);
	double hasValidLicenseD=getDoubleValueForString(hasValidLicense);
	double inHighAvailD=getDoubleValueForString(inHighAvailabilityMode);
	// Stays -5 when the text is empty or EgLangInfo.getDoubleValue throws; unlike the other flags,
	// it bypasses the true/false mapping.
	double isRegisteredD=-5.0;
	try {
		if(isRegistered!=null && isRegistered.trim().length()>0)
			isRegisteredD=EgLangInfo.getDoubleValue(isRegistered.trim());
	} catch (Exception ex) {
		// this is to write default status
	}

	String assignmentTypeStr=getValueForString(assignmentType);
	String brokerSiteNameStr=getValueForString(brokerSiteName);
	String desktopCatalogNameStr=getValueForString(desktopCatalogName);
	String desktopGroupNameStr=getValueForString(desktopGroupName);
	String registeredDdcFqdnStr=getValueForString(registeredDdcFqdn);
	String registeredTimeStr=getValueForString(registeredTime);
	String licenseServerNameStr=getValueForString(licenseServerName);
	String licenseServerPortStr=getValueForString(licenseServerPort);
	String licensingModelStr=getValueForString(licensingModel);
	String productEditionStr=getValueForString(productEdition);
	String productLicenseNameStr=getValueForString(productLicenseName);
	String perdisklStr=getValueForString(persistentDataLocation);
	String pervdiskStr=getValueForString(personalvDiskDriveLetter);
	String provisioningTypeStr=getValueForString(provisioningType);

	// CtxXcXAInfoTest_DD reads these positions by index: the group name sits at 2 and the catalog
	// name at 3, so reordering them means changing that class too.
	ddList.add(assignmentTypeStr);
	ddList.add(brokerSiteNameStr);
	ddList.add(desktopGroupNameStr);
	ddList.add(desktopCatalogNameStr);
	ddList.add(registeredDdcFqdnStr);
	ddList.add(registeredTimeStr);
	ddList.add(licenseServerNameStr);
	ddList.add(licenseServerPortStr);
	ddList.add(licensingModelStr);
	ddList.add(productEditionStr);
	ddList.add(productLicenseNameStr);
	ddList.add(provisioningTypeStr);
	ddList.add(perdisklStr);
	ddList.add(pervdiskStr);

	// Nine values in measure order: master image, provisioned, virtual machine, assigned, OS
	// changes persist, image out of date, valid license, high availability, registered.
	ArrayList tmpL=new ArrayList();
	tmpL.add(new Double(isMasterImageD));
	tmpL.add(new Double(isMasterImageProvisionedD));
	tmpL.add(new Double(isMasterImageIsVMD));
	tmpL.add(new Double(isMasterImageIsAssignedD));
	tmpL.add(new Double(isMasterImageOSChgP));
	tmpL.add(new Double(isMasterImageOsImgOutDt));
	tmpL.add(new Double(hasValidLicenseD));
	tmpL.add(new Double(inHighAvailD));
	tmpL.add(new Double(isRegisteredD));
	this.addNewMeasure(tmpL);
    }

    private double getDoubleValueForString(String str) {
	return getDoubleValueForString(str, false);
    }

    /**
     * Returns 1.0 for true in English or the localized word, 0.0 for false, and otherwise the
     * default (0.0 when isZero is set, else -5.0). Example: " TRUE " gives 1.0; "Unknown" gives
     * -5.0.
     */
    private double getDoubleValueForString(String str, boolean isZero) {
    	double dd=-5.0;
	if(isZero) dd=0.0;
	if(str==null || str.trim().length()==0) return dd;
	str=str.trim();
	if(str.equalsIgnoreCase("True") || str.equalsIgnoreCase(trueStr)) dd=1.0;
	else if(str.equalsIgnoreCase("False") || str.equalsIgnoreCase(falseStr)) dd=0.0;
        return dd;
    }

    /**
     * Missing values become "-" so every detail field shows some text.
     */
    private String getValueForString(String str) {
	String strv="-";
	if(str==null || str.trim().length()==0) return strv;
	return str.trim();
    }

	/**
	 * Maps EgMainAgent.getRandom() linearly from 0..1 onto 0.5×maxv..1.5×maxv and truncates.
	 * Example: 0.25 with maxv 12 gives 6 + 0.25×12 = 9.
	 */
	public long getRandom(int maxv) {
		double d1 = ((double) (maxv)) * 1.5;
		double d2 = ((double) (maxv)) * 0.5;
		return (long) (d2 + (EgMainAgent.getRandom() * (d1 - d2)));

	}
    // for testing
    public static void main(String[] args) {
    	System.out.println("Hello World!");
    }
}
