/*
 * Counts SQL Server processes by status and reports them as a single measure row. computeMeasures
 * calls the inherited getSysProcesses, then looks up dataForDDTable under
 * reportingName:portNo:instance. In that table each status name maps to a list of processes, and
 * the size of the list is the count. When the table is missing or empty, no row is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlSysProcsTest extends MsSqlSysProcessTest
{
        /**
         * Passive mode starts the counts at -5 instead of -1; both are replaced by zeros once
         * process data is found.
         */
        int defValue = -1;
        public MsSqlSysProcsTest(String [] args)
        {
                        super(args);
                        isNewDynamicInfoTest = true;
                        if(isPassive)
                        defValue = -5;
                        needAgentlessDD = true;
        }


        public void computeMeasures(Hashtable classTable) {

        double ActiveCnt = defValue;
        double BackGndCnt = defValue;
        double SleepingCnt = defValue;
        double InitCnt = defValue;
        double BackOutCnt = defValue;
        double PreCommitCnt = defValue;
        double ForceCommitCnt = defValue;
        double OutPreparedCnt = defValue;
        double HeurCommitedCnt = defValue;
        double DetermCnt = defValue;

        Object measObj[]   = null;

        try{
            getSysProcesses();
           if(dataForDDTable != null && dataForDDTable.size() > 0){

           java.util.Hashtable activeTable = (java.util.Hashtable) dataForDDTable.get(reportingName+":"+portNo + ":"+instance);

           if(activeTable != null && activeTable.size() > 0){

                 ActiveCnt = 0;
                 BackGndCnt = 0;
                 SleepingCnt = 0;
                 InitCnt = 0;
                 BackOutCnt = 0;
                 PreCommitCnt = 0;
                 ForceCommitCnt = 0;
                 OutPreparedCnt = 0;
                 HeurCommitedCnt = 0;
                 DetermCnt = 0;

            // Each of the nine status keys must be present; a missing one gives a null list, and
            // the resulting exception is logged below with no row added.
            BackGndCnt = ((java.util.ArrayList) activeTable.get("background")).size(); 
            ActiveCnt = ((java.util.ArrayList) activeTable.get("running")).size(); 
            SleepingCnt = ((java.util.ArrayList) activeTable.get("sleeping")).size(); 
            BackOutCnt = ((java.util.ArrayList) activeTable.get("rollback")).size(); 
            InitCnt = ((java.util.ArrayList) activeTable.get("dormant")).size(); 
            PreCommitCnt = ((java.util.ArrayList) activeTable.get("pending")).size(); 
            ForceCommitCnt = ((java.util.ArrayList) activeTable.get("spinloop")).size(); 
            OutPreparedCnt = ((java.util.ArrayList) activeTable.get("suspended")).size(); 
            HeurCommitedCnt = ((java.util.ArrayList) activeTable.get("blocked")).size(); 
            DetermCnt = 0;

             // The total covers eight statuses and leaves out blocked: 2 background, 3 running and
             // 10 sleeping with the rest zero give 15.
             double totalsysprocesses = BackGndCnt + ActiveCnt + BackOutCnt + SleepingCnt + InitCnt + PreCommitCnt + ForceCommitCnt + OutPreparedCnt;


            // Row order is total, background, running, sleeping, rollback and blocked; dormant,
            // pending, spinloop and suspended follow only when more than six output fields are
            // configured.
            java.util.ArrayList tmpDataArr = new java.util.ArrayList();
            tmpDataArr.add(new Double(totalsysprocesses));
            tmpDataArr.add(new Double(BackGndCnt));
            tmpDataArr.add(new Double(ActiveCnt));
            tmpDataArr.add(new Double(SleepingCnt));
            tmpDataArr.add(new Double(BackOutCnt));
            tmpDataArr.add(new Double(HeurCommitedCnt));

            if(numOutputFields > 6){
                tmpDataArr.add(new Double(InitCnt));
                tmpDataArr.add(new Double(PreCommitCnt));
                tmpDataArr.add(new Double(ForceCommitCnt));
                tmpDataArr.add(new Double(OutPreparedCnt));
            }
           addNewMeasure(tmpDataArr);
                   }
            }

           }catch(Exception e){
                     // Failures are logged with host and port and leave this call without a row.
                     this.logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost+" reportingName :" + reportingName + " Port :" + portNo, e.toString());
                  System.out.println("Exception in MsSqlSysProcsTest..");
                  e.printStackTrace();
               }
        }


        public static void main(String args[]){
                // Runs one collection with an empty class table.
                new MsSqlSysProcsTest(args).computeMeasures(new Hashtable());
        }


}
