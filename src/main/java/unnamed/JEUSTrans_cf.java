/*
 * Collects eight JEUS transaction configuration values into one measure row. computeMeasures
 * delegates to debugComputeMeasures with debugging off. That method reads the table from
 * getTransactionMeasureData and copies eight known keys in a fixed order, using "-" for any absent
 * key. It prints the row and passes it to addNewMeasure unless debugging mode is on. main runs one
 * pass with debugging off.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSTrans_cf extends JEUSConfBase {
    private static final int MEASURE_COUNT = 8;

    public JEUSTrans_cf(String args[]) {
        super(args);
    }

    public void computeMeasures(Hashtable activityHash) {
        debugComputeMeasures(activityHash,false);
    }

    /**
     * With debuggingModeOn true the row is built and printed but addNewMeasure is skipped, so
     * nothing is reported.
     */
    public void debugComputeMeasures(Hashtable activityHash,boolean debuggingModeOn){
        String functionName="[debugComputeMeasures] : ";
        try{
            Hashtable transactionHash=getTransactionMeasureData();
            // A null or empty table only produces a printed message; no row is added for that
            // poll.
            if(transactionHash!=null && !transactionHash.isEmpty() && transactionHash.size()>0){
                ArrayList alThread = new ArrayList();
                String activeTimeout="-";
                String prepareTimeout="-";
                String preparedTimeout="-";
                String commitTimeout="-";
                String recoveryTimeout="-";
                String uncompletedTimeout="-";
                String transactionLogDir="-";
                String automaticRecovery="-";

                // Each value stays "-" when its key is absent; present values are turned into
                // strings by concatenation with an empty string, so any value type is accepted.
                if(transactionHash.containsKey("Active Timeout"))
                    activeTimeout = ""+transactionHash.get("Active Timeout");
                if(transactionHash.containsKey("Prepare Timeout"))
                    prepareTimeout = ""+transactionHash.get("Prepare Timeout");
                if(transactionHash.containsKey("Prepared Timeout"))
                    preparedTimeout = ""+transactionHash.get("Prepared Timeout");
                if(transactionHash.containsKey("Commit Timeout"))
                    commitTimeout = ""+transactionHash.get("Commit Timeout");
                if(transactionHash.containsKey("Recovery Timeout"))
                    recoveryTimeout = ""+transactionHash.get("Recovery Timeout");
                if(transactionHash.containsKey("Uncompleted Timeout"))
                    uncompletedTimeout = ""+transactionHash.get("Uncompleted Timeout");
                if(transactionHash.containsKey("Transaction Log Dir"))
                    transactionLogDir = ""+transactionHash.get("Transaction Log Dir");
                if(transactionHash.containsKey("Automatic Recovery"))
                    automaticRecovery = ""+transactionHash.get("Automatic Recovery");

                // The add order fixes the column order: the six timeouts (active, prepare,
                // prepared, commit, recovery, uncompleted), then the log directory and automatic
                // recovery. Reordering these lines moves values into the wrong columns.
                alThread.add(activeTimeout);
                alThread.add(prepareTimeout);
                alThread.add(preparedTimeout);
                alThread.add(commitTimeout);
                alThread.add(recoveryTimeout);
                alThread.add(uncompletedTimeout);
                alThread.add(transactionLogDir);
                alThread.add(automaticRecovery);
                printOut(functionName+"Measurelist "+alThread);
                if(!debuggingModeOn)addNewMeasure(alThread);
            }else{
                	printOut(functionName+"Jeus transaction measure hashtable is null or empty "+transactionHash);
            }
        }catch (Exception e) {
            // logMessage is set only for the printOutStackTrace call and reset to empty right
            // after it.
            logMessage="[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage,e);
            logMessage="";
            e.printStackTrace();
        }



    }

    /**
     * Builds the test from command-line arguments and runs one computation with an empty table and
     * debugging off, so the row is added.
     */
    public static void main(String args_[]){
        JEUSTrans_cf JEUSTrans_ins = new JEUSTrans_cf(args_);
        Hashtable data = new Hashtable();
        JEUSTrans_ins.debugComputeMeasures(data,false);
    }

}
