/*
 * Reports whether the Windows system time was changed by reading security-log event 4616 through
 * wevtutil.exe, and keeps the details of each such event for a detail upload. The first run only
 * records the newest event record ID as a baseline. Each later run lists the 4616 events newer
 * than that ID, moves the baseline forward, and adds one measure: 1 if any event text was parsed,
 * 0 otherwise. parseCommandList groups the text output into one string per event, and
 * parseEventLogList turns each string into a row in eventLogDDList, which SysTimeChangeTest_DD
 * reads and freeTest clears.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Test that reports whether the system time was changed (security event 4616).
*/
public class SysTimeChangeTest extends GenericTest {

	/**
	 * Created on the first computeMeasures call and reused afterwards.
	 */
	private EgUtilities util = null;
	/**
	 * Zero or less means there is no baseline yet, so the next run only reads one.
	 */
	private long lastEventRecordId = 0;

	/**
	 * Each row holds keyword, date, source, task, event ID, message, user and computer, joined by
	 * "~*~". Rows build up across runs until freeTest replaces the list.
	 */
	public ArrayList eventLogDDList = new ArrayList();

	/** Constructor. Sets the number of measures. */
	public SysTimeChangeTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/** Clears the collected event details. */
	@Override
	public void freeTest() {
		// A new list is assigned instead of clearing the old one, so a caller still holding the
		// old list keeps its rows.
		eventLogDDList = new ArrayList();
	}

	/** Looks for time change events since the last seen event record and adds the measure. */
	@Override
	public void computeMeasures(Hashtable params) {
		try {
			if(meAgentless){ System.out.println("[SysTimeChangeTest] Agentless not support. So return!"); return;}
			if (util == null)
				util = EgUtilities.createInstance();
			ArrayList cmdList1 = null;
			String command = "wevtutil.exe qe security /c:1 /rd:true /f:xml";
			// Without a baseline, the newest record ID is stored and no measure is added for this
			// run.
			if(lastEventRecordId <= 0) {
				getLastEventRecordId(command);
				return;
			}
			// Reads the single newest record above the baseline. /rd:true gives newest first, and
			// /c:1 limits the result to one record.
			command = "wevtutil.exe qe security \"/q:*[System[EventRecordID > " + lastEventRecordId + "]]\" /c:1 /rd:true /f:xml";
			// Text output is used because parseCommandList and parseEventLogList split it by its
			// labels.
			String eventListCmd = "wevtutil.exe qe security \"/q:*[System[(EventRecordID > " + lastEventRecordId + ") and (EventID=4616 )]]\" /rd:true /f:text";

			cmdList1 = util.getExecOutputLines(eventListCmd);
			// The baseline moves up before the results are checked, so the same events are not
			// counted on a later run. If nothing newer exists, the stored ID stays as it is.
			getLastEventRecordId(command);
			// The result must have at least two elements, and its first element holds the output
			// lines.
			if(cmdList1 ==null || cmdList1.size() < 2){
				System.out.println("[SysTimeChangeTest] cmdTextList is NULL or size is Zero. So return!");
				return;
			}

			ArrayList mls = new ArrayList();
			ArrayList cmdTextList = (ArrayList)cmdList1.get(0);
			if(cmdTextList ==null || cmdTextList.size()==0){
				System.out.println("[SysTimeChangeTest] outTextList for eventid 4616 is NULL or size is Zero. So return!");
				mls.add(new Double(0));
				addNewMeasure(mls);
				return;
			}
			ArrayList outTextList = parseCommandList(cmdTextList);
			if(outTextList ==null || outTextList.size()==0){
				System.out.println("[SysTimeChangeTest] parsing text for event id 4616 is NULL or size is Zero. So return!");
				mls.add(new Double(0));
				addNewMeasure(mls);
				return;
			}
int ouTextListSize =outTextList.size();
parseEventLogList(outTextList);
// The list is known to be non-empty here, so this branch gives 1.
if(ouTextListSize >0)
			mls.add(new Double(1));
		else
			mls.add(new Double(0));
			addNewMeasure(mls);

		}
		catch (Exception e) {
			logToErrorFile("ERROR","SysTimeChangeTest",EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/** Runs the given command and stores the EventRecordID found in its XML output. */
	public void getLastEventRecordId(String command) {
		try {

			ArrayList cmdList = util.getExecOutputLines(command);
			if(cmdList==null || cmdList.size() < 2) {
				System.out.println("[SysTimeChangeTest] cmdList is NULL or size is Zero. So return!");
				return;
			}
			ArrayList outList = (ArrayList)cmdList.get(0);
			if(outList ==null || outList.size()==0){
				System.out.println("[SysTimeChangeTest] outList is NULL or length is Zero. So return!");
				return;
			}
			String xmlData = (String)outList.get(0);
			if(xmlData==null || xmlData.trim().length()==0){
				System.out.println("[SysTimeChangeTest] xmlData is NULL or length is Zero. So return!");
				return;
			}
			// The ID is taken from the text between the first <EventRecordID> and </EventRecordID>
			// tags.
			int startIndex = xmlData.indexOf("<EventRecordID>");
			if(startIndex <0) return;
			String currentEventRecordId = xmlData.substring(startIndex + "<EventRecordID>".length(), xmlData.indexOf("</EventRecordID>"));
			if(currentEventRecordId == null || currentEventRecordId.trim().length()==0){
				System.out.println("[SysTimeChangeTest] currentEventRecordId is NULL or length is Zero. So return!");
				return;
			}

			lastEventRecordId = Long.parseLong(currentEventRecordId.trim());
		}
		catch(Exception ex) {
			// Resetting to 0 makes the next run read a fresh baseline instead of reporting.
			lastEventRecordId = 0L;
			logToErrorFile("ERROR","SysTimeChangeTest",EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	//parsing the command list
	public ArrayList parseCommandList(ArrayList cmdTextList1) {
		ArrayList outEventList =  new ArrayList();
		try
		{
			String eachLine="" ;
			int cmdListLength=0,outindex=0;

			String currentLine="";

			cmdListLength=cmdTextList1.size();
			// The line at index size-2 ends the last event, because it is appended and then
			// flushed as one record.
			int limiter = cmdListLength-2;

			// Index 0 is skipped.
			for(outindex=1;outindex<cmdListLength;++outindex)
			{
				eachLine= (String)cmdTextList1.get(outindex);
				if(eachLine==null) continue;
				eachLine=eachLine.trim();
				if(eachLine.length()==0) continue;

				// A line containing "Event[" closes the record built so far. The first header
				// closes an empty record, and parseEventLogList skips empty records.
				if(eachLine.indexOf("Event[") == -1 && outindex!=limiter) {
					currentLine = currentLine + eachLine + "~*~";
				}
				else {
					if(outindex==limiter)
						currentLine = currentLine + eachLine;

					outEventList.add(currentLine);
					currentLine = "";
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return outEventList;
	}

	//parsing eventLog entries
	public void parseEventLogList(ArrayList outTextList)
	{
		try {
			int outListLength =outTextList.size(),j=0;

			for(j=0;j<outListLength;++j)
			{
				String outLine=new String();
				outLine=(String)outTextList.get(j);
				if(outLine==null || outLine.trim().length()==0) continue;

				// StringTokenizer treats '~' and '*' each as a delimiter, so runs of them between
				// fields give no empty tokens.
				StringTokenizer st = new StringTokenizer(outLine, "~*~");
				// Exactly 24 tokens are read below: 12 label fields, then 12 message tokens.
				if(st.countTokens()<24) continue;

				// The first field is not reported.
				st.nextToken();
				String token= st.nextToken();

				// Fields without their label keep the raw line
				String source = token;
				int fil1 = token.indexOf("Source:");
				if (fil1 != -1) {
					source = token.substring(token.indexOf(":") + 1, token.length());
					if(source!=null && source.trim().length()!=0)
						source = source.trim();
					else
						source = "-";
				}

				token =st.nextToken();
				if(token==null || token.trim().length()==0) continue;
				String date = token.trim();
				int fil2 = date.indexOf("Date:");
				if (fil2 != -1) {
					date = date.substring(date.indexOf(":") + 1, date.length());
					if(date!=null && date.trim().length()!=0){
						date =date.trim();
						// A value that does not match this pattern throws an exception, and the
						// outer catch then stops processing the records that remain.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
						Date date2 = sdf.parse(date);
						if(date2==null) continue ;
						String currDateFormat ="MM/dd/yyyy HH:mm:ss";
						sdf = new SimpleDateFormat(currDateFormat);
						date = sdf.format(date2);
						if(date!=null && date.trim().length()!=0)
							date =date.trim();
						else
							date = "-";
					}
					else continue;

				}

				token = st.nextToken();
				String eventId = token;
				fil2 = token.indexOf("Event ID:");
				if (fil2 != -1) {
					eventId = token.substring(token.indexOf(":") +1, token.length());
					if(eventId!=null && eventId.trim().length()!=0)
						eventId = eventId.trim();
					else
						eventId = "-";
				}

				token = st.nextToken();
				String task = token;
				fil2 = token.indexOf("Task:");
				if (fil2 != -1) {
					task = token.substring(token.indexOf(":") + 1, token.length());
					if(task!=null && task.trim().length()!=0)
						task = task.trim();
					else
						task = "-";
				}

				// two fields not reported
				token =st.nextToken();
				// These are the sixth and seventh fields.
				token=st.nextToken();

				token = st.nextToken();
				String keyword = token;
				fil2 = token.indexOf("Keyword:");
				if (fil2 != -1) {
					keyword = token.substring(token.indexOf(":") + 1, token.length());
					if(keyword!=null && keyword.trim().length()!=0)
						keyword = keyword.trim();
					else
						keyword = "-";
				}

				token =st.nextToken();

				token = st.nextToken();
				String user = token;
				fil2 = token.indexOf("User Name:");
				if (fil2 != -1) {
					user = token.substring(token.indexOf(":") + 1, token.length());
					if(user!=null && user.trim().length()!=0)
						user =  user.trim();
					else
						user =  "-";
				}

				token = st.nextToken();
				String computer = token;
				fil2 = token.indexOf("Computer:");
				if (fil2 != -1) {
					computer = token.substring(token.indexOf(":") + 1, token.length());
					if(computer!=null && computer.trim().length()!=0)
						computer =  computer.trim();
					else
						computer =  "-";
				}

				// The twelfth field is skipped, and the message starts at token 13.
				token = st.nextToken();
				// the event message spans the next twelve fields
				String msg = st.nextToken() +" "+ st.nextToken() ;
				msg += st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken() + " " + st.nextToken();

				// The field order here is the order SysTimeChangeTest_DD writes out.
				String row =keyword+"~*~"+date+"~*~"+source+"~*~"+task+"~*~"+eventId+"~*~"+msg+"~*~"+user+"~*~"+computer;
				eventLogDDList.add(row);

			}
		}catch(Exception e) { e.printStackTrace(); }
	}

}
