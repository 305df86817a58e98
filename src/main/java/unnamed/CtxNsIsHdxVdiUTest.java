/*
 * Builds per-user desktop measures for the current reportingName and records which VDI names are
 * new since the previous run. computeMeasures calls collectMetrics, then reads two
 * per-reportingName tables: hdxDesktopSessionHash gives each user's session id and VDI name pairs,
 * and hdxDesktopHash gives the numeric desktop figures. The first loop indexes the sessions into
 * currentSessionsHash. The second loop normalises the figures, calls addNewMeasure for each user
 * and fills ddHash through getVdiName. The session ids seen in one run are kept for the next run,
 * so results depend on the order of successive calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/* Test written to measure user statistics desktops */


public class CtxNsIsHdxVdiUTest extends CtxNsIsTestBase {
	/* Instance variables */
	public Hashtable ddHash = new Hashtable();
	
	/**
	 * Session ids from the last run that completed. getVdiName treats any id missing from this
	 * list as new.
	 */
	private ArrayList previousSessionsList = new ArrayList();
	private ArrayList currentSessionsList = new ArrayList();
	
	/**
	 * User key mapped to a list of [sessionId, vdiName] pairs for this run. It is rebuilt on each
	 * call before getVdiName reads it.
	 */
	private Hashtable currentSessionsHash = new Hashtable();
	
	
	/* Constructor */
	public CtxNsIsHdxVdiUTest(String[] args) 	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/* freeTest */
	public void freeTest()
	{
		// Replaces ddHash with a new table instead of clearing it. The detail-diagnosis class
		// reads obj.ddHash again on every call, so it sees the new table.
		ddHash = new Hashtable(); 
	}
	
	/* Measure computation method */
	public void computeMeasures(Hashtable hash)	{
		try {
			// All per-run tables are reset first, so nothing from an earlier run leaks into this
			// one.
			ddHash = new Hashtable();
			currentSessionsList = new ArrayList(); 
			currentSessionsHash = new Hashtable();
			
			collectMetrics();
			Hashtable desktopHash = null;
			
			if (hdxDesktopHash != null && hdxDesktopHash.containsKey(reportingName))
				desktopHash = (Hashtable) hdxDesktopHash.get(reportingName);
			
			// With no desktop data the remembered ids are dropped, so on the next run every
			// session counts as new.
			if (desktopHash == null || desktopHash.size() == 0)	{
				previousSessionsList = new ArrayList(); 
				return;
			}
			
			Hashtable hdxHash = null;
			if (hdxDesktopSessionHash != null &&hdxDesktopSessionHash.containsKey(reportingName))
				hdxHash = (Hashtable) hdxDesktopSessionHash.get(reportingName);
			
			if (hdxHash == null) 
				hdxHash = new Hashtable();
			
			Enumeration enumKeys = hdxHash.keys();
			while (enumKeys.hasMoreElements()) {
				String key = (String) enumKeys.nextElement();
				ArrayList sessionsList = (ArrayList) hdxHash.get(key);
				
				int sessionsCount = 0;
				
				if (sessionsList != null)
					sessionsCount = sessionsList.size();
				
				for (int i = 0; i < sessionsCount; i++) {
					ArrayList rListArray = (ArrayList) sessionsList.get(i);
					// A pair needs at least an id and a name. Shorter entries are skipped.
					if (rListArray == null || rListArray.size() < 2)
						continue;
					
					String sessionId = (String) rListArray.get(0);
					String vdiName = (String) rListArray.get(1);
					
					ArrayList ul = new ArrayList();
					ul.add(sessionId);
					ul.add(vdiName);
					
					// This must run before the second loop, because getVdiName reads
					// currentSessionsHash. A session id that appears twice under one user adds its
					// VDI name twice.
					ArrayList vdiNameAL = (ArrayList) currentSessionsHash.get(key);
					if (vdiNameAL == null)
						vdiNameAL = new ArrayList();
					
					vdiNameAL.add(ul);
					currentSessionsHash.put(key, vdiNameAL);
					
					currentSessionsList.add(sessionId);
				}
			}
			
			Enumeration enumKeys2 = desktopHash.keys();;
			while (enumKeys2.hasMoreElements()) {
				String key = (String) enumKeys2.nextElement();
				ArrayList desktopList = (ArrayList) desktopHash.get(key);
				
				// Indexes 1 to 8 are read, so at least 9 elements are needed. Index 0 is not used
				// here.
				if (desktopList == null || desktopList.size() < 9)
					continue;
				
				Double activeSessionsDouble = (Double) desktopList.get(1);
				Double desktopLaunchTimeDouble = (Double) desktopList.get(2);
				Double userInputDelayDouble = (Double) desktopList.get(3);
				Double packetReceiptDelayDouble = (Double) desktopList.get(4);
				Double icaRoundTripDelayDouble = (Double) desktopList.get(5);
				Double slowResponseCountDouble = (Double) desktopList.get(6);
				Double highHdxBandwidthDouble = (Double) desktopList.get(7);
				Double lowHdxBandwidthDouble = (Double) desktopList.get(8);
				
				double activeSessions = 0;
				// Each figure stays -5 when its value is null. activeSessions falls back to 0
				// instead.
				double desktopLaunchTime = -5;
				double userInputDelay = -5;
				double packetReceiptDelay = -5;
				double icaRoundTripDelay = -5;
				double slowResponseCount = -5;
				double highHdxBandwidth = -5;
				double lowHdxBandwidth = -5;
				
				if (activeSessionsDouble != null) {
					activeSessions = activeSessionsDouble.doubleValue();
					// A raw count of -1 is reported as 0, which also keeps the user out of ddHash.
					if (activeSessions == -1) 
						activeSessions = 0;
				}
				
				if (desktopLaunchTimeDouble != null) {
					desktopLaunchTime = desktopLaunchTimeDouble.doubleValue();
					// Only positive values are scaled, so -1 stays -1 while 2500 becomes 2.5.
					if (desktopLaunchTime > 0) 
						desktopLaunchTime = desktopLaunchTime / 1000;
				}
				
				if (userInputDelayDouble != null)
					userInputDelay = userInputDelayDouble.doubleValue();
				
				if (packetReceiptDelayDouble != null)
					packetReceiptDelay = packetReceiptDelayDouble.doubleValue();
				
				if (icaRoundTripDelayDouble != null)
					icaRoundTripDelay = icaRoundTripDelayDouble.doubleValue();
				
				if (slowResponseCountDouble != null)
					slowResponseCount = slowResponseCountDouble.doubleValue();
				
				if (highHdxBandwidthDouble != null)
					highHdxBandwidth = highHdxBandwidthDouble.doubleValue();
				
				if (lowHdxBandwidthDouble != null) {
					lowHdxBandwidth = lowHdxBandwidthDouble.doubleValue();
					// Positive values are divided by 60, for example 120 becomes 2. Zero and
					// negative values pass through unchanged.
					if (lowHdxBandwidth > 0) 
						lowHdxBandwidth = lowHdxBandwidth / 60;
				}
				
				ArrayList vdiNameList = getVdiName(key);
				
				// A user gets a ddHash entry only when they have active sessions and at least one
				// session id not seen in the previous run.
				if (vdiNameList != null && vdiNameList.size() > 0 && activeSessions > 0)
					ddHash.put(key, vdiNameList);
				
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(activeSessions));
				dataList.add(new Double(desktopLaunchTime));
				dataList.add(new Double(userInputDelay));
				dataList.add(new Double(packetReceiptDelay));
				dataList.add(new Double(icaRoundTripDelay));
				dataList.add(new Double(slowResponseCount));
				dataList.add(new Double(highHdxBandwidth));
				dataList.add(new Double(lowHdxBandwidth));
				
				addNewMeasure(key, dataList);
			}			
			
			// The copy is taken only after every getVdiName call, so those calls compared against
			// the previous run. If an exception occurs, this line is skipped and the old list is
			// kept.
			previousSessionsList = (ArrayList) currentSessionsList.clone(); 
		} catch (Exception e) {
			System.out.println("[CtxNsIsHdxVdiUTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsHdxVdiUTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	/* VDI names of the user's sessions that were not present in the previous run */
	private ArrayList getVdiName(String user) {
		ArrayList newAL = new ArrayList();
		
		ArrayList sessionsList = (ArrayList) currentSessionsHash.get(user);
		
		if (sessionsList == null || sessionsList.size() == 0)
			return newAL;
		
		int size = sessionsList.size();
		
		for (int k = 0; k < size; k++) {
			ArrayList al = (ArrayList) sessionsList.get(k);
			
			if (al == null || al.size() < 2)
				continue;
			
			String sessionId = (String) al.get(0);
			String vdiName = (String) al.get(1);
			
			// A session counts as new when its id was absent from the last completed run. Its VDI
			// name is then reported.
			if (!previousSessionsList.contains(sessionId))
				newAL.add(vdiName);
		}
		
		return newAL;
	}
}
