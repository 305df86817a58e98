/*
 * Runs a command line on its own thread with a timeout and optional character encoding, and turns
 * the result into either raw output lines, parsed Windows event-log records, or a pair of event
 * timestamps used as a latency measure. Each constructor stores its arguments and then calls
 * start(), so work begins as soon as the object exists. run() hands off to getCommandOutput, which
 * picks a path from the query format. Parsing flows from getExeQueryOutput through
 * getFormattedOutput (one string per Event element) and getParsedSecLogOutput (DOM parsing into
 * "~!~"-joined records), and convertTimeToLong turns each record's SystemTime into epoch
 * milliseconds. Results are left in public or package fields such as output, the *Difftime strings
 * and totalUserInit, and done turns true once getCommandOutput returns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UserLogOnThread extends Thread {

	private String m_encoding = "";
	private String m_command="";
	/**
	 * Default timeout of one times EgConfigInfo.msecPerMin, which every constructor replaces with
	 * its timeOut argument narrowed to int, so a long beyond int range wraps.
	 */
	private int m_nTimeOut=(int)(EgConfigInfo.msecPerMin*1);
	private String m_queryFormat = "";
	
	/**
	 * Stays null unless a branch of getCommandOutput assigns it, for example when the format is
	 * unrecognised or a query returns nothing.
	 */
	public ArrayList output=null;
	boolean done=false;
	
	public String userNameInfo="";
	
	/**
	 * Process path matched against ProcessName in the exit-event query built by callNPQuery.
	 */
	private String mpnotify="c:\\windows\\system32\\mpnotify.exe"; 
	/**
	 * The four *Difftime fields hold "end~start" in epoch milliseconds, and stay empty unless the
	 * end time is strictly later than the start time.
	 */
	String NPDifftime="";
	public String userInfo = "";
	public String CtxDifftime="";
	private String logType = "";
	private String sysTime = "";
	private String trgtUsrID = "";
	String UPDifftime="";
	private String userName = "";
	private String domainName = "";
	String GPDifftime=""; 
	private String trgtLoginID = "";
	/**
	 * Five millisecond values joined by "~" in callUserInit, or empty when that method throws.
	 */
	String totalUserInit="";
	
	/**
	 * Stores the arguments and starts the thread at once; with the query format left blank, run
	 * stores the raw command output in output.
	 */
	public UserLogOnThread(String encoding, long timeOut, String cmd) {
		
		m_encoding = encoding;
		m_nTimeOut=(int)timeOut;
		m_command = cmd;		
		start();
	}
	
	public UserLogOnThread(String encoding, long timeOut, String cmd, String format) {
		
		m_encoding = encoding;
		m_nTimeOut=(int)timeOut;
		m_command = cmd;
		m_queryFormat = format;
		start();
	}
	
	/**
	 * The user name goes both to userInfo, which callGPQuery uses as PrincipalSamName, and to
	 * userNameInfo.
	 */
	public UserLogOnThread(String encoding, long timeOut, String cmd, String format,String userName) {
		
		m_encoding = encoding;
		m_nTimeOut=(int)timeOut;
		m_command = cmd;
		m_queryFormat = format;
		userInfo = userName;
		setUserName(userName);
		start();
	}
	
	/**
	 * trgtUserName becomes trgtUsrID, the Security UserID filter in the CTX and user-profile
	 * second queries; startTime must be in event SystemTime form because it is placed in the query
	 * and parsed by convertTimeToLong.
	 */
	public UserLogOnThread(String encoding, long timeOut, String logType, String cmd, String startTime, String trgtUserName,
			String format,String userName) {
		
		m_encoding = encoding;
		m_nTimeOut=(int)timeOut;
		this.logType = logType;
		m_command = cmd;
		sysTime = startTime;
		trgtUsrID = trgtUserName;
		m_queryFormat = format;
		userInfo = userName;
		setUserName(userName);
		start();
	}
	
	/**
	 * Same argument count as the overload above, so the order differs: here userName and
	 * domainName are kept separately and the last argument, not the sixth, becomes userInfo.
	 */
	public UserLogOnThread(String encoding, long timeOut, String logType, String cmd, String startTime, String userName,String domainName,
			String format,String trgtUser) {
		
		m_encoding = encoding;
		m_nTimeOut=(int)timeOut;
		this.logType = logType;
		m_command = cmd;
		sysTime = startTime;
		this.userName = userName;
		this.domainName = domainName;
		m_queryFormat = format;
		userInfo = trgtUser;
		setUserName(trgtUser);
		start();
	}
	
	/**
	 * trgtLoginID set here is the SubjectLogonId filter used by callUserInit's process-creation
	 * queries.
	 */
	public UserLogOnThread(String encoding, long timeOut, String cmd, String trgtLoginID, String startTime,
			String format,String userName) {
		
		m_encoding = encoding;
		m_nTimeOut=(int)timeOut;		
		m_command = cmd;
		this.trgtLoginID = trgtLoginID;
		sysTime = startTime;
		m_queryFormat = format;
		userInfo = userName;
		setUserName(userName);
		start();
	}

	
	
	/**
	 * Sets done only after the whole query path has finished, whether or not it produced a result.
	 */
	public void run() {
		getCommandOutput();
		done=true;
	}
	
	/**
	 * The format is trimmed and compared without regard to case, so " gpquery " selects
	 * callGPQuery; a blank or null format stores the raw command output, and an unknown non-blank
	 * format leaves output null.
	 */
	private void getCommandOutput() {
		
		try {	
					
			if(m_queryFormat!=null && m_queryFormat.trim().length()>0) {
				
				m_queryFormat=m_queryFormat.trim();
				
				//Getting various latency count
				if(m_queryFormat.equalsIgnoreCase("NPQuery")) {
					callNPQuery();
				}
				else if(m_queryFormat.equalsIgnoreCase("CTXQuery")) {
					callCTXQuery();
				}
				else if(m_queryFormat.equalsIgnoreCase("UserProfileQuery")) {
					callUPQuery();
				}
				else if(m_queryFormat.equalsIgnoreCase("GPQuery")) {
					callGPQuery();
				}
				else if(m_queryFormat.equalsIgnoreCase("Userinit")) {
					callUserInit();
				}
				else if(m_queryFormat.equalsIgnoreCase("SecurityLogs")) {
					
					// SecurityLogs replaces the raw lines with parsed "~!~" records, while
					// UserProfileSize below keeps the raw lines.
					ArrayList logonDetails = getExeQueryOutput(m_command);
					
					if(logonDetails!=null && logonDetails.size()>0) {
						output = getParsedSecLogOutput(logonDetails);						
					}					
				}
				else if(m_queryFormat.equalsIgnoreCase("UserProfileSize")) {
					
					ArrayList logonDetails = getExeQueryOutput(m_command);
					
					if(logonDetails!=null && logonDetails.size()>0) {
						output = logonDetails;
					}
				}				
			}
			else {
				output = getExeQueryOutput(m_command);
			}			
			
		} catch (Exception e) {
			e.printStackTrace();				
		} 		
	}
	
	/**
	 * Takes the first parsed record of m_command as the start event, then finds the newest EventID
	 * 1 in logType at or after sysTime for trgtUsrID as the end event.
	 */
	private void callCTXQuery() {
		long startTime = 0L;
		long endTime = 0L;
		CtxDifftime = "";
		try {
			ArrayList logonDetails = getExeQueryOutput(m_command);
			logonDetails = getParsedSecLogOutput(logonDetails);
			String eventId = "";
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					// StringTokenizer treats '~' and '!' as separate delimiters and folds runs of
					// them together, so a record splits into its nine fields unless a field value
					// itself holds one of these characters; missing fields arrive as the text
					// "null" and still count.
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String processId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						// The seventh field of every parsed record is TimeCreated's SystemTime;
						// the preceding six are read only to move past them.
						String startCtxTime = st.nextToken();
						startTime = convertTimeToLong(startCtxTime);
					}
				}
			}
			String combMin="/c:1";
			// /c:1 with /rd:true makes wevtutil read newest first and return one event, so only
			// the latest match is used.
			String cmd = "wevtutil.exe qe " + logType + " " + combMin + " /rd:true /f:xml /q:"
					+ "\"*[System[(EventID=1) and TimeCreated[@SystemTime>="+"\'" + sysTime + "\']]]" + " and " +
					"*[System[Security[@UserID='" + trgtUsrID + "']]]\"";
			
			logonDetails = getExeQueryOutput(cmd);			
			logonDetails = getParsedSecLogOutput(logonDetails);
			
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String processId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String endCtxTime = st.nextToken();
						endTime = convertTimeToLong(endCtxTime);
					}
				}
			}
			// With no end event endTime stays 0 and CtxDifftime stays empty.
			if(endTime>startTime) {
				CtxDifftime = endTime+"~"+startTime;
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Measures a chain of process events in one logon: the event from m_command, a process whose
	 * creator id matches that event's new-process id, and the newest explorer start, then reports
	 * all of them against sysTime.
	 */
	private void callUserInit() {
		
		String userinit="C:\\Windows\\System32\\userinit.exe";
		long userinitTime = 0L;
		long shellTime = 0L;
		long winlogon = 0L;
		long explorerTime = 0L;
		long networkProviderLatency = 0L;
		long sysTimeInLong = 0L;
		long totalUserInitTime = 0L;
		String cmd = "";
		
		String newProcessId = "";
		try {			
		
			//User init			
		
		ArrayList logonDetails = getExeQueryOutput(m_command);			
			logonDetails = getParsedSecLogOutput(logonDetails);
			
			if(logonDetails!=null && logonDetails.size()>0) {
				String eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String procId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String netPrvServTime = st.nextToken();
						userinitTime = convertTimeToLong(netPrvServTime);
						// Skips the eighth field (ProcessId); the ninth, NewProcessId, is the
						// creator id required by the next query.
						st.nextToken();
						newProcessId = st.nextToken();						
					}
				}
			}			
			
			//Shell time
			String excludeProcess ="C:\\Program Files (x86)\\Citrix\\system32\\icast.exe";
			String explorer = "C:\\Windows\\explorer.exe";
			// In event 4688 the ProcessId data is the creating process, so this finds icast.exe or
			// explorer.exe launched by the process from the first event.
			cmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:" + "\"*[System[(EventID='4688')]]"+ 
					" and *[EventData[Data[@Name='SubjectLogonId'] and (Data='" + trgtLoginID + "')]]" +
					" and *[EventData[Data[@Name='NewProcessName'] and (Data='" + excludeProcess + "' or Data='" + explorer + "')]]" +
					" and *[EventData[Data[@Name='ProcessId'] and (Data='" + newProcessId + "')]]"+"\"";				
										
			logonDetails = getExeQueryOutput(cmd);			
			logonDetails = getParsedSecLogOutput(logonDetails);
			
			if(logonDetails!=null && logonDetails.size()>0) {
				String eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String procId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String netPrvServTime = st.nextToken();
						shellTime = convertTimeToLong(netPrvServTime);
					}
				}
			}
			if(shellTime>userinitTime) {
				winlogon = shellTime - userinitTime;
			}
			
			//explorer
			String combMin="/c:1";
			// Independent of newProcessId: any explorer.exe start under the same logon, newest
			// first.
			cmd="wevtutil.exe qe Security " + combMin + " /rd:true /f:xml /q:" + "\"*[System[(EventID='4688')]]"+ 
					" and *[EventData[Data[@Name='SubjectLogonId'] and (Data='" + trgtLoginID + "')]]" +
					" and *[EventData[Data[@Name='NewProcessName'] and (Data='" + explorer + "')]]"+"\"";			
			logonDetails = getExeQueryOutput(cmd);			
			logonDetails = getParsedSecLogOutput(logonDetails);
			
			long defaultWaitingTime = 0L;
			long defaultAddTime = 0L;
			long explorerNewTime = 0L;
			if(logonDetails!=null && logonDetails.size()>0) {
				String eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String procId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String netPrvServTime = st.nextToken();
						explorerTime = convertTimeToLong(netPrvServTime);
					}					
				}
				// explorerNewTime keeps the raw explorer time for the report, while the comparison
				// below uses it plus a fixed 1000 ms wait, also reported as defaultWaitingTime.
				explorerNewTime = explorerTime;
				defaultAddTime = 1*1000L;
				defaultWaitingTime = defaultAddTime;
				explorerTime = explorerTime + defaultAddTime;
			}
			else {
				System.out.println("There is no shell  path available");
			}
			if(explorerTime==0L && shellTime==0L) {
				networkProviderLatency = 0L;
			}
			
			long endtime = 0L;
			// The end point is whichever of the padded explorer time and the shell time is later.
			if(explorerTime>shellTime) {
				endtime = explorerTime;
			}
			else {
				endtime = shellTime;
			}
			
			sysTimeInLong = convertTimeToLong(sysTime);
			
			if(endtime!=0L) {
				// Example: with sysTime parsed as S, shellTime S+4000 and a raw explorer time of
				// S+5000, explorerTime becomes S+6000, so the latency is 6000.
				networkProviderLatency = endtime - sysTimeInLong;
			}
			
			// Field order: userinit start, shell start, raw explorer start, added wait, latency;
			// unset values appear as 0.
			totalUserInit = userinitTime + "~" + shellTime + "~" + explorerNewTime + "~" + defaultWaitingTime + "~" + networkProviderLatency;
		}
			catch(Exception e) {
				e.printStackTrace();
				totalUserInit = "";
			}
	}
	
	/**
	 * Takes the first parsed record of m_command as the start, then the newest event 5018 in
	 * logType at or after sysTime whose PrincipalSamName equals userInfo and ScriptType is 1 as
	 * the end.
	 */
	private void callGPQuery() {
		long startTime = 0L;
		long endTime = 0L;
		GPDifftime = "";
		try {
			ArrayList logonDetails = getExeQueryOutput(m_command);
			logonDetails = getParsedSecLogOutput(logonDetails);
			String eventId = "";
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					// Seven fields are read here, so eight suffice, while the end record below
					// still needs nine.
					if(st!=null && st.countTokens()>=8) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String processId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String startGPTime = st.nextToken();						
						startTime = convertTimeToLong(startGPTime);
					}
				}
			}
			String combMin="/c:1";
			String cmd = "wevtutil.exe qe " + logType + " " + combMin + " /rd:true /f:xml /q:" + "\"*[System[(EventID='5018') and TimeCreated[@SystemTime>="+"\'" + sysTime + "\']]]" + " and " +
					"*[EventData[Data[@Name='PrincipalSamName'] and (Data='" + userInfo + "')]]" + " and " +
					"*[EventData[Data[@Name='ScriptType'] and (Data='1')]]"+"\"";			
			
			logonDetails = getExeQueryOutput(cmd);			
			logonDetails = getParsedSecLogOutput(logonDetails);
			
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String processId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String endGPTime = st.nextToken();
						endTime = convertTimeToLong(endGPTime);
					}
				}
			}
			if(endTime>startTime) {
				GPDifftime = endTime+"~"+startTime;
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same start and end pattern as the CTX query, with EventID 2 for trgtUsrID as the end event.
	 */
	private void callUPQuery() {		
		
		long startTime = 0L;
		long endTime = 0L;
		UPDifftime = "";
		try {
			ArrayList logonDetails = getExeQueryOutput(m_command);		
			logonDetails = getParsedSecLogOutput(logonDetails);
			String eventId = "";
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);
				if(eventId!=null && eventId.length()>0) {
					eventId=eventId.trim();
					StringTokenizer st = new StringTokenizer(eventId,"~!~");
					if(st!=null && st.countTokens()>=9) {
						String logonID = st.nextToken();
						String processName = st.nextToken();
						String processId = st.nextToken();
						String parentProcessID = st.nextToken();
						String parentProcessName=st.nextToken();
						String SourceSID = st.nextToken();
						String startUsrProfileTime = st.nextToken();
						startTime = convertTimeToLong(startUsrProfileTime);
					}
				}
			}
			String combMin="/c:1";
			String cmd = "wevtutil.exe qe " + logType + " " + combMin + " /rd:true /f:xml /q:" + "\"*[System[(EventID=2) and TimeCreated[@SystemTime>="+"\'" + sysTime + "\']]]" +
					" and " + "*[System[Security[@UserID='" + trgtUsrID + "']]]"+"\"";			
			
			logonDetails = getExeQueryOutput(cmd);					
			logonDetails = getParsedSecLogOutput(logonDetails);						
			
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);		
				
				// Unlike the start record, this one is not trimmed before being split.
				StringTokenizer st = new StringTokenizer(eventId,"~!~");
				if(st!=null && st.countTokens()>=9) {
					String logonID = st.nextToken();
					String processName = st.nextToken();
					String processId = st.nextToken();
					String parentProcessID = st.nextToken();
					String parentProcessName=st.nextToken();
					String SourceSID = st.nextToken();
					String endUsrProfileTime = st.nextToken();
					endTime = convertTimeToLong(endUsrProfileTime);
				}												
			}
			if(endTime>startTime) {
				UPDifftime = endTime+"~"+startTime;
			}
				
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/* Runs the network provider query, then looks up the matching mpnotify.exe 
	 * exit event and records the start and end times */

	private void callNPQuery() {
		
		// Fields read from each record here are EventRecordID first, TimeCreated seventh and
		// NewProcessId ninth, whatever the local names say.
		long startTime = 0L;
		long endTime = 0L;
		String procId="";
		NPDifftime = "";
		try {
			ArrayList logonDetails = getExeQueryOutput(m_command);			
			logonDetails = getParsedSecLogOutput(logonDetails);
			String eventId = "";
			if(logonDetails!=null && logonDetails.size()>0) {
				eventId = (String)logonDetails.get(0);
				StringTokenizer st = new StringTokenizer(eventId,"~!~");
				if(st!=null && st.countTokens()>=9) {
					String eventRecordId = st.nextToken();
					String eventIds = st.nextToken();
					String logonID = st.nextToken();
					String processName = st.nextToken();
					String processId = st.nextToken();
					String parentProcessID = st.nextToken();
					String startNetPrvServTime = st.nextToken();
					startTime = convertTimeToLong(startNetPrvServTime);
					String logontype = st.nextToken();
					procId = st.nextToken();
					
					// Looks only at events recorded after the start record, through EventRecordID,
					// for the exit (4689) of mpnotify.exe with the process id taken from the start
					// record's ninth field.
					String cmd = "wevtutil.exe qe Security /c:1 /rd:true /f:xml /q:" + "\"*[System[(EventID=4689) and (EventRecordID>" + eventRecordId + ")]]" + 
							" and *[EventData[Data[@Name='ProcessName'] and (Data='" + mpnotify + "')]]" +
							" and *[EventData[Data[@Name='ProcessId'] and (Data='" + procId + "')]]"+"\"";
										
					logonDetails = getExeQueryOutput(cmd);
					
					logonDetails = getParsedSecLogOutput(logonDetails);
					
					if(logonDetails!=null && logonDetails.size()>0) {
						eventId = (String)logonDetails.get(0);
						st = new StringTokenizer(eventId,"~!~");
						if(st!=null && st.countTokens()>=9) {
							eventRecordId = st.nextToken();
							eventIds = st.nextToken();
							logonID = st.nextToken();
							processName = st.nextToken();
							processId = st.nextToken();
							parentProcessID = st.nextToken();
							String endNetPrvServTime = st.nextToken();
							endTime = convertTimeToLong(endNetPrvServTime);
							logontype = st.nextToken();
							procId = st.nextToken();						
						}
					}
					// NPDifftime is set only inside this branch, so a start record with fewer than
					// nine fields leaves it empty.
					if(endTime>startTime) {
						NPDifftime = endTime+"~"+startTime;
					}
				}				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public String getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Returns epoch milliseconds, or -1 when anything fails: a null input, no 'Z' in the string,
	 * or a value that will not parse.
	 */
	private long convertTimeToLong(String date) {
		
		long time = 0L;
		
		try {
			DateFormat formatter = null;
			Date dt = null;
			String period = ".";
			int start = date.lastIndexOf(period);
			// Cuts the fraction to three digits so SimpleDateFormat's SSS reads it as
			// milliseconds: a time ending "30.1234567Z" becomes "30.123Z".
			date=date.substring(0, start+4)+ date.substring(date.indexOf("Z"));
			
			if(date==null) {
				return time;
			}
			
			// The quoted 'Z' is a literal, so the text is read in the JVM's default time zone
			// rather than UTC; the two times in a difference are both read that way.
			formatter=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			 
			try{
			dt=formatter.parse(date);
			}catch(Exception e){e.printStackTrace();}
			
			// If parsing failed dt is null, and the resulting exception is caught below, giving
			// -1.
			time = dt.getTime();
			
		} catch (Exception e) {
			System.out.println(e);
			time = -1;
		}
		return time;
	}
	
	/* This method will get the ArrayList in string format 
	 * It will parse the output string and 
	 * convert into XML Document format 
	 * after parsing it will get the required details */
	public ArrayList getParsedSecLogOutput(ArrayList output) {

		ArrayList logonData = new ArrayList();

		ArrayList formattedData = getFormattedOutput(output);

		if (formattedData == null || formattedData.size() == 0)
			return null;

		String event_category = null;
		String sourceSid = null;
		String security_id = null;
		String user_id = null;
		String executable = null;
		String timeCreated = null;
		String collection_id = null;
		String executable1 = null;
		String newProcessId = null;

		String one_log = null;

		for (int i = 0; i < formattedData.size(); i++) {

			// Reset for each chunk so values from an earlier event never fill gaps in the next
			// one.
			event_category = null;
			sourceSid = null;
			security_id = null;
			user_id = null;
			executable = null;
			timeCreated = null;
			collection_id = null;
			executable1 = null;
			newProcessId = null;

			one_log = (String) formattedData.get(i);
			if (one_log == null || one_log.length() == 0)
				continue;

			one_log = one_log.trim();
			
			try {

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// A chunk containing a DOCTYPE declaration throws here and is skipped by the catch
				// below, as is the leading non-event chunk if it is not well-formed XML.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder parser = factory.newDocumentBuilder();
				
				InputSource isource = new InputSource();								
				isource.setCharacterStream(new StringReader(one_log));
				
				Document doc = parser.parse(isource);

				NodeList list = doc.getElementsByTagName("Event");

				for (int j = 0; j < list.getLength(); j++) {

					Element elem = (Element) list.item(j);

					event_category = getXmlParsing(elem, "EventID");

					collection_id = getXmlParsing(elem, "EventRecordID");

					timeCreated = getElementValue(elem, "TimeCreated", "SystemTime");

					NodeList list1 = elem.getElementsByTagName("Data");

					for (int k = 0; k < list1.getLength(); k++) {

						Node node = list1.item(k);
						if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
							continue;

						Element elem1 = (Element) node;

						if (elem1 == null)
							continue;

						String name = elem1.getAttribute("Name");

						// Data elements with no name or no child node are skipped, and when a name
						// repeats, the last one wins.
						if (name == null || name.trim().length() == 0 || elem1.getFirstChild() == null)
							continue;

						name = name.trim();

						if (name.equalsIgnoreCase("TargetUserSid")) {
							sourceSid = (elem1.getFirstChild()).getNodeValue();
						} else if (name.equalsIgnoreCase("TargetUserName")) {
							security_id = (elem1.getFirstChild()).getNodeValue();
							// User and domain names are lowercased so later comparisons of these
							// fields do not depend on case.
							security_id = security_id.toLowerCase();
						} else if (name.equalsIgnoreCase("TargetDomainName")) {
							user_id = (elem1.getFirstChild()).getNodeValue();
							user_id = user_id.toLowerCase();
						} else if (name.equalsIgnoreCase("TargetLogonId")) {
							executable = (elem1.getFirstChild()).getNodeValue();
						} else if (name.equalsIgnoreCase("ProcessId")) {
							executable1 = (elem1.getFirstChild()).getNodeValue();
						} else if (name.equalsIgnoreCase("NewProcessId")) {
							newProcessId = (elem1.getFirstChild()).getNodeValue();
						}
					}

					// A field never found is concatenated as the text "null", so every record
					// always has nine fields.
					logonData.add(collection_id + "~!~" + event_category + "~!~" + sourceSid + "~!~" + executable + "~!~" + security_id
							+ "~!~" + user_id + "~!~" + timeCreated + "~!~" + executable1 + "~!~" + newProcessId);
				}
			} catch (Exception e) {
				System.out.println("[" + getClass().getName() + "]  Error in  readData() " + e);
				continue;
			}
		}
		return logonData;
	}
	
	/**
	 * Returns the attribute of the last matching element, so an empty attribute on the last match
	 * gives null even if an earlier match had a value.
	 */
	private String getElementValue(Element elem, String nodeName, String attrName) {

		String retVal = null;

		try {

			NodeList list = elem.getElementsByTagName(nodeName);
			if (list == null) {
				return null;
			}

			for (int i = 0; i < list.getLength(); i++) {

				Node node = list.item(i);
				if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element elem1 = (Element) node;

				if (elem1 == null)
					continue;

				retVal = elem1.getAttribute(attrName);

				if (retVal == null || retVal.trim().length() == 0) {
					retVal = null;
				}
			}
		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}
		return retVal;
	}
	
	/**
	 * Returns the trimmed value of the first child node of the first matching element; when that
	 * value is blank or null the trim throws, the catch runs, and null is returned.
	 */
	private String getXmlParsing(Element element, String tagName) {

		String retVal = null;
		try {

			NodeList list = element.getElementsByTagName(tagName);

			if (list == null)
				return retVal;

			int listLength = list.getLength();

			for (int i = 0; i < listLength; i++) {

				Element innerElement = (Element) list.item(i);

				if (innerElement == null)
					continue;

				NodeList nodeList = innerElement.getChildNodes();

				if (nodeList == null)
					continue;

				int nodeListLength = nodeList.getLength();

				for (int j = 0; j < nodeListLength; j++) {

					Node node = nodeList.item(j);

					if (node == null)
						continue;

					retVal = node.getNodeValue();

					if (retVal == null || retVal.trim().length() == 0) {
						retVal = null;
					}
					retVal = retVal.trim();
					return retVal;
				}
			}
		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}
		return retVal;
	}

	
	
	/* Joins the command output lines into one string per <Event> element;
	 * lines before the first event are joined into a leading entry */
	private ArrayList getFormattedOutput(ArrayList output) {

		ArrayList formattedData = new ArrayList();

		try {

			if (output == null || output.size() == 0)
				return null;

			ArrayList one_output = (ArrayList) output.get(0);

			if (one_output == null || one_output.size() == 0)
				return null;

			int nCount = 0;

			int marker[] = null;

			String but_msg = "";

			// One slot per line is enough, since at most every line can start an event.
			marker = new int[one_output.size()];

			for (int k = 0; k < one_output.size(); k++) {

				if (((String) one_output.get(k)).startsWith("<Event xmlns=")) {
					nCount++;
					marker[nCount - 1] = k;
				}
			}

			// With no event lines nCount is 0 and marker[0] keeps its default 0, so the result is
			// an empty list and getParsedSecLogOutput returns null.
			if (marker[0] != 0) {

				for (int k = 0; k < marker[0]; k++) {
					but_msg = but_msg + " " + (String) one_output.get(k);
				}

				formattedData.add(new String(but_msg));
			}

			// Example: lines [h, <Event a, x, <Event b, y] give markers 1 and 3 and the entries "
			// h", "  <Event a x" and "  <Event b y".
			for (int t = 0; t < nCount; t++) {

				but_msg = " ";

				// The last event runs to the end of the output, as there is no next marker to stop
				// at.
				if (t + 1 == nCount) {
					for (int k = marker[t]; k < one_output.size(); k++) {
						but_msg = but_msg + " " + (String) one_output.get(k);
					}

					formattedData.add(new String(but_msg));
					break;
				}

				for (int q = marker[t]; q < marker[t + 1]; q++) {
					but_msg = but_msg + " " + (String) one_output.get(q);
				}

				formattedData.add(new String(but_msg)); 
			}

		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return formattedData;
	}
	
	/**
	 * Passes the encoding only when one was given, uses m_nTimeOut for both overloads, and returns
	 * null if the call throws.
	 */
	private ArrayList getExeQueryOutput(String nCmd) {
		ArrayList result=null;
		EgUtilities util=EgUtilities.createInstance();
		try {			
				if(m_encoding !=null && m_encoding.length()!=0) {										
					result=util.getExecOutputLines(nCmd,m_nTimeOut,"",m_encoding);
				}else {										
					result=util.getExecOutputLines(nCmd,m_nTimeOut,"");
				}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets the name read back by getUserName, separate from userInfo, which callGPQuery uses.
	 */
	public void setUserName(String userName) {
		this.userNameInfo = userName;
	}
	
	public String getUserName() {
		return userNameInfo;
	}
	
	public static void main(String[] args) {
	}

}
