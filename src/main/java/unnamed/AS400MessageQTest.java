package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.MessageQueue;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The AS400MessageQTest collects all the essential information about the
 * message queue (information). 
 */
public class AS400MessageQTest extends GenericTest {
	/**
	* Machine / Server Name
	*/
	private String system=null;
	/**
	 * UserID
	 */
	private String userID = null; 
	/**
	 * Password
	 */
	private String password = null;
	
	/**
	 * Path
	 */
	
	private String path = null;
	
	/**
	 * Detail list, reset on each measurement
	 */

	public ArrayList ddList = new ArrayList();
	
	/**
	 * Resets the detail list, which is also replaced at the start of each measurement.
	 */
	public void freeTest(){
		ddList = new ArrayList();
	}	
	
	/**
	 * The constructor creates an instance for the class and initializes
	 * the essential parameters
	 * @param configArgs - An array representing the configuration parameters of an object. 
	 */
	public AS400MessageQTest(String[] configArgs) {
		
		super(configArgs);
		isNewDynamicInfoTest=true;
		system=getValueForParam("ServerName");
		userID=getValueForParam("UserID");
		password=getValueForParam("Password");
		path=getValueForParam("Path");
		if(debug)
			System.out.println("Path from Constructor = "+path);
		setMeasureCount(measureCount);
	}

	/**
	 * The main method to execute the test
 	 * @param args - String array for arguments
	 */	
	public static void main(String[] args) {
		AS400MessageQTest lt = new AS400MessageQTest(args);
		
		Hashtable dynamicHash = new Hashtable();
		lt.computeMeasures( dynamicHash);

	}
	/**
	 * The computeMeaures method reports the number of messages in the queue
	 * and the queue's severity
	 * @param hash1 - Hashtable representing the object
	 * 
	 */
	public void computeMeasures(Hashtable hash1) {
		AS400 system1 = null;
		try	
		{
			
			
			if(debug)
				System.out.println("PATH from computeMeaures = "+path);
			// An empty or missing Path ends the run before any connection is made, and no measure
			// is added.
			if(path==null || path.length()==0)
				return;
			system1= AS400Helper.getAS400Instance(system,userID, password, this);
			 
			if(system1==null)
				return;
			
			ddList = new ArrayList();
			
			MessageQueue msgQueue = new MessageQueue(system1,path);

			// Two measures are reported in this order: the message count, then the queue severity.
			double totalNoofMessages = msgQueue.getLength();
			double totalMaxSeverity = msgQueue.getSeverity();
			
			if(debug)
				System.out.println("MSG PATH = "+msgQueue.getPath());
			
			
			ArrayList result = new ArrayList();		
		
			result.add(new Double(totalNoofMessages));
			result.add(new Double(totalMaxSeverity));

			addNewMeasure(result);
			system1.disconnectService(AS400.COMMAND);
			
		}
		catch(Exception e){
			
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity, "Error", fatalError);
			if(system1!=null)
	 			system1.disconnectService(AS400.COMMAND);
		}
    }	
}
