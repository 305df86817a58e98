/*
 * Counts, per configured pattern, the recent messages in one IBM i message queue whose text
 * matches that pattern. The constructor reads the connection parameters, the queue Path and the
 * SearchPattern list. computeMeasures lists the queue and keeps messages newer than the last run.
 * It records one detail line per matching pattern in ddList, then adds one count measure per
 * pattern name. ddList is public so AS400UsrMsgQTest_DD can read the lines of the same run.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;
import com.ibm.as400.access.QueuedMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AS400UsrMsgQTest extends GenericTest {
	private final int num_Measures=1;
	private String system=null, userID=null, password=null, path=null;
	public ArrayList patternNameList = new ArrayList();
	public ArrayList patternValueList = new ArrayList();
	public ArrayList ddList = new ArrayList();
	public Hashtable ddHash = null;
	
	public  void freeTest()
	{
		ddHash = new Hashtable();
		ddList = new ArrayList();
	}
	public AS400UsrMsgQTest(String[] args) {
		super(args);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		system=getValueForParam("ServerName"); //Servername
		userID =getValueForParam("UserID"); 
		password=getValueForParam("Password"); 
		path = getValueForParam("Path");
		System.out.println("Path from Constructor = "+path);
		
		String searchPattern = getValueForParam("SearchPattern");
		// SearchPattern splits on '#', ',' and '|' into name:value pairs; a token without exactly
		// two colon parts is dropped, e.g. A:x,B,C:y:z keeps only name A with value x.
		StringTokenizer st = new StringTokenizer(searchPattern, "#,|");
		int noOfTokens = st.countTokens();
		for (int i = 0; i < noOfTokens; i ++ ) {
			String msgPattern = st.nextToken();
			StringTokenizer st1 = new StringTokenizer(msgPattern, ":");
			if (st1.countTokens() == 2) {
				patternNameList.add(st1.nextToken());
				patternValueList.add(st1.nextToken());
			}
		}
		setMeasureCount(num_Measures);
	}

	public static void main (String[] args) {
		AS400UsrMsgQTest pt = new AS400UsrMsgQTest(args);
		pt.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable hashTable) {
	
		AS400 system1 = null;
		try {
			if (timeSinceLastTest == -1)
				return;
			System.out.println("PATH from computeMeaures = "+path);
			system1 = AS400Helper.getAS400Instance(system, userID, password, this);
			
			if (system1 == null)
				return;
			
			// ddList is replaced each run, so the counts and detail lines cover only this run's
			// messages.
			ddList = new ArrayList();
			if(path==null||path.length()==0)
				return ;
			
			
			MessageQueue msgQueue = new MessageQueue(system1, path);
			long curTime = System.currentTimeMillis();
			Enumeration messages = msgQueue.getMessages();
			// timeSinceLastTest is in seconds; with 300 the cutoff is 300000 ms before now, and
			// messages dated before it are skipped while one dated exactly at it is kept.
			long lastCheckedTime = curTime - ((long)timeSinceLastTest * 1000);
			Calendar calCheck = Calendar.getInstance();
			calCheck.setTime(new Date(lastCheckedTime));
			
			while (messages.hasMoreElements()) {
				QueuedMessage qms = (QueuedMessage)messages.nextElement();
				Calendar msgTime = qms.getDate();
				if (calCheck.after(msgTime))
					continue;
				String text = qms.toString();
				for (int i = 0; i < patternNameList.size(); i ++) {
					String key = (String)patternNameList.get(i);
					String pattern = (String)patternValueList.get(i);
					boolean doesItMatch = isMatch(text, pattern);
					System.out.println("Does is match = "+ doesItMatch);
					if (doesItMatch) {
						String userNamePerf = qms.getFromJobName();
						String moduleName = qms.getFromProgram();
						String userNameApps = qms.getSendingUserProfile();
						String DD_Separator = testerInfo.getDDSeparator1();
						// A message that matches several patterns adds one line for each, every
						// line prefixed with that pattern's name and '@'.
						String msg = key+"@"+text+DD_Separator+userNamePerf+DD_Separator+moduleName+DD_Separator+userNameApps;
						ddList.add(msg);
						
					}
				}
			}
			int totalMsgs = 0;
			for (int i = 0; i < patternNameList.size(); i ++) {
				int count = 0;
				String sPattern = (String)patternNameList.get(i);
				int size = ddList.size();
				for (int j = 0; j < size; j++) {
					String sDD = (String)ddList.get(j);
					// Counting by prefix means a name that begins another, such as A and AB, also
					// counts the other name's lines.
					if (sDD.startsWith(sPattern))
						count ++;
				}
				ArrayList actMeasure = new ArrayList();
				actMeasure.add(new Double(count));
				addNewMeasure(sPattern, actMeasure);
			}
			system1.disconnectService(AS400.COMMAND);
	
		} catch (Exception e) {
			e.printStackTrace();
			if (system1 != null)
				system1.disconnectService(AS400.COMMAND);
		}
	} //-- end of ComputeMeasures

}
