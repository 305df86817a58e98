/*
 * Reads new Windows event log entries through the inherited log reader and classifies each one by
 * event ID into nine socket-error groups. It then reports one count per group as nine measures.
 * The raw entries behind each count are kept in nine public lists that WinSockEvtTest_DD reads
 * afterwards to upload detail rows, so the lists hold at most the entries from the latest
 * computeMeasures call. Once the log path is reported unavailable, every later call returns early
 * and adds no measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WinSockEvtTest extends EventFilterBase {

	/**
	 * Sticky: set from isLogPathNotAvail after a read, and computeMeasures never sets it back to
	 * false.
	 */
	private boolean pathNotAvail = false;
	private Hashtable newContents = new Hashtable();
	/**
	 * WinSockEvtTest_DD reads these fields directly. Each run assigns new lists instead of
	 * clearing the old ones, so a reference taken earlier keeps the older entries.
	 */
	public ArrayList sendErrorsDDList = new ArrayList();
	public ArrayList receiveErrorsDDList = new ArrayList();
	public ArrayList connectErrorsDDList = new ArrayList();
	public ArrayList acceptErrorsDDList = new ArrayList();
	public ArrayList bindErrorsDDList = new ArrayList();
	public ArrayList abortErrorsDDList = new ArrayList();
	public ArrayList listenErrorsDDList = new ArrayList();
	public ArrayList indicationErrorsDDList = new ArrayList();
	public ArrayList otherErrorsDDList = new ArrayList();

	private boolean isDebugEnabled = false;

	public WinSockEvtTest(String[] arr) {
		super(arr);
		logType = "\"" + logType + "\"";
		String tmpStr = getValueForParam("debug");
		// Only Yes or True, in any case, turns debug on; a missing or blank parameter keeps the
		// default false.
		if (tmpStr != null && tmpStr.trim().length() > 0) {
			if (tmpStr.equalsIgnoreCase("Yes") || tmpStr.equalsIgnoreCase("True"))
				isDebugEnabled = true;
			else
				isDebugEnabled = false;
		}
		if (isDebugEnabled)
			System.out.println("[WinSockEvtTest] isDebugEnabled :" + isDebugEnabled);
	}

	/**
	 * Drops the entries from the last run by giving each group a new empty list.
	 */
	public void freeTest() {
		sendErrorsDDList = new ArrayList();
		receiveErrorsDDList = new ArrayList();
		connectErrorsDDList = new ArrayList();
		acceptErrorsDDList = new ArrayList();
		bindErrorsDDList = new ArrayList();
		abortErrorsDDList = new ArrayList();
		listenErrorsDDList = new ArrayList();
		indicationErrorsDDList = new ArrayList();
		otherErrorsDDList = new ArrayList();
	}


	public void computeMeasures(Hashtable testList) {

		try {
			double sendError  = 0;  //1003, 1005, 1007, 1011, 1013, 3007
			double recvError  = 0;   //1004, 1006, 1009, 1012, 1015
			double connectError =  0;  //1017, 1018, 1020, 1021, 3006
			double acceptError =  0;       //1023, 1024, 1026, 1027
			double bindError =  0;       //1029, 1030
			double abortError =  0;       //1032, 1033
			double listenError =  0;        //1036, 1037
			double indicationError =  0;        //3000, 3001, 3003, 3004
			double otherError =  0;        //1000, 1001, 1002, 1035

			// The lists are reset before the early returns, so when no log is read the detail
			// methods see empty lists and upload nothing.
			sendErrorsDDList = new ArrayList();
			receiveErrorsDDList = new ArrayList();
			connectErrorsDDList = new ArrayList();
			acceptErrorsDDList = new ArrayList();
			bindErrorsDDList = new ArrayList();
			abortErrorsDDList = new ArrayList();
			listenErrorsDDList = new ArrayList();
			indicationErrorsDDList = new ArrayList();
			otherErrorsDDList = new ArrayList();

			if (pathNotAvail)
				return;
			boolean read = readLog();
			pathNotAvail = isLogPathNotAvail;
			if (isDebugEnabled)
				System.out.println("[WinSockEvtTest] logRead :" + read);
			// No measure is added when the read fails or the path is missing, so the run produces
			// no values at all rather than zeros.
			if (pathNotAvail || !read)
				return;

			newContents = getLogEntries();

			if (isDebugEnabled)
				System.out.println("[WinSockEvtTest] newContents :" + newContents);
			if (newContents != null && newContents.size() > 0) {

				// Only the entry list under the key "all" is examined; a missing or empty list
				// still reaches the measure list below and reports nine zeros.
				Vector allLog = (Vector)newContents.get("all");
				if (allLog != null && allLog.size() > 0) {

					int event_id = 0;
					String trimMessage = null;

					int logSize = allLog.size();
					for (int i = 0; i < logSize; i++) {
						String event = (String)allLog.get(i);
						if (event == null || event.trim().length() == 0)
							continue;
						trimMessage = event.trim();

						// StringTokenizer treats each character of "~*~" as a delimiter, so any
						// run of '~' and '*' splits fields and empty fields are dropped. Entries
						// with fewer than eight tokens are skipped.
						StringTokenizer token = new StringTokenizer(trimMessage, "~*~");
						if (token.countTokens() < 8)
							continue;

						// skip the fields before the event id
						token.nextToken();
						token.nextToken();
						token.nextToken();
						token.nextToken();
						// The fifth token is taken as the event ID. A non-numeric value becomes
						// -1, which matches no group.
						String tmpStr = token.nextToken();
						if (tmpStr != null && tmpStr.trim().length() > 0) {
							try {
								event_id = Integer.parseInt(tmpStr);
							} catch (NumberFormatException ne) {
								event_id = -1;
							}
						}
						if (isDebugEnabled)
							System.out.println("[WinSockEvtTest] event_id :" + event_id);
						/*=======================================================
						 send errors 1003, 1005, 1007, 1011, 1013, 3007
						 receive errors 1004, 1006, 1009, 1012, 1015
						 connect errors 1017, 1018, 1020, 1021, 3006
						 accept errors 1023, 1024, 1026, 1027
						 bind errors 1029, 1030
						 abort errors 1032, 1033
						 listen errors 1036, 1037
						 indication errors 3000, 3001, 3003, 3004
						 other errors 1000, 1001, 1002, 1035
						=========================================================*/


						if (event_id == 1003 || event_id == 1005 || event_id == 1007 || event_id == 1011 || event_id == 1013 || event_id == 3007) {
							//Send error
							sendError = sendError + 1;
							// The groups are tested with else-if, so each entry lands in at most
							// one group; an ID in none of them, such as 1010, is counted nowhere.
							// Example: ID 3006 goes to connect errors, not send.
							sendErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1004 || event_id == 1006 || event_id == 1009 || event_id == 1012 || event_id == 1015) {
							//receive error
							recvError = recvError + 1;
							receiveErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1017 || event_id == 1018 || event_id == 1020 || event_id == 1021 || event_id == 3006) {
							//connect error
							connectError = connectError + 1;
							connectErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1023 || event_id == 1024 || event_id == 1026 || event_id == 1027) {
							//accept error
							acceptError = acceptError + 1;
							acceptErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1029 || event_id == 1030) {
							//bind error
							bindError = bindError + 1;
							bindErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1032 || event_id == 1033) {
							//abort error
							abortError = abortError + 1;
							abortErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1036 || event_id == 1037) {
							//listen error
							listenError = listenError + 1;
							listenErrorsDDList.add(trimMessage);
						}
						else if (event_id == 3000 || event_id == 3001 || event_id == 3003 || event_id == 3004) {
							//indication error
							indicationError = indicationError + 1;
							indicationErrorsDDList.add(trimMessage);
						}
						else if (event_id == 1000 || event_id == 1001 || event_id == 1002 || event_id == 1035) {
							//other error
							otherError = otherError + 1;
							otherErrorsDDList.add(trimMessage);
						}


					} //for (int i = 0; i < logSize; i++)
				} //if(allLog != null && allLog.size() >0)
			}
			// The measure order must stay send, receive, connect, accept, bind, abort, listen,
			// indication, other, which is also the order of the detail methods in
			// WinSockEvtTest_DD.
			ArrayList currArray = new ArrayList();
			currArray.add(new Double(sendError));
			currArray.add(new Double(recvError));
			currArray.add(new Double(connectError));
			currArray.add(new Double(acceptError));
			currArray.add(new Double(bindError));
			currArray.add(new Double(abortError));
			currArray.add(new Double(listenError));
			currArray.add(new Double(indicationError));
			currArray.add(new Double(otherError));

			if (isDebugEnabled)
				System.out.println("[WinSockEvtTest] measures :" + currArray);
			addNewMeasure(currArray);
		} catch (Exception e) {
			// Any exception ends the run after printing the stack trace, with no measure added;
			// lists filled before the failure keep their entries.
			e.printStackTrace();
		}
	}
}
