package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**===========================================================================
 *  public class ProcessGeneric
 *  This class gathers process details from solaris, HPUX, Linux, Aix,Tru64 servers
 *  and returns it to caller as an ArrayList of counts,cpu,mem utilization
 */
public class ProcessGeneric extends TestGeneric
{
	ArrayList arrayList;
	ArrayList temp;
	private String user;
	private ArrayList userList=null;
	public double[] cpuUtil;
	public double[] memUtil;
	public int[] countProcesses;
	public int listLength=0;
	public String[] patterns;
	private boolean iswide=false;
	
	private int ramSize=-1;
	
	boolean runProcCmd=false;
	private static Hashtable numProcTable = new Hashtable();
	
	private String Host;
	
	private boolean isCaseSensitive = false;
	
	public ProcessGeneric(String ttoken,String host,int testno,String cmd2,
			String cmd3,boolean ipswide,boolean isCaseSensitive)
	{
		super(ttoken,host,testno ,cmd2,cmd3 );
		Host=host;
		this.iswide=ipswide;
		this.isCaseSensitive = isCaseSensitive;
	}
	
	public ProcessGeneric(String ttoken,String host,int testno,String cmd2,
			String cmd3,String dmnName,String msgExec,boolean ipswide,
			boolean isCaseSensitive)
	{
		super(ttoken,host,testno ,cmd2,cmd3,dmnName,msgExec );
		Host=host;
		this.iswide=ipswide;
		this.isCaseSensitive = isCaseSensitive;
	}
	
	public ProcessGeneric(String ttoken,String host,int testno,String cmd2,
			String cmd3,String dmnName,String msgExec,boolean ipswide,
			boolean isCaseSensitive,boolean useBuiltInPasswordEncoder)
	{
		super( ttoken, host, testno , cmd2, cmd3, dmnName, msgExec, useBuiltInPasswordEncoder);
		Host=host;
		this.iswide=ipswide;
		this.isCaseSensitive = isCaseSensitive;
	}
		
	public void setnumprocs(boolean redraw )
	{
		runProcCmd = redraw;
	}
	
	/**===========
	 * 
	 * @return <br>arrList With transform applied ie arraylist with the strings
	 *  counts#cpu util#mem util		 	
		<br>for that test */

	public ArrayList getActualResultsOnSolaris()
	{
		ArrayList arrList=null;
		
		if(!iswide) {
			
			cmdToExec="ps -aef -o pcpu,pmem,args";

			if(userList!=null && userList.size()>0)
				cmdToExec="ps -aef -o user,pcpu,pmem,args";
			
		    arrList=execCommand(cmdToExec);

		} else {
			
			cmdToExec="/usr/ucb/ps -gauxww";
			arrList=execCommand(cmdToExec); //executes the command on serverName
			
			// If the wide ucb ps gives no rows, plain "ps auxww" is tried, whose output has the
			// same column layout.
			if(arrList==null||arrList.size()==0) {
				
				cmdToExec="ps auxww";
			    arrList=execCommand(cmdToExec); //executes the command on serverName
		    }
		}
		
		return getActualResultsOnSolaris(arrList);
	}
	
	/**===========
	 * 
	 * @param arr : will be ArrayList type containing every row of output of the exeCmd command 		
	 * @return :    ArrayList with transform applied ie arraylist with the strings
				 	counts#cpu util#mem util	 
				  for that test
	 */
	
	public ArrayList getActualResultsOnSolaris(ArrayList arr)
	{		
		if(arr==null)
			return null;
		
		String xstr = "";
		int rowCount = arr.size();
		
		// Initialise all the values
		for(int i = 0; i < listLength; i++) {
			
			countProcesses[i] = 0;
			cpuUtil[i] = 0.0;
			memUtil[i] = 0.0;
		}
		
		temp = new ArrayList();

		try {
			if(!iswide)
			{
				for(int i = 0; i < rowCount; i++) {
	
					xstr = (String)arr.get(i);
					xstr = xstr.trim();

					// Lines starting with "-" are passed over; a header row is not, and its "%CPU"
					// makes parseDouble throw, so the whole result becomes null.
					if(xstr.startsWith("-"))
						continue;
					
					StringTokenizer split = new StringTokenizer(xstr);
					
					// The user column is read whenever this.user is set, but the command adds it
					// only when userList has entries; the two must agree or pcpu is read from the
					// user column and parsing fails.
					if((userList==null && split.countTokens()>=3) || 
					   (userList!=null && split.countTokens()>=4)) {
										
						String user = null;
			
						if(this.user!=null)
							user = new String(split.nextToken());    
								
						String cpu  = new String(split.nextToken()); // pcpu 
						String mem = new String(split.nextToken()); // pmem
						String cmd = new String(split.nextToken()); // args
			
						while (split.hasMoreTokens()) {
							
							cmd += " "+split.nextToken();
						}
						
						// With one user every pattern is checked against that user; with as many
						// users as patterns each pattern has its own; any other count filters
						// nothing.
						for(int j = 0; j < listLength; j++) {
			
							if(userList!=null && userList.size()>0)
							{
								int uSize = userList.size();
							
								String uname=null;
								if(uSize==1)      //if user count is 1,reset to 0th position value
									uname=(String)userList.get(0);
								else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
									uname=(String)userList.get(j);
									
								if( user!=null && uname!=null && !user.equalsIgnoreCase(uname) )
									continue;
							}
							
							if(EgUtilities.isMatch(cmd, patterns[j], isCaseSensitive)) {
								
								countProcesses[j] = countProcesses[j] + 1;
								cpuUtil[j] = cpuUtil[j] + Double.parseDouble(cpu);
								memUtil[j] = memUtil[j] + Double.parseDouble(mem);					
							}
						}
					}
				}

				for(int i = 0; i < listLength; i++) {
		
					// Solaris results are plain sums over matched processes, with no averaging and
					// no division by processor count.
					xstr = new String(countProcesses[i] + "#" + cpuUtil[i] +
							  "#" + memUtil[i]);
		
					temp.add(xstr);
				}
				
			} else {
			
				for(int i = 0; i < rowCount; i++) {
					
					xstr = (String)arr.get(i);
					
					StringTokenizer split = new StringTokenizer(xstr);
	
					if(split.countTokens()>=9) {
						
						String user = split.nextToken();
						split.nextToken(); // pid
						
						String cpu  = new String(split.nextToken()); // pcpu 
						String mem = new String(split.nextToken()); // pmem
						String cmd = ""; // args

						int col = 4;
						int j = -1;						
						boolean isStart = false;
						
						while(split.hasMoreTokens()) {
							
							String tmp = split.nextToken();
							// Necessary to identify column number of tty no (pts/X/Y)							
							// tty column can be detected by (pts/) or by (?)
							// For services tty column value will be ? whereas for others it will be pts/X/Y
							if((j<0)&&((tmp.startsWith("pts/"))||(tmp.equals("?")))) j=col+1;								
							col++;
							
							if(isStart)
								cmd = cmd +" "+ tmp;
							
							// Arguments begin after the first token holding ":" that lies more
							// than two columns past j, the time column; that token itself is not
							// part of cmd. If j stays -1 the first such token after column 1 is
							// used.
							if(!isStart&&(col>(j+2))&&tmp.indexOf(":")>=0) {
								
								isStart = true;
							}
						}
						
						cmd = cmd.trim();
						
						for(j = 0; j < listLength; j++) {
			
							if(this.user!=null && userList!=null && userList.size()>0)
							{
								int uSize = userList.size();
							
								String uname=null;
								if(uSize==1)      //if user count is 1,reset to 0th position value
									uname=(String)userList.get(0);
								else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
									uname=(String)userList.get(j);
									
								if( user!=null && uname!=null && !user.equalsIgnoreCase(uname) )
									continue;
							}
							
							if(EgUtilities.isMatch(cmd, patterns[j], isCaseSensitive)) {
	
								countProcesses[j] = countProcesses[j] + 1;
								cpuUtil[j] = cpuUtil[j] + Double.parseDouble(cpu);
								memUtil[j] = memUtil[j] + Double.parseDouble(mem);
							}
						}
					}
				}
				
				for(int i = 0; i < listLength; i++) {
			
					xstr = new String(countProcesses[i] + "#" + cpuUtil[i] + "#" + memUtil[i]);
			
					temp.add(xstr);
				}				
			}

		} catch(Exception ex) {

			ex.printStackTrace();
			return null;
		}
		
		return temp;
	}
	
	/**===================
	 * 
	 * @param user : username 
	 * @param list : usernames to filter the processes by
	 * @param patterns
	 */
		
	public void initValues(int i,String user,ArrayList list,String patterns[])
	{
		this.user=user;
		this.userList=list;
		
		this.patterns=patterns;
		listLength=this.patterns.length;
		this.countProcesses=new int[listLength];
		this.cpuUtil=new double[listLength];
		this.memUtil=new double[listLength];
	}

	//======================================================================
 	public ArrayList getActualResultsOnLinux()
 	{
 		cmdToExec="ps -e -w -o pcpu,pmem,args";
 		
 		/* Initialise all the values */
		for(int i = 0; i < listLength; i++) {
			
			countProcesses[i] = 0;
			cpuUtil[i] = 0.0;
			memUtil[i] = 0.0;
		}
		
		if(userList!=null && userList.size()>0)
			cmdToExec="ps -e -w -o user,pcpu,pmem,args";
		
	    ArrayList rsults=null;
	    rsults=execCommand(cmdToExec);
	    int numProcessors=1;
	    
	    // The processor count is cached per host in a static table shared by every instance, so
	    // other tests on the same host reuse it; setnumprocs(true) forces a fresh lookup.
	    if(runProcCmd)
	    {
            numProcessors=this.getNumProcessors();	 
	            /* put the cpu count in hashtable with host name as key */
	            this.numProcTable.put(this.Host,new Integer(numProcessors));
	            runProcCmd=false;
	    }
	    else 
	    {   
	            Integer integrNumProcessors=(Integer)this.numProcTable.get(this.Host);
	            if(integrNumProcessors!=null)
	                    numProcessors=integrNumProcessors.intValue();
	            else  
	            {
	                    numProcessors=this.getNumProcessors();	 
	                    this.numProcTable.put(this.Host,new Integer(numProcessors));
	            }
	    }
	    
	    return getActualResultsOnLinux(rsults,numProcessors);
 	}
 	
	public int getNumProcessors()
	{
		int numProcessors=1;
		ArrayList arraylist = null;
		String commandString = "";
		String pattern = "";
		
		// The wc output is a single count; a non-numeric line returns the value parsed so far, and
		// counts below 1 are raised to 1 to keep the division later safe.
		commandString="cat /proc/cpuinfo | grep processor | wc -l";
		arraylist =execCommand(commandString);
		
		if(arraylist==null)
			return numProcessors;
		
		int num= arraylist.size();
		for(int k = 0; k < num; k++)
		{
			pattern = (String)arraylist.get(k);
			try{
			numProcessors=Integer.parseInt(pattern);
			if(numProcessors<1)
				numProcessors=1;
			}
			catch(Exception ex)
			{
				return numProcessors;
			}
		}
		
		return numProcessors;
	}
	
	public ArrayList getActualResultsOnTru64()
 	{
 		cmdToExec="ps -e -o pcpu,pmem,args";
 		
 		/* Initialise all the values */
		for(int i = 0; i < listLength; i++) {
			
			countProcesses[i] = 0;
			cpuUtil[i] = 0.0;
			memUtil[i] = 0.0;
		}
		
		if(userList!=null && userList.size()>0)
			cmdToExec="ps -e -o user,pcpu,pmem,args";
		
	    ArrayList arr=null;
	    arr=execCommand(cmdToExec);
	    return getActualResultsOnLinux(arr,1);
 	}
 	
	public ArrayList getActualResultsOnOther()
 	{
 		cmdToExec="ps -e -o pcpu,pmem,args";
 		
 		/* Initialise all the values */
		for(int i = 0; i < listLength; i++) {
			
			countProcesses[i] = 0;
			cpuUtil[i] = 0.0;
			memUtil[i] = 0.0;
		}
		
		if(userList!=null && userList.size()>0)
			cmdToExec="ps -e -o user,pcpu,pmem,args";
		
	    ArrayList arr=null;
	    arr=execCommand(cmdToExec);
	    
	    return getActualResultsOnLinux(arr,1);
 	}
	
	public ArrayList getActualResultsOnLinux(ArrayList arr,int numProcessors)
	{
		String xstr = "";
		String cmd = "";
		String user = null;
		
		if(arr==null)
			return null;
		
		int rowCount = arr.size();
		temp = new ArrayList();
		
		try {			
			for(int i = 0; i < rowCount; i++) {
				
				xstr = (String)arr.get(i);
	
				// The header line holds "%CPU"; skipping it keeps Double.parseDouble from throwing
				// on the column titles and nulling the whole result.
				if(xstr.toLowerCase().indexOf("%cpu")>=0)
					continue;
				
				StringTokenizer split = new StringTokenizer(xstr);
				if((this.user==null && split.countTokens()>=3) ||
				   (this.user!=null && split.countTokens()>=4)) {
	
					// The user column is read whenever a user is set, but the Linux commands add
					// it only when userList is not empty; if those disagree, pcpu lands in user
					// and the columns shift.
					if(this.user!=null)
						user = new String(split.nextToken());
					
					String cpu  = new String(split.nextToken()); // pcpu 
					String mem = new String(split.nextToken()); // pmem
					cmd = new String(split.nextToken()); // args
			
					while (split.hasMoreTokens())
						cmd += " "+split.nextToken();
					
					for(int j = 0; j < listLength; j++) {
			
						if(this.user!=null && userList!=null && userList.size()>0)
						{
							int uSize = userList.size();
						
							String uname=null;
							if(uSize==1)      //if user count is 1,reset to 0th position value
								uname=(String)userList.get(0);
							else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
								uname=(String)userList.get(j);
								
							if(user!=null && uname!=null && !user.equalsIgnoreCase(uname))
								continue;
						}
						
						if(EgUtilities.isMatch(cmd, patterns[j], isCaseSensitive)) {
			
							countProcesses[j] = countProcesses[j] + 1;
							cpuUtil[j] = cpuUtil[j] + Double.parseDouble(cpu);
							memUtil[j] = memUtil[j] + Double.parseDouble(mem);
						}
					}
				}
			}
			
			//compute the average:
			for(int i = 0; i < listLength; i++){
				// Memory becomes the average per matched process, while cpu is the total divided
				// by the processor count and capped at 100. For example two processes at 30% and
				// 50% cpu on 4 processors give 20%.
				if(countProcesses[i] > 0 && memUtil[i] > 0.0){
					memUtil[i]=(memUtil[i]/countProcesses[i]);
				}				
				if(cpuUtil[i] > 0)
				    cpuUtil[i]=(cpuUtil[i]/numProcessors);
				if(cpuUtil[i] > 100){
					cpuUtil[i] = 100;
				}				
				
				xstr = new String(countProcesses[i] + "#" + cpuUtil[i] +
						  "#" + memUtil[i]);
		
				temp.add(xstr);
			}
		} catch(Exception ex) {

			ex.printStackTrace();
			return null;
		}
		
		return temp;
	}
	//===============================================================
	/**
	 * Runs ps on an AIX server and collects the process details.
	 * @param fromTable : when true the cpu values are taken from hash by pid
	 * @param hash : cpu values keyed by pid
	 * @return ArrayList of counts#cpu util#mem util for each pattern
	 */
	public ArrayList getActualResultsOnAix(boolean fromTable,Hashtable hash)
	{
		String cmd1 = "";
		
		//===================
		   // Initialise all the values 
		for(int i2 = 0; i2 < listLength; i2++) {
			
			this.countProcesses[i2] = 0;
			this.cpuUtil[i2] = 0.0;
			this.memUtil[i2] = 0.0;
		}
		if(!iswide)			
		{
			cmd1="ps -aef -o pid,pcpu,pmem,args"; 
			 // The user column is added only when a user is set, matching the parser below, which
			 // reads pid, then user, then pcpu.
			 if(this.user!=null)
			 	cmd1="ps -aef -o pid,user,pcpu,pmem,args";
		}
		else
		{
			cmd1="ps gauxww";	
		}
		
		return getActualResultsOnAix(execCommand(cmd1),fromTable,hash);
	}
	
	public ArrayList getLparstatValue(String cmd)
	{	
			ArrayList teamp=null;
			try
			{
				teamp=execCommand(cmd);
				if(teamp==null||teamp.size()==0)
					return null;
				
				return teamp;
	
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			
			return teamp;
	}
	
		/**=======================================
		 * public ArrayList getActualResultsOnAix(ArrayList result,boolean fromTable,Hashtable hash)
		 * @param fromTable
		 * @param hash 
		 * @param result : will be ArrayList type containing every row of output of the exeCmd commad 
		 * @return :    ArrayList with transform applied ie arraylist with the strings
					 	counts#cpu util#mem util	 
					  for that test          
		 */
	public ArrayList getActualResultsOnAix(ArrayList result,boolean fromTable,Hashtable hash)
	{
			String pid="";
			int i = 0;
			if(result==null)
				return null;
			int rowCount = result.size();
			//===================
			ArrayList arrayList = new ArrayList();
			
			try {						
			
				if(!iswide)			
				{
					
					for(i = 0; i < rowCount; i++) {
						
						
						String xstr= (String)result.get(i);
						StringTokenizer split = new StringTokenizer(xstr);
						if((this.user==null && split.countTokens()>=4) ||
						   (this.user!=null && split.countTokens()>=5)) {
							
							
							String user = null;
							pid=split.nextToken();
							if(this.user!=null)
							{	
								user = new String(split.nextToken());   
							}
							String cpu  = new String(split.nextToken()); // pcpu 
							String mem = new String(split.nextToken()); // pmem 
							String cmd = new String(split.nextToken()); // args
							
							while (split.hasMoreTokens()) {
								
								cmd += " "+split.nextToken();
							}
							
							for(int j = 0; j < this.listLength; j++) {
								
								if(this.user!=null && userList!=null && userList.size()>0)
								{
									int uSize = userList.size();
								
									String uname=null;
									if(uSize==1)      //if user count is 1,reset to 0th position value
										uname=(String)userList.get(0);
									else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
										uname=(String)userList.get(j);
										
									if( user!=null && uname!=null && !user.equalsIgnoreCase(uname) )
									{
										continue;
										
									}
								}
									
								if(EgUtilities.isMatch(cmd, this.patterns[j], isCaseSensitive)) {
									this.countProcesses[j] = this.countProcesses[j] + 1;
									this.memUtil[j] = this.memUtil[j] + Double.parseDouble(mem);
									
									// When fromTable is set the cpu value comes from hash by pid,
									// and a pid absent from the table adds 0 instead of the ps
									// value.
									if(fromTable)
									{
										Double dcpu = (Double)hash.get(pid);
										
										double cpu2 = 0.0;
										if(dcpu!=null)
											cpu2 = dcpu;
											
										this.cpuUtil[j] = this.cpuUtil[j] + cpu2; 
									}
									else
										this.cpuUtil[j] = this.cpuUtil[j] + Double.parseDouble(cpu);					
								}
							}
						}
					}
	
					for(int j = 0; j < this.listLength; j++) {
			
							
						double mutil= this.memUtil[j];
						
						// Only a summed memory above 100 is averaged per process; the stored
						// memUtil total is left as is.
						if( this.countProcesses[j]>0 && mutil>100)
							mutil=mutil/ this.countProcesses[j];
						
						String cmd = new String(this.countProcesses[j] + "#" + this.cpuUtil[j] +"#" + mutil);
			
						arrayList.add(cmd);
					}
					
				} 
				else 
				{
				
					for(i = 0; i < rowCount; i++) {
						
						String xstr= (String)result.get(i);
						
						StringTokenizer split = new StringTokenizer(xstr);
		
						if(split.countTokens()>=9) {
							
							String user = split.nextToken();
							pid = split.nextToken();
							
							String cpu  = new String(split.nextToken()); // pcpu 
							String mem = new String(split.nextToken()); // pmem
							String cmd = ""; // args
		
							int col = 4;
							boolean isStart = false;
							
							while(split.hasMoreTokens()) {
								
								String tmp = split.nextToken();
								col++;
								
								if(isStart)
									cmd = cmd +" "+ tmp;
								
								// Unlike the Solaris wide parser, this one does not look for the
								// tty column and takes the first ":" token beyond column 7 as the
								// time field that precedes the arguments.
								if(!isStart&&col>7&&tmp.indexOf(":")>=0) {
									
									isStart = true;
								}
							}
							
							for(int j = 0; j < this.listLength; j++) {
				
								if(this.user!=null && userList!=null && userList.size()>0)
								{
									int uSize = userList.size();
									
									String uname=null;
									if(uSize==1)      //if user count is 1,reset to 0th position value
										uname=(String)userList.get(0);
									else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
										uname=(String)userList.get(j);
										
									if( user!=null && uname!=null && !user.equalsIgnoreCase(uname) )
											{
												continue;
											}
								}
								
								if(EgUtilities.isMatch(cmd, patterns[j], isCaseSensitive)) {
									this.countProcesses[j] = this.countProcesses[j] + 1;
									this.memUtil[j] = this.memUtil[j] + Double.parseDouble(mem);
					
									if(fromTable)
									{
										Double dcpu = (Double)hash.get(pid);
										double cpu2 = 0.0;
										
										if(dcpu!=null)
											cpu2 = dcpu;
										
										this.cpuUtil[j] = this.cpuUtil[j] + cpu2;
									}
									else
										this.cpuUtil[j] = this.cpuUtil[j] + Double.parseDouble(cpu);					
								}
							}
						}
					}
					
					for(int j = 0; j < listLength; j++) {
				
						if(countProcesses[j] > 0 && memUtil[j] > 100)
							memUtil[j]=(memUtil[j]/countProcesses[j]);
						
						String xstr1 = new String(countProcesses[j] + "#" + cpuUtil[j] +
								  "#" + memUtil[j]);
						arrayList.add(xstr1);
					}				
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			} //catch
			return arrayList;
	}

//========================================================		
		public ArrayList getActualResultsOnHPUnix()
		{
			ArrayList HPlist=null;
			int numProcessors=0;
			
			// ramSize is looked up once and cached; if every source fails it stays negative, this
			// method returns null and the lookup runs again on the next call.
			if(this.ramSize<0)
			 {
				findRamSize();
				if(this.ramSize<0)
					return null;
			 }
			//===================
				
				if(this.runProcCmd)
				 {
					numProcessors=this.getNumProcessorsInHPUX();	 
			         /* put the cpu count in hashtable with host name as key */
			        this.numProcTable.put(this.Host,new Integer(numProcessors));
					runProcCmd=false;
				 }
				 else 
				 {   
					Integer integrNumProcessors=(Integer)this.numProcTable.get(this.Host);
					 if(integrNumProcessors!=null)
						numProcessors=integrNumProcessors.intValue();
					 else
					 {		
						/* not in the table yet, so compute and store it */
						numProcessors=this.getNumProcessorsInHPUX();	 
						this.numProcTable.put(this.Host,new Integer(numProcessors));
					 }				
				 }
				 
				for(int ll = 0; ll < this.listLength; ll++) {
					
					this.countProcesses[ll] = 0;
					this.cpuUtil[ll] = 0.0;
					this.memUtil[ll] = 0.0;
				}
				
			// Both branches build the same command, so the user column is always present and the
			// parser below always skips or reads it as the first token.
			String cmd="UNIX95=ps ps -e -o user,pcpu,sz,args";
				if(this.user!=null)
					cmd="UNIX95=ps ps -e -o user,pcpu,sz,args";
			
			//=============================================================
			HPlist=execCommand(cmd);
			
			return getActualResultsOnHPUnix(HPlist,numProcessors);
		}
		/**================
		 * 
		 * @param rs : rows of the ps output
		 * @param processors : number of processors to divide the cpu util by
		 * @return ArrayList of counts#cpu util#mem util for each pattern
		 */
		public ArrayList getActualResultsOnHPUnix(ArrayList rs,int processors)
		{
			String xstr = "";
			int j=1;
			int rows=0;
			ArrayList arrayList = new ArrayList();
			if(rs==null)
				return null;
			rows=rs.size(); 
			//===================
			try{
				for(j = 0; j < rows; j++) {
				
					xstr = (String)rs.get(j);
					if(xstr.startsWith("USER"))
					{
						continue;
					}
					
					StringTokenizer split = new StringTokenizer(xstr);
					
					String user = null;
					
					// The user token is consumed even when no user filter is set, since the
					// command always prints it.
					if(this.user!=null)
						user = new String(split.nextToken());
					else
						split.nextToken(); //if user
					
					
					String cpu  = new String(split.nextToken()); // pcpu
					// A line with fewer than four tokens throws here, and the catch makes the
					// whole result null, not just this row.
					double mem  = Double.parseDouble(new String(split.nextToken())); // sz
					
					String cmd = new String(split.nextToken()); // args
					
					while (split.hasMoreTokens()) {
						
						cmd += " "+split.nextToken();
					}
					
					for(int l = 0; l < this.listLength; l++) {
						
						if( this.user!=null && userList!=null && userList.size()>0)
						{
							int uSize = userList.size();
							
							String uname=null;
							if(uSize==1)      //if user count is 1,reset to 0th position value
								uname=(String)userList.get(0);
							else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
								uname=(String)userList.get(l);
								
							if(user!=null && uname!=null && !user.equalsIgnoreCase(uname))
									continue;
						}
						if(EgUtilities.isMatch(cmd, patterns[l], isCaseSensitive)) {
							countProcesses[l] = countProcesses[l] + 1;
							cpuUtil[l] = cpuUtil[l] + Double.parseDouble(cpu);
							memUtil[l] = memUtil[l] + mem;
						}
					}	
				}
				
				// A processor count of zero passes this check and the cpu division then yields
				// Infinity or NaN; getNumProcessorsInHPUX never returns zero.
				if(processors < 0) //guards against a negative processor count
					processors = 1;
					
				for(int p = 0; p < listLength; ++p){
					
					// sz is summed as read and divided by 1024, then by ramSize in MB, to give a
					// percentage. For example 20480 / 1024 = 20, and 20 / 4096 * 100 is about
					// 0.49%.
					memUtil[p]=memUtil[p]/1024.0;
					memUtil[p]=(memUtil[p]/(double)this.ramSize)*100.0; //changes to % util 
					
					double memortozero=memUtil[p];
					
					// Only a summed percentage above 100 is averaged over the matched processes;
					// lower sums are reported as the total.
					if(countProcesses[p] > 0 && memortozero > 100)
						memortozero=(memortozero/countProcesses[p]);
					// divide by number of processors
					cpuUtil[p]=cpuUtil[p]/processors;					
					arrayList.add(new String(countProcesses[p] + "#" + cpuUtil[p] +
							  "#" + memortozero));
					
				}
			} catch(Exception ex) {

				ex.printStackTrace();
				return null;
			} 
						
			return arrayList;
		}
	//===================================================================================================
		private void findRamSize()
		{			
			try {
				ArrayList answ=null;
				String readline=null;
				
				String bdmString = "cat /var/adm/syslog/syslog.log | grep Physical: | cut -d':' -f 5 | cut -d',' -f 1 | cut -d' ' -f 2";
				answ = execCommand(bdmString);
				
				if(answ!=null && answ.size()>0)
				{
					readline = (String)answ.get(0);
					
					if(readline!=null&&readline.length()>0)
					{
						readline=readline.trim();
						// Error text from cat lands in the output, so these messages set ramSize
						// to -5 and trigger the dmesg and machinfo fallbacks below.
						if(readline.equalsIgnoreCase("cat: Cannot open /var/adm/syslog/syslog.log: No such file or directory")||
							readline.startsWith("cat: Cannot open")||
							readline.indexOf("cannot open")>0||
							readline.indexOf("can't open")>0) {	
							
							answ = null;
							this.ramSize=-5;
							
						} else {
							
							// Syslog reports memory in KB; dividing by 1024 stores MB, the same
							// unit getRamSize returns. A non-numeric line sets ramSize to -5 so
							// the fallbacks below run.
							try {
								this.ramSize=Integer.parseInt(readline);
								this.ramSize=this.ramSize/1024;
							} catch(NumberFormatException nfe) {
								this.ramSize=-5;
							}
						}					
					}					
				}
				
				// Each fallback runs only while the earlier source gave nothing or a negative
				// size, so later commands never overwrite a good value.
				if(answ==null||answ.size()==0||this.ramSize<0)
				{
					bdmString="/sbin/dmesg | grep Physical";
					answ=execCommand(bdmString);
					this.ramSize=getRamSize(answ);
				}
				
				if(answ==null||answ.size()==0||this.ramSize<0)
				{
					bdmString="machinfo | grep -i memory";
					answ=execCommand(bdmString);			
					this.ramSize=getRamSize(answ);
				}
			} catch(Exception ex) {
				ex.printStackTrace();				
			}
		}
		
		private int getRamSize(ArrayList result)
		{
			int RAMsIZE=-5;
			
			try {
				
				if(result==null||result.size()==0)
					return RAMsIZE; 
											
				String readline=null;
				String str2xamine=null;
				int size = result.size();for(int i1=0;i1<size;i1++)
				{ readline = (String)result.get(i1);
					if(readline==null||readline.length()==0)
						continue;
					readline=readline.trim();
					if(!readline.startsWith("Memory")&&!readline.startsWith("memory"))
					{
						
						if(readline.startsWith("Physical")||readline.indexOf("Physical")>0)
						{
							StringTokenizer st=new StringTokenizer(readline,",");	 
							str2xamine="";
							
							if(st.hasMoreTokens())
							{
								
								char c2search=':';
								
								readline=st.nextToken();
								if(readline!=null&&readline.length()>=0)
								{
									int pos=readline.indexOf("Physical:");
									
									if(pos>-1)
									{
										// The number starts after the last ":" in the first
										// comma-separated field, so "Physical: 4194304 Kbytes"
										// yields 4194304 KB, divided by 1024 to 4096.
										pos=readline.lastIndexOf(c2search);
										
										if(pos>0)
										{
											readline=readline.substring(pos+1).trim();
											
											pos=readline.indexOf("Kbytes");
																				
											if(pos>-1)
											{
												readline=readline.substring(0,pos).trim();
												
												try{
													RAMsIZE=Integer.parseInt(readline);
													RAMsIZE=RAMsIZE/1024;
												}
												catch(Exception ex){RAMsIZE=-1;}					
											}				
										}
									}
								}
							}
						}	
					
						continue;
					}
									
					// Lines starting with "Memory" or "memory" take the first token after "=" or,
					// failing that, ":"; without either the first seven characters are dropped,
					// and the number is used as read, with no division by 1024.
					int pos=readline.indexOf("=");
					
					if(pos<0)
						pos=readline.indexOf(":");
					
					if(pos>=0)
						str2xamine=readline.substring(pos+1).trim();
					else
						str2xamine=readline.substring(7).trim();
								
								StringTokenizer ss=new StringTokenizer(str2xamine);
								str2xamine=ss.nextToken().trim();
										
							try {
								RAMsIZE=Integer.parseInt(str2xamine);
							} catch (Exception ex)
							{
								RAMsIZE=-5;
							}
					
					}
			} catch(Exception ex) {
				ex.printStackTrace();							
			}
		
			return RAMsIZE;
		}
		
		private int getNumProcessorsInHPUX()
		{
	            ArrayList answ=execCommand("/usr/sbin/ioscan -fkn -C processor");
		   		int pcount=1;
		   		try
		   		{
		   			if(answ==null||answ.size()<2)
		   				return pcount;
		   			
		   			// The result itself is the list of lines; a result with fewer than two
		   			// elements gives 1.
		   			String s2xamin=null; 
		   			// Counting restarts at zero once output is present; if no line starts with
		   			// "processor" the method still returns 1, so the divisor is never zero.
		   			pcount=0;
		   			
		   			for(int ii=0;ii<answ.size();ii++)
					{
						s2xamin=(String)answ.get(ii);
						if(s2xamin.toLowerCase().startsWith("processor"))
							pcount++;
					}
		   			
						if(pcount==0)
							return 1;
							
					}catch(Exception ex){
						return 1;
					}
		   		
	            return pcount;
		}
		
		public ArrayList getActualResultsOnLinuxFromTop()
		{	
			cmdToExec = "ps -e -w -o pid,pcpu,pmem,args";
 		
			/* Initialise all the values */
			for(int i = 0; i < listLength; i++) {
			
				countProcesses[i] = 0;
				cpuUtil[i] = 0.0;
				memUtil[i] = 0.0;
			}
		
			if(userList!=null && userList.size()>0)
				cmdToExec="ps -e -w -o pid,user,pcpu,pmem,args";
		
			ArrayList arr=null;
			arr=execCommand(cmdToExec);
			int numProcessors=1;
	    
			if(runProcCmd)
			{
				numProcessors=this.getNumProcessors();	 
				/* put the cpu count in hashtable with host name as key */
				this.numProcTable.put(this.Host,new Integer(numProcessors));
				runProcCmd=false;
			}
			else 
			{   
				Integer integrNumProcessors=(Integer)this.numProcTable.get(this.Host);
                if(integrNumProcessors!=null)
                        numProcessors=integrNumProcessors.intValue();
                else  
                {
                        numProcessors=this.getNumProcessors();	 
                        this.numProcTable.put(this.Host,new Integer(numProcessors));
                }
			}
		
			cmdToExec = "top -b -n 1";
			ArrayList result=null;
			Hashtable outputTable = null;
			result=execCommand(cmdToExec);
			
			System.out.println("The top command output ------>" + result);
			
			if(result!=null && result.size()>0 )
			{
				outputTable = topCmdOutputParsing(result);
			}
			
	    
			return getActualResultsOnLinuxFromTop(arr,numProcessors,outputTable);
		}//end of getActualResultsOnLinuxFromTop
		
		/** ----------------------------------------------------------------------------------------
		*topCmdOutputParsing() iterates the output of top regular command and picks only values into hashtable
		*
		*/
		private Hashtable topCmdOutputParsing(ArrayList arr)
		{
			// Create a simple Hashtable to store the values in field:value format.
			Hashtable<String,String> outputMap =  new Hashtable<String,String>();	
			
			try {
				if(arr==null || arr.size()==0)
				{
					System.out.println("ProcessTest: No output found in top command");
					return outputMap ;
				}
				
				int rowCount = arr.size();
				String xstr = "";
				
				// Read each line i.e. command output string
				for(int i = 0; i < rowCount; i++) {
				
					xstr = (String)arr.get(i);
					
					// Ignore if the row value is 'null' or empty line
					if(xstr==null || xstr.length()==0)
						continue;
					
					xstr = xstr.trim();
					
					// Continue if line starts with 'top', 'Tasks', 'Cpu', 'Mem', 'Swap', 'PID'. Collects only process data			
					if(xstr.startsWith("top") || xstr.startsWith("Tasks") || xstr.startsWith("Cpu(s)") ||
				   	xstr.startsWith("Mem") || xstr.startsWith("Swap") || xstr.startsWith("PID"))
						continue;

					StringTokenizer split = new StringTokenizer(xstr);
				
					// A top row is expected to have pid first and %CPU in the ninth column; a row
					// whose fields shift gets its wrong column stored.
					if(split.countTokens()>=10) {
											
						String pid = null;					
						String cpu =null;
							
						pid = split.nextToken();
						
						// skip the seven columns that follow the pid
						split.nextToken();
						split.nextToken();
						split.nextToken();
						split.nextToken();
						split.nextToken();
						split.nextToken();
						split.nextToken();
						
						cpu = split.nextToken();
					
						outputMap.put(pid, cpu);
					}					
				}
			}
			catch(Exception ex) {
				// return whatever was parsed so far
			}
			
			return outputMap;
		}
		
		public ArrayList getActualResultsOnLinuxFromTop(ArrayList arr,int numProcessors,Hashtable outputMap)
		{
			String xstr = "";
			String cmd = "";
			String user = null;
			
			// Without top output the method returns null outright instead of falling back to the
			// ps cpu values.
			if(outputMap==null || outputMap.size()==0)
			{
				System.out.println("Top command does not having output");
				return null;
			}
			else if(arr==null || arr.size()==0 )
			{
				System.out.println("Top command does not having output");
				return null;
			}
			
			int rowCount = arr.size();
			temp = new ArrayList();
			
			try {			
				for(int i = 0; i < rowCount; i++) {
					
					xstr = (String)arr.get(i);
		
					if(xstr.toLowerCase().indexOf("%cpu")>=0)
						continue;
					
					StringTokenizer split = new StringTokenizer(xstr);
					if((this.user==null && split.countTokens()>=4) ||
					   (this.user!=null && split.countTokens()>=5)) {
						String pid = split.nextToken();					
						if(this.user!=null)
							user = new String(split.nextToken());
						
						String cpu = null;
						// The cpu value from top replaces the ps pcpu value for the same pid; pids
						// missing from top keep the ps value.
						if(outputMap != null && outputMap.containsKey(pid))
						{
							cpu  = (String)outputMap.get(pid) ; // Get cpu value for corresponding pid from output map having the values collected top command
							split.nextToken(); //Pcpu value directly ignore. Not necessary for computation
						}
						else
						{
							cpu  = new String(split.nextToken()); // pcpu		
						}
						
						String mem = new String(split.nextToken()); // pmem
						cmd = new String(split.nextToken()); // args
				
						while (split.hasMoreTokens())
							cmd += " "+split.nextToken();
											
						for(int j = 0; j < listLength; j++) {
				
							if(this.user!=null && userList!=null && userList.size()>0)
							{
								int uSize = userList.size();
					
								String uname=null;
								if(uSize==1)      //if user count is 1,reset to 0th position value
									uname=(String)userList.get(0);
								else if(uSize==listLength)  //if user count is equal to list length, means all usernames are there for each process
									uname=(String)userList.get(j);
								
								if(user!=null && uname!=null && !user.equalsIgnoreCase(uname))
									continue;
							}
							
							if(EgUtilities.isMatch(cmd, patterns[j], isCaseSensitive)) {
				
								countProcesses[j] = countProcesses[j] + 1;
								// top prints a decimal comma in some locales, and such a value
								// makes parseDouble throw and the whole result null.
								cpuUtil[j] = cpuUtil[j] + Double.parseDouble(cpu);
								memUtil[j] = memUtil[j] + Double.parseDouble(mem);
							}
						}
					}
				}
				
				//compute the average:
				for(int i = 0; i < listLength; i++){
					if(countProcesses[i] > 0 && memUtil[i] > 0.0){
						memUtil[i]=(memUtil[i]/countProcesses[i]);
					}		
					//divide by the number of processors only when there is some cpu usage, then cap at 100
					if(cpuUtil[i] > 0)
					    cpuUtil[i]=(cpuUtil[i]/numProcessors);
					if(cpuUtil[i] > 100){
						cpuUtil[i] = 100;
					}				
					
					xstr = new String(countProcesses[i] + "#" + cpuUtil[i] +
							  "#" + memUtil[i]);
			
					temp.add(xstr);
				}
			} catch(Exception ex) {
	
				ex.printStackTrace();
				return null;
			}
			
			return temp;
		}
	
}//ProcessGeneric
