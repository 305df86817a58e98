/*
 * Counts processes that NotRunningApps.exe lists and keeps those lines for AppHangEvtTest_DD. Each
 * poll runs the executable from the install's bin directory, either locally or agentless on
 * targetHost through XCmdGeneric. It takes the first element of the output as a list of lines and
 * reports one measure: the number of lines starting with "Process:" that contain "ID:". ddList
 * holds those lines until the next poll or freeTest replaces it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppHangEvtTest extends GenericTest {

	public ArrayList ddList = new ArrayList();
	/**
	 * Counts polls so the remote existence check and copy run on the first poll and then once
	 * every maxCheckCt (24) polls.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;

	public AppHangEvtTest(String argv[]) {
		super(argv);
		setMeasureCount(measureCount);
	}

	public void freeTest() {
		ddList = new ArrayList();
	}

	public void computeMeasures(Hashtable list) {

		ArrayList lines = new ArrayList();
		// Cleared before anything runs, so an early return leaves no stale lines for
		// AppHangEvtTest_DD.
		ddList = new ArrayList();
		if (!meAgentless) {
			String progToExec = EgInstallInfo.getInstallDir() + "/bin" + "/" + "NotRunningApps.exe";
			lines = EgUtilities.createInstance().getExecOutputLines(progToExec);
		} else {
			Object target = null;

			XCmdGeneric xCmd = new XCmdGeneric(targetHost);
			String progToExec = EgInstallInfo.getInstallDir() + "/bin" + "/" + "NotRunningApps.exe";
			try {
				if (checkCt == 0) {
					if (!xCmd.checkForExeOnRemote("NotRunningApps.exe")) {
						xCmd.copyExeToRemote(progToExec, true);
					}
				}
				checkCt++;
				if (checkCt >= maxCheckCt)
					checkCt = 0;
			} catch (Exception e) {
				// A failed check or copy is only printed; the remote command still runs.
				e.printStackTrace();
			}
			lines = xCmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "NotRunningApps.exe");
		}
		// Fewer than two output elements counts as no result, and nothing is reported for this
		// poll.
		if ((lines == null) || lines.size() < 2) {
			return;
		}

		ArrayList listDD = (ArrayList) lines.get(0);
        if (listDD == null)
            return;
        int ddCount = listDD.size();
        double numDD = 0.0D;
        for (int i = 0; i < ddCount; i++) {
            String singleDD = (String) listDD.get(i);
            if (singleDD == null || singleDD.trim().length() == 0)
                continue;
            singleDD = singleDD.trim();
            // indexOf greater than 0 means "ID:" follows the prefix; AppHangEvtTest_DD relies on
            // this when it splits the line.
            if (singleDD.startsWith("Process:") && singleDD.indexOf("ID:") > 0) {
            	numDD++;
                ddList.add(singleDD);
            }
        }

        ArrayList highLevelList = new ArrayList();
        highLevelList.add(new Double(numDD));
        addNewMeasure(highLevelList);
	}

	public static void main(String args[]) {
		AppHangEvtTest obj = new AppHangEvtTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
