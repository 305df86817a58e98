/*
 * Follows disconnected sessions across polls and reports three measures: sessions now
 * disconnected, sessions disconnected since the last poll, and sessions that turned active again
 * within the reconnect window. For each disconnected session id, disconnectHash remembers when it
 * was first seen disconnected and the acquisition time from that poll. computeMeasures updates
 * disconnectHash from each poll and fills the public lists read for detailed diagnosis. A session
 * leaves disconnectHash when it turns active or stops appearing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tracks disconnected and reconnected sessions.
 */
public class XDVDDisconnectTest extends XDTestBase {

	/**
	 * Maps a session id to a two-element list: the System.currentTimeMillis() of the first
	 * disconnected sighting, then that row's acquisition time.
	 */
	private Hashtable disconnectHash = new Hashtable();
	private long reconnectDuration = 15L; // in minutes
	private boolean isFarmServer = true;

	public ArrayList totsessionList = new ArrayList();
	public ArrayList newSessionList = new ArrayList();
	public ArrayList reconnectSessionList = new ArrayList();
	
	public XDVDDisconnectTest( String[] argsv) {
		super(argsv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// A missing or empty value, or NONE or NULL in any case, keeps the default of 15. Any
		// other text must parse as a whole number after trimming, or Long.parseLong throws from
		// the constructor.
		String strReconnDuration = getValueForParam("Reconnect_Duration");
		if(strReconnDuration != null && strReconnDuration.length() > 0 && !(strReconnDuration.equalsIgnoreCase("NONE") || 
				strReconnDuration.equalsIgnoreCase("NULL")))
		{
			reconnectDuration = Long.parseLong(strReconnDuration.trim());
		}
		// Only No or false, ignoring case, turns farm polling off; a missing value leaves it on.
		String fserv = getValueForParam("isFarmServer");
		if(fserv != null)
		{
			fserv = fserv.trim();
			if (fserv.equalsIgnoreCase("No") || fserv.equalsIgnoreCase("false"))
				isFarmServer = false;
			else
				isFarmServer = true;
		}
	}

	/**
	 * Clears the three diagnosis lists; disconnectHash survives, so tracking carries on across
	 * calls.
	 */
	public void freeTest() {
		totsessionList = new ArrayList();
		newSessionList = new ArrayList();
		reconnectSessionList = new ArrayList();
	}
	/**
	 * Function to get information about sessions.
	 */

	public void computeMeasures(Hashtable result) {
		double total_sessions = 0, no_newsessions = 0, total_Reconnectsessions = 0;
		try{
			// Collect the latest data
			collectMetrics();
			// No output at all drops every tracked disconnection and reports no measure.
			if (outputHash == null || outputHash.size() == 0) {
				disconnectHash = new Hashtable();
				return;
			}
			
			// Not a farm server: returns after collecting, without touching disconnectHash or
			// adding a measure.
			if (!isFarmServer) {
				return;
			}
			final String hashDelimiter = ":";
			final String SESSION_COLLECTION = "Sessions";
			ArrayList sessionList = (ArrayList)outputHash.get(reportingName + hashDelimiter + SESSION_COLLECTION);
			// A missing session collection is treated as an empty poll, so disconnectHash is
			// cleared and three zeros are reported.
			if(sessionList == null || sessionList.size() == 0)
			{
				disconnectHash = new Hashtable();
				sessionList = new ArrayList();
			}
			Hashtable currentSessions = new Hashtable();
			// totsessionList and newSessionList are rebuilt on each poll, but reconnectSessionList
			// is reset only by freeTest, so reconnects pile up until then.
			totsessionList = new ArrayList();
			newSessionList = new ArrayList();
			int size = sessionList.size();
			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) sessionList.get(i);
				// Rows need 13 elements; shorter rows are skipped and do not count as present for
				// the pruning below.
				if(row == null || row.size() < 13)
					continue;
				
				String sessionId    = (String)row.get(0);
				String userName     = (String) row.get(1);
				String hostName     = (String) row.get(2);
				String domainName   = (String) row.get(3);
				String userStatus   = (String) row.get(4);
				String sessionStatus= (String) row.get(5);
				String loginStatus  = (String) row.get(6);
				String bootUpStatus = (String) row.get(7);
				String SessionNumber= (String) row.get(8);
				String clientName   = (String) row.get(9);
				String sessionState = (String) row.get(10);
				String acqTime      = (String) row.get(11);
				String durationTime = (String) row.get(12);
			
				// Each diagnosis entry holds the id, user, host and row elements 5, 6 and 10; an
				// acquisition time and the minutes disconnected are appended below, making 8
				// elements.
				ArrayList newSessionDTCList = new ArrayList();
				newSessionDTCList.add(sessionId);
				newSessionDTCList.add(userName);
				newSessionDTCList.add(hostName);
				newSessionDTCList.add(sessionStatus);
				newSessionDTCList.add(loginStatus);
				newSessionDTCList.add(sessionState);

				// Only the keys of currentSessions are read, to prune disconnectHash.
				currentSessions.put(sessionId, "gk");
				if(sessionState.equalsIgnoreCase("Disconnected"))
				{
					total_sessions++; 
					// Disconnect logic
					if(disconnectHash.containsKey(sessionId))
					{
						ArrayList discSessInfo = (ArrayList) disconnectHash.get(sessionId);
						long discSessionTime = (Long)discSessInfo.get(0);
						String priceAcqTime = (String) discSessInfo.get(1);
						// Minutes since the first disconnected sighting, so 600,000 ms gives 10.0;
						// the acquisition time kept from that first poll is reused.
						double disconnectTime = System.currentTimeMillis() - discSessionTime;
						disconnectTime = disconnectTime/60000;
							// add to the list and continue..
							newSessionDTCList.add(priceAcqTime);
							newSessionDTCList.add(disconnectTime);
							totsessionList.add(newSessionDTCList);

					}
					else 
					{
						// Seen disconnected for the first time: counted as new with 0.0 minutes
						// and timestamped now.
						no_newsessions ++;
						newSessionDTCList.add(acqTime);
						newSessionDTCList.add(0.0D);
						totsessionList.add(newSessionDTCList);
						newSessionList.add(newSessionDTCList);
						ArrayList discSessAttrList = new ArrayList();
						long disTime = System.currentTimeMillis();
						discSessAttrList.add(new Long(disTime));
						discSessAttrList.add(acqTime);
						disconnectHash.put(sessionId, discSessAttrList);
					}
				}
				else if(sessionState.equalsIgnoreCase("Active"))
				{
					if(disconnectHash.containsKey(sessionId)) //reconnect logic
					{
						ArrayList discSessInfo = (ArrayList) disconnectHash.get(sessionId);
						long discSessionTime = (Long)discSessInfo.get(0);
						String priceAcqTime = (String) discSessInfo.get(1);
						double disconnectTime = System.currentTimeMillis() - discSessionTime;
						disconnectTime = disconnectTime/60000;
						// With the default of 15, a session away 10 minutes counts as a reconnect
						// and one away 20 minutes does not; both are removed from disconnectHash.
						if (disconnectTime < reconnectDuration)
						{
							total_Reconnectsessions ++;
							newSessionDTCList.add(priceAcqTime);
							newSessionDTCList.add(disconnectTime);
							reconnectSessionList.add(newSessionDTCList);
							disconnectHash.remove(sessionId);
						}
						else
							disconnectHash.remove(sessionId);
					}
				}
			}

			// Tracked ids absent from this poll are dropped; with no usable rows, the whole table
			// is cleared.
			if(currentSessions != null && currentSessions.size() > 0)
			{
				Enumeration disconnEnum = disconnectHash.keys();
				while(disconnEnum.hasMoreElements())
				{
					String disconnAlreadySessId = (String) disconnEnum.nextElement();
					if(!currentSessions.containsKey(disconnAlreadySessId))
						disconnectHash.remove(disconnAlreadySessId);
				}
			}
			else
				disconnectHash = new Hashtable();
					
			/* Report results to controller */
			ArrayList measure = new ArrayList();
			// Measure order: disconnected now, newly disconnected, reconnected.
			measure.add(new Double(total_sessions));
			measure.add(new Double(no_newsessions));
			measure.add(new Double(total_Reconnectsessions));
			addNewMeasure(measure);
		}
		catch (Exception e) {
			// Any exception ends the run with no measure, and disconnectHash keeps whatever
			// updates were made before it.
			System.out.println("[XDVDDisconnectTest] Exception occured while calling computeMeasures : "+e);
		}
	}

}
