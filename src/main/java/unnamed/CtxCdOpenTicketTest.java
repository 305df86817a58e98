/*
 * Reports how many support tickets are open for a cloud customer as a single measure, and keeps
 * the ticket rows for the detail-data class. The constructor reads Customer_Id and
 * Secure_Client_File_Path and builds a CtxCloudHelper only when both are set. computeMeasures then
 * gets an access token, checks it with isAuthenticate, fetches the open tickets, copies them into
 * ddList and adds their count. Each failed step prints a note to standard output and returns
 * without adding a measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdOpenTicketTest extends GenericTest{

    /**
     * Ticket rows from the latest computeMeasures, read by CtxCdOpenTicketTest_DD; reset to an
     * empty list at the start of each run and by freeTest, so rows from an earlier run are not
     * reported again.
     */
    public ArrayList ddList = new ArrayList();

	private String customerId = "";
	private String secureClientFilePath = "";
    private CtxCloudHelper ctxCloudHelperObj = null;

    public CtxCdOpenTicketTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);        
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        
	    String customerIdTemp=getValueForParam("Customer_Id");
        if (customerIdTemp == null) {
        }
        else if (customerIdTemp.trim().equalsIgnoreCase("Null")) {
        }
        else if (customerIdTemp.trim().equalsIgnoreCase("None")) {
        }
        else {
			customerId = customerIdTemp.trim();
        }
		// get Secure Client File Path
        String secureClientFilePathTemp=getValueForParam("Secure_Client_File_Path");
        if (secureClientFilePathTemp == null) {
        }
        else if (secureClientFilePathTemp.trim().equalsIgnoreCase("Null")) {
        }
        else if (secureClientFilePathTemp.trim().equalsIgnoreCase("None")) {
        }
        else {
			secureClientFilePath = secureClientFilePathTemp.trim();
		}

		// If either value is missing, the helper stays null and every computeMeasures call returns
		// early without a measure.
		if (customerId.length() > 0 && secureClientFilePath.length() > 0) {
			ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath);
		}
    }
    
    @Override
    public void freeTest() {
        ddList = new ArrayList();
    }
    
    @Override
    public void computeMeasures(Hashtable paramHash) {
        try {
			ddList = new ArrayList();
		
			if (ctxCloudHelperObj == null) {
				System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
				return;
			}
			String accessToken = ctxCloudHelperObj.getAccessToken();
			if (accessToken == null || accessToken.trim().length() == 0) {
				System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
				return;
			}

			if (!ctxCloudHelperObj.isAuthenticate(accessToken)) {
				System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
				return;
			}

			ArrayList ticketList = ctxCloudHelperObj.getOpenTickets(accessToken);
			if (ticketList == null) {		
				System.out.println("[" + entity + "] Open Tickets are NULL. So return!");
				return;
			}
			// ArrayList.clone copies the list but not the ticket rows it holds, so ddList shares
			// its row objects with ticketList.
			ddList = (ArrayList)ticketList.clone();
		
			// An empty ticket list is still reported, as a count of 0.
			double ticketCount = ticketList.size();
            	ArrayList oneSample = new ArrayList();
            	oneSample.add(new Double(ticketCount));
            	addNewMeasure(oneSample);			
        }
        catch(Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errorMsg);
        }
    }
}
