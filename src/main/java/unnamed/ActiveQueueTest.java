/*
 * Agentless queue test: it reads the useSUDO parameter once at construction. computeMeasures
 * connects through a PostfixHelper over SSH, or over rexec when SSH is not set, reports eleven
 * numeric measures in one row, and keeps the helper's detail list in queue_dd. Nothing runs
 * without a target host, agentless mode, one of the two transports, and credentials other than
 * none.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ActiveQueueTest extends GenericTest {

	/**
	 * Replaced on each non-empty stats fetch, and becomes null when that result has no ddMeasures
	 * entry.
	 */
	public ArrayList queue_dd=new ArrayList(); 
	
	private String useSUDO="";
	private boolean isUseSUDO=false;

	public ActiveQueueTest(String[] args)
	{
		super(args);
		needAgentlessDD=true;
		useSUDO = getValueForParam("useSUDO");
	}

	public void computeMeasures(Hashtable params) {

		try {
			
			if ((targetHost == null) || (targetHost.equals("")))
				return;

			// Only "true" or "yes", compared case-sensitively, enables sudo; the flag is never set
			// back to false.
			if ((useSUDO!=null) && (useSUDO.equals("true")||useSUDO.equals("yes")))
			{
				isUseSUDO = true;
			}

			if(!meAgentless){
				System.out.println("ActiveQueueTest "+" will be executed in agentless mode alone");
				return;
			}
			if(!this.isSSH && !this.isRexec){
				return;
			}

			if ((this.alpassword.equalsIgnoreCase("none")) || (this.aluser.equalsIgnoreCase("NONE")) ){
				errorMsg = "ActiveQueueTest"+" is configured in Agentless and os/aluser can't " +
				" be NONE for "+targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				return;
			}

			String type="";
			if(isSSH){
				type="ssh";
			}else if(isRexec){
				type="rexec";
			}

			PostfixHelper postfixHelper = new PostfixHelper(type, this.targetHost, this.sshPort, this.aluser, this.alpassword);

			postfixHelper.setSudoFlag( isUseSUDO );
			Hashtable queueStats = postfixHelper.getActiveQueueStats();
			
			
			if ((queueStats == null) || (queueStats.size() == 0))
			{
				return;
			}
			
			ArrayList measureList = (ArrayList) queueStats.get("measures");
			queue_dd = (ArrayList) queueStats.get("ddMeasures");

			double queueAgeMin = 0;
			if ((measureList != null) && (measureList.size() > 0)) 
			{
				// Needs at least eleven numeric strings, read by position. Fewer entries, or text
				// that is not a number, throws, and the catch below then skips reporting.
				// Surrounding whitespace is trimmed, so " 3 " gives 3.0.
				Double valZero = Double.valueOf(((String) measureList.get(0)).trim());
				Double valOne = Double.valueOf(((String) measureList.get(1)).trim());
				Double valTwo = Double.valueOf(((String) measureList.get(2)).trim());
				Double valThree = Double.valueOf(((String) measureList.get(3)).trim());
				Double valFour = Double.valueOf(((String) measureList.get(4)).trim());
				Double valFive = Double.valueOf(((String) measureList.get(5)).trim());
				Double valSix = Double.valueOf(((String) measureList.get(6)).trim());
				Double valSeven = Double.valueOf(((String) measureList.get(7)).trim());
				Double valEight = Double.valueOf(((String) measureList.get(8)).trim());
				Double valNine = Double.valueOf(((String) measureList.get(9)).trim());
				Double valTen = Double.valueOf(((String) measureList.get(10)).trim());

				ArrayList dataList = new ArrayList();

				dataList.add(valZero);
				dataList.add(valOne);
				dataList.add(valTwo);	
				dataList.add(valThree);
				dataList.add(valFour);	
				dataList.add(valFive);
				dataList.add(valSix);	
				dataList.add(valSeven);
				dataList.add(valEight);
				dataList.add(valNine);
				dataList.add(valTen);

				addNewMeasure(dataList);

			}	// end if ((measureList != null) && (measureList.size() > 0)) { 
		}	// end try 
		catch(Exception e)
		{
			System.out.println("Exception occured with ActiveQueueTest ______");
			e.printStackTrace();
		}	// end catch(Exception e)

	} // end public void computeMeasures
}
