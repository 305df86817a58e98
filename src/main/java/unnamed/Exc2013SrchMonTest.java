/*
 * Runs a PowerShell search-test script with a mailbox name and an indexing timeout as arguments,
 * then turns each semicolon-separated output row into one measure set keyed by organization and
 * database name. Each set holds a status value and an indexing time. For rows whose state is not
 * "True", the sixth field is kept in ddAllHash under the same key, where Exc2013SrchMonTest_DD
 * reads it when building detail lines; freeTest replaces that table with an empty one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013SrchMonTest extends GenericTest
{
	private String consolePath="";
	private String cmd="";
	private String mailboxName = "";
	private String indexTime ="";
	/**
	 * Public because the detail class reads it directly. Keys are "org\database" and values are
	 * engine categories from failing rows; a later failure for the same key overwrites the value,
	 * and entries from earlier runs stay until freeTest.
	 */
	public Hashtable ddAllHash=new Hashtable();


        /**
         * Runs test
         *
         * @param args arguments for this performance test
         */
        public static void main(String[] args)
        {
                // Builds the test and runs a single collection with an empty consolidated table.
                GenericTest g = new Exc2013SrchMonTest(args);
                g.computeMeasures(new Hashtable());
        }

        /**
         * Constructs test and initalizes non-static members
         *
         * @param args agent arguments
         */
        public Exc2013SrchMonTest(String[] args)
        {
                super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		consolePath= getValueForParam("XChgExtensionShellPath");
		mailboxName =  getValueForParam("MailboxName");
		indexTime= getValueForParam("IndexingTimeoutInSeconds");

		 // Both parameters are appended after the script path, separated by single spaces; when
		 // signed scripts are enabled, the signed copy's path below replaces this command.
		 cmd = EgInstallInfo.getInstallDir() + "/lib/XChgTestSearch.ps1 "+mailboxName+" "+indexTime+"";
		if(EgMainAgent.isPSSignedScriptEnabled)
		     cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgTestSearch.ps1 "+mailboxName+" "+indexTime+"";
        }

        /**
         * Generates sample data
         */

         public void computeMeasures(Hashtable consolidatedValues)
         {

                int count = 0;
                double defSubmitTime = -5;
                double defIndexTime = -5;

                // A null result covers both a failed or oddly shaped command result and any
                // exception inside the helper.
                ArrayList outputLines = runCommandForCmdletObject(consolePath,cmd);
                // With no output, no measures are added for this run and ddAllHash is left as it
                // was.
                if(outputLines==null || (outputLines!=null && outputLines.size()==0)) return;

                count = outputLines.size();

                 // Each output line is handled on its own, so a bad row only skips that row.
                 for (int j = 0; j < count; j++) {

                	 String lineStr =(String) outputLines.get(j);

			                 if((lineStr==null) || (lineStr!=null && lineStr.length()==0)) continue;
			                 lineStr=lineStr.trim();

			                 // StringTokenizer drops empty fields, so two adjacent semicolons
			                 // shift every later field one place left.
			                 StringTokenizer stPowershell =new StringTokenizer(lineStr,";");

			                 // Needs six fields: organization, database, an ignored third field,
			                 // state, indexing time and engine category; any fields after the
			                 // sixth are ignored.
			                 if(stPowershell.countTokens() < 6) continue;

			                 String org= stPowershell.nextToken();
			                 String dbName= stPowershell.nextToken();
			                 stPowershell.nextToken();
			                 String state = stPowershell.nextToken();
			                 double indexingtime = EgLangInfo.getDoubleValue(stPowershell.nextToken());
			                 String engineCategory = stPowershell.nextToken();

			                 // For example, org "OrgA" and database "DB01" give the key
			                 // "OrgA\DB01", which is also the detail lookup key.
			                 String key=org + "\\" + dbName;
			                 double testRunStatus;

			                 // State is trimmed and compared without regard to case: "True" gives
			                 // 0, and anything else ("False", "Unknown") gives 1 and records the
			                 // engine category.
			                 if (state.trim().equalsIgnoreCase("True"))
			                 {
					 		     testRunStatus=0;
			                 }
			                 else
			                 {
			                 	testRunStatus=1;
			                 	ddAllHash.put(key, engineCategory);
			                 }

			                // Values go to addNewMeasure in this order: status first, then
			                // indexing time.
			                ArrayList listSrch = new ArrayList();
							listSrch.add(new Double(testRunStatus));
							listSrch.add(new Double(indexingtime));
							addNewMeasure(key, listSrch);


                 }

         }


         /**
          * Expects a two-element result of output lines and error lines. Errors are printed but
          * the output is still returned; any other shape returns null, and any exception is
          * swallowed and also yields null.
          */
         private ArrayList runCommandForCmdletObject(String consolePath, String cmdletName)
         {
         	try
         	{
         		ArrayList psl = null;
         		EgUtilities egUtilObj = EgUtilities.createInstance();
         		ArrayList psResult= egUtilObj.getExecOutputLinesForPSCommand(consolePath, cmdletName);
         		if(psResult!=null && psResult.size()==2)
         		{
         			psl = (ArrayList) psResult.get(0);
         			ArrayList errorMessage = (ArrayList) psResult.get(1);
         			if(errorMessage!=null && errorMessage.size()>0)
         			{
         				String errorMsg = errorMessage.toString();
         				System.out.println("Error Message "+"[Exc2013SrchMonTest] "+reportingName+ " Could not Run cmdlet object  "+ cmdletName+ " Command :"+errorMsg  );
         			}
         		}

         		return psl;


         	}catch(Exception e)
	       		{return null;}
         }

     public void freeTest()
     {
     	// A new empty table drops every recorded engine category, so the next detail lookups find
     	// nothing until computeMeasures records failures again.
     	ddAllHash=new Hashtable();
     }

 }
