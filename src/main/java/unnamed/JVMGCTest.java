/*
 * Turns JVM garbage-collection activity into eight-value measures per label and collection kind,
 * either by reading new text in GC log files or by reading collection results that a
 * JvmHelperThread gathers over JMX. In log-file mode computeMeasures resolves the JVM version
 * once, then for each configured file getGCOutputFromLogFile returns only lines added since the
 * last poll, split into single-line reports (read by parseValues) and CMS phase lines (folded by
 * the calculate* methods into the P_ cycle accumulators). Per-label file size, file time and CMS
 * accumulators are written to a properties file shared by all instances through setCurrentValue
 * and read back through getPreviousValue, so the first poll (timeSinceLastTest of -1) can restore
 * them. After each entry setPreviousValues saves the accumulators and reset clears them.
 * Per-collection detail strings go into ddHash, which getDDMeasures serves until a later poll
 * rebuilds it.
 */
package unnamed;

import com.egurkha.util.EgStreamReaderThread;
import com.egurkha.util.LogFileReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class JVMGCTest extends JVMInstrumentation
{
    /**
     * Markers for the two GC record kinds; computeMeasures passes both to getGCOutputFromLogFile
     * on each poll.
     */
    private String JVM_1_3_1_MinorGC = "[GC";
    private String JVM_1_3_1_FullGC = "[Full GC ";
	
	/**
	 * Per-label state, keyed by the label of the LogFileName entry: the path read last time, and
	 * that file's size and modification time as decimal strings. A different path, or a changed
	 * size or time, is how a switched file or new data is detected.
	 */
	private Hashtable prev_infoFileName = new Hashtable();
	private Hashtable logFileSizeLast = new Hashtable();
	private Hashtable logFileTimestampLast = new Hashtable();
	/**
	 * Detail vectors keyed by measure name, such as '[Full GC]', 'label[Minor GC]' or 'Minor
	 * GC:Total'; replaced at the start of each log-file poll and of each usable JMX poll.
	 */
	private Hashtable ddHash = new Hashtable();
	
	/**
	 * Accumulators for one CMS cycle, which spans several log lines and possibly several polls:
	 * the initial mark sets the timestamp and heap before, each phase adds its real time, the
	 * remark sets heap after, and a reset line or failure emits the values before reset clears
	 * them.
	 */
	private String 	P_timeStamp				=	"NONE";
	private double	P_totalHeapSizeBefore	=	0.0;
    private double	P_totalHeapSizeAfter	=	0.0;
    private double	P_totalGcTime			=	0.0;
    private double	P_numberOfGc			=	0.0;
    /**
     * Modification time of the properties file when the current entry began, or 0 if the file had
     * to be created; setInitialValues uses it to judge how long saving has been idle.
     */
    private long 	agentlastMeasureTimestamp=	0;
    
	/**
	 * Properties file shared by every instance of this class in the process, holding values keyed
	 * by reportingName, a value name and a label; JVMSync serializes the load-modify-store cycles
	 * on it.
	 */
	private static String jvmGcProps = EgInstallInfo.getInstallDir()+"/agent/logs/jvmgc.properties";
	private	static String JVMSync = new String("JVMSync");
	/**
	 * Version text from 'java -version' under JREHome, resolved once; '-1' stops log-file polling
	 * for the life of this object, while null makes the next poll try again.
	 */
	private String JVM_Version = null;
	/**
	 * Result map of the last finished JMX helper thread; its 'gcResult' entry lists the
	 * collections seen.
	 */
	Hashtable resultHash = new Hashtable();
 
  private boolean measure_mode = true;

	/**
	 * Standalone driver: polls three labelled log paths every 300 ms without end, passing on the
	 * command-line arguments.
	 */
	public static void main(String[] args)
	{
		Hashtable hh = new Hashtable();
	hh.put("LogFileName","part1@c:\\applog1,part2@c:\\applog2,part3@c:\\applog3");
	hh.put("JREHome","C:\\jdk1.3.1_08");
		JVMGCTest jl = new JVMGCTest(args);
		while (true)
		{
			jl.computeMeasures(hh);
			try {
				Thread.currentThread().sleep(300);
			} catch (InterruptedException e) {
			}
		}
	}
	public JVMGCTest(String []args)
	{
		super(args);
		// Eight matches the length of every value list that uploadValues, addNewMeasure calls here
		// and addingMeasure send.
		setMeasureCount(8);
		isNewDynamicInfoTest = true;
    // Clears GC notification data held under the 'reportingName:portNo' key before the first poll.
    JVMGCDataRepository.removeGCNotificationDatas(reportingName+":"+portNo);
	}
	@Override
	public void computeMeasures(Hashtable subTestDetails)
	{
      // 'Log File' mode reads GC log text and 'JMX' mode waits for a helper thread; any other
      // mode_type does nothing.
      if (mode_type.equalsIgnoreCase("Log File"))
      {
      	ddHash = new Hashtable();
      	ArrayList gcMarkers = new ArrayList();
      	gcMarkers.add(JVM_1_3_1_MinorGC);
      	gcMarkers.add(JVM_1_3_1_FullGC);
      	
      	if(JVM_Version==null)
      	{
      		String JREHome = (String)subTestDetails.get("JREHome");
      		JVM_Version=getJVMVersion(JREHome);
      		// A failed lookup is logged and the poll ends; a null result leaves JVM_Version null
      		// so the next poll runs the java executable again.
      		if(JVM_Version==null || JVM_Version.equals("-1")==true){
      			logToErrorFile("Error","JVMGCTest.computeMeasures","jdkHome is "+JREHome);
      			logToErrorFile("Error","JVMGCTest.computeMeasures","Could not find JVM version; can't run JVMGCTest");
      			return;
      		}
      	}else if (JVM_Version.equals("-1")==true)
      		return;
    
      	String	logFileNames				=	(String) subTestDetails.get("LogFileName");
      	
      	// LogFileName is a comma list of 'label@path' entries, or bare paths.
      	StringTokenizer strTk 				= new StringTokenizer(logFileNames,",");
      	boolean nullLabelPresnt=false;
      	String infoFileName;
      	String information;
      	String label="NONE";
      	
      	try
    	{
    		// Creating the file when missing lets setCurrentValue and getPreviousValue open it; an
    		// existing file's modification time is the last time a value was saved.
    		File I1 = new File(jvmGcProps);
    		if(!I1.exists()) 
    			I1.createNewFile();
    		else
    			agentlastMeasureTimestamp = I1.lastModified();
    	}
    	catch(java.io.IOException ie){}
      	
      	while(strTk.hasMoreTokens())
      	{	try{
        	try{
  	            	// Read again for each entry because saves made for the previous entry have
  	            	// rewritten the file since.
  	            	File I1 = new File(jvmGcProps);
  	            	if(!I1.exists()) 
  	            		I1.createNewFile();
  	            	else
  	            		agentlastMeasureTimestamp = I1.lastModified();
            	}
            	catch(java.io.IOException ie){}
        		
        	information = strTk.nextToken();
        	StringTokenizer InfoTk	= new StringTokenizer(information,"@");
        	// Only the first entry without '@' is used; it keeps label as it stands at that point,
        	// which is 'NONE' when no labelled entry came before it.
        	if(InfoTk.countTokens()==2)
            	label = InfoTk.nextToken();
            else
			{
				if(nullLabelPresnt==true)
            		continue;
            	nullLabelPresnt=true;
			}
			infoFileName = InfoTk.nextToken();
			
				File I = new File(infoFileName);
				File logFile=null;
				// For a directory, the file with the newest modification time is read; ties keep
				// the earlier entry, so if every time is 0 the first listed file is taken. An
				// empty or unlistable directory is logged and skipped.
				if(I.isDirectory()==true)
				{
					// pick the most recently modified file of the directory
					File[] f1 = I.listFiles();
					long recentFileTimeStamp=0;
					int index=0;
					
					if(f1 != null && f1.length>0){
  					for(int i=0;i<f1.length;i++)
  					{
						if(f1[i].lastModified()>recentFileTimeStamp)
						{	
  							index=i;
  							recentFileTimeStamp=f1[i].lastModified();
  						}
					}
					logFile =  f1[index];
					}
					if(logFile==null)
					{
						logToErrorFile("Error","JVMGCTest.computeMeasures","Unable to find files inside the dir "+I);
						continue;
					}
				}
				else
				{
					logFile =  I;
				}
				
				String temp_infoFileName= (String) prev_infoFileName.get(label);
            if(logFile.exists()==false)
            {
            	logToErrorFile("Error","JVMGCTest.computeMeasures", "Log file " + logFile.toString() + " does not exist for " + label);
            	continue;
            }
			// Another file for this label than last time means the log was switched: both measures
			// report -1 and the new file's current size and time are stored, so the next poll
			// reads only what is appended after this point.
			if(temp_infoFileName!=null && temp_infoFileName.equals(logFile.toString())==false)
			{
				uploadValues(label,"[Full GC]", -1);
				uploadValues(label,"[Minor GC]", -1);
				prev_infoFileName.put(label, logFile.toString());
				logFileSizeLast.put(label, "" + logFile.length());
				logFileTimestampLast.put(label, "" + logFile.lastModified());
				continue;
			}
			else if(logFile.length()==0)
			{
				logToErrorFile("Error","JVMGCTest.computeMeasures", "Log file " + logFile.toString() + " is empty for " + label);
				// Size and time stay as last stored for an empty file.
				uploadValues(label,"[Full GC]", -1);
				uploadValues(label,"[Minor GC]", -1);
				prev_infoFileName.put(label, logFile.toString());									
				continue;
			}            

        	String str_result ;
        	
          // On the first poll saved state is restored from the properties file, and the entry is
          // skipped when setInitialValues returns null; later polls only reload the accumulators
          // saved by the previous poll's finally block.
          if(timeSinceLastTest == -1 )
          {
            str_result = setInitialValues(label,logFile);
            if(str_result == null)
              continue;
          }
          else
          {
            getInitialValues(label);
          }
          
        	// Null means the file is unchanged; otherwise the list holds the single-line reports
        	// and then the CMS phase lines.
        	ArrayList gcOutput = getGCOutputFromLogFile(logFile,gcMarkers,label);
        	  ArrayList logDetail = null;
        	  ArrayList statData = null;
            if(gcOutput != null ) 
            {
            	if(gcOutput.size() == 2)
            	{
            		logDetail =(ArrayList) gcOutput.get(0);
            		statData = (ArrayList) gcOutput.get(1);
            	} 
            }
        	
        	// No new data reports zeros, unlike the -1 used for first, switched or empty files.
        	if(gcOutput == null || gcOutput.size()==0)
			{
				uploadValues(label,"[Full GC]", 0);
				uploadValues(label,"[Minor GC]", 0);
                	
                prev_infoFileName.put(label, logFile.toString());
				continue;
        	}
  			
		  	double	minor_GC_count = 0,minor_GC_totalGcTime = 0,minor_GC_maxGCTime = 0,
					minor_GC_heapBefore = 0,minor_GC_heapAfter = 0;
			double	full_GC_count = 0,full_GC_totalGcTime = 0,full_GC_maxGCTime = 0,
					full_GC_heapBefore = 0,full_GC_heapAfter = 0;
        	
			String str;
			double listSize = 0;
			if(logDetail!=null)
				listSize = logDetail.size();
		        
			String timestamp = "";
		    Vector minor_GC_DD = new Vector();
		    Vector full_GC_DD = new Vector();
		    Object temp_object = null;
			double bytesLiveBeforeGc=0,bytesLiveAfterGc = 0,secsSpentInGc = 0;
			
			// single line GC reports
			for(int i = 0; i < listSize; i ++)
	        {
				str = (String)logDetail.get(i);		
				// parseValues yields 'timestamp,before,after,secs,type' (no timestamp for 1.3
				// logs) or null for a line it cannot read. E.g. '2.718: [Full GC
				// 1234K->567K(8000K), 0.0500 secs]' gives '2.718,1234,567,0.0500,F', split below
				// into timestamp '2.718' and four tokens.
				str = parseValues (str);
				if(str == null)
					continue;
				if(!JVM_Version.startsWith("1.3"))
				{
  				timestamp = str.substring(0,str.indexOf(","));
  				str = str.substring(str.indexOf(",")+1);
				}
	  			StringTokenizer st3 	= new StringTokenizer(str, ",");
	  			if (st3.countTokens() == 4)
        		{
					bytesLiveBeforeGc		= Double.parseDouble(st3.nextToken().trim());
					bytesLiveAfterGc 		= Double.parseDouble(st3.nextToken().trim());
					secsSpentInGc		= Double.parseDouble(st3.nextToken().trim());
					
					String gcType = st3.nextToken().trim();
					
					// NumberFormat follows the default locale, so its grouping commas are stripped
					// by filterComma; at most three decimals are kept.
					NumberFormat numberformat = NumberFormat.getInstance();
        	        numberformat.setMaximumFractionDigits(3);
					
					// Each full collection adds a detail string: for the example above 1234/1024
					// and 567/1024 give '2.718,1.205(MB),0.554(MB),0.05(Secs)'.
					if(gcType.equals("F"))
	        	    {
	        	    	full_GC_count++;
   
						full_GC_totalGcTime += secsSpentInGc;
						full_GC_heapBefore += bytesLiveBeforeGc;
						full_GC_heapAfter += bytesLiveAfterGc;
						
	            		if(secsSpentInGc > full_GC_maxGCTime)
	            			full_GC_maxGCTime=secsSpentInGc;
						if(!JVM_Version.startsWith("1.3"))
						{
						
						        String bytesLiveBeforeGc_str = filterComma(numberformat.format(convertToMBs( bytesLiveBeforeGc + "")));
								String bytesLiveAfterGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveAfterGc +"")));
								String secsSpentInGc_str = filterComma(numberformat.format(secsSpentInGc));
								temp_object = timestamp+","+bytesLiveBeforeGc_str+"(MB),"+bytesLiveAfterGc_str+"(MB),"+secsSpentInGc_str+"(Secs)";
								full_GC_DD.add(temp_object);
						}
						else
						{
								String bytesLiveBeforeGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveBeforeGc + "")));
								String bytesLiveAfterGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveAfterGc +"")));
								String secsSpentInGc_str = filterComma(numberformat.format(secsSpentInGc));
								temp_object = "NONE"+","+bytesLiveBeforeGc_str+"(MB),"+bytesLiveAfterGc_str+"(MB),"+secsSpentInGc_str+"(Secs)";
								full_GC_DD.add(temp_object);
					    }
	        	    }
	        	    else
	        	    {
	        	    	// Every type other than 'F' counts as a minor collection.
	        	    	minor_GC_count++;

						minor_GC_totalGcTime  += secsSpentInGc;
						minor_GC_heapBefore += bytesLiveBeforeGc;
						minor_GC_heapAfter += bytesLiveAfterGc;
	            		if(secsSpentInGc >minor_GC_maxGCTime)
	            			minor_GC_maxGCTime = secsSpentInGc;
						
						if(!JVM_Version.startsWith("1.3"))
						{
						
						        String bytesLiveBeforeGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveBeforeGc + "")));
								String bytesLiveAfterGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveAfterGc +"")));
								String secsSpentInGc_str = filterComma(numberformat.format(secsSpentInGc));
								temp_object = timestamp+","+bytesLiveBeforeGc_str+"(MB),"+bytesLiveAfterGc_str+"(MB),"+secsSpentInGc_str+"(Secs)";
								minor_GC_DD.add(temp_object);
						}
						else
						{
								String bytesLiveBeforeGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveBeforeGc + "")));
								String bytesLiveAfterGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveAfterGc +"")));
								String secsSpentInGc_str = filterComma(numberformat.format(secsSpentInGc));
								temp_object = "NONE"+","+bytesLiveBeforeGc_str+"(MB),"+bytesLiveAfterGc_str+"(MB),"+secsSpentInGc_str+"(Secs)";
								minor_GC_DD.add(temp_object);
					    }
					}
		  		}
	        }   
			
			// CMS collector reports
			listSize = 0;
			if(statData!=null)
				listSize = statData.size();
			// The first six tests are exclusive, but the reset test below is separate, so a
			// '[CMS-concurrent-reset:' line first adds its real time through
			// calculateCmsConcurrent and then closes the cycle.
			for(int i = 0; i < listSize; i ++)
	        {
				String gcDetails = null;
				String gcLine = (String)statData.get(i);
				if(gcLine.indexOf("[GC [1 CMS-initial-mark:") > -1)
				{
					calculateInitialMarkCms(gcLine);
				}
				else if(gcLine.indexOf("[Full GC") <= -1 && gcLine.indexOf("[CMS-concurrent-") > -1)
				{
					calculateCmsConcurrent(gcLine);
				}
				else if(gcLine.indexOf("[GC[YG occupancy:") > -1)
				{
					calculateGcYgOccupancy(gcLine);
				}
				else if(gcLine.indexOf("(concurrent mode failure)") > -1)
				{
					// A concurrent mode failure ends the cycle as a full collection; counting
					// happens here because the accumulation block below does not count, unlike the
					// first loop.
					gcDetails = calculateConcurrentMode(gcLine);
					full_GC_count++;
					reset();
				}
				else if(gcLine.indexOf("[Full") > -1 && gcLine.indexOf("[CMS-concurrent-") > -1)
				{
					parseStrToDbl(CalculateIdx(gcLine));
				}
				else if(gcLine.indexOf("[Full") > -1 && gcLine.indexOf("[CMS Perm") > -1)
				{
					full_GC_count++;
					gcDetails = calculateFullGc(gcLine);
					reset();
				}
				if(gcLine.indexOf("[CMS-concurrent-reset:") > -1)
				{
					full_GC_count++;
					// Closes a CMS cycle from the accumulators: the initial mark's timestamp and
					// heap before, the remark's heap after, and the summed real times of the
					// phases.
					gcDetails = P_timeStamp + "," + P_totalHeapSizeBefore + "," + P_totalHeapSizeAfter + "," + P_totalGcTime + "," + "F";
					reset();
				}
				// gcDetails has the five-field form of parseValues output, so the same split
				// applies; every CMS result carries type 'F'.
				if(gcDetails != null)
				{
					if(!JVM_Version.startsWith("1.3"))
					{
						timestamp = gcDetails.substring(0,gcDetails.indexOf(","));
						gcDetails = gcDetails.substring(gcDetails.indexOf(",")+1);
					}
					StringTokenizer st3 	= new StringTokenizer(gcDetails, ",");
					if (st3.countTokens() == 4)
					{
						bytesLiveBeforeGc		= Double.parseDouble(st3.nextToken().trim());
						bytesLiveAfterGc 		= Double.parseDouble(st3.nextToken().trim());
						secsSpentInGc		= Double.parseDouble(st3.nextToken().trim());
						
						String gcType = st3.nextToken().trim();
						
						NumberFormat numberformat = NumberFormat.getInstance();
						numberformat.setMaximumFractionDigits(3);
						
						if(gcType.equals("F"))
						{
							full_GC_totalGcTime += secsSpentInGc;
							full_GC_heapBefore += bytesLiveBeforeGc;
							full_GC_heapAfter += bytesLiveAfterGc;
							
							if(secsSpentInGc > full_GC_maxGCTime)
								full_GC_maxGCTime=secsSpentInGc;
							if(!JVM_Version.startsWith("1.3"))
							{
								String bytesLiveBeforeGc_str = filterComma(numberformat.format(convertToMBs( bytesLiveBeforeGc + "")));
								String bytesLiveAfterGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveAfterGc +"")));
								String secsSpentInGc_str = filterComma(numberformat.format(secsSpentInGc));
								temp_object = timestamp+","+bytesLiveBeforeGc_str+"(MB),"+bytesLiveAfterGc_str+"(MB),"+secsSpentInGc_str+"(Secs)";
								full_GC_DD.add(temp_object);
							}
							else
							{
								String bytesLiveBeforeGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveBeforeGc + "")));
								String bytesLiveAfterGc_str = filterComma(numberformat.format(convertToMBs(bytesLiveAfterGc +"")));
								String secsSpentInGc_str = filterComma(numberformat.format(secsSpentInGc));
								temp_object = "NONE"+","+bytesLiveBeforeGc_str+"(MB),"+bytesLiveAfterGc_str+"(MB),"+secsSpentInGc_str+"(Secs)";
								full_GC_DD.add(temp_object);
							}
						}
					}
				}
	        }
			
			// Unlabelled entries use bare names, so 'NONE' never appears in a key.
			if(label.equals("NONE"))
			{
				ddHash.put("[Full GC]", full_GC_DD);
				ddHash.put("[Minor GC]", minor_GC_DD);
			}
			else
			{
				ddHash.put(label+"[Full GC]", full_GC_DD);
				ddHash.put(label+"[Minor GC]", minor_GC_DD);
			}
       
		   Object class_object = null;
		   	// The eight values are count, total time, timeSinceLastTest/count (-5 if negative),
		   	// average time, average as a percentage of that interval (-5 unless positive), maximum
		   	// time, and average heap before and after divided by 1024. E.g. 4 collections
		   	// totalling 0.2 over 300: 300/4 = 75, average 0.05, 0.05/75*100 ≈ 0.067.
		   	if(full_GC_count > 0)
	      	{	
	      		double avgFullGCTime = full_GC_totalGcTime/full_GC_count;
				double timeSinceLastFullGC = timeSinceLastTest/full_GC_count;
				ArrayList aList2 = new ArrayList();
				aList2.add(new Double(full_GC_count));
				
				aList2.add(new Double(full_GC_totalGcTime));  
							
				if(timeSinceLastFullGC >= 0)
					aList2.add(new Double(timeSinceLastFullGC));  
				else
					aList2.add(new Double(-5));
						
				aList2.add(new Double(avgFullGCTime));		
				
				if(timeSinceLastFullGC > 0.0)
				{
					double cpuFullGarCollection = (avgFullGCTime/timeSinceLastFullGC*100);
					aList2.add(new Double(cpuFullGarCollection  ));  
				}
				else
					aList2.add(new Double(-5));
					
				
				aList2.add(new Double(full_GC_maxGCTime));                        
				// Heap figures come from the log as K values, so dividing by 1024 gives MB.
				aList2.add(new Double(full_GC_heapBefore/full_GC_count/1024));
				aList2.add(new Double(full_GC_heapAfter/full_GC_count/1024));
				
				if(label.equals("NONE"))              
                    addNewMeasure("[Full GC]",aList2);
                else
                    addNewMeasure(label+"[Full GC]",aList2);
	      	}
	      	else if(full_GC_count==0)
	      	{
	      		// With no full collections zeros are still sent, so the measure appears on every
	      		// poll.
	      		uploadValues(label,"[Full GC]",0);
	      	}
	      	if(minor_GC_count > 0 )
	      	{
	      		double avgMinorGCTime = minor_GC_totalGcTime/minor_GC_count;
				double timeSinceLastMinorGC = timeSinceLastTest/minor_GC_count;
				ArrayList aList1 = new ArrayList();
				aList1.add(new Double(minor_GC_count));
				
				aList1.add(new Double(minor_GC_totalGcTime));  
				
						
				if(timeSinceLastMinorGC >= 0)
					aList1.add(new Double(timeSinceLastMinorGC));  
				else
					aList1.add(new Double(-5));
						
				aList1.add(new Double(avgMinorGCTime));		
				
				if(timeSinceLastMinorGC > 0.0)
				{
					double cpuMinorGarCollection = (avgMinorGCTime/timeSinceLastMinorGC*100);
					aList1.add(new Double(cpuMinorGarCollection));  
				}
				else
					aList1.add(new Double(-5));
					
				
				aList1.add(new Double(minor_GC_maxGCTime));                        
				aList1.add(new Double(minor_GC_heapBefore/minor_GC_count/1024));
				aList1.add(new Double(minor_GC_heapAfter/minor_GC_count/1024));
				
				if(label.equals("NONE"))              
                    addNewMeasure("[Minor GC]",aList1);
                else
                    addNewMeasure(label+"[Minor GC]",aList1);
	      	}
	      	else if(minor_GC_count==0)
	      	{
	      		uploadValues(label,"[Minor GC]",0);
	      	}
	      	 // Recorded only after a complete parse; the path comparison near the top of the loop
	      	 // uses it on the next poll.
	      	 prev_infoFileName.put(label, logFile.toString());
	}
	catch(Exception ex)
	{
		// Any parse error abandons only this entry; the finally block still saves and clears the
		// accumulators.
		System.err.println("Exception occured while parsing :" + ex.getMessage() );
	}
	finally
	{
		// Saving then clearing keeps each label's CMS state apart; getInitialValues reloads it on
		// the next poll.
		setPreviousValues(label);
		reset();
	}
    	}
    }
    else if(mode_type.equalsIgnoreCase("JMX"))
    {
      // JvmHelperThread gathers the JMX data; this thread only checks isDone until it finishes or
      // the timeout runs out.
      JvmHelperThread helperThread = new JvmHelperThread(entity,this,urlStr,userName,password);	
		    long sleepCounter = 0;
		    long maxTime = timeout;
		    long waitPeriod = 250;
		    int resetSleepCounter = 0;
		    int status_code = 0;
		    boolean resultStatus = false;
		    long startedTime = System.currentTimeMillis();
			// wait for the helper thread until it is done or the timeout expires
			while (true)
			{
				suspendForPeriod(waitPeriod);
				if (helperThread.isDone())
				{
					status_code = helperThread.getStatusCode();
					resultHash = helperThread.getResult();
					resultStatus = helperThread.isStatus();
					break;
				}
				else
				{
					resetSleepCounter++;
					if (resetSleepCounter >= 5)
					{
						resetSleepCounter = 0;
						long lastTime = System.currentTimeMillis();	
						sleepCounter = lastTime - startedTime;
					}
					else
					{
						sleepCounter += waitPeriod;
					}
					if (sleepCounter >= maxTime	|| waitPeriod <= 0)
					{
						
						helperThread.closeJVMconnectionWhenInterrupt();
						break;
					}
					else
					{
						long waitPeriod1 = maxTime - sleepCounter;
						if (waitPeriod1 < waitPeriod)
							waitPeriod = waitPeriod1;
					}
				}
			}
      // Status 100 with a true status flag is the only outcome treated as usable data.
      if (status_code == 100 && resultStatus)
			{
		  	try
		  	{
			  	ddHash 	= new Hashtable();
			  	
			  	if(resultHash!=null && resultHash.size()>0)
				{
					ArrayList al1 = (ArrayList)resultHash.get("gcResult");
					
					double fullGCcount = 0;
					double fullGCTime = 0;
					double fullGcMaxTime = 0;
					double minorGCcount = 0;
					double minorGCTime = 0;
					double minorGCMaxTime = 0;
					double gcSecs = 0;
					String gcTimeStamp = null;
					Vector majorGcDDvector = new Vector();
					Vector minorGcDDvector = new Vector();
					Hashtable fullOccupancy = new Hashtable();
					Hashtable minorOccupancy = new Hashtable();
					if(al1!=null)
				  	{
				  		for(int i=0;i<al1.size();i++)
				  		{
				  			// Each entry is [type 'M' or 'F', timestamp, duration in ms as Long,
				  			// pool map used as after, pool map used as before].
				  			ArrayList gcDetail = (ArrayList)al1.get(i);
							String typeOfGc = (String)gcDetail.get(0);
							gcTimeStamp = (String)gcDetail.get(1);
							// The cast applies to the long, so the division is in double: 1500 ms
							// becomes 1.5.
							gcSecs = (double)((Long)gcDetail.get(2)).longValue()/1000;
							Hashtable currentGcMap = (Hashtable)gcDetail.get(3);
							Hashtable previousGcMap = (Hashtable)gcDetail.get(4);
							
							double unitBeforeGc =0;
							double unitAfterGc = 0;
				  			if(typeOfGc.equals("M")){
								minorGCcount++;
								// Per-pool before and after sums for minor collections build up in
								// minorOccupancy for addingMeasure.
								memComputation(previousGcMap,currentGcMap,minorOccupancy);
								minorGCTime += gcSecs;
								if(gcSecs > minorGCMaxTime)
									minorGCMaxTime = gcSecs;
								unitBeforeGc = hashTableComputation(previousGcMap);
								unitAfterGc = hashTableComputation(currentGcMap);
								minorGcDDvector.add(gcTimeStamp + "," + formatValue(unitBeforeGc) + "(MB)," + formatValue(unitAfterGc)+ "(MB)," + 
								formatValue(gcSecs) +"(Secs)");
				  			}
				  			if(typeOfGc.equals("F"))
				  			{
								fullGCcount++;
								memComputation(previousGcMap,currentGcMap,fullOccupancy);
								fullGCTime +=gcSecs;
								if(gcSecs > fullGcMaxTime)
									fullGcMaxTime = gcSecs;
								unitBeforeGc = hashTableComputation(previousGcMap);
								unitAfterGc = hashTableComputation(currentGcMap);

								majorGcDDvector.add(gcTimeStamp + "," + formatValue(unitBeforeGc) + "(MB)," + formatValue(unitAfterGc)+ "(MB)," + 
								formatValue(gcSecs) +"(Secs)");
				  			}
				  		}
				  	}
					if(minorGCcount>0)
					{
						
	      				double avgMinorGCTime = minorGCTime/minorGCcount;
						double timeSinceLastMinorGC = timeSinceLastTest/minorGCcount;
						String MinorGCLabel = "Minor GC";
						// Measures go out as 'Minor GC:<pool>' and 'Minor GC:Total', without the
						// brackets used in log-file mode.
						ddHash.put(MinorGCLabel +":Total",minorGcDDvector);
						addingMeasure(minorOccupancy,minorGCcount,avgMinorGCTime,timeSinceLastMinorGC,minorGCMaxTime,minorGCTime,MinorGCLabel,gcTimeStamp);
					}
					if(fullGCcount>0){
						String MajorGCLabel = "Full GC";
						ddHash.put(MajorGCLabel +":Total",majorGcDDvector);
						String gcName = MajorGCLabel;
						double fullGCTimeAvg = fullGCTime/fullGCcount;
						double timeSinceLastFullGC = timeSinceLastTest/fullGCcount;
						addingMeasure(fullOccupancy,fullGCcount,fullGCTimeAvg,timeSinceLastFullGC,fullGcMaxTime,fullGCTime,gcName,gcTimeStamp);
						return;
				  	}
					// With no full collections no Full GC measure is sent, unlike log-file mode,
					// which reports zeros.
					if(fullGCcount==0)
						return;
			  	}
				else
				{
						// An empty result reports zeros under 'Minor GC:Total' and 'Full
						// GC:Total', because the first argument is not 'NONE'.
						uploadValues("Minor GC:","Total",0);
						uploadValues("Full GC:","Total",0);
	                    return;
				}
		  		}
			  	catch(Exception e){System.out.println("Exception occured while parsing the data in Test code - " + e.getMessage());e.printStackTrace();return;}
		  	}
			else
			{
				System.out.println( entity.toUpperCase() +  " : " + "Connection to JVM is not established for Host : " + reportingName);
				return;
			}
    }
	}
	
	protected Vector getDDMeasures(String measureName)
	{
		// Returns the detail vector stored under a key by the last poll, or null for an unknown
		// key.
		return (Vector) ddHash.get(measureName);
	}
	
	
	private String filterComma(String line)
	{
		// Deletes every comma, e.g. '1,234.5' becomes '1234.5'.
		StringBuffer sb = new StringBuffer(line);
		while(line.indexOf(",")>-1)
		{
		    sb=sb.deleteCharAt(line.indexOf(","));
		    line = sb.toString();
		}
		return line;
	}
	
	// Parsing the file
	private ArrayList getGCOutputFromLogFile(File currentLogFile, ArrayList gcMarkers,String label) 
		{
			long logFileTimestamp		= currentLogFile.lastModified();
			long logFileSize 			= currentLogFile.length(); 
			String logFileSizeStr 		= (String) logFileSizeLast.get(label);
			long logFileSizePrev		= 0;
			long logFileTimestampPrev	= 0;
			if(logFileSizeStr!=null)
			logFileSizePrev				= Long.parseLong(logFileSizeStr);
			String logFileTimestampStr 	= (String) logFileTimestampLast.get(label);
			if(logFileTimestampStr!=null)
			logFileTimestampPrev 		= Long.parseLong(logFileTimestampStr);
			
			// Nothing is read when both size and time match the stored ones; a smaller size means
			// the file was truncated, so reading restarts at offset 0 and the CMS accumulators are
			// cleared.
			if(logFileTimestamp == logFileTimestampPrev && logFileSize == logFileSizePrev)
				return (ArrayList)null;
			else if(logFileSize <  logFileSizePrev)
			{
				// the log file has been truncated; read it from the beginning
				long logFileSizeDiff = logFileSize;
				reset();
				logFileSizePrev = 0;
			}
		    
			ArrayList gcInfo = new ArrayList();
			ArrayList logLine = new ArrayList();
			ArrayList statData = new ArrayList();
			LogFileReader rd = null;
	    try
	    {   
				// LogFileReader is given the stored size, where the previous poll stopped.
				rd = new LogFileReader(currentLogFile , logFileSizePrev);
				String currentLine = "";
				// Lines are handled one behind: currentLineParsed holds the previous line while
				// currentLine is the new one, so the last line read stays unclassified in this
				// poll.
				if(!JVM_Version.startsWith("1.3"))
				{
					int count = 0;
					// the line read in the previous iteration is the one being parsed
					String currentLineParsed = "";
					while((currentLine = rd.readLine()) != null)
					{
					    if(count>1)
						{
						    currentLineParsed = currentLine;
							count ++;
							break;
						}
						else if((currentLineParsed.indexOf("[GC") > -1 || 
						           currentLineParsed.indexOf("[Full GC ") > -1 ||
						           currentLineParsed.indexOf("[Full GC") > -1 ||
						           currentLineParsed.indexOf("[GC [1 CMS-initial-mark:") > -1 ||
						           currentLineParsed.indexOf("(concurrent mode failure)") > -1 ||
						           currentLineParsed.indexOf("[CMS-concurrent-") > -1 || 
						           currentLineParsed.indexOf("[CMS-concurrent-reset:")> -1))
						{
							// CMS phase lines go to statData only once complete, ending in
							// 'secs]'; lines with '->' are single-line reports; any other marker
							// line has its figures on a later line.
							if((currentLineParsed.indexOf("[GC [1 CMS-initial-mark:") > -1 ||currentLineParsed.indexOf("[CMS-concurrent-")>-1||currentLineParsed.indexOf("(concurrent mode failure)")>-1|| 
									(currentLineParsed.indexOf("[Full GC ") > -1 && currentLineParsed.indexOf("[CMS")>-1)||currentLineParsed.indexOf("[GC[YG occupancy:") > -1))
							{
								currentLineParsed = currentLineParsed.trim();
								if(currentLineParsed.endsWith("secs]"))
								{
									statData.add(currentLineParsed);
								}
							}
							else if(currentLineParsed.indexOf("->") > -1)
							{
								logLine.add(currentLineParsed);
							}
							else
							{
								boolean isFullGC = false;
								if(currentLineParsed.indexOf("[Full GC") > -1)
								{
									isFullGC = true;
								}
								// timestamp that precedes the GC marker, if any
								String st1 = null;
								// The number just before ': [GC ' or ': [Full GC ' is kept as the
								// timestamp, e.g. '2.718' from '2.718: [Full GC '; text that does
								// not parse as a number is dropped.
								if(!(currentLineParsed.startsWith("[GC") || currentLineParsed.startsWith("[Full GC")))
								{
									String st2 = ": [GC ";
									if(isFullGC)
										st2 =": [Full GC ";
									int idx1 = currentLineParsed.indexOf(st2);
									if(idx1 > -1)
									{	
							  			String temp_st1 = currentLineParsed.substring(0,idx1);
							  			int  tempIdx = temp_st1.lastIndexOf(" ");
							  			if(tempIdx > -1){
							  				st1 = temp_st1.substring(tempIdx+1,idx1);
							  			}
							  			else
							  				st1 = temp_st1.substring(0,idx1);
							  			if(st1!=null)
							  			{
							  				try{
							  				double x = Double.parseDouble(st1);
							  				}catch(NumberFormatException nfe){
							  					st1 = null;
							  				}
							  			}
									}
								}
								// Scans from the just-read line for the first line with '->' and
								// rebuilds a one-line report: '1234K->567K(8000K), 0.05 secs]'
								// becomes '2.718:[Full GC 1234K->567K(8000K), 0.05 secs]', read by
								// parseValues through its ':[' case. Emptying currentLine keeps
								// the consumed line from being classified again.
								for(currentLineParsed = currentLine; currentLineParsed != null; currentLineParsed = rd.readLine())
								{
									if(currentLineParsed.indexOf("->") > -1)
									{
										if(isFullGC)
										{
											if(st1!=null)
												currentLineParsed = st1+":"+"[Full GC "+currentLineParsed;
											else
												currentLineParsed = "[Full GC "+currentLineParsed;
											logLine.add (currentLineParsed);
										}
										else
										{
											if(st1!=null)
												currentLineParsed = st1+":"+"[GC "+currentLineParsed;
											else
												currentLineParsed = "[GC "+currentLineParsed;
											logLine.add (currentLineParsed);
										}	
										currentLine = "";
										break;
									}
								}
							}
						}
						currentLineParsed = currentLine;
					}
					// the last line is not parsed yet; read it again next time
					if(currentLineParsed.length() > 0)
						logFileSize -= lineTerminatorLength(currentLogFile, logFileSize);
					logFileSize -= currentLineParsed.length();
				}
				else
				{
				    // 1.3 lines are classified as read, and a marker line without '->' takes the
				    // next line that has one; the whole file is consumed, so the size is saved as
				    // measured.
				    while((currentLine = rd.readLine()) != null)
		        	{
					  if(currentLine.indexOf("[GC") > -1 || currentLine.indexOf("[Full GC ") > -1)
					  {
						  if(currentLine.indexOf("->") > -1 )
						  {
							  logLine.add(currentLine);
						  }
						  else
						  {
								boolean isFullGC = false;
								if(currentLine.indexOf("[Full GC") > -1)
								{
									isFullGC = true;
								}
								while((currentLine = rd.readLine()) !=null)
								{
									if(currentLine.indexOf("->") > -1)
									{
										if(isFullGC)
											currentLine = "[Full GC "+currentLine;
										else
											currentLine = "[GC "+currentLine;
										logLine.add (currentLine);
										break;
									}
								}
						  }
					  }
			        }
			    }
	    }
	    catch(IOException e)
		{
			System.out.println("Error while skipping N char in the file:"  + e.toString());
		}
		finally
		{
			// Saved to the properties file and in memory whatever the read outcome.
			setCurrentValue("logFileTimestamp"+":"+label,logFileTimestamp + "");
			setCurrentValue("logFileSize"+":"+label,logFileSize + "");	
			logFileTimestampLast.put(label, logFileTimestamp+"");
			logFileSizeLast.put(label, logFileSize+"");
		}
	    gcInfo.add(logLine);
	    gcInfo.add(statData);
	  return gcInfo;
	}
	/**
	 * lastIndexOf('K->') takes the last transition on the line, the whole-heap figure when a
	 * generation figure comes first. Missing 'K->', a space before it, 'K(' or ' secs]' yields
	 * null. For 1.3 the result has no timestamp; otherwise the text before ': [' or ':[' is used,
	 * 'NONE' if neither occurs.
	 */
	private String parseValues(String str)
	{
		String gcType = "M";
		if(str.indexOf("[Full GC")>-1)
		{
			gcType = "F";
		}
		
		int x3,x2,idx;
		
		
		idx = str.lastIndexOf("K->");
		if(idx == -1)
			return (String) null;
		String temp_st = str.substring(0,idx);
		x2 = temp_st.lastIndexOf(" ");
		if(x2 == -1)
		   return (String) null;
		String st1 = temp_st.substring(x2);
		temp_st = str.substring(idx+3);
		
		x3 = temp_st.indexOf("K(");
		if(x3 == -1)
		   return (String) null;
		String st2 = temp_st.substring(0,x3);
		temp_st = temp_st.substring(temp_st.indexOf(" ")+1);
		// Incremental CMS puts duty-cycle text before the time, so the time is taken after its
		// comma.
		if(temp_st.indexOf("icms_dc") > -1)
		{
			if(temp_st.indexOf(",") > -1)
				temp_st = temp_st.substring(temp_st.indexOf(",")+1).trim();
		}
		x3 = temp_st.indexOf(" secs]");
		if(x3 == -1)
			return (String) null;
		String st3 = temp_st.substring(0,x3);
		
		String detail1 = "";
		
		if(JVM_Version.startsWith("1.3"))
		detail1 = st1 +  "," +st2 +"," + st3+","+gcType;	
		else
		{
			String timestamp1 = "NONE";
			if(str.indexOf(": [")>-1)
				timestamp1 = str.substring(0,str.indexOf(": ["));
			else if(str.indexOf(":[")>-1)
				timestamp1 = str.substring(0,str.indexOf(":["));
			detail1 = timestamp1 +  "," +st1.trim()+"," +st2 +"," + st3+","+gcType;
		}
		return detail1;
	}
	
	/**
	 * Returns the version text, null when no 'java version' line is printed, or '-1' when the
	 * executable is missing or the run fails.
	 */
	private	String getJVMVersion(String jdkRoot)
	{
		String fSep = System.getProperty("file.separator");
		if(!jdkRoot.endsWith(fSep))
			jdkRoot+=fSep;
		
		String javaExeAbs =jdkRoot+"bin"+fSep+"java";
		
		File javaExe = new File(javaExeAbs);
		if(javaExe.exists()==false)
		{
			// try the same with .exe extension
			javaExe = new File(javaExeAbs+".exe");
			if(javaExe.exists() == false)
			{
				System.out.println("Java executable is not found at "+javaExe.toString());
				return "-1";
			}
		}
		String cmd = javaExeAbs;
		
		// On Windows the command is run through cmd /c, with the path quoted.
		if(System.getProperty("os.name").toLowerCase().indexOf("win")>-1)
			cmd="cmd /c \""+javaExeAbs+"\"";
		String javaCmd = cmd+" -version";
		try
		{
			Process p = Runtime.getRuntime().exec(javaCmd);
			EgStreamReaderThread thread = new EgStreamReaderThread(p.getInputStream());
			EgStreamReaderThread thread2 = new EgStreamReaderThread(p.getErrorStream());
            thread.start();
            thread2.start();
            p.waitFor();
			// A match on standard error returns at once; one on standard output is kept only if
			// standard error has none. E.g. 'java version "1.3.1_08"' yields '1.3.1_08'.
			ArrayList errData = thread.getData();
			String javaVersionString = null;
			
			int nLines = errData.size();
			for(int i=0; i<nLines; i++)
			{
				String line = (String) errData.get(i);
				if(line.startsWith("java version"))
				{
					line = replaceAll(line, "\"", "");
					javaVersionString = line.substring("java version".length());

					if(javaVersionString!=null && javaVersionString.trim().length() > 0)
						javaVersionString = javaVersionString.trim();
				}
			}
		
			ArrayList errData2 = thread2.getData();
			nLines = errData2.size();
			for(int i=0; i<nLines; i++)
			{
				String line = (String) errData2.get(i);
				if(line.startsWith("java version"))
				{
					line = replaceAll(line, "\"", "");
					javaVersionString = line.substring("java version".length());

					if(javaVersionString!=null && javaVersionString.trim().length() > 0)
						javaVersionString = javaVersionString.trim();
					return javaVersionString;
				}
			}
		
			return javaVersionString;
		}
		catch (InterruptedException iex)
		{
			iex.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return "-1";
	}
	
	/**
	 * StringTokenizer treats each character of subString as a delimiter, so runs of delimiters
	 * collapse and leading or trailing ones vanish: replaceAll("a,,b", ",", "-") gives "a-b". Text
	 * made only of delimiters, or empty, is returned unchanged.
	 */
	protected String replaceAll(String actualString, String subString, String replaceString)
    {
        String replacedString = "";
        StringTokenizer strTk = new StringTokenizer(actualString, subString);
        try
        {
        	replacedString = strTk.nextToken();
        }
        catch(NoSuchElementException nse)
        {
        	return actualString;
        }
        while(strTk.hasMoreTokens()) 
		{
			replacedString += replaceString+strTk.nextToken();
		}
		return replacedString;
	}
	/**
	 * Sends the same value in all eight places; used for the -1 and 0 status reports.
	 */
	private void uploadValues(String label,String Label2, final int value)
	{
		ArrayList aList = new ArrayList();
		aList.add(new Double(value));
		aList.add(new Double(value));
		aList.add(new Double(value));
		aList.add(new Double(value));
		aList.add(new Double(value));
		aList.add(new Double(value));
		aList.add(new Double(value));
		aList.add(new Double(value));
		
		if(label.equals("NONE"))              
            addNewMeasure(Label2,aList);
        else
            addNewMeasure(label+Label2,aList);
	}
/**
 * Returns the text between 'real=' and the last 'secs]': '[Times: user=0.01 sys=0.00, real=0.02
 * secs]' gives '0.02 ', which parseStrToDbl reads as 0.02. Without 'secs]' it returns null, which
 * parseStrToDbl turns into 0.
 */
private String CalculateIdx(String line)
	{
		String idx = null;
		int idx1, idx2;
		idx1 = line.lastIndexOf("secs]");
      	idx2 = line.lastIndexOf("real") + 5;
      
      	if(idx1 > -1 && idx2 > -1)
      	{

      		idx = line.substring(idx2,idx1);
      	}
      return idx;
	}

	
	/**
	 * Clears the CMS accumulators to their start values.
	 */
	private void reset()
	{
		P_totalGcTime			=	0.0;
		P_timeStamp				=	"NONE";
    	P_totalHeapSizeAfter	=	0.0;
    	P_totalHeapSizeBefore	=	0.0;
    	P_numberOfGc			=	0.0;
  	}
  /**
   * Reads a K value as MB: '2048' gives 2.0, unparsable text gives -1.
   */
  protected double convertToMBs(String str)
  {
  	double x = -1;
  	try{
  		x = Double.parseDouble(str)/1024;
  	}catch(NumberFormatException nfe){
  		x = -1;
  	}
  	return x;
  }
  /**
   * Loads the whole file, sets one key prefixed with reportingName, and stores the whole file
   * again inside the lock; an IOException, such as a missing file, leaves the value unsaved
   * without notice.
   */
  protected void setCurrentValue(String key,String value)
	{

		Properties prop = new Properties();
		key = reportingName+":"+key;
		InputStream is = null;
		OutputStream os = null;
		try
		{
		 	synchronized(JVMSync)
		 	{

			 is = new FileInputStream(jvmGcProps);
	         prop.load(new BufferedInputStream(is));
	         prop.setProperty(key,value);
	         os = new BufferedOutputStream(new FileOutputStream(jvmGcProps));
	         prop.store(os,"Acme Java Monitor Information file <P> PLEASE DO NOT DELETE <P>");
		 	}		
	    }
		catch(IOException ie)
		{
		}
		finally
		{
			try
			{
		    	if(is!=null)
		    	is.close();
			}
			catch(IOException ie){}
			try
			{
		    	if(os!=null)
		    	os.close();
			}
			catch(IOException ie){}
		}
	}
  /**
   * Returns null when the key is absent or the file cannot be read.
   */
  protected String getPreviousValue(String key)
	{
	  	String value = null;
		key = reportingName+":"+key;
		Properties prop = new Properties();
		InputStream is = null;
		try
		{
			synchronized(JVMSync)
			{
				is = new FileInputStream(jvmGcProps);
		        prop.load(new BufferedInputStream(is));
		        value = prop.getProperty(key);
			}       
	    }
		catch(IOException ie)
		{
		}
		finally
		{
			try
			{
		    	if(is!=null)
		    	is.close();
			}
			catch(IOException ie){}
		}
		return value;
	}
   /**
    * Null or unparsable text gives 0.
    */
   private static double parseStrToDbl(String str)
	{
		double x = 0;

		if(str != null)
		{
			try
			{
				x = Double.parseDouble(str);
			}
			catch(Exception ex)
			{
				System.out.println("Exception occured while parsing :  " + str );
			}
		}
		return x;
	}
	/**
	 * E.g. '10.5: [GC [1 CMS-initial-mark: 4000K(8000K)] 5000K(12000K), 0.0100 secs] [Times: ...
	 * real=0.01 secs]' sets timestamp '10.5', one collection, adds 0.01 to the time, and takes
	 * heap before 5000 from the text between the first '] ' and the first comma.
	 */
	private void calculateInitialMarkCms(String str){
   		
   		{
			// start of a CMS cycle
			String temp_string = "";
			P_timeStamp =  str.substring(0,str.indexOf(": [GC"));
			P_numberOfGc = 1;
			double x = parseStrToDbl(CalculateIdx(str));
			P_totalGcTime += x;
				
			// before total heap size
			temp_string = str.substring(str.indexOf("] ")+2,str.indexOf(",")); 
			temp_string = temp_string.substring(0,(temp_string.indexOf("(")-1) );
			P_totalHeapSizeBefore = Double.parseDouble(temp_string ); 
      	}
   }
  /**
   * Each concurrent phase only adds its real time to the cycle total.
   */
  private void calculateCmsConcurrent(String str){
   		
   		{
			double x = parseStrToDbl(CalculateIdx(str));
			P_totalGcTime += x;
      	}
   }
   /**
    * Adds the real time and takes heap after from the remark: for '[1 CMS-remark: 4100K(8000K)]
    * 4500K(12000K), 0.02 secs]' the text from the first ']' to the first comma is ']
    * 4500K(12000K)', giving 4500.
    */
   private void calculateGcYgOccupancy(String str){
    int last_idx1;
    int idx1,idx3;
    	
		{
    	  	double x = parseStrToDbl(CalculateIdx(str));
			P_totalGcTime += x;
			String temp_str = null;
			String temp_str2 = null;
    	    last_idx1= str.lastIndexOf("[1 CMS-remark:");
    	   	if(last_idx1 >-1){
    	   		temp_str = str.substring(last_idx1);
    	   	}
    	   	idx1 = temp_str.indexOf("]");
    	   	idx3 = temp_str.indexOf(",");
    	   	if(idx1 >-1 && idx3 > -1){
    	   		temp_str2 = temp_str.substring(idx1,idx3);
    	   	}
    	   	int ans = temp_str2.indexOf("(")-1;
					int temp_idx = temp_str2.indexOf("] ");

					// after total heap size
					if(ans > -1 && temp_idx > -1)
					{
						P_totalHeapSizeAfter = Double.parseDouble(temp_str2.substring(temp_idx+1, ans).trim());  
					}
      	}
   }
   /**
    * Adds the line's real time and takes the heap figures between the first '] ' and the first ',
    * [': for ' 9000K->3000K(12000K)' heap before is 9000 and after 3000. The result uses the
    * cycle's timestamp and summed time with type 'F'.
    */
   private String calculateConcurrentMode(String str){
	   		int bracketIdx;
	   		int closeBracketIdx;
	   		String leftDoubleVal = null;
	   		int idxValue; 
	   		String heapAfter = null;
	   		String heapBefore = null;
			
			double x = parseStrToDbl(CalculateIdx(str));
			P_totalGcTime += x;
				
			bracketIdx = str.indexOf(", [");
	  		closeBracketIdx = str.indexOf("] ");
	  		int temp_idx;
	  		if(bracketIdx > -1 && closeBracketIdx > -1) 
	  		{
	  			leftDoubleVal = str.substring(closeBracketIdx+1,bracketIdx);
	  		}
  			idxValue = leftDoubleVal.indexOf("(")-1;
  			temp_idx = leftDoubleVal.indexOf("->");
  			if(idxValue >-1  && temp_idx > -1)
  			{
  				heapAfter = leftDoubleVal.substring(temp_idx+2,idxValue).trim();
  				heapBefore  = leftDoubleVal.substring(0,temp_idx-1).trim();
  			}
			return P_timeStamp + "," + heapBefore + "," + heapAfter + "," + P_totalGcTime+","+"F";

   }
	/**
	 * Uses only this line's real time, not the cycle sum. E.g. '20.0: [Full GC 20.0: [CMS:
	 * 7000K->3000K(8000K), 1.1 secs] 9000K->3000K(12000K), [CMS Perm : ...], 1.2 secs] [Times: ...
	 * real=1.20 secs]' gives '20.0,9000,3000,1.2,F' from the text between the first 'secs]' and
	 * the last '[CMS'.
	 */
	private String calculateFullGc(String str){
			String heapBefr = null;
			String heapBeforeAfter=  null;
			String heapAftr = null; 
		
		double x = parseStrToDbl(CalculateIdx(str));
		P_timeStamp = str.substring(0,str.indexOf(": [Full"));
				
			
			heapBeforeAfter= str.substring(str.indexOf("secs]") +"secs]".length(),str.lastIndexOf("[CMS"));
			heapBefr = heapBeforeAfter.substring(0,heapBeforeAfter.indexOf("->")-1);
			heapAftr = heapBeforeAfter.substring(heapBeforeAfter.indexOf("->")+2,heapBeforeAfter.indexOf("(")-1);
			
      return P_timeStamp + "," + heapBefr.trim() + "," + heapAftr.trim() + "," + x + ","+"F";
	}
	
	/**
	 * Persists the count, timestamp and heap figures under label-suffixed keys for
	 * getInitialValues to reload.
	 */
	private void setPreviousValues(String label)
	{
		setCurrentValue("P_numberOfGc"+":"+label,P_numberOfGc+"");
    	setCurrentValue("P_timeStamp"+":"+label,P_timeStamp+"");
		setCurrentValue("P_totalHeapSizeBefore"+":"+label,P_totalHeapSizeBefore+"");
		setCurrentValue("P_totalHeapSizeAfter"+":"+label,P_totalHeapSizeAfter+"");
	}
	/**
	 * With no saved timestamp the label's keys are zeroed and null skips this poll. Otherwise
	 * saved state is restored, -1 is reported, and the result is null only when the properties
	 * file had just been created. If it was last written over 240 minutes ago (e.g. 300), the
	 * stored offset jumps to the file's current end, skipping the backlog.
	 */
	private String setInitialValues(String label,File currentLogFile)
	{
	  String str = "Dummy";
	  long currentTime = System.currentTimeMillis();
	  String logFileTimestampStr = getPreviousValue("logFileTimestamp"+":"+label);
					
	  if(logFileTimestampStr == null)
	  {
		setInitialValues(label);
		return null;
	  }
	  String logFileSizeStr = getPreviousValue("logFileSize"+":"+label);
	  P_numberOfGc = parseStrToDbl( getPreviousValue("P_numberOfGc"+":"+label) );
	  P_timeStamp = getPreviousValue("P_timeStamp"+":"+label);
	  logFileSizeLast.put(label, logFileSizeStr+"");
	  logFileTimestampLast.put(label, logFileTimestampStr+"");
	  P_totalHeapSizeBefore = parseStrToDbl( getPreviousValue("P_totalHeapSizeBefore"+":"+label) );
	  P_totalHeapSizeAfter =  parseStrToDbl( getPreviousValue("P_totalHeapSizeAfter"+":"+label) );
	  uploadValues(label,"[Full GC]", -1);
	  uploadValues(label,"[Minor GC]", -1);
	  prev_infoFileName.put(label, currentLogFile.toString());
      if(agentlastMeasureTimestamp>0)
      {
    	  // minutes since the agent last measured
    	  long diff = (currentTime-agentlastMeasureTimestamp);
    	  diff =  diff/1000/60;
		
		 if(diff > 240 )
		 {
			logFileSizeLast.put(label, currentLogFile.length() + "");
			logFileTimestampLast.put(label, currentLogFile.lastModified() + "");
		 }
      }
	  else
	  	str=null;
		return str;
	}
  
	/**
	 * Writes zero for every per-label key, so a later first poll finds a saved timestamp.
	 */
	private void setInitialValues(String label)
	{
		setCurrentValue("logFileTimestamp"+":"+label,"0");
		setCurrentValue("logFileSize"+":"+label,"0");
		setCurrentValue("P_numberOfGc"+":"+label,"0");
		setCurrentValue("P_timeStamp"+":"+label,"0");
		setCurrentValue("P_totalHeapSizeBefore"+":"+label,"0");
		setCurrentValue("P_totalHeapSizeAfter"+":"+label,"0");
		return;
	}
	
	private void getInitialValues(String label)
	{
	  // P_timeStamp becomes null when its key is absent; the numeric fields fall back to 0.
	  P_numberOfGc = parseStrToDbl( getPreviousValue("P_numberOfGc"+":"+label) );
	  P_timeStamp = getPreviousValue("P_timeStamp"+":"+label);
	  P_totalHeapSizeBefore = parseStrToDbl( getPreviousValue("P_totalHeapSizeBefore"+":"+label) );
	  P_totalHeapSizeAfter =  parseStrToDbl( getPreviousValue("P_totalHeapSizeAfter"+":"+label) );
	}
	
	/**
	 * For each pool, adds a [before, after] pair of Doubles from the Long values in the two maps
	 * to the pair hashTable holds for it. A key missing from afterMap makes the unboxing throw.
	 */
	public Hashtable memComputation(Hashtable beforeMap,Hashtable afterMap,Hashtable hashTable)
	{
		double unitBeforeGc =0;
		double unitAfterGc = 0;
	
			
		if(beforeMap!=null && afterMap!=null && beforeMap.size()>0 && afterMap.size()>0)
		{
	  		Iterator iterator = beforeMap.keySet().iterator();
	  		while(iterator.hasNext()){
	  			ArrayList al1;
	  			String key = (String)iterator.next();
	  			long beforeGcPool = ((Long)beforeMap.get(key)).longValue();
	  			long afterGcPool = ((Long)afterMap.get(key)).longValue();
	  			unitBeforeGc = beforeGcPool;
	  			unitAfterGc = afterGcPool;
				al1 = new ArrayList();
				al1.add(new Double(beforeGcPool));
				al1.add(new Double(afterGcPool));
				// A pool seen before has its pair summed: 100/20 and then 80/10 give [180, 30].
				if(hashTable.containsKey(key))
				{	
					ArrayList tempList = (ArrayList)hashTable.get(key);
					
					unitBeforeGc += ((Double)tempList.get(0)).doubleValue();
					unitAfterGc += ((Double)tempList.get(1)).doubleValue();
					
					ArrayList tempList1 = new ArrayList();
					tempList1.add(new Double(unitBeforeGc));
					tempList1.add(new Double(unitAfterGc));
					hashTable.put(key, tempList1);
					
					
				}
				else
				  hashTable.put(key,al1);
	  		}
		}
 			
  		return hashTable;
	}
	/**
	 * Counts the line terminator bytes at the given end of the file: CR LF gives 2, a lone LF or
	 * CR gives 1, anything else, a size below 1 or a read error gives 0.
	 */
	private int lineTerminatorLength(File file, long size)
	{
		RandomAccessFile raf = null;
		try
		{
			if(size < 1)
				return 0;
			raf = new RandomAccessFile(file, "r");
			raf.seek(size - 1);
			int last = raf.read();
			if(last == '\r')
				return 1;
			if(last != '\n')
				return 0;
			if(size < 2)
				return 1;
			raf.seek(size - 2);
			return raf.read() == '\r' ? 2 : 1;
		}
		catch(IOException e)
		{
			return 0;
		}
		finally
		{
			try
			{
				if(raf != null)
					raf.close();
			}
			catch(IOException ie){}
		}
	}

	 /**
	  * Sums changeUnit of each pool value, parsing each result as a double; null or empty maps
	  * give 0.
	  */
	 public double hashTableComputation(Hashtable hashTable)
	{
		double totalKbyteCommited = 0;
		if(hashTable!=null && hashTable.size()>0) 
		{
		    Iterator iterator = hashTable.keySet().iterator();
	
			while(iterator.hasNext())
		    {
		    	String key = (String)iterator.next();
		    	String temp_string = changeUnit(((Long)hashTable.get(key)).longValue());
		    	
			   	totalKbyteCommited += Double.parseDouble(temp_string);
			}
		}
		return totalKbyteCommited;
	
	}
	
	/**
	 * Each pool gets six -5 placeholders followed by changeUnit of its average before and after
	 * over countGc, and a Total measure gets the same eight values as log-file mode with the heap
	 * sums over all pools. An empty table sends nothing, Total included.
	 */
	public void addingMeasure(Hashtable table,double countGc,double avgGcTime,double sinceGcTime,double maxGcTime,double totalGcTime,String GcLabel,String GcTimeStamp)
	{
		double unitBeforeGc = 0;
		double unitAfterGc = 0;
		
		if(table!=null && table.size()>0 )
		{
			Iterator key = table.keySet().iterator();
			while(key.hasNext()){
    			String GcName = (String)key.next();
  				ArrayList values = (ArrayList)table.get(GcName);
				double beforeCMSInitialMark = 0;
				double afterCMSInitialMark = 0;
				beforeCMSInitialMark = ((Double)values.get(0)).doubleValue();
				afterCMSInitialMark = ((Double)values.get(1)).doubleValue();
				ArrayList bandValues=new ArrayList();
				unitBeforeGc += beforeCMSInitialMark;
				unitAfterGc += afterCMSInitialMark;
				bandValues.add(new Double(-5));
				bandValues.add(new Double(-5));
				bandValues.add(new Double(-5));
				bandValues.add(new Double(-5));
				bandValues.add(new Double(-5));
				bandValues.add(new Double(-5));

				beforeCMSInitialMark = beforeCMSInitialMark/countGc;
				afterCMSInitialMark = afterCMSInitialMark/countGc;
				bandValues.add(new Double(changeUnit(beforeCMSInitialMark)));
				bandValues.add(new Double(changeUnit(afterCMSInitialMark)));
				addNewMeasure(GcLabel+":"+GcName,bandValues);
			}
			ArrayList list = new ArrayList();
			list.add(new Double(countGc));
			list.add(new Double(totalGcTime));  				
			if(sinceGcTime >= 0)
				list.add(new Double(sinceGcTime));  
			else
				list.add(new Double(-5)); 			
			list.add(new Double(avgGcTime));		
			if(sinceGcTime > 0.0)
			{
				double avgGCtoSinceLastGC = (avgGcTime/sinceGcTime*100);
				list.add(new Double(avgGCtoSinceLastGC  ));  
			}
			else
				list.add(new Double(-5));
			
			list.add(new Double(maxGcTime));                        
			list.add(new Double(changeUnit(unitBeforeGc/countGc)));
			list.add(new Double(changeUnit(unitAfterGc/countGc)));
			addNewMeasure(GcLabel+":Total",list);
		}
	}

}
