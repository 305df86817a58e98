/*
 * Runs the load evaluator PowerShell script and reports each evaluator's values as a row named by
 * the evaluator. Output is used only when the standard output list is non-empty and contains the
 * done marker; otherwise the test is flagged as a configuration error. Lines are parsed into a
 * Hashtable of evaluator name to value list, and each entry is then passed to addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXASvrLE_cf extends GenericTest
{

	public CtxXASvrLE_cf(String args[]) 
	{
		super(args);
		this.setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hashtable)
	{

		try
		{
			if(meAgentless){
				return;
			}
			EgUtilities egUtil = EgUtilities.createInstance();

			ArrayList outputList = null;

			String psPath = EgInstallInfo.getInstallDir()+"/lib/CtxLoadEvaluator.ps1";

			if(EgMainAgent.isPSSignedScriptEnabled){
				psPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxLoadEvaluator.ps1";
			}

			// When the result has two or more entries, index 1 is read as error lines and index 0
			// as standard output. Error lines are only logged, and parsing goes on with the
			// output.
			outputList = egUtil.getExecOutputLinesForPSCommand(psPath);
			if(outputList != null && outputList.size() >=2){
				ArrayList errList = (ArrayList)outputList.get(1);
				if(errList != null && errList.size() > 0) {
					logToErrorFile("ERROR", entity, "[CtxXASvrLE_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
				}
				outputList = (ArrayList)outputList.get(0);
			}

			if(outputList == null || outputList.size() == 0)
			{
				configError = true;
				System.out.println("[CtxXASvrLE_cf] : Could not get measures");
				return;
			}
			else if(!outputList.contains("#EG_SCRIPT_DONE#"))
			{
				// contains compares whole list elements, so the marker has to be a line of its
				// own; without it the run is treated as incomplete.
				configError = true;
				System.out.println("Error : [CtxXASvrLE_cf] : Some error has occured while running the script !!");
				return;
			}

			String ruleType = "";
			String tmpLine = "";
			ArrayList myList = null;

			int tempListSize = outputList.size();

			Hashtable htForLoadEval = new Hashtable();

			for(int i=0; i<tempListSize; i++)
			{
				tmpLine = (String)outputList.get(i);
				if((tmpLine != null) && (tmpLine.length() != 0) && tmpLine.indexOf("#EG_SCRIPT_DONE#") <= -1)
				{
					tmpLine = tmpLine.trim();
					// An end marker stores the collected values under the current evaluator name
					// and resets both. For example, "Load Evaluator Name : Default", then "Rule :
					// CPU", then the end marker stores "Default" -> ["CPU"].
					if((tmpLine.indexOf("#====Rule types ends====#")) > -1)
					{
						htForLoadEval.put(ruleType,myList);
						myList = new ArrayList();
						ruleType = "";
					}
					else if(!tmpLine.startsWith("#===="))
					{
						// Other "#====" lines are section markers and are skipped. The remaining
						// lines count only if they hold a colon, and the text after the first
						// colon is the value.
						int ind = tmpLine.indexOf(":");
						if(ind > -1)
						{
							if(tmpLine.startsWith("Load Evaluator Name"))
							{
								myList = new ArrayList();
								ruleType = tmpLine.substring(ind+1, tmpLine.length());
								ruleType = ruleType.trim();
							}
							else
							{
								String value = tmpLine.substring(ind+1, tmpLine.length());
								if(value != null)
									value = value.trim();
								// A blank value is stored as "-" so the row keeps its column
								// positions.
								if((value == null) || (value.length() == 0))
									value = "-";
								myList.add(value);
							}
						}
					}
				}
			}

			if((htForLoadEval != null) && (htForLoadEval.size() > 0))
			{
				Enumeration enumrule = htForLoadEval.keys();
				String ruleName = null;
				while(enumrule.hasMoreElements())
				{
					ruleName = (String)enumrule.nextElement();

					// Rows are added in the Hashtable's key order, not in the script's order.
					addNewMeasure(ruleName, (ArrayList)htForLoadEval.get(ruleName));

				}
			}
		}
		catch(Exception ex)
		{
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, msg);
		}
	}

	public static void main(String[] args)
	{
		CtxXASvrLE_cf test = new CtxXASvrLE_cf(args);
		Hashtable tmpHT = new Hashtable();
		test.computeMeasures(tmpHT);
		tmpHT = null;
	}

}
