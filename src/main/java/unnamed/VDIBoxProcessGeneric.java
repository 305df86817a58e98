/*
 * Measures processes that match given patterns on a Linux host, running commands through the
 * inherited execCommand. initValues must run first, because it sets the patterns, the user filter
 * and the three per-pattern arrays. getActualResultsOnLinux() builds a ps command, runs it and
 * gets the processor count. The parsing overload then returns one "count#cpu#mem" string per
 * pattern, in pattern order. Processor counts are cached per host in a static table shared by all
 * instances; a cached count is refreshed only when setnumprocs(true) was called before the run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
    Allows you to obtain the 
    1. Number of processes running
    2. Cpu utilization
    3. Memory utilization
    For the 'N' number of process patterns specified.
**/

public class VDIBoxProcessGeneric  extends TestGeneric{
    
	/**
	 * Holds the list returned by the last parse; each parse replaces it.
	 */
	ArrayList temp;
	
    private String user = null;
    private ArrayList userSpecificList = null;
    
    public double cpuUtil[];
    public double memUtil[];
    public int countProcesses[];
    public int listLength = 0;
    public String patterns[];
    
    /**
     * Set through setnumprocs; when true, the next run re-reads the processor count and then
     * clears the flag.
     */
    boolean runProcCmd = false;
    
    /**
     * Processor counts keyed by host name; static, so every instance in the JVM shares them.
     */
    private static Hashtable numProcTable = new Hashtable();
    
    private String Host;
    
    public VDIBoxProcessGeneric(String method,
							String host,
							int port,
							String username,
							String password)
    {
        super(method,host,port,username,password);
        Host = host;
    }
    
    public void setnumprocs(boolean value)  {
    	runProcCmd = value;
    }
    
    /**
        @param userList - Allows you to match process type specific to a user on unix platforms.
    **/
    public void initValues(int listLen,String userName,  ArrayList userList, String[] names)  {
        user = userName;
        userSpecificList = userList;
        patterns = names;
        listLength = patterns.length;
        countProcesses = new int[listLength];
        cpuUtil = new double[listLength];
        memUtil = new double[listLength];
    }
     
    public ArrayList getActualResultsOnLinux()   {
       
        cmdToExec = "ps -e -w -o pcpu,pmem,args";
        
 		// The counters are zeroed on each run because the parser adds to them.
 		for(int i=0; i<listLength; i++)  {
      	   countProcesses[i] = 0;
           cpuUtil[i] = 0.0;
           memUtil[i]= 0.0;			
		}
 		
        if(userSpecificList != null)  {
        	// The user column is added only with a non-empty user list; the parser then expects it
        	// first only when user is set and this list is non-empty.
        	if(userSpecificList.size() > 0)  cmdToExec = "ps -e -w -o user,pcpu,pmem,args" ;
        }
       
        ArrayList temp = null;
        temp = execCommand(cmdToExec);
       	
		Integer noProcObj = null;
        int numProcessors = 0;
        
        // A forced refresh or a cache miss runs getNumProcessors and stores the result; otherwise
        // the cached count is reused.
        if(runProcCmd)  {
        	numProcessors = getNumProcessors();
        	numProcTable.put(Host,new Integer(numProcessors));
        	runProcCmd = false;
        }
        else  {
        	
        	noProcObj = (Integer)numProcTable.get(Host);
        	if(noProcObj != null)  {
        		numProcessors = noProcObj.intValue();
        	}        	        	
      		else  {	
      				numProcessors = getNumProcessors();
	            	numProcTable.put(Host,new Integer(numProcessors));
        	}
       }
       
       return getActualResultsOnLinux(temp,numProcessors);
    }
    
    /**
     * Counts "processor" lines in /proc/cpuinfo through a shell pipeline. Each output line is
     * parsed, the last parsed value wins, and values below 1 become 1. No output gives 1, and a
     * non-numeric line stops the loop and returns the count so far.
     */
    public int getNumProcessors()  {
    	
    	int num = 1;
        String temp = "";
        String cmd = "cat /proc/cpuinfo | grep processor | wc -l"; 
        
        ArrayList vTemp = null;
		
		int cnt = 0;
		
		try  {
			vTemp = execCommand(cmd);
			
			if(vTemp == null)  return num;
			
			int vLen = vTemp.size();
			
			for(int i=0;i<vLen;i++)  {
				
				temp = (String)vTemp.get(i);
				
				try  {
					
					cnt = Integer.parseInt(temp);
					if(cnt < 1)  cnt = 1;
					
					num = cnt;
				}
				catch(Exception e)  {
					return num;
				}
				
	       
			}
                
		}
		catch(Exception e){
	       e.printStackTrace();
		}

        return num;
    	
    }
    
    /**
     * Parses ps output lines into per-pattern totals; a process that matches several patterns is
     * counted under each of them.
     */
    public ArrayList getActualResultsOnLinux(ArrayList v,int numProcessors)  {
       
       StringTokenizer tokens = null;
               
       if(v == null)  return null;     
 		
       int vLen = v.size();
                    
       temp = new ArrayList();
        	
       String x = "";

       try  {
              String s;
              
              int max_len = 4;
              boolean userCol = user != null && userSpecificList != null && userSpecificList.size() > 0;
              
              for(int i=0;i<vLen;i++) {
                      
                     s = (String)v.get(i);
                     
                     // The header line is recognised by "%cpu" after lowercasing and skipped.
                     if(s.toLowerCase().indexOf("%cpu") < 0)  {
                     	tokens = new StringTokenizer(s);
                     	// With a user filter each line starts with the owning user
                     	if((!userCol &&  tokens.countTokens() >= (max_len-1)) || (userCol && tokens.countTokens() >= max_len))  {
                     	
                     		String tUser = null;
                     		
                     			if(userCol)  { 
                     				tUser = new String(tokens.nextToken());
                     			}
                     			
                     			String sCpuUtil = new String(tokens.nextToken());
                     			String sMemUtil = new String(tokens.nextToken());
                    
                     			// Everything after the memory column is the command line, rejoined
                     			// with single spaces so that patterns can match multi-word
                     			// arguments.
                     			String cName = new String(tokens.nextToken());
                     			while(tokens.hasMoreTokens())  {
                     				cName = cName+" "+tokens.nextToken();
                     			}
                     			
                     			for(int j=0;j<listLength;j++)  {
                     				
                     				if(user != null)  {
                     					
                     					if(userSpecificList != null)  {
                     						
                     						if(userSpecificList.size() > 0)  {
                     							
                     							int userListSize = userSpecificList.size();
                     							
                     							String check = null;
                     							// The user filter applies only when a user is set. A
                     							// one-entry list checks every pattern against that
                     							// user, a list as long as the pattern list checks
                     							// pattern j against entry j, and any other length
                     							// filters nothing.
                     							if(userListSize == 1)  
                     								check = (String)userSpecificList.get(0);
                     							else if(userListSize == listLength)  {
                     								check = (String)userSpecificList.get(j);
                     							}
                     							
                     							if(tUser != null && check != null)  {
                     								
		                     						if(!tUser.equalsIgnoreCase(check))  {
		                     							continue;
		                     						}
                     					
                     							}
                     						
                     						}
                     					
                     					} 
                     				}
                     				
                     				// EgUtilities.isMatch decides whether the command line matches
                     				// pattern j.
                     				if(EgUtilities.isMatch(cName,patterns[j]))  {
                     					
                     					countProcesses[j] += 1;
                     					cpuUtil[j] += Double.parseDouble(sCpuUtil);
                     					memUtil[j] += Double.parseDouble(sMemUtil);
                     					
                     				}
                     			}                     
                     	}
                     }
                  }
                  
                  // Memory is averaged over the matching processes, while CPU is summed, divided
                  // by the processor count and capped at 100. Example: two matches with CPU 50 and
                  // 30 and memory 2.0 and 4.0 on 4 processors give "2#20.0#3.0".
                  for(int i=0;i<listLength;i++) {
                  		
                     if(countProcesses[i] > 0)  {
                        if(memUtil[i] > 0)  memUtil[i] = memUtil[i]/countProcesses[i];
                     }
                     
                     if(cpuUtil[i] > 0)  cpuUtil[i]=(cpuUtil[i])/numProcessors;
                     if(cpuUtil[i] > 100)  cpuUtil[i]=100;
                     
                    x = new String(countProcesses[i]+"#"+cpuUtil[i]+"#"+memUtil[i]);
                    temp.add(x);
        	          }
        }
		catch(Exception e) {
                		// Any parse error, such as a non-numeric CPU value, discards the whole run
                		// and returns null.
                		e.printStackTrace();
    			        return null;
		}
        return temp;
    }

}
