/*
 * Gathers dynamic distribution group measures once per period by running a PowerShell script and
 * parsing its tagged output lines. computeMeasures resolves the initial O365 domain once and
 * caches it, then clears the five detail lists through freeTest. It runs the script with the
 * report name and the negated period in minutes. It then reads six numeric counts and the
 * '##'-tagged detail rows from standard output. The counts go out as one measure row in a fixed
 * order, and the detail lists stay in the fields for O365DycDistbGrpTest_DD to read.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365DycDistbGrpTest extends EXOBaseTest {

	EgUtilities egUtil = EgUtilities.createInstance(); 
	O365Util util = O365Util.getInstance();
	String O365_domain ="";
	/**
	 * Detail-row lists filled from the script output and read by the matching
	 * O365DycDistbGrpTest_DD methods; freeTest swaps in fresh lists each run.
	 */
	ArrayList changedutcdd = new ArrayList();
	ArrayList createdutcdd = new ArrayList();
	ArrayList softdeletdd = new ArrayList();
	ArrayList emptygrpsdd = new ArrayList();
	ArrayList orpndgrpsdd = new ArrayList();

	public O365DycDistbGrpTest(String[] argsString) {
		super(argsString);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain = "";
	}

	@Override
	public void computeMeasures(Hashtable conn) {
	
		try
		{

			// The domain is looked up only while the cached value is empty. A zero-length result
			// ends this run with a credentials message, and the lookup is tried again next time.
			if(O365_domain == null || O365_domain.equals(""))
			{
				O365_domain = util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,
						domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length() == 0)
				{
					logToErrorFile("ERROR",entity,"O365DistbnGrpsTest - Please check the o365 credentials");
					return;
				}

			}
			// Clearing the lists before parsing keeps rows from the previous period out of this
			// period's diagnosis.
			freeTest();
			
			
			String minstr="";
			// Converts the period from milliseconds to whole minutes and negates it for the
			// script, e.g. 300000 ms gives 5, passed as "-5".
			minstr= String.valueOf((int)measurePeriod/(1000*60));
			int minui=-1 * Integer.parseInt(minstr);
			String minnui = Integer.toString(minui);

			getGrpsBasedCSV();

			// The quote after the script path pairs with the quote placed after powershell.exe
			// below, so an install directory containing spaces stays one argument.
			String cmd =EgInstallInfo.getInstallDir()+"\\lib\\O365DymicDistributionGroup.ps1\" "+reportingName+" "+ minnui;
			// With signed scripts enabled, the copy under bin/PSSignedScripts is run instead.
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				cmd =EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365DymicDistributionGroup.ps1\" "+reportingName+" "+ minnui;
			}
			cmd = "powershell.exe \"" + cmd;
			// Index 0 holds the stdout lines and index 1 the stderr lines. Script errors are only
			// printed, and parsing goes on.
			ArrayList return_list = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			ArrayList errLines = (ArrayList) return_list.get(1);
			if (errLines != null && errLines.size() > 0)
			{
				System.err.println("[O365DycDistbGrpTest]: Error occured in powershell script " + errLines);
			}
			ArrayList outputLines = (ArrayList) return_list.get(0);
			if(outputLines == null || outputLines.size() == 0) 
			{
				System.err.println("[O365DycDistbGrpTest]: No Groups details found " + errLines);
			}

			// -5 marks a count the script did not report; each value keeps it unless its tag line
			// appears.
			double totalCount=-5,ownlessCount= -5,membCount=-5,changedCnt=-5;
			double createdCnt=-5,softCount=-5;
			ArrayList arr = new ArrayList();

			for(int i=0; i<outputLines.size(); i++) 
			{
				// Every line is tested against all tags in turn; each tag strips its prefix and
				// keeps the trimmed remainder.
				String line = ((String)outputLines.get(i)).trim();   
				
				// Report how old the data files read by the script are
				if(line.startsWith("ReadFile:"))
				{
					line = line.substring("ReadFile:".length());
					ArrayList files = util.mytokens(line, ",");
					if(files != null && files.size() > 0)
					{
						for(int j=0; j<files.size(); j++)
						{
							// The file check gets the period in seconds, and only a positive age
							// is logged, as an INFO entry.
							int age = util.HowOldIsLatestFile(files.get(j).toString(), (int)measurePeriod/1000);
							if(age > 0)
							{
								logToErrorFile("INFO", entity, "["+reportingName+"]Reading data from"+line+"and the data is "+age+" measurement old");
							}
						}
					}
				}
				// For example, "dycdsbgrp_TotalCount 12" sets totalCount to 12.0. A non-numeric
				// value throws, and the catch then drops the whole measure row.
				if(line.startsWith("dycdsbgrp_TotalCount"))
				{
					line = line.substring("dycdsbgrp_TotalCount".length()).trim();
					totalCount=Double.parseDouble(line);
				}
				if(line.startsWith("dycdsbgrp_ownlesscount"))
				{
					line = line.substring("dycdsbgrp_ownlesscount".length()).trim();
					ownlessCount=Double.parseDouble(line);
				}

				if(line.startsWith("dycdsbgrp_membcount"))
				{
					line = line.substring("dycdsbgrp_membcount".length()).trim();
					membCount=Double.parseDouble(line);
				}

				if(line.startsWith("dycdsbgrp_changedcnt"))
				{
					line = line.substring("dycdsbgrp_changedcnt".length()).trim();
					changedCnt=Double.parseDouble(line);
				}

				if(line.startsWith("dycdsbgrp_createdcnt"))
				{
					line = line.substring("dycdsbgrp_createdcnt".length()).trim();
					createdCnt=Double.parseDouble(line);
				}

				if(line.startsWith("dycdsbgrp_softcount"))
				{
					line = line.substring("dycdsbgrp_softcount".length()).trim();
					softCount=Double.parseDouble(line);
				}
				// '##' tags carry one detail row each; the text after the tag is kept for the
				// diagnosis methods.
				if(line.startsWith("dycdsbgrp_changedutc##"))
				{
					line = line.substring("dycdsbgrp_changedutc##".length()).trim();
					changedutcdd.add(line);
				}
				if(line.startsWith("dycdsbgrp_createdutc##"))
				{
					line = line.substring("dycdsbgrp_createdutc##".length()).trim();
					createdutcdd.add(line);
				}

				if(line.startsWith("dycdsbgrp_softdeleted##"))
				{
					line = line.substring("dycdsbgrp_softdeleted##".length()).trim();
					softdeletdd.add(line);
				}
				if(line.startsWith("dycdsbgrp_emptygrps##"))
				{
					line = line.substring("dycdsbgrp_emptygrps##".length()).trim();
					emptygrpsdd.add(line);
				}
				if(line.startsWith("dycdsbgrp_orphnedgrps##"))
				{
					line = line.substring("dycdsbgrp_orphnedgrps##".length()).trim();
					orpndgrpsdd.add(line);
				}
				
			}
			// The order fixes which measure each value feeds: changedCnt, createdCnt, softCount,
			// totalCount, ownlessCount, membCount.
			arr.add(new Double(changedCnt));
			arr.add(new Double(createdCnt));
			arr.add(new Double(softCount));
			arr.add(new Double(totalCount));
			arr.add(new Double(ownlessCount));
			arr.add(new Double(membCount));
			addNewMeasure(arr);

		}

		catch(Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in O365DycDistbGrpTest "+e);
		}

	}


	@Override
	public void freeTest()
	{
		changedutcdd=new ArrayList();
		createdutcdd=new ArrayList();
		softdeletdd=new ArrayList();
		emptygrpsdd=new ArrayList();
		orpndgrpsdd=new ArrayList();
	}


}
