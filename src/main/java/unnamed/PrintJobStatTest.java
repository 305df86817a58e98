package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class PrintJobStatTest extends GenericTest {	

	private int checkCt = 0;
	private static int maxCheckCt = 12;
	private double maxPrintSize = 0;

	Hashtable ddHash = new Hashtable();
	

	public PrintJobStatTest(String[] arguments) {
		super(arguments);
		// Max_size is given in MB. A blank, "Null" or "None" value leaves maxPrintSize at 0, and 0
		// turns off the over-limit check in computeMeasures.
		String strMax = getValueForParam("Max_size");
		if ((strMax!= null) && (strMax.trim().length() > 0) 
				&& (!strMax.trim().equalsIgnoreCase("Null")) 
				&& (!strMax.trim().equalsIgnoreCase("None"))) {
			try {
				// Max_size "2" gives 2 * 1024 = 2048 KB, the same unit as the job size in token 7.
				// Any text that does not parse falls back to 0, which disables the check.
				maxPrintSize = Double.parseDouble(strMax);
				//value in MB; we need it in KB - so multiply by 1024:
				maxPrintSize = maxPrintSize * 1024;
			} catch(Exception e) {
				maxPrintSize = 0;
			}
		} else {
			maxPrintSize = 0;
		}
	}

	/**
	 * Frees any test related resources here
	 */
	@Override
	public void freeTest() {
		//ensure that the detailed diagnosis hash is of clean slate next time:
		ddHash = new Hashtable();
	}

	/**
	 * Main test function; should implement all the computations for which this test has been written.
	 * @param prevHash
	 */
	@Override
	public void computeMeasures(Hashtable prevHash) {

		// prevList stays empty if the script output has fewer than two entries. The loop then
		// counts no jobs and every measure reports 0.
		ArrayList prevList = new ArrayList();

		ArrayList currList = new ArrayList();

		try {

			if (!(meAgentless)) {
				//gather first:
					String execCmd = ("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/PrintJobStatus.vbs" ); 
					// Each entry of currList is itself a list; entry 0 holds the script's job
					// lines.
					currList = EgUtilities.createInstance().getExecOutputLines(execCmd);

			} else {
				//this is agentless monitoring, so do request-reponse cycle and get output remotely:
				checkNbt();
				// Without an NBT name no measures are added for this run.
				if (nbtName != null && nbtName.trim().length() != 0) {

					XCmdGeneric xCmdGen = null;
					xCmdGen = new XCmdGeneric(nbtName);
					String prgLocalDir = EgInstallInfo.getInstallDir() + "/lib/PrintJobStatus.vbs";

					try {
						//check for the script on the remote host only once every maxCheckCt runs:
						if ((checkCt == 0) && (!xCmdGen.checkForExeOnRemote("PrintJobStatus.vbs"))) {
							xCmdGen.copyExeToRemote(prgLocalDir, true);
						}
						checkCt++;
						if (checkCt >= maxCheckCt) {
							checkCt = 0;
						}						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String execCmd2 = ("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "PrintJobStatus.vbs //Nologo"); 

					// The remote output has the same shape as the local one: entry 0 is the list
					// of job lines.
					currList = xCmdGen.executeRemoteCommand(execCmd2);
					// Short or missing output resets checkCt to 0. This forces the script check
					// and copy on the next run instead of waiting out the cycle.
					if ((currList == null) || (currList.size() < 2)) {
						//something could be messed up with xcmd at the remote end
						checkCt = 0;
					} 
					
				} else {
					//if we did not get nbt name - that is real CNF:
					return;
				}
			}

			if ((currList != null) && (currList.size() >= 2)) {
				// Only entry 0 of the output is read; the other entries are ignored here.
				prevList = (ArrayList)currList.get(0);
			}
			if (prevList == null) {
				prevList = new ArrayList();
			}

			double okCount = 0;
			double errorCount = 0;
			double degradeCount = 0;
			double unknownCount = 0;
			double predFailCount = 0;
			double startingCount = 0;
			double stoppingCount = 0;
			double serviceCount = 0;
			double stressedCount = 0;
			double nonRecoverCount = 0;
			double noContactCount = 0;
			double lostCommCount = 0;

			double jobCount = 0;
			// -5 is the value reported when no limit is set or no job reaches it. The first job at
			// or over the limit switches it to a real count, so one such job reports 1, not -4.
			double printOverLimitCount = -5;

			int numLines = prevList.size();

			//iterate thru each line:
			for (int k = 0; k < numLines; k++) {
				String tmpLine = (String)prevList.get(k);
				if ((tmpLine == null) || (tmpLine.trim().length() == 0)) {
					continue;
				}
				// Each job line holds #~#-separated fields. Index 4 is the status, 7 the size in
				// KB and 11 the job time; the DD class relies on the same positions.
				ArrayList tokenList = myTokenizer(tmpLine, "#~#");
				if ((tokenList == null) || (tokenList.size() < 12)) {
					//atleast 12 tokens expected
					continue;
				}

				// Every well-formed line counts as a job, including ones whose status matches none
				// of the buckets below.
				jobCount++;

				String tmpStatus = (String)tokenList.get(4);
				// A size that is not a number throws here. The catch below then logs it, and no
				// measure is added for the whole run.
				double tmpPrintJobSize = Double.parseDouble((String)tokenList.get(7));
				// A job whose size equals the limit counts as over it. Such a job is also still
				// filed under its status bucket.
				if ((maxPrintSize > 0) && (tmpPrintJobSize >= maxPrintSize)) {
					if (printOverLimitCount < 0) {
						printOverLimitCount = 0;
					}
					printOverLimitCount++;
					//add individual items to their respective hash containers
					addItemToHash("JobsOverConfigLimit", tokenList);					
				}

				// Status matching ignores case. Each bucket key must match the key the DD class
				// reads back.
				if (tmpStatus.equalsIgnoreCase("OK")) {
					//add individual items to their respective hash containers
					addItemToHash("OK", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Error")) {
					addItemToHash("Error", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Degraded")) {
					addItemToHash("Degraded", tokenList);	
				} else if (tmpStatus.equalsIgnoreCase("Unknown")) {
					addItemToHash("Unknown", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Pred Fail")) {
					addItemToHash("Pred Fail", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Starting")) {
					addItemToHash("Starting", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Stopping")) {
					addItemToHash("Stopping", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Service")) {
					addItemToHash("Service", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Stressed")) {
					addItemToHash("Stressed", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("NonRecover")) {
					addItemToHash("NonRecover", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("No Contact")) {
					addItemToHash("No Contact", tokenList);					
				} else if (tmpStatus.equalsIgnoreCase("Lost Comm")) {
					addItemToHash("Lost Comm", tokenList);					
				}

			}

			//get size of each hash bucket:

			ArrayList tmpList = (ArrayList)ddHash.get("OK");
			// A missing bucket means no job had that status, so its count stays 0.
			if (tmpList != null) {
				okCount = tmpList.size();
			}
			
			tmpList = (ArrayList)ddHash.get("Error");
			if (tmpList != null) {
				errorCount =  tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Degraded");
			if (tmpList != null) {
				degradeCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Unknown");
			if (tmpList != null) {
				unknownCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Pred Fail");
			if (tmpList != null) {
				predFailCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Starting");
			if (tmpList != null) {
				startingCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Stopping");
			if (tmpList != null) {
				stoppingCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Service");
			if (tmpList != null) {
				serviceCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Stressed");
			if (tmpList != null) {
				stressedCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("NonRecover");
			if (tmpList != null) {
				nonRecoverCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("No Contact");
			if (tmpList != null) {
				noContactCount = tmpList.size();
			}

			tmpList = (ArrayList)ddHash.get("Lost Comm");
			if (tmpList != null) {
				lostCommCount = tmpList.size();
			}

			ArrayList dataLine = new ArrayList();
			// The order of this list fixes which measure gets which value. The bucket counts come
			// first, then the total job count (12), then the over-limit count (13).
			dataLine.add(new Double(okCount)); //0 - ok
			dataLine.add(new Double(errorCount)); //1 - error
			dataLine.add(new Double(degradeCount)); //2 - degraded
			dataLine.add(new Double(unknownCount)); //3 - unknown
			dataLine.add(new Double(predFailCount)); //4 - pred fail
			dataLine.add(new Double(startingCount)); //5 - starting
			dataLine.add(new Double(stoppingCount)); //6 - stopping
			dataLine.add(new Double(serviceCount)); //7 - service
			dataLine.add(new Double(stressedCount)); //8 - stressed
			dataLine.add(new Double(nonRecoverCount)); //9 - non-recoverable
			dataLine.add(new Double(noContactCount)); //10 - no contact
			dataLine.add(new Double(lostCommCount)); //11 - lost comm
			dataLine.add(new Double(jobCount)); //12 - total job count
			dataLine.add(new Double(printOverLimitCount)); //13 - total jobs over config limit

			addNewMeasure(dataLine);

		} catch(Exception e) {
			
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);

		}
	}	


	/**
	 * Appends one job's token list to the bucket named inKey, creating the bucket if needed.
	 * Buckets keep growing across runs until freeTest replaces ddHash.
	 */
	private void addItemToHash(String inKey, ArrayList tokenList) {

		//check if a bucket for inKey exists - no issues (at all) if it does not exist:
		ArrayList subList = (ArrayList)ddHash.get(inKey);
		if (subList == null) {
			subList = new ArrayList();
		}
		
		subList.add(tokenList);
		ddHash.put(inKey, subList);

	}	

	/**
	 * Splits src on every occurrence of delim and trims each piece. "a #~# b#~#" gives ["a", "b",
	 * ""]; text with no delimiter gives one token; null or empty text gives an empty list.
	 */
	public static ArrayList myTokenizer(String src, String delim) {

		if ((src == null) || (src.length() == 0)) {
			return (new ArrayList());
		}

		ArrayList tmpList = new ArrayList();
		String tmpStg = null;
		int pOld = 0;
		int pCurr = src.indexOf(delim);

		while (pCurr >= 0) {
			tmpStg = src.substring(pOld, pCurr); //extract each token
			tmpStg = tmpStg.trim();
			tmpList.add(tmpStg);
			pOld = pCurr + delim.length();
			pCurr = src.indexOf(delim, pOld);
		}
	
		// The text after the last delimiter always becomes a token, even when it is empty.
		tmpStg = src.substring(pOld); //extract each token - this is the last one.
		tmpStg = tmpStg.trim();
		tmpList.add(tmpStg);

		return tmpList;
		
	}


	/**
	 * This is an autonomous test that could directly be run at command level for standalone testing.
	 * @param args
	 */
	public static void main(String[] args) {
		PrintJobStatTest pt = new PrintJobStatTest(args);
		Hashtable ht = new Hashtable();
		pt.computeMeasures(ht);
	}

}
