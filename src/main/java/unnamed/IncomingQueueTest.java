/*
 * Gathers mail incoming queue statistics from a remote host over ssh or rexec and reports them as
 * an eleven-value measure. computeMeasures checks the target, mode and credentials, then asks a
 * PostfixHelper for a table holding summary values under "measures" and detail rows under
 * "ddMeasures". It stores the detail rows in queue_dd for IncomingQueueTest_DD to upload, then
 * parses and adds the summary values. Any exception is printed and no measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IncomingQueueTest extends GenericTest {
	
	/**
	 * Holds the detail rows read by IncomingQueueTest_DD; they are replaced on each fetch that
	 * returns data and left unchanged when the fetch returns nothing.
	 */
	public ArrayList queue_dd = new ArrayList();
	
	private String useSUDO = "";
	private boolean isUseSUDO = false;

	public IncomingQueueTest(String args[])
	  {
	    	
			super(args);
			needAgentlessDD = true;
			useSUDO	= getValueForParam("useSUDO");
	  }
	
	
	  public void computeMeasures(Hashtable measureHash)
	  {
	    try
	    {
	    	
		    	if (targetHost == null || targetHost.equals(""))
		          return ;
	              
	            // Only the exact strings true or yes turn sudo on.
	            if(useSUDO != null && (useSUDO.equals("true") || useSUDO.equals("yes")))	    	   
	               isUseSUDO = true;
	            
		    	// The test runs in agentless mode only; otherwise it prints a note and reports
		    	// nothing.
		    	if(!meAgentless){
		    		System.out.println("IncomingQueueTest " +
		    				" will be executed in agentless mode alone");
		    		return;
		    	}
		    	
		    	if(!isSSH && !isRexec)
		    		return;
		    	if (alpassword.equalsIgnoreCase("none")|| aluser.equalsIgnoreCase("NONE"))
		    	{
		    		errorMsg = "IncomingQueueTest is configured in Agentless and os/aluser can't " +
		                " be NONE for " + targetHost;
		            logToErrorFile("ERROR",entity, errorMsg);
		             return ;
		    	}
		    	String mode = "";
		        // ssh is chosen when both ssh and rexec are set.
		        if (isSSH)
		            mode = "ssh";
		        else if (isRexec)
		          mode = "rexec";
		        
		        PostfixHelper postHelper = new PostfixHelper(mode, targetHost, sshPort,
		                            aluser, alpassword);
		        
		        postHelper.setSudoFlag(isUseSUDO);
		        Hashtable postfixStats = postHelper.getIncomingQueueStats();
		         if(postfixStats == null ||postfixStats.size()==0)
		               return ; 
		         
		         final String measures = "measures";
		         final String ddMeassures = "ddMeasures";
		         
		         ArrayList measureData = (ArrayList)postfixStats.get(measures);
		         // Stored before the summary check, so detail rows are kept even when the summary
		         // list is empty.
		         queue_dd = (ArrayList)postfixStats.get(ddMeassures);
		        
		         if(measureData != null && measureData.size()>0){
		 		        // measureData needs at least eleven numeric strings. A short list or an
		 		        // unparsable value throws, the catch below prints it, and no measure is
		 		        // added.
		 		        Double QueueSize     = Double.valueOf(((String)measureData.get(0)).trim());
		 		        Double MaxQueueSize  = Double.valueOf(((String)measureData.get(1)).trim());
		 		        Double AvgQueueSize  = Double.valueOf(((String)measureData.get(2)).trim());
		 		        Double Size100Bytes   = Double.valueOf(((String)measureData.get(3)).trim());
		 		        Double Size1KB          = Double.valueOf(((String)measureData.get(4)).trim());
		 		        Double Size10KB     = Double.valueOf(((String)measureData.get(5)).trim());
		 		       Double Size100KB   = Double.valueOf(((String)measureData.get(6)).trim());
		 		       Double Size1MB      = Double.valueOf(((String)measureData.get(7)).trim());
		 		       Double Size10MB     = Double.valueOf(((String)measureData.get(8)).trim());
		 		      Double Size100MB   = Double.valueOf(((String)measureData.get(9)).trim());
		 		      Double Size500KB      = Double.valueOf(((String)measureData.get(10)).trim());
		 		   
		 		      
		 		       // Values are added in the same order they were read, indices 0 to 10.
		 		       ArrayList forEGMeasures = new ArrayList();
		 		   
		 		       forEGMeasures.add(QueueSize);
		 		       forEGMeasures.add(MaxQueueSize);
		 		       forEGMeasures.add(AvgQueueSize);
		 		       forEGMeasures.add(Size100Bytes);
		 		       forEGMeasures.add(Size1KB);
		 		       forEGMeasures.add(Size10KB);
		 		      forEGMeasures.add(Size100KB);
		 		      forEGMeasures.add(Size1MB);
		 		     forEGMeasures.add(Size10MB);
		 		    forEGMeasures.add(Size100MB);
		 		   forEGMeasures.add(Size500KB);
		 		     
		 		       addNewMeasure(forEGMeasures);

		         }
            }	
	    catch(Exception e)
	    {
	    	System.out.println("Exception occured with IncomingQueueTest ______");
	      e.printStackTrace();
	    }
	  }

}
