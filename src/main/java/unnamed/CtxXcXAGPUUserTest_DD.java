/*
 * Writes the per-process detail lines for one user from the ddHash filled by CtxXcXAGPUUserTest,
 * then uploads them. The parent passed in must be that test, or the cast fails inside the first
 * try and only the upload runs.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAGPUUserTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public CtxXcXAGPUUserTest_DD(String _testName) {
		super(_testName);
	}

	/**
	 * Writes one line per process of the user named by info, in descending order of GPU use, and
	 * then uploads the results.
	 */
	public void GPU_utilization_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest parent) {
		try {
			Hashtable dd = ((CtxXcXAGPUUserTest) parent).ddHash;

			if(dd == null || dd.size() == 0)
				return;
			// A leading + on info is dropped before the lookup, so +user and user reach the same
			// rows.
			String userName = info;
			if(info.startsWith("+"))
				userName = info.substring(1,info.length());
			ArrayList userAList = (ArrayList)dd.get(userName);
			if(userAList == null || userAList.size() == 0)
				return;

			EgSorter sortHash = new EgSorter(userAList,4);
			ArrayList sortedAList = (ArrayList)sortHash.sort(4,"Double","desc");
			if(sortedAList == null || sortedAList.size() == 0)
				return;

			int sortedHashSize = sortedAList.size();
			for(int i = 0 ; i < sortedHashSize ; i++) {

				ArrayList tempList = (ArrayList)sortedAList.get(i);
				// Rows built by CtxXcXAGPUUserTest have nine entries.
				if(tempList == null || tempList.size() < 9)
					continue;

				Long pid = (Long)tempList.get(0);
				Long sessionId = (Long)tempList.get(1);
				String eachProcessName = (String)tempList.get(2);
				Double gpuUtilization = (Double)tempList.get(3);
				Double usedGpuRAM = (Double)tempList.get(4);
				Double encoderUtilization = (Double)tempList.get(5);
				Double frameBufferSize = (Double)tempList.get(6);
				Double averageLatency = (Double)tempList.get(7);
				String gpuDevice = (String)tempList.get(8);

				// Example: C:\Apps\Tool.EXE becomes tool.exe and, with process descriptions on,
				// tool, which is then replaced by its description if the table has one.
				String displayName = eachProcessName.toLowerCase();
				int tIndx1 = displayName.lastIndexOf("\\");
				if(tIndx1 > 0) {
					displayName = displayName.substring(tIndx1+1);
				}
				if(EgMainAgent.isShowProcessDesc) {
					tIndx1 = displayName.lastIndexOf(".");
					if(tIndx1 > 0) {
						displayName = displayName.substring(0,tIndx1);
					}
					String tempProcessName = (String)EgMainAgent.processNameDescHash.get(displayName.toLowerCase());
					if(tempProcessName != null && tempProcessName.trim().length()>0) {
						displayName = tempProcessName;
					}
				}
				// Field order: session, pid, display name, GPU use, GPU RAM, encoder, frame
				// buffer, latency, full process name, GPU key.
				addLine(sessionId + fieldSep + pid + fieldSep + displayName + fieldSep + gpuUtilization	+ fieldSep + usedGpuRAM + fieldSep + encoderUtilization + fieldSep + frameBufferSize + fieldSep + averageLatency + fieldSep + eachProcessName + fieldSep + gpuDevice);
			}
		} catch(Exception e) {
		}

		// Runs even when building lines failed, because that exception is swallowed.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
