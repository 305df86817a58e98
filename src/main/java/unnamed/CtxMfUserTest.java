package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class measures the statistic details for the 
 * running XP user sessions.
 */

public class CtxMfUserTest extends GenericTest
{
                
	/**
	 * Reused for every measure row; each row holds seven values in a fixed order: session count,
	 * CPU, working set percent, input KB rate, input errors rate, output KB rate, output errors
	 * rate.
	 */
	ArrayList measureList = null;	    
	ArrayList al_userList = null;
	/**
	 * Configured user names as parsed from the "userNames" parameter; this list is never rebuilt
	 * after the constructor and is the source for each cycle's al_userList.
	 */
	ArrayList al_backUserList = null;
	String s_userNames= "";
	
	String instName = "";
    StringTokenizer st;
	String s_egctxusers; 
	private EgUtilities egutil;
	boolean isWindowsOS;
    EgJNIUtil egPerfUtil;
    
	/**
	 * One EgJNIUtil per user name; an entry is dropped and stopped by stopForUser, so a user that
	 * reappears gets a fresh instance.
	 */
	Hashtable perf1 = new Hashtable();
	/**
	 * Session instance names last queried per user, used to detect when a user's set of sessions
	 * changes between runs.
	 */
	Hashtable sessionInstances = new Hashtable();
	
	ArrayList v_userName = new ArrayList();
	Vector	v_sessionName = new Vector();
	Vector	v_sessionUser = new Vector();
  
	Process p = null;

	double d_TotPhyMem;
	double d_UT;
	double d_IB;
	double d_IE;
	double d_OB;
	double d_OE;
	double d_WS;
	long l_noOfUserSess=0;

	
	private static String s_termSrvSessObject = "Terminal Services Session";
	private static String[] s_a_termSrvSessCtrs = {"% Processor Time", "Input Bytes", 
								 "Input Errors", "Output Bytes", 
								 "Output Errors", "Working Set"};
	
	
	String aluser, almode, alpassword;    
	XCmdGeneric xcmdG = null;
	CtxUserHelper helper = null;
	/**
	 * Cycles 0 to 10; the remote RAM size is re-read only when it is 0, so once every eleven
	 * perfmon runs.
	 */
	int ramcount = 0;
	public CtxMfUserTest(String[] args)
	{
		super(args);
		setMeasureCount(7);    
		al_userList = new ArrayList();  
		al_backUserList = new ArrayList();
    
   		s_userNames = getValueForParam("userNames");   		   		
        getValueForParam("os");
        
        // initialize EgUtils w.r.t. local machine only if agentless 
        // is not set to true
        if(!meAgentless)
        {        	
        	egutil = EgUtilities.createInstance();
	        
        	String s_os = System.getProperty("os.name").toLowerCase();
             
        	d_TotPhyMem = new SysMemory().getMemory();
        	   
        	// SysMemory returns the memory info in terms of mega bytes and 
   			// in double. so convert it into bytes by multiplying with
			// (1024*1024)
   			d_TotPhyMem *= 1048576;
           
   			Process p = null;         
         
        	System.out.println("physical Memory = " + d_TotPhyMem);
        }
              
        if (s_userNames !=null && !s_userNames.equals(""))
        {       	
   			// A value without a comma becomes a single entry; "a,b" becomes two entries, with
   			// empty tokens dropped by StringTokenizer.
   			if (s_userNames.indexOf(",")>-1)
   			{
          		st = new StringTokenizer(s_userNames, ",");
   				while(st.hasMoreTokens())
       			{
       				String str = st.nextToken();
       				al_backUserList.add(str);
       			}
       		}
   			else
   			{
   				al_backUserList.add(s_userNames);
   			}
        }
            
        // Always true here, so the user query command is always set.
        isWindowsOS = true; 
        
        if(isWindowsOS)
        	s_egctxusers  = "query user"; 
                
        isDynamicInfoTest = true;                 
	}
	
	
	public static void main(String[] args)
	{
		CtxMfUserTest obj = new CtxMfUserTest(args);
		obj.computeMeasures(new Hashtable());
	}
	
    private void destroy()
    {
	    if (p!=null)
    	    p.destroy();
    	p = null;
    }
    
	
	/**
	 * This method is called from super class for 
	 * computing measure values
	 * 
	 * @param paramValues Hashtable containing parameter details
     */
	
	@Override
	public void computeMeasures(Hashtable paramValues)
	{
	    
	    boolean allUsers = false;
	    // In perfmon mode the target is reached through its NetBIOS name; without it nothing can
	    // be queried, so handles are released and the run ends.
	    if(isPerfmon)
	    {
	    	checkNbt();
	                                                  
	         if (nbtName==null)
	         {	             
	             errorMsg = "Failed to get the NETBios name for  "+targetHost;
	             setErrorMessage(errorMsg);
	             
	             removeJNIFromMemory();
	             helper = null;
	             xcmdG = null;
	             return;
	         }
	         
	         if(helper==null)
	         {
	             helper = new CtxUserHelper(nbtName, alos);
	         }
	         if(xcmdG==null)
	             xcmdG = new XCmdGeneric(nbtName);
	         
	         String localVbs =  EgInstallInfo.getInstallDir()+"/bin/findmemory.vbs";
	         if(!xcmdG.checkForExeOnRemote("findmemory.vbs"))
	            xcmdG.copyExeToRemote(localVbs,true);
	         
	         // The RAM figure replaces the local value; lines of the form "title:value" are parsed
	         // and status lines are skipped. A non-integer value throws NumberFormatException out
	         // of this method.
	         if(ramcount==0)
	         {
	             String ramCommand = "cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"findmemory.vbs //NoLogo";
	             ArrayList hostRamInfo = xcmdG.executeRemoteCommand(ramCommand);
	             
	             // A two-element result holds the output lines at index 0, so unwrap to them.
	             if(hostRamInfo!=null && hostRamInfo.size()==2) // Not directly accessing outputs etc...
	            	 hostRamInfo = (ArrayList) hostRamInfo.get(0);
	             
	             String ramInString = null;
	             if(hostRamInfo!=null)
	            	 {
	            	 	int hostRamInfoSize = hostRamInfo.size();
	            	 	 for(int i=0;i<hostRamInfoSize;i++)
	            	 	 {
	            	 	 	String tmpRawOut = (String) hostRamInfo.get(i);
	            	 	 	if(hostRamInfo!=null && 
	            	 	 		   tmpRawOut.length()>0 && !tmpRawOut.equalsIgnoreCase("eG_Done") && 
	            	 	 		 !tmpRawOut.equalsIgnoreCase("EgDone") && !tmpRawOut.equalsIgnoreCase("ok"))
	            	 	 	{
	            	 	 		StringTokenizer st = new StringTokenizer(tmpRawOut,":");
	                	 		if(st.countTokens()>=2)
	                	 		{
	                	 			String title = st.nextToken();
		                	 		ramInString = st.nextToken();
		                	 		d_TotPhyMem = Integer.parseInt(ramInString);
		                	 		System.out.println("Ram size is= "+d_TotPhyMem);
	                	 		}
	            	 	 	}
	            	 	 }
	            	 }
	         }
	         if(ramcount==10)
	         	ramcount=0;
	         else
	         	ramcount++;
	    }
		
		if (al_backUserList == null || al_backUserList.size() == 0)
			return;
		
		// Previous cycle's user list, kept to stop counters for users that are no longer present.
		ArrayList v_temp = al_userList;
		al_userList = new ArrayList();
	
		for(int i=0;i<al_backUserList.size();i++)
		{
			String s_temp = (String)al_backUserList.get(i);
			al_userList.add(s_temp);
			// "all" ends the scan, so names listed after it are ignored and monitoring switches to
			// every user found by the query.
			if (s_temp.equalsIgnoreCase("all"))
			{
				allUsers = true;
				break;
			}
		}		
		
		// Must run before the "all" handling, which takes its user list from the freshly loaded
		// v_userName.
		loadCurrentVals();
		
		if (allUsers == true)
		{
			// This aliases v_userName, so removals below also change that list.
			al_userList = v_userName;
							
			if (v_temp !=null && v_temp.size() >0)
			{
				for (int i = 0; i < v_temp.size(); i++ )
				{
					String s_userName = (String)v_temp.get(i);
					
					if ((!(s_userName.equalsIgnoreCase("all")) ) && (al_userList.indexOf(s_userName) <0))
					{
						stopForUser(s_userName);
					}
				}
			}
							
			if (al_userList == null || al_userList.size() == 0)
				return;
		}
    	
		// Sessions are added only for active non-console rows while users are added for every
		// non-console row, so the two arrays can differ in length; the user of session k is
		// element k of v_sessionUser.
		String[] s_a_sessions = new String[v_sessionName.size()];

		String[] s_a_user = new String[v_userName.size()];
		v_sessionName.copyInto(s_a_sessions);

		for (int m=0;m<v_userName.size();m++)
		{
			s_a_user[m] = (String)v_userName.get(m);

		}

		// No active sessions: every monitored user reports seven zeros and has its counters
		// stopped.
		if (s_a_sessions == null || s_a_sessions.length == 0)
		{
			for (int i=0; i<al_userList.size(); i++)
			{
				String s_user = (String)al_userList.get(i);
				measureList = new ArrayList();
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				addNewMeasure(s_user, measureList);
				stopForUser(s_user);
			}

			return;
		}
    	
		for (int i=0; i<al_userList.size(); i++)
		{
			String s_user = (String)al_userList.get(i);

			// The match is a case-insensitive substring test, so "adm" matches "administrator".
			if (!isPartOfArrayElementsIgnoreCase(s_a_user, s_user))
			{
				measureList = new ArrayList();
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				addNewMeasure(s_user, measureList);
				stopForUser(s_user);

				// Stepping i back keeps the next element from being skipped after the removal
				// shifts the list.
				al_userList.remove(i);
				i--;
			}
		}
		
		if (al_userList.size() == 0)
            return;
		EgJNIUtil egPerfUtil;
		for (int j=0; j<al_userList.size(); j++)
		{
			String s_user = (String)al_userList.get(j);
            boolean newObj = false;
			if (perf1.containsKey(s_user))
			{
				egPerfUtil = (EgJNIUtil)perf1.get(s_user);
				
			}
			else
			{
				egPerfUtil = new EgJNIUtil();
	             		if (isPerfmon)
	             		{
	                   		boolean isAvail = EgJNIUtil.isHostAvailable(nbtName);
	        		}		
				perf1.put(s_user, egPerfUtil);
                newObj = true;
			}
			
			Vector v_sessions = new Vector();
			
			for (int k=0; k<s_a_sessions.length; k++) {
				if (((String)v_sessionUser.get(k)).equalsIgnoreCase(s_user))
				{
					v_sessions.add(s_a_sessions[k]);
				}
			}
            // If the user's session set changed since the last run, the old counters are stopped
            // and a new instance replaces them, because the counter instances differ.
            if(!newObj )
            {
				Vector v_refSessions = (Vector) sessionInstances.get(s_user);
				if(v_refSessions!=null && !v_refSessions.equals(v_sessions))
				{
					stopForUser(s_user);
	
					egPerfUtil = new EgJNIUtil();
		             		if (isPerfmon)
		             		{
		                   		boolean isAvail = EgJNIUtil.isHostAvailable(nbtName);
		        		}		
					perf1.put(s_user, egPerfUtil);
				}
			}
			sessionInstances.put(s_user,v_sessions);
			String[] s_instances = new String[v_sessions.size()];
			v_sessions.copyInto(s_instances);			
			// Stays null when neither local nor perfmon collection applies, which reports zeros
			// for this user.
			double[][] getData = null;
			if(!meAgentless)
			{
				getData = egPerfUtil.getCounterValue(s_termSrvSessObject,s_instances,s_a_termSrvSessCtrs);
			}
			else if(isPerfmon)
			{
				getData = egPerfUtil.getCounterValue(s_termSrvSessObject,s_instances,s_a_termSrvSessCtrs,nbtName,"perfmon");
			}
			
			if (getData == null)
			{
				measureList = new ArrayList();
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				measureList.add(new Double(0));
				addNewMeasure(s_user, measureList);
				stopForUser(s_user);
			}
			else
			{	
				d_UT = 0;
				d_IB = 0;
				d_IE = 0;
				d_OB = 0;
				d_OE = 0;
				d_WS = 0;
				l_noOfUserSess = 0;
				measureList = new ArrayList();
				for (int i1=0; i1<s_instances.length; i1++)
				{	
					// Negative counter values mean unavailable and are left out of the sums; byte
					// counters are converted to KB.
					int length = getData[i1].length;
					if ((length>0)&&(getData[i1][0]>=0))
	  					d_UT += getData[i1][0];
  			
					if ((length>1)&&(getData[i1][1]>=0))
						d_IB += (getData[i1][1]/1024);
  			
					if ((length>2)&&(getData[i1][2]>=0))
						d_IE += getData[i1][2];
  			
					if ((length>3)&&(getData[i1][3]>=0))
						d_OB += (getData[i1][3]/1024);
  			
					if ((length>4)&&(getData[i1][4]>=0))
						d_OE += getData[i1][4];

  					if ((length>5)&&(getData[i1][5]>=0))
					{
						if (isPerfmon)
						{
							// Perfmon working set is scaled by 1048576 before dividing by total
							// memory.
							getData[i1][5] = getData[i1][5] / 1048576;
						}  						
  						// Example: 104857600 bytes against 2147483648 total memory adds about 4.88
  						// percent.
  						d_WS += (getData[i1][5]/d_TotPhyMem*100);
  					}
  					l_noOfUserSess++;
				} // end of for
    		
				// Totals become per-interval rates; a negative result is reported as -1.
				d_IB = d_IB/timeSinceLastTest;
				d_IB = (d_IB<0) ? -1 : d_IB;
				d_OB = d_OB/timeSinceLastTest;
				d_OB = (d_OB<0) ? -1 : d_OB;
				d_IE = d_IE/timeSinceLastTest;
				d_IE = (d_IE<0) ? -1 : d_IE;
				d_OE = d_OE/timeSinceLastTest;
				d_OE = (d_OE<0) ? -1 : d_OE;        
  			
				// Order must match the seven measures declared in the constructor.
				measureList.add(new Double(l_noOfUserSess));
				if(!meAgentless)
				{
					d_UT = EgMainAgent.reportCpu(d_UT);
				}
				else
				{
					d_UT = EgMainAgent.reportCpu(d_UT, nbtName);
				}
				measureList.add(new Double(d_UT));
				measureList.add(new Double(d_WS));
				measureList.add(new Double(d_IB));
				measureList.add(new Double(d_IE));
				measureList.add(new Double(d_OB));
				measureList.add(new Double(d_OE));
				addNewMeasure(s_user, measureList);
			}		
		
		} // end of for
	}
		
    /**
     * Method to load the current values to compute the measures
     */
	
    protected void loadCurrentVals ()
    {
    	v_userName = new ArrayList();
    	v_sessionUser = new Vector();
    	v_sessionName = new Vector();	
    	
    	ArrayList property = null;
    	    	    
    	if(!meAgentless)
    	{
    		property = egutil.getExecOutputLines(s_egctxusers);
    	}
    	else if(isPerfmon)
    	{
    		property = xcmdG.executeRemoteCommand(s_egctxusers);
    	}
    	
    	// Output is expected as [data lines, status lines]; fewer than two elements counts as a
    	// failed query.
    	if(property!=null && property.size()>=2) // Needs minimum 2 lines. 0,with data, 1 is dummy status hit
        {
            Process p = null;
            try
            {

				ArrayList arrLines = (ArrayList)property.get(0);
				ArrayList statusLines = (ArrayList)property.get(1);
				
		        String s_session, s_username,s_rawData, s_state;
				
				String agentSearch = EgLangInfo.getAgentCommandSearch(s_egctxusers,"USERNAME");
				
				String agentCommandSearch1 = EgLangInfo.getAgentCommandSearch(s_egctxusers,"console");				
				String agentCommandSearch2 = EgLangInfo.getAgentCommandSearch(s_egctxusers,"active");

				if(arrLines != null && arrLines.size() > 0)
				{
					int arrLinesSize = arrLines.size();
						for (int k=0; k<arrLinesSize; k++)
						{
							String s= (String)arrLines.get(k);
							
							s = s.trim();
							
							//To ignore first line which shows the output header, if present
							if(s.startsWith(agentSearch) || !(s.indexOf("#") >= 0))
										continue;
	
							s_rawData = "";
							/**
							 * USERNAME                 SESSIONNAME 
							 * administrator            console
							 * USERNAME (SESSIONNAME) 
							 * job                     26
							 */
							StringTokenizer st2 = new StringTokenizer(s);
							
							
							int j = st2.countTokens();	
							// Needs at least username, session, id and state tokens.
							if(j < 4)
								continue;					
							
							s_username = st2.nextToken();
							s_session = st2.nextToken();	
							//Ignoring the system specific sessions like 'console'
							if (s_session.equalsIgnoreCase(agentCommandSearch1))
								continue;
							 					
							
							// Drops the leading ">" that marks the current session's user.
							if (s_username.startsWith(">"))
							{
								String s_temp = null;
								s_temp = s.substring(1,s_username.length());
								s_username = s_temp;
							}
							
							v_userName.add(s_username);
							// Skips the session id so the next token is the state.
							st2.nextToken();
							s_state = st2.nextToken();
							if (s_state.trim().equalsIgnoreCase(agentCommandSearch2))
							{
								v_sessionUser.addElement(s_username);
								if (s_session.indexOf("#") >= 0) 
								{
									// "#" is replaced by a space to form the counter instance
									// name.
									String s_temp = s_session.replace('#',' ');
									v_sessionName.addElement(s_temp);
								}
								else
									v_sessionName.addElement(s_session);
							}
						} //end of for
	   	         }
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
				 removeJNIFromMemory();
	             helper = null;
	             xcmdG = null;
	             return;
			 }
		}
		else
		{
				logToErrorFile("CtxMfUserTest","ERROR", "Failed to execute "+s_egctxusers);
				System.out.println("Failed to run" + s_egctxusers);
				removeJNIFromMemory();
	            helper = null;
	            xcmdG = null;
				return;
		}
	}
	
    BufferedReader[] executeProgramOnWindows(String s, boolean isAsyncProcess)
    {
    	Runtime rt = Runtime.getRuntime();
    	s = s.trim();
    	// Adds the "cmd.exe /c" prefix so the command runs under the Windows shell.
    	if(!s.toUpperCase().startsWith("cmd"))
            s = "cmd.exe /c "+s;
            try
            {
            	p = rt.exec(s);
            	BufferedReader[] opError = new BufferedReader[2];
            	opError[1] = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                opError[0] = new BufferedReader(new InputStreamReader(p.getInputStream()));
                return opError;
            }
            catch(Exception e)
            {
            	destroy();
            	e.printStackTrace();
            	return null;
            }
        
    }
	
	/**
	     * This checks for a constant to occur in an array of Strings.
	     * 
	     * @param sa    array of Strings
	     * @param element    String whose occurence has to be searched
	     * @return boolean    true, if the String element is found in sa
	     *                    false, otherwise
	     */
	
	private boolean arrayContains(String[] sa, String element)
    {
    	if (sa == null || element == null || element.equals(""))
    		return false;

        for (int i=0; i<sa.length; i++)
            if (sa[i].equals(element))
        		return true;

        return false;
    }
 	
	
	/**
	 * This checks for a constant to occur in an array of Strings.
	     * This overloaded method ignores the case of the String element
	     * 
	 * @param sa    array of Strings
	     * @param element    String whose occurence has to be searched
	     * @return boolean    true, if the String element is found in sa
	     *                    false, otherwise
     */
	
	private boolean arrayContainsIgnoreCase(String[] sa, String element)
    {
    	if (sa == null || element == null || element.equals(""))
    		return false;

        for (int i=0; i<sa.length; i++)
            if (sa[i].equalsIgnoreCase(element))
        		return true;

        return false;
    }
    
	
	/**
	 * This counts the occurence of a constant element in an array of Strings.
	 * 
	 * @param sa    array of Strings
	 * @param element    String whose occurence has to be searched
	 * @return int    Number of occurence of the element in sa
	 */
	
	private int arrayContainsNoOf(String[] sa, String element)
    {
    	if (sa == null || element == null || element.equals(""))
    		return 0;

        int count = 0;

        for (int i=0; i<sa.length; i++)
            if (sa[i].equals(element))
        		count++;

        return count;
    }
    
	
	/**
	 *   This counts the occurence of a constant element in an array of Strings.
	     *   This overloaded method ignores the case of the String element.
	     * 
	     * @param sa    array of Strings
	     * @param element    String whose occurence has to be searched
	     * @return int    Number of occurence of the element in sa
     */
	
	private int arrayContainsNoOfIgnoreCase(String[] sa, String element)
    {
    	if (sa == null || element == null || element.equals(""))
    		return 0;

        int count = 0;

        for (int i=0; i<sa.length; i++)
            if (sa[i].equalsIgnoreCase(element))
        		count++;

        return count;
    }
    

	
	/**
	 * This checks for a string whether it occurs in an array of Strings
	 * 
	 * @param sa array of Strings
	 * @param part String element 
	 * @return true if the String part occurs in array sa, 
     *         false, otherwise
     */
	
	private boolean isPartOfArrayElements(String[] sa, String part)
    {
    	if (sa == null || part == null || part.equals(""))
    		return false;

        int loc = -1;

        for (int i=0; i<sa.length; i++)
        {
        	if (sa[i].equalsIgnoreCase(part))
        		return true;
        }

        return false;
    }
    
	
	/**
	 * This checks for a string whether it occurs in an array of Strings
	 * The overloaded method ignores the case of the String part
	 * 
	 * @param sa array of Strings
	 * @param part String element 
	 * @return true if the String part occurs in array sa, 
     *         false, otherwise
     */
	
	private boolean isPartOfArrayElementsIgnoreCase(String[] sa, String part)
    {
    	// Matches by case-insensitive substring, not equality.
    	if (sa == null || part == null || part.equals(""))
    		return false;

        int loc = -1;

        for (int i=0; i<sa.length; i++)
        {    
        	if (indexOfIgnoreCase(sa[i],part)!=-1)
        	{
        		return true;
        	}
        }
        return false;
    }
    
    
	/**
	 * This finds out the index of a String occurence in an array of Strings
	 * 
	 * @param ca array of Strings
	 * @param element String occurence
	 * @return int index of element in ca,
     *         -1, if not found
     */
	
	private int indexOfArrayElements(String[] ca, String element)
    {
    	if (ca == null || element == null || element.equals(""))
    		return -1;

    	for (int i=0; i<ca.length; i++)
    		if (ca[i].equals(element))
    			return i;

    	return -1;
    }

    
	/**
	 * This finds out the index of a String occurence in an array of Strings
	 * The overloaded method will ignore the case of the elements, while retreiving
	 * the index
	 * 
	 * @param ca array of Strings
	 * @param element String occurence
	 * @return int index of element in ca,
     *         -1, if not found
     */
	
	private int indexOfArrayElementsIgnoreCase(String[] ca, String element)
    {
    	if (ca == null || element == null || element.equals(""))
    		return -1;

    	for (int i=0; i<ca.length; i++)
    		if (ca[i].equalsIgnoreCase(element))
    			return i;

    	return -1;
    }
        
    private int indexOfIgnoreCase(String s1, String s2)
    {
    	if (s1 == null || s1.equals(""))
    		return -1;
    	
    	if (s2 == null || s2.equals(""))
    		return -1;
    	
    	String s1up = s1.toUpperCase();
    	String s2up = s2.toUpperCase();
    	
    	int index = -1;
    	
    	if ((index = s1up.indexOf(s2up)) == -1)
    		return -1;
    	
    	return index;
    }
    
    /**
     * Method to stop the JNI for a particular user
     * 
     */
    
    private void stopForUser(String s_userName)
    {
    	// Also clears the stored session set, so the next run treats the user as new.
    	if (perf1.containsKey(s_userName))
    	{
			EgJNIUtil perf = (EgJNIUtil)perf1.get(s_userName);
			
			if (perf!=null) perf.stop();
			perf1.remove(s_userName);
    		sessionInstances.remove(s_userName);
    	}
    }
    
    
    /**
     * This method stops the JNI for all users of the host
     * 
     */
    
    @Override
    public void stopTest()
    {
		// Only configured names are stopped; with "all", counters held for discovered users are
		// not released here.
		for(int k=0;k<al_backUserList.size();k++)
		{
			String s_temp = (String)al_backUserList.get(k);
			stopForUser(s_temp);
        }
    }
    
    public void removeJNIFromMemory()
    {
        if(isPerfmon)
        {
            if(helper!= null)
            	helper.removeHandles();
            helper = null;
        }
    }
}
