/*
 * Writes one detail line for each expensive query held by the EndecaSrvStatTest passed in, then
 * uploads the collected lines. Query_process_time_dd reads that test's public
 * mostExpensiveQueryHash and walks its Double keys in ascending order. For each key it joins the
 * key, the query expression and the run time with fieldSep and passes the line to addLine.
 * uploadResults is called afterwards whether or not building the lines failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class EndecaSrvStatTest_DD extends EgTest_DD {
    boolean uploadStatus =false;
    public EndecaSrvStatTest_DD(String fileName){
            super(fileName);
    }

    public void Query_process_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest refTest) {
        try{
            EndecaSrvStatTest egTest = (EndecaSrvStatTest) refTest;
            Hashtable ht=egTest.mostExpensiveQueryHash;
            if(ht==null)
                return;
            // Copying the keys into a TreeSet sorts them ascending; keys that cannot be compared
            // with each other throw here and are logged below.
            Set keySet=new TreeSet(ht.keySet());
            Iterator kSetIt=keySet.iterator();
            keySet.size();
            while(kSetIt.hasNext()){
                Double key=(Double)kSetIt.next();
                if(key== null)
                    continue;
                String elapsedTime=(key.doubleValue())+"";// capturing elapsed time
                // list contains 2 items query expression. runtime
                ArrayList list = (ArrayList) ht.get(key);
                // Entries without both a query expression and a run time are skipped; a null run
                // time is written as "-".
                if(list==null || list.size()<2)
                    continue;
                String queryExpression =(String) list.get(0);
                String runTime =(String) list.get(1);
                if(runTime==null){
                    runTime="-";
                }
                runTime=EgTest.getValidValue(runTime,2000);
                addLine(elapsedTime+ fieldSep + queryExpression + fieldSep + runTime);
            }
        }catch (Exception e){
            logToErrorFile("ERROR", "EndecaSrvStatTest_DD", EgInstallInfo.getStackTraceAsString(e));
        }
        try
        {
            uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus==false){
                return;
            }
            return;
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading EndecaSrvStatTest_DD");
        }
    }//end of method
}//end of class
