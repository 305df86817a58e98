/*
 * Collects today's messages from one or more IBM i message queues and reports two counts. The
 * constructor reads the connection settings, a comma-separated Message_queue_path, a
 * Show_all_messages switch and Message_limit. computeMeasures connects through AS400Helper and
 * splits the path list with myTokenizer. For each queue it keeps only messages whose dd/MM/yy date
 * equals today's and formats each as fields joined by "~!~". The lists are stored in ddHash for
 * detail display, and their sizes become the measures.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QueuedMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The AS400MessageTest collects all the essential information about the
 * message (information). 
 */
public class AS400MessageTest extends GenericTest {
	/**
	* Machine / Server Name
	*/
	private String system=null;
	/**
	 * UserID
	 */
	private String userID = null; 
	/**
	 * Password
	 */
	private String password = null;
	
	/**
	 * Message queue path
	 */
	private String msgPath = null;
	
	/**
	 * Show all messages
	 */	
	private boolean isShowTotal = false;
	
	/**
	 * Message limit
	 */
	private int messageLimit = 10;
	
	/**
	 * Hashtable to store the relevant information which need dynamic data display.
	 */
	public Hashtable ddHash = new Hashtable();
	
	/**
	 * Messages from the capped scan of each queue, filled only when isShowTotal is set; stored in
	 * ddHash under TOTAL_MESSAGE.
	 */
	ArrayList totalMsgList = null;
	/**
	 * Messages selected as needing a reply across all configured queues; stored under
	 * NEED_REPLY_MESSAGE.
	 */
	ArrayList needReplyMsgList = null;
	
	/**
	 * The constructor creates an instance for the class and initializes
	 * the essential parameters
	 * @param configArgs - An array representing the configuration parameters of an object. 
	 */
	public AS400MessageTest(String[] configArgs) {
		
		super(configArgs);	
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		system = getValueForParam("ServerName");
		userID = getValueForParam("UserID");
		password = getValueForParam("Password");
		
		msgPath = getValueForParam("Message_queue_path");
		// A missing or blank path becomes empty, which makes computeMeasures return before reading
		// any queue.
		if(msgPath == null || msgPath.trim().length() == 0)
			msgPath = "";
		
		String tempBuf = getValueForParam("Show_all_messages");
		// Only "yes" or "true", in any letter case, turn the full scan on; any other value leaves
		// it off.
		if(tempBuf != null && tempBuf.trim().length() > 0 && 
				(tempBuf.equalsIgnoreCase("yes") || tempBuf.equalsIgnoreCase("true")))
			isShowTotal = true;
		else
			isShowTotal = false;
		
		tempBuf = getValueForParam("Message_limit");
		if(tempBuf != null && tempBuf.trim().length() > 0){
			// A non-numeric value throws NumberFormatException out of the constructor; with no
			// value the limit stays 10.
			messageLimit = Integer.parseInt(tempBuf);
		}
		
		setMeasureCount(measureCount);		
	}

	/**
	 * The main method to execute the test
 	 * @param args - String array for arguments
	 */	
	public static void main(String[] args) {
			
		AS400MessageTest lt = new AS400MessageTest(args);
		Hashtable dynamicHash = new Hashtable();
		lt.computeMeasures( dynamicHash);
	}
	
	public void freeTest() {
		totalMsgList = new ArrayList();
		needReplyMsgList = new ArrayList();
		ddHash = new Hashtable();
	}
	
	/**
	 * The computeMeaures method collects today's messages from the configured
	 * queues and reports the total and the need-reply message counts.
	 * @param hash1 - Hashtable representing the object
	 * 
	 */
	public void computeMeasures(Hashtable hash1) {	
		totalMsgList = new ArrayList();
		needReplyMsgList = new ArrayList();
 		
		AS400 system1 = null;

		// The total count keeps -5 when the full scan is off or finds no message dated today; the
		// need-reply count is always overwritten before the measures are added.
		int messMsgListSize = -5;
		int needReplyListSize = -5;
		int totalCnt = 0;
		
		try	
		{
			 system1= AS400Helper.getAS400Instance(system,userID, password, this);
			 // Returning here adds no measures at all, unlike a run that finds no messages, which
			 // still reports counts.
			 if(system1 == null || msgPath == null || msgPath.trim().length() == 0)
				return;
			
			ArrayList pathList = myTokenizer(msgPath, ",");
			if(debug)
				System.out.println("[AS400MessageTest]pathList-->"+pathList);
			if(pathList == null || pathList.size() == 0)
				return;
			
			// Today's date in the same dd/MM/yy form that getFormattedDate produces, so the filter
			// compares equal strings.
			String currentDate = getCurrentDate();
			
			String path = "";
			int n = pathList.size();
			for(int j=0; j<n; j++){
				path = (String)pathList.get(j);
				if(path == null || path.trim().length() == 0)
					continue;
				
				if(isShowTotal){
					MessageQueue queue1 = new MessageQueue(system1);    
					queue1.setPath(path);
					queue1.setListDirection(false); 
					// Reads at most messageLimit messages starting at offset 0, so messages beyond
					// the limit are never examined even if they are dated today.
					QueuedMessage[] payoutmsg1 = queue1.getMessages(0, messageLimit);
					queue1.close();
					
					if(payoutmsg1 != null && payoutmsg1.length > 0){
						for (QueuedMessage message : payoutmsg1) {
							Calendar cal = message.getDate();
							String systime1 = getFormattedDate(cal);
							if(!currentDate.equals(systime1)){
								System.out.println("[" + entity + "] there is no messages for current data in Total measure !");
								continue;
							}	
							String dateTime;
							String messageID; String severity; String type; String message1; 
							String defanswer; String help;String messgqMsg;
							messageID = message.getID();
							severity = ""+message.getSeverity();
							type =getMessageType(message.getType());
							message1 = message.getText();
							defanswer = message.getDefaultReply();
							help = message.getHelp();
							// Help text longer than 4000 characters is cut to its first 3999; for
							// example, a 5000-character help becomes 3999 characters.
							if(help!=null && help.length()>4000)
								help = help.substring(0, 3999);
							dateTime=getFormattedDateAndTime(cal);
							// Field order is ID, severity, type label, text, date-time, default
							// reply, help.
							messgqMsg=messageID+"~!~"+severity+"~!~"+type+"~!~"+message1+"~!~"+dateTime+"~!~"+defanswer+"~!~"+help;
							totalMsgList.add(messgqMsg);
						}
					}
				}//end total msg 
				
				MessageQueue queue = new MessageQueue(system1);
				queue.setPath(path);
				queue.setListDirection(false); 
				// Selects messages needing a reply and sender's copies needing a reply, and
				// excludes those that need none; this scan has no messageLimit cap.
				queue.setSelectMessagesNeedReply(true); 
				queue.setSelectMessagesNoNeedReply(false); 
				queue.setSelectSendersCopyMessagesNeedReply(true); 
				queue.close(); 
				
				Enumeration enu = queue.getMessages(); 
				while(enu.hasMoreElements()){ 
					String dateTime;
					String messageID; String severity; String type; String message; 
					String defanswer; String help;String messgqMsg;
					QueuedMessage queuemessage = (QueuedMessage)enu.nextElement(); 
					if(queuemessage == null)
						continue;
					
					Calendar cal = queuemessage.getDate();
					String systime = getFormattedDate(cal);
					// Only messages dated today count, so the need-reply count covers today's
					// pending messages, not the whole queue.
					if(!currentDate.equals(systime)){
						System.out.println("[" + entity + "] there is no messages for current data");
						continue;
					}
					messageID = queuemessage.getID();
					severity = ""+queuemessage.getSeverity();
					type =getMessageType(queuemessage.getType());
					message = queuemessage.getText();
					defanswer = queuemessage.getDefaultReply();
					help = queuemessage.getHelp();
					if(help!=null && help.length()>4000)
						help = help.substring(0, 3999);
					dateTime=getFormattedDateAndTime(cal);
					messgqMsg=messageID+"~!~"+severity+"~!~"+type+"~!~"+message+"~!~"+dateTime+"~!~"+defanswer+"~!~"+help;
					needReplyMsgList.add(messgqMsg);
				}
			}
			
			if(isShowTotal && totalMsgList != null && totalMsgList.size() > 0){
				messMsgListSize = totalMsgList.size();
				// ddHash is not cleared in computeMeasures, so without a freeTest between runs a
				// TOTAL_MESSAGE entry from an earlier run stays when this branch is skipped.
				ddHash.put("TOTAL_MESSAGE", totalMsgList);
			}
			
			// This list is created at the start of every call, so the check always passes and
			// NEED_REPLY_MESSAGE is stored even when empty, giving a count of 0.
			if(needReplyMsgList != null){
				needReplyListSize = needReplyMsgList.size();
				ddHash.put("NEED_REPLY_MESSAGE", needReplyMsgList);
			}
				
			ArrayList result = new ArrayList();
		
			result.add(new Double(messMsgListSize));
			result.add(new Double(needReplyListSize));

			if(debug){
				System.out.println("[AS400MessageTest]measureList-->" + result);
				System.out.println("[AS400MessageTest]ddHash-->" + ddHash);
			}
			addNewMeasure(result);
			
			// Disconnects only the command service; on error the catch does the same.
			system1.disconnectService(AS400.COMMAND);
		}
		catch(Exception e){
			
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, fatalError);
			if(system1 != null) system1.disconnectService(AS400.COMMAND);
    	}
    	
    }
    
    /**
     * Returns the calendar's day as dd/MM/yy, or an empty string if formatting throws, for example
     * for a null calendar.
     */
    private String getFormattedDate(Calendar cal){
 		String fmtDate = "";
 		try{
 			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
 			fmtDate = sdf.format(cal.getTime());
 			fmtDate = fmtDate.trim();
 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		
 		return fmtDate;
    }
    
    /**
     * Same as getFormattedDate with the time added as HH:mm:ss; it builds the date-time field of
     * each message line.
     */
    private String getFormattedDateAndTime(Calendar cal){
 		String fmtDate = "";
 		try{
 			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
 			fmtDate = sdf.format(cal.getTime());
 			fmtDate = fmtDate.trim();
 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		
 		return fmtDate;
    }
    
	/**
	 * Splits on every occurrence of delimiter and trims each piece, keeping empty pieces: "Q1,
	 * Q2,,Q3," gives Q1, Q2, "", Q3 and "". Null or empty input gives an empty list, and
	 * computeMeasures skips blank pieces.
	 */
	public ArrayList myTokenizer(String str, String delimiter){
		if(null == str || str.length() == 0)
			return new ArrayList();
		
		ArrayList strList = new ArrayList();
		String temp = null;
		int start = 0, end = 0;
		
		try{
			end = str.indexOf(delimiter);
			while(end >= 0){
				temp = str.substring(start, end).trim();
				
				strList.add(temp);
				start = end + delimiter.length();
				end = str.indexOf(delimiter, start);
			}
			temp = str.substring(start).trim();
			strList.add(temp);
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[" + entity + "] error message ->" + fatalError);
		}
		
		return strList;
	}
	
	/**
	 * Formats the current time in the JVM's default time zone, so the today filter follows that
	 * zone.
	 */
	private String getCurrentDate(){
		String curDate = "";
		
		try{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
			
			curDate = sdf.format(date);	
			curDate = curDate.trim();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return curDate;
	}
	
	/**
	 * Maps message type codes to display labels; any code not listed, such as 3, yields an empty
	 * string.
	 */
	private String getMessageType(int type){
		String ret = "";
		
		try{
			switch(type){
				case 1: 
					ret = "Completion";
					break;
					
				case 2: 
					ret = "Diagnostic";
					break;
					
				case 4: 
					ret = "Informational";
					break;
					
				case 5: 
					ret = "Inquiry";
					break;
					
				case 6: 
					ret = "SendersCopy";
					break;
					
				case 8: 
					ret = "Request";
					break;					
				
				case 10: 
					ret = "Request With Prompting";
					break;										
													
				case 14: 
					ret = "Notify";
					break;		

				case 15: 
					ret = "Escape";
					break;

				case 21: 
					ret = "REPLY_NOT_VALIDITY_CHECKED";
					break;
					
				case 22: 
					ret = "REPLY_VALIDITY_CHECKED";
					break;
					
				case 23: 
					ret = "REPLY_MESSAGE_DEFAULT_USED";
					break;
					
				case 24: 
					ret = "REPLY_SYSTEM_DEFAULT_USED";
					break;
					
				case 25: 
					ret = "REPLY_FROM_SYSTEM_REPLY_LIST";
					break;
	
				default:
					break;										
			}
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[" + entity + "] error message ->" + fatalError);		
		}
		
		return ret;
	}	
			
}// AS400MessageTest closed
