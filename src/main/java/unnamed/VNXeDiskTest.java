/*
 * Collects disk performance measures from a VNXe storage system by running command-line queries
 * through the inherited executor and parsing their text output. The disk listing is parsed first
 * into a table keyed by storage processor and disk id. Then, for version 1600 or 3200, seven
 * metric commands run over a from/to time window, and each one appends a maximum and an average
 * value to every key. After the last command, each key's fourteen numbers are scaled, rounded and
 * reported through addNewMeasure. Per-pool rows from the non-summary part of each metric's output
 * become drill-down records in the seven public tables, which freeTest empties. Failures are
 * logged and end the run early, and some of those paths first report one row of -5.0 values, the
 * code's marker for a missing number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fields and helpers such as cmdPath, egu, vnxeVersion, spaIP, fieldSep, debug, printOut,
 * addNewMeasure and the command tables are not declared here and are inherited from VNXeBase.
 */
public class VNXeDiskTest extends VNXeBase {

   /**
    * Seven metric commands times two values each (maximum and average) gives fourteen. This count
    * is also the length of every placeholder row of -5.0 values reported on failure.
    */
   private static final int VNXE_DISK_MEASURE_COUNT = 14;
   /**
    * Read-bytes drill-down, filled from the diskReadBytes results. The key is a node string such
    * as "SPA/<name>", and the value is a list of nine-field records with the number in the sixth
    * field.
    */
   public Hashtable vnxeDataReadDDHT = new Hashtable();
   /**
    * Write-bytes drill-down, filled from the diskWriteBytes results, with the number in the
    * seventh of nine fields.
    */
   public Hashtable vnxeDataWriteDDHT = new Hashtable();
   /**
    * Read-IOPS drill-down, filled from the diskReads results, with the number in the third of nine
    * fields.
    */
   public Hashtable vnxeReadIOPSDDHT = new Hashtable();
   /**
    * Write-IOPS drill-down, filled from the diskWrites results, with the number in the fourth of
    * nine fields.
    */
   public Hashtable vnxeWriteIOPSDDHT = new Hashtable();
   /**
    * Total-IOPS drill-down, filled from the diskTotalCalls results, with the number in the fifth
    * of nine fields.
    */
   public Hashtable vnxeTotalIOPSDDHT = new Hashtable();
   /**
    * Service-time drill-down, filled from the diskServiceTime results and divided by 1000, with
    * the number in the eighth of nine fields.
    */
   public Hashtable vnxeServiceTimeDDHT = new Hashtable();
   /**
    * Response-time drill-down, filled from the diskResponseTime results and divided by 1000, with
    * the number in the ninth of nine fields.
    */
   public Hashtable vnxeResponseTimeDDHT = new Hashtable();

    /**
     * The base constructor receives the raw parameters first, and only after that is the measure
     * count set to fourteen.
     */
    public VNXeDiskTest(String[] lparams){
        super(lparams);
        setMeasureCount(VNXE_DISK_MEASURE_COUNT);
    }
 
   /**
    * collectMeasures only puts entries into these tables and never clears them. Entries from an
    * earlier run therefore stay until this replaces all seven tables with empty ones.
    */
   public void freeTest(){
        vnxeDataReadDDHT = new Hashtable();
        vnxeDataWriteDDHT = new Hashtable();
        vnxeReadIOPSDDHT = new Hashtable();
        vnxeWriteIOPSDDHT = new Hashtable();
        vnxeTotalIOPSDDHT = new Hashtable();
        vnxeServiceTimeDDHT = new Hashtable();
        vnxeResponseTimeDDHT = new Hashtable();
   }
 
    /**
     * Normal entry point: test is false, so rows are reported through addNewMeasure.
     */
    public void computeMeasures(Hashtable props){
           debugComputeMeasures(props,false);                      
    }

    /**
     * With test set to true, the same parsing and logging happen, but no addNewMeasure call is
     * made. The storage processor address passed on is always the inherited spaIP.
     */
    public void debugComputeMeasures(Hashtable props,boolean test){
           collectMeasures(props,spaIP,test);               
    }

    /**
     * Runs in two phases. First the disk listing builds vnxeDiskHT, mapping "SPA/<id>" and
     * "SPB/<id>" each to a list that starts with "SPA/<name>" or "SPB/<name>". Then each metric
     * command appends its max and average for that key, and the final loop reads the lists back by
     * position. Any exception inside is caught at the bottom, so a failure never reaches the
     * caller.
     */
    public void collectMeasures(Hashtable props , String spIp, boolean test){
        try{
            ArrayList outerPoolArrayList = null;
            String outerOutputList = null;
            Hashtable vnxeDiskHT = new Hashtable();
            
            ArrayList outArraynl=null;
            ArrayList errArraynl=null;            
            String inputLine = null;
            String tmpLine = null;
            
            // The version string, compared case-insensitively, selects which inherited command
            // table supplies the disk listing command.
            if(vnxeVersion.equalsIgnoreCase("1600")){
               outerOutputList = VNXE_1600_CMDS.get("diskShow");                              
            }
            else if(vnxeVersion.equalsIgnoreCase("3200")){
               outerOutputList = VNXE_3200_CMDS.get("diskShow");               
            }               
            
            // The command line is the inherited cmdPath, a space, and the command text.
            String cmdPathArgs =  cmdPath + " " + outerOutputList;

            if(debug) printOut(cmdPathDebug + " " + outerOutputList);
            // The result is treated as a list whose element 0 holds standard output lines and
            // element 1 holds error-stream lines. Output is decoded as UTF-16 within the
            // tmp_timeout limit.
            outerPoolArrayList = egu.getExecOutputLines(cmdPathArgs , tmp_timeout,cmdPathArgs,"UTF-16");
             // Both the output and the error element must be present before either is read.
             if(outerPoolArrayList!=null && !outerPoolArrayList.isEmpty() && outerPoolArrayList.size()>= 2){
                outArraynl=(ArrayList)outerPoolArrayList.get(0);
                errArraynl=(ArrayList)outerPoolArrayList.get(1);
                // Error-stream lines are only logged here. Parsing still goes on with whatever
                // standard output was captured.
                if(errArraynl!=null && !errArraynl.isEmpty() && errArraynl.size()>0){
                   printOut("[Error] OutputArrayList error line " + errArraynl + " OutputArrayList lines " + outArraynl,debug);
                   putErrorMessageToLogfile("[Error] OutputArrayList error line " + errArraynl + " OutputArrayList lines " + outArraynl);
                   printOut("Error in execute commands",debug); 
                   putErrorMessageToLogfile("Error in execute commands"); 
                 }
                 else
                 if(outArraynl!=null && !outArraynl.isEmpty() && outArraynl.size()>0){
                    //It will be treated as Success
                 }
                 else{
                    // There is no standard output to parse, so the run ends without reporting any
                    // row.
                    printOut("[Error] OutputArrayList error line " + errArraynl + " OutputArrayList lines " + outArraynl,debug);
                    putErrorMessageToLogfile("[Error] OutputArrayList error line " + errArraynl + " OutputArrayList lines " + outArraynl);
                    printOut("Error in execute commands output null",debug); 
                    putErrorMessageToLogfile("Error in execute commands output null"); 
                    return;
                 }                                                 
                
               
                if(outArraynl!=null && !outArraynl.isEmpty() && outArraynl.size()>0){

                    // Record state carried across lines. disk holds the id of the record in
                    // progress, while type and name hold the latest values seen. A record is
                    // written only when the next id line arrives, or after the loop for the last
                    // record.
                    String disk=null;
                    String type=null;
                    String name=null;
                    for(int i=0,v=outArraynl.size();i<v;i++){     
                        inputLine =(String)outArraynl.get(i);
                        // Blank lines are skipped. Every other line is trimmed before matching.
                        if(inputLine!=null && inputLine.trim().length()!=0){
                            inputLine = inputLine.trim();
                            // Matching uses the lower-cased copy, while values are taken from
                            // inputLine so their original case is kept in keys and names.
                            tmpLine = inputLine.toLowerCase();   
                            
                            printOut("OutputLine-------> :" + inputLine,debug);
                            printOut("OutputTmpLine-------> :" + tmpLine,debug);
                            // These four known server messages each end the run at once after
                            // logging. No placeholder row is reported.
                            if(tmpLine.startsWith("the system was unable to connect to the storage server")){
                                printOut(inputLine);
                                putErrorMessageToLogfile(inputLine);
                                return;
                            }
                            if(tmpLine.startsWith("you do not have access to perform the requested operation")){
                                printOut("Error in Connection either user/pass incorrect : " +inputLine);
                                putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " +inputLine);
                                return;
                            }
                            if(tmpLine.startsWith("internal error on server side")){
                                printOut("Error Internal error on server side : " +inputLine);
                                putErrorMessageToLogfile("Error Internal error on server side : " +inputLine);
                                return;
                            }
                            if(tmpLine.startsWith("remote server is not available")){
                                printOut("Error Remote server is not available : " +inputLine);
                                putErrorMessageToLogfile("Error Remote server is not available : " +inputLine);
                                return;
                            }
                        
                            // The "id" substring alone would also match words that merely contain
                            // those letters. Lines mentioning "scsi id" or "pool id" are excluded
                            // so those attributes do not start a new disk record.
                            int id = tmpLine.indexOf("id");
                            if(id > -1 && tmpLine.indexOf("scsi id") == -1 && tmpLine.indexOf("pool id") == -1){
                                StringTokenizer st = new StringTokenizer(tmpLine);
                                boolean idfound=false;
                                String token= null;
                                while (st.hasMoreTokens()){
                                   token = st.nextToken().trim();
                                   // Only a whitespace-separated token equal to "id" counts. For
                                   // example, "ID = x" gives the tokens "id", "=" and "x", so it
                                   // is accepted.
                                   if(token.equalsIgnoreCase("id")){
                                       idfound=true;
                                   }
                                }

                                if(idfound){
                                    // The value that getTokens extracts from the line using "="
                                    // becomes the id of the next record.
                                    String status = getTokens(inputLine,"=").trim();
                                    // The first id line only opens a record, because there is
                                    // nothing before it to write out.
                                    if(disk == null || disk.trim().length()==0){
                                        disk = status;
                                    }
                                    else{
                                        // The record just finished is written with the type and
                                        // name seen since its id line. A record whose type was
                                        // "-5" (stored as "Empty") gets no entry.
                                        if(!type.equalsIgnoreCase("Empty")){
                                            ArrayList spAList = new ArrayList();
                                            // Each disk gets two entries, one per storage
                                            // processor. Each entry is a fresh one-element list
                                            // holding the SP-prefixed name, and the metric loop
                                            // later appends fourteen numbers to that same list.
                                            spAList.add("SPA"+"/"+name);
                                            if(disk!=null && disk.trim().length()>0){
                                                vnxeDiskHT.put("SPA"+"/"+disk,spAList);
                                            }
                                      
                                            ArrayList spBList = new ArrayList();
                                            spBList.add("SPB"+"/"+name);

                                            if(disk!=null && disk.trim().length()>0 && !disk.equalsIgnoreCase("-5.0")){
                                                vnxeDiskHT.put(new String("SPB"+"/"+disk),spBList);
                                            }

                                            disk =status;
                                        }

                                    }
                                }
                            }
                            // The type line value replaces the current type, and "-5" is turned
                            // into "Empty" so the check above can drop the record.
                            if(tmpLine.startsWith("type")){
                                type = getTokens(inputLine,"=").trim();
                                if(type.equalsIgnoreCase("-5")){
                                    type = "Empty";
                                }
                            }
                            // The name line value becomes the name used in the node label, and
                            // "-5" is stored as "Empty".
                            if(tmpLine.startsWith("name")){
                                name = getTokens(inputLine,"=").trim();
                                if(name.equalsIgnoreCase("-5")){
                                    name = "Empty";
                                }
                            }

                        }//End of if(inputLine!=null && inputLine.trim().length()!=0)
                     }//End of  for(int i=0,v=outArraynl.size();i<v;i++){  
                 
                     // The last record has no following id line to trigger the write, so it is
                     // written here with the same rules.
                     if(!type.equalsIgnoreCase("Empty")){
                         ArrayList spAList = new ArrayList();
                         spAList.add("SPA"+"/"+name);

                         // A blank disk id or the value "-5.0" produces no entry. The same check
                         // guards the SPB entry below.
                         if(disk!=null && disk.trim().length()>0 && !disk.equalsIgnoreCase("-5.0")){                       
                           vnxeDiskHT.put("SPA"+"/"+disk,spAList);
                         }

                         ArrayList spBList = new ArrayList();
                         spBList.add("SPB"+"/"+name);


                         if(disk!=null && disk.trim().length()>0 && !disk.equalsIgnoreCase("-5.0")){   
                             vnxeDiskHT.put(new String("SPB"+"/"+disk),spBList);
                         }

                     }
                 }//End of if(outArraynl!=null && !outArraynl.isEmpty() && outArraynl.size()>0)
                 
                // The metric commands run only when at least one disk entry was built. Otherwise
                // the else branch at the end reports a placeholder row.
                if(vnxeDiskHT!=null && !vnxeDiskHT.isEmpty() && vnxeDiskHT.size()!=0){
                   ArrayList commandsList = null;
                   String interval = intervalCLI;
                   // timeConvertion must return exactly two strings, the start and end of the
                   // window. They are quoted into the -from and -to options, together with
                   // intervalCLI and -summary.
                   ArrayList timeList = timeConvertion();
                   if(timeList!=null && !timeList.isEmpty() && timeList.size()==2){
                      String timeFrom =(String) timeList.get(0);
                      String timeTo =(String) timeList.get(1);
                      /* Adding local date and time to parameter */
                      String timeSummaryPara = "-from \'"+timeFrom+"\'"+ " "+"-to  \'"+timeTo+"\'"+" "+"-interval " + interval+" "+"-summary";

                       /* Building commands list */
                      Hashtable ddMeasureHashTable = new Hashtable();
                      // ddMeasureHT is reused as scratch: it is first overwritten by each
                      // command's getDDHT result and later by each stored drill-down table.
                      Hashtable ddMeasureHT = new Hashtable(); // Empty
                      // The order here matters. Index n names the drill-down table below, and the
                      // max/avg pairs are appended to each disk list in this same order, which the
                      // final loop reads back by position.
                      commandsList = new ArrayList();
                      if(vnxeVersion.equalsIgnoreCase("1600")){
                         commandsList.add(VNXE_1600_CMDS.get("diskWriteBytes"));//index 0
                         commandsList.add(VNXE_1600_CMDS.get("diskReadBytes"));//index 1
                         commandsList.add(VNXE_1600_CMDS.get("diskWrites"));//index 2
                         commandsList.add(VNXE_1600_CMDS.get("diskReads"));//index 3
                         commandsList.add(VNXE_1600_CMDS.get("diskTotalCalls"));//index 4
                         commandsList.add(VNXE_1600_CMDS.get("diskResponseTime"));//index 5
                         commandsList.add(VNXE_1600_CMDS.get("diskServiceTime"));//index 6
                      }
                      else if(vnxeVersion.equalsIgnoreCase("3200")){
                         commandsList.add(VNXE_3200_CMDS.get("diskWriteBytes"));//index 0
                         commandsList.add(VNXE_3200_CMDS.get("diskReadBytes"));//index 1
                         commandsList.add(VNXE_3200_CMDS.get("diskWrites"));//index 2
                         commandsList.add(VNXE_3200_CMDS.get("diskReads"));//index 3
                         commandsList.add(VNXE_3200_CMDS.get("diskTotalCalls"));//index 4
                         commandsList.add(VNXE_3200_CMDS.get("diskResponseTime"));//index 5
                         commandsList.add(VNXE_3200_CMDS.get("diskServiceTime"));//index 6
                      }
                       

                      // Each command's output is fully parsed before the next command runs. Each
                      // pass appends two numbers per disk key, so after seven passes every list
                      // holds the name plus fourteen values.
                      for(int n=0;n<commandsList.size();n++){

                          // For example: cmdPath, the diskReads command text, then "-from
                          // '<start>' -to  '<end>' -interval <intervalCLI> -summary".
                          String cmd =cmdPath + " " +(String) commandsList.get(n) + " "  + timeSummaryPara;
                          printOut(cmdPathDebug + " " +(String) commandsList.get(n)+" "+timeSummaryPara,debug);
                          outArraynl = egu.getExecOutputLines(cmd,tmp_timeout,cmd,"UTF-16");

                          // A missing result from any one command ends the whole run. Values
                          // appended by earlier commands are never reported.
                          if(outArraynl==null || outArraynl.isEmpty() || outArraynl.size()<2){
                             printOut("Error  outarraylist value is null");
                             putErrorMessageToLogfile("Error  outarraylist value is null");
                             return;
                          }
                          ArrayList OutArrayList = (ArrayList)outArraynl.get(0);
                          ArrayList OutErrorList = (ArrayList)outArraynl.get(1);

                         // As with the listing, error-stream lines are logged and parsing
                         // continues. Only empty standard output stops the run.
                         if(OutErrorList!=null && !OutErrorList.isEmpty() && OutErrorList.size()>0){
                            printOut("[Error] OutputArrayList error line " + OutErrorList + " OutputArrayList lines " + OutArrayList,debug);
                            putErrorMessageToLogfile("[Error] OutputArrayList error line " + OutErrorList + " OutputArrayList lines " + OutArrayList);
                            printOut("Error in execute commands",debug); 
                            putErrorMessageToLogfile("Error in execute commands"); 
                          }
                          else
                          if(OutArrayList!=null && !OutArrayList.isEmpty() && OutArrayList.size()>0){
                             //It will be treated as Success
                          }
                          else{
                             printOut("[Error] OutputArrayList error line " + OutErrorList + " OutputArrayList lines " + OutArrayList,debug);
                             putErrorMessageToLogfile("[Error] OutputArrayList error line " + OutErrorList + " OutputArrayList lines " + OutArrayList);
                             printOut("Error in execute commands output null",debug); 
                             putErrorMessageToLogfile("Error in execute commands output null"); 
                             return;
                          }                                                                           
                         

                          if(OutArrayList!=null){
                              // Per-command tables keyed by the SP key returned by
                              // getSPLineKeyValues. They hold the last maximum and last average
                              // seen for that key.
                              Hashtable spMaxValueHT = new Hashtable();
                              Hashtable spAvgValueHT = new Hashtable();

                              // Three switches drive parsing. summaryFlag turns on at the first
                              // line starting with "summary" and never turns off. setFlag covers
                              // the lines from "average" up to "maximum". getFlag stays on from
                              // "maximum" to the end of the output.
                              boolean setFlag = false;
                              boolean getFlag = false;
                              boolean summaryFlag = false;
                              // poolValue carries a label forward. It is set from the first "|"
                              // field of a non-summary SP line when that field is not SPA or SPB,
                              // so later lines that begin with an SP name inherit the label.
                              String poolValue = "";
                             // Non-summary values per SP
                             Hashtable spEMC1HT = new Hashtable();

                            for(int ol=0,ol1=OutArrayList.size(); ol<ol1; ol++){

                                inputLine = (String)OutArrayList.get(ol);
                                if(inputLine!=null && inputLine.trim().length()!=0){
                                    inputLine =inputLine.trim(); 
                                    tmpLine   =inputLine.toLowerCase();

                                    printOut("OutputLine-------> :" + inputLine,debug);
                                    printOut("OutputTmpLine-------> :" + tmpLine,debug);

                                    // Once the summary section has started, lines are no longer
                                    // collected as per-pool rows.
                                    if(tmpLine.startsWith("summary")) summaryFlag = true;
                                    if(!summaryFlag){
                                     // Any line whose lower-cased text contains "spa" or "spb"
                                     // anywhere is taken as an SP line.
                                     int DgotA = tmpLine.indexOf("spa");
                                     int DgotB = tmpLine.indexOf("spb");
                                     if(DgotA>-1 || DgotB>-1 ){

                                        StringTokenizer poolst=new StringTokenizer(inputLine,"|");
                                        String poolArray;

                                        // A line with no "|" field gives "-", which is then kept
                                        // as the label.
                                        if(poolst.countTokens()==0){
                                           poolArray = "-";
                                        }else{
                                            poolArray = poolst.nextToken().trim();
                                        }

                                        // For example, "P1 | SPA | ..." sets poolValue to "P1",
                                        // while a following "SPA | ..." leaves "P1" in place.
                                        if(poolArray.trim().length()>0 && poolArray!=null && !poolArray.equalsIgnoreCase("SPA") && !poolArray.equalsIgnoreCase("SPB")){
                                           poolValue = poolArray;

                                        }
                                        DgotA = tmpLine.indexOf("spa");
                                        DgotB = tmpLine.indexOf("spb");
                                        if(DgotA>-1 || DgotB>-1 ){

                                            // Only a three-element result is used, read as the SP
                                            // key, a text value and a Double. Any other shape
                                            // leaves the line ignored.
                                            ArrayList poolAl = getSPLineKeyValues(inputLine);
                                              String spaOrb = "-";
                                             String getValue = "-";
                                             double value = 0.0;

                                             if(poolAl!=null && !poolAl.isEmpty() && poolAl.size()==3){

                                                 spaOrb = (String)poolAl.get(0);
                                                 getValue = (String)poolAl.get(1);
                                                 value = ((Double)poolAl.get(2)).doubleValue();

                                                 // Each row is appended under its SP key as
                                                 // [poolValue, getValue, value text], and the first
                                                 // row for a key creates its list. The value text
                                                 // comes from the double, so 12 becomes "12.0".
                                                 if(spEMC1HT.containsKey(spaOrb)){
                                                    String newValue = value+"";// Non Summary Data
                                                     ArrayList tmpNewValueAl = (ArrayList)spEMC1HT.get(spaOrb);

                                                     ArrayList NewValueAl = new ArrayList();
                                                     NewValueAl.add(poolValue);
                                                     NewValueAl.add(getValue);
                                                     NewValueAl.add(newValue);
                                                     tmpNewValueAl.add(NewValueAl);
                                                     spEMC1HT.put(spaOrb,tmpNewValueAl);
                                                 }else{
                                                    String NewValueHT = value+"";
                                                    ArrayList NewValueAl = new ArrayList();
                                                    NewValueAl.add(poolValue);
                                                    NewValueAl.add(getValue);
                                                    NewValueAl.add(NewValueHT);

                                                     ArrayList nonSummayList = new ArrayList();
                                                     nonSummayList.add(NewValueAl);
                                                    spEMC1HT.put(spaOrb,nonSummayList);
                                                 }
                                             }//End of if(poolAl!=null && !poolAl.isEmpty() && poolAl.size()==3)

                                        }             // End of Sp level data

                                     }
                                    }// End of Nonsummary
                                    if(summaryFlag){

                                       // An "average" line opens the average section. A "maximum"
                                       // line closes it and opens the maximum section, so each SP
                                       // line lands in at most one of the two tables.
                                       if(tmpLine.startsWith("average")) setFlag = true;
                                       if(tmpLine.startsWith("maximum")) {
                                           setFlag = false;
                                           getFlag = true;
                                       }

                                         if(setFlag){
                                             int DgotA = tmpLine.indexOf("spa");
                                             int DgotB = tmpLine.indexOf("spb");
                                             if(DgotA>-1 || DgotB>-1 ){

                                                ArrayList poolAl = getSPLineKeyValues(inputLine);
                                                 String spaOrb = "-";
                                                 String getValue = "-";
                                                 double value = 0.0;

                                                 if(poolAl!=null && !poolAl.isEmpty() && poolAl.size()==3){

                                                     spaOrb = (String)poolAl.get(0);
                                                     getValue = (String)poolAl.get(1);
                                                     value = ((Double)poolAl.get(2)).doubleValue();

                                                     // A repeated SP key replaces the earlier entry, so
                                                     // the last average line for a key wins.
                                                     spAvgValueHT.put(new String(spaOrb),new Double(value));

                                                 }//End of if(poolAl!=null && !poolAl.isEmpty() && poolAl.size()==3)

                                             }             // End of Sp level data
                                         }     // End of setFlag
                                     }        // End of summaryFlag
                                     // getFlag is checked outside the summary block, but it can
                                     // only be set after a summary line, so it still applies only
                                     // to the summary section.
                                     if(getFlag){
                                        int DgotA = tmpLine.indexOf("spa");
                                        int DgotB = tmpLine.indexOf("spb");
                                        if(DgotA>-1 || DgotB>-1 ){

                                           ArrayList poolAl = getSPLineKeyValues(inputLine);
                                            String spaOrb = "-";
                                            String getValue = "-";
                                            double value = 0.0;

                                            if(poolAl!=null && !poolAl.isEmpty() && poolAl.size()==3){

                                                spaOrb = (String)poolAl.get(0);
                                                getValue = (String)poolAl.get(1);
                                                value = ((Double)poolAl.get(2)).doubleValue();

                                                 // As with averages, the last maximum line for a key
                                                 // wins.
                                                 spMaxValueHT.put(new String(spaOrb),new Double(value));

                                            }//End of if(poolAl!=null && !poolAl.isEmpty() && poolAl.size()==3)

                                        }// Get Values
                                     }// End Of getFlag

                                }   //End of if(inputLine!=null && inputLine.trim().length()!=0)
                             }      //End of for(int ol=0,ol1=OutArrayList.size(); ol<ol1; ol++)

                            printOut("spMaxValueHT "+spMaxValueHT);
                            printOut("spAvgValueHT "+spAvgValueHT);

                             /* DD Calculation */
                            if(spEMC1HT!=null && !spEMC1HT.isEmpty() && spEMC1HT.size()>0){
                                // getDDHT regroups the per-pool rows. The final loop looks its
                                // result up by the same "SPA/<id>" keys used in vnxeDiskHT and
                                // splits each listed string on fieldSep into pool, SP and value.
                                ddMeasureHT = getDDHT(spEMC1HT);

                                // Command index to table name: 0 is diskWriteBytes (DATAWRITE), 1
                                // is diskReadBytes (DATAREAD), 2 is diskWrites (WRITEIOPS), 3 is
                                // diskReads (READIOPS), 4 is diskTotalCalls (TOTALIOPS), 5 is
                                // diskResponseTime and 6 is diskServiceTime. A command with no
                                // per-pool rows leaves its name absent.
                                if(n==0)ddMeasureHashTable.put("DATAWRITE",ddMeasureHT);
                                if(n==1)ddMeasureHashTable.put("DATAREAD",ddMeasureHT);
                                if(n==2)ddMeasureHashTable.put("WRITEIOPS",ddMeasureHT);
                                if(n==3)ddMeasureHashTable.put("READIOPS",ddMeasureHT);
                                if(n==4)ddMeasureHashTable.put("TOTALIOPS",ddMeasureHT);
                                if(n==5)ddMeasureHashTable.put("RESPONSETIME",ddMeasureHT);
                                if(n==6)ddMeasureHashTable.put("SERVICETIME",ddMeasureHT);
                             }

                             /* End of DD Calculation */

                          if(vnxeDiskHT!=null && !vnxeDiskHT.isEmpty() && vnxeDiskHT.size()>0){

                             // Adding  Data
                                Enumeration diskKeys = vnxeDiskHT.keys();
                                // Every disk key gets exactly two more elements per command, the
                                // maximum then the average, with -5.0 for a key missing from
                                // either table. This keeps positions aligned across disks even
                                // when a storage processor reports nothing.
                                while(diskKeys!=null && diskKeys.hasMoreElements()){
                                     ArrayList archMeasure = null;
                                     String plKey = (String)diskKeys.nextElement();
                                     archMeasure = (ArrayList)vnxeDiskHT.get(plKey);


                                     String spOneKey = plKey;
                                     if(spMaxValueHT.containsKey(spOneKey)){

                                         double  spOneVlaue = ((Double)spMaxValueHT.get(spOneKey)).doubleValue();
                                         archMeasure.add(new Double(spOneVlaue));
                                     } else{
                                         archMeasure.add(new Double(-5.0));

                                     }


                                      if(spAvgValueHT.containsKey(spOneKey)){

                                         double  spOneVlaue = ((Double)spAvgValueHT.get(spOneKey)).doubleValue();
                                         archMeasure.add(new Double(spOneVlaue));
                                     } else{
                                         archMeasure.add(new Double(-5.0));

                                     }
                                     
                                
                                }//End of while
                                 
                          }//End of if(vnxeDiskHT!=null && !vnxeDiskHT.isEmpty() && vnxeDiskHT.size()>0)
                         else{
                             // Reports one row of fourteen -5.0 values without a node key, then
                             // ends the run.
                             ArrayList measureArrayList = new ArrayList();
                             for(int i=0;i<VNXE_DISK_MEASURE_COUNT;i++){
                                measureArrayList.add(new Double(-5.0));
                             }
                             if(!test) addNewMeasure(measureArrayList);

                             printOut("Error : measureArrayList value is empty");
                             putErrorMessageToLogfile("measureArrayList value is empty");
                             return;
                          }

                          }//Outerarray list loop end
                 
                     }// End of for(int n=0;n<commandsList.size();n++){                    
                  
                  // Final pass: each disk list is read by position, scaled, reported, and used to
                  // select which drill-down records are kept for its node.
                  printOut("VNXE DISK hashtable before adding measure : " + vnxeDiskHT,debug);
                  if(vnxeDiskHT!=null && !vnxeDiskHT.isEmpty() && vnxeDiskHT.size()>0){
                                    Enumeration diskKeys = vnxeDiskHT.keys();
                               while(diskKeys!=null && diskKeys.hasMoreElements()){
                                    ArrayList archMeasure = null;
                                    String plKey = (String)diskKeys.nextElement();
                                    archMeasure = (ArrayList)vnxeDiskHT.get(plKey);
                                  
                               // After seven commands the list layout is: 0 is the name; 1/2 are
                               // write-bytes max/avg; 3/4 read-bytes; 5/6 writes; 7/8 reads; 9/10
                               // total calls; 11/12 response time; 13/14 service time. Go by these
                               // positions, not the variable names.
                               double NDRS=0.0,NDWS=0.0,NDS=0.0,NDRR=0.0,NDWR=0.0,NDR=0.0,TNIOPS=0.0,DRT=0,DWT=0,SRT=0,SWT=0,ST=0,RT=0,AVGST=0;

                                 // The node label, such as "SPA/<name>", is the key both for the
                                 // reported row and for every drill-down table entry.
                                 String node = (String)archMeasure.get(0);
                                 NDRS =((Double)archMeasure.get(1)).doubleValue();
                                 NDWS =((Double)archMeasure.get(2)).doubleValue();
                                 NDS =((Double)archMeasure.get(3)).doubleValue();
                                 NDRR = ((Double)archMeasure.get(4)).doubleValue();
                                 NDWR = ((Double)archMeasure.get(5)).doubleValue();
                                 NDR = ((Double)archMeasure.get(6)).doubleValue();
                                  TNIOPS = ((Double)archMeasure.get(7)).doubleValue();
                                 DRT = ((Double)archMeasure.get(8)).doubleValue();
                                 DWT = ((Double)archMeasure.get(9)).doubleValue();
                                 SRT = ((Double)archMeasure.get(10)).doubleValue();
                                 SWT = ((Double)archMeasure.get(11)).doubleValue();
                                 ST = ((Double)archMeasure.get(12)).doubleValue();
                                 RT = ((Double)archMeasure.get(13)).doubleValue();
                                 AVGST = ((Double)archMeasure.get(14)).doubleValue();

                                   // The four byte values (indexes 1 to 4) are divided by 1024, so
                                   // 2048 becomes 2.0. A value of -5 is left as is so the
                                   // missing-value marker survives.
                                   if(NDRS!=-5) NDRS = NDRS/1024;
                                   if(NDWS!=-5) NDWS = NDWS/1024;
                                   if(NDS!=-5) NDS = NDS/1024;
                                   if(NDRR!=-5) NDRR = NDRR/1024;
                                   // The four time values (indexes 11 to 14) are divided by 1000,
                                   // so 1500 becomes 1.5. The counts at indexes 5 to 10 are not
                                   // scaled.
                                   if(SWT!=-5) SWT = SWT/1000;
                                   if(RT!=-5) RT = RT/1000;
                                   if(ST!=-5) ST = ST/1000;
                                   if(AVGST!=-5) AVGST = AVGST/1000;

                                   
                                    // All fourteen values pass through removeExpAndRound,
                                    // including the unscaled counts and any -5 markers.
                                    NDRS = removeExpAndRound(NDRS);
                                    NDWS = removeExpAndRound(NDWS);
                                    NDS = removeExpAndRound(NDS);
                                    NDRR = removeExpAndRound(NDRR);
                                    NDWR = removeExpAndRound(NDWR);
                                    NDR = removeExpAndRound(NDR);
                                    TNIOPS = removeExpAndRound(TNIOPS);
                                    DRT = removeExpAndRound(DRT);
                                    DWT = removeExpAndRound(DWT);
                                    ST = removeExpAndRound(ST);
                                    SRT = removeExpAndRound(SRT);
                                    SWT = removeExpAndRound(SWT);
                                    RT = removeExpAndRound(RT);
                                    AVGST = removeExpAndRound(AVGST);
                                                     
                                    double doubleValue = 0;
                                    String measureKey = null;
                                    StringTokenizer st = null;
                               // Each drill-down block runs only if that metric produced per-pool
                               // rows for this disk key. It builds nine-field records: pool, SP,
                               // then seven slots holding "-" except the slot for its own metric.
                               if(ddMeasureHashTable.containsKey("DATAWRITE")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("DATAWRITE");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp =(ArrayList) ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    // An entry that does not split into exactly three
                                                    // tokens keeps "-" for pool, SP and value.
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    // A value that does not parse, including the "-"
                                                    // default, is set to -5 before scaling.
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    doubleValue = doubleValue/1024;
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Write bytes go in the seventh field, scaled by
                                                    // 1024 like the summary value.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+dataRead+fieldSep+"-"+fieldSep+"-");
                                                }
                                                // The records are kept only when this disk's scaled
                                                // write-bytes maximum (index 1) is above zero, so
                                                // zero or -5 drops them. A later put for the same
                                                // node replaces the list.
                                                if(NDRS>0) vnxeDataWriteDDHT.put(node,newList);
                                   }
                               }
                               if(ddMeasureHashTable.containsKey("DATAREAD")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("DATAREAD");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp =(ArrayList) ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    doubleValue = doubleValue/1024;
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Read bytes go in the sixth field.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+dataRead+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                                }
                                                 // Kept only when the read-bytes maximum (index 3) is
                                                 // above zero.
                                                 if(NDS>0) vnxeDataReadDDHT.put(node,newList);             
                                   }
                               }
                               if(ddMeasureHashTable.containsKey("READIOPS")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("READIOPS");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp = (ArrayList)ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    // IOPS counts are rounded but not divided.
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Read IOPS go in the third field.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+dataRead+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                                }
                                                // Kept only when the reads maximum (index 7) is
                                                // above zero.
                                                if(TNIOPS>0) vnxeReadIOPSDDHT.put(node,newList);             
                                   }
                               }
                               if(ddMeasureHashTable.containsKey("WRITEIOPS")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("WRITEIOPS");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp = (ArrayList)ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Write IOPS go in the fourth field.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+"-"+fieldSep+dataRead +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                                }
                                                // Kept only when the writes maximum (index 5) is
                                                // above zero.
                                                if(NDWR>0) vnxeWriteIOPSDDHT.put(node,newList);             
                                   }
                               }
                               if(ddMeasureHashTable.containsKey("TOTALIOPS")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("TOTALIOPS");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp = (ArrayList)ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Total IOPS go in the fifth field.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+"-"+fieldSep+"-"+fieldSep+dataRead+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                                }
                                                // Kept only when the total-calls maximum (index 9)
                                                // is above zero.
                                                if(DWT>0) vnxeTotalIOPSDDHT.put(node,newList);             
                                   }
                               }
                               if(ddMeasureHashTable.containsKey("RESPONSETIME")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("RESPONSETIME");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp = (ArrayList)ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    // Response times are divided by 1000, matching the
                                                    // summary scaling, so 2500 becomes 2.5.
                                                    doubleValue = doubleValue/1000;
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Response time goes in the ninth and last field.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+dataRead);
                                                }
                                                // Kept only when the scaled response-time maximum
                                                // (index 11) is above zero.
                                                if(SWT>0) vnxeResponseTimeDDHT.put(node,newList);             
                                   }
                               }
                              if(ddMeasureHashTable.containsKey("SERVICETIME")){
                                   ddMeasureHT =(Hashtable) ddMeasureHashTable.get("SERVICETIME");
                                   if(ddMeasureHT.containsKey(plKey)){
                                               ArrayList lp = (ArrayList)ddMeasureHT.get(plKey);
                                               ArrayList newList = new ArrayList();
                                               for(int k=0;k<lp.size();k++){
                                                    measureKey = (String)lp.get(k);
                                                    st = new StringTokenizer(measureKey,fieldSep);
                                                    String poolName = "-";
                                                    String spName = "-";
                                                    String dataRead = "-";
                                                    if(st.countTokens()==3){
                                                        poolName = st.nextToken();
                                                        spName = st.nextToken();
                                                        dataRead = st.nextToken().trim();
                                                    }
                                                    try{
                                                         doubleValue = Double.parseDouble(dataRead);
                                                    }catch(Exception e){
                                                        doubleValue = -5;
                                                        e.printStackTrace();
                                                    }
                                                    // Service times are divided by 1000 as well.
                                                    doubleValue = doubleValue/1000;
                                                    doubleValue = removeExpAndRound(doubleValue);
                                                    dataRead = ""+doubleValue;
                                                    // Service time goes in the eighth field.
                                                    newList.add(poolName+fieldSep+spName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+dataRead+fieldSep+"-");
                                                }
                                                // Kept only when the scaled service-time maximum
                                                // (index 13) is above zero.
                                                if(RT>0) vnxeServiceTimeDDHT.put(node,newList);             
                                   }
                               }                                    

                               String key1 = node;
                               // The reported row holds the fourteen values in list order, indexes
                               // 1 to 14, without the name. Its length matches the measure count
                               // set in the constructor.
                               ArrayList measureArrayList = new ArrayList();
                               measureArrayList.add(new Double(NDRS));
                               measureArrayList.add(new Double(NDWS));
                               measureArrayList.add(new Double(NDS));
                               measureArrayList.add(new Double(NDRR));
                               measureArrayList.add(new Double(NDWR));
                               measureArrayList.add(new Double(NDR));
                               measureArrayList.add(new Double(TNIOPS));
                               measureArrayList.add(new Double(DRT));
                               measureArrayList.add(new Double(DWT));
                               measureArrayList.add(new Double(SRT));
                               measureArrayList.add(new Double(SWT));
                               measureArrayList.add(new Double(ST));
                               measureArrayList.add(new Double(RT));
                               measureArrayList.add(new Double(AVGST));
                               printOut(" info   : " + key1 + " measureArrayList   : " + measureArrayList,debug);
                               printOut(" DataReadDD : " + key1 + " ddMeasureArrayList : " + vnxeDataReadDDHT,debug);
                               printOut(" DataWriteDD : " + key1 + " ddMeasureArrayList : " + vnxeDataWriteDDHT,debug);
                               printOut(" ReadIOPS : " + key1 + " ddMeasureArrayList : " + vnxeReadIOPSDDHT,debug);
                               printOut(" WriteIOPS : " + key1 + " ddMeasureArrayList : " + vnxeWriteIOPSDDHT,debug);
                               printOut(" TotalIOPS : " + key1 + " ddMeasureArrayList : " + vnxeTotalIOPSDDHT,debug);
                               // One row per disk key is reported, keyed by node. Both the SPA and
                               // the SPB entry for a disk produce a row.
                               if(!test) addNewMeasure(key1,measureArrayList);

                               }//End of while

                  }// if(vnxeDiskHT!=null && !vnxeDiskHT.isEmpty() && vnxeDiskHT.size()>0
                  else{
                    // Unlike the per-disk rows, this placeholder row has no node key.
                    ArrayList measureArrayList = new ArrayList();
                     for(int i=0;i<VNXE_DISK_MEASURE_COUNT;i++){
                        measureArrayList.add(new Double(-5.0));
                     }
                     if(!test) addNewMeasure(measureArrayList);

                    printOut("Error : Measurelist value is empty.So adding default values");
                    putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
                   return;
                  }
                    
                  }//End of if(timeList!=null && !timeList.isEmpty() && timeList.size()==2)
                  else{
                    // The time window could not be built, so the run ends without reporting any
                    // row.
                    ArrayList emptyTimeList = new ArrayList();
                    printOut("Error in getting time in vnxe " + emptyTimeList);
                    putErrorMessageToLogfile("Error in getting time in vnxe " + emptyTimeList);
                    return;
                  }

                }//End of if(vnxeDiskHT!=null && !vnxeDiskHT.isEmpty() && vnxeDiskHT.size()!=0)
                else{
                    // No disk survived the listing, so a single keyless row of -5.0 values is
                    // reported before returning.
                    ArrayList measureArrayList = new ArrayList();
                    for(int i=0;i<VNXE_DISK_MEASURE_COUNT;i++){
                       measureArrayList.add(new Double(-5.0));
                    }
                    if(!test) addNewMeasure(measureArrayList);

                    printOut("Error : vnxeDiskHT value is empty");
                    putErrorMessageToLogfile("vnxeDiskHT value is empty");
                    return;
                }
              
            }//End of if(outerPoolArrayList!=null && !outerPoolArrayList.isEmpty() && outerPoolArrayList.size()>=2)
            else{
              // The listing command gave no usable two-part result, so nothing is reported.
              printOut("Error  outarraylist value is null");
              putErrorMessageToLogfile("Error  outarraylist value is null");
              return;
            }
        }catch(Exception e){
            // Any exception from parsing, casting or the helpers ends the run here after logging.
            // Rows already passed to addNewMeasure before the failure remain reported.
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            e.printStackTrace();
            return;
        }
    }//end of collectMeasures

      /**
       * Runs one collection with the command-line arguments handed to the base constructor and an
       * empty properties table, reporting through addNewMeasure because test is false.
       */
      public static void main(String[] argc){
        VNXeDiskTest voh = new VNXeDiskTest(argc);
        Hashtable lph = new Hashtable();
        voh.computeMeasures(lph);
    }
   
}//End of class
