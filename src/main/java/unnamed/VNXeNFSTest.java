/*
 * Collects NFS statistics for each storage processor id from a storage system's command-line tool
 * and reports them as measures. collectMeasures first runs a listing command and keeps every id it
 * parses. It then runs five statistics commands over a time window taken from timeConvertion:
 * reads, writes, total calls, read bytes and write bytes. From each command's summary section it
 * appends that id's maximum and average to the id's list. Per-interval rows are turned into detail
 * tables held in the public Hashtable fields until freeTest replaces them. Last, it reports ten
 * doubles per id through addNewMeasure, using -5 where a value could not be found, and reports
 * nothing in unit-test mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test to collect NFS statistics
 *
 */
public class VNXeNFSTest extends VNXeBase {


  /**
   * Number of measures reported on every measurement interval
   */
  private static final int VNXE_NFS_MEASURE_COUNT = 10;

  /**
   * Read-IOPS detail table keyed by upper-cased id; each value is a list of rows of seven
   * fieldSep-separated fields with the metric in the third field.
   */
  public Hashtable vnxENFSReadIOPSDDHT = new Hashtable();

  /**
   * Write-IOPS detail table in the same shape, with the metric in the fourth field.
   */
  public Hashtable vnxENFSWriteIOPSDDHT = new Hashtable();

  /**
   * Total-calls detail table in the same shape, with the metric in the fifth field.
   */
  public Hashtable vnxENFSTotalIOPSDDHT = new Hashtable();

  /**
   * Read-bandwidth detail table in the same shape, with the value divided by 1024 in the sixth
   * field.
   */
  public Hashtable vnxENFSReadBandwidthDDHT = new Hashtable();

  /**
   * Write-bandwidth detail table in the same shape, with the value divided by 1024 in the seventh
   * field.
   */
  public Hashtable vnxENFSWriteBandwidthDDHT = new Hashtable();

  public VNXeNFSTest(String[] input) {
    super(input);
    // Ten matches the ten doubles built per id at the end of collectMeasures and the ten -5 values
    // reported when no id is found.
    super.setMeasureCount(VNXE_NFS_MEASURE_COUNT);
  }

  /**
   * collectMeasures only adds or overwrites entries in the five detail tables, so without this
   * reset, ids from an earlier run keep their old rows.
   */
  @Override
  public void freeTest() {

    vnxENFSReadIOPSDDHT = new Hashtable();
    vnxENFSWriteIOPSDDHT = new Hashtable();
    vnxENFSTotalIOPSDDHT= new Hashtable();
    vnxENFSReadBandwidthDDHT= new Hashtable();
    vnxENFSWriteBandwidthDDHT= new Hashtable();

  }

  /**
   * Collects all the measures associated with the test
   */
  @Override
  public void computeMeasures(Hashtable args) {

    // Runs with unitTest false, so the collected values are passed to addNewMeasure.
    debugComputeMeasures(args, false);

  }

  /**
   * Collects the measures; in unit test mode the measures are not reported.
   *
   * @param args
   * @param unitTest
   */
  public void debugComputeMeasures(Hashtable args, boolean unitTest) {
    // Passes the base-class field spaIP as spIP; unitTest true runs the whole parse but skips
    // every addNewMeasure call.
    collectMeasures(args, spaIP, unitTest);
  }

  /**
   * Runs in two phases: it lists the ids, then queries five statistics commands. Several failures
   * return early with nothing reported, such as no usable command output, a known server error
   * line, or a bad time window. Any exception is caught at the end and logged.
   */
  public void collectMeasures(Hashtable args, String spIP, boolean unitTest) {

    try {

      Object cmdsHT = null;

      String cmdName = null;

      int exitCode = 0;

      Object cmd = null;

      ArrayList returnArrayList = null;

      Hashtable vnxeNFSHT = new Hashtable();

      // fetching spa spb list

      if (vnxeVersion.equalsIgnoreCase("1600")) {

        // Only the version strings 1600 and 3200 (case-insensitive) select an SP listing command;
        // for any other value cmdName stays null.
        cmdName = VNXE_1600_CMDS.get("SP");

      } else if (vnxeVersion.equalsIgnoreCase("3200")) {

        cmdName = VNXE_3200_CMDS.get("SP");
      }

      String cmdtoExecute = cmdPath + " " + cmdName;


      // In debug mode the printed command is built from cmdPathDebug rather than from the string
      // that is actually executed.
      if (debug)
        printOut(cmdPathDebug+" "+ cmdName);



	  // Output is decoded as UTF-16 and bounded by tmp_timeout; as used below, element 0 holds the
	  // output lines and element 1 the error lines.
	  ArrayList outputArrayList = egu.getExecOutputLines(cmdtoExecute,tmp_timeout,cmdtoExecute,"UTF-16");

      // A result with fewer than two elements cannot be split into output and error lines, so the
      // method returns without reporting any measure.
      if (outputArrayList == null || outputArrayList.isEmpty()
          || outputArrayList.size() < 2) {
        printOut("Error  outarraylist value is null");
        putErrorMessageToLogfile("Error  outarraylist value is null");

        return;
      }

      ArrayList outputLinesArrayList = (ArrayList) outputArrayList.get(0);

      ArrayList outputErrorLineArrayList = (ArrayList) outputArrayList.get(1);

      // Error lines are only logged here; the method does not return, so any output lines are
      // still parsed below.
      if (outputErrorLineArrayList != null
          && !outputErrorLineArrayList.isEmpty()
          && outputErrorLineArrayList.size() > 0) {

        printOut("[Error] OutputArrayList error line "
            + outputErrorLineArrayList + " OutputArrayList lines "
            + outputLinesArrayList, debug);

        putErrorMessageToLogfile("[Error] OutputArrayList error line "
            + outputErrorLineArrayList + " OutputArrayList lines "
            + outputLinesArrayList);

        printOut("Error in execute commands", debug);

        putErrorMessageToLogfile("Error in execute commands");

      } else if (outputLinesArrayList == null || outputLinesArrayList.isEmpty()
          || outputLinesArrayList.size() == 0) {
        // With no error lines and no output lines there is nothing to parse, so the method logs
        // and returns without reporting.
        printOut("[Error] OutputArrayList error line "
            + outputErrorLineArrayList + " OutputArrayList lines "
            + outputLinesArrayList, debug);

        putErrorMessageToLogfile("[Error] OutputArrayList error line "
            + outputErrorLineArrayList + " OutputArrayList lines "
            + outputLinesArrayList);

        printOut("Error in execute commands output null", debug);

        putErrorMessageToLogfile("Error in execute commands output null");

        return;
      }

      if (outputLinesArrayList != null && !outputLinesArrayList.isEmpty()
          && outputLinesArrayList.size() > 0) {

        String id = null;

        String outputLine = null;

        int size = outputLinesArrayList.size();

        String readIOPSStr = null;

        for (int i = 0; i < size; i++) {

          outputLine = (String) outputLinesArrayList.get(i);

          if (outputLine != null && outputLine.trim().length() != 0) {

            outputLine = outputLine.trim();

            String outputTmpLine = outputLine.toLowerCase();

            printOut("OutputLine-------> :" + outputLine, debug);

            printOut("OutputTmpLine-------> :" + outputTmpLine, debug);

            // The substring test is only a prefilter; the tokenizer loop below accepts the line
            // only if some whitespace-separated token equals "id" exactly, so a line where "id"
            // appears only inside a word is skipped.
            if (outputTmpLine.indexOf("id") > -1) {


              StringTokenizer st = new StringTokenizer(outputTmpLine);

              String tmpToken = null;

              boolean matchToken = false;

              while (st.hasMoreTokens()) {

                tmpToken = st.nextToken();

                tmpToken = tmpToken.trim();

                if (tmpToken.equalsIgnoreCase("id")) {
                  matchToken = true;
                }

              }

              if (matchToken) {

                // The text that getTokens returns for this line, using "=" as separator, is taken
                // as the id.
                tmpToken = getTokens(outputLine, "=");

                // Ids are stored one step late. The first id is only held; each later id line
                // stores the held id before replacing it. For id lines spa then spb: spa is held,
                // then stored when spb arrives, and spb is stored after the loop.
                if ((id == null) || (id.trim().length() == 0)) {
                  id = tmpToken;

                } else {


                  ArrayList tempArrayList = new ArrayList();

                  tempArrayList.add(id);

                  if (id != null && id.trim().length() >= 0) {

                    if (!id.equalsIgnoreCase("-5")) {
                      // Keys are upper-cased, and the list starts with the id at index 0; max and
                      // average values are appended to it later. A repeated id replaces the
                      // earlier list.
                      vnxeNFSHT.put(id.toUpperCase(), tempArrayList);
                    }
                  }

                  id = tmpToken;
                }
              }
            }

            // This check and the three that follow stop the whole collection on a known error
            // message, matched at the start of the trimmed, lower-cased line, and report nothing.
            if (outputTmpLine
                .startsWith("the system was unable to connect to the storage server")) {
              printOut(outputLine);

              putErrorMessageToLogfile(outputLine);

              return;
            }

            if (outputTmpLine
                .startsWith("you do not have access to perform the requested operation")) {
              printOut("Error in Connection either user/pass incorrect : "
                  + outputLine);

              putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
                  + outputLine);

              return;
            }

            if (outputTmpLine.startsWith("internal error on server side")) {
              printOut("Error Internal error on server side : " + outputLine);

              putErrorMessageToLogfile("Error Internal error on server side : "
                  + outputLine);

              return;
            }

            if (outputTmpLine.startsWith("remote server is not available")) {
              printOut("Error Remote server is not available : " + outputLine);

              putErrorMessageToLogfile("Error Remote server is not available : "
                  + outputLine);

              return;
            }

          }
        }

        // adding last id details

        ArrayList tempArrayList = new ArrayList();

        // Stores the id still held when the loop ends, unless it is null, blank or -5.
        tempArrayList.add(id);

        if (id != null && id.trim().length() > 0) {

          if (id.equalsIgnoreCase("-5")) {

          } else {
            vnxeNFSHT.put(id.toUpperCase(), tempArrayList);
          }

        }

      }

      printOut("vnxeNFSHT " + vnxeNFSHT);

      // fetching values for each sp

      if (vnxeNFSHT == null || vnxeNFSHT.isEmpty() || vnxeNFSHT.size() == 0) {

        // With no ids, a single list of ten -5 values is reported without an id, unless in
        // unit-test mode.
        ArrayList measureArrayList = new ArrayList();


        for (int i = 0; i < VNXE_NFS_MEASURE_COUNT; i++) {

          measureArrayList.add(new Double(-5));

        }

        if(!unitTest)
        {
          addNewMeasure(measureArrayList);
        }

        printOut("Error : vnxeNFSHT value is empty");

        putErrorMessageToLogfile("vnxeNFSHT value is empty");

        return;
      } else {


        ArrayList timeArrayList = new ArrayList();

        String fromDateTxt = null;

        String fromTimeTxt = null;

        String toDateTxt = null;

        String toTimeTxt = null;

        // fetching time and inputs

        timeArrayList = timeConvertion();



        // timeConvertion must return exactly two entries, the from and to date text; otherwise the
        // method logs and returns without reporting.
        if (timeArrayList == null || timeArrayList.isEmpty()
            || timeArrayList.size() != 2) {

          timeArrayList = new ArrayList();

          printOut("Error in getting time in vnxe " + timeArrayList);

          putErrorMessageToLogfile("Error in getting time in vnxe "
              + timeArrayList);

          return;
        } else {

          fromDateTxt = (String) timeArrayList.get(0);

          toDateTxt = (String) timeArrayList.get(1);

          // For example, from text A, to text B and intervalCLI 60 give -from 'A' -to  'B'
          // -interval 60 -summary, with two spaces after -to.
          String timeInput = "-from " + "'" + fromDateTxt + "'"
              + " -to  " + "'" + toDateTxt + "'" + " -interval "
              + intervalCLI + " -summary";

          // fetching the NFS statistics of each command

          Hashtable vnxeNFSDDListHT = new Hashtable();

          // The order matters: index z in this list chooses both the detail key (0 READIOPS, 1
          // WRITEIOPS, 2 TOTALIOPS, 3 READBANDWIDTH, 4 WRITEBANDWIDTH) and where the max/average
          // pair lands in each id's list.
          ArrayList cmdArrayList = new ArrayList();

          if (vnxeVersion.equalsIgnoreCase("1600")) {

            cmdArrayList.add(VNXE_1600_CMDS.get("nfsReads"));

            cmdArrayList.add(VNXE_1600_CMDS.get("nfsWrites"));

            cmdArrayList.add(VNXE_1600_CMDS.get("nfsTotalCalls"));

            cmdArrayList.add(VNXE_1600_CMDS.get("nfsReadBytes"));

            cmdArrayList.add(VNXE_1600_CMDS.get("nfsWriteBytes"));

          } else if (vnxeVersion.equalsIgnoreCase("3200")) {

            cmdArrayList.add(VNXE_3200_CMDS.get("nfsReads"));

            cmdArrayList.add(VNXE_3200_CMDS.get("nfsWrites"));

            cmdArrayList.add(VNXE_3200_CMDS.get("nfsTotalCalls"));

            cmdArrayList.add(VNXE_3200_CMDS.get("nfsReadBytes"));

            cmdArrayList.add(VNXE_3200_CMDS.get("nfsWriteBytes"));

          }

          for (int z = 0; z < cmdArrayList.size(); z++) {

            // Each statistics command receives the same time window, so all five metrics cover the
            // same period.
            String command = cmdPath + " " + (String) cmdArrayList.get(z)
                + " " + timeInput;

            if (debug)
              printOut(cmdPathDebug+" "+ cmdArrayList.get(z)+ " "+ timeInput);


			ArrayList outputArrLst = egu.getExecOutputLines(command,tmp_timeout,command,"UTF-16");

            if (outputArrLst == null || outputArrLst.isEmpty()
                || outputArrLst.size() < 2) {
              printOut("Error  outarraylist value is null");
              putErrorMessageToLogfile("Error  outarraylist value is null");

              return;
            }

            ArrayList tempOutArrLst = (ArrayList) outputArrLst.get(0);

            ArrayList outputErrorLinesArrList = (ArrayList) outputArrLst.get(1);

            // As with the listing command, error lines are logged and parsing goes on.
            if (outputErrorLinesArrList != null
                && !outputErrorLinesArrList.isEmpty()
                && outputErrorLinesArrList.size() > 0) {

              printOut("[Error] OutputArrayList error line "
                  + outputErrorLinesArrList + " OutputArrayList lines "
                  + tempOutArrLst, debug);

              putErrorMessageToLogfile("[Error] OutputArrayList error line "
                  + outputErrorLinesArrList + " OutputArrayList lines "
                  + tempOutArrLst);

              printOut("Error in execute commands", debug);

              putErrorMessageToLogfile("Error in execute commands");

            } else if (tempOutArrLst == null || tempOutArrLst.isEmpty()
                || tempOutArrLst.size() == 0) {
              printOut("[Error] OutputArrayList error line "
                  + outputErrorLinesArrList + " OutputArrayList lines "
                  + tempOutArrLst, debug);

              putErrorMessageToLogfile("[Error] OutputArrayList error line "
                  + outputErrorLinesArrList + " OutputArrayList lines "
                  + tempOutArrLst);

              printOut("Error in execute commands output null", debug);

              putErrorMessageToLogfile("Error in execute commands output null");

              // Empty output from any one statistics command ends the whole collection, so values
              // gathered from earlier commands are never reported.
              return;
            }



            if (tempOutArrLst != null) {

              // spaOutPutHT collects values from the maximum section and spbOutPutHT values from
              // the average section, each keyed by the SP name returned by getSPLineValues.
              Hashtable spaOutPutHT = new Hashtable();

              Hashtable spbOutPutHT = new Hashtable();

              // Maps SP name to a list of rows, each a list of time, SP name and value text, taken
              // from lines before the summary.
              Hashtable vnxeNFSDDHT = new Hashtable();

              boolean isSummarized = false;

              boolean isAverage = false;

              boolean isMax = false;

              // Holds the most recent timestamp; rows that begin with an SP name reuse it.
              String time = "";

              int outSize = tempOutArrLst.size();

              String outputLine = null;

              String tmpOutputLine = null;

              for (int i = 0; i < outSize; i++) {

                outputLine = (String) tempOutArrLst.get(i);

                if (outputLine != null && outputLine.trim().length() != 0) {

                  outputLine = outputLine.trim();

                  tmpOutputLine = outputLine.toLowerCase();

                  printOut("OutputLine-------> :" + outputLine, debug);

                  printOut("OutputTmpLine-------> :" + tmpOutputLine, debug);

                  // The flag is never cleared, so every line after the first summary line is
                  // treated as summary output.
                  if (tmpOutputLine.startsWith("summary")) {
                    isSummarized = true;

                  }

                  if (!(isSummarized)) {

                    // The match is a substring test on the lower-cased line, so any line
                    // containing spa or spb counts as an SP line.
                    if ((tmpOutputLine.indexOf("spa") > -1)
                        || (tmpOutputLine.indexOf("spb") > -1)) {

                      StringTokenizer st = new StringTokenizer(outputLine, "|");

                      String outputToken = null;

                      if (st.countTokens() == 0) {
                        outputToken = "-";
                      } else {
                        outputToken = st.nextToken().trim();

                      }

                      // A first "|" field that is not a bare SP name is taken as the timestamp.
                      // For example, t1 | SPA | 10 sets time to t1, and a following SPB | 12 row
                      // is filed under t1.
                      if ((outputToken.trim().length() > 0)
                          && (outputToken != null)
                          && !(outputToken.equalsIgnoreCase("SPA"))
                          && !(outputToken.equalsIgnoreCase("SPB")))

                      {
                        time = outputToken;

                      }

                      if ((tmpOutputLine.indexOf("spa") > -1)
                          || (tmpOutputLine.indexOf("spb") > -1)) {

                        // getSPLineValues is expected to return the SP name and a Double; a result
                        // of any other size is skipped.
                        ArrayList vnxeNFSArrayList = getSPLineValues(outputLine);

                        String spTxt = "-";

                        double spValue = 0;

                        if (vnxeNFSArrayList == null
                            || vnxeNFSArrayList.isEmpty()
                            || vnxeNFSArrayList.size() != 2) {

                        } else {

                          spTxt = (String) vnxeNFSArrayList.get(0);

                          spValue = ((Double) vnxeNFSArrayList.get(1))
                              .doubleValue();

                          ArrayList tempArrayList = null;

                          // An SP seen before gets its new row appended; the first row for an SP
                          // starts a new list.
                          if (vnxeNFSDDHT.containsKey(spTxt)) {

                            String spaValueTxt = spValue
                                + "";

                            tempArrayList = (ArrayList) vnxeNFSDDHT
                                .get(spTxt);

                            ArrayList tempArrList = new ArrayList();

                            tempArrList.add(time);

                            tempArrList.add(spTxt);

                            tempArrList.add(spaValueTxt);

                            tempArrayList.add(tempArrList);

                            vnxeNFSDDHT.put(spTxt, tempArrayList);
                          } else {

                            String spaValueTxt = spValue
                                + "";

                            tempArrayList = new ArrayList();

                            tempArrayList.add(time);

                            tempArrayList.add(spTxt);

                            tempArrayList.add(spaValueTxt);

                            ArrayList tempArrList = new ArrayList();

                            tempArrList.add(tempArrayList);

                            vnxeNFSDDHT.put(spTxt, tempArrList);

                          }

                        }

                      }
                    }
                  }

                  if (isSummarized) {

                    // An average header starts collecting averages. A maximum header stops that
                    // and starts collecting maxima, which then continue to the end of the output.
                    if (tmpOutputLine.startsWith("average")) {
                      isAverage = true;

                    }

                    if (tmpOutputLine.startsWith("maximum")) {

                      isAverage = false;
                      isMax = true;
                    }

                    if (isAverage) {

                      if ((tmpOutputLine.indexOf("spa") > -1)
                          || (tmpOutputLine.indexOf("spb") > -1)) {

                        ArrayList vnxeSPArrList = getSPLineValues(outputLine);

                        String spTxt = "-";

                        double spValue = 0;

                        if (vnxeSPArrList == null || vnxeSPArrList.isEmpty()
                            || vnxeSPArrList.size() != 2) {

                        } else {

                          spTxt = (String) vnxeSPArrList.get(0);

                          spValue = ((Double) vnxeSPArrList.get(1))
                              .doubleValue();

                          // Average values are keyed by SP name; a later line with the same name
                          // overwrites the earlier value.
                          spbOutPutHT.put(new String(spTxt), new Double(
                              spValue));
                        }

                      }
                    }
                  }

                  if (isMax) {

                    if ((tmpOutputLine.indexOf("spa") > -1)
                        || (tmpOutputLine.indexOf("spb") > -1)) {

                      ArrayList vnxeSPArrList = getSPLineValues(outputLine);

                      String spTxt = "-";

                      double spValue = 0;

                      if (vnxeSPArrList == null || vnxeSPArrList.isEmpty()
                          || vnxeSPArrList.size() != 2) {

                      } else {

                        spTxt = (String) vnxeSPArrList.get(0);

                        spValue = ((Double) vnxeSPArrList.get(1))
                            .doubleValue();

                        // Maximum values are keyed by SP name; a later line with the same name
                        // overwrites the earlier value.
                        spaOutPutHT.put(new String(spTxt), new Double(
                            spValue));
                      }

                    }
                  }

                }

              }

              printOut("spMaxValueHT " + spaOutPutHT);

              printOut("spAvgValueHT " + spbOutPutHT);

              Hashtable spaDDHT = new Hashtable();

              if (vnxeNFSDDHT != null && !vnxeNFSDDHT.isEmpty()
                  && vnxeNFSDDHT.size() > 0) {

                // getDDHT turns the interval rows into the table filed under this command's metric
                // key. With no interval rows the key is never added, and the detail table for that
                // metric is left unchanged.
                spaDDHT = getDDHT(vnxeNFSDDHT);

                if (z == 0)
                {
                  vnxeNFSDDListHT.put(new String("READIOPS"), spaDDHT);
                }

                if (z == 1)
                {
                  vnxeNFSDDListHT.put(new String("WRITEIOPS"), spaDDHT);
                }

                if (z == 2)
                {
                  vnxeNFSDDListHT.put(new String("TOTALIOPS"), spaDDHT);
                }

                if (z == 3)
                {
                  vnxeNFSDDListHT.put(
                      new String("READBANDWIDTH"), spaDDHT);
                }

                if (z == 4)
                {
                  vnxeNFSDDListHT.put(new String(
                      "WRITEBANDWIDTH"), spaDDHT);
                }

              }

              if (vnxeNFSHT == null || vnxeNFSHT.isEmpty()
                  || vnxeNFSHT.size() <= 0) {

                ArrayList measureArrayList = new ArrayList();


                for (int i = 0; i < VNXE_NFS_MEASURE_COUNT; i++) {

                  measureArrayList.add(new Double(-5));

                }

                if(!unitTest)
                {
                addNewMeasure(measureArrayList);
                }

                printOut("Error : measureArrayList value is empty");
                putErrorMessageToLogfile("measureArrayList value is empty");

                return;
              } else {

                // Appends this command's maximum and then its average to every id's list, using -5
                // when absent. Lookups need the upper-cased id to equal the SP name exactly. For
                // example, id SPA with maximum 120 and no average gets 120.0 and -5.0.
                Enumeration sidLUNIdHTKeys = vnxeNFSHT
                    .keys();

                while ((sidLUNIdHTKeys != null)
                    && (sidLUNIdHTKeys
                    .hasMoreElements())) {

                  String sidLUNTxt = (String) sidLUNIdHTKeys
                      .nextElement();

                  ArrayList tmpArrayList = (ArrayList) vnxeNFSHT
                      .get(sidLUNTxt);



                  if (spaOutPutHT.containsKey(sidLUNTxt)) {
                    double spValue = ((Double) spaOutPutHT
                        .get(sidLUNTxt)).doubleValue();

                    tmpArrayList.add(new Double(spValue));

                  } else {
                    tmpArrayList.add(new Double(-5));
                  }

                  if (spbOutPutHT.containsKey(sidLUNTxt)) {
                    double spValue = ((Double) spbOutPutHT
                        .get(sidLUNTxt)).doubleValue();

                    tmpArrayList.add(new Double(spValue));

                  } else {
                    tmpArrayList.add(new Double(-5));
                  }

                }

              }

            }

          }

		  printOut("Before adding measure vnxeNFSDDListHT "
              + vnxeNFSDDListHT);

          printOut("Before adding measure vnxeNFSHT " + vnxeNFSHT);



          // In unit-test mode the list is left empty and nothing is reported.
          if (vnxeNFSHT == null || vnxeNFSHT.isEmpty()
              || vnxeNFSHT.size() <= 0) {

            ArrayList measureArrayList = new ArrayList();

            for (int i = 0; i < VNXE_NFS_MEASURE_COUNT; i++) {

              if (!unitTest) {
                measureArrayList.add(new Double(-5));
              }

            }

            if (!unitTest) {
              addNewMeasure(measureArrayList);
            }

            printOut("Error : Measurelist value is empty.So adding default values");

            putErrorMessageToLogfile("Measurelist value is empty.So adding default values");

            return;

          } else {

            String sidLUNIdTxt = "";

            Enumeration sidLUNIdHTKeys = vnxeNFSHT.keys();

            double iopsSPA = 0;

            double iopsSPB = 0;

            double mbpsSPA = 0;

            double mbpsSPB = 0;

            double httreadBWSPA = 0;

            double httreadBWSPB = 0;

            double htt_svrSPA = 0;

            double htt_svrSPB = 0;

            double wrt_reqSPA = 0;

            double wrt_reqSPB = 0;

            while ((sidLUNIdHTKeys != null)
                && (sidLUNIdHTKeys.hasMoreElements())) {

              sidLUNIdTxt = (String) sidLUNIdHTKeys
                  .nextElement();

              // The reads below assume that all five commands appended their pair, giving eleven
              // entries per id.
              ArrayList tmpArrList = (ArrayList) vnxeNFSHT
                  .get(sidLUNIdTxt);

              // index 0 holds the id, followed by the maximum and average value of each command

              double readsMax = ((Double) tmpArrList
                  .get(1)).doubleValue();

              double readsAvg = ((Double) tmpArrList
                  .get(2)).doubleValue();

              double writesMax = ((Double) tmpArrList
                  .get(3)).doubleValue();

              double writesAvg = ((Double) tmpArrList
                  .get(4)).doubleValue();

              double totalReq_SvrMax = ((Double) tmpArrList
                  .get(5)).doubleValue();

              double totalReq_SvrAvg = ((Double) tmpArrList
                  .get(6)).doubleValue();

              double readMaxMBS = ((Double) tmpArrList
                  .get(7)).doubleValue();

              double readAvgMBS = ((Double) tmpArrList
                  .get(8)).doubleValue();

              double writeMaxMBS = ((Double) tmpArrList
                  .get(9)).doubleValue();

              double writeAvgMBS = ((Double) tmpArrList
                  .get(10)).doubleValue();

              // Byte values are divided by 1024 unless they hold the -5 placeholder; for example,
              // 2048 becomes 2.0 while -5 stays -5.
              if (readMaxMBS != -5) {
                readMaxMBS = readMaxMBS / 1024;
              }

              if (readAvgMBS != -5) {
                readAvgMBS = readAvgMBS / 1024;
              }

              if (writeMaxMBS != -5) {
                writeMaxMBS = writeMaxMBS / 1024;
              }

              if (writeAvgMBS != -5) {
                writeAvgMBS = writeAvgMBS / 1024;
              }

              // removeExpAndRound is applied to all ten values, including -5 placeholders, before
              // they are compared or reported.
              readsMax = removeExpAndRound(readsMax);

              readsAvg = removeExpAndRound(readsAvg);

              writesMax = removeExpAndRound(writesMax);

              writesAvg = removeExpAndRound(writesAvg);

              totalReq_SvrMax = removeExpAndRound(totalReq_SvrMax);

              totalReq_SvrAvg = removeExpAndRound(totalReq_SvrAvg);

              readMaxMBS = removeExpAndRound(readMaxMBS);

              readAvgMBS = removeExpAndRound(readAvgMBS);

              writeMaxMBS = removeExpAndRound(writeMaxMBS);

              writeAvgMBS = removeExpAndRound(writeAvgMBS);


              // Each stored detail string is split on fieldSep and must give exactly three tokens:
              // text, metric name and value. Otherwise the value stays "-", fails to parse, and
              // becomes -5 after a stack trace is printed.
              if (vnxeNFSDDListHT.containsKey("READIOPS")) {

                Hashtable deviceDetHT = (Hashtable) vnxeNFSDDListHT
                    .get("READIOPS");

                if (deviceDetHT.containsKey(sidLUNIdTxt)) {

                  ArrayList splarr = (ArrayList) deviceDetHT
                      .get(sidLUNIdTxt);

                  ArrayList vnxFileArray = new ArrayList();

                  for (int i = 0; i < splarr.size(); i++) {

                    String splString = (String) splarr.get(i);

                    StringTokenizer st = new StringTokenizer(splString, fieldSep);

                    String txt = "-";

                    String metricName = "-";

                    String metricValue = "-";

                    double dynTxt = 0;

                    if (st.countTokens() == 3) {

                      txt = st.nextToken();

                      metricName = st.nextToken();

                      metricValue = st.nextToken();

                      metricValue = metricValue.trim();

                    }

                    try {

                      dynTxt = Double.parseDouble(metricValue);

                    } catch (Exception e) {

                      dynTxt = -5;

                      e.printStackTrace();
                    }

                    metricValue = removeExpAndRound(dynTxt) + "";

                    // The row is rebuilt as seven fields with the read-IOPS value in the third
                    // field and "-" in the other metric fields.
                    splString = txt + fieldSep + (metricName)
                        + fieldSep + metricValue + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

                    vnxFileArray.add(splString);

                  }

                  // The detail table is updated only when the maximum is above zero; a zero or -5
                  // maximum leaves any earlier entry for this id in place.
                  if (readsMax > 0) {

                    vnxENFSReadIOPSDDHT.put(sidLUNIdTxt, vnxFileArray);
                  }
                }

              }

              if (vnxeNFSDDListHT.containsKey("WRITEIOPS")) {

                Hashtable deviceDetHT = (Hashtable) vnxeNFSDDListHT
                    .get("WRITEIOPS");

                if (deviceDetHT.containsKey(sidLUNIdTxt)) {

                  ArrayList splarr = (ArrayList) deviceDetHT
                      .get(sidLUNIdTxt);

                  ArrayList vnxFileArray = new ArrayList();

                  for (int i = 0; i < splarr.size(); i++) {

                    String splString = (String) splarr.get(i);

                    StringTokenizer st = new StringTokenizer(splString, fieldSep);

                    String txt = "-";

                    String metricName = "-";

                    String metricValue = "-";

                    double dynTxt = 0;

                    if (st.countTokens() == 3) {

                      txt = st.nextToken();

                      metricName = st.nextToken();

                      metricValue = st.nextToken();

                      metricValue = metricValue.trim();

                    }

                    try {

                      dynTxt = Double.parseDouble(metricValue);

                    } catch (Exception e) {

                      dynTxt = -5;

                      e.printStackTrace();
                    }

                    metricValue = removeExpAndRound(dynTxt) + "";

                    // The write-IOPS value goes in the fourth field.
                    splString = txt + fieldSep + metricName + fieldSep + "-" + fieldSep + metricValue + fieldSep
                        + "-" + fieldSep + "-" + fieldSep + "-";

                    vnxFileArray.add(splString);

                  }

                  // The entry is kept only when the write maximum is above zero.
                  if (writesMax > 0) {

                    vnxENFSWriteIOPSDDHT.put(sidLUNIdTxt, vnxFileArray);
                  }
                }

              }

              if (vnxeNFSDDListHT.containsKey("TOTALIOPS")) {

                Hashtable deviceDetHT = (Hashtable) vnxeNFSDDListHT
                    .get("TOTALIOPS");

                if (deviceDetHT.containsKey(sidLUNIdTxt)) {

                  ArrayList splarr = (ArrayList) deviceDetHT
                      .get(sidLUNIdTxt);

                  ArrayList vnxFileArray = new ArrayList();

                  for (int i = 0; i < splarr.size(); i++) {

                    String splString = (String) splarr.get(i);

                    StringTokenizer st = new StringTokenizer(splString, fieldSep);

                    String txt = "-";

                    String metricName = "-";

                    String metricValue = "-";

                    double dynTxt = 0;

                    if (st.countTokens() == 3) {

                      txt = st.nextToken();

                      metricName = st.nextToken();

                      metricValue = st.nextToken();

                      metricValue = metricValue.trim();

                    }

                    try {

                      dynTxt = Double.parseDouble(metricValue);

                    } catch (Exception e) {

                      dynTxt = -5;

                      e.printStackTrace();
                    }

                    metricValue = removeExpAndRound(dynTxt) + "";

                    // The total-calls value goes in the fifth field.
                    splString = txt + fieldSep + metricName + fieldSep + "-" + fieldSep + "-" + fieldSep
                        + metricValue + fieldSep + "-" + fieldSep + "-";

                    vnxFileArray.add(splString);

                  }

                  if (totalReq_SvrMax > 0) {

                    vnxENFSTotalIOPSDDHT.put(sidLUNIdTxt,
                        vnxFileArray);
                  }
                }

              }

              if (vnxeNFSDDListHT.containsKey("READBANDWIDTH")) {

                Hashtable deviceDetHT = (Hashtable) vnxeNFSDDListHT
                    .get("READBANDWIDTH");

                if (deviceDetHT.containsKey(sidLUNIdTxt)) {

                  ArrayList splarr = (ArrayList) deviceDetHT
                      .get(sidLUNIdTxt);

                  ArrayList vnxFileArray = new ArrayList();

                  for (int i = 0; i < splarr.size(); i++) {

                    String splString = (String) splarr.get(i);

                    StringTokenizer st = new StringTokenizer(splString, fieldSep);

                    String txt = "-";

                    String metricName = "-";

                    String metricValue = "-";

                    double dynTxt = 0;

                    if (st.countTokens() == 3) {

                      txt = st.nextToken();

                      metricName = st.nextToken();

                      metricValue = st.nextToken();

                      metricValue = metricValue.trim();

                    }

                    try {

                      dynTxt = Double.parseDouble(metricValue);

                    } catch (Exception e) {

                      dynTxt = -5;

                      e.printStackTrace();
                    }

                    // Read-bandwidth detail values are divided by 1024 before rounding, so 3072
                    // becomes 3.0; the result goes in the sixth field.
                    dynTxt = dynTxt / 1024;

                    metricValue = removeExpAndRound(dynTxt) + "";

                    splString = txt + fieldSep + metricName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                        + fieldSep + metricValue + fieldSep + "-";

                    vnxFileArray.add(splString);

                  }

                  // The gate uses the maximum after its own division by 1024 and rounding.
                  if (readMaxMBS > 0) {

                    vnxENFSReadBandwidthDDHT.put(
                        sidLUNIdTxt, vnxFileArray);
                  }
                }

              }

              if (vnxeNFSDDListHT.containsKey("WRITEBANDWIDTH")) {

                Hashtable deviceDetHT = (Hashtable) vnxeNFSDDListHT
                    .get("WRITEBANDWIDTH");

                if (deviceDetHT.containsKey(sidLUNIdTxt)) {

                  ArrayList splarr = (ArrayList) deviceDetHT
                      .get(sidLUNIdTxt);

                  ArrayList vnxFileArray = new ArrayList();

                  for (int i = 0; i < splarr.size(); i++) {

                    String splString = (String) splarr.get(i);

                    StringTokenizer st = new StringTokenizer(splString, fieldSep);

                    String txt = "-";

                    String metricName = "-";

                    String metricValue = "-";

                    double dynTxt = 0;

                    if (st.countTokens() == 3) {

                      txt = st.nextToken();

                      metricName = st.nextToken();

                      metricValue = st.nextToken();

                      metricValue = metricValue.trim();

                    }

                    try {

                      dynTxt = Double.parseDouble(metricValue);

                    } catch (Exception e) {

                      dynTxt = -5;

                      e.printStackTrace();
                    }

                    // Write-bandwidth detail values are divided by 1024 in the same way, and the
                    // result goes in the seventh field.
                    dynTxt = dynTxt / 1024;

                    metricValue = removeExpAndRound(dynTxt) + "";

                    splString = txt + fieldSep + metricName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                        + fieldSep + "-" + fieldSep + metricValue;

                    vnxFileArray.add(splString);

                  }

                  if (writeMaxMBS > 0) {

                    vnxENFSWriteBandwidthDDHT.put(
                        sidLUNIdTxt, vnxFileArray);
                  }
                }

              }

              // The order is maximum then average for reads, writes, total calls, read bandwidth
              // and write bandwidth; the ten entries match VNXE_NFS_MEASURE_COUNT.
              ArrayList vnxeNFSArrayList = new ArrayList();

              vnxeNFSArrayList.add(new Double(readsMax));

              vnxeNFSArrayList.add(new Double(readsAvg));

              vnxeNFSArrayList.add(new Double(writesMax));

              vnxeNFSArrayList.add(new Double(writesAvg));

              vnxeNFSArrayList.add(new Double(totalReq_SvrMax));

              vnxeNFSArrayList.add(new Double(totalReq_SvrAvg));

              vnxeNFSArrayList.add(new Double(readMaxMBS));

              vnxeNFSArrayList.add(new Double(readAvgMBS));

              vnxeNFSArrayList.add(new Double(writeMaxMBS));

              vnxeNFSArrayList.add(new Double(writeAvgMBS));

              printOut("Info " + sidLUNIdTxt + "MeasureList " + vnxeNFSArrayList, debug);

              printOut("vnxENFSReadIOPSDDHTInfo " + sidLUNIdTxt + "MeasureList " + vnxENFSReadIOPSDDHT, debug);
              printOut("vnxENFSWriteIOPSDDHTInfo " + sidLUNIdTxt + "MeasureList " + vnxENFSWriteIOPSDDHT, debug);
              printOut("vnxENFSTotalIOPSDDHTInfo " + sidLUNIdTxt + "MeasureList " + vnxENFSTotalIOPSDDHT, debug);
              printOut("vnxENFSReadBandwidthDDHTInfo " + sidLUNIdTxt + "MeasureList " + vnxENFSReadBandwidthDDHT, debug);
              printOut("vnxENFSWriteBandwidthDDHTInfo " + sidLUNIdTxt + "MeasureList " + vnxENFSWriteBandwidthDDHT, debug);

              if(!unitTest) {
                // Each id is reported as its own measure row.
                addNewMeasure(sidLUNIdTxt, vnxeNFSArrayList);
              }

            }

          }

        }

      }

    } catch (Exception e) {

      // Any exception ends the collection here; ids already reported in the final loop stay
      // reported.
      printOut("Error in adding measure");

      putErrorMessageToLogfile("Error in adding measure");

      e.printStackTrace();
    }

  }

  /**
   * Builds the test from the command-line arguments and runs one collection with an empty argument
   * table.
   */
  public static void main(String[] args) {

    Hashtable input = new Hashtable();

    VNXeNFSTest vnxeNFSTest = new VNXeNFSTest(args);

    vnxeNFSTest.computeMeasures(input);

  }

}
