/*
 * Collects Postfix drop-queue statistics from a remote host over SSH or rexec and reports them as
 * one summary row plus a list of detail rows. computeMeasures builds a PostfixHelper from the
 * inherited connection settings. It passes the first eleven numeric strings found under "measures"
 * to addNewMeasure and stores the "ddMeasures" rows in queue_dd, where DropQueueTest_DD reads
 * them. Only agentless mode is handled; any other mode prints a note and returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DropQueueTest extends GenericTest {
	
	/**
	 * Detail rows from the last run, each a list of strings, read directly by
	 * DropQueueTest_DD.Queue_size_dd.
	 */
	public ArrayList queue_dd = new ArrayList();
	private String useSUDO = "";
	/**
	 * Set to true from the useSUDO parameter inside computeMeasures and never reset, so it stays
	 * true on later calls of this instance.
	 */
	private boolean isUseSUDO = false;
	
	public DropQueueTest(String args[]) {
		super(args);
		needAgentlessDD = true;
		useSUDO = getValueForParam("useSUDO");
	}


	public void computeMeasures(Hashtable previousState)
  {
  	try {
	  	if(targetHost == null || targetHost.equals(""))
	  		return;
	  	
	  	// Only the exact lowercase values "true" or "yes" turn sudo on; "TRUE" or "1" leave it
	  	// off.
	  	if(useSUDO != null && (useSUDO.equals("true") || useSUDO.equals("yes")))
	  		isUseSUDO = true;
			Hashtable msgQueueStatHash = null;
	  	if( !meAgentless )
		  {
	  		System.out.println("DropQueueTest  will be executed in agentless mode alone");
	  		return;
		  }
		  else /* Agentless configuration mode */
		  {
		    if(isRexec || isSSH)
		    {
		    	// Both checks ignore case, so a password or user of "None" also stops the run
		    	// before any connection is made.
		    	if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
		    		errorMsg = "DropQueueTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
		         logToErrorFile("ERROR",entity,errorMsg); 
		         return ;
		      }
		    	String serverMode = "";
		      if(isSSH) {
		         serverMode = "ssh";
		      } else if(isRexec) {
		      	serverMode = "rexec";
		      }
		      PostfixHelper helper = new PostfixHelper(serverMode,targetHost,sshPort,aluser,alpassword);
		      helper.setSudoFlag(isUseSUDO);
			    msgQueueStatHash = helper.getDropQueueStats();
		      if(msgQueueStatHash != null && msgQueueStatHash.size() != 0 )
		      {
		        ArrayList msgQueueStats = (ArrayList)msgQueueStatHash.get("measures");
		        // queue_dd is replaced before the summary list is checked, so this run's detail
		        // rows are kept even when no summary measures come back.
		        queue_dd = (ArrayList)msgQueueStatHash.get("ddMeasures");
		        double msgCount_active = 0;
		        if( msgQueueStats == null || msgQueueStats.size() <= 0 )
		            return;
		        else {
		        	// The list must hold at least eleven numeric strings; a shorter list or a
		        	// non-numeric entry throws, the catch below prints it, and nothing is
		        	// uploaded.
		        	Double activeCount = new Double(((String)msgQueueStats.get(0)).trim());
		        	Double msgSize_active = new Double(((String)msgQueueStats.get(1)).trim());
		        	Double msgCount_deferred = new Double(((String)msgQueueStats.get(2)).trim());
		        	Double msgSize_deferred = new Double(((String)msgQueueStats.get(3)).trim());
		        	Double msgCount_hold = new Double(((String)msgQueueStats.get(4)).trim());
		        	Double msgSize_hold = new Double(((String)msgQueueStats.get(5)).trim());
		        	Double msgCount_incoming = new Double(((String)msgQueueStats.get(6)).trim());
		        	Double msgSize_incoming = new Double(((String)msgQueueStats.get(7)).trim());
		        	Double msgCount_maildrop = new Double(((String)msgQueueStats.get(8)).trim());
		        	Double msgSize_maildrop = new Double(((String)msgQueueStats.get(9)).trim());
		        	Double avg_DropQLatency = new Double(((String)msgQueueStats.get(10)).trim());
		        	ArrayList measuresToAdd = new ArrayList();
		        	measuresToAdd.add(activeCount);
		        	measuresToAdd.add(msgSize_active);
		        	measuresToAdd.add(msgCount_deferred);
		        	measuresToAdd.add(msgSize_deferred);
		        	measuresToAdd.add(msgCount_hold);
		        	measuresToAdd.add(msgSize_hold);
		        	measuresToAdd.add(msgCount_incoming);
		        	measuresToAdd.add(msgSize_incoming);
		        	measuresToAdd.add(msgCount_maildrop);
		        	measuresToAdd.add(msgSize_maildrop);
		        	measuresToAdd.add(avg_DropQLatency);		        	
		        	System.out.println("Going to upload measures for DropQueueTest ");
		        	addNewMeasure(measuresToAdd);
		        	System.out.println("Measures uploaded  for DropQueueTest ");
			        return;
		        }
		      }
		    }
	    }
  	}catch(Exception e) {
  		System.out.println("Exception occured with DropQueueTest ______");
  		e.printStackTrace();
  	} 
  }
}
