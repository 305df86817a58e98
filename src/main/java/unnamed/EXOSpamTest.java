/*
 * Each run resets five tables, resolves the initial domain once, and runs a spam-details
 * PowerShell script, then parses its output line by line. "#Measure" lines give a key and six
 * numbers, stored in measure_ht and added to running totals. A "LastDate:" line saves a value that
 * is passed back to the script on the next run. Four "# DD..." line kinds collect detail strings
 * per key into tables that EXOSpamTest_DD reads later through its EgTest reference. After parsing,
 * every stored key and then a "Summary" row of the totals are reported through addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class EXOSpamTest extends EXOBaseTest
{
	/**
	 * Maps each key to its list of six Doubles. It is filled while parsing and reported only after
	 * the whole output is read.
	 */
	Hashtable measure_ht      = new Hashtable();
	/**
	 * These four tables map a key to its detail strings in output order. They are package-visible
	 * so EXOSpamTest_DD can read them, and freetest replaces them each run.
	 */
	Hashtable ddInSpam_ht     = new Hashtable();
	Hashtable ddOutSpam_ht    = new Hashtable();
	Hashtable ddUniqSnd_ht    = new Hashtable();
	Hashtable ddUniqRcv_ht    = new Hashtable();
	EgUtilities egUtil        = EgUtilities.createInstance();
	O365Util    util          = O365Util.getInstance();
	/**
	 * Carries the last "LastDate:" value across runs and is empty on the first run. If several
	 * such lines appear, the last one wins.
	 */
	String      prevRepSpam   = "";
	String O365_domain = "";

	public EXOSpamTest(String[] args) {
		super(args);
	    isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain="";
	}

	public void computeMeasures(Hashtable pm_ht){
		// New tables rather than cleared ones, so data from the previous run never mixes with this
		// run's data.
		freetest();
		try { 
		    // These totals are local and start at zero on every run. They sum the six fields over
		    // every "#Measure" line.
		    double opt_Total_Deferred_Messages              =0.0;
		    double opt_Total_Dropped_Messages               =0.0;
		    double opt_Total_Released_Messages              =0.0;
		    double opt_Total_Rejected_Messages              =0.0;
		    double opt_Total_Replayed_Messages              =0.0;
		    double opt_Total_DSNs_Received                  =0.0;
			String key = "";
			
			if( O365_domain == null || O365_domain.equals("") ){
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity, "EXOSpamTest - Please check the o365 credentials");
					return;
				}
			}
		     
			getMailProtBasedCSV();
             
			// Arguments are, in order, reportingName, showusrAct, xchngUserName and prevRepSpam.
			// On the first run prevRepSpam is empty, so nothing follows the final space.
			String testScriptPath= EgInstallInfo.getInstallDir() + "\\lib\\EXOSpamDetails.ps1\"" + " " +reportingName+ " " + showusrAct + " " + xchngUserName + " " + prevRepSpam ;
			
			if(EgMainAgent.isPSSignedScriptEnabled){
				testScriptPath= EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOSpamDetails.ps1\"" + " " +reportingName+ " " + showusrAct + " " + xchngUserName + " " + prevRepSpam ;
			}
			
			String[] command = { "powershell.exe", "\"" + testScriptPath };

			String psCommand = command[0]+" "+command[1];
			ArrayList<Object> execOutList = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			
			// Only the standard-output list at index 0 is read here.
			ArrayList outList = (ArrayList<String>) execOutList.get(0);

			if(outList == null || outList.size() == 0) {
				System.out.println("[EXOSpamTest]: No Spam information found");
				return;
			}else {
				for(int lineCount = 0; lineCount < outList.size(); lineCount++) {
					String iterLine = (String) outList.get(lineCount);
					if ( iterLine.startsWith("ReadFile:") ) {
						iterLine = iterLine.substring("ReadFile:".length());
						ArrayList filenames = util.mytokens(iterLine,",");
						if( filenames != null && filenames.size()>0 ){
							for( int fileitr=0; fileitr < filenames.size(); fileitr++ ){
								int diff = util.HowOldIsLatestFile(filenames.get(fileitr).toString(), (int)measurePeriod/1000 );
								if( diff > 0 ){
									logToErrorFile("INFO", entity,  "["+reportingName+"]Reading data from " +iterLine+" and the data is "+diff+" measurement old");
								}
							}
						}
					}
					// The text after the prefix is kept as is, without trimming.
					if(iterLine.startsWith("LastDate:")) {
						prevRepSpam = iterLine.substring("LastDate:".length());
					}
					
					// For example, "#Measure A~1~2~3~4~5~6" yields key A with values 1 to 6 in
					// that order. The totals are added once per line, after the tokenizer loop.
					if(iterLine.startsWith("#Measure")) {
						ArrayList values=new ArrayList();
						key = "";
						double deferredMessages=0.0,droppedMessages=0.0,releasedMessages=0.0,rejectedMessages=0.0,replayedMessages=0.0,dsnsReceived=0.0;
						iterLine = iterLine.substring("#Measure".length()).trim();
						StringTokenizer commaStokenizer=new StringTokenizer(iterLine,"~");
						while(commaStokenizer.hasMoreTokens()) {
							key=commaStokenizer.nextToken().toString();
							deferredMessages=util.toDouble(commaStokenizer.nextToken());
							droppedMessages=util.toDouble(commaStokenizer.nextToken());
							releasedMessages=util.toDouble(commaStokenizer.nextToken());
							rejectedMessages=util.toDouble(commaStokenizer.nextToken());
							replayedMessages=util.toDouble(commaStokenizer.nextToken());
							dsnsReceived=util.toDouble(commaStokenizer.nextToken());
						}
						  opt_Total_Deferred_Messages               +=deferredMessages;
						  opt_Total_Dropped_Messages                +=droppedMessages;
						  opt_Total_Released_Messages               +=releasedMessages;
						  opt_Total_Rejected_Messages               +=rejectedMessages;
						  opt_Total_Replayed_Messages               +=replayedMessages;
						  opt_Total_DSNs_Received                   +=dsnsReceived;
						  
						values.add(new Double(deferredMessages));
						values.add(new Double(droppedMessages));
						values.add(new Double(releasedMessages));
						values.add(new Double(rejectedMessages));
						values.add(new Double(replayedMessages));
						values.add(new Double(dsnsReceived));
						
						// A repeated key replaces the earlier list, but the totals keep both. If
						// key A has deferred 2 and then 3, A reports 3 and Summary reports 5.
						measure_ht.put(key, values);
					}
					// For example, "# DDSpam In A ! text" gives key "A" and value "text", split at
					// the first "!" and trimmed. A line without "!" makes substring(0,-1) throw,
					// which ends the run through the catch below. The three blocks that follow
					// parse their own prefixes the same way.
					if(iterLine.startsWith("# DDSpam In")) {
						iterLine = iterLine.substring("# DDSpam In".length()).trim();
						int seprtr_indx = iterLine.indexOf("!");
						key = iterLine.substring(0,seprtr_indx).trim();
						String value = iterLine.substring(seprtr_indx+1).trim();
						if(ddInSpam_ht.containsKey(key)) {
							ArrayList values = (ArrayList)ddInSpam_ht.get(key);
							values.add(value);
						}else {
							ArrayList values =new ArrayList();
							values.add(value);
							ddInSpam_ht.put(key, values);
						}
					}
					if(iterLine.startsWith("# DDSpam Out")) {
						iterLine = iterLine.substring("# DDSpam Out".length()).trim();
						int seprtr_indx = iterLine.indexOf("!");
						key = iterLine.substring(0,seprtr_indx).trim();
						String value = iterLine.substring(seprtr_indx+1).trim();
						if(ddOutSpam_ht.containsKey(key)) {
							ArrayList values = (ArrayList)ddOutSpam_ht.get(key);
							values.add(value);
						}else {
							ArrayList values =new ArrayList();
							values.add(value);
							ddOutSpam_ht.put(key, values);
						}
					} 
					if(iterLine.startsWith("# DDUniqueSenders")) {
						iterLine = iterLine.substring("# DDUniqueSenders".length()).trim();
						int seprtr_indx = iterLine.indexOf("!");
						key = iterLine.substring(0,seprtr_indx).trim();
						String value = iterLine.substring(seprtr_indx+1).trim();
						if(ddUniqSnd_ht.containsKey(key)) {
							ArrayList values = (ArrayList)ddUniqSnd_ht.get(key);
							values.add(value);
						}else {
							ArrayList values =new ArrayList();
							values.add(value);
							ddUniqSnd_ht.put(key, values);
						}
					}
					if(iterLine.startsWith("# DDUniqueRecievers")) {
						iterLine = iterLine.substring("# DDUniqueRecievers".length()).trim();
						int seprtr_indx = iterLine.indexOf("!");
						key = iterLine.substring(0,seprtr_indx).trim();
						String value = iterLine.substring(seprtr_indx+1).trim();
						if(ddUniqRcv_ht.containsKey(key)) {
							ArrayList values = (ArrayList)ddUniqRcv_ht.get(key);
							values.add(value);
						}else {
							ArrayList values =new ArrayList();
							values.add(value);
							ddUniqRcv_ht.put(key, values);
						}
					}
				}
				ArrayList values;
				// Hashtable key order is unspecified, so rows are not reported in output order.
				for( String symbol : (Set<String>) measure_ht.keySet() ){
					addNewMeasure(symbol, (ArrayList)measure_ht.get(symbol));
				}
				
				values = new ArrayList();
				values.add(new Double(opt_Total_Deferred_Messages));
				values.add(new Double(opt_Total_Dropped_Messages));
				values.add(new Double(opt_Total_Released_Messages));
				values.add(new Double(opt_Total_Rejected_Messages));
				values.add(new Double(opt_Total_Replayed_Messages));
				values.add(new Double(opt_Total_DSNs_Received));
				// The totals row is added last, under the fixed key "Summary".
				addNewMeasure("Summary", values);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity , "Error Occured in EXOSpamTest " +e);
		}
	}

	/**
	 * Called at the start of every computeMeasures.
	 */
	void freetest() {
		measure_ht      = new Hashtable();
		ddInSpam_ht     = new Hashtable();
		ddOutSpam_ht    = new Hashtable();
		ddUniqSnd_ht    = new Hashtable();
		ddUniqRcv_ht    = new Hashtable();
	}
}
