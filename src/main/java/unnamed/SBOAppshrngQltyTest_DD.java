/*
 * Uploads the detail rows that SBOAppshrngQltyTest.computeMeasures collected. Each _dd method
 * casts the given test to that class, takes one of its six lists and, if the list has entries,
 * passes it to upload along with the target details. upload adds each non-empty row as a line and
 * then calls uploadResults once, so the lists must be filled before these methods are called.
 */
package unnamed;

import java.util.ArrayList;

public class SBOAppshrngQltyTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public SBOAppshrngQltyTest_DD(String testName) {
		super(testName);
	}
    
    /**
     * domainId is accepted but not passed on. A null or empty list skips the upload entirely, and
     * a test of any other class makes the cast throw.
     */
    public void poorCalsCnt_dd(String reportingName,
			String profileId, String domainId, String machineName,
			String agntlsInfo, String accountDetail, String ip, String entity,
			String sw, String swVersion, EgTest test) {
		ArrayList list = ((SBOAppshrngQltyTest) test).poorcalddlist;
		if (list != null && list.size() != 0) 
			upload(list, reportingName, profileId, machineName, agntlsInfo,
					accountDetail, ip, entity, sw, swVersion);
    }
    
public void failedCalsCnt_dd(String reportingName, String profileId, String domainId, String machineName, String agntlsInfo, String accountDetail, String ip, String entity, String sw, String swVersion, EgTest test) {

    	ArrayList list = ((SBOAppshrngQltyTest)test).faildcalddlist;
    	if (list != null && list.size() != 0)
    	{    		
    		upload(list, reportingName, profileId, machineName, agntlsInfo, accountDetail, ip, entity, sw, swVersion);
    	}
}
public void longCalsCnt_dd(String reportingName, String profileId, String domainId, String machineName, String agntlsInfo, String accountDetail, String ip, String entity, String sw, String swVersion, EgTest test) {

	ArrayList list = ((SBOAppshrngQltyTest)test).longcalddlist;
	if (list != null && list.size() != 0)
	{    		
		upload(list, reportingName, profileId, machineName, agntlsInfo, accountDetail, ip, entity, sw, swVersion);
	}
}

public void CnfOrgUsrCnt_dd(String reportingName, String profileId, String domainId, String machineName, String agntlsInfo, String accountDetail, String ip, String entity, String sw, String swVersion, EgTest test) {

	ArrayList list = ((SBOAppshrngQltyTest)test).orgnizedCnferenddlist;
	if (list != null && list.size() != 0)
	{    		
		upload(list, reportingName, profileId, machineName, agntlsInfo, accountDetail, ip, entity, sw, swVersion);
	}
}

public void Currentcals_dd(String reportingName, String profileId, String domainId, String machineName, String agntlsInfo, String accountDetail, String ip, String entity, String sw, String swVersion, EgTest test) {

	ArrayList list = ((SBOAppshrngQltyTest)test).currentcalsddlist;
	if (list != null && list.size() != 0)
	{    		
		upload(list, reportingName, profileId, machineName, agntlsInfo, accountDetail, ip, entity, sw, swVersion);
	}
}

public void BandWdUsage_dd(String reportingName, String profileId, String domainId, String machineName, String agntlsInfo, String accountDetail, String ip, String entity, String sw, String swVersion, EgTest test) {

	ArrayList list = ((SBOAppshrngQltyTest)test).Bandwithusageddlist;
	if (list != null && list.size() != 0)
	{    		
		upload(list, reportingName, profileId, machineName, agntlsInfo, accountDetail, ip, entity, sw, swVersion);
	}
}

/**
 * Null and empty rows are skipped. Rows are added in list order, followed by one uploadResults
 * call for the whole list.
 */
private void upload(ArrayList list, String reportingName,
			String profileId, String machineName, String agntlsInfo,
			String accountDetail, String ip, String entity, String sw,
			String swVersion) {
		for(int i=0;list.size()>i;i++)
		{
			String st=(String)list.get(i);
			if (st != null && st.length() > 0)
				addLine(st);			
		}
		try
		{
			// The result is only stored in uploadStatus. A thrown exception is printed and logged,
			// not rethrown, so the caller sees no failure.
			uploadStatus=uploadResults(reportingName, profileId, machineName, agntlsInfo, accountDetail, ip, entity, sw, swVersion);
			if(uploadStatus)
			{}				
		}
	
	catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
