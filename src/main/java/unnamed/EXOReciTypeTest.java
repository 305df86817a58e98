/*
 * Resolves and caches an initial domain, runs a PowerShell script named with the reporting name,
 * and turns its output lines into measures. Lines beginning "ReadFile:" list data files whose age
 * is checked and logged when stale. Lines containing "#" carry "~"-separated groups of a key and
 * three numbers, and each group is reported through addNewMeasure. The domain field survives
 * between calls, so the lookup runs only until it succeeds once.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOReciTypeTest extends EXOBaseTest
{

	EgUtilities egUtil      = EgUtilities.createInstance();
	O365Util    util        = O365Util.getInstance();

	/**
	 * Empty means not yet resolved. computeMeasures fills it and reuses it on later calls.
	 */
	String O365_domain = "";

	public EXOReciTypeTest(String[] args) {
	    super(args);
		setMeasureCount(measureCount);
	    isNewDynamicInfoTest = true;
	    O365_domain="";
	}

	public void computeMeasures(Hashtable pm_ht){
		try { 
			// An empty lookup result aborts this run but leaves the field empty, so the next call
			// tries again.
			if( O365_domain == null || O365_domain.equals("") ){
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity, "EXOReciTypeTest - Please check the o365 credentials");
					return;
				}
			}
			getMailBoxBasedCSV();
			
			// The closing quote goes after ".ps1" and the opening quote is added in command below,
			// so only the path is quoted and reportingName stays a separate argument, e.g.
			// "<installDir>\lib\EXOMbRecpType.ps1" Rep1.
			String testScriptPath= EgInstallInfo.getInstallDir() + "\\lib\\EXOMbRecpType.ps1\"" +" "+ reportingName ;
			
			// Signed-script mode uses the copy under bin/PSSignedScripts, written with forward
			// slashes.
			if(EgMainAgent.isPSSignedScriptEnabled){
				testScriptPath= EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMbRecpType.ps1\"" +" "+ reportingName ;
			}
			
			String[] command = { "powershell.exe", "\"" + testScriptPath };

			ArrayList<Object> execOutList = egUtil.getSyncExecOutputLinesForPSCommand(command[0]+" "+ command[1]);

			// The result must hold exactly two lists: index 0 is standard output and index 1 is
			// errors. Any other shape ends the run without logging.
			if(execOutList == null || execOutList.size() != 2) {
				return;
			}

			ArrayList errorList = (ArrayList) execOutList.get(1);
			// Script errors are only printed, and parsing of the output still goes on.
			if(errorList != null && errorList.size() > 0) {
				System.err.println("[EXOReciTypeTest]: Error occured in powershell script" + errorList);
			}

			ArrayList outList = (ArrayList<String>) execOutList.get(0);

			if(outList == null || outList.size() == 0 ) {
				System.err.println("[EXOReciTypeTest]: No Mailbox details found");
				return;
			}else {

				for(int lineCount = 0; lineCount < outList.size(); lineCount++) {
					String iterLine = outList.get(lineCount).toString().trim();
					if ( iterLine.startsWith("ReadFile:") ) {
						iterLine = iterLine.substring("ReadFile:".length());
						ArrayList filenames = util.mytokens(iterLine,",");
						if( filenames != null && filenames.size()>0 ){
							for( int fileitr=0; fileitr < filenames.size(); fileitr++ ){
								// The cast binds to measurePeriod before the division, so a period
								// of 300000 ms passes 300. A positive result is logged as how many
								// measurements old the data is.
								int diff = util.HowOldIsLatestFile(filenames.get(fileitr).toString(), (int)measurePeriod/1000 );
								if( diff > 0 ){
									logToErrorFile("INFO", entity,  "["+reportingName+"]Reading data from " +iterLine+" and the data is "+diff+" measurement old");
								}
							}
						}
					}
					
					// This is a separate check, not an else branch. Only the first character is
					// dropped, so "#A~1~2~3~B~4~5~6" yields key A and then key B. An incomplete
					// trailing group throws NoSuchElementException, which the catch below logs.
					if (iterLine.indexOf("#") >= 0) {
						iterLine = iterLine.substring("#".length()).trim();
						String key = "";
						StringTokenizer commaStokenizer=new StringTokenizer(iterLine,"~");
						// one value list is shared by all instances on the line
						ArrayList values = new ArrayList();
						while(commaStokenizer.hasMoreElements()) {
							key=commaStokenizer.nextToken();
							values.add(new Double(util.toDouble(commaStokenizer.nextToken())));
							values.add(new Double(util.toDouble(commaStokenizer.nextToken())));
							values.add(new Double(util.toDouble(commaStokenizer.nextToken())));
							addNewMeasure(key, values);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parsing or script failure ends this run with an ERROR log, and measures already
			// added stay added.
			e.printStackTrace();
			logToErrorFile("ERROR", entity , "Error Occured EXOReciTypeTest " +e);
		}

	}
}
