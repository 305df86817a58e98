/*
 * Builds and uploads detailed-diagnosis lines for one measure of a CtxXcXDCFMachTest run: machines
 * that failed to start, are stuck on boot, are unregistered or are at maximum load. Each public
 * method takes the matching per-machine table from the test and hands it to setUploadData, which
 * turns each record of the selected machines into one field-separated line via addLine. The method
 * then uploads those lines under the CtxXcXDCFMachTest name. When the test reports a configured
 * site, the same lines, kept in siteDataList, are added again and uploaded a second time under the
 * CtxXcXDSFMachTest name with site-level identifiers. The obj field must be assigned before
 * setUploadData runs, because that method reads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCFMachTest_DD extends EgTest_DD
{

    /**
     * Detail lines kept for the site level upload.
     */
    @SuppressWarnings("unchecked")
    private ArrayList siteDataList = new ArrayList();

    /**
     * The test whose tables are being uploaded, cast from the EgTest argument. It is kept across
     * calls and read by setUploadData, so each public method assigns it first; if the cast fails,
     * the value from an earlier call (or null) remains.
     */
    private CtxXcXDCFMachTest obj = null;

    /**
     * Status of the upload to the manager.
     */
    boolean uploadStatus = false;


    /**
     * Constructor.
     * @param traceFlagStr Passed on to the base class.
     */
    public CtxXcXDCFMachTest_DD(String traceFlagStr)
    {
        super(traceFlagStr);
    }


    /**
     * Uploads the detailed diagnosis for machines that failed to start.
     * @param test Instance of the actual test calling the function.
     */
    public void Failed_to_start_dd(String date, String agentName, String appName,
                String mgrIP, String mgrPort, String siteName, String siteInfo, String magic,
                String physSiteName, String appPort, EgTest test)
    {
        try
        {
            obj = (CtxXcXDCFMachTest)test;
            Hashtable failedToStart = obj.failedToStartHash;
            // A missing or empty table ends the call before either upload, so nothing at all is
            // sent for this measure.
            if ((failedToStart == null) || (failedToStart.size() == 0)) return;
            String backButtonName = siteInfo;
            // siteInfo carries the selection with a leading plus; for example "+Windows Server
            // OS:All" becomes "Windows Server OS:All", which setUploadData matches against its
            // selection strings and table keys.
            if (backButtonName.startsWith("+"))
            {
                backButtonName = backButtonName.substring(1, backButtonName.length());
            }
            // Adds the detail lines through addLine and, when the site is configured, also refills
            // siteDataList for the second upload.
            setUploadData(failedToStart, backButtonName, "FailedToStart");
        }
        catch (Exception e)
        {
        }
        try
        {
            testName = "CtxXcXDCFMachTest";
            // First upload, using the caller's manager address, port and original siteInfo; if it
            // reports failure the site-level upload is not attempted.
            uploadStatus = uploadResults(date, agentName, mgrIP, mgrPort, siteName, siteInfo, magic, physSiteName, appPort);
            if (!uploadStatus) return;
			// Without a configured site the upload ends here; in that case setUploadData stored no
			// lines in siteDataList.
			if (!obj.isCtxSiteConfigured)
			{
				return;
			}
            int size = siteDataList.size();
            String info = "";
            // Adds the same detail lines again so the site-level upload carries the rows already
            // sent for the machine test.
            for (int i=0;i<size;i++) addLine((String)siteDataList.get(i));
            testName = "CtxXcXDSFMachTest";
			// Builds the site-level selection by dropping the first character of siteInfo and
			// prefixing the controller host; for example "+All" with controller "ctrl1" gives
			// "+ctrl1:All". An empty siteInfo makes substring throw here, and the catch below logs
			// it.
			String sfSiteInfo = "+" + obj.hostNameOfController + ":" + siteInfo.substring(1);
			String sfSiteName = obj.ctxSiteName;
			String sfAppPort = obj.ctxSitePort;
            // The second call passes the site name and site port in the positions where the first
            // call passed the manager address and port, and the site name again in place of magic.
            uploadStatus = uploadResults(date, agentName, obj.ctxSiteName, sfAppPort, siteName, sfSiteInfo, sfSiteName, physSiteName, appPort);
				// A failed site-level upload is only printed; the method still returns normally.
				if (!uploadStatus) System.out.println("failed to upload the measures for " + testName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Uploads the detailed diagnosis for machines stuck on boot.
     * @param test Instance of the actual test calling the function.
     */
    public void Stuck_on_boot_dd(String date, String agentName, String appName,
                String mgrIP, String mgrPort, String siteName, String siteInfo, String magic,
                String physSiteName, String appPort, EgTest test)
    {
        try
        {
            // Same two-stage upload as Failed_to_start_dd, driven by the stuck-on-boot table.
            obj = (CtxXcXDCFMachTest)test;
            Hashtable stuckOnBoot = obj.stuckOnBootHash;
            if ((stuckOnBoot == null) || (stuckOnBoot.size() == 0)) return;
            String backButtonName = siteInfo;
            if (backButtonName.startsWith("+"))
            {
                backButtonName = backButtonName.substring(1, backButtonName.length());
            }
            setUploadData(stuckOnBoot, backButtonName, "StuckOnBoot");
        }
        catch (Exception e)
        {
        }
        try
        {
            testName = "CtxXcXDCFMachTest";
            uploadStatus = uploadResults(date, agentName, mgrIP, mgrPort, siteName, siteInfo, magic, physSiteName, appPort);
            if (!uploadStatus) return;
			if (!obj.isCtxSiteConfigured)
			{
				return;
			}
            int size = siteDataList.size();
            String info = "";
            for (int i=0;i<size;i++) addLine((String)siteDataList.get(i));
            testName = "CtxXcXDSFMachTest";
			String sfSiteInfo = "+" + obj.hostNameOfController + ":" + siteInfo.substring(1);
			String sfSiteName = obj.ctxSiteName;
			String sfAppPort = obj.ctxSitePort;
            uploadStatus = uploadResults(date, agentName, obj.ctxSiteName, sfAppPort, siteName, sfSiteInfo, sfSiteName, physSiteName, appPort);
				if (!uploadStatus) System.out.println("failed to upload the measures for " + testName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Uploads the detailed diagnosis for unregistered machines.
     * @param test Instance of the actual test calling the function.
     */
    public void Unregistered_dd(String date, String agentName, String appName,
                String mgrIP, String mgrPort, String siteName, String siteInfo, String magic,
                String physSiteName, String appPort, EgTest test)
    {
        try
        {
            // Same two-stage upload, driven by the unregistered table.
            obj = (CtxXcXDCFMachTest)test;
            Hashtable unregistered = obj.unregisteredHash;
            if ((unregistered == null) || (unregistered.size() == 0)) return;
            String backButtonName = siteInfo;
            if (backButtonName.startsWith("+"))
            {
                backButtonName = backButtonName.substring(1, backButtonName.length());
            }
            setUploadData(unregistered, backButtonName, "Unregistered");
        }
        catch (Exception e)
        {
        }
        try
        {
            testName = "CtxXcXDCFMachTest";
            uploadStatus = uploadResults(date, agentName, mgrIP, mgrPort, siteName, siteInfo, magic, physSiteName, appPort);
            if (!uploadStatus) return;
			if (!obj.isCtxSiteConfigured)
			{
				return;
			}
            int size = siteDataList.size();
            String info = "";
            for (int i=0;i<size;i++) addLine((String)siteDataList.get(i));
            testName = "CtxXcXDSFMachTest";
			String sfSiteInfo = "+" + obj.hostNameOfController + ":" + siteInfo.substring(1);
			String sfSiteName = obj.ctxSiteName;
			String sfAppPort = obj.ctxSitePort;
            uploadStatus = uploadResults(date, agentName, obj.ctxSiteName, sfAppPort, siteName, sfSiteInfo, sfSiteName, physSiteName, appPort);
				if (!uploadStatus) System.out.println("failed to upload the measures for " + testName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Uploads the detailed diagnosis for machines at maximum load.
     * @param test Instance of the actual test calling the function.
     */
    public void Maximum_load_dd(String date, String agentName, String appName,
                String mgrIP, String mgrPort, String siteName, String siteInfo, String magic,
                String physSiteName, String appPort, EgTest test)
    {
        try
        {
            // Same two-stage upload, driven by the maximum-load table; the detail label passed
            // below is MaxCapacity.
            obj = (CtxXcXDCFMachTest)test;
            Hashtable maximumLoad = obj.maximumLoadHash;
            if ((maximumLoad == null) || (maximumLoad.size() == 0)) return;
            String backButtonName = siteInfo;
            if (backButtonName.startsWith("+"))
            {
                backButtonName = backButtonName.substring(1, backButtonName.length());
            }
            setUploadData(maximumLoad, backButtonName, "MaxCapacity");
        }
        catch (Exception e)
        {
        }
        try
        {
            testName = "CtxXcXDCFMachTest";
            uploadStatus = uploadResults(date, agentName, mgrIP, mgrPort, siteName, siteInfo, magic, physSiteName, appPort);
            if (!uploadStatus) return;
			if (!obj.isCtxSiteConfigured)
			{
				return;
			}
            int size = siteDataList.size();
            String info = "";
            for (int i=0;i<size;i++) addLine((String)siteDataList.get(i));
            testName = "CtxXcXDSFMachTest";
			String sfSiteInfo = "+" + obj.hostNameOfController + ":" + siteInfo.substring(1);
			String sfSiteName = obj.ctxSiteName;
			String sfAppPort = obj.ctxSitePort;
            uploadStatus = uploadResults(date, agentName, obj.ctxSiteName, sfAppPort, siteName, sfSiteInfo, sfSiteName, physSiteName, appPort);

				if (!uploadStatus) System.out.println("failed to upload the measures for " + testName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


	/**
	 * Setup the data to be uploaded.
	 * @param hash The hash table to upload.
	 * @param desktopMachine The machine (or "All" selection) for which we want results.
	 * @param messageType The kind of detail being uploaded.
	 */
	@SuppressWarnings("unchecked")
	private void setUploadData(Hashtable hash, String desktopMachine, String messageType)
	{
		// Starts a fresh list on each call, so siteDataList only holds lines from the most recent
		// table.
		siteDataList = new ArrayList();
		try
		{
			// Three kinds of selection are handled: "All" (any case) takes every machine, the
			// server or desktop ":All" strings take one machine kind, and anything else is looked
			// up as a single machine key.
			if (desktopMachine.equalsIgnoreCase("All"))
			{
				for (Enumeration e = hash.keys();e.hasMoreElements();)
				{
					String machineName = (String)e.nextElement();
					ArrayList messages = (ArrayList)hash.get(machineName);
					// Machines with no message list are skipped; Hashtable enumeration order is
					// unspecified, so line order across machines is not fixed.
					if ((messages == null) || (messages.size() == 0)) continue;
					int size = messages.size(); 
					for (int i=0;i<size;i++)
					{
						ArrayList temp = (ArrayList)messages.get(i);
						// Each record must hold at least 17 values; shorter ones are dropped and
						// values past index 16 are ignored.
						if ((temp == null) || (temp.size() < 17)) continue;
						String sop = (String)temp.get(0);
						String sName = (String)temp.get(1);
						String oType = (String)temp.get(2);
						String compName = (String)temp.get(3);
						String dFlow = (String)temp.get(4);
						String mCode = (String)temp.get(5);
						String encodedOName =  (String)temp.get(6);;
						String name = (String)temp.get(7);
						String sType = (String)temp.get(8);
						String mClass = (String)temp.get(9);
						String param = (String)temp.get(10);
						String delType = (String)temp.get(11);
						String delTStamp = (String)temp.get(12);
						String eType = (String)temp.get(13);
						String sev = (String)temp.get(14);
						String mText = (String)temp.get(15);
						String sState = (String)temp.get(16);
						// Joins the 17 values in index order with fieldSep; a null value appears
						// as the text "null", since Java string concatenation converts it that
						// way.
						String temp1 = sop + fieldSep + sName + fieldSep + oType + fieldSep + compName + fieldSep + dFlow + fieldSep + mCode + fieldSep +
									encodedOName + fieldSep + name + fieldSep + sType + fieldSep + mClass + fieldSep + param + fieldSep + delType +
									fieldSep + delTStamp + fieldSep + eType + fieldSep + sev + fieldSep + mText + fieldSep + sState;
						addLine(temp1);
						// Kept only when the site is configured, for the replay in the public
						// upload methods.
						if (obj.isCtxSiteConfigured) siteDataList.add(temp1);
					}
				}
				return;
			}

			boolean allServers = false;
			boolean allDesktops = false;
			boolean aType = false;
			// Either of two spellings selects all server machines, and either of two selects all
			// desktop machines; the comparison ignores case.
			if (desktopMachine.equalsIgnoreCase("Windows Server OS:All") ||
				desktopMachine.equalsIgnoreCase("Server OS Machines:All"))
			{
				allServers = true;
				aType = true;
			}
			else if (desktopMachine.equalsIgnoreCase("Windows Client OS:All") ||
						desktopMachine.equalsIgnoreCase("Desktop OS Machines:All"))
			{
				allDesktops = true;
				aType = true;
			}
			if (aType)
			{
				for (Enumeration e = hash.keys();e.hasMoreElements();)
				{
					String machineName = (String)e.nextElement();
					// Filtering removes only keys with the other kind's prefix, compared
					// case-sensitively, so a key with neither prefix is included in both server
					// and desktop selections; for example with "Server OS Machines:All", keys
					// "Windows Server OS:m1" and "m2" are kept and "Desktop OS Machines:d1" is
					// skipped.
					if ((allServers) && ((machineName.startsWith("Windows Client OS:")) ||
											(machineName.startsWith("Desktop OS Machines:")))) continue;
					if ((allDesktops) && ((machineName.startsWith("Windows Server OS:")) ||
											(machineName.startsWith("Server OS Machines:")))) continue;
					ArrayList messages = (ArrayList)hash.get(machineName);
					if ((messages == null) || (messages.size() == 0)) continue;
					int size = messages.size(); 
					for (int i=0;i<size;i++)
					{
						ArrayList temp = (ArrayList)messages.get(i);
						if ((temp == null) || (temp.size() < 17)) continue;
						String sop = (String)temp.get(0);
						String sName = (String)temp.get(1);
						String oType = (String)temp.get(2);
						String compName = (String)temp.get(3);
						String dFlow = (String)temp.get(4);
						String mCode = (String)temp.get(5);
						String encodedOName =  (String)temp.get(6);;
						String name = (String)temp.get(7);
						String sType = (String)temp.get(8);
						String mClass = (String)temp.get(9);
						String param = (String)temp.get(10);
						String delType = (String)temp.get(11);
						String delTStamp = (String)temp.get(12);
						String eType = (String)temp.get(13);
						String sev = (String)temp.get(14);
						String mText = (String)temp.get(15);
						String sState = (String)temp.get(16);
						String temp1 = sop + fieldSep + sName + fieldSep + oType + fieldSep + compName + fieldSep + dFlow + fieldSep + mCode + fieldSep +
										encodedOName + fieldSep + name + fieldSep + sType + fieldSep + mClass + fieldSep + param + fieldSep + delType +
										fieldSep + delTStamp + fieldSep + eType + fieldSep + sev + fieldSep + mText + fieldSep + sState;
						addLine(temp1);
						if (obj.isCtxSiteConfigured) siteDataList.add(temp1);
					}
				}
				return;
			}

			// A single machine is found by exact, case-sensitive key; an unknown key adds no
			// lines.
			ArrayList messages = (ArrayList)hash.get(desktopMachine);
			if ((messages == null) || (messages.size() == 0)) return;
			int size = messages.size(); 
			for (int i=0;i<size;i++)
			{
				ArrayList temp = (ArrayList)messages.get(i);
				if ((temp == null) || (temp.size() < 17)) continue;
				String sop = (String)temp.get(0);
				String sName = (String)temp.get(1);
				String oType = (String)temp.get(2);
				String compName = (String)temp.get(3);
				String dFlow = (String)temp.get(4);
				String mCode = (String)temp.get(5);
				String encodedOName =  (String)temp.get(6);;
				String name = (String)temp.get(7);
				String sType = (String)temp.get(8);
				String mClass = (String)temp.get(9);
				String param = (String)temp.get(10);
				String delType = (String)temp.get(11);
				String delTStamp = (String)temp.get(12);
				String eType = (String)temp.get(13);
				String sev = (String)temp.get(14);
				String mText = (String)temp.get(15);
				String sState = (String)temp.get(16);
				String temp1 = sop + fieldSep + sName + fieldSep + oType + fieldSep + compName + fieldSep + dFlow + fieldSep + mCode + fieldSep +
								encodedOName + fieldSep + name + fieldSep + sType + fieldSep + mClass + fieldSep + param + fieldSep + delType +
								fieldSep + delTStamp + fieldSep + eType + fieldSep + sev + fieldSep + mText + fieldSep + sState;
				addLine(temp1);
				if (obj.isCtxSiteConfigured) siteDataList.add(temp1);
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a value that is not a String, ends processing of the table;
			// lines already added stay in place.
			e.printStackTrace();
		}
	}
}
