/*
 * Measures storage pool usage on an Isilon cluster by running the isi command line over a remote
 * shell and parsing its table output. The constructor reads the use_sudo parameter and fetches the
 * OneFS version once, and every later poll reuses both. Each call to computeMeasures runs the
 * storage pool listing through getCmdOutput and keeps only the data rows. It collects three
 * columns per pool, converts the sizes with getDoubleValue and reports four values per pool
 * through addNewMeasure. Pool rows are parsed only when the version text starts with v7; any other
 * version yields no pools for that poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  This class extends EgSnmpGenericTest class to monitor Isilon storage pool usage
 */
public class IsiStrPoolUsageTest extends EgSnmpGenericTest {
    /**
     * Set to false after the first poll that finds no pools, so the no-pool message is logged at
     * most once per instance.
     */
    boolean isFirst=true;
    private boolean isSudo = false;
    /**
     * oneFSVersion is filled once by the constructor and read by every poll; it stays empty text
     * when the version output has no OneFs token and nothing throws.
     */
    String cmdToExecute = "",oneFSVersion = "";
		
	/**
	 * Constructor of the class IsiStrPoolUsageTest
	 * @param args array of String objects
	 */
	public IsiStrPoolUsageTest(String[] args) {
	        super(args);	 
	        setMeasureCount(4);
	        isNewDynamicInfoTest = true;
	        // Only the text true or yes, in any letter case, turns sudo on; a missing parameter or
	        // any other value leaves it off.
	        String tmpIsUseSudo = getValueForParam("use_sudo");
		if(tmpIsUseSudo != null && (tmpIsUseSudo.equalsIgnoreCase("true")|| tmpIsUseSudo.equalsIgnoreCase("yes")) ) 
			isSudo = true;
		else
			isSudo = false;
	        needAgentlessDD = true;
	        if(isSudo){
	        // The version is read once here, with the same sudo prefix rule that computeMeasures
	        // uses for the pool listing.
	        oneFSVersion = getOneFSVersion("sudo isi version");
	        }else{
	        oneFSVersion = getOneFSVersion("isi version");
	        }
	}
	
	/**
	 * Each poll builds a fresh pool table, so a pool that drops out of the listing stops being
	 * reported. Any exception while parsing or converting is caught below and logged, which ends
	 * the poll at that point. A pool row with fewer than six columns is one such case, because
	 * reading its third value throws.
	 */
	public void computeMeasures(Hashtable _h) {
	   
	    try{
	    	
	        	ArrayList aList = new ArrayList();
	        	Hashtable totalHash = new Hashtable();
		        String info = "";
		        String cmdToExecute;
	        	
		 	//For Isilon
		 	if(isSudo){
	            	cmdToExecute = "sudo isi storagepool list";
	        	}else{
	            	cmdToExecute = "isi storagepool list";
	        	}
	        	// getCmdOutput returns null only when no target host is set, and returns an empty
	        	// list when no transport is chosen; both cases skip parsing.
	        	aList = getCmdOutput(cmdToExecute);
	        	
	       	if(aList != null && aList.size()>0)
        		{
        		// For any version not starting with v7 the table stays empty, and the poll ends at
        		// the empty check below.
        		if(oneFSVersion.startsWith("v7"))
			    {
			        //for Isilon v7
				if(aList != null && aList.size()>0)
				{
				    for(int count=0;count<aList.size();count++)
				    {
				        info = (String) aList.get(count);
					
					if(info != null && info.trim().length()>0)
					{
				        	info = info.trim();
					    // Skips the header, the dashed separator, the totals line and any line
					    // that mentions tier; the text checks ignore letter case.
					    if(info.toLowerCase().startsWith("name") || info.startsWith("----") || info.toLowerCase().startsWith("total") || info.toLowerCase().indexOf("tier") >-1)
					    continue;
					    
					    System.out.println("Line :"+info);
					    
					    ArrayList tempList = new ArrayList(); 
					    String poolName = "";
					    // cNo counts space-separated tokens from 1, and only fixed positions are
					    // kept, so any trailing columns are ignored.
					    int cNo = 1;
					    
					    // lines starting with "-" carry an extra leading column
					    if(info.startsWith("-"))
					    {
						 StringTokenizer st = new StringTokenizer(info," ");
						 while(st.hasMoreTokens())
						 {
						     info = st.nextToken();
						     if(cNo == 2) poolName = info.trim();
						     if(cNo == 5) tempList.add(info);
						     if(cNo == 6) tempList.add(info);
						     if(cNo == 7) tempList.add(info);
						     cNo ++;				    
						 }
					    }else
					    {	StringTokenizer st = new StringTokenizer(info," ");
						// For a row such as pool1 a b 5T 10T 50%, token one gives the pool name
						// and tokens four to six give the list 5T, 10T, 50%.
						while(st.hasMoreTokens())
						{	
						    info = st.nextToken();
						    if(cNo == 1) poolName = info.trim();
						    if(cNo == 4) tempList.add(info);
						    if(cNo == 5) tempList.add(info);
						    if(cNo == 6) tempList.add(info);
						    cNo ++;
						}
					    }

					    // info now holds the last token read, not the whole line. A later row with
					    // the same pool name replaces the earlier entry.
					    if(info !=null && info.trim().length()>0)
						totalHash.put(poolName,tempList);
					}
				    }
				}
			    }				    
        		}
        		// Reached when the listing was empty, when the version was not v7, or when every
        		// line was skipped.
        		if(totalHash == null || totalHash.size()==0)
        		{
        		    if(isFirst)
        		    {
        			logToErrorFile("Info :","IsiStrPoolUsageTest, No Storage pool found for ",targetHost);
				isFirst = false;
        		    }
        		    return;
        		}
        	       // Hashtable key order is unspecified, so pools are reported in no fixed order.
        	       Enumeration tempEnum = totalHash.keys();
        	       while(tempEnum.hasMoreElements())
        	       {
        		   String poolName = (String) tempEnum.nextElement();
        		   ArrayList dList = (ArrayList) totalHash.get(poolName);
        		   
        		   String sSize = (String) dList.get(0);
			   String sUSed = (String) dList.get(1);
			   String sUsedPer = (String) dList.get(2);
			   
			   double fSize = getDoubleValue(sSize);
			   double fUSed = getDoubleValue(sUSed);
			   
			   // With the example row, fSize is 5 and fUSed is 10, so available is 5. If the
			   // second value were below the first, available would stay -5.
			   double fAvailable = -5,fPercent=-5;
			   
			   // Only the text before the percent sign is parsed, so 50% gives 50.0; without a
			   // percent sign the value stays -5.
			   if (sUsedPer.indexOf("%")>-1)
			   {
			       sUsedPer = sUsedPer.substring(0,sUsedPer.indexOf("%"));
			       fPercent = Double.parseDouble(sUsedPer);
			   }
			   // sSize holds the used column and sUSed the total column, so available is the total
			   // minus the used space when the total is at least that; otherwise it stays -5.
			   if (fUSed > 0 && fUSed>=fSize)
			   {
			       fAvailable = fUSed - fSize;
			   }else
			   {
			       fAvailable = -5;
			   }
			   ArrayList aListMes = null;
			   aListMes = new ArrayList();
			   // Measure order is total, used, available, percent; it must match the four measures
			   // set in the constructor.
			   aListMes.add(new Double(fUSed));
			   aListMes.add(new Double(fSize));
			   aListMes.add(new Double(fAvailable));
			   aListMes.add(new Double(fPercent));
			   
			   System.out.println(entity+" Info :"+poolName+ " MeasureList :"+aListMes);
			   
			   // The pool name is the descriptor, so each pool becomes its own row of four values.
			   addNewMeasure(poolName,aListMes);
        	       }
				    
        	}catch(Exception ex)
        	{   
        	    logToErrorFile("Exception :","IsiStrPoolUsageTest Exception occured in computeMeasures() for"+targetHost,ex.toString());
        	}
    }	
	
	/**
	 * Strips a unit letter and scales the number before it. p multiplies by 1024, g and m divide
	 * by 1024, k divides by 1024 squared and b divides by 1024 cubed. The letters are tested in
	 * that order on the lowercased text, so the first match wins.
	 */
	private double getDoubleValue(String _value)
	{
	    // This starting value is returned for null, blank or unparseable text, because the catch
	    // leaves it in place.
	    double fValue = -5;
	    try{
	        	    if (_value !=null && _value.trim().length()>0)
			    {
				_value = _value.toLowerCase();
				_value = _value.trim();
				
				if(_value.indexOf("p") > -1)
				{
				       _value = _value.substring(0,_value.indexOf("p"));
				       fValue = Double.parseDouble(_value)*1024;
				}else if(_value.indexOf("g") >-1)
				{
				       _value = _value.substring(0,_value.indexOf("g"));
				       // For example, 512g gives 512 / 1024 = 0.5.
				       fValue = Double.parseDouble(_value)/1024;
				}else if(_value.indexOf("m") >-1)
				{
				       _value = _value.substring(0,_value.indexOf("m"));
				       fValue = Double.parseDouble(_value)/1024;
				}else if(_value.indexOf("k") >-1)
				{
				       _value = _value.substring(0,_value.indexOf("k"));
				       fValue = Double.parseDouble(_value)/(1024*1024);
				}else if(_value.indexOf("b") >-1)
				{
				       _value = _value.substring(0,_value.indexOf("b"));
				       fValue = Double.parseDouble(_value)/(1024*1024*1024);
				}else
				{
				   // With none of the other letters, the text is cut at t, so 1.5t gives 1.5. Text
				   // with no t makes substring throw, and the catch leaves -5.
				   _value = _value.substring(0,_value.indexOf("t"));
				   fValue = Double.parseDouble(_value);
				}
			     }else
			     { 
				 fValue = -5;
			     }		
	    }catch(Exception ex)
	    {
		logToErrorFile("Exception :", "IsiStrPoolUsageTest Exception occured in getDoubleValue() for ", targetHost);
	    }
	    return fValue;	    
	}
	
	/**
	 * Takes the first output line and returns the token that follows the word OneFs, matched in
	 * any case; a later match overwrites an earlier one.
	 */
	private String getOneFSVersion(String cmdToExecute)
	{
	   String statusMsg = "";
	   try{
	       	ArrayList aList = getCmdOutput(cmdToExecute);
	       	// Null output, which means no target host is set, is treated as v7.
	       	if(aList != null )
        	{
        	    String cmdOutput = (String) aList.get(0);
        	    StringTokenizer st = new StringTokenizer(cmdOutput," ");
        	    while(st.hasMoreTokens())
        	    {
        		cmdOutput = st.nextToken();
        		if(cmdOutput.equalsIgnoreCase("OneFs"))
        		{
        		    cmdOutput = st.nextToken();
        		    statusMsg = cmdOutput;
        		}
        	    }
        	}else
        	{   statusMsg = "v7";	}
	   }catch(Exception ex)
	   {
	       logToErrorFile("Exception ","IsiStrPoolUsageTest Exception occured in getOneFSVersion method for",targetHost);
	       // Also reached when the output list is empty or when OneFs is the final token, because
	       // get or nextToken then throws; the result falls back to v7 in both cases.
	       statusMsg = "v7";
	   }
	   return statusMsg;
	}
	
    	/**
    	 * Runs one command on targetHost over the remote shell that the inherited settings choose,
    	 * and returns its output lines. It returns null only when targetHost is unset. It returns
    	 * an empty list when no transport is chosen, or when a call throws before any output is
    	 * assigned.
    	 */
    	private ArrayList getCmdOutput(String cmdToExecute)
    	{
	    ArrayList cmdOutputArrayList = new ArrayList();
	    try{
	        	ArrayList aList = null;
        
		        String osType=""; 
			if(targetHost == null || targetHost.equals(""))
			{
			    return null;
			}else if( (isSSH || isRexec) )
			{   if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
			    {   errorMsg = "IsiStrPoolUsageTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;      
			        logToErrorFile("ERROR", entity, errorMsg);
			    }
			    // alos linux selects ssh and alos rexec selects rexec; any other value leaves
			    // osType empty, so no command runs.
			    if(alos.equalsIgnoreCase("linux"))
				osType = "ssh";
			    else if(alos.equalsIgnoreCase("rexec"))
				osType = "rexec";
			}
        
			if(osType.equalsIgnoreCase("ssh")) 
			{
			    // With the Java SSH client, the result holds output lines at index 0 and error
			    // lines at index 1. Error lines are logged, and the output is still returned.
			    if(EgMainAgent.bUseJavaSshForRemoteAgent)
			    {
				EgJavaSSH javaExec = new EgJavaSSH(targetHost,sshPort,aluser,alpassword);
				aList = javaExec.executeCommand(cmdToExecute);
				if (aList != null)
				{
				    cmdOutputArrayList = (ArrayList) aList.get(0);
				    ArrayList cmdErrorArrayList= (ArrayList) aList.get(1);
				    if(cmdErrorArrayList != null && cmdErrorArrayList.size()>0)
				    {
					logToErrorFile("ERROR :",reportingName,"Error Message :"+cmdErrorArrayList);
					System.out.println("Result Message  :"+cmdOutputArrayList+"      Error Message  :"+cmdErrorArrayList);
				    }
				}
			    }else
			    {
				cmdOutputArrayList  = EgSSHUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmdToExecute);
				if(cmdOutputArrayList != null)
					System.out.println(entity + " cmdOutputArrayList "+ cmdOutputArrayList);
			    }
			}else if(osType.equalsIgnoreCase("rexec"))
			{
			    cmdOutputArrayList  = EgRexecUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmdToExecute);
			}
			System.out.println(entity+" cmdOutputArrayList :"+cmdOutputArrayList);
	    }catch(Exception ex)
	    {
		logToErrorFile("Exception :", "IsiStrPoolUsageTest Exception occured in getCmdOutput() for "+targetHost, ex.toString());
	    }
	    return cmdOutputArrayList;
    	}
    	
	/**
	 * Runs one poll from the command line, with the arguments passed to the base class constructor
	 * and an empty table as input.
	 */
	public static void main(String[] args) {
		IsiStrPoolUsageTest inst = new IsiStrPoolUsageTest(args);
		Hashtable nh = new Hashtable();
		inst.computeMeasures(nh);
	}		
}
