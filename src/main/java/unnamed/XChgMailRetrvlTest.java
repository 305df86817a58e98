/*
 * Samples the POP3 and IMAP4 _Total performance counters through two EgJNIUtil helpers and reports
 * four values under one index: current connections for each protocol, and the authentication
 * failures seen since the previous run. The helpers are created lazily on the first run, and
 * stopTest discards them after a failed read or name lookup so the next run recreates them. The
 * previous failure totals persist in fields between executeTest calls, so the failure deltas need
 * two successful runs.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class XChgMailRetrvlTest extends EgTest {
	private String index;
	private static String object1 = "MSExchangePOP3";
	private static String object2 = "MSExchangeIMAP4";
	private static String[] instances = { "_Total" };
	/**
	 * Order matters here: column 0 of each reading is connections and column 1 is the failure
	 * count.
	 */
	private static String[] counters1 = { "Connections Current", "AUTH Failures" };
	private static String[] counters2 = { "Connections Current", "AUTHENTICATE Failures" };
	private EgJNIUtil util1 = null;
	private EgJNIUtil util2 = null;
	/**
	 * Positions of the four values in the result row.
	 */
	private static int currPop3ConnIndex = 0;
	private static int currImapConnIndex = 1;
	private static int pop3AuthFailuresIndex = 2;
	private static int imapAuthFailuresIndex = 3;
	
	/**
	 * Last failure total per protocol; -1 means there is no baseline yet.
	 */
	private long prevPop3Auth = -1;
	private long prevImapAuth = -1;
	
	/**
	 * Reported for every value when counters cannot be read; it becomes -5 in passive mode.
	 */
	long defValue = -1L;
	
	public XChgMailRetrvlTest(String args[]) {
		super(args);
		index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
		numOutputFields = 4;
		// -host and -port take the following argument as their value.
		for (int i = 0; i < args.length; i++){
			if (args[i].equalsIgnoreCase("-host")) {
				++i;
				targetHost = args[i];
			}else if (args[i].equalsIgnoreCase("-port")){
				++i;
				portNo = args[i];
			}
		}
		if (isPassive) 
		defValue=-5;
	}

	public boolean executeTest()	 {
		initTest();
		
		double[][] vals1 = null;
		
		// The perfmon path needs the NetBIOS name, and a missing name causes the only return of
		// false.
		if(isPerfmon) {
			checkNbt();
			if(nbtName==null){
                        errorMsg = "XChgMailRetrvlTest: Failed to get the NETBios name for  "+targetHost;
                        logToErrorFile("ERROR", entity, errorMsg);
                        stopTest();
                        addValueToResultSet(index,currPop3ConnIndex,defValue);
                        addValueToResultSet(index,currImapConnIndex,defValue);
                        addValueToResultSet(index,pop3AuthFailuresIndex,defValue);
                        addValueToResultSet(index,imapAuthFailuresIndex,defValue);
                        updateAllResultSets();
                        return false;
			}            
			if(util1==null && util2==null){
				EgJNIUtil.isHostAvailable(nbtName);
				util1 = new EgJNIUtil();
				util2 = new EgJNIUtil();
			}
			if (util1 != null) {
				vals1 = util1.getCounterValue(object1, instances, counters1,nbtName,"perfmon");
			}
		}else if(!meAgentless){
			if(util1==null && util2==null){
				util1 = new EgJNIUtil();
				util2 = new EgJNIUtil();
			}
			if (util1 != null) {
				vals1 = util1.getCounterValue(object1, instances, counters1);
			}
		}
		if(vals1==null) {
			stopTest();
			addValueToResultSet(index,currPop3ConnIndex,defValue);
			addValueToResultSet(index,currImapConnIndex,defValue);
			addValueToResultSet(index,pop3AuthFailuresIndex,defValue);
			addValueToResultSet(index,imapAuthFailuresIndex,defValue);
			updateAllResultSets();
			return true;
		}
		// Negative connection counts are reported as 0. A negative failure count becomes -1, which
		// resets the baseline below.
		long pop3Conn=(long)(vals1[0][0] < 0 ? 0 : vals1[0][0] );
		long pop3Auth=(long)(vals1[0][1] < 0 ? -1 : vals1[0][1] );
		
		double[][] vals2 = null;
		if(isPerfmon) {
			if (util2 != null) {
				vals2 = util2.getCounterValue(object2, instances, counters2,nbtName,"perfmon");
			}
		}else if(!meAgentless){
			if (util2 != null) {
				vals2 = util2.getCounterValue(object2, instances, counters2);
			}
		}

		if(vals2==null) {
			stopTest();
			addValueToResultSet(index,currPop3ConnIndex,defValue);
			addValueToResultSet(index,currImapConnIndex,defValue);
			addValueToResultSet(index,pop3AuthFailuresIndex,defValue);
			addValueToResultSet(index,imapAuthFailuresIndex,defValue);
			updateAllResultSets();
			return true;
		}
		long imapConn = (long)(vals2[0][0] < 0 ? 0 : vals2[0][0] );
		long imapAuth=(long)(vals2[0][1] < 0 ? -1 : vals2[0][1]);
		
		long pop3AuthDiff=-1;
		long imapAuthDiff=-1;
		
		// For example, a previous total of 10 and a current total of 14 report 4. A current total
		// below the previous one reports -1 and becomes the new baseline.
		if (pop3Auth < 0) {
			prevPop3Auth=-1;
			pop3AuthDiff=-1;
		}else if(prevPop3Auth < 0){
			prevPop3Auth=pop3Auth;
			pop3AuthDiff=-1;
		}else{
			pop3AuthDiff=pop3Auth-prevPop3Auth;
			if(pop3AuthDiff < 0){
				pop3AuthDiff = -1;
			}
			prevPop3Auth=pop3Auth;
		}
		
		if (imapAuth < 0) {
			prevImapAuth=-1;
			imapAuthDiff=-1;
		}else if(prevImapAuth<0){
			prevImapAuth=imapAuth;
			imapAuthDiff=-1;
		}else{
			imapAuthDiff=imapAuth-prevImapAuth;
			if(imapAuthDiff < 0){
				imapAuthDiff = -1;
			}
			prevImapAuth=imapAuth;
		}
		addValueToResultSet(index,currPop3ConnIndex,pop3Conn);
		addValueToResultSet(index,currImapConnIndex,imapConn);
		addValueToResultSet(index,pop3AuthFailuresIndex,pop3AuthDiff);
		addValueToResultSet(index,imapAuthFailuresIndex,imapAuthDiff);	
		updateAllResultSets();
		return true;
	}
	
	public void stopTest() {
		if (util1 != null){
			util1.stop();
		}
		if (util2 != null){
			util2.stop();
		}
		util1 = null;
		util2 = null;
		
	
	}
	public static void main(String[] args) {
		XChgMailRetrvlTest obj = new XChgMailRetrvlTest(args);
		// Runs five times in a row, so failure deltas appear from the second run on.
		for(int i=0;i<5;i++){
		obj.executeTest();
	}
	}

}
