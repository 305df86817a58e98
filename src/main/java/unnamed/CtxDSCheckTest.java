/*
 * Runs dscheck.exe locally, or on a remote host through XCmdGeneric when isPerfmon is set, and
 * reports one status measure. The measure is 1.0 if the output contains the finished-validation
 * line and 0.0 otherwise. Output lines seen before that line are collected in ddList, which
 * CtxDSCheckTest_DD reads for the drilldown; freeTest replaces the list with an empty one.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used to get measures from the output of dscheck.exe
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxDSCheckTest extends GenericTest {

	public ArrayList ddList  = new ArrayList();
	private String cmd = "/dscheck.exe";

	private XCmdGeneric xcmdG = null;

	private int checkCt = 0;

	private static int maxCheckCt = 24;

	public CtxDSCheckTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String newPath = getValueForParam("dscheck_path");
		// A path such as C:\Citrix\ loses its trailing separator and becomes the quoted command
		// "C:\Citrix/dscheck.exe". When the parameter is null, None or Null, the bare /dscheck.exe
		// is kept.
		if(newPath != null && !newPath.equalsIgnoreCase("None") && !newPath.equalsIgnoreCase("Null")){
			if (newPath.endsWith("\\") || newPath.endsWith("/")) {  //ends with slash
				int ct = newPath.lastIndexOf( "\\" );
				if (ct > 0)
					newPath = newPath.substring(0, ct);
				else {
					ct = newPath.lastIndexOf( "/" );
					if (ct > 0)
						newPath = newPath.substring(0, ct);
				}
			}
			cmd = "\"" + newPath + cmd + "\"";
		}
		System.out.println("[CtxDSCheckTest] cmd is "+cmd);
	} 


	public void freeTest (){

		ddList  = new ArrayList();

	}

	public void computeMeasures(Hashtable dynamic_info) {

		try {
			ArrayList cmdOutput = null;

			if (!meAgentless) {
				
				util = EgUtilities.createInstance();

				cmdOutput = util.getExecOutputLines(cmd);

			}

			if (isPerfmon) {
				checkNbt();

				if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return; // Did not get a valid NetBios name.
				}

				if (xcmdG == null) {
				xcmdG = new XCmdGeneric(targetHost);
				}

				try {
					// The check for the exe on the remote host, and the copy if it is missing, run
					// only while checkCt is 0. That is the first call and then every 24th call,
					// since the counter wraps at maxCheckCt.
					if ((checkCt == 0) && (!xcmdG.checkForExeOnRemote("dscheck.exe"))) {
						xcmdG.copyExeToRemote(cmd, true);
					}
					checkCt++;
					if (checkCt >= maxCheckCt)
						checkCt = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The remote run uses the fixed XCmd remote directory rather than cmd, and its
				// output replaces any output from the local branch.
				cmdOutput = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "dscheck.exe");
			}

			if (cmdOutput == null || cmdOutput.size() < 2) {
				return;
			}

			ArrayList arr1 = (ArrayList) cmdOutput.get(0);
			ArrayList dArr = (ArrayList) cmdOutput.get(1);

			if (arr1 == null || arr1.size() == 0) {
				return;
			}

			// Element 1 of the output becomes ddList only when it is non-empty. Otherwise, lines
			// are appended to the existing list, which keeps growing across runs until freeTest is
			// called.
			if (dArr != null && dArr.size() > 0) {
				ddList = dArr;
			}

			int len = arr1.size();

			double value = 0.0;

			for (int i = 0; i < len; i++) {

				String data = (String) arr1.get(i);

				if (data == null || data.trim().length() == 0) {
					continue;
				}

				data = data.toLowerCase().trim();
				if (data.startsWith("data store validation utility")) {
					// header line, skipped
				}
				else if (data.startsWith("finished data store validation") || data.indexOf("finished data store validation") != -1) {
					value = 1.0;
					break;
				}

				else {
					ddList.add(data);
				}

			}//end of loop.

			ArrayList mv = new ArrayList();
			mv.add(new Double(value));
			addNewMeasure(mv);

		} catch (Exception ex) {

			String exceptionStr = EgInstallInfo.getStackTraceAsString(ex);
			System .out.println("Exception in CtxDSCheckTest is.." +ex);
		}
	}

	public static void main(String[] args) {

		CtxDSCheckTest test = new CtxDSCheckTest(args);
		test.computeMeasures(new Hashtable());
	}
}
