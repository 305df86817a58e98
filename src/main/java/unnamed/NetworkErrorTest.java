/*
 * Counts network interface errors by running "netstat -e", either locally through EgUtilities or,
 * when agentless, remotely through XCmdGeneric using the target's NetBIOS name. computeMeasures
 * takes the incoming and outgoing counts from the output line containing "Errors". It reports how
 * much they changed since the previous call, using prevErrorList as the only state kept between
 * calls. The first successful call only records a baseline and reports -5 for every measure.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class deals the detection of errors in a network interface.
 *
 * This class extends from GenericTest.
 * It executes <code>netstat -e</code> locally, or remotely when agentless, to collect the statistics.
 *****************************************************************************************************************************************************
 */
public class NetworkErrorTest extends GenericTest{

    /**
     * Holds the previous incoming count at index 0 and the outgoing count at index 1; it stays
     * empty until the first parse, then is overwritten in place on each later run.
     */
    private ArrayList prevErrorList = new ArrayList();
    private static String cmd = "netstat -e"; //command to be executed
    private EgUtilities egutil = null;
    private XCmdGeneric xcmdG = null;

    /**
     *Constructor of this class
     *  @param args The command line arguments
     */
    public NetworkErrorTest(String args[]){
        super(args);
        isDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }

    /**
     * Implementation of the abstract method
     * @param collectionValidation Validation details
     */
    @Override
    public void computeMeasures(Hashtable collectionValidation) {
            ArrayList output = null;
        if(!meAgentless){
                // The utility and the remote executor are created on first use and reused on later
                // runs.
                if(egutil==null){
                        egutil = EgUtilities.createInstance();
                }
                // The result is read as a list whose element 0 is the stdout lines and element 1
                // is the stderr lines, hence the size check below.
                output = egutil.getExecOutputLines(cmd);
        } else {
                checkNbt();
                // A null nbtName after checkNbt means the host's NetBIOS name could not be
                // resolved, so no command is run and only an error message is set.
                if(nbtName==null){
                        errorMsg = "Failed to get the NETBios name for  "+targetHost;
                        setErrorMessage(errorMsg);
                    return;
                }
                if(xcmdG==null){
                        this.xcmdG = new XCmdGeneric(nbtName);
                }
                output = xcmdG.executeRemoteCommand(cmd);
        }
        if (output == null || output.size() < 2){
            System.out.println("Failed to run" + cmd);
            setErrorMessage("NetworkErrorsTest: Failed to run "+cmd);
            return;
        }
            try{
                    ArrayList stdOutList = (ArrayList)output.get(0);
                    ArrayList stdErrList = (ArrayList)output.get(1);
                    if(stdOutList!=null&&stdOutList.size()>0){
                            int errBufSize = stdOutList.size();
                            String line = "";
                            String inErrPkts = "";
                            String outErrPkts = "";
                            double inErr = -5;
                            double outErr = -5;
                            for(int i = 0 ; i < errBufSize; i++){
                                    line = (String)stdOutList.get(i);
                                    if(line!=null&&line.trim().length()>0){
                                            line = line.trim();
                                            // The last line containing "Errors" wins; its first
                                            // token is skipped as the label. For example, "Errors
                                            // 0 3" gives inErr 0 and outErr 3, while a line with
                                            // fewer than three tokens leaves both at -5.
                                            if(line.indexOf("Errors")>=0){
                                                    StringTokenizer tokenizer = new StringTokenizer(line);
                                                    if(tokenizer.countTokens()>=3){
                                                            String ignText = tokenizer.nextToken();
                                                            inErrPkts = tokenizer.nextToken();
                                                            outErrPkts = tokenizer.nextToken();
                                                            inErr = EgLangInfo.getDoubleValue(inErrPkts);
                                                            outErr = EgLangInfo.getDoubleValue(outErrPkts);
                                                    }
                                            }
                                    }
                            }
                            double measure1 = -5;
                            double measure2 = -5;
                            double measure3 = -5;
                            // Once the baseline exists, each run reports the deltas and stores the
                            // new raw counts as the next baseline.
                            if (prevErrorList != null&&prevErrorList.size()>0){
                                if (prevErrorList != null&&prevErrorList.size()>=2){
                                   double val1 = 0;
                                   double val2 = 0;
                                   Double inPrevErr = (Double)prevErrorList.get(0);
                                   Double outPrevErr = (Double)prevErrorList.get(1);
                                   val1 = inPrevErr.doubleValue();
                                   val2 = outPrevErr.doubleValue();
                                   // For example, a previous incoming count of 10 and a current
                                   // count of 14 gives measure1 = 4.
                                   measure1 = getDiffMeasures(inErr,val1);
                                   measure2 = getDiffMeasures(outErr,val2);
                                   prevErrorList.set(0,new Double(inErr));
                                   prevErrorList.set(1,new Double(outErr));
                                }
                            }else{
                                // This is the first run: both raw counts become the baseline and
                                // all measures stay -5.
                                prevErrorList.add(new Double(inErr));
                                prevErrorList.add(new Double(outErr));
                            }
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(measure1));
                            measureList.add(new Double(measure2));
                            // measure3 is never assigned, so the third measure is reported as -5.
                            measureList.add(new Double(measure3));
                            addNewMeasure(measureList);
                    }
            }catch (Exception ex){
                    // A malformed output list, such as a non-ArrayList element, lands here, and no
                    // measures are added for this run.
                    System.err.println("Error in the ouput received from the command...");
            }
    }

    /** Computes the difference between the current and previous values,
     * falling back to whichever value is non-negative
     * @param currMeasures current measures
     * @param prevMeasures prev measures
    */
    private double getDiffMeasures(double currMeasures,double prevMeasures){
        double measures = -5;
        try{
            // A valid delta needs both values to be non-negative and the counter not to have gone
            // down; for example, current 14 with previous 10 gives 4, but current 3 with previous
            // 7 gives -5.
            if ((currMeasures >= 0 && prevMeasures >= 0)&& (currMeasures >= prevMeasures)){
              measures = currMeasures - prevMeasures;
            }else if (currMeasures >= 0 && prevMeasures < 0){
              measures = currMeasures;
            }else if (currMeasures < 0 && prevMeasures >= 0){
              measures = prevMeasures;
            }
       }catch (Exception ex){
            ex.printStackTrace();
       }
         // Stays -5 when both values are negative or when the current value is below the previous
         // one.
         return measures;
    }
}
