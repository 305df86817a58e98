/*
 * Runs "zpool iostat 5 2" on the target with the agentless credentials and keeps only the lines
 * inside the dashed-separator data block. Each kept row with at least nine tokens becomes six
 * measures: read and write operations, read and write bandwidth, and read and write latency. Each
 * row is added under its first token. cmdExecToNexenta picks the transport and returns null on any
 * failure, in which case computeMeasures logs the problem and adds nothing. The value -5 marks a
 * missing figure throughout parsing.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NexentaVolPerfTest  extends GenericTest
{
    /**
     * Filled from aluser and alpassword in the constructor.
     */
    protected String userName = "";
    protected String password = "";
    /**
     * Set to ssh; the rexec branch in cmdExecToNexenta applies only when this holds "rexec".
     */
    protected String remoteType = "ssh";
    private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
    /**
     * Seconds passed to EgJavaSSH; defaults to 60.
     */
    protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

    /**
     * Asks for two reports five seconds apart, so the command takes at least five seconds and has
     * to finish within cmd_time_out.
     */
    private static final String VOLUME_PERF_CMD = "/usr/sbin/zpool iostat 5 2";
    private static final int NEXENTA_VOL_PERF_MEASURE_COUNT = 6; // R.ops/second,W.ops/second,R.Bytes/sec,W.Bytes/sec,R.latency and W.latency

    public NexentaVolPerfTest(String[] argsArr)
    {
        super(argsArr);
        setMeasureCount(NEXENTA_VOL_PERF_MEASURE_COUNT);
        this.needAgentlessDD = true;
        userName = aluser;
        password = alpassword;

        // A missing or non-numeric "timeout" parameter leaves the 60-second default in place.
        String cmdTimeout = getValueForParam("timeout");
        if (cmdTimeout!=null){
        try{
        cmd_time_out = Integer.parseInt(cmdTimeout);
        }catch(Exception e){
            cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
        }
        }else{
            cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
        }
    }

    public void computeMeasures(Hashtable previousValues)
    {

        Object o1 = null;
        Object o2 = null;

        ArrayList allVol = new ArrayList();
        ArrayList allVolNew = new ArrayList();
        ArrayList outData = cmdExecToNexenta(remoteType, targetHost, sshPort, userName, password,
                                             VOLUME_PERF_CMD);
        if (debug)
            System.out.println(entity + " : " + reportingName + " :  Outdata    :" + outData);

        // No output, whether from a failed command or an empty result, ends the run without adding
        // any measure.
        if (outData == null || outData.isEmpty() || outData.size() == 0) {

            System.out.println(entity + " : " + reportingName + "  No output for zpool list command output");
            logToErrorFile("ERROR :", reportingName,
                           entity + " : " + "No output for zpool list command output");
            return;
        }

        ArrayList<String> tempVol = contentCollector(outData);
        if (debug)
            System.out.println(entity + " : " + reportingName + " :  Data ArrayList   :" + tempVol);
        int count = tempVol.size();
        String currentWorkLoad = "";
        String Oidvalue = "";
        String initSpaceTemp = "";
        String initAlloc = "";
        String strROp = "";		//Approximate number of read I/Os per second
        String strWOp = "";		//Approximate number of write I/Os per second
        String strRBytes = "";	//Approximate number of bytes read per second
        String strWBytes = "";	//Approximate number of bytes written per second
        String strRLatency = "";//Read latency in milliseconds
        String strWLatency = "";//Write latency in milliseconds
        // -5 is the no-value sentinel, also returned by convertStringToDouble; every row
        // overwrites these values.
        double dRTotal = -5;
        double dWTotal = -5;
        double dRBandwidth = -5;
        double dWBandwidth = -5;
        double dRLatency = -5;
        double dWLatency = -5;

        for (int index = 0; index < count; index++)
        {
            String line = tempVol.get(index);
            if (debug)
            {
               System.out.println("Line in for loop :"+line);
            }

            StringTokenizer st=new StringTokenizer(line," ");

            // Rows with fewer than nine tokens are skipped because the nine reads below need them;
            // tokens after the ninth are ignored.
            if(st.countTokens()<9)
        	continue;

            // Token 1 names the row; tokens 2 and 3 are read only to step past them.
            currentWorkLoad  = getElementValue(st.nextToken(),"-");
            initSpaceTemp	 = st.nextToken();
            initAlloc 	 	 = st.nextToken();
            // Defaults apply only to blank tokens; both "-5" and "-" convert to -5 later.
            strROp	 		 = getElementValue(st.nextToken(),"-5");
            strWOp			 = getElementValue(st.nextToken(),"-5");
            strRBytes		 = getElementValue(st.nextToken(),"-");
            strWBytes		 = getElementValue(st.nextToken(),"-");
            strRLatency		 = getElementValue(st.nextToken(),"-5");
            strWLatency	 	 = getElementValue(st.nextToken(),"-5");

            // true applies the 1024-based K/M/G/T multiplier, while false uses the bandwidth rules
            // in convertStringToDouble.
            dRTotal			 = convertStringToDouble(strROp,true);
            dWTotal			 = convertStringToDouble(strWOp,true);
            dRBandwidth		 = convertStringToDouble(strRBytes,false);
            dWBandwidth		 = convertStringToDouble(strWBytes,false);
            dRLatency		 = convertStringToDouble(strRLatency,true);
            dWLatency		 = convertStringToDouble(strWLatency,true);

            // Adding measure in the DB.
            ArrayList value = new ArrayList();
            // This order must match the six measures counted by NEXENTA_VOL_PERF_MEASURE_COUNT.
            value.add(new Double(dRTotal));
            value.add(new Double(dWTotal));
            value.add(new Double(dRBandwidth));
            value.add(new Double(dWBandwidth));
            value.add(new Double(dRLatency));
            value.add(new Double(dWLatency));

            if (debug) {
                System.out.println(entity + " : " + reportingName + " :   Info   :" +
                                   currentWorkLoad + "  measures  :" + value);
            }
            // Adds one measure per row, keyed by the row name.
            addNewMeasure(currentWorkLoad, value);

        }



    }



    /**
     * Runs cmd remotely and returns its output lines, or null when there is no output, an
     * exception occurs or rType is neither ssh nor rexec.
     */
    private ArrayList cmdExecToNexenta(String rType, String targetHost,int port,
        String userName, String password,
        String cmd)
    {
        long startTime = System.currentTimeMillis();


        if (debug) {
            System.out.println(entity + " : " + reportingName + ":  cmdExecToNexenta  Start Time   :" +
                               new Date());
        }
        ArrayList data = null;

        String userNames = userName;
        String password1 = password;
        try {

            if (rType.equalsIgnoreCase("ssh")) {
                if (EgMainAgent.bUseJavaSshForRemoteAgent) {
                    EgJavaSSH jsh = new EgJavaSSH(targetHost, port, userNames, password1, alencrypt,
                                                  alkeyfile, cmd_time_out);
                    // executeCommand returns output lines at [0] and error lines at [1]; error
                    // lines are logged, but the output is still returned.
                    ArrayList<ArrayList> tempData = jsh.executeCommand(cmd);
                    ArrayList<String> errormsg = new ArrayList();
                    if (tempData != null) {
                        data = tempData.get(0);
                        errormsg = tempData.get(1);
                        System.out.println(entity + " : " + reportingName +
                                           ":  Result Message  :" + data + "      Error Message  :" +
                                           errormsg);
                        if (errormsg != null && errormsg.size() > 0) {
                            logToErrorFile("ERROR :", reportingName,
                                           entity + " : " + reportingName + " : Error Message :" +
                                           errormsg);
                            System.out.println(entity + " : " + reportingName +
                                               ": Result Message  :" + data +
                                               "      Error Message  :" + errormsg);
                        }
                    }

                } else
                    data = EgSSHUtil.getExecResults(targetHost, port, userNames, password1, cmd);


            } else if (rType.equalsIgnoreCase("rexec")) {
                // Any rType other than ssh or rexec leaves data null.
                data = EgRexecUtil.getExecResults(targetHost, port, userNames, password1, cmd);
            }
            if (data == null) {
                System.out.println(entity + " : " + reportingName +
                                   " :    Could not execute the command, Please verify the username/password or network ");
                logToErrorFile("WARN  :", reportingName,
                               entity +
                               ":  Could not execute the command, Please verify the username/password or network ");
                return null;
            }


            // Empty output is treated like no output; both early returns skip the timing message
            // below.
            if (data.size() == 0) {
                System.out.println(entity + " : " + reportingName +
                                   ":    ArrayList size is  less than zero   " + cmd + " for " +
                                   targetHost);
                return null;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            System.out.println(entity + " : " + reportingName +
                               ":    Problem while executing the command " + cmd + " for " +
                               targetHost);
            logToErrorFile("ERROR  :", reportingName,
                           entity + ":  Problem while executing the command " + cmd + " for " +
                           targetHost);
            // After an exception null is returned, but unlike the early returns the timing message
            // is still printed.
            data = null;
        }
        // Elapsed milliseconds, not an end timestamp.
        long endTime = System.currentTimeMillis() - startTime;

        if (debug) {
            System.out.println(entity + " : " + reportingName +
                               ": cmdExecToNexenta  End Time   :" + new Date() + "Command " + cmd);
        }
        System.out.println(entity + " : " + reportingName +
                           ":    Total time(millis) of cmdExecToNexenta  method process " + endTime +
                           "  for the command  " + cmd);
        return data;
    }




/**
 * Runs a single collection with the command-line arguments.
 */
public static void main(String args[])
{
    NexentaVolPerfTest nvp = new NexentaVolPerfTest(args);
    Hashtable ht = new Hashtable();
    nvp.computeMeasures(ht);

}

    /**
     * Returns the trimmed value, or defaultValue when the value is null or blank.
     */
    private String getElementValue(String strValue, String defaultValue){
      String strRetVal = defaultValue;
      try{
      	  if(strValue!=null&& strValue.trim().length()!=0){
          strRetVal = strValue.trim();
          }
      }catch (Exception e){
          strRetVal = defaultValue;
      }
      return strRetVal;
    }

  private double convertStringToDouble(String strVaule,boolean isIOp){
      double retVal = 0;
      String strParsedVal = "";
      String strSize = "";
      // "-5", "" and "-" all map to -5; the empty check also keeps charAt below from failing.
      if (strVaule.equalsIgnoreCase("-5") || strVaule.equalsIgnoreCase("") ||
      	  strVaule.equalsIgnoreCase("-"))
          return -5;
      if (isIOp){
          // The position in "KMGT" picks the power of 1024: "1.5K" gives 1.5×1024 = 1536 and "2M"
          // gives 2×1048576, while a token without a suffix is parsed as it is.
          int unitPos = "KMGT".indexOf(strVaule.charAt(strVaule.length()-1));
          if (unitPos==-1)
              retVal = EgLangInfo.getDoubleValue(strVaule);
          else
              retVal = EgLangInfo.getDoubleValue(strVaule.substring(0, strVaule.length()-1)) *
                       Math.pow(1024, unitPos+1);
      } else {
          // A bandwidth token with none of B, K, M, G or T anywhere is taken as bytes and divided
          // by 1024, so "2048" gives 2.0.
          if (strVaule.lastIndexOf("B")==-1 && strVaule.lastIndexOf("K")==-1 &&
              strVaule.lastIndexOf("M")==-1 && strVaule.lastIndexOf("G")==-1 &&
              strVaule.lastIndexOf("T")==-1)
          {
              retVal = (EgLangInfo.getDoubleValue(strVaule))/1024;
          } else
          {
              // Otherwise the last character is the unit, and only the number before its first
              // occurrence is kept, unscaled: "3.5M" gives 3.5 and "512K" gives 512.
              strSize = strVaule.substring(strVaule.length()-1);
              if (debug)
                  System.out.println(entity + " : " + reportingName + ":   strVaule  :" + strVaule);
              strParsedVal = strVaule.substring(0, strVaule.indexOf(strSize));
              retVal = EgLangInfo.getDoubleValue(strParsedVal);
          }
      }
      return retVal;
  }


  // Collects the lines between the second and third dashed separator lines of the output.
  private ArrayList contentCollector(ArrayList allOutData){

    // Three flags track header start, data start and data end; lines are kept only between data
    // start and data end.
    ArrayList tempData = new ArrayList();
    boolean isStartOfHeaderSec = false;
    boolean isStartOfDataSec = false;
    boolean isEndOfDataSec = false;
    String headLine = "";
    int size = allOutData.size();
    // Scanning begins at the third line, so the first two lines are never examined.
    for (int index = 2; index < size; index++) {
        String line = (String) allOutData.get(index);
        // The first line starting with "----" opens the header; the lines after it that do not
        // start with dashes are passed over.
        if ((isStartOfHeaderSec == false) && line.startsWith("----") &&
            (isEndOfDataSec == false) && (isStartOfDataSec == false)) {
            isStartOfHeaderSec = true;
        } else if ((isStartOfHeaderSec) && (line.startsWith("----") == false) &&
                   (isEndOfDataSec == false) && (isStartOfDataSec == false)) {
        } else if ((isStartOfHeaderSec) && line.startsWith("-----") &&
                   (isEndOfDataSec == false) && (isStartOfDataSec == false)) {
            // The next line starting with "-----" opens the data block and is not itself kept.
            isStartOfDataSec = true;
            continue;
        } else if ((isStartOfHeaderSec) && line.startsWith("-----") &&
                   (isEndOfDataSec == false) && (isStartOfDataSec == true)) {
            // The following "-----" line closes the block and is not kept; every branch then needs
            // isEndOfDataSec to be false, so all later lines are ignored.
            isEndOfDataSec = true;

        }

        if ((isStartOfDataSec == true) && (isEndOfDataSec == false)) {
            tempData.add(line);

        }

    }
    // Empty when the data block never opens; if it opens but never closes, every line after the
    // opener is kept.
    return tempData;
  }



}
