/*
 * Runs a PowerShell rule-details script, parses its marker-prefixed output lines, and turns them
 * into per-rule measures plus one "Summary" row. computeMeasures first clears the per-run tables
 * through freetest. It then resolves the domain once and caches it, builds and runs the script
 * command, and passes the raw lines through getModifiedList to rejoin records that are split
 * across lines. Parsed "# DDrule In" and "# DDrule Out" records are kept per rule id in
 * ddInRule_ht and ddOutRule_ht, which EXOTranRuleTest_DD reads after the run. prevRepSpam carries
 * the last "LastDate:" value into the next run's script arguments.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class EXOTranRuleTest extends EXOBaseTest {

	/**
	 * Maps a rule name to five Doubles in the order total, TNEFStrip, Frwd, Tag, Redirect, which
	 * is the same column order as the Summary row.
	 */
	Hashtable measure_ht = new Hashtable();
	/**
	 * Maps a rule id to the detail lines from its "# DDrule In" records, in output order.
	 * EXOTranRuleTest_DD.Inbound_rule_dd reads it after computeMeasures.
	 */
	Hashtable ddInRule_ht = new Hashtable();
	Hashtable ddOutRule_ht = new Hashtable();
	Hashtable ddUniqSnd_ht = new Hashtable();
	Hashtable ddUniqRcv_ht = new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Holds the last "LastDate:" value seen and is passed as the final script argument on the next
	 * run. It is empty on the first run.
	 */
	String prevRepSpam = "";
	/**
	 * Caches the resolved domain across runs. An empty value forces a lookup on the next
	 * computeMeasures.
	 */
	String O365_domain="";

	public EXOTranRuleTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain="";
	}


	public void computeMeasures(Hashtable ht) {
		// Fresh tables on each run mean rules missing from this output leave no stale measures or
		// detail lines for the detail handlers to read.
		freetest();
		try{
			/* Find out the user principal name based on the input info */
			if(O365_domain == null || O365_domain.equals("")){
				// Once this is non-empty, later runs skip the lookup. An empty result ends the run
				// before any measure is added.
				O365_domain = util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length()==0){
					logToErrorFile("ERROR",entity, "EXOTranRuleTest" + " - Please check the o365 credentials");
					return;
				}
			}

			double SpamRule_Cnt = 0.00;
			double SpamRule_Del = 0.00;
			double SpamRule_Qurntn = 0.00;
			double Rule_Disabled = 0.00;
			double Every_Rule_Cnt = 0.00;
			
			/* read the CSV files and construct the security protection and grep the values */
			getMailProtBasedCSV();
			
			// The quote after the script path pairs with the opening quote added to psCmdLine
			// below, so the path is quoted and the arguments follow it.
			String cmdLine       = EgInstallInfo.getInstallDir() + "\\lib\\EXORuleDetails.ps1\" "+ reportingName + " " + showusrAct + " " + xchngUserName +" "+prevRepSpam;
            if(EgMainAgent.isPSSignedScriptEnabled)
            	     cmdLine       = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXORuleDetails.ps1\" "+ reportingName + " " + showusrAct + " " + xchngUserName +" "+prevRepSpam;
			String psCmdLine = "powershell.exe \"" + cmdLine;
			ArrayList commandOutPut_Ar = null;
			// Only element 0 of the returned list is used, as the output lines.
			commandOutPut_Ar       = (ArrayList)egUtil.getSyncExecOutputLinesForPSCommand(psCmdLine).get(0);

			if(commandOutPut_Ar == null || commandOutPut_Ar.size() == 0) {
				System.out.println("[EXOTranRuleTest]: No Transport rule information found");
				return;
			}

			commandOutPut_Ar = getModifiedList(commandOutPut_Ar);

			for(int i = 0; i < commandOutPut_Ar.size(); i++) {

				String aLine = (String)commandOutPut_Ar.get(i);
				if(aLine.startsWith("ReadFile:")){
					aLine=aLine.substring("ReadFile:".length());
					ArrayList PCSVFiles_Ar = util.mytokens(aLine,",");
					if(PCSVFiles_Ar !=null && PCSVFiles_Ar.size() > 0){
						for(int rF=0; rF < PCSVFiles_Ar.size(); rF++){
							int reportOLD = util.HowOldIsLatestFile(PCSVFiles_Ar.get(rF).toString(),(int)measurePeriod/ (1000));
							if(reportOLD > 0){
								logToErrorFile("INFO",entity, "[" + reportingName + "]Reading data from " + aLine + " and the data is " + reportOLD +" measurement old");
							}
						}
					}
				}
				if(aLine.startsWith("LastDate:")){
					prevRepSpam=aLine.substring("LastDate:".length());
					// A "LastDate:" line only updates prevRepSpam and is not checked against the
					// record markers.
					continue;
				}

				if(aLine.startsWith("#Measure")) {
					ArrayList m_Ar = new ArrayList();
					double Rul_Tot = 0;
					String Rul_Name = "";
					double Rul_ACTV_TNEFStrip=0;
					double Rul_ACTV_Frwd=0;
					double Rul_ACTV_Tag=0;
					double Rul_ACTV_Redirect=0;
					// Expects name~TNEFStrip~Frwd~Tag~Redirect. For example, "#Measure R1~2~1~0~3"
					// gives rule R1 with counts 2, 1, 0, 3. Fewer than five tokens makes nextToken
					// throw NoSuchElementException, which the catch below handles, so this run
					// adds no measures.
					aLine = aLine.substring("#Measure".length()).trim();

					StringTokenizer ss = new StringTokenizer(aLine,"~");

					while(ss.hasMoreTokens()){
						Rul_Name=ss.nextToken().toString();

						Rul_ACTV_TNEFStrip=util.toDouble(ss.nextToken());
						Rul_ACTV_Frwd=util.toDouble(ss.nextToken());
						Rul_ACTV_Tag=util.toDouble(ss.nextToken());
						Rul_ACTV_Redirect=util.toDouble(ss.nextToken());
					}

					// The total is only TNEFStrip plus Frwd, so R1~2~1~0~3 gives a total of 3. Tag
					// and Redirect are not included.
					Rul_Tot=Rul_ACTV_TNEFStrip+Rul_ACTV_Frwd;

					// These running sums across all rules become the Summary row, in the same
					// order as each rule's list.
					Every_Rule_Cnt = Every_Rule_Cnt +Rul_Tot;
					SpamRule_Cnt = SpamRule_Cnt + Rul_ACTV_TNEFStrip;
					SpamRule_Del = SpamRule_Del + Rul_ACTV_Frwd;
					SpamRule_Qurntn = SpamRule_Qurntn + Rul_ACTV_Tag;
					Rule_Disabled = Rule_Disabled + Rul_ACTV_Redirect;

					m_Ar.add(new Double(Rul_Tot));
					m_Ar.add(new Double(Rul_ACTV_TNEFStrip));
					m_Ar.add(new Double(Rul_ACTV_Frwd));
					m_Ar.add(new Double(Rul_ACTV_Tag));
					m_Ar.add(new Double(Rul_ACTV_Redirect));
					// A repeated rule name replaces the earlier list, but the running sums above
					// still include both records.
					measure_ht.put(Rul_Name,m_Ar);
				}
				if(aLine.startsWith("# DDrule In")){

					aLine = aLine.substring("# DDrule In".length()).trim();
					// Text before the first "!" is the rule id and the rest is the detail line. A
					// line with no "!" gives sep -1, so substring throws and the catch below ends
					// the run.
					int sep = aLine.indexOf("!");
					String rId = aLine.substring(0, sep).trim();
					String ddInLine = aLine.substring(sep + 1).trim();
					// Repeated ids append to the same list, so each rule id keeps all of its
					// detail lines in output order.
					if(ddInRule_ht.containsKey(rId)){
						ArrayList ddLine_Ar = (ArrayList)ddInRule_ht.get(rId);
						ddLine_Ar.add(ddInLine);
						ddInRule_ht.put(rId,ddLine_Ar);
					} else{
						ArrayList ddLine_Ar = new ArrayList();
						ddLine_Ar.add(ddInLine);
						ddInRule_ht.put(rId,ddLine_Ar);

					}

				}
				if(aLine.startsWith("# DDrule Out")){

					aLine = aLine.substring("# DDrule Out".length()).trim();
					int sep = aLine.indexOf("!");
					String rId = aLine.substring(0, sep).trim();
					String ddOutLine = aLine.substring(sep + 1).trim();
					if(ddOutRule_ht.containsKey(rId)){
						ArrayList ddLine_Ar = (ArrayList)ddOutRule_ht.get(rId);
						ddLine_Ar.add(ddOutLine);
						ddOutRule_ht.put(rId,ddLine_Ar);
					} else{
						ArrayList ddLine_Ar = new ArrayList();
						ddLine_Ar.add(ddOutLine);
						ddOutRule_ht.put(rId,ddLine_Ar);
					}
				}

			}//end of for loop

			Set measure_ky = measure_ht.keySet();
			Iterator mIt = measure_ky.iterator();
			// Each rule becomes a measure keyed by its name. Hashtable iteration order is not
			// defined, so the measures come out in no fixed order.
			while(mIt.hasNext()) {
				String m_ky = (String)mIt.next();
				ArrayList m_Ar = (ArrayList)measure_ht.get(m_ky);
				addNewMeasure(m_ky, m_Ar);
			}
			ArrayList summry_Ar = new ArrayList();
			summry_Ar.add(new Double(Every_Rule_Cnt));
			summry_Ar.add(new Double(SpamRule_Cnt));
			summry_Ar.add(new Double(SpamRule_Del));
			summry_Ar.add(new Double(SpamRule_Qurntn));
			summry_Ar.add(new Double(Rule_Disabled));
			addNewMeasure("Summary", summry_Ar);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in EXOTranRuleTest "+ e);
		}
	}
	/**
	 * Rejoins records using "<!>" as the end marker. A marker line that has "<!>" is emitted
	 * alone, as the text before it, and clears temp. A marker line without "<!>" is appended to
	 * temp. Any other line that has "<!>" emits temp plus the text before the marker. For example,
	 * "#Measure R1~2" then "~1~0~3<!>" yields "#Measure R1~2~1~0~3". Text left in temp after the
	 * last "<!>" is not returned.
	 */
	private ArrayList getModifiedList(ArrayList in_Ar) {
		ArrayList out_Ar = new ArrayList();
		String temp = "";
		for(int i = 0; i < in_Ar.size(); i++) {

			String aLine = (String)in_Ar.get(i);
			if(aLine.indexOf("# DDrule In") >= 0 || aLine.indexOf("# DDrule Out") >= 0 || aLine.indexOf("# UniqueRecv") >= 0 || aLine.indexOf("# UniqueSend") >= 0 || aLine.indexOf("#Measure") >= 0) {
				if(aLine.indexOf("<!>") >= 0) {
					String out = aLine.substring(0, aLine.indexOf("<!>"));
					out_Ar.add(out.toString());
					temp = "";
					continue;
				} else {
					temp = temp + aLine;
					continue;
				}
			}
			if(aLine.indexOf("<!>") >= 0)  {
				String out = aLine.substring(0, aLine.indexOf("<!>"));
				out_Ar.add((temp + out).toString());
				temp = "";
				continue;
			}
			temp = temp + aLine;
		}

		return out_Ar;
	}
	/**
	 * Replaces all five tables rather than clearing them, so each run starts with empty lookups.
	 */
	void freetest(){
		measure_ht = new Hashtable();
		ddInRule_ht = new Hashtable();
		ddOutRule_ht = new Hashtable();
		ddUniqSnd_ht = new Hashtable();
		ddUniqRcv_ht = new Hashtable();
	}
}
