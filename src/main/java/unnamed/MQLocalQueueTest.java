/*
 * Reports the depth and fill percentage of each local queue on every running queue manager.
 * computeMeasures refreshes the list of running managers on every seventh call and keeps qMgrList
 * between refreshes. It then runs a queue program per manager and turns each line of at least
 * three tokens into a two-value row named manager:queue. The streams and process are closed after
 * each program run, and an exception while reading ends the call early.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MQLocalQueueTest extends FGenericTest
{
    /**
     * Starts at -1 so the first call discovers; discovery repeats whenever runCount wraps back to
     * 0, that is on calls 1, 8, 15 and so on.
     */
    private int     runCount=-1;
    private int   discoverCount=6;

    /**
     * Running queue managers found at the last discovery, reused between discoveries.
     */
    private ArrayList qMgrList = new ArrayList();
    private String homeDir = null;
    private String cmd = null;
	private String queueManager[] = null;
	private ArrayList measureList = null;

	private BufferedReader inReader[];

	private Double qDepth = null;		//used to store queue depth fetched from the input stream
	private Double qFillPct = null; 	//used to store queue fill percentage fetched from the input stream

	static boolean isWindows = true; 

    public static void main(String args[]) {
		new MQLocalQueueTest(args).executeTest();
    }

     /**
      * Two measures per row; with too few arguments the usage line is printed and the
      * autoDiscovery and OS settings are skipped.
      */
     public MQLocalQueueTest( String args[]) {
		super(args);
		this.setMeasureCount(2);

		if (args.length < 4) {
			System.err.println("Usage: MQLocalQueueTest -host <host> -port <portNo> -homeDir <homeDir>");
	    	return;
		}

		String autoDiscovery =  getValueForParam("autoDiscovery");
		
		if (autoDiscovery != null && autoDiscovery.equalsIgnoreCase("true")) {
			isAuto = true;
		}
		
		if (System.getProperty("os.name").toLowerCase().indexOf("win") < 0) {
		    isWindows = false;
		}
    }

    /**
     * One poll: checks homeDir, refreshes qMgrList when runCount is 0, then reports every queue
     * line from each manager.
     */
    @Override
    public void computeMeasures(Hashtable queueAttr) {

		if(!queueAttr.containsKey("homeDir")) {
			setErrorMessage("MQLocalQueueTest:" + "please specify the mqseries home directory");
			return;
	
	    } else	{
			homeDir = (String) queueAttr.get("homeDir");
			homeDir = homeDir.trim();
			if (homeDir == null || homeDir.length() <=0 ) {
				setErrorMessage("MQLocalQueueTest:" + "please specify the valid mqseries home directory");
		    	return;
			}
		}
	
		//Build the dspmq command with home directory name
		if (isWindows) {
		    cmd = homeDir+"/bin/dspmq";
		}
		else {
		    cmd = "/opt/egurkha/bin/mq.sh " + homeDir;
		}
		
		runCount++;
		
		if (runCount > discoverCount)
	    	runCount = 0;
	
		if(runCount == 0)
		{
			// Cleared first so managers that stopped running are no longer polled.
			qMgrList.clear();
			inReader = executeProgram(cmd);
			if(inReader != null && inReader[1] != null){
	
				try{
		
					String st;
		
					while ((st = inReader[1].readLine()) != null) {
						
						StringTokenizer tok = new StringTokenizer(st);
						if (tok.countTokens() >= 2) {
							//Extract queue manager name from the output
							String qMgrNameTok = tok.nextToken().trim(); 
							// For a first token such as QMNAME(QM1), the text between the first (
							// and the first ) gives QM1; without parentheses substring throws and
							// the catch ends the call.
							int openParen = qMgrNameTok.indexOf("(");
							int closeParen = qMgrNameTok.indexOf(")");
							String qMgrName = qMgrNameTok.substring(openParen+1, closeParen);
							
							String runStatus = tok.nextToken().trim();
							if( runStatus.indexOf("Running") != -1)
							{
               					qMgrList.add(qMgrName);
							}
						}	
					}

					closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);		
				}
				catch(Exception e)
				{
					e.printStackTrace();
					closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);		
					return;	
				}
			}
			else{
		
				// When executeProgram returns null, indexing inReader throws and the catch returns
				// without polling.
				try{
		    		closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);		    
				}
				catch(Exception e){
					e.printStackTrace();		
					return;
				}
			}
		}
		
		int numQMgr = qMgrList.size();
		
		//Run this part only if number of running queue managers is non-zero
		if(numQMgr > 0)
		{
	    	for (int i = 0; i < numQMgr; i++) 
	    	{
				String qMgrName = (String)qMgrList.get(i);
				//Build the command string to monitor queues
				cmd = EgConfigInfo.optEgurkha+"/lib/Queue.exe " + qMgrName;
				inReader = executeProgram(cmd);
	    
				// Its possible the syscall failed 
				if(inReader != null && inReader[1] != null){
					try{
		    			String st;
						while ((st = inReader[1].readLine()) != null) {
		    				// A line starting with Error closes the streams and stops the process;
		    				// if that close throws, the line's text becomes the error message and
		    				// the call returns.
		    				if(st.startsWith("Error"))
							{
								try{
									closeReader(inReader[1]);
									closeReader(inReader[2]);
									if ( process != null ) destroy(process);			    
								}
								catch(Exception e){
									setErrorMessage("MQLocalQueueTest:" + st);
									e.printStackTrace();
									return;
								}
							}
							
							StringTokenizer tok = new StringTokenizer(st);
							// A short line, such as a header or blank line, is skipped.
							if (tok.countTokens() < 3) {
								continue;
							}
	    				else {
							measureList  = new ArrayList();
			 				//extract queue name from out stream
			 				String queueName = (tok.nextToken()).trim();
			 				//extract queue depth from out stream
			 				qDepth = new Double(tok.nextToken().trim());
			 				//extract option queue fill percent
			  	 			qFillPct = new Double(tok.nextToken().trim());
			  	 			measureList.add(qDepth);
		    				measureList.add(qFillPct);
							// Row name joins manager and queue, for example QM1:Q1, with depth
							// first and fill percentage second.
							addNewMeasure(qMgrName + ":" + queueName, measureList);                      
			   				}
		    			}
					}
					catch(Exception e)
					{
						closeReader(inReader[1]);
						closeReader(inReader[2]);
						if ( process != null ) destroy(process);				
						return;	
					}
				}
				else{
					
					// A null result from executeProgram makes this indexing throw, and the failure
					// is reported as the queue program not being found.
					try{
			    	closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);			    
					}
					catch(Exception e){
	    				setErrorMessage("MQLocalQueueTest: " + EgConfigInfo.optEgurkha+"/lib/Queue.exe" + " can't be found");
	    				e.printStackTrace();		
						return;
					}
			
				}
			
				try{
		    		closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);		    
				}
				catch(Exception e){
					e.printStackTrace();		
					return;
				}
			}
		}
    }
}
