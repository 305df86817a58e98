/*
 * Counts the records of eleven standard Salesforce object types through the SOAP partner API and
 * reports each count with its growth since the previous run. computeMeasures logs in, runs a
 * "SELECT count()" query per object type, and always logs out in a finally block before building
 * the measures. The counts of each run are kept in prevMeasure so that the next run on the same
 * instance can compute percentage growth; stopTest clears that history.
 */
package unnamed;

import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class SfSalesObjTest extends GenericTest {
	/**
	 * Set by login and used by the count queries and logout of the same run.
	 */
	PartnerConnection objConnection;

	String username = "";

	String password = "";

	/**
	 * Counts from the last run that got as far as reporting, in the same order as SfObject; empty
	 * before the first run or after stopTest.
	 */
	ArrayList prevMeasure = new ArrayList();
        
        /**
         * Order matters: output pairs and stored previous counts follow this order.
         */
        private String SfObject[] = { "Account", "Asset", "Campaign", "Case", "Contact", "Contract", "Lead", "Opportunity",
            "Organization", "Partner", "Quote" };

	public SfSalesObjTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("email");
		password = getValueForParam("password");
		// Empty, blank, "NULL" or "none" values are logged; the object is still built.
		if ((username == null) || (username.trim().length() == 0) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none"))) {
			logToErrorFile("Error", entity, "User Name is not valid ..");
			return;
		}
		if ((password == null) || (password.trim().length() == 0) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none"))) {
			logToErrorFile("Error", entity, "Password is not valid ..");
			return;
		}
	}

	public void computeMeasures(Hashtable detailsHt) {
		QueryResult objQueryResult = null;
                ArrayList retList = new ArrayList();
                ArrayList <Double>objList = new ArrayList();

		if (login()) {
			try {
				for(int i = 0; i < SfObject.length; i++) {
					String SfQuery = "SELECT count() FROM "+SfObject[i];
					int noOfRecords;
                                
					objQueryResult = objConnection.query(SfQuery);
					// The size of the result is taken as the record count; anything not above 0 is
					// stored as 0.
					noOfRecords = objQueryResult.getSize();
					if(noOfRecords>0){
						objList.add(new Double(noOfRecords));
					}else{
						objList.add(new Double(0));
					}
					objQueryResult = null;
					noOfRecords = 0;
				}

			}
			catch (com.sforce.ws.ConnectionException ce) {
				// A connection failure returns after logout, so nothing is reported and the
				// previous counts stay as they were.
				logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(ce));
				return;
			} 
			catch (Exception excep) {
				String excstr = EgInstallInfo.getStackTraceAsString(excep);
				logToErrorFile("Error", entity, excstr);
		     } finally {
		    	  logout();
		    }
			// Other errors fall through with a partial list; if its length differs from the
			// previous run, an empty list is reported but still becomes the new baseline.
			if((prevMeasure!=null) && (prevMeasure.size()>0))
			{
				if((objList!=null) && (objList.size()>0) && (objList.size() == prevMeasure.size()))
				{
					for(int i=0;i<objList.size();i++)
					{
						double chnRate = 0;
						double currVal = objList.get(i).doubleValue();
						double prevVal = ((Double)prevMeasure.get(i)).doubleValue();
						if((currVal - prevVal)>0)
						{
							// Only growth is reported, e.g. 200 before and 250 now gives 25.0; a
							// drop or no change gives 0.
							chnRate = ((currVal-prevVal)/prevVal)*100;
						}
						retList.add(new Double(currVal));
						retList.add(new Double(chnRate));
					}
				}
				
			}
			else
			{
				// On a first run every object is reported with a growth of 0.
				if((objList!=null) && (objList.size()>0))
				{
					for(int i=0;i<objList.size();i++)
					{
						retList.add(new Double(objList.get(i).doubleValue()));
						retList.add(new Double(0));
					}
				}
			}
			// A shallow copy of the counts becomes the baseline for the next run.
			prevMeasure = (ArrayList)objList.clone();
			// Output is a flat list of count and growth pairs, one pair per object type.
			addNewMeasure(retList);
                }
	}

	/**
	 * Returns true only when a connection was created. A ConnectionException is logged and returns
	 * false.
	 */
	private boolean login() {
		boolean bol = false;

		try {
			ConnectorConfig config = new ConnectorConfig();
			config.setUsername(username);
			config.setPassword(password);
			objConnection = Connector.newConnection(config);
			bol = true;
		} catch (com.sforce.ws.ConnectionException ce) {
			logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(ce));
		} catch (Exception e) {
			String excstr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, excstr);
		}
		return bol;
	}

	private void logout() {
		try {
			if (objConnection != null) {
				// A ConnectionException on logout is ignored; other exceptions are logged.
				objConnection.logout();
			}
		 } catch (com.sforce.ws.ConnectionException ce) {
		 } catch (Exception ex) {
			String excstr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, excstr);
		 }
	}

        public static void main(String args[]){
                new SfSalesObjTest(args).computeMeasures(new Hashtable());
	}
        /**
	 * This method stops the test and clears the previous measures
	 */
	public void stopTest()
	{
		// Clearing the history makes the next run report 0 growth for each object.
		prevMeasure = new ArrayList();
	}


         
}
