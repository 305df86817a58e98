/*
 * Turns command output from guest VMs into rows of CPU, run queue, memory and swap numbers, and
 * hands each row to test.addNewMeasure under a key made of the descriptor, ":" and a row name such
 * as "Summary" or a processor id. The Windows and Linux VM parsers only read the lines passed in.
 * The AIX, Linux and Solaris parsers also run further guest commands, through VmHelper when
 * test.esx is set and through EsxHelper with test.esxi otherwise. The value -5 marks any number
 * that is missing or failed to parse. Whether mpstat exists is cached per guest in
 * test.htLinuxGuestsInfo. The OS parsers pass their summary CPU value to getDDExecuteStatusForVm,
 * which records in test.ddExecuteForVmsHash whether it reached test.cpu_util_limit. Fields such as
 * maxCPU, repeat and the Linux counters keep the values of the latest parse.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgSystemTestHelper {
  
  /**
   * Set once by the constructor. It supplies the report descriptor, the esx/esxi connections,
   * repeat and period, the shared hashtables and the addNewMeasure sink that every parser reports
   * into.
   */
  private VmgSystemTest test = null;
  
  /**
   * Size of the Windows memMeasure array. Slot 0 is the System value, slots 1 and 2 are the first
   * two Memory tokens divided by 1024*1024, and slot 3 is the third Memory token.
   */
  private static final int totalMemMeasures = 4 ;
  /**
   * Values kept per processor in the Windows path: processor time and a second value that becomes
   * user time. getSysMeasures also sizes its one-slot array as totalProcMeasures/2.
   */
  private static final int totalProcMeasures = 2 ;
  
  /**
   * Set from the NumberOfProcessors line on each parseWindowsOutput call, and -1 until the first
   * call.
   */
  private int numProcessors = -1 ;
  
  /**
   * Never changed in the shown code. So the Windows path always writes -5 into the memory columns
   * of per-processor rows and always emits the Summary row that carries the memory values.
   */
  private boolean summary = true ; 
  
  private boolean useiostat = false ; 
  
  /**
   * Copied from test by parseLinuxOutput and parseSolarisOutput. executeSolarisMpstat reads it to
   * find the last mpstat report, so it must be set before that call.
   */
  private int repeat ; 
  
  /**
   * Copied from test together with repeat and passed to the vmstat and mpstat command builders.
   */
  private int period ;
  
  /**
   * Shared counters used by parseLinuxOutput, each starting at -5. parseAixOutput and
   * parseSolarisOutput declare locals of the same names that hide most of these fields, while
   * executeSolarisVmstat writes the cpuUtil and sysCpu fields.
   */
  private double cpuUtil = -5 ;
  private double run = -5 ;
  private double block = -5 ;
  private double swap = -5 ;
  private double free = -5 ;
  private double scan = -5 ;
  private double sysCpu = -5 ;
  private double stolenTime = -5 ;
  /**
   * Last percentage read from an mpstat %steal column. The Linux Summary row prefers it over the
   * vmstat st value whenever it is above -5.
   */
  private double mpstatStolenTime = -5 ;
  
  /**
   * CPU figure from the latest Windows, Linux or Solaris parse; Windows caps it at 100. Those
   * three parsers reset it to -5 first, and parseAixOutput never touches it.
   */
  public double maxCPU = -5 ;
  

  /**
   * The cast throws ClassCastException when the instance is not a VmgSystemTest, so a wrong
   * argument fails at construction.
   */
  public VmgSystemTestHelper(VmgTestBase vmgSystemTest_Instance) {
    this.test = (VmgSystemTest) vmgSystemTest_Instance  ;
  }
  
  /**
   * Logs and returns false for null, so callers can return before reading the VM name.
   */
  public boolean validateVmGuest(VmGuest toValidate ) {
    
    if (toValidate == null ) {
      System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]" ) ;
      return false ;
    }
    return true ;
  }
  
  /**
   * Rejects null or empty output. It also rejects output where any trimmed line starts with
   * "Failed", "The system cannot" or "Couldn't connect", or contains both "Runtime" and
   * "terminate"; the first such line ends the scan. Example: "  Failed to run" trims to "Failed to
   * run" and makes the result false. Elements must be non-null Strings, since each one is cast and
   * trimmed.
   */
  public boolean validateOutput(ArrayList op, String vmName ) {
    
    if (op == null ) {
      System.out.println("[" + this.getClass().getName() + "][out is null for " + vmName + "]"  ) ;
      return false ;
    }
    else if (op.size() == 0) {
      System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vmName + "]"  ) ;
      return false ;
    }
    boolean ret = true ;
    for (int i = 0 ; i < op.size() ; i++ ) {
      String str = ((String)op.get(i)).trim() ;
      if (str.startsWith("Failed")|| str.startsWith("The system cannot") || str.startsWith("Couldn't connect") || ((str.indexOf("Runtime") >= 0) && (str.indexOf("terminate") >= 0))  )  {
        ret = false ;
        break ;
      }
    }
    return ret ;
  }

  /**
   * Expects key=value lines: NumberOfProcessors, System, Memory (three '#'-separated numbers),
   * Processor##<id> (two '#'-separated numbers) and, as a fallback, Process##System and
   * Process##Idle. It writes one 8-value row per processor under desc:Processor_<index> plus a
   * Summary row. It stores the average in maxCPU and test.geoInfoHash and updates the execute
   * flag. Every failed check before the rows are built returns without reporting anything.
   */
  public void parseWindowsOutput( ArrayList output, Hashtable hStatic) {
    maxCPU = -5 ;
    VmGuest vm = (VmGuest) hStatic.get("vmg") ;
    if (!validateVmGuest(vm)) return ;
    String vmName = vm.getVmName() ;
    if (!validateOutput(output, vmName)) return ;
    
    if(VmConstants.isDebugEnabled()) {
      System.out.println("Parsing [" + test.entity  + "] output for " + vmName + " = " + output ) ;
    }
    
    String desc =  test.getDescriptorToReport(vm) ; 
    
    if((output == null) || (output.size()<= 0)) return ; 

    double []memMeasure = new double[totalMemMeasures] ; 

    // Never assigned again, so the context-switch slot at the end of every row is -5.
    double ctxt = -5 ;   
    // A missing or unparsable NumberOfProcessors line yields 0, which stops the parse at the next
    // check.
    numProcessors = getLocalProcessors(output) ;
    
    if(numProcessors <= 0) return ;
    
    // Processor ids "0" to "n-1" as strings. getProcMeasures matches them against the text after
    // "##" in each Processor key.
    String [] processors = new String[numProcessors] ; 

    for(int k = 0; k < numProcessors; k++) {
      processors[k] = k + "" ; 
    }

    double [] [] listPiTupl = null ; 
    ArrayList  processorsLst = null ;
    
    double [] [] data = new double[numProcessors] [totalProcMeasures] ;
    // True when processor values come from the Process counters. It suppresses the subtraction
    // that would otherwise derive user time.
    boolean counterValue = false ; 
    
    for (int k = 0; k < memMeasure.length; k++) {
      memMeasure[k] = -5 ;
    }

    // getMemMeasures returns zeros when no usable Memory line exists, so slots 1 to 3 then report
    // 0 rather than -5. getSysMeasures returns -5 when no System line parses.
    double []tmpPc =  getMemMeasures(output) ;
    double []tmp = getSysMeasures(output) ; 

    if(tmp != null) {
      if (tmp[0]<0) tmp[0] = -5 ;
      memMeasure[0]=tmp[0]; 
    } 

    // Worked example: Memory=2147483648#1073741824#50 gives slot 1 = 2048, slot 2 = 1024 and slot
    // 3 = 50.
    if(tmpPc != null) {
      // A negative value is set to -5 before scaling. That leaves a tiny negative, which the clamp
      // further down turns back into -5.
      if (tmpPc[0] < 0) tmpPc[0] = -5 ;
      memMeasure[1] = tmpPc[0]/(1024*1024) ;  
      if (tmpPc[1] < 0) tmpPc[1] = -5 ;
      memMeasure[2] = tmpPc[1]/(1024*1024) ; 
      if (tmpPc[2] < 0) tmpPc[2] = -5 ;
      memMeasure[3] = tmpPc[2];
    }

    // Returns null only when no key starts with "Processor". Rows for processors without a
    // matching line stay 0.
    listPiTupl = getProcMeasures(output, processors, numProcessors) ; 
    

    // Example of the single-processor fallback: Process##Idle=85 and Process##System=3 give
    // processor time 100-85 = 15. The 3 is kept as the second value without subtraction.
    if (listPiTupl == null) {
//      --- No per processor values, so fall back to the
//      --- System and Idle process counters (single processor only).
      if (numProcessors != 1)  return ;
      
      double [] [] cntr = getCounterValue(output) ;
      
      if (cntr == null || cntr.length <= 0) return ; 
      
      counterValue = true ;
      double idleval=100-cntr[1][0] ;
      double ctxtval=cntr[0][0] ;
      
      listPiTupl = new double[numProcessors] [totalProcMeasures] ; 
      
      for (int i=0 ; i<numProcessors ; i++) {
        listPiTupl[i][0] = idleval ; 
        listPiTupl[i][1] = ctxtval ; 
      }
    }
    
    if(listPiTupl == null || listPiTupl.length == 0) return ; 

//    #----------------------------------------------
//    #--- The first element of the counter is passed directly to the %processor time
//    #--- and the second one is subtracted from the value and set to the %user time    
//    #----------------------------------------------    

    memMeasure[0] = memMeasure[0] >= 0 ? memMeasure[0] : -5 ;
    // Clamps any remaining negative memory value to -5. For example, -5/(1024*1024) from above is
    // about -0.0000048 and is reset here.
    memMeasure[1] = memMeasure[1] >= 0 ? memMeasure[1] : -5 ;
    memMeasure[2] = memMeasure[2] >= 0 ? memMeasure[2] : -5 ;
    memMeasure[3] = memMeasure[3] >= 0 ? memMeasure[3] : -5 ;
    
    // Running sums over processors. totalPT and totalCtr cover valid processor times, and totalUT
    // and utitr cover valid user times, for the averages after the loop.
    int totalCtr = 0 ;
    double totalPT = 0 ;
    double totalUT = 0 ;
    int utitr = 0 ; 
    
    for(int i = 0 ; i < numProcessors ; i++) {
      // A negative processor time is reported as -5 and left out of the averages.
      if (listPiTupl[i][0] < 0)  {
        listPiTupl[i][0] = -5 ;
      } else {
        totalPT += listPiTupl[i][0] ;
        totalCtr++ ;
      }

      // #----------------------------------
      // #--- Identify the user time
      // #----------------------------------
      
      if(listPiTupl[i][1] < 0)
        listPiTupl[i][1] = -5 ;
      
      // User time is processor time minus the second value, when both are valid and the values
      // came from Processor lines. Example: Processor##0=40#25 gives 40 and 40-25 = 15.
      // Processor##0=20#30 gives -10, which the next check turns into -5.
      if(listPiTupl[i][0] >= 0 && listPiTupl[i][1] >= 0 && !counterValue ) {
        listPiTupl[i][1] = listPiTupl[i][0] - listPiTupl[i][1];
      }
        
      if (listPiTupl[i][1] < 0) {
        listPiTupl[i][1] = -5 ;
      }else {
        utitr++ ;
        totalUT += listPiTupl[i][1] ;
      }
      
      // The suffix is the row's position in the array. It follows the order of matching Processor
      // lines, not the id text.
      String tmpDesc = desc + ":" + "Processor_" + i ; 
      ArrayList lst = new ArrayList() ; 
      
      lst.add(new Double(listPiTupl[i][0])) ;
      lst.add(new Double(listPiTupl[i][1])) ;
      
      // Both branches give eight values: two processor values, five memory-related slots, and ctxt
      // last. With summary set, the memory slots of per-processor rows are all -5 and only the
      // Summary row carries them.
      if ((numProcessors >= 1) && summary) {        
        for (int g = 2; g < 7; g++) 
          lst.add(new Double(-5)) ;
      } else {
        lst.add(new Double(memMeasure[0])) ;
        lst.add(new Double(0)) ; 
        for (int g = 1; g < memMeasure.length; g++) 
          lst.add(new Double(memMeasure[g])) ;
        
      }
      
      lst.add(new Double(ctxt)) ; // ----- ctx switch is the last in the list
      
      test.addNewMeasure(tmpDesc, lst) ; 
    }

    // Average of the valid processor times. Example: 40, -5 and 60 over three processors give
    // 100/2 = 50. With no valid time totalPT is 0, so maxCPU becomes 0.
    if (totalCtr > 0 && totalPT >= 0) {
      maxCPU = totalPT / (double) totalCtr ;
    } else {
      maxCPU = totalPT / (double) numProcessors ;
    }
    if (maxCPU > 100) maxCPU = 100 ;

    double avg = 0 ;
    // Same averaging for the Summary row. When some processor time was valid, user time is
    // averaged only over processors with a valid user time. Otherwise both sums are divided by
    // numProcessors.
    if ((numProcessors >= 1) && summary) {
      if (totalCtr > 0) {
        totalPT = totalPT/(double)totalCtr ;
        if (utitr > 0)
          totalUT = totalUT / (double)utitr ;
          
      } else {
        totalPT = totalPT / (double)numProcessors ;
        totalUT = totalUT / (double)numProcessors ;
      }
      avg = totalPT ;
      if (avg > 100) avg = 100;
      if (totalUT > 100) totalUT = 100 ;
      
      String summKey = "Summary";
      
      String tmpDesc = desc + ":" + summKey ; 
      ArrayList lst = new ArrayList() ; 
      
      lst.add(new Double(avg)) ;
      lst.add(new Double(totalUT)) ;
      
      // The Summary row uses the non-summary layout: average, user time, System value, a fixed 0,
      // the three Memory values, then ctxt.
      lst.add(new Double(memMeasure[0])) ;
      lst.add(new Double(0)) ; 
      for (int g = 1; g < memMeasure.length; g++) 
        lst.add(new Double(memMeasure[g])) ;

      lst.add(new Double(ctxt)) ; // ----- ctx switch is the last in the list
      
      // test.geoInfoHash maps the VM name to a one-element list holding the capped average,
      // replacing any earlier entry.
      processorsLst = new ArrayList() ; 
      processorsLst.add(new Double(avg)) ; 
      test.geoInfoHash.put(vmName, processorsLst) ;       
      
      test.addNewMeasure(tmpDesc, lst) ; 

      // The capped average decides the VM's execute flag.
      getDDExecuteStatusForVm(vmName, avg) ;
    }
    
  }

  /**
   * Returns the first NumberOfProcessors value. It returns 0 when the list is null, no key matches
   * or the value does not parse. Keys are not trimmed, so a leading space before the name prevents
   * a match.
   */
  private int getLocalProcessors(ArrayList lst) {
    int numProcessors = 0 ;

    if(lst == null) return numProcessors ;

    for(int i = 0 ; i < lst.size() ; i++) {
      String tmp = (String) lst.get(i) ;
      int ind = tmp.indexOf("=") ;
      if (ind >= 0) {
        String key = tmp.substring(0, ind) ;
        String value = tmp.substring(ind+1);
        value = value.trim() ;

        if (key.startsWith("NumberOfProcessors")) {
          try {
            numProcessors = Integer.parseInt(value) ;
          } catch (Exception e) {
            numProcessors = 0 ;
          }
          break ;
        }
      }
    }
    return numProcessors ;
  }
    
  /**
   * Reads the first Memory line with at least three '#'-separated tokens into a 3-slot array,
   * skipping lines with fewer tokens. The array starts at 0. An exception while parsing ends the
   * search and keeps the values parsed before it.
   */
  private double [] getMemMeasures(ArrayList lst)	{

    double []ret = new double[3] ; 

    for (int i = 0; i < ret.length; i++) ret[i] = 0 ; 

    for(int i = 0 ; i < lst.size() ; i++) {
      String tmp = (String) lst.get(i) ;
      int ind = tmp.indexOf("=") ;
      if (ind >= 0) {
        String key = tmp.substring(0, ind) ;
        String value = tmp.substring(ind+1);
        value = value.trim() ;
		    
        if (key.startsWith("Memory")) {
          StringTokenizer stk = new StringTokenizer(value,"#") ;
          if (stk.countTokens() >= 3) {
            try {
			        for (int j = 0; j < 3; j++) 
                ret[j] = EgLangInfo.getDoubleValue(stk.nextToken()) ;
            } catch (Exception e) {
              break ;
            }
            break ; 
          }
        }
      }
    }
    return ret ; 
  }

  /**
   * One-slot array holding the first System value, or -5 when none is found or parsing throws. A
   * key such as "Process##System" does not match, because the test is on the start of the key.
   */
  private double [] getSysMeasures(ArrayList lst)	{
    double []ret = null ; 

    ret = new double[totalProcMeasures/2] ; 

    ret[0] = -5 ;
      
    for(int i = 0 ; i < lst.size() ; i++) {
      String tmp = (String) lst.get(i) ;
      int ind = tmp.indexOf("=") ;
      if (ind >= 0) {
        String key = tmp.substring(0, ind) ;
        String value = tmp.substring(ind+1);
        value = value.trim() ;

        if (key.startsWith("System")) {
          try {
            ret[0] = EgLangInfo.getDoubleValue(value) ;
          } catch (Exception e) {
            break ;
          }
          break ; 
        }
      }
    }
    return ret ; 
  }
  
  /**
   * Fills one row per processor from Processor##<id>=a#b lines, skipping the _Total id and values
   * with fewer than two tokens. The array is created at the first Processor key, so rows start at
   * 0. A known id fills the current row and advances procIndex. An unknown id marks the current
   * row -5 without advancing, so the next known id overwrites it. Example with two processors:
   * Processor##1=30#10 then Processor##0=50#20 give row 0 = {30,10} and row 1 = {50,20}.
   */
  private double [] [] getProcMeasures(ArrayList lst, String[] processorLst, int numProcessors) {
    double [] [] ret = null ; 
    ArrayList procIds = new ArrayList() ;
    for (int k = 0 ; k < numProcessors ; k++) {
      procIds.add(processorLst[k]) ;
    }
    int procIndex = 0 ;
    
    for(int i = 0 ; i < lst.size() ; i++) {
      String tmp = (String) lst.get(i) ;
      int ind = tmp.indexOf("=") ;
      if (ind >= 0) {
        String key = tmp.substring(0, ind) ;
        String value = tmp.substring(ind+1);
        value = value.trim() ;

        if (key.startsWith("Processor")) {
          if (key.startsWith("Processor")) {
            if (ret == null) {
              ret = new double[numProcessors] [totalProcMeasures] ; 
            }
            
            int sep = key.indexOf("##") ;
            if(sep >= 0) {
              String processor = key.substring(sep+2) ; //--- the processor id
              
              if (!processor.startsWith("_Total")){
                StringTokenizer stk = new StringTokenizer(value,"#");
                if (stk.countTokens() >= 2) {
                  if (procIds.contains(processor)) {
                    // A parse failure still advances procIndex, leaving -5 in both slots of that
                    // row.
                    try {
                      ret[procIndex] [0] =  EgLangInfo.getDoubleValue(stk.nextToken());
                      ret[procIndex] [1] =  EgLangInfo.getDoubleValue(stk.nextToken());
                    } catch (Exception e) {
                      ret[procIndex] [0] =  -5 ; 
                      ret[procIndex] [1] =  -5 ;                       
                    }                     
                    procIndex++ ;
                  } else if (procIndex < ret.length) {
                    ret[procIndex] [0] =  -5 ; 
                    ret[procIndex] [1] =  -5 ;                       
                  }
                }
              }
            }
          }
        }
      }
    }
    
    return ret ; 
  }
  
  /**
   * Returns {{System},{Idle}} from the Process##System and Process##Idle lines. The array is
   * created at the first Process## key, so an absent counter stays 0. A parse failure sets both to
   * -5, though a later line can still overwrite one of them.
   */
  private double [] [] getCounterValue(ArrayList lst) {
    double [] [] ret = null ;
    for(int i = 0 ; i < lst.size() ; i++) {
      String tmp = (String) lst.get(i) ;
      int ind = tmp.indexOf("=") ;
      if (ind >= 0) {
        String key = tmp.substring(0, ind) ;
        String value = tmp.substring(ind+1);
        value = value.trim() ;

        if (key.startsWith("Process##")) {
          if (key.startsWith("Process##")) {
            int sep = key.indexOf("##") ;
            if(sep >= 0) { 
              String processor = key.substring(sep+2) ; // process name: System or Idle
              if (ret == null ) ret = new double[2] [1] ;
              try {
                if(processor.startsWith("System")) {
                  ret[0] [0] =  EgLangInfo.getDoubleValue(value);
                }
                if(processor.startsWith("Idle")) {
                  ret[1] [0] =  EgLangInfo.getDoubleValue(value);
                }
              } catch (Exception e) {
                ret[0] [0] = -5 ; 
                ret[1] [0] =  -5 ;   
              }
              
           }
          }
        }
      }
    }
    return ret ; 
  }
  
  /**
   * Reads only the last output line and takes whitespace-separated columns by position: 0 run
   * queue, 1 blocked, 2 swap, 3 free memory, 8 scan, 13 user CPU, 14 system CPU. It reports one
   * Summary row [cpuUtil, sysCpu, run, block, swap, free, scan, stolenTime], with stolenTime
   * staying -5. A non-numeric token in a used column throws from parseDouble; the outer catch
   * prints it and nothing is reported.
   */
  public void parseAixOutput(ArrayList output, Hashtable hStatic) {
    
    VmGuest vm = (VmGuest) hStatic.get("vmg") ;
    if (!validateVmGuest(vm)) return ;
    String vmName = vm.getVmName() ;
    if (!validateOutput(output, vmName)) return ;
    
    if(VmConstants.isDebugEnabled()) {
      System.out.println("Parsing [" + test.entity  + "] output for " + vmName + " = " + output ) ;
    }
    
    String desc =  test.getDescriptorToReport(vm) ; 
    
    
  
  // These locals hide the shared fields, so this path neither reads nor changes them.
  double run = -5 ;
  double block = -5 ;
  double swap = -5 ;
  double free = -5 ;
  double scan = -5 ;
  double sysCpu = -5 ;
  double cpuUtil = -5 ;
  double stolenTime = -5 ;
  String algoValue = "" ;

  if ((output) == null || (output.size() == 0)){
    return ;
  }

  int siz = output.size() ;
  try {
    if (output != null) {
      if (siz > 0) {
        String lastline = ((String) output.get(siz-1)) ;
        if (lastline != null) lastline = lastline.trim() ;
        StringTokenizer stk = new StringTokenizer(lastline) ;

        String [] SplitStr = new String[stk.countTokens()] ;
        int to = stk.countTokens() ;

        double userCpu = 0 ;

        for(int l=0; l<to; l++){
          SplitStr[l]=stk.nextToken() ;

          switch(l) {

            case 0 : {
              run = Double.parseDouble(SplitStr[l]) ;
            } break ;

            case 1 : {
              block = Double.parseDouble(SplitStr[l])   ;
            } break ;

            case 2 : {
              swap = Double.parseDouble(SplitStr[l])/256   ;
            } break ;

            case 3 : {
              // The vmstat free column itself is not used. getActualFreeMemValueForAix runs
              // separate commands, and only when the line has at least four columns.
              free = getActualFreeMemValueForAix(vmName, vm) ;  
            } break ;

            case 8 : {
              scan = Double.parseDouble(SplitStr[l]) ;
            }break ;


            case 13 : {
              userCpu = Double.parseDouble(SplitStr[l]);
            }break ;

            case 14 : {
              sysCpu = Double.parseDouble(SplitStr[l]) ;
            } break ;

          }
        }
      
        // Example: user 12 and system 5 give cpuUtil 17. userCpu starts at 0 but sysCpu at -5, so
        // cpuUtil is set only when the line reaches column 14.
        if(userCpu >= 0 && sysCpu >= 0) {
          cpuUtil = userCpu + sysCpu ; 
        }

        // Replaces the column-2 value with the lsps total, so the /256 result above never reaches
        // the report.
        swap = findSwapUsed(vmName, vm) ;

        ArrayList tmp = new ArrayList() ; 
        tmp.add(new Double(cpuUtil)) ;
        tmp.add(new Double(sysCpu)) ;
        tmp.add(new Double(run)) ;
        tmp.add(new Double(block)) ;
        tmp.add(new Double(swap)) ;
        tmp.add(new Double(free)) ;
        tmp.add(new Double(scan)) ;
        tmp.add(new Double(stolenTime)) ;

        String summaryKey = "Summary" ;  
        desc = desc + ":" + summaryKey ;
        
        test.addNewMeasure(desc, tmp) ;
        
        getDDExecuteStatusForVm(vmName, cpuUtil) ;
      
      }
    }
  } catch(Exception e) { 
    e.printStackTrace() ;
  }
  }
  
  /**
   * Runs vmstat -v and pagesize on the guest and adds the numbers before "free pages" and "file
   * pages". It multiplies the sum by the page size and divides by 1048576. Example: 100000 free
   * and 50000 file pages at 4096 bytes give 614400000/1048576 ≈ 585.9. It returns -5 when
   * isOperatingSystem(4) is false (no command runs), when the vmstat -v output is empty, or when
   * the page size is not positive.
   */
  public double getActualFreeMemValueForAix(String vmName, VmGuest vm) {    
    
    double freeMem = -5 ; 
    
    // Bytes per megabyte, the divisor that turns the byte total into the reported figure.
    long actualBytes = 1048576 ;
    String freepages = "" ;
    double freePg = 0 ;
    double bufPg = 0 ;
    double vmStatRet = 0 ;
    double pagesize = 0 ;
    String linetoparse = "" ;
    
    ArrayList freePagesLst = null ;
    ArrayList pgsizeLst = null ;
     
    CommandInfo cmdInfo = new CommandInfo() ;
     
    if (vm.isOperatingSystem(4)) {
      cmdInfo.setCommand("/usr/bin/vmstat -v") ;
      CommandInfo szinfo = new CommandInfo() ;
      szinfo.setCommand("/usr/bin/pagesize") ;
      
      if (test.esx != null) {        
        VmHelper vmHelper = VmHelper.getVmHelper() ;
        freePagesLst = vmHelper.getCommandOutput(test.esx,vm,cmdInfo) ;
        pgsizeLst = vmHelper.getCommandOutput(test.esx,vm,szinfo) ;
      } else {
        EsxHelper esxHelper = EsxHelper.getEsxHelper() ;
        freePagesLst = esxHelper.getCommandOutput(test.esxi,vm,cmdInfo) ;
        pgsizeLst = esxHelper.getCommandOutput(test.esxi,vm,szinfo) ;
      }
      
    }
    
    if (freePagesLst == null || (freePagesLst.size() == 0)) { 
      return freeMem ;
    }
    
    int linesize = freePagesLst.size();
    
    try {
      for (int l = 0; l < linesize; l++) {
        String tmp = ((String) freePagesLst.get(l)).trim() ;
              
        // A later matching line overwrites an earlier one. A count that fails to parse keeps its
        // previous value, which starts at 0.
        if(tmp.indexOf("free pages") >  -1) {
          freepages=tmp.substring(0,tmp.indexOf("free pages")) ;
          freepages=freepages.trim() ;
          try {
            freePg=Double.parseDouble(freepages);
          }catch (Exception e) {
          }
        }
        else if(tmp.indexOf("file pages") > -1 ) {
          linetoparse=tmp.substring(0,tmp.indexOf("file pages"));
          linetoparse=linetoparse.trim();
          try {
            bufPg=Double.parseDouble(linetoparse);
          }catch (Exception e) {
          }
        }
      }
      pagesize = findPageSize(pgsizeLst) ;
          
      if (pagesize > 0) {
        vmStatRet=(freePg+bufPg);
        freeMem = (vmStatRet * pagesize) ;
        if (freeMem < 0) 
          freeMem = -5 ;
        else freeMem = freeMem / actualBytes ;
      }
    } catch (Exception e) {
    }
    
    return freeMem ;
  }
  
  /**
   * Requires exactly one output line. Null, empty or multi-line output gives -5, and a single line
   * that does not parse falls back to 4096.
   */
  private double findPageSize(ArrayList list) {
    double ret = -5 ;
    try {
     if(list == null || list.size() == 0) return ret ; 
     if(list.size() != 1) return ret ;
     String tmp = (String) list.get(0) ;
     try {
      ret = Double.parseDouble(tmp) ;
     } catch (Exception e) {
       e.printStackTrace() ;
       ret = 4096 ;
     }
    } catch (Exception e) {
      e.printStackTrace() ; 
    }
    return ret ;
  }
  
  /**
   * Runs lsps -a, skips the first line, and sums the used space of active paging spaces. Each adds
   * its size token, minus its last two characters, times %used/100. Example: "hd6 hdisk0 rootvg
   * 512MB 10 yes yes lv" adds 512*0.10 = 51.2. Lines with fewer than eight tokens, inactive spaces
   * and unparsable sizes or percentages add nothing. No output returns 0 rather than -5.
   */
  private double findSwapUsed(String vmName, VmGuest vm) {
    String size,prct,active ;
    double pct=0,sizeMB=0 ;
    String linetoparse = "" ;

    ArrayList swapLst = null ;        
    double retVal = 0;
    CommandInfo cmdInfo = new CommandInfo() ;

    cmdInfo.setCommand("/usr/sbin/lsps -a") ;
      
    if ( test.esx != null) {
      VmHelper vmHelper = VmHelper.getVmHelper() ;
      swapLst = vmHelper.getCommandOutput(test.esx,vm,cmdInfo) ;
    } else {
      EsxHelper esxHelper = EsxHelper.getEsxHelper() ;
      swapLst = esxHelper.getCommandOutput(test.esxi,vm,cmdInfo) ;
    }
    
    try {
     if (swapLst == null || (swapLst.size() == 0)) return retVal ;
     
      int size1 = swapLst.size() ;
      int l = 1 ;
      
      for(int i=l; i < size1; i++){
        linetoparse = (String) swapLst.get(i); 
        StringTokenizer stk=new StringTokenizer(linetoparse);
        if(stk.countTokens() >= 8) {
           stk.nextToken(); // page space
           stk.nextToken(); // physical volume
           stk.nextToken(); // volume group
           size = stk.nextToken();
           prct = stk.nextToken();
           active = stk.nextToken();
           
           if(active.equalsIgnoreCase("yes") || active.equalsIgnoreCase("y")) {
             
             try {
              sizeMB = Double.parseDouble(size.substring(0,size.length()-2)) ;
             }catch (Exception e) {
               sizeMB = -5 ;
             }
             try {
                pct = Double.parseDouble(prct);
              }catch (Exception e) {
                pct = -5 ;
              }
             
             if(!(pct < 0 || sizeMB < 0)) {
               retVal+=pct/100 * sizeMB ;
             }              
           }           
        }  
      }
    } catch (Exception e) {
      e.printStackTrace() ;
    }
    return retVal ;
  }
  
  /**
   * Each line holds one or more records of 9 tokens, with any of the characters '#', '@' as
   * separators. A record's first token is the key, and the next eight numbers are reported under
   * "descriptor:key". Any exception abandons the remaining lines silently.
   */
  public void parseLinuxVmOutput( ArrayList output, Hashtable hStatic) {
    try {
      VmGuest vm = (VmGuest) hStatic.get("vmg") ;
      if (!validateVmGuest(vm)) return ;
      String vmName = vm.getVmName() ;
      if((output == null) || (output.size()<= 0)) return ; 

      String performance =  test.getDescriptorToReport(vm) ;
      int size = output.size() ; 
      Hashtable data = null ; 
      for(int i = 0 ; i < size ; i++) {
        String tmp = (String) output.get(i) ;
        if((tmp == null ) || (tmp.length() == 0))  {
          continue ;
        }
        StringTokenizer stk = new StringTokenizer(tmp,"#@#") ;
        // Example: the sample line below yields key "cpu=0" with eight values reported under
        // descriptor:cpu=0, then key "cpu=1". Fewer than nine remaining tokens end the line.
        while(stk.countTokens() >= 9) {
          //"cpu=0##0.26##0.00##0.16##0.00##0.00##0.00##99.56@#@cpu=1##0.00##0.00##0.00##0.00##0.00##0.00##100.00";        
          String key = stk.nextToken() ;

          ArrayList tempData = new ArrayList();
          // A record whose value fails to parse is not reported, since addNewMeasure runs only
          // after all eight values are read.
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ; 
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          tempData.add(new Double(EgLangInfo.getDoubleValue(stk.nextToken()))) ;
          
          String tmpPerf = performance + ":" + key ;
          test.addNewMeasure(tmpPerf, tempData) ; 
        }
      }
    }catch(Exception e) {
    }
  }
  
  /**
   * Reports a single Summary row from vmstat when mpstat is unavailable or returns nothing.
   * Otherwise it reports one row per mpstat CPU line. Every row holds eight values: [cpuUtil,
   * sysCpu, run, block, swap, free, scan, stolenTime]. Empty vmstat output returns without
   * reporting.
   */
  public void parseLinuxOutput(Hashtable argsHash) {
    
    maxCPU = -5 ;
    VmGuest vm = (VmGuest) argsHash.get("vmg") ;
    if (!validateVmGuest(vm)) return ;
    String vmName = vm.getVmName() ;
    
    
    ESXInfo esx = test.esx ;
    ESX3iInfo esxi = test.esxi ;
    repeat = test.repeat ; 
    period = test.period ;
    
    String summaryKey = "Summary" ;
    
    double pageSize = 1 ;
    
    
    // Cached per VM name in test.htLinuxGuestsInfo, so the mpstat probe runs once per guest. Any
    // non-empty probe output counts as available. parseSolarisOutput uses the key vmName:Solaris,
    // so its entry stays separate.
    Boolean mpstatAble = (Boolean)test.htLinuxGuestsInfo.get(vmName) ;
    ArrayList commandOuput = null ; 
    VmHelper vmHelper = null ;
    EsxHelper esxHelper = null ;
    
    // A non-null esx selects VmHelper. Otherwise EsxHelper with esxi runs every command in this
    // call.
    if(esx != null) vmHelper = VmHelper.getVmHelper() ;
    else  esxHelper = EsxHelper.getEsxHelper() ;
        
    if(mpstatAble == null) {
      CommandInfo ci = VmCommands.getVmgSystemTestCommand_Which_mpstat(vm) ;
      commandOuput = null ; 
      if(vmHelper != null) {
        commandOuput = vmHelper.getCommandOutput(esx, vm, ci) ;   
      } else {
        commandOuput = esxHelper.getCommandOutput(esxi,vm,ci);
      }
      if ((commandOuput == null ) || (commandOuput.size() == 0)) {  
        mpstatAble = new Boolean(false); 
      } else {
        mpstatAble = new Boolean(true); 
      }             
      test.htLinuxGuestsInfo.put(vmName,mpstatAble);              
    }
    
    String desc =  test.getDescriptorToReport(vm) ;

    // ----- get the necessary vmstat and mpstat data
    // ----- vmstat gives run queue, blocked processes, free memory and cpu times
    CommandInfo ci = VmCommands.getVmgSystemTestCommand_vmstat(vm, period, repeat) ;
    commandOuput = null ; 
    if (vmHelper != null) {
      commandOuput = vmHelper.getCommandOutput(esx, vm, ci) ;    
    } else {
      commandOuput = esxHelper.getCommandOutput(esxi,vm,ci);
    }
    
    if (commandOuput == null || (commandOuput.size() == 0)) return ;

    int totalLines = commandOuput.size() ;
    
    int ind = 0 ;

    String tmpLine = (String) commandOuput.get(ind)  ;

    // Handles an optional first line carrying the page size, e.g. "... (pagesize = 4096)": the
    // trailing ')' is dropped and the last space-separated word is parsed, giving 4096. The text
    // must appear after index 0. The line is skipped even when it does not end with ')', and
    // pageSize then stays 1.
    if (tmpLine.indexOf("pagesize =") >= 1) {
      if (tmpLine.endsWith(")")) {
        tmpLine = tmpLine.substring(0,tmpLine.length()-1);
        int indexof = tmpLine.lastIndexOf(" ") ;
        
        if(indexof >= 0) {
          tmpLine = tmpLine.substring(indexof+1) ; 
          try {
            pageSize = EgLangInfo.getDoubleValue(tmpLine) ;
          } catch (Exception e) {
          }
        }        
      }     
      ind++ ; // skip the pagesize header
    }

    // #----------------------------------
    // #---- Ignore the first few lines
    // #----------------------------------
    if (totalLines  >  ind)  {
      tmpLine = (String) commandOuput.get(ind) ;
    }

    // A leading "procs" group line is stepped over, so saveLine holds the column-name header.
    String saveLine = tmpLine.trim() ;
    if (saveLine.startsWith("procs") && totalLines > ++ind) {
      saveLine = (String) commandOuput.get(ind) ;
    }

    tmpLine = saveLine ;
    // Column positions come from header names, so a column's place may vary. A missing name gives
    // -1, which no token index matches, and the value stays -5.
    ArrayList lst = myTokenizer(tmpLine) ;
    ind++ ; 

    int posr = lst.indexOf("r") ;
    int posb = lst.indexOf("b") ;
    int posw = lst.indexOf("w") ; // not used
    int posfree = lst.indexOf("free") ;
    if(posfree < 0) {
      posfree = lst.indexOf("fre") ; 
    }
    
    // lastIndexOf picks the rightmost header of that name, so the CPU-section column wins if the
    // name also appears earlier.
    int posus = lst.lastIndexOf("us") ;

    int possys = lst.lastIndexOf("sy") ;
    
    int postsl = lst.lastIndexOf("st") ;

    // Reads the first data row and then, when present, the second, which replaces it. vmstat's
    // first report covers the time since boot.
    if (totalLines > ind) 
      tmpLine = (String) commandOuput.get(ind);

    if (totalLines > ++ind) 
      tmpLine = (String) commandOuput.get(ind) ;

    StringTokenizer st  = new StringTokenizer(tmpLine);
    String[] SplitStr = new String[st.countTokens()];
    int to = st.countTokens() ;

    // Swap comes from a separate command, and scan stays -5 on this path.
    swap = getUsedSwap(esx,esxi, vm) ;

    scan = -5 ; 

    run = -5 ;

    free = -5 ; 

    block = -5 ; 

    double cpuId = -5 ; 

    sysCpu = -5 ; 

    stolenTime = -5 ;

    // Each token index is checked against the header positions in this order, so one column feeds
    // at most one value.
    for(int i = 0 ; i < to ; i++) {
      SplitStr[i] = st.nextToken() ; 
      if(i == posr) {
        run = EgLangInfo.getDoubleValue(SplitStr[i]);
      }
      else
      if(i == posb) {
        block = EgLangInfo.getDoubleValue(SplitStr[i]) ;
      }
      else
      if(i == posfree) {
        // getActualFreeMem also runs the free command, whose figure can replace this column's
        // value.
        free = getActualFreeMem(esx,esxi,vm,SplitStr[i],pageSize);
      }
      else
      if(i == possys) {
        sysCpu = EgLangInfo.getDoubleValue(SplitStr[i]) ;
      }
      else
      if(i == posus) {
        cpuId = EgLangInfo.getDoubleValue(SplitStr[i]) ;
      }
      else
      if(i == postsl) {
        stolenTime = EgLangInfo.getDoubleValue(SplitStr[i]) ;
      }   
    }

    // cpuId holds the user-time column. Example: us 12 and sy 3 give cpuUtil 15, which is then
    // capped at 100.
    if (sysCpu >= 0 && cpuId >= 0) {
      cpuUtil = sysCpu + cpuId ;
    }
    if (cpuUtil > 100) 
      cpuUtil = 100 ;

    maxCPU = cpuUtil ;

    ArrayList mpstat = null ;    

    // The mpstat command runs only when the cached probe found mpstat.
    if (mpstatAble.booleanValue()) {
      ci = VmCommands.getVmgSystemTestCommand_mpstat(vm, period, repeat) ;
      if(vmHelper != null) 
        mpstat = vmHelper.getCommandOutput(esx, vm, ci);
      else mpstat = esxHelper.getCommandOutput(esxi,vm,ci); 
    }   
    
    ArrayList iostat = new ArrayList() ;
    
    // Without mpstat output, the vmstat values form the only row.
    if ((mpstat == null) || (mpstat.size() == 0))  {  
      ArrayList tmpList = new ArrayList() ; 

      tmpList.add(new Double(cpuUtil)) ;
      tmpList.add(new Double(sysCpu)) ;
      tmpList.add(new Double(run)) ;
      tmpList.add(new Double(block)) ;
      tmpList.add(new Double(swap)) ;
      tmpList.add(new Double(free)) ;
      tmpList.add(new Double(scan)) ;
      tmpList.add(new Double(stolenTime)) ;

      String tmpDesc = desc + ":" + summaryKey  ;

      test.addNewMeasure(tmpDesc, tmpList) ;   
      getDDExecuteStatusForVm(vmName, cpuUtil)  ;
    } else {
      //cpu  user% system%  iowait%  idle%       cpu   user   nice  system    idle   iowait   irq   soft  steal  guest     time
      String procPrefix = "Processor" ;
  		// Header positions persist across lines until the next header, so each data line is read
  		// with the most recent ones.
  		int posUSR=-1, posNICE=-1, posSYS=-1, posIOWAIT=-1, posIRQ=-1, posSOFT=-1, posSteal=-1, posGuest=-1, posCPU=-1 ;
      String P_CPU="";
      double P_USR=-1  ;
      double P_NICE=0    ;
  		double P_S=-1    ;
  		double P_IOW=0   ;
  		double P_IRQ=0   ;
  		double P_SOFT=0  ;
  		double P_STEAL=0 ;
  		double P_GUEST=0 ;

      Hashtable tmpHS = new Hashtable() ; 

      for(int i = 0 ; i < mpstat.size() ; i++) {
        tmpLine = ((String) mpstat.get(i)).trim() ;

        // Blank lines, the banner line starting with "Linux" and "Average" lines are ignored, so
        // only the timed samples are used.
        if(tmpLine.length() == 0 || tmpLine.startsWith("Average") || tmpLine.startsWith("Linux")) {
          continue;
        }

        // A header is any line with "CPU" after its first character, such as one led by a
        // timestamp. Its %-names fix the column positions, and %user is accepted when %usr is
        // absent.
        if ( (tmpLine.indexOf("CPU")>0 )) {
          lst = myTokenizer(tmpLine) ;
          if ((lst == null) || (lst.size()<=0)) {
             continue ; 
          }
          
          posCPU=lst.indexOf("CPU");

          posUSR=lst.indexOf("%usr");
          if(posUSR<0) posUSR=lst.indexOf("%user"); 

          posNICE=lst.indexOf("%nice");
          posSYS=lst.indexOf("%sys");
          posIOWAIT=lst.indexOf("%iowait");
          posIRQ=lst.indexOf("%irq");
          posSOFT=lst.indexOf("%soft");

          posSteal=lst.indexOf("%steal");
          posGuest=lst.indexOf("%guest");
          
        }
        else {
					double [] statistics = new double[8] ;
      		
          boolean isSummary = false ;
          // Per-line defaults: user and system start at -1 so a missing column is detectable, and
          // the other percentages start at 0 so they add nothing.
          P_CPU = "" ;
    		  P_USR = -1 ;
    		  P_NICE = 0 ;
    		  P_S = -1 ;
    		  P_IOW = 0 ;
    		  P_IRQ = 0 ;
    		  P_SOFT = 0 ;
    		  P_STEAL = 0 ;
    		  P_GUEST = 0 ;            

					StringTokenizer st1 = new StringTokenizer(tmpLine);
          String[] tmpUseSt = new String[st1.countTokens()];
      		
          int lu = st1.countTokens() ;
      		
          for (int k = 0 ; k < lu ; k++) {
            tmpUseSt[k]=st1.nextToken();
      			
            if (k==posCPU)      {
              P_CPU = tmpUseSt[k] ;
              // The "all" row becomes the Summary row; numbered rows become Processor_<n>.
              if (P_CPU.equalsIgnoreCase("all")) {
                P_CPU="Summary";
                isSummary = true ;
              }
            }
            else
            if (k==posUSR)	{
              P_USR=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
            else
            if (k==posNICE)	{
              P_NICE=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
            else
            if (k==posSYS)	{
              P_S=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
            else
            if (k==posIOWAIT)	{
              P_IOW=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
            else
            if (k==posIRQ)	{
              P_IRQ=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
            else
            if (k==posSOFT)	{
              P_SOFT=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
            else
            if (k==posSteal)	{
              P_STEAL=EgLangInfo.getDoubleValue(tmpUseSt[k]);
              mpstatStolenTime=P_STEAL ;
            } 
            else
            if (k==posGuest)	{
              P_GUEST=EgLangInfo.getDoubleValue(tmpUseSt[k]);
            } 
          } 

  				// Sums every busy percentage except idle, only when the user column parsed.
  				// Example: usr 10, nice 0, sys 5, iowait 2, irq 0, soft 1, steal 0.5 and guest 0
  				// give 18.5.
  				if(P_USR >= 0 ) {
            cpuUtil = P_USR + P_S + P_NICE + P_IOW + P_IRQ + P_SOFT + P_STEAL + P_GUEST ;
          }

          String cpuKey ;
          if (P_CPU.equalsIgnoreCase("summary")) {
            maxCPU = cpuUtil ;
            cpuKey = P_CPU ;
          } else cpuKey = procPrefix + "_" + P_CPU ;
           
          statistics[0] = cpuUtil ;
          statistics[1] = P_S ;
          // Only Summary carries the vmstat run, block, swap, free and scan values. Its stolen
          // time is the mpstat steal when one was seen, and the vmstat st otherwise. Per-CPU rows
          // hold -5 in slots 2 to 7.
          if (isSummary) {
            statistics[2] = run ;
            statistics[3] = block ;
            statistics[4] = swap ;
            statistics[5] = free ;
            statistics[6] = scan ;
            
            if (mpstatStolenTime > -5) {
              statistics[7] = mpstatStolenTime ;
            } else {
              statistics[7] = stolenTime ;
            }
          } else {
  					{
  					 for (int k = 0 ; k < 6 ; k++) {
  					   statistics[k+2]= -5;
  					 }
  					}
          }

          // Keyed by CPU name, so with several mpstat samples the last line for each CPU wins.
          tmpHS.put(cpuKey,statistics) ; 
        }
      } 
      
      // Hashtable enumeration order is unspecified, so rows reach addNewMeasure in no fixed order.
      Enumeration en = tmpHS.keys() ;
      
      while(en.hasMoreElements()) {
        String key = (String) en.nextElement() ;
        double [] statistics = (double []) tmpHS.get(key) ;
        if(statistics == null || statistics.length < 8) continue ;
        ArrayList lst1 = new ArrayList() ;
        
        for (int i = 0 ; i < 8 ; i++) {
          lst1.add(new Double(statistics[i]));
        }
        
        String tmpDesc1 = desc  + ":" + key  ;
        test.addNewMeasure(tmpDesc1, lst1) ; 

        // Only a row whose descriptor contains "Summary" updates the execute flag.
        if(tmpDesc1.indexOf("Summary") >= 0) {
          getDDExecuteStatusForVm(vmName, statistics[0])  ;
        }
      }
    } 
  }

  /**
   * Splits on whitespace into a list, so indexOf and lastIndexOf give positions that match
   * StringTokenizer's split of the data lines.
   */
  private ArrayList myTokenizer(String txt) {
    ArrayList ret = new ArrayList() ; 
    StringTokenizer tokenC = new StringTokenizer(txt);
    while(tokenC.hasMoreTokens()) {
      ret.add(tokenC.nextToken()) ; 
    }
    return ret ; 
  }
  
  /**
   * Reports Solaris guest figures. vmstat gives the summary values, and psrinfo decides whether
   * there is more than one processor. When there is and mpstat produced output,
   * executeSolarisMpstat builds one row per CPU (keys cpu<n>) plus Summary; otherwise a single
   * Summary row is reported. Rows hold [CPU use, system CPU, run, block, swap, free, scan,
   * stolenTime].
   */
  public void parseSolarisOutput(Hashtable hstats) {

    maxCPU = -5 ; 
    VmGuest vm = (VmGuest) hstats.get("vmg") ; 
    if (!validateVmGuest(vm)) return ;
    
    double pageSize = 1 ;
    String unit = "" ;
    String summ = "Summary" ;
    
    String vmName = vm.getVmName() ;
    // Cache key for the mpstat probe, separate from the plain VM name that parseLinuxOutput uses.
    String key = vmName + ":" + "Solaris" ;
    
    String desc =  test.getDescriptorToReport(vm) ;
    String guest = null ;
    
    ESXInfo esx = test.esx ;
    ESX3iInfo esxi = test.esxi ;
    repeat = test.repeat ; 
    period = test.period ;
    
    // These locals hide the shared fields except stolenTime. stolenTime is reset to -5 and never
    // changed here, so every row ends with -5.
    double cpuUtil = -5 ;
    double run = -5 ;
    double block = -5 ;
    double swap = -5 ;
    double free = -5 ;
    double scan = -5 ;
    double cpuId = -5 ;    
    stolenTime = -5 ;
    
    ArrayList mpstatOutput = null ;
    
    Boolean mpstatAble = (Boolean)test.htLinuxGuestsInfo.get(key) ;    
    
    VmHelper vmHelper = null ;
    EsxHelper esxHelper = null ;
    
    if(esx != null) vmHelper = VmHelper.getVmHelper() ;
    else  esxHelper = EsxHelper.getEsxHelper() ;
        
    if(mpstatAble == null) {
      CommandInfo ci = VmCommands.getVmgSystemTestCommand_Which_mpstat(vm) ;
      ArrayList commandOuput = null ; 
      if(vmHelper != null) {
        commandOuput = vmHelper.getCommandOutput(esx, vm, ci) ;   
      } else {
        commandOuput = esxHelper.getCommandOutput(esxi,vm,ci);
      }
      if ((commandOuput == null ) || (commandOuput.size() == 0)) {  
        mpstatAble = new Boolean(false); 
      } else {
        mpstatAble = new Boolean(true); 
      }             
      test.htLinuxGuestsInfo.put(key,mpstatAble);              
    }
    
    CommandInfo ci = VmCommands.getVmgSystemTestCommand_vmstat(vm, period, repeat) ;
    ArrayList commandOuput = null ;
    if (vmHelper != null) {
      commandOuput = vmHelper.getCommandOutput(esx, vm, ci) ;    
    } else {
      commandOuput = esxHelper.getCommandOutput(esxi,vm,ci);
    }
    
    if (commandOuput == null || (commandOuput.size() == 0)) {      
      return ;
    }
    
    // vmStats layout: 0 run, 1 blocked, 2 swap, 3 free, 4 scan, 5 user plus system, 6 system. When
    // it is null every value stays -5, and so does maxCPU.
    double [] vmStats = executeSolarisVmstat(commandOuput) ;

    if (vmStats != null) {
      run = vmStats[0] ;
      block = vmStats[1] ;
      swap = vmStats[2] ; 
      free = vmStats[3] ; 
      scan = vmStats[4] ; 
      cpuId = vmStats[6] ;
      cpuUtil = vmStats[5] ;
      maxCPU = cpuUtil ;
    }
    
    ArrayList mpstat = null ;    

    if (mpstatAble.booleanValue()) {
      ci = VmCommands.getVmgSystemTestCommand_mpstat(vm, period, repeat) ;
      if(vmHelper != null) 
        mpstat = vmHelper.getCommandOutput(esx, vm, ci);
      else mpstat = esxHelper.getCommandOutput(esxi,vm,ci); 
    }    
    ArrayList tmpList = new ArrayList() ; 
    System.out.println("[" + this.getClass().getName() + "]  the mpstat list " + vmName + " is ==>" + mpstat  ) ; 
    
    ArrayList psrList = null ;
    boolean multiProcMode = false ;
    String [] saveLine = null ;
    String lastline = null ;
    Hashtable processorLstMap = null ;    
    
    
    String tmpDesc = null ;
    ArrayList lst = null ; 
    
    CommandInfo psrcinfo = VmCommands.getVmgSystemTestCommand_psrinfo(vm) ;
    
    if(vmHelper != null) {
      psrList = vmHelper.getCommandOutput(esx, vm, psrcinfo) ;
    } else {
      psrList = esxHelper.getCommandOutput(esxi, vm,psrcinfo);
    }
    
    // More than one psrinfo output line counts as multiple processors. With one line or none, the
    // per-CPU mpstat rows are not built even if mpstat ran.
    multiProcMode = checkForMultiProcs(psrList) ;
    
    if((mpstat == null) || (mpstat.size() == 0) || (!multiProcMode)) {      

      lst = new ArrayList() ;
      lst.add(new Double(cpuUtil));
      lst.add(new Double(cpuId)) ;
      lst.add(new Double(run)) ;
      lst.add(new Double(block)) ;
      lst.add(new Double(swap)) ;
      lst.add(new Double(free)) ;
      lst.add(new Double(scan)) ;
      lst.add(new Double(stolenTime)) ;

      tmpDesc = desc + ":" + summ ; 
      test.addNewMeasure(tmpDesc, lst) ; 
      getDDExecuteStatusForVm(vmName, cpuUtil)  ;

    } else { 
      
      // When vmStats is null the map comes back empty, so this branch reports nothing and leaves
      // the execute flag unchanged.
      processorLstMap = executeSolarisMpstat(mpstat, vmStats) ;
      
      Enumeration enu = processorLstMap.keys() ;
      
      String selProc = "Summary" ;
      double [] stats = null ; 
      while(enu.hasMoreElements()) {
        String cpuId1 = (String) enu.nextElement() ; 
        stats = (double []) processorLstMap.get(cpuId1) ;
      
        // Any entry with fewer than seven values ends the whole loop and drops the rows not yet
        // reported.
        if(stats == null || stats.length < 7) {
          return ;
        }
        lst = new ArrayList() ;
        if(cpuId1 != null && cpuId1.equalsIgnoreCase(selProc)) {
          maxCPU = stats[0] ; 
        }
        for(int i = 0  ; i < 7 ; i++) {
          lst.add(new Double(stats[i])) ;
        }
				// The eighth slot is the stolenTime field, which is -5 on this path.
				lst.add(new Double(stolenTime)) ;
        
        tmpDesc = desc + ":" + cpuId1  ;
              
        test.addNewMeasure(tmpDesc, lst) ;     
        if (tmpDesc.indexOf("Summary") >= 0) {
          getDDExecuteStatusForVm(vmName, stats[0])  ;
        }
      }
    }
  }
  
  /**
   * Reads the mpstat report that follows the repeat-th header line containing "CPU", so with
   * repeat samples only the last is parsed. Each row is keyed cpu<first token>. Its CPU use is
   * column 12 plus column 13 and its system time is column 13; the other slots are -5. Summary
   * averages both over all rows read and copies vmStats 0 to 4 into slots 2 to 6. Example: cpu0
   * with 10+5 and cpu1 with 20+10 give 22.5 and 7.5. If repeat never equals the header count, or
   * vmStats is null or short, the map is empty.
   */
  private Hashtable executeSolarisMpstat(ArrayList mpstat, double [] vmStats) {
    String tmpLine = null ;
    ArrayList  lst = null ;
    boolean start = false ; 
    boolean summ = false ; 
    
    Hashtable processorLstMap = new Hashtable() ;
    
    double pctUsr = 0 ; 
    double procUsed = 0 ;
    double total = 0 ;
    double headers = 0 ;
    double sys = 0 ;
    
    if((mpstat == null) || (mpstat.size() == 0))  {
      System.out.println("[VmgSystemTest] failed to run mpstat command") ;
      return processorLstMap ; 
    } 
    
    if(vmStats == null || vmStats.length < 7) {
      return processorLstMap ;
    }
    
    int totalline = mpstat.size() ;
    
    for(int i = 0 ; i < totalline ; i++) {
      tmpLine = ((String) mpstat.get(i)).trim() ;
                       
      // only the last of the repeated reports is read
      if(tmpLine.indexOf("CPU") > -1  ) {
        headers++ ;
        if(headers == repeat) {
          start = true ;
          i++ ;
        }
      }

      // Once started, every later line is read as a CPU row. The i++ above moves past the header
      // that triggered the start.
      if(start) {
        tmpLine = (String) mpstat.get(i) ;
        StringTokenizer stk  = new StringTokenizer(tmpLine);
        String[] SplitStr = new String[stk.countTokens()];
        int to = stk.countTokens() ; 

        String cpuId1 = "" ; 
        double usr = -5 ;
        double sys1 = -5 ; 
        for(int l = 0 ; l < to ; l++) {
          SplitStr[l]= stk.nextToken() ;

          switch (l) {

            case 0: {
                cpuId1 = "cpu" + SplitStr[l] ;
              } break ;
              
            case 12: {
                usr = EgLangInfo.getDoubleValue(SplitStr[l]);
              }break ;

            case 13: {
                  sys1 = EgLangInfo.getDoubleValue(SplitStr[l]);
                  sys += sys1 ; 
            }break ;
          }
        }
        
        // A row missing column 12 or 13 gets -5 for its use but still counts toward total, which
        // lowers the Summary average.
        if(usr >= 0 && sys1 >= 0) {  
          procUsed = usr + sys1 ;
          pctUsr += procUsed ;          
        } else procUsed = -5 ;
        
        
        lst = new ArrayList() ;
        // Each CPU entry gets its own array. Per-CPU rows carry -5 in the run, blocked, swap,
        // free and scan columns.
        double [] statistics = new double[7] ;

        statistics[0] = procUsed ;
        statistics[1] = sys1 ;
        statistics[2] = -5 ;
        statistics[3] = -5 ;
        statistics[4] = -5 ;
        statistics[5] = -5 ;
        statistics[6] = -5 ;

        // A repeated CPU id replaces its earlier entry but is counted again in total.
        processorLstMap.put(cpuId1,statistics) ;
        total++ ;
      }
    }
    
    if(total > 0) {
      summ = true ; 
    }

    if(summ) {
      double [] summary = new double[7] ;
      summary[0] = (pctUsr)/total ; 
      summary[1] = (sys)/total ; 
      summary[2] = vmStats[0] ;
      summary[3] = vmStats[1] ;
      summary[4] = vmStats[2] ;
      summary[5] = vmStats[3] ;
      summary[6] = vmStats[4] ;
    
      processorLstMap.put("Summary",summary) ;
    }
    System.out.println("[" + this.getClass().getName() + "]  processorLstMap is ==> " + processorLstMap  ) ;
    
    return processorLstMap ; 
  }

  /**
   * True only when psrinfo produced more than one line.
   */
  private boolean checkForMultiProcs(ArrayList psrList ) {
    
    if((psrList == null) || (psrList.size() == 0)) {
      return false ;  
    }
    
    System.out.println("[" + this.getClass().getName() + "]  psrList  is ==> " + psrList  ) ; 
    boolean ret = true ; 
    
    if(psrList.size() > 1) 
      ret = true ; 
    else ret =  false ; 
    
    return ret ;
  }
  
  /**
   * Returns null when any line contains "state change" after its first character, or when any
   * token of the fourth line (index 3) is negative or fails to parse. Otherwise it copies columns
   * 0, 1, 11, 19 and 20 as they are and divides columns 3 and 4 by 1024. These fill run, blocked,
   * scan, user, system, swap and free, and absent columns stay 0. It also resets the shared
   * cpuUtil and sysCpu fields to -5.
   */
  private double [] executeSolarisVmstat(ArrayList vmstat) {
    
    if((vmstat == null) || (vmstat.size() == 0)) {
      System.out.println("Failed to run  vmstat") ;      
      return null ; 
    } 
    
    String tmpLine1 = null ; 
    int totalLines = vmstat.size() ;
    
    double []ret = new double[7] ; 
    
    for (int i = 0 ;  i < totalLines ;  i++) {
      tmpLine1 = ((String) vmstat.get(i)).toLowerCase() ;
      
      if(tmpLine1.indexOf("state change") > 0){
        return null ;
      }
    }

    String tmpLine =  (String) vmstat.get(3); //get the line that has values other than header
    StringTokenizer st  = new StringTokenizer(tmpLine);
    String[] SplitStr = new String[st.countTokens()];
  
    int un = st.countTokens() ;
  
    cpuUtil = -5 ; 
    sysCpu = -5 ; 
  
    double val = -1 ;
  
    for(int k = 0 ; k < un; k++ ) {
      SplitStr[k] = st.nextToken() ;
      
      // A token that cannot be parsed leaves val at -1, so it rejects the whole row just like a
      // negative value.
      val = -1 ;
      
      try {
        val = EgLangInfo.getDoubleValue(SplitStr[k]) ;
      }catch (Exception e) {
      }
      
      if(val < 0) {
        return null ;
      }
      switch (k) {

        case 0 : { // --- run queue
            ret[0] = val  ;
        }break;

        case 1 : { // --- blocked
            ret[1] = val ;
          }break;

        case 3 : { // --- swap
            ret[2] = val /1024 ;
          }break ;
        case 4 : { // --- free memory
            ret[3] = val /1024 ;
          }break ;

        case  11 : { // --- scan rate
            ret[4] = val ; 
          }break ;

        case 19: { // user cpu
            ret[5] = val ;
          }break ;
        case 20: { // system cpu
            ret[6] = val ;
          }break ;
      }
    }
    // Slot 5 becomes user plus system (e.g. 7 and 3 give 10), while slot 6 keeps system alone.
    ret[5] += ret[6] ; 
    return ret ; 
  }
  
  private double getSolarisUsedSwap(ESXInfo esx, ESX3iInfo esxi, VmGuest vm) {
    double retVal = -5 ;
    ArrayList commandOutput = null ;
    String command = "" ;
    
    CommandInfo ci = VmCommands.getVmgSystemTestCommand_swap(vm) ;
    
    if( esx != null) {
      commandOutput = VmHelper.getVmHelper().getCommandOutput(esx,vm,ci) ;
    } else commandOutput = EsxHelper.getEsxHelper().getCommandOutput(esxi,vm,ci) ;
    
    if ((commandOutput == null) || (commandOutput.size() == 0)) { 
      return retVal ;
    }
    
    int linetoRead = commandOutput.size() -1 ;
    String lastline = (String) commandOutput.get(linetoRead) ; 
    
    StringTokenizer stk = new StringTokenizer(lastline) ;
    
    if (stk.countTokens() < 12) {
      return -5 ;
    }
    
    //total: 294208k bytes allocated + 11224k reserved = 305432k used, 4415688k available
        
    String tmpl = stk.nextToken() ; //total:
    tmpl = stk.nextToken() ; //294208k
    tmpl = stk.nextToken() ; //bytes
    tmpl = stk.nextToken() ; //allocated
    tmpl = stk.nextToken() ; //+
    tmpl = stk.nextToken() ; //11224k 
    tmpl = stk.nextToken() ; //reserved
    tmpl = stk.nextToken() ; //=
    
    tmpl = stk.nextToken() ; //305432k
    
    retVal = parse(tmpl) ;

    return retVal ;
  }
  
  private double parse(String tet) {
    double result = -5 ;
    String tmpl = tet.substring(0, tet.length()-1) ;
    try {
      result = EgLangInfo.getDoubleValue(tmpl) ;
      result /= 1024 ;
    } catch (Exception e) {
    }
    return result ;
  }

  /**
   * Takes the first number after the colon on lines starting SwapTotal and SwapFree, and returns
   * (total - free)/1024. Example: "SwapTotal: 2097148 kB" and "SwapFree: 1048576 kB" give
   * 1048572/1024 ≈ 1024.0. It returns -5 for no output, zero total swap, a missing line, a
   * negative result or a number that fails to parse.
   */
  private double getUsedSwap(ESXInfo esx, ESX3iInfo esxi, VmGuest vm) {
    double retVal = -5 ; 

    ArrayList commandOuput = null ; 
    String command = "" ;
    
    CommandInfo ci = VmCommands.getVmgSystemTestCommand_swap(vm) ;
    
    if( esx != null) {
      commandOuput = VmHelper.getVmHelper().getCommandOutput(esx,vm,ci) ;
    } else commandOuput  = EsxHelper.getEsxHelper().getCommandOutput(esxi,vm,ci) ;
    
    if (commandOuput == null) {
      return retVal ;
    }

    int size = commandOuput.size() ;
    
    if (size == 0) return retVal ;
    
    String tmpLine = "" ;
    
    double swapTotal = -5 ;
    double swapFree  = -5 ;

    for (int i = 0 ; i < size ; i++) {
      tmpLine = ((String) commandOuput.get(i)) ;
      if (tmpLine.startsWith("SwapTotal")) {
        int index = tmpLine.indexOf(':') ;
        if(index < 0) continue ;
        tmpLine = tmpLine.substring(index+1) ;
        tmpLine = tmpLine.trim() ;
        StringTokenizer st  = new StringTokenizer(tmpLine);
        // When a unit follows the number, only the first token is kept.
        if ((st.countTokens() > 1)) {
          tmpLine  = st.nextToken() ;
        }
        try {
          swapTotal = EgLangInfo.getDoubleValue(tmpLine.trim()) ;
        } catch (Exception e) {
           e.printStackTrace() ;
           return retVal ;
        }
      }
      // tmpLine was replaced by the number for a SwapTotal line, so this check cannot also match
      // that line.
      if (tmpLine.startsWith("SwapFree")) {
        int index = tmpLine.indexOf(':') ;
        if(index < 0) continue ;
        tmpLine = tmpLine.substring(index+1) ;
        tmpLine = tmpLine.trim() ;
        StringTokenizer st  = new StringTokenizer(tmpLine);
        if ((st.countTokens() > 1)) {
          tmpLine  = st.nextToken() ;
        }
        try {
          swapFree = EgLangInfo.getDoubleValue(tmpLine.trim()) ;
        } catch (Exception e) {
           e.printStackTrace() ;
           return retVal ;
        }
      }
    }
    if (swapTotal > 0 && swapFree >= 0) {
       retVal = swapTotal - swapFree;
       retVal /= 1024 ;
    }
    if (retVal < 0) retVal = -5 ;
    return retVal ;
  }
  
  /**
   * Starts from the vmstat free column: 1000K with page size 4096 gives 4000, and a plain 123456
   * gives about 120.6. It then runs the free command. On any line containing "-/+ buffers/cache:",
   * the fourth whitespace token replaces the result as it is, without scaling, and the last such
   * line wins. No output keeps the vmstat-based value.
   */
  private double getActualFreeMem(ESXInfo esx, ESX3iInfo esxi, VmGuest vm, String tmpFreeVal, double pageSize) {
  
    double freeMem = -5 ;
    ArrayList commandOuput = null ; 
    
    if (tmpFreeVal.endsWith("K")) {
       tmpFreeVal = tmpFreeVal.substring(0, tmpFreeVal.length()-1) ;

       double memFree = EgLangInfo.getDoubleValue(tmpFreeVal) ;

       // The K-suffixed vmstat value is scaled by the page size and then divided by 1024.
       freeMem = memFree * pageSize ;
       freeMem /= 1024 ;
    } else {
       double memFree = EgLangInfo.getDoubleValue(tmpFreeVal) ;
       freeMem = memFree / (1024) ;
    }

    CommandInfo ci = VmCommands.getVmgSystemTestCommand_free(vm) ;
    commandOuput = null ;
    
    if( esx != null) 
      commandOuput = VmHelper.getVmHelper().getCommandOutput(esx,vm,ci) ;
    else commandOuput  = EsxHelper.getEsxHelper().getCommandOutput(esxi,vm,ci) ;
  
    if (commandOuput  == null) {
      return freeMem ;
    }

    int size = commandOuput .size() ;

    if (size== 0) {
      return freeMem ;
    }
    
    String tmpLine = "" ;

    for (int i = 0 ; i < size ; i++) 	{

      tmpLine = ((String) commandOuput.get(i)) ;

      if (tmpLine.indexOf("-/+ buffers/cache:")>= 0) {

        StringTokenizer stk  = new StringTokenizer(tmpLine);
        stk.nextToken() ;
        stk.nextToken() ;
        stk.nextToken() ;
        freeMem = EgLangInfo.getDoubleValue(stk.nextToken()) ;
      }
    }
    return freeMem ;
  }
  
  /**
   * Stores true for the VM in test.ddExecuteForVmsHash when cpuUtil is at least
   * test.cpu_util_limit, and false otherwise, replacing any earlier entry. Example: a limit of 80
   * and a value of 85 give true. The -5 sentinel gives false unless the limit is -5 or lower.
   * Exceptions are printed and leave the table unchanged.
   */
  public void getDDExecuteStatusForVm(String vmName, double cpuUtil) {
    try {
      boolean algoValue = false;
      if (cpuUtil >= test.cpu_util_limit) {
        algoValue = true;
      }
      test.ddExecuteForVmsHash.put(vmName,new Boolean(algoValue)) ;
    } catch(Exception e) { e.printStackTrace() ; }
  }

}
