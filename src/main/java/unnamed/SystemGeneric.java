/*
 * Collects CPU, run-queue, blocked-process, swap, free-memory and scan-rate figures by running
 * system tools such as vmstat, mpstat, iostat, free, kstat, lsps and swapinfo through the
 * inherited execCommand, then parsing their text output line by line. Each platform has a pair of
 * methods: one builds and runs the command, and the other turns the returned list of lines into a
 * '#'-joined string in the order cpuUtil, sysCpu, run, block, swap, free, scan (the Linux vmstat
 * form adds steal time). Parsers write into shared instance fields that later calls read, such as
 * period, run, block and free, so the order of calls matters. The isCpuFromIdle flag chosen at
 * construction switches each CPU figure between 100 minus idle and a sum of busy columns, and -5
 * marks a value that was not obtained.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SystemGeneric extends TestGeneric {
    /**
     * Bytes per megabyte (1024*1024), used to turn the AIX page total times page size into MB.
     */
    private static long MBtob = 1024*1024 ;
	/**
	 * Sample count passed as the second argument to vmstat, mpstat and iostat; runMultiProcsTest
	 * also uses it to find the last header block in mpstat output.
	 */
	private int repeat = 2 ;
	/**
	 * Interval set by each getActualResults* call and by getActualResultOnLinuxMpStat;
	 * runMultiProcsTest and executeiostat read it without setting it, so one of the setters must
	 * run first or they build commands with 0.
	 */
	private int period ;
	/**
	 * Shared results from the most recent parse; getActualResultOnLinuxMpStat and the '#' strings
	 * read them after the platform parsers fill them.
	 */
	double cpuUtil = 0 ,run = 0, block = 0, swap = 0, free = 0; 
	/**
	 * stealTime and mpSteal start at -5 and are only filled on Linux, from vmstat and from mpstat
	 * respectively.
	 */
	double scan = 0, sysCpu = 0, idleCpu = 0, stealTime = -5, mpSteal = -5 ;
	/**
	 * Set only by runMultiProcsTest and read back through getSummaryInfo; stays null until that
	 * method finds at least one data row or is asked for a summary.
	 */
	String summaryInfo = null ;
	/**
	 * Filled by executeiostat and returned by getIoStatCpu and getIoStatSysCpu; -5 until iostat
	 * has been parsed.
	 */
	double CPU = -5, SYSCPU = -5 ;
	/**
	 * When true, CPU use is computed as 100 minus idle (idle capped at 100); when false, it is the
	 * sum of the user, system and any other busy columns.
	 */
	private boolean isCpuFromIdle = false ;
	
	/**
	 * The three constructors forward connection settings to TestGeneric and differ only in passing
	 * credentials or an SSL flag; each one records isCpuFromIdle.
	 */
	public SystemGeneric(String server, String methodType, int retryCount, String protocol, String authType,  boolean isCpuFromIdle){
		super(server, methodType, retryCount, protocol, authType) ;
		this.isCpuFromIdle = isCpuFromIdle ;
	}

	public SystemGeneric(String server, String methodType, int retryCount, String protocol, String authType, String userName, String password, boolean isCpuFromIdle){
		super(server, methodType, retryCount, protocol, authType, userName, password) ;
		this.isCpuFromIdle = isCpuFromIdle ;
	}

	public SystemGeneric(String server, String methodType, int retryCount, String protocol, String authType, boolean  isCpuFromIdle, boolean bSSL){
		super(server, methodType, retryCount, protocol, authType, bSSL) ;
		this.isCpuFromIdle = isCpuFromIdle ;
	}
	
	
	/**
	 * Runs plain mpstat and returns true only when it prints more than two lines; a header and a
	 * single CPU row (2 lines) give false, and null output gives false.
	 */
	public boolean checkForMultiProcs(){
		String command = "mpstat";
		cmdToExec = command ;
		ArrayList firstCmdOutput = null;
		firstCmdOutput = execCommand(command) ;
		if(firstCmdOutput == null){
			return false ;
		} else {
			int arrayLength = firstCmdOutput.size() ;
			if(arrayLength > 2){
				return true ;
			} else {
				return false ;
			}
		}		
	}
  
	/**
	 * With period 10 this runs "vmstat 10 2" and hands the lines to getActualResultOnLinux, which
	 * returns null when there is no output.
	 */
	public String getActualResultsOnLinux(int period ){
		this.period = period ;		
		String command = null ;
		command = "vmstat " + period + " " + repeat ;
		cmdToExec = command ;		
		ArrayList outputList = null ;
		outputList = execCommand(command) ;// To read input from Linux machine
		String actualOutput = getActualResultOnLinux(outputList) ;
		return actualOutput ;		
	}
	
	/**
	 * Same command as on Linux, for example "vmstat 5 2", but parsed by the Tru64 reader, which
	 * also looks for a pagesize note on the first line.
	 */
	public String getActualResultsOnTru64(int period ){		
		this.period = period ;	
		String command = null ;
		command = "vmstat " + period + " " + repeat ;
		cmdToExec = command;		
		ArrayList outputList = null ;
		outputList = execCommand(command) ;
		String actualOutput = getActualResultOnTru64(outputList) ;
		return actualOutput ;		
	}	
	
	/**
	 * Splits a line on whitespace into a list, so the header column names can be found with
	 * indexOf and matched to data tokens by position.
	 */
	private ArrayList myTokenizer(String str){		
		StringTokenizer tokens = new StringTokenizer(str) ;
		ArrayList actualResult = new ArrayList();
		while ( tokens.hasMoreTokens() ) {
			String tok = tokens.nextToken();
			actualResult.add(tok);
		}
		return actualResult ;
	}  	
	
	/**
	 * Reads column positions from the vmstat header by name and takes values from the data line at
	 * the same positions. It returns null for null or empty input, and otherwise returns the
	 * seven-field '#' string.
	 */
	public String getActualResultOnTru64(ArrayList vmstatFiltered){
		String output = null ;
		ArrayList firstCmdOutput = null;
		double pageSize =0 ;
		
		int arrayLength = 0 ;		
		double dblStrVal = 0 ;
		
		if(vmstatFiltered != null){
			arrayLength = vmstatFiltered.size() ;
		}		
		if(arrayLength <=0 ){
			return output ;
		}
		
		// The default of 1 is used to scale K-suffixed free values when the first line carries no
		// readable pagesize.
		pageSize =1 ;
		
		String secondLine  ="";
		String ittemFromArray  ="";
		ittemFromArray = (String)vmstatFiltered.get(0) ;
		// The first line must contain "pagesize =" after position 0 and end in ')'. The ')' is
		// removed and the text after the last space is parsed; for example "... (pagesize = 8192)"
		// gives 8192. A parse failure leaves the value at 1.
		if(ittemFromArray.indexOf("pagesize =")>=1){
			if(ittemFromArray.endsWith(")")){
				ittemFromArray = ittemFromArray.substring(0,ittemFromArray.length()-1) ;				
				int indexVal = ittemFromArray.lastIndexOf(" ") ;
				if(indexVal>=0){
					ittemFromArray = ittemFromArray.substring(indexVal+1) ;
					try{
						pageSize = new Double(ittemFromArray).doubleValue();
					}catch(Exception ex){
					
					}
				}				
			}
		}

		int SKIPLENGTH = 3 ;
		secondLine = (String)vmstatFiltered.get(1) ;		
		if(secondLine.indexOf("procs")>=0){
			secondLine = (String)vmstatFiltered.get(2) ;	
			SKIPLENGTH = 4 ;
		}
		
		secondLine = secondLine.trim() ;
		
		firstCmdOutput = myTokenizer(secondLine) ;
	
		// Positions are -1 when a name is absent, and -1 never equals a loop index, so that field
		// keeps its -5 or 0 default; "fre" is accepted when "free" is missing.
		int runStartPos = firstCmdOutput.indexOf("r") ;
		int blockStartPos = firstCmdOutput.indexOf("b") ;		
		int freeStartPos = firstCmdOutput.indexOf("free") ;
		if(freeStartPos <0){
			freeStartPos = firstCmdOutput.indexOf("fre") ;
		}
		// lastIndexOf picks the rightmost us, sy and id, so the CPU columns at the end of the
		// header win over any earlier column with the same name.
		int strtCpuPos = firstCmdOutput.lastIndexOf("us") ;
		int sysCpuPos = firstCmdOutput.lastIndexOf("sy") ;
		int idleCpuPos = firstCmdOutput.lastIndexOf("id") ;
			

		ittemFromArray = (String)vmstatFiltered.get(SKIPLENGTH) ;		
		StringTokenizer tokens = new StringTokenizer(ittemFromArray) ;

		String[] actualvmstatSub = new String[tokens.countTokens()];	
		int actLen = tokens.countTokens() ;			
		// Swap and scan are never read from the Tru64 output, so they always leave this method as
		// -5; run, free and block stay -5 only when their column is missing.
		swap = -5 ;
		scan = -5 ;
		run = -5 ;
		free = -5 ;
		block = -5 ;
		double usCpu = 0 ;
		sysCpu = 0 ;
		idleCpu = 0 ;
		// Each data token is compared against the header positions in else-if order. A non-numeric
		// value in a matched column throws NumberFormatException out of this method, because these
		// parses are not caught.
		for(int idx=0;idx < actLen;idx++){
			actualvmstatSub[idx] = tokens.nextToken(); 
			if(idx == runStartPos){
				double dblStr = Double.parseDouble(actualvmstatSub[idx]);
				run = dblStr ;
			}else if(idx == blockStartPos){
				double dblStr = Double.parseDouble(actualvmstatSub[idx]);
				block = dblStr ;
				}else if(idx == freeStartPos){
				String freeStr = actualvmstatSub[idx] ;
				// A K-suffixed value is multiplied by pageSize and divided by 1024: "1200K" with
				// pageSize 8192 gives 1200*8192/1024 = 9600. A plain value such as 2048 is only
				// divided by 1024, giving 2.
				if(freeStr.endsWith("K")){
					freeStr = freeStr.substring(0,freeStr.length()-1) ;
					dblStrVal = new Double(freeStr).doubleValue();
					free = dblStrVal * pageSize/1024.0 ;	
				}else{
					dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
					free = dblStrVal/1024.0 ;
				}
			}else if(idx == sysCpuPos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				sysCpu = dblStrVal ;	
			}else if(idx == strtCpuPos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				usCpu = dblStrVal ;		
			}else if(idx == idleCpuPos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				idleCpu = dblStrVal ;
			}
		}
		// With idle 93 the idle mode gives 7; otherwise us 5 and sy 2 also give 7. Idle is capped
		// at 100 so the result is never below 0.
		if(isCpuFromIdle){
			if(idleCpu > 100){
				idleCpu = 100;
			}
			cpuUtil = 100-idleCpu ;
		}else{
			cpuUtil = sysCpu + usCpu ;
		}			
		String strFormattedOutput = cpuUtil +"#" +sysCpu+"#" +run+"#" +block+"#" +swap+"#"+ free+"#" + scan;
		return strFormattedOutput ;    			
	}   	
	
	/**
	 * When isAMAdded is set and the second token is not am, pm or ist, "AM" is inserted before it,
	 * so "10:15:01 all 2.0" becomes 10:15:01, AM, all, 2.0. This keeps the CPU id at index 2
	 * whether or not the time carries a marker. Only the token at index 1 is checked.
	 */
	public ArrayList myMStatTokenizer(String str, boolean isAMAdded){
		String tok = null ;
		boolean amPM = isAMAdded ;
		StringTokenizer tokens = new StringTokenizer(str) ;
		ArrayList actualResult = new ArrayList();
		int iCnt = 0 ;
		while ( tokens.hasMoreTokens() ) {
			if(iCnt == 1 && amPM){
				tok = tokens.nextToken();				
				if(tok.equalsIgnoreCase("am") || tok.equalsIgnoreCase("pm") || tok.equalsIgnoreCase("ist")){
					actualResult.add(tok);
				}else{
					actualResult.add("AM");	
					actualResult.add(tok);	
				}
					
			}else{
				tok = tokens.nextToken();
				actualResult.add(tok);
			}
			iCnt++ ;			
		}
		return actualResult ;
	}  	   	

	/**
	 * Runs "mpstat -P ALL period 2" and returns null on null or empty output. It also runs vmstat
	 * through getActualResultsOnLinux and reads /proc/meminfo for the system-wide values. The
	 * result maps "Summary" for the all row and "Processor_N" for each numbered CPU to a list of
	 * eight Doubles.
	 */
	public Hashtable getActualResultOnLinuxMpStat(int period){
		Hashtable actualValueHashtable = new Hashtable();
		this.period = period ;
		String command = null ;		
		command = "mpstat -P ALL " + period + " " + repeat ;
		cmdToExec = command ;
		ArrayList firstCmdOutput = null;
		firstCmdOutput = execCommand(command) ;		
		if(firstCmdOutput == null || firstCmdOutput.size()==0){
			return null ;
	    }		
		// These are reset before the vmstat call so that a failed parse leaves -5 and not figures
		// from an earlier call.
		run = -5 ;
		block = -5 ;
		swap = -5 ;
		free = -5 ;
		scan = -5 ;
		stealTime = -5;
		swap = getSwapValue();
		try{
		String vmstatRes = getActualResultsOnLinux(period);		
		// The vmstat string is cpuUtil#sysCpu#run#block#swap#free#scan#steal. This reads run and
		// block, skips swap, passes free through getActualFreeMemValueLinux, skips scan and reads
		// steal. Any exception, including one from a null vmstat result, is swallowed; fields
		// assigned before the failure keep their new values.
		StringTokenizer tokens = new StringTokenizer(vmstatRes,"#");
		if(tokens.countTokens()>=6){
			tokens.nextToken();
			tokens.nextToken();
			run = new Double(tokens.nextToken()).doubleValue();
			block = new Double(tokens.nextToken()).doubleValue();	
			tokens.nextToken();
			double tmpFreeVal = getActualFreeMemValueLinux(tokens.nextToken());
			// Only a positive result replaces free, so 0 or a negative value leaves it at -5.
			if(tmpFreeVal > 0){
			    free = tmpFreeVal;
			}
			tokens.nextToken();
			stealTime = new Double(tokens.nextToken()).doubleValue();
		}
		}catch(Exception ex){			
		}		
		
		int arrayLength  = firstCmdOutput.size() ;	
				
		// These defaults are used when no header is recognised. The optional columns default to 0,
		// the time column, which cannot hold them, so later reads test for a position greater than
		// 0.
		int iCps = 0 ;
		int idxMpUsgUsr = 3 ;
		int idxMpUsgSys = 5 ;
		int idxMpUsgIdl = 6 ;
		int idxMpUsgSteal = 0 ;
		int idxMpUsgNice = 0 ;
		int idxMpUsgIowt = 0 ;
		int idxMpUsgIrq = 0 ;	
		int idxMpUsgSoft = 0 ;	
		int idxMpUsgGuest = 0 ;
		String mpVal = null ;
		ArrayList utilizationInfo = null ;
		int iCntr = 0 ;
		ArrayList cpuSummaryKeyVsUtil = new ArrayList();
		String key = null ;
		// locate the column positions from the header line
		for(int iCnt =0;iCnt<arrayLength-1;iCnt++){
			mpVal = (String)firstCmdOutput.get(iCnt);	
			mpVal = mpVal.trim() ;
			if(mpVal.indexOf("intr/s") >= 0 || mpVal.indexOf("%usr")>=0 || mpVal.indexOf("%user")>=0 || mpVal.indexOf("%sys")>=0){
				utilizationInfo = myMStatTokenizer(mpVal, true) ;
				iCps = utilizationInfo.size() ;
				if(iCps >=7 ){
					for( iCntr = 0;iCntr<iCps;iCntr++){
						String temp = (String)utilizationInfo.get(iCntr) ;						
						if(temp.equalsIgnoreCase("%usr") || temp.equalsIgnoreCase("%user")){
							idxMpUsgUsr = iCntr ;
						}else if(temp.equalsIgnoreCase("%sys") || temp.equalsIgnoreCase("%system")){
							idxMpUsgSys = iCntr ;						
						}else if(temp.equalsIgnoreCase("%idl") || temp.equalsIgnoreCase("%idle")){
							idxMpUsgIdl = iCntr ;						
						}else if(temp.equalsIgnoreCase("%nice") || temp.equalsIgnoreCase("%nice")){
							idxMpUsgNice = iCntr ;						
						}else if(temp.equalsIgnoreCase("%iowait") || temp.equalsIgnoreCase("%iowait")){
							idxMpUsgIowt = iCntr ;						
						} else if(temp.equalsIgnoreCase("%irq") || temp.equalsIgnoreCase("%irq")){
							idxMpUsgIrq = iCntr ;						
						} else if(temp.equalsIgnoreCase("%soft") || temp.equalsIgnoreCase("%soft")){
							idxMpUsgSoft = iCntr ;						
						} else if(temp.equalsIgnoreCase("%steal") || temp.equalsIgnoreCase("%steal")){
							idxMpUsgSteal = iCntr ;						
						} else if(temp.equalsIgnoreCase("%guest") || temp.equalsIgnoreCase("%guest")){
							idxMpUsgGuest = iCntr ;						
						} 
					}
					break ;
				}
			}
		}

		double utilizationTmp = 0 ;		
		String utilSysTmp  = null ;
		String utilCompTmp  = null ;
		String utilNiceTmp = null;
		String utilIowaitTmp = null;
		double utilNiceTmpVal = 0;
		double utilIowaitTmpVal = 0;
		double utilIrqTmpVal = 0;
		double utilSoftTmpVal = 0;
		double utilStealtTmpVal = 0;
		double utilGuestTmpVal = 0;
		double utilIdlTmpFinal = 0 ;
		String utilIdlTmp  = null ;
		// walk the data lines from the latest interval backwards
		for(int iCnt = arrayLength-1;iCnt>=0;iCnt--){
			mpVal = (String)firstCmdOutput.get(iCnt);
			mpVal = mpVal.trim() ;
			if(mpVal.length() != 0 && !mpVal.startsWith("Average") && 
					mpVal.indexOf("intr/s") < 0 && mpVal.indexOf("%usr")<0 && 
					mpVal.indexOf("%user")<0 && mpVal.indexOf("%sys")<0 ){				
				utilizationInfo = myMStatTokenizer(mpVal, true) ;
				iCps = utilizationInfo.size() ;				
				if(iCps >=7 ){
					// Index 2 is the CPU id because myMStatTokenizer guarantees a marker at index
					// 1.
					String proID = (String)utilizationInfo.get(2) ;
					boolean isAll = false ;
					if(proID.equalsIgnoreCase("all")){
						key = "Summary" ;
                        isAll = true ;
					}else{
						try{
							Integer.parseInt(proID) ;							
							key = "Processor_" + proID ;
						}catch(Exception ex){
							continue ;
						}
					}							
					utilCompTmp = (String)utilizationInfo.get(idxMpUsgUsr);
					utilSysTmp = (String)utilizationInfo.get(idxMpUsgSys);
					utilIdlTmp = (String)utilizationInfo.get(idxMpUsgIdl);	
					
					// Each optional column is read only when its header position was found and the
					// token is non-empty. EgLangInfo.getDoubleValue converts the trimmed text.
					if(idxMpUsgNice > 0 ) {
						utilNiceTmp = (String)utilizationInfo.get(idxMpUsgNice);
						if(utilNiceTmp != null && utilNiceTmp.length() > 0){
							utilNiceTmpVal = EgLangInfo.getDoubleValue(utilNiceTmp.trim()) ;
						}
					}
					if(idxMpUsgIowt > 0 ) {
						utilIowaitTmp = (String)utilizationInfo.get(idxMpUsgIowt);
						if(utilIowaitTmp != null && utilIowaitTmp.length() > 0){
							utilIowaitTmpVal = EgLangInfo.getDoubleValue(utilIowaitTmp.trim()) ;
						}
					} 
					if(idxMpUsgIrq > 0 ) {
						String tempStr = (String)utilizationInfo.get(idxMpUsgIrq);
						if(tempStr != null && tempStr.length() > 0){
							utilIrqTmpVal = EgLangInfo.getDoubleValue(tempStr.trim()) ;
						}
					} 
					if(idxMpUsgSoft > 0 ) {
						String tempStr = (String)utilizationInfo.get(idxMpUsgSoft);
						if(tempStr != null && tempStr.length() > 0){
							utilSoftTmpVal = EgLangInfo.getDoubleValue(tempStr.trim()) ;
						}
					} 
					if(idxMpUsgSteal > 0 ) {
						String tempStr = (String)utilizationInfo.get(idxMpUsgSteal);
						if(tempStr != null && tempStr.length() > 0){
							utilStealtTmpVal = EgLangInfo.getDoubleValue(tempStr.trim()) ;
							mpSteal= utilStealtTmpVal;
						}
					}
					if(idxMpUsgGuest > 0 ) {
						String tempStr = (String)utilizationInfo.get(idxMpUsgGuest);
						if(tempStr != null && tempStr.length() > 0){
							utilGuestTmpVal = EgLangInfo.getDoubleValue(tempStr.trim()) ;
						}
					}
					
					// Here -1 marks a failed parse of the sys and usr columns, and idle falls back
					// to 0. In the sum mode cpuUtil is recomputed only when usr parsed to 0 or
					// more.
					sysCpu = -1 ;
					utilizationTmp = -1 ;
					utilIdlTmpFinal = 0 ;
					try{
						sysCpu  = new Double(utilSysTmp).doubleValue();
					}catch(Exception e){	
					}
					try{
						utilizationTmp = new Double(utilCompTmp).doubleValue();
					}catch(Exception e){	
					}
					try{
						utilIdlTmpFinal = new Double(utilIdlTmp).doubleValue();
					}catch(Exception e){	
					}		
					
					// With idle 91.5 the idle mode gives 8.5. Otherwise usr 3, sys 1, iowait 0.5
					// and soft 0.2 sum to 4.7. Both results, sysCpu and the sum are capped at 100.
					if(isCpuFromIdle){
						if(utilIdlTmpFinal > 100){
							utilIdlTmpFinal =100 ;
						}
						cpuUtil = 100 - utilIdlTmpFinal ;
					}else{
						if(utilizationTmp >= 0){
							utilizationTmp = utilizationTmp + sysCpu + utilNiceTmpVal + utilIowaitTmpVal + utilIrqTmpVal + utilSoftTmpVal + utilStealtTmpVal + utilGuestTmpVal ;
							cpuUtil = utilizationTmp ;
						}
					}				
					if(cpuUtil > 100){
						cpuUtil = 100 ;
					}
					
					if(sysCpu > 100){
						sysCpu = 100 ;
					}
					
					if(utilizationTmp > 100){
						utilizationTmp = 100 ;
					}
					// Because the walk runs backwards, the second sample's rows come first. The
					// first key seen again comes from the earlier sample, and the loop stops, so
					// each key holds only the latest interval. For example, with cpu1, cpu0 and
					// all in each block, meeting cpu1 a second time ends the walk.
					if(cpuSummaryKeyVsUtil.contains(key)){
						break ;
					}else{						
						cpuSummaryKeyVsUtil.add(key);
					}					
					// Per-processor lists carry cpuUtil and sysCpu followed by six -5 entries. The
					// Summary list carries run, block, swap, free, scan and steal in those same
					// slots.
					if(!isAll){
						ArrayList measureValues = new ArrayList();
						measureValues.add(new Double(cpuUtil)) ;
						measureValues.add(new Double(sysCpu)) ;
						measureValues.add(new Double(-5)) ;
						measureValues.add(new Double(-5)) ;
						measureValues.add(new Double(-5)) ;	
						measureValues.add(new Double(-5)) ;
						measureValues.add(new Double(-5)) ;
						measureValues.add(new Double(-5)) ;
						actualValueHashtable.put(key,measureValues);
					}else{
						ArrayList measureValues = new ArrayList();
						measureValues.add(new Double(cpuUtil)) ;
						measureValues.add(new Double(sysCpu)) ;
						measureValues.add(new Double(run)) ;
						measureValues.add(new Double(block)) ;				
						measureValues.add(new Double(swap)) ;	
						measureValues.add(new Double(free)) ;
						measureValues.add(new Double(scan)) ;	
						measureValues.add(new Double(stealTime)) ;
						actualValueHashtable.put(key,measureValues);
					}
				}
			}
		}
		return actualValueHashtable ;  			
	}
	
    public String getActualResultOnLinux(ArrayList vmstatFiltered){
    	String output = null ;
		ArrayList firstCmdOutput = null;
		String secondLine   ;
		String ittemFromArray   ;
		
		int arrayLength = 0 ;		
		double dblStrVal = 0 ;
		if(vmstatFiltered != null){
			arrayLength = vmstatFiltered.size() ;
		}
		
		if(arrayLength <=0 ){
			return output ;
		}

		int SKIPLENGTH = 3 ;
		secondLine = (String)vmstatFiltered.get(0) ;
		secondLine = (String)vmstatFiltered.get(1) ;
		secondLine = secondLine.trim() ;		
		firstCmdOutput = myTokenizer(secondLine) ;	
		int runStartPos = firstCmdOutput.indexOf("r") ;
		int blockStartPos = firstCmdOutput.indexOf("b") ;		
		int freeStartPos = firstCmdOutput.indexOf("free") ;
		if(freeStartPos <0){
			freeStartPos = firstCmdOutput.indexOf("fre") ;
		}
		int strtCpuPos = firstCmdOutput.lastIndexOf("us") ;
		int sysCpuPos = firstCmdOutput.lastIndexOf("sy") ;
		int idleCpuPos = firstCmdOutput.lastIndexOf("id") ;
		// The rightmost "st" column supplies steal time; without it stealTime stays -5 and the
		// result still has eight fields.
		int stealTimePos = firstCmdOutput.lastIndexOf("st") ;
		ittemFromArray = (String)vmstatFiltered.get(SKIPLENGTH-1) ;
		
		if(vmstatFiltered.size() >=4) {
			ittemFromArray = (String)vmstatFiltered.get(SKIPLENGTH) ;
		}
		StringTokenizer tokens = new StringTokenizer(ittemFromArray) ;

		String[] actualvmstatSub = new String[tokens.countTokens()];	
		int actLen = tokens.countTokens() ;			
		// Swap comes from /proc/meminfo rather than the vmstat columns, while scan is never read
		// here and stays -5.
		swap = getSwapValue();
		scan = -5 ;
		run = -5 ;
		free = -5 ;
		block = -5 ;
		double usCpu = 0 ;
		sysCpu = 0 ;
		idleCpu = 0 ;   
		stealTime = -5 ;
		for(int idx=0;idx < actLen;idx++){			
			actualvmstatSub[idx] = tokens.nextToken(); 
			if(idx == runStartPos){
				double dblStr = Double.parseDouble(actualvmstatSub[idx]);
				run = dblStr ;
			}else if(idx == blockStartPos){
				double dblStr = Double.parseDouble(actualvmstatSub[idx]);
				block = dblStr ;
			}else if(idx == freeStartPos){	
			    // The raw free column goes through getActualFreeMemValueLinux, which divides it by
			    // 1024 and may replace it with a figure from "free -m".
			    double ret = getActualFreeMemValueLinux(actualvmstatSub[idx]);
			    free = ret;
			}else if(idx == sysCpuPos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				sysCpu = dblStrVal ;	
			}else if(idx == strtCpuPos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				usCpu = dblStrVal ;	
			}else if(idx == idleCpuPos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				idleCpu = dblStrVal ;
			}else if(idx == stealTimePos){
				dblStrVal = new Double(actualvmstatSub[idx]).doubleValue();
				stealTime = dblStrVal ;
			}
		}
		if(isCpuFromIdle){		
			if(idleCpu > 100){
				idleCpu = 100;
			}
			cpuUtil = 100-idleCpu ;
		}else{
			cpuUtil = sysCpu + usCpu ;
		}		
		// The Linux form has an eighth field, steal time, which getActualResultOnLinuxMpStat reads
		// by position.
		String strFormattedOutput =   cpuUtil +"#" +sysCpu+"#" +run+"#" +block+"#" +swap+"#"+ free+"#" + scan+"#" + stealTime;
		return strFormattedOutput ;    			
    }
    
    /**
     * Starts from the given value divided by 1024, so 2048000 becomes 2000, then runs "free -m"
     * and may overwrite it. A non-numeric argument throws NumberFormatException to the caller,
     * because this first parse sits outside the try.
     */
    private double getActualFreeMemValueLinux(String  freeMemoryLinux){
    	String freeStr = freeMemoryLinux ;	
    	double ret = Double.parseDouble(freeStr);
			ret =  ret/1024.0 ;
			try{
				ArrayList result = execCommand("free -m");
				if(result!=null && result.size() > 0){
					boolean isNewFreeVer = false ;
					boolean hasNewVerAvail = false ;
					String strToken = null;
					int len = result.size() ;
					for(int i =0 ;i<len;i++){
						strToken = (String)result.get(i) ;
						if(strToken == null ||  strToken.trim().length() == 0 ){
						   continue ;
						}else{
						   strToken = strToken.trim() ;
						}
						// A header containing "total" and either buff/cache or buffers/cache marks
						// the newer layout. An "available" column sets a second flag that changes
						// which Mem: tokens are read.
						if(strToken.indexOf("total")>=0 && (strToken.indexOf("buff/cache")>0 || strToken.indexOf("buffers/cache")>0)){
							isNewFreeVer = true ;
							if(strToken.indexOf("available")>0){
							    hasNewVerAvail = true ;
							}
						}else if(strToken.startsWith("Mem:") || strToken.indexOf("Mem:") >= 0){
						    StringTokenizer tokens = new StringTokenizer(strToken);
			    			// In the newer layout with exactly seven tokens and "available", the
			    			// fourth and sixth tokens are added when both are non-negative. For
			    			// "Mem: 7822 2100 3500 120 2222 5300" this gives 3500 + 2222 = 5722.
			    			// Without "available", the fifth token is used.
			    			if(isNewFreeVer){
			    				tokens = new StringTokenizer(strToken);
			    				int countTok = tokens.countTokens() ;	
			    				if(countTok == 7){	
			    				  tokens.nextToken();                                              
			    				  tokens.nextToken();
			    				  if(hasNewVerAvail){
				    				tokens.nextToken();
									double availVal = EgLangInfo.getDoubleValue(tokens.nextToken().trim()) ;								 	
									tokens.nextToken();
									double shareVal = EgLangInfo.getDoubleValue(tokens.nextToken().trim()) ;
									if(availVal >= 0 && shareVal >= 0){
									  ret = availVal + shareVal ;
									}else if(availVal >= 0  && shareVal < 0){
									  ret = availVal ;
									}else if(availVal < 0  && shareVal >= 0){
									  ret = shareVal ;
									}
			    				  }else{			    				    
    				                tokens.nextToken();                                              
    				                tokens.nextToken(); 
    				                tokens.nextToken();
    				                tokens.nextToken(); 
				                    ret = EgLangInfo.getDoubleValue(tokens.nextToken().trim()) ;
			    				  }			    				  
			    				}
								// With eight or more tokens, the ninth token replaces ret.
								if(countTok >= 8){
									    tokens.nextToken();
										tokens.nextToken();
										tokens.nextToken();
										tokens.nextToken();
										tokens.nextToken();
										tokens.nextToken();
										tokens.nextToken();
										tokens.nextToken();
				                        ret = EgLangInfo.getDoubleValue(tokens.nextToken().trim()) ;										
								}		
						    }
						}else if(strToken.indexOf("-/+ buffers/cache:") >= 0 || strToken.indexOf("buffers/cache:") > -1){
								StringTokenizer tokens = new StringTokenizer(strToken);
								tokens.nextToken();                                              
								tokens.nextToken(); 
								tokens.nextToken();
								ret = Double.parseDouble(tokens.nextToken()) ;
						}
					}
				}
			}catch(Exception ex){
			}
			
		return ret ;
    }
    
    /**
     * Runs "vmstat -S period 2" up to three times, stopping at the first run whose parse is
     * non-null. This lets a run rejected for a "state change" line be repeated.
     */
    public String getActualResultsOnSolaris(int period){
		this.period = period ;		
		String command = null ;
		command = "vmstat -S " + period + " " + repeat ;
		cmdToExec = command ;		
		ArrayList outputList = null ;
		String actualOutput =null ;
		int iCntr =0;
		while(iCntr < 3){		
			outputList = execCommand(command) ;
			actualOutput = getActualResultOnSolaris(outputList) ;
			if(actualOutput != null){
				break ;
			}else{
				iCntr++;
			}
		}
		return actualOutput ;		
	}
    
    public String getActualResultOnSolaris(ArrayList vmstatFiltered){
    	String output = null ;
		String secondLine   ;
		String ittemFromArray   ; 
		String tempStr   ; 
		int arrayLength = 0 ;		
		
		if(vmstatFiltered != null){
			arrayLength = vmstatFiltered.size() ;
		}		
		if(arrayLength <=0 ){
			return output ;
		}
		if(arrayLength < 3){
			return output ;
		}
		for(int i =0;i<arrayLength;i++){
			tempStr = (String)vmstatFiltered.get(i);
			tempStr = tempStr.toLowerCase() ;
			if(tempStr.indexOf("state change")>0){
				return output ;
			}
		}
		
    	ittemFromArray = (String)vmstatFiltered.get(0) ;
    	secondLine = (String)vmstatFiltered.get(1) ;
    	secondLine = (String)vmstatFiltered.get(2) ;
    	ittemFromArray = (String)vmstatFiltered.get(3) ;
		StringTokenizer tokens = new StringTokenizer(ittemFromArray) ;
		String[] actualvmstatSub = new String[tokens.countTokens()];

		int actLen = tokens.countTokens() ;			
		// Swap, scan and the CPU fields are reset to 0, while run, block and free keep earlier
		// values when the data line is too short to reach them.
		swap = 0 ;
		scan = 0 ;
		cpuUtil = 0 ;
		sysCpu = 0 ;
		idleCpu = 0 ;
		for(int idx=0;idx < actLen;idx++){
			actualvmstatSub[idx] = tokens.nextToken(); 
			switch(idx){
				// Columns 0 and 1 give run and block. Columns 3 and 4 give swap and free divided
				// by 1024, so 2097152 becomes 2048. Column 11 gives scan, and 19 to 21 give user,
				// system and idle CPU.
				case 0: double dblStr = Double.parseDouble(actualvmstatSub[idx]);
						run = dblStr ;
						break;
				case 1: double dblStr2 = Double.parseDouble(actualvmstatSub[idx]);
						block = dblStr2 ;
						break;
				case 3: 
						double swapTemp = Double.parseDouble(actualvmstatSub[idx]);
						swap =  swapTemp/1024.0 ;
						break;
				case 4:
						double freeTemp = Double.parseDouble(actualvmstatSub[idx]);
						free =  freeTemp/1024.0 ;
						break;
				case 11:
						double scanTemp = Double.parseDouble(actualvmstatSub[idx]);
						scan =  scanTemp ;
						break;
				// Column 19 is parked in cpuUtil as the user figure, and the system figure is
				// added to it after the loop.
				case 19:cpuUtil = Double.parseDouble(actualvmstatSub[idx]);
						break;
				case 20:sysCpu = Double.parseDouble(actualvmstatSub[idx]);
						break;
				case 21:idleCpu = Double.parseDouble(actualvmstatSub[idx]);
						break;
			}
		}
		if(isCpuFromIdle){		
			if(idleCpu > 100){
				idleCpu = 100;
			}
			cpuUtil = 100-idleCpu ;
		}else{
			cpuUtil = cpuUtil + sysCpu ;
		}
		// A non-negative result from kstat replaces the vmstat free figure.
		double freeT = findFreeMemory();
		if(freeT >= 0){
			free = freeT ; 
		}
		String strFormattedOutput =  cpuUtil +"#" +sysCpu+"#" +run+"#" +block+"#" +swap+"#"+ free+"#" + scan;		
		return strFormattedOutput ;         
    }
    
	/**
	 * Runs kstat for the ZFS ARC size and converts the second token of a line starting "size" from
	 * bytes to MB, so 536870912 gives 512. It returns -5 when there is no output, the value is
	 * negative or it does not parse.
	 */
	private double getCacheMemory(){		
		String command = "/usr/bin/kstat zfs:0:arcstats:size";
		double sizeinmb = -5 ;
		ArrayList firstCmdOutput = execCommand(command) ;
		if(firstCmdOutput != null && firstCmdOutput.size() != 0) {
			int len = firstCmdOutput.size() ;
			String token = null;
			double sizeInBytes = -5;
			for(int i = 0 ; i<len;i++){
				token = (String)firstCmdOutput.get(i);
				token = token.trim() ;
				if(token.startsWith("size")){
					StringTokenizer tk = new StringTokenizer(token);
					tk.nextToken() ;
					String sizeStr = tk.nextToken();					
					try{
						sizeInBytes = Double.parseDouble(sizeStr);
						if(sizeInBytes >= 0){							
							sizeinmb = sizeInBytes/(1024.0*1024.0) ;														
						}else{
							sizeinmb = -5 ;
						}
				    }catch(Exception ex){
						sizeinmb = -5 ;						
					}
				}
			}  
			return sizeinmb ;
		}
		return sizeinmb ;
	}
	
	/**
	 * Finds the "freemem" page count, multiplies it by the page size and divides by 1048576. For
	 * example, 262144 pages of 8192 bytes give 2048 MB. A positive ARC cache size is then added,
	 * and -5 is returned when kstat prints nothing.
	 */
	private double findFreeMemory(){		
		String command = "/usr/bin/kstat -c pages";
		double pageSize = getPageSize();
		ArrayList firstCmdOutput = execCommand(command) ;
		double sizeinmb = -5 ;
		if(firstCmdOutput != null && firstCmdOutput.size() != 0) {
			int len = firstCmdOutput.size() ;
			String token = null;
			double sizeInBytes = -5;
			for(int i = 0 ; i<len;i++){
				token = (String)firstCmdOutput.get(i);
				token = token.trim() ;
				if(token.startsWith("freemem")){
					StringTokenizer tk = new StringTokenizer(token);
					tk.nextToken() ;
					String sizeStr = tk.nextToken();		
					try{
						sizeInBytes = Double.parseDouble(sizeStr);
						// A page size of -5, from a failed pagesize call, makes the free figure
						// -5.
						if(pageSize >= 0){
							sizeinmb = sizeInBytes*pageSize/(1024.0*1024.0) ;														
						}else{
							sizeinmb = -5 ;
						}			
					}catch(Exception ex){
						sizeinmb = -5 ;
					}
					break ;
				}
			}  
			double cacheSize = getCacheMemory() ;
			if(cacheSize > 0){
				sizeinmb += cacheSize ;
			}
			return sizeinmb ;
		}
		return sizeinmb ;
	}
	
	/**
	 * Parses the last line of "pagesize" output as bytes, giving -5 when there is no output or it
	 * is not numeric.
	 */
	private double getPageSize(){
		String command = "pagesize" ;
		ArrayList firstCmdOutput = execCommand(command) ;
		double sizeinbytes = -5 ;
		if(firstCmdOutput != null && firstCmdOutput.size() != 0){
			int len = firstCmdOutput.size() ;
			String token = null;
			token = (String)firstCmdOutput.get(len-1);
			token = token.trim() ;
			try{
				sizeinbytes = Double.parseDouble(token);
			}catch(Exception ex){
				sizeinbytes = -5 ;
			}
		}
		return sizeinbytes ;
	}
	
	/**
	 * Runs "vmstat period 2" and passes the lines to the list overload of the same name.
	 */
	public String getActualResultsOnAix(int period ){
		this.period = period ;		
		String command = null ;
		command = "vmstat " + period + " " + repeat ;
		cmdToExec = command ;		
		ArrayList outputList = null ;
		outputList = execCommand(command) ;
		String actualOutput = getActualResultsOnAix(outputList) ;
		return actualOutput ;		
	}
	
	/**
	 * Parses the last line of output by fixed position. Column 0 gives run and 1 gives block.
	 * Columns 2 and 3 are page counts divided by 256, so 25600 gives 100. Column 8 is scan, and 13
	 * to 15 are user, system and idle. Any exception prints a stack trace and returns null.
	 */
	public String getActualResultsOnAix(ArrayList vmstatFiltered){
    	String output = null ;
		String ittemFromArray = null   ; 
		
		int arrayLength = 0 ;	
		try{
		  if(vmstatFiltered != null){
			  arrayLength = vmstatFiltered.size() ;
		  }		
		  if(arrayLength <=0 ){
			 return output ;
		  }
		  if(arrayLength < 3){
			return output ;
		  }
		  // The loop only leaves the last line in ittemFromArray; that line is the one parsed.
		  for(int iLen = 0 ;iLen<arrayLength;iLen++){
		  	ittemFromArray = (String)vmstatFiltered.get(iLen) ;	
		  }
		  if(ittemFromArray == null || ittemFromArray.length() <= 0){
			return output ;
		  }
		  
		  StringTokenizer tokens = new StringTokenizer(ittemFromArray) ;
		  String[] actualvmstatSub = new String[tokens.countTokens()];
	
		  int actLen = tokens.countTokens() ;			
		  double usCpu = 0 ;
		  sysCpu = 0 ;
		  idleCpu = 0 ;
		  double freeVal = -5 ;
		  for(int idx=0;idx < actLen;idx++){
		  	actualvmstatSub[idx] = tokens.nextToken(); 
			switch(idx){
				case 0: double dblStr = Double.parseDouble(actualvmstatSub[idx]);
						run = dblStr ;
						break;
				case 1: double dblStr2 = Double.parseDouble(actualvmstatSub[idx]);
						block = dblStr2 ;
						break;
				case 2: 
						double swapTemp = Double.parseDouble(actualvmstatSub[idx]);
						swap =  swapTemp/256.0 ;
						break;
				case 3:
						double freeTemp = Double.parseDouble(actualvmstatSub[idx]);
						free =  freeTemp/256.0 ;
						freeVal =  getActualFreeMemValueAix(actualvmstatSub[idx]) ;										
						break;
				case 8:
						double scanTemp = Double.parseDouble(actualvmstatSub[idx]);
						scan =  scanTemp ;
						// Scan readings above 999999 are treated as unusable and stored as -5.
						if(scan > 999999){
							scan = -5 ;
						}
						break;
				case 13:usCpu = Double.parseDouble(actualvmstatSub[idx]);
						break;
				case 14:sysCpu = Double.parseDouble(actualvmstatSub[idx]);
						break;
				case 15:
						try{
							idleCpu = Double.parseDouble(actualvmstatSub[idx]);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						break;

			}
		  }
		  // The vmstat-based free figure is kept only when getActualFreeMemValueAix returned 0 or
		  // more.
		  if(freeVal >=0){
		  	free = freeVal ;
		  }
		  if(isCpuFromIdle){		
		  	if(idleCpu > 100){
		  		idleCpu = 100;
		  	}
		  	cpuUtil = 100-idleCpu ;
		  }else{
		  	cpuUtil = usCpu + sysCpu ;
		  }
		  // Swap is replaced by the lsps total, overriding the vmstat column read above.
		  swap = getActualSwapMemValueAix();
		  String strFormattedOutput =  cpuUtil +"#" +sysCpu+"#" +run+"#" +block+"#" +swap+"#"+ free+"#" + scan;		  	
		  return strFormattedOutput ;    
		}catch(Exception ex){
		  ex.printStackTrace();		
		}		
		return null ; 		
    }  
    
    
    /**
     * The fallback is the given page count divided by 256. When the last line of "uname -v" is 5
     * or more, it reads the page size and adds the "free pages" and "file pages" counts from
     * "vmstat -v". Failures after the first parse are swallowed, and the figure reached so far is
     * returned.
     */
    private double getActualFreeMemValueAix(String  utilTemp){
    	double freeMemoryInBytes = -5;
		
		String freeStr = utilTemp ;			
		
		try{
			freeMemoryInBytes = Double.parseDouble(freeStr);		
			freeMemoryInBytes =  freeMemoryInBytes/256.0 ;
		}catch(Exception ex2){
			freeMemoryInBytes = -5 ;
		}
		try{
			double freeFileAndInUse = 0; 
			double freeListVal = 0 ;
			double fileUsedVal = 0 ;
			int iVal = 0 ; 
			
			String page = "";
			ArrayList result = execCommand("uname -v");
			if(result == null){
				return freeMemoryInBytes;
			}
			for(int i=0;i<result.size();i++){
				page = (String)result.get(i);
			}
			page = page.trim() ;
			iVal = Integer.parseInt(page);
			if(iVal >= 5){
			   ArrayList resultForPageSize = execCommand("/usr/bin/pagesize");
				if(resultForPageSize == null){
					return freeMemoryInBytes;
				}
				for(int i=0;i<resultForPageSize.size();i++){
					page = (String)resultForPageSize.get(i);
				}
				page = page.trim() ;
				iVal = Integer.parseInt(page);
				
				ArrayList resultValAlt = execCommand("vmstat -v");
				
				if(resultValAlt != null){
					int len = resultValAlt.size() ;	
					String token = null ;
					int atIdx = 0 ;			
					for(int idx=0;idx<len;idx++){
						token = (String)resultValAlt.get(idx) ;	
						// The number before the label is kept, with any "@..." part removed, so
						// "123456 free pages" gives 123456.
						if(token.indexOf("free pages") > -1){
							 token = token.substring(0,token.indexOf("free pages"));
							 atIdx = token.indexOf("@");
							 if(atIdx > -1){
								token = token.substring(0,atIdx);
							 }
							token = token.trim();
						 	freeListVal = Double.parseDouble(token);
						}else if(token.indexOf("file pages") > -1){
							token = token.substring(0,token.indexOf("file pages"));
							atIdx = token.indexOf("@");
							if(atIdx > -1){
								token = token.substring(0,atIdx);
							 }				
							token = token.trim();
					    	fileUsedVal = Double.parseDouble(token);
						}
					}											
			
					// For example, (100000 + 50000) pages times 4096 bytes divided by 1048576
					// gives 585.9375 MB; a negative product becomes -5.
					freeFileAndInUse =  freeListVal + fileUsedVal ;
					freeMemoryInBytes =  (freeFileAndInUse*iVal) ;
					if(freeMemoryInBytes < 0){
						freeMemoryInBytes = -5 ;
					}else{		
						freeMemoryInBytes =  freeMemoryInBytes/MBtob ;
					}
				}
				
			}
		}catch(Exception eex){
			
		}
		return freeMemoryInBytes ;
    }
	
	/**
	 * Sums used swap in MB over the active paging spaces listed by "lsps -a", skipping the header
	 * line. For each row with at least eight tokens, the fourth token is the size, the fifth the
	 * percent used and the sixth the active flag. No output gives -5, and no usable active row
	 * gives 0.
	 */
	private double getActualSwapMemValueAix(){
		double swapMemory = 0;
		ArrayList firstCmdOutput = execCommand("/usr/sbin/lsps -a");
		if(firstCmdOutput != null && firstCmdOutput.size() != 0){
			int len = firstCmdOutput.size() ;
			String token = null;
			StringTokenizer tk = null ;
			double tempSwap = 0 ;
			for(int i = 1 ;i<len;i++){
				token = (String)firstCmdOutput.get(i);
				tk = new StringTokenizer(token);
				if(tk.countTokens() >= 8){
					tk.nextToken();
					tk.nextToken();
					tk.nextToken();
					String swapPhyMem = tk.nextToken();
					String swapUsage = tk.nextToken();	
					String flag = tk.nextToken() ;
					if(flag.equalsIgnoreCase("yes") || flag.equalsIgnoreCase("y")){
						tempSwap = -5 ;
						try{
						   // The last two characters are removed before parsing, so "512MB" gives
						   // 512. At 25 percent used this adds 128 to the total.
						   tempSwap = Double.parseDouble(swapPhyMem.substring(0,swapPhyMem.length()-2)) ;
						}catch(Exception ex){
						}
						double tmpSwapUtil = -5 ;
						try{
						   tmpSwapUtil = Double.parseDouble(swapUsage) ;
						}catch(Exception ex){
						}						
						if(tmpSwapUtil < 0 || tempSwap < 0){
							continue ;
						} else{
							swapMemory = swapMemory + (tmpSwapUtil/100)*tempSwap ;		
						}
					}
				}
			}  
		}else{
			swapMemory = -5 ;
		}		
		return swapMemory ;
	}
    
    /**
     * Runs both vmstat and "swapinfo -tm" and passes the two outputs together to the parser, which
     * takes swap from the second.
     */
    public String getActualResultsOnHPUnix(int period ){
		this.period = period ;		
		String command = null ;
		command = "vmstat " + period + " " + repeat ;
		cmdToExec = command ;		
		ArrayList outputList = null ;
		outputList = execCommand(command) ;
		command = "/usr/sbin/swapinfo -tm" ;
		cmdToExec = command ;
		ArrayList swapUsedCmdRet = execCommand(command) ;
		String actualOutput = getActualResultsOnHPUnix(outputList, swapUsedCmdRet) ;
		return actualOutput ;		
	}	

	/**
	 * Takes the third token of the last swapinfo line as used swap, so "total 4096 1024 3072 25% -
	 * 0 -" gives 1024. A null list, a short line or a bad number gives -5.
	 */
	private double findSwapUsed(ArrayList swapUsedCmdRetVal){
		double swapUsed = -5 ;
		try{
			String total = (String)swapUsedCmdRetVal.get(swapUsedCmdRetVal.size()-1);
			if(total == null || total.length()==0){
				return -5 ;
			} else{
				StringTokenizer tokens = new StringTokenizer(total) ;
				if(tokens.countTokens() < 3){
					return -5;
				}
				tokens.nextToken();
				tokens.nextToken();
				String usedStr = tokens.nextToken();
				try{
					swapUsed = Double.parseDouble(usedStr) ;
				}catch(Exception ex){
					ex.printStackTrace();
					swapUsed = -5 ;
				}
			}
		}catch (Exception e1){
			e1.printStackTrace();
			swapUsed = -5 ;			
		}		
		return swapUsed ;
	}
    
    /**
     * Parses the last vmstat line by fixed position. Columns 0 and 1 give run and block, column 4
     * gives free unscaled, and column 11 gives scan. Columns 15 to 17 give user, system and idle
     * CPU, and cpuUtil is capped at 100. A null vmstat list or any exception returns null.
     */
    public String getActualResultsOnHPUnix(ArrayList vmstatFiltered, ArrayList swapUsedCmdRetVal){
		String ittemFromArray = new String();   
		
		if(vmstatFiltered == null){
			return null ;
		}
		
		int len = vmstatFiltered.size();
    	ittemFromArray = "";
		double usCpu = 0 ;
		try{
			swap = findSwapUsed(swapUsedCmdRetVal);
			for(int i=0;i<len;i++){
				ittemFromArray = (String)vmstatFiltered.get(i);
			}
			StringTokenizer tokens = new StringTokenizer(ittemFromArray) ;
			String[] actualvmstatSub = new String[tokens.countTokens()];	
	    	
			int actLen = tokens.countTokens() ;			
			for(int idx=0;idx < actLen;idx++){
				actualvmstatSub[idx] = tokens.nextToken(); 
				switch(idx){
				    case 0: double dblStr = Double.parseDouble(actualvmstatSub[idx]);
						    run = dblStr ;
						    break;
				    case 1: double dblStr2 = Double.parseDouble(actualvmstatSub[idx]);
						    block = dblStr2 ;
						    break;
					case 4: double freeTemp = Double.parseDouble(actualvmstatSub[idx]);
							free =  freeTemp ;
							break;
				    case 11:double scanTemp = Double.parseDouble(actualvmstatSub[idx]);
							scan =  scanTemp ;
							break;
				    case 15:usCpu = Double.parseDouble(actualvmstatSub[idx]);
						    break;
				    case 16:sysCpu = Double.parseDouble(actualvmstatSub[idx]);
						    break;
				    case 17:idleCpu = Double.parseDouble(actualvmstatSub[idx]);
						    break;
     		  } 
			}
			if(isCpuFromIdle){		
				if(idleCpu > 100){
					idleCpu = 100;
				}
				cpuUtil = 100-idleCpu ;
			}else{
				cpuUtil = usCpu + sysCpu ;
			}	
			if(cpuUtil > 100){
				cpuUtil = 100 ;
			}		
		}catch(Exception ex){
			ex.printStackTrace();
			return null ;
		}
		String strFormattedOutput =  cpuUtil +"#" +sysCpu+"#" +run+"#" +block+"#" +swap+"#"+ free+"#" + scan;
		return strFormattedOutput ;
    }
     	
	/**
	 * running the mpstat command and getting cpu info for multi processors.
	 */
	public ArrayList runMultiProcsTest(double run, double block, double swap, double free, double scan, boolean includeSummary){
		// Runs "mpstat period repeat" and skips past the repeat-th line starting with "CPU". It
		// turns each following line into "cpuN#util#sys#run#block#swap#free#scan", using the
		// system-wide values passed in, which shadow the fields. If fewer headers are found, there
		// are no rows.
		String command = null ;
		command = "mpstat " + period + "  " + repeat;
		cmdToExec = command ;
		ArrayList firstCmdOutput = null;
		firstCmdOutput = execCommand(command) ;
		ArrayList actualResult = null ;		
		if(firstCmdOutput == null){
			return actualResult ;
		} else {
			int arrayLength = firstCmdOutput.size() ;
			int iCnt = 0 ;
			int repeatCount = 0;
			String outStr = "";
			while(iCnt<arrayLength){
				outStr = (String)firstCmdOutput.get(iCnt) ;
				if(outStr.trim().startsWith("CPU")){
					repeatCount++ ;
				}
				if(repeatCount == repeat){
					break ;
				}
				iCnt++ ;
			}
			ArrayList resultRet = new ArrayList();
			for(int iCntr = iCnt+1 ;iCntr<arrayLength;iCntr++){
				resultRet.add((String)firstCmdOutput.get(iCntr));
			}
			arrayLength = resultRet.size() ;
			String itemFromArray = null ;
			if(arrayLength > 0) {
				// summaryInfo is reset only when rows exist, so with no rows and no summary
				// requested it keeps its previous value.
				summaryInfo = new String();
			}
			String cpuName = null ;
			double dblStrVal = 0 ;
			double sysCpu = -5;
			double usCpu = -5;
			double idleCpu = -5; 
			double totalCpuUtil = 0 ;
			double totalsysCpu = 0 ;			
			actualResult = new ArrayList();
			
			for(int tmpCnt=0;tmpCnt<arrayLength;tmpCnt++){
				itemFromArray = (String)resultRet.get(tmpCnt) ;
				StringTokenizer tokens = new StringTokenizer(itemFromArray) ;
				String[] actualvmstatSub = new String[tokens.countTokens()];
				int actLen = tokens.countTokens() ;			
				cpuName = "";
				sysCpu = -5;
				usCpu = -5;
				idleCpu = -5; 
				for(int idx=0;idx < actLen;idx++){
					actualvmstatSub[idx] = tokens.nextToken(); 
					switch(idx){
						// Token 0 is the CPU id and is prefixed with "cpu". Tokens 12, 13 and 15
						// supply user, system and idle, and system values are totalled for the
						// summary average.
						case 0:
								cpuName = "cpu" + actualvmstatSub[idx];  
								break;
						case 12: dblStrVal = Double.parseDouble(actualvmstatSub[idx]);
								usCpu = dblStrVal ;
								break;
						case 13: 
								dblStrVal = Double.parseDouble(actualvmstatSub[idx]);
								sysCpu = dblStrVal ;
								totalsysCpu = totalsysCpu + sysCpu ;
								break;
						case 15: 
								dblStrVal = Double.parseDouble(actualvmstatSub[idx]);
								idleCpu = dblStrVal ;
								break;
						default:
				    }
				}
				double cpuUtil ;
				if(isCpuFromIdle){
					if(idleCpu > 100){
						idleCpu = 100;
					}
					cpuUtil = 100- idleCpu ;
					totalCpuUtil = totalCpuUtil + cpuUtil ;
				}else{
					// A row too short to reach token 12 keeps user at -5, so its utilisation is -5
					// and it adds nothing to the total.
					if(usCpu >= 0){
						cpuUtil = usCpu + sysCpu ;
						totalCpuUtil = totalCpuUtil + cpuUtil ;
					}else{
						cpuUtil = -5 ;
					}				
				}
				String output = cpuName + "#" + cpuUtil +"#" + sysCpu +"#"+ run +"#"+ block +"#"+ swap  +"#"+ free +"#"+ scan;
				actualResult.add(output);				
			}
			// Without includeSummary, the summary averages the rows: CPUs at 10 and 30 percent
			// give 20. With it, executeiostat runs and its CPU and SYSCPU fill the first two
			// fields.
			if(summaryInfo != null && arrayLength > 0 && !includeSummary){
				totalCpuUtil = totalCpuUtil/arrayLength ;
				totalsysCpu = totalsysCpu/arrayLength ;
				summaryInfo = totalCpuUtil + "#" + totalsysCpu+ "#"+ run  +"#"+ block +"#"+ swap  +"#"+ free +"#"+ scan;				
			}else if(includeSummary){
				executeiostat();
				summaryInfo = CPU + "#" + SYSCPU+ "#"+ run  +"#"+ block +"#"+ swap  +"#"+ free +"#"+ scan;		
			}
		}		
		return actualResult ;		
	}	
	
	/**
	 * Runs "iostat -c period repeat" and needs at least four lines. Its last line supplies user,
	 * system, a skipped third value and idle, so "5 3 0 92" gives CPU 8 either way. SYSCPU is set
	 * only in the sum mode, and non-numeric tokens throw NumberFormatException to the caller.
	 */
	public void executeiostat(){
		String str = "iostat -c " + period + " "+ repeat;		
	    ArrayList cpuarray = execCommand(str);
	    
	    if((cpuarray == null) || (cpuarray.size() < 4)){
			return;
	    }
	    
	    String cpuutil = "";
	    int arrayLength = cpuarray.size() ;
		cpuutil = (String) cpuarray.get(arrayLength-1);
		
		if((cpuutil == null) || (cpuutil.length() == 0)){	    
			return ;
		}
		cpuutil = cpuutil.trim();
		StringTokenizer st = new StringTokenizer(cpuutil);
		if(st.countTokens()<4){
			return ;
		}
		String token1 = st.nextToken();
		double userutil = -1;
		double systemutil = -1;
		double idleutil = -1;
		
		if(token1 !=null){
		  userutil = Double.parseDouble(token1);	
		}	
		String token2 = st.nextToken();
		if(token2 !=null){
		  systemutil = Double.parseDouble(token2);		    
		}	    
		st.nextToken();
		String token3 = st.nextToken();		
		if(token3 !=null){
		  idleutil = Double.parseDouble(token3);		    
		}	     
		// A negative user or system value sets both results to -5 and stops before the idle or sum
		// computation.
		if(userutil < 0 || systemutil < 0){
		   CPU = -5 ;
		   SYSCPU = -5 ;
		   return ;
		}
		if(isCpuFromIdle){
			if(idleutil > 100){
				idleutil = 100 ;
			}
			CPU = 100 - idleutil ;
		}else{
			SYSCPU = systemutil ;
			CPU = userutil + systemutil ;
		}		
	}
	
	/**
	 * Reflects the latest executeiostat run and holds -5 until one succeeds.
	 */
	public double getIoStatCpu(){	 	    
		return CPU ;
	}
	
	public double getIoStatSysCpu(){
		return SYSCPU ;
	}
	
	public String getSummaryInfo(){
		return summaryInfo ;
	}
	
	/**
	 * Reads /proc/meminfo swap lines. No output gives 0 and an empty first line gives -5. A first
	 * line with four or more tokens returns its third token divided by 1048576. Otherwise used
	 * swap is SwapTotal minus SwapFree, divided by 1024 when SwapTotal is in kB: 2097152 minus
	 * 1048576 gives 1024.
	 */
	private double getSwapValue(){
		double swap = -5;
		ArrayList cpuarray = execCommand("\"cat /proc/meminfo | grep Swap\"");
		if((cpuarray ==null) || (cpuarray.size() <=0)){
			return 0 ;
		}
		String cpuutil = (String) cpuarray.get(0);
		if((cpuutil ==null) || (cpuutil.length() <=0)){
    		return -5 ;
		}
        cpuutil = cpuutil.trim();
		double factor = 1048576 ;
		double swaptotal = 0;
		double swapfree = 0 ;
		boolean isSwapInKB = false ;
		StringTokenizer st = new StringTokenizer(cpuutil);
		if(st.countTokens() >= 4){
			st.nextToken();    //SwapTotal
			st.nextToken();    //:
			String swaptot = st.nextToken();
			swap = Double.parseDouble(swaptot)/factor;		
			return swap ;
		}
		
		int len = cpuarray.size();
		String str=null;		
		// The scan stops at the first null entry. SwapTotal's unit also decides the scaling of the
		// difference, since SwapFree's unit is not checked.
		for(int i=0;i<len && (str = (String)cpuarray.get(i)) != null ;i++){
			if(str.startsWith("SwapTotal")){					
				int idx = str.indexOf(':');
				if(idx >= 0){
					str = str.substring(idx+1) ;
					if(str.indexOf("kB")>0 || str.indexOf("KB")>0){
						isSwapInKB = true ;
					}
					try{
						str = str.trim();
						st = new StringTokenizer(str);
						if(st.countTokens() >1){
							str = st.nextToken();
						}
						swaptotal = Double.parseDouble(str.trim());
					}catch(NumberFormatException nfe){
						return -5 ;
					}
				}
				continue;
			}
			if(str.startsWith("SwapFree")){					
				int idx = str.indexOf(':');
				if(idx >= 0){
					str = str.substring(idx+1) ;
					str = str.trim();
					st = new StringTokenizer(str);
					if(st.countTokens() >1){
						str = st.nextToken();
					}
					try{
						swapfree = Double.parseDouble(str.trim());
					}catch(NumberFormatException nfe){
						return -5 ;
					}
				}
			}
		}
		// When SwapTotal was not found or was 0, the method returns the initial -5; a negative
		// difference also becomes -5.
		if(swaptotal > 0){
			swap = (swaptotal - swapfree);
			if(swap<0){
				swap = -5 ;
			}
			
			if(isSwapInKB){	
				swap = swap/1024.0 ;
			}
		}
		return swap ;		
	}
	
	
    /**
     * The body is empty, so running the class directly collects nothing.
     */
    public static void main(String[] args){
	}
}
