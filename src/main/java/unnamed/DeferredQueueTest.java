/*
 * Gathers deferred queue statistics from a remote host over ssh or rexec and reports them as
 * eleven measures. computeMeasures checks the host, the sudo option, agentless mode and the
 * credentials, then asks PostfixHelper for a table. Its measures entry holds eleven numeric
 * strings, and its ddMeasures entry holds the detail rows kept in queue_dd for
 * DeferredQueueTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeferredQueueTest extends GenericTest 
{
	public ArrayList queue_dd = new ArrayList();
	private String useSUDO = "" ; 
      private boolean isUseSUDO = false ;
	
	public DeferredQueueTest(String[] args)
	{
		super(args);
		this.needAgentlessDD = true;
		useSUDO = getValueForParam("useSUDO");
	}
	
	public void computeMeasures(Hashtable conn_info)
	{
		try
		{

              // A missing or empty host ends the run with no measure.
              if(targetHost == null || targetHost.equals(""))
              {
                  return;
              }
            // Only the exact lower-case values true or yes turn sudo on; anything else, including
            // null, leaves it off.
            if(useSUDO != null && (useSUDO.equals("true") || useSUDO.equals("yes"))) {
                 isUseSUDO = true;
            }
	        
	        if(!this.meAgentless)
            {
                System.out.println("DeferredQueueTest  will be executed in agentless mode alone");
                return;
            }
            
          // With neither transport set there is no run; when both are set, ssh is chosen below.
          if(!isSSH && !isRexec) return;  
          // The check ignores case, so none or NONE in either field logs an error and stops the
          // run.
          if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
                 this.errorMsg = "DeferredQueueTest is configured in Agentless and os/aluser can't  be NONE for " +
                                  targetHost ;
                 logToErrorFile("ERROR",this.entity,this.errorMsg);
				     return;
              }
				
				String mode="";

				if(isSSH == true)
				{
					mode="ssh";
				}
				else if(isRexec == true)
				{
					mode="rexec";
				}

				PostfixHelper postfixhelp = new PostfixHelper(mode,targetHost,sshPort,aluser,alpassword);
            postfixhelp.setSudoFlag(isUseSUDO);
		
				Hashtable deferredQueueStats = postfixhelp.getDeferredQueueStats();

				// An empty result returns before queue_dd is assigned, so queue_dd keeps the rows
				// from the previous run.
				if(deferredQueueStats == null ||  deferredQueueStats.size() == 0) return;
				ArrayList row = (ArrayList)deferredQueueStats.get("measures");
				queue_dd = (ArrayList)deferredQueueStats.get("ddMeasures");

				double queueSize = 0.0;
				if(row != null && row.size() > 0)
            {

				    // Each of the first eleven entries is trimmed and parsed; a non-numeric value
				    // or a shorter row throws, is caught below, and no measure is added.
				    Double DSN_REFOUSED = Double.valueOf(((String)row.get(0)).trim());

				Double DSN_ERRLIVES = Double.valueOf(((String)row.get(1)).trim());

	Double DSN_NOMEM = Double.valueOf(((String)row.get(2)).trim());

				Double DSN_OUTOFSPACE = Double.valueOf(((String)row.get(3)).trim());

				Double DSN_OTHER = Double.valueOf(((String)row.get(4)).trim());

				 Double AGE_0_6H = Double.valueOf(((String)row.get(5)).trim());

				Double AGE_6_12H = Double.valueOf(((String)row.get(6)).trim());

									Double AGE_12_24H = Double.valueOf(((String)row.get(7)).trim());

									Double AGE_1_2D = Double.valueOf(((String)row.get(8)).trim());

								Double AGE_2_5D = Double.valueOf(((String)row.get(9)).trim());

								Double AGE_5_OLD = Double.valueOf(((String)row.get(10)).trim());

				  ArrayList measures = new ArrayList();

            	// The order, five DSN_ values then six AGE_ values, is the order in which the
            	// measures are reported.
            	measures.add(DSN_REFOUSED);
				measures.add(DSN_ERRLIVES);
            	measures.add(DSN_NOMEM);
            	measures.add(DSN_OUTOFSPACE);
            	measures.add(DSN_OTHER);
			
            	measures.add(AGE_0_6H);
            	measures.add(AGE_6_12H);
				measures.add(AGE_12_24H);
            	measures.add(AGE_1_2D);
            	measures.add(AGE_2_5D);
            	measures.add(AGE_5_OLD);

				addNewMeasure(measures);
            }
		}
		catch(Exception e)
		{
			System.out.println("Exception occured with DeferredQueueTest ______");
			e.printStackTrace();
		}

	}

}
