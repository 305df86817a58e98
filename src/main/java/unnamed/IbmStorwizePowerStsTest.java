/*
 * Reads enclosure power-supply state by calling getEnclosurePSUStatus over ssh or rexec, after the
 * same host, agentless-mode and credential checks as the disk tests. It maps each supply's status
 * text to a number and reports it as that supply's only measure. No detail lines are built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class IbmStorwizePowerStsTest extends IbmstorwizeHelper{


	//Constructor	
	public IbmStorwizePowerStsTest(String[] args) {
		super(args);
		isDynamicInfoTest=true;
	}

	/** Use this methods to compute measures */
	public void computeMeasures(Hashtable params)
	{
		try{

			if (targetHost == null  || targetHost.equals(""))
				return;
			if (!meAgentless){
				System.out.println("IbmStorwizePowerStsTest  will be executed in agentless mode alone");
				return; // agentless mode mandatory
			}
			if (isSSH==false && isRexec==false )
				return;

			// A user or password of "none" in any case means no usable credentials, so an error is
			// logged and nothing is collected.
			if ((alpassword.equalsIgnoreCase("none")) || (aluser.equalsIgnoreCase("NONE") ) ){
				errorMsg="IbmStorwizePowerStsTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return; 
			}			

			// When both transports are enabled, SSH is chosen.
			String con ="";
			if (isSSH){
				con ="ssh";
			}
			else if(isRexec){
				con ="rexec";
			}

			Hashtable powerStats = getEnclosurePSUStatus(con);

			if ( (powerStats == null) || (powerStats.size()== 0) || (powerStats.isEmpty() )){
				errorMsg=entity+ " command output null or size is zero or empty for " +targetHost;
				logToErrorFile("WARNING :", entity, errorMsg);
				return;  
			}

			double minValue=0;
			String powerName="";
			double status=0.0;//0-offline,1-online,2-degraded,3-unknown

			//power supply name -> ArrayList whose first element is the status

			Set s = powerStats.keySet();
			Iterator it = s.iterator();			

			while(it.hasNext())
			{
				powerName = (String) it.next();
				ArrayList measureValues = (ArrayList) powerStats.get(powerName); 				

				// Only the first element of each list is read; any other elements are ignored.
				String tempString= (String )measureValues.get(0);

				status=0.0;

				// Text is matched without regard to case, e.g. "Degraded" gives 2.0; unrecognised
				// text gives 3.0 and is logged so new states can be noticed.
				if(tempString.equalsIgnoreCase("offline")) status=0.0;
				else if(tempString.equalsIgnoreCase("online")) status=1.0;
				else if(tempString.equalsIgnoreCase("degraded")) status=2.0;
				else {
					status=3.0;
					logToErrorFile("ERROR :" ," [ "+ reportingName+" ]" + ":[ " + entity + " ] : ", " New status  \"" + tempString + "\"" + " found");
				}								

				// A one-element list, so each supply reports only its status.
				ArrayList al=new ArrayList();
				al.add(new Double(status));
				addNewMeasure(powerName, al);
			}//while

		}catch(Exception ex){
			// An exception stops the loop; supplies already reported keep their measures.
			System.out.println("Exception occured with IbmStorwizePowerStsTest ______");
			ex.printStackTrace();						
		}
	}
}
