/*
 * Runs repadmin.exe /showrepl, either locally through EgUtilities or, when the test is agentless,
 * on the target through XCmdGeneric, and parses the inbound-neighbors section of the output. Lines
 * are grouped per partner entry. A group whose last attempt was successful counts as replicated,
 * and one whose last attempt failed counts as failed. The two counts form the measure row, and the
 * groups themselves are kept in ddHash under "Success" and "Failure".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznReplTest extends GenericTest {

    /**
     * Keys are "Success" and "Failure", each holding a list of line groups; the table is replaced
     * by freeTest and at the start of each run.
     */
    public Hashtable ddHash = new Hashtable();

  
    boolean isDebugOn = false;


    public HrznReplTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
     
    }

    public void freeTest() {

       
        ddHash = new Hashtable();
      

    }

    /**
     * Returns without adding a row when the command gives fewer than two result entries or no
     * output lines. Exceptions are logged and printed, not thrown.
     */
    public void computeMeasures(Hashtable measureHash) {

        try {

            
            ddHash = new Hashtable();

            EgUtilities egUtil = null;

            ArrayList resultList = null;

            String powerCliCmdStr = null;

            powerCliCmdStr = "repadmin.exe /showrepl";


            if (this.meAgentless == false) 
            {
                egUtil = EgUtilities.createInstance();
                resultList = egUtil.getExecOutputLines(powerCliCmdStr);

                if (this.isDebugOn) 
                {
                    System.out.println("[" + this.entity + "] the command ->" + powerCliCmdStr + "  and the output ->" + resultList);
                }

            } else 
            {
                // Agentless mode needs checkNbt to set nbtName; without it the test is stopped and
                // no row is added.
                checkNbt();

                if (nbtName == null || nbtName.length() == 0) 
                {
                    System.out.println("[HrznReplTest] Failed to get NbtName for : " + this.targetHost);

                    this.stopTest();
                    return;
                }

                XCmdGeneric cmdGeneric = new XCmdGeneric(nbtName);

                resultList = cmdGeneric.executeRemoteCommand(powerCliCmdStr);
            }

            if (resultList == null || resultList.size() < 2) {
                return;
            }

            // Entry 0 of the command result is read as the list of output lines.
            ArrayList tempList = (ArrayList) resultList.get(0);

            if (tempList == null || tempList.size() == 0) {
                return;
            }

            
            ArrayList neverList = new ArrayList();
            ArrayList replicatedList = new ArrayList();
            ArrayList firedAlarmList = new ArrayList();

            int tempCnt = tempList.size();

            for (int i = 0; i < tempCnt; i++) 
            {
                String line = (String) tempList.get(i);

                if (line == null || line.length() == 0) 
                {
                    continue;
                }

                line = line.trim();

                // Only the first "===" line that mentions INBOUND NEIGHBORS starts parsing; the
                // inner loop consumes everything after it, and the outer loop is then ended.
                if (line.startsWith("===") && line.indexOf("INBOUND NEIGHBORS") > -1)
                {
                    
                    int ind = i;
                    ArrayList subList = new ArrayList();
                    String subLine = null;
                    String ncLine = null;
                    // A group starts at a DC=, CN=, backslash or site line. For example,
                    // "DC=x,DC=y", then "Default-First-Site-Name\DC2", then "Last attempt ...
                    // successful" form one group of those three lines. A later partner line that
                    // starts an empty group is preceded by the remembered DC=/CN= line.
                    for(int j = ind+1;j<tempCnt;j++)
                    {
                        subLine = (String) tempList.get(j);
                        if (subLine == null || subLine.trim().length() == 0) 
                        {
                            continue;
                        }
                        subLine = subLine.trim();
                        if((subLine.startsWith("Last attempt") || subLine.indexOf("Last attempt")> -1) && subLine.indexOf("successful")> -1)
                        {
                            subList.add(subLine);
                            replicatedList.add(subList);
                            subList = new ArrayList();
                        }else if((subLine.startsWith("Last attempt") || subLine.indexOf("Last attempt")> -1) && subLine.indexOf("failed")> -1)
                        {
                            subList.add(subLine);
                            int k = 0;
                            // collect the failure details up to the next partner entry
                            for(k=j+1;k<tempCnt;k++)
                            {
                                String subLine1 = (String) tempList.get(k);
                                if (subLine1 == null || subLine1.length() == 0) 
                                {
                                    continue;
                                }
                                if(subLine1.startsWith("Default-First-Site-Name") ||subLine1.indexOf("Default-First-Site-Name")> -1 || subLine1.startsWith("DC=") || subLine1.indexOf("DC=")> -1 || subLine1.startsWith("CN=") || subLine1.indexOf("CN=")> -1 || subLine1.indexOf("\\") > -1)
                                {
                                    break;
                                }else
                                {
                                    subList.add(subLine1);
                                    
                                }
                                
                            }
                            
                            // Puts j on the line before the one that ended the scan, so the outer
                            // j++ revisits that partner line and starts a new group. If the scan
                            // reached the end, the loop simply finishes.
                            j = k-1;
                            
                            firedAlarmList.add(subList);
                            subList = new ArrayList();
                            
                        }
                        else if(subList.size() == 0 && (subLine.startsWith("DC") || subLine.startsWith("CN") || subLine.indexOf("\\") > -1 || subLine.startsWith("Default-First-Site-Name") ||subLine.indexOf("Default-First-Site-Name")> -1))
                        {
                            if(subLine.startsWith("DC=") || subLine.startsWith("CN="))
                            {
                                ncLine = subLine;
                            }
                            else if(ncLine != null)
                            {
                                subList.add(ncLine);
                            }
                            subList.add(subLine);
                        }
                        else if(subList.size() != 0)
                        {
                            subList.add(subLine);
                        }
                        else if(subList.size() == 0 && (!(subLine.startsWith("DC") || subLine.startsWith("CN") || subLine.startsWith("Default-First-Site-Name") ||subLine.indexOf("Default-First-Site-Name")> -1)) )
                        {
                            // Lines outside a group that mark no partner entry are ignored.
                            continue;
                                
                                
                        }
                        
                    }
                    
                    i = tempCnt;
                   
                }
            }
            
            // Counts are numbers of groups; for example, two successful partners and one failed
            // give 2 and 1.
            double replCnt = -5, neCnt = -5;

            if (replicatedList != null) {
                replCnt = replicatedList.size();
            }

            if (firedAlarmList != null) {
                neCnt = firedAlarmList.size();
            }


            ArrayList constList = new ArrayList();
            constList.add(new Double(replCnt));
            constList.add(new Double(neCnt));
     

            if (this.isDebugOn) {
                System.out.println("[" + this.entity + " ] measureList ->" + constList);
            }


            // The row holds the success count followed by the failure count.
            this.addNewMeasure(constList);
            this.ddHash.put("Success", replicatedList);
            this.ddHash.put("Failure", firedAlarmList);

           
            if (this.isDebugOn) {
                System.out.println("[" + this.entity + " ] ddHash ->" + ddHash);
            }


        } catch (Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, errMsg);
           e.printStackTrace();



        }



    }

    /**
     * Runs one computation with the command-line arguments as test parameters and an empty measure
     * table.
     */
    public static void main(String[] args) {

        HrznReplTest replTest = new HrznReplTest(args);

        replTest.computeMeasures(new Hashtable());

    }
}
