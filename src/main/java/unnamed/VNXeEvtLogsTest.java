/*
 * Counts the critical, error and warning events logged in a time window and keeps the event
 * details for drilldown. collectMeasures builds three event queries for the detected version and
 * runs them one after another. It folds each output into one fieldSep-joined row per message id,
 * then reports the three row counts in that order as one measure list. The rows stay in the three
 * public lists that VNXeEvtLogsTest_DD reads after a run, and freeTest empties them. Most command
 * and connection failures end the run with no measures reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeEvtLogsTest extends VNXeBase {

	/**
	 * Number of values reported per run, one each for critical, error and warning. It also sets
	 * the size of the placeholder list used when no command is built.
	 */
	private static final int VNXE_EVENTSLOGS_MEASURE_COUNT = 3;
	

	/**
	 * These three lists hold the rows from the latest run that found events of that severity, and
	 * VNXeEvtLogsTest_DD reads them directly. A run that finds none leaves the earlier list in
	 * place.
	 */
	public ArrayList vnxEEvntLogsCriticalDDList = new ArrayList();
	public ArrayList vnxEEvntLogsErrorDDList = new ArrayList();
	public ArrayList vnxEEvntLogsWarningDDList = new ArrayList();
	private ArrayList vnxESysTimeList = new ArrayList();

	public VNXeEvtLogsTest(String[] args) {

		super(args);
		// Tells the base class that this test reports three values.
		setMeasureCount(VNXE_EVENTSLOGS_MEASURE_COUNT);

	}

	/*******************************************************************************
	 * reset the drilldown lists
	 ********************************************************************************/
	@Override
	public void freeTest() {
		// New lists are assigned rather than cleared, so any list already handed out keeps its
		// rows.
		vnxEEvntLogsCriticalDDList = new ArrayList();
		vnxEEvntLogsErrorDDList = new ArrayList();
		vnxEEvntLogsWarningDDList = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {

		debugComputeMeasures(hashtable, false);
		
	}

	public void debugComputeMeasures(Hashtable hashtable, boolean bSuppress) {
		// spaIP is passed as the prompt string, and collectMeasures does all the work.
		collectMeasures(hashtable, spaIP, bSuppress);

	} // end debugComputeMeasures

	/********************************************************************************
	 * collects the critical, error and warning event counts
	 ********************************************************************************/

	public void collectMeasures(Hashtable holdpass_hashtable,
			String epromptString, boolean bSuppress) {
		
		ArrayList OutputArrayList;
		ArrayList OutputArrayListLines;
		String OutputLine = null;
		ArrayList OutputArrayListErrLines;
		
		String OutputTmpLine;

		try {

			ArrayList measureList = null;

			ArrayList commandArrList = null;

			// timeConvertion must return exactly two strings, the from and to times placed in each
			// query. Anything else ends the run with nothing reported.
			ArrayList timeRangeList = timeConvertion();
			if (timeRangeList == null || timeRangeList.isEmpty()
					|| timeRangeList.size() != 2) {
				commandArrList = new ArrayList();
				printOut("Error in getting time in vnxe " + commandArrList);
				putErrorMessageToLogfile("Error in getting time in vnxe " + commandArrList);
				return;
			}

			String fromTime = (String) timeRangeList.get(0);
			String toTime = (String) timeRangeList.get(1);

			commandArrList = new ArrayList();

			printOut("vnxeVersion " + vnxeVersion);
			// Only 1600 and 3200, matched without regard to case, get commands, and the two
			// branches differ only in the command table they use. For any other version the list
			// stays empty and the -5.0 placeholders are reported.
			if (vnxeVersion.equalsIgnoreCase("1600")) {				

				// Order matters: command index 0, 1 and 2 means critical, error and warning, and
				// the loop below maps results to lists and measure positions by that index. Each
				// query asks for detail with a limit of 30.
				commandArrList
						.add(VNXE_1600_CMDS.get("eventCritical") + " -fromTime '"
								+ fromTime + "' -toTime '" + toTime
								+ "' -severity critical -limit 30 -detail");
				commandArrList
						.add(VNXE_1600_CMDS.get("eventError") + " -fromTime '"
								+ fromTime + "' -toTime '" + toTime
								+ "' -severity error -limit 30 -detail");
				commandArrList
						.add(VNXE_1600_CMDS.get("eventWarning") + " -fromTime '"
								+ fromTime + "' -toTime '" + toTime
								+ "' -severity warning -limit 30 -detail");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {				
				
				commandArrList
						.add(VNXE_3200_CMDS.get("eventCritical") + " -fromTime '"
								+ fromTime + "' -toTime '" + toTime
								+ "' -severity critical -limit 30 -detail");
				commandArrList
						.add(VNXE_3200_CMDS.get("eventError") + " -fromTime '"
								+ fromTime + "' -toTime '" + toTime
								+ "' -severity error -limit 30 -detail");
				commandArrList
						.add(VNXE_3200_CMDS.get("eventWarning") + " -fromTime '"
								+ fromTime + "' -toTime '" + toTime
								+ "' -severity warning -limit 30 -detail");
			}

			measureList = new ArrayList();

			for (int measureInfo = 0; measureInfo < commandArrList.size(); measureInfo++) {
				
				if (debug)
					printOut(cmdPathDebug + " " + commandArrList.get(measureInfo));

				String rc_cmd = cmdPath + " "
						+ (String) commandArrList.get(measureInfo);
				// Same two-element result as in the config tests: regular lines at index 0 and
				// error lines at index 1.
				OutputArrayList = egu.getExecOutputLines(rc_cmd, tmp_timeout,
						rc_cmd, "UTF-16");

				if (OutputArrayList == null || OutputArrayList.isEmpty()
						|| OutputArrayList.size() < 2) {
					printOut("Error "
							+ " outarraylist value is null");					
					putErrorMessageToLogfile("Error "
							+ " outarraylist value is null");
					// Returning here drops the counts already gathered for earlier commands, so
					// this run reports no measure.
					return;
				}

				OutputArrayListLines = (ArrayList) OutputArrayList.get(0);
				OutputArrayListErrLines = (ArrayList) OutputArrayList.get(1);

				// error lines are only logged; any regular output is still processed
				if (OutputArrayListErrLines != null
						&& !OutputArrayListErrLines.isEmpty()
						&& OutputArrayListErrLines.size() > 0) {
					printOut("[Error] OutputArrayList error line "
							+ OutputArrayListErrLines
							+ " OutputArrayList lines " + OutputArrayListLines,
							debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ OutputArrayListErrLines
							+ " OutputArrayList lines " + OutputArrayListLines);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				} else if (OutputArrayListLines == null
						|| OutputArrayListLines.isEmpty()
						|| OutputArrayListLines.size() <= 0) {

					printOut("[Error] OutputArrayList error line "
							+ OutputArrayListErrLines + " OutputArrayList lines "
							+ OutputArrayListLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ OutputArrayListErrLines + " OutputArrayList lines "
							+ OutputArrayListLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");

					return;
				}

				// Reached only when error lines were logged and there is no regular output. This
				// command is skipped and measureList gets no entry for it.
				if (OutputArrayListLines == null
						|| OutputArrayListLines.isEmpty()
						|| OutputArrayListLines.size() <= 0) {
					continue;
				}

				String eventMessageId = null;
				String oldEventMessageId = null;
				String eventMessageDescription = null;
				String eventMessageSeverity = null;
				String eventMessageTime = null;
				String eventMessageNode = null;
				String eventMessageProcess = null;
				String eventMessageCategory = null;
				String eventMessageAccount = null;
				String eventMessageComponent = null;
				String eventMessageProduct = null;

				String eventLogLine;

				ArrayList outputList = new ArrayList();

				int arraySize = OutputArrayListLines.size();
				String outputLine = null;

				for (int loopCnt = 0; loopCnt < arraySize; loopCnt++) {

					outputLine = (String) OutputArrayListLines.get(loopCnt);

					if (outputLine == null || outputLine.trim().length() == 0) {
						continue;
					}

					OutputLine = outputLine.trim();

					// Matching uses this lowercase copy, while values are taken from the trimmed
					// original so their case is kept.
					OutputTmpLine = OutputLine.toLowerCase();

					printOut("OutputLine-------> :" + OutputLine, debug);
					printOut("OutputTmpLine-------> :" + OutputTmpLine, debug);

					// This message is only logged, and parsing of the following lines goes on.
					if (OutputTmpLine
							.startsWith("the system was unable to connect to the storage server")) {
						printOut(OutputLine);
						putErrorMessageToLogfile(OutputLine);
					}

					// This message and the next two end the whole run, so no measure is reported,
					// not even for earlier commands.
					if (OutputTmpLine
							.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "
								+ OutputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ OutputLine);

						return;
					}
					if (OutputTmpLine.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "
								+ OutputLine);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ OutputLine);

						return;
					}
					if (OutputTmpLine
							.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "
								+ OutputLine);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ OutputLine);

						return;
					}

					// every message id after the first one flushes the collected fields
					if (OutputTmpLine.indexOf("message id") > -1) {
						// A record is written only when the next message id arrives, using the old
						// id with the field values collected so far. The row is kept only if the
						// new id is non-empty. For example, with ids A, B and C, A's row is added
						// at B, B's row at C, and C's row after the loop, giving 3.
						eventMessageId = getTokens(OutputLine, "=");

						if (oldEventMessageId != null
								&& oldEventMessageId.trim().length() != 0) {

							eventLogLine = oldEventMessageId + fieldSep
									+ eventMessageDescription + fieldSep
									+ eventMessageTime + fieldSep
									+ eventMessageNode + fieldSep
									+ eventMessageProcess + fieldSep
									+ eventMessageCategory + fieldSep
									+ eventMessageAccount + fieldSep
									+ eventMessageComponent + fieldSep
									+ eventMessageProduct;

							if (eventMessageId != null
									&& eventMessageId.trim().length() > 0)
								outputList.add(new String(eventLogLine));
						}

						oldEventMessageId = eventMessageId;

					}

					// For this field and those below, a value of -5 is shown as - in the row.
					if (OutputTmpLine.startsWith("description")) {
						eventMessageDescription = getTokens(OutputLine, "=");
						if (eventMessageDescription
								.equalsIgnoreCase("-5"))
							eventMessageDescription = "-";
					}

					if (OutputTmpLine.startsWith("severity")) {
						eventMessageSeverity = getTokens(OutputLine, "=");
						if (eventMessageSeverity
								.equalsIgnoreCase("-5"))
							eventMessageSeverity = "-";
					}

					if (OutputTmpLine.startsWith("time")) {
						eventMessageTime = getTokens(OutputLine, "=");
						if (eventMessageTime.equalsIgnoreCase("-5"))
							eventMessageTime = "-";
					}

					if (OutputTmpLine.startsWith("node")) {
						eventMessageNode = getTokens(OutputLine, "=");
						if (eventMessageNode.equalsIgnoreCase("-5"))
							eventMessageNode = "-";
					}

					if (OutputTmpLine.startsWith("process")) {
						eventMessageProcess = getTokens(OutputLine, "=");
						if (eventMessageProcess
								.equalsIgnoreCase("-5"))
							eventMessageProcess = "-";
					}

					if (OutputTmpLine.startsWith("category")) {
						eventMessageCategory = getTokens(OutputLine, "=");
						if (eventMessageCategory
								.equalsIgnoreCase("-5"))
							eventMessageCategory = "-";
					}

					if (OutputTmpLine.startsWith("account")) {
						eventMessageAccount = getTokens(OutputLine, "=");
						if (eventMessageAccount
								.equalsIgnoreCase("-5"))
							eventMessageAccount = "-";
					}

					if (OutputTmpLine.startsWith("component")) {
						eventMessageComponent = getTokens(OutputLine, "=");
						if (eventMessageComponent
								.equalsIgnoreCase("-5"))
							eventMessageComponent = "-";
					}

					if (OutputTmpLine.startsWith("product")) {
						eventMessageProduct = getTokens(OutputLine, "=");
						if (eventMessageProduct
								.equalsIgnoreCase("-5"))
							eventMessageProduct = "-";
					}

				}

				// Writes the last record, since no later message id flushed it. If no message id
				// line appeared at all, the id stays null and nothing is added.
				eventLogLine = eventMessageId + fieldSep
						+ eventMessageDescription + fieldSep + eventMessageTime
						+ fieldSep + eventMessageNode + fieldSep
						+ eventMessageProcess + fieldSep + eventMessageCategory
						+ fieldSep + eventMessageAccount + fieldSep
						+ eventMessageComponent + fieldSep + eventMessageProduct;

				if (eventMessageId != null && eventMessageId.trim().length() > 0)
					outputList.add(new String(eventLogLine));

				// The number of rows is the measure value for this severity.
				int mValue = outputList.size();

				// capture critical, error, warning lists
				if (measureInfo == 0) {
					// A list is replaced only when rows were found, so with zero events it keeps
					// whatever freeTest or an earlier run left.
					if (mValue > 0)
						vnxEEvntLogsCriticalDDList = outputList;
				}

				if (measureInfo == 1) {
					if (mValue > 0)
						vnxEEvntLogsErrorDDList = outputList;
				}

				if (measureInfo == 2) {
					if (mValue > 0)
						vnxEEvntLogsWarningDDList = outputList;
				}

				// Counts are appended in command order, so when every command yields output the
				// positions are critical, error and warning.
				measureList.add(new Double(mValue));
			}

			// Empty here only when no command was built, as for an unknown version. Three -5.0
			// values are then reported in place of counts.
			if (measureList == null || measureList.isEmpty()
					|| measureList.size() <= 0) {				
				measureList = new ArrayList();

				for (int i = 0; i < VNXE_EVENTSLOGS_MEASURE_COUNT; i++)
					measureList.add(new Double(-5.0));
				
				if(!bSuppress) addNewMeasure(measureList);
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				
				return;
			}

			printOut("MeasureList " + measureList);
			
			// With bSuppress true reporting is skipped, leaving only the printed list.
			if(!bSuppress) addNewMeasure(measureList);			

		} catch (Exception e) {
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}

	/**
	 * Runs a normal collection with reporting turned on.
	 */
	public static void main(String[] args) {

		VNXeEvtLogsTest rtest = new VNXeEvtLogsTest(args);
		Hashtable hashtable = new Hashtable();

		rtest.computeMeasures(hashtable);
	}

}
