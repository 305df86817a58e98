/*
 * Reads IBM i user sign-on counts through the JTOpen SystemStatus class and reports them as one
 * measure set. The constructor takes the server name, user and password from the test parameters.
 * computeMeasures connects through AS400Helper, reads the five counts while caching is on, adds
 * them with addNewMeasure and then disconnects the command service.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class AS400UserTest extends GenericTest {
	private String userID=null, password=null, system=null;
	
	public AS400UserTest(String[] args) {
		super(args);
		isNewDynamicInfoTest=true;
		system=getValueForParam("ServerName"); //Servername
		userID =getValueForParam("UserID"); 
		password=getValueForParam("Password"); 
		setMeasureCount(measureCount);
	}
	
	
	public static void main (String[] args) {
		AS400UserTest pt = new AS400UserTest(args);
		pt.computeMeasures(new Hashtable());
	}


	public void computeMeasures(Hashtable hashTable) {
		ArrayList AB=null;
		double currentSignedOnUsers = 0.0;
		double usersSignedOffWithPrinterOutputToPrint = 0.0;
		double usersSuspendedBySysRequest = 0.0;
		double usersTempSignedOff = 0.0;
		double usersSuspendedByGroupJobs = 0.0;
		AS400 system1 = null;
		try {
			system1 = AS400Helper.getAS400Instance(this.system, userID, password, this);
			SystemStatus status =null;
			status = new SystemStatus(system1);
			status.setCaching(true);
			// Counts are read only when caching reports as enabled; otherwise no measure set is
			// added for this run.
			if (status.isCaching())
			{
				currentSignedOnUsers = status.getUsersCurrentSignedOn();
				usersSignedOffWithPrinterOutputToPrint = status.getUsersSignedOffWithPrinterOutputWaitingToPrint();
				usersSuspendedBySysRequest = status.getUsersSuspendedBySystemRequest();
				usersTempSignedOff = status.getUsersTemporarilySignedOff();
				usersSuspendedByGroupJobs = status.getUsersSuspendedByGroupJobs();
				
				AB = new ArrayList();
				AB.add(new Double(currentSignedOnUsers));
				AB.add(new Double(usersSignedOffWithPrinterOutputToPrint));
				AB.add(new Double(usersSuspendedBySysRequest));
				AB.add(new Double(usersTempSignedOff));
				// The fifth count is sent only when the inherited measureCount is above four, so
				// the list length matches the configured count.
				if (measureCount > 4)
					AB.add(new Double(usersSuspendedByGroupJobs));
				if (this.debug)System.out.println("[" + this.entity + "] MeasureList -->" + AB);
				addNewMeasure(AB);
				
				status.setCaching(false);
			}
			system1.disconnectService(AS400.COMMAND);
		} catch (Exception e) {
			e.printStackTrace();
			// system1 is still null when getting the instance failed, so a disconnect is tried
			// only for a connection that was obtained.
			if (system1 != null)
				system1.disconnectService(AS400.COMMAND);
		}
	} //-- end of ComputeMeasures

}
