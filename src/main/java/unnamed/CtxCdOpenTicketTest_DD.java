/*
 * Turns the open-ticket rows held by a CtxCdOpenTicketTest into field-separated detail lines and
 * uploads them.
 */
package unnamed;

import java.util.ArrayList;

public class CtxCdOpenTicketTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private CtxCdOpenTicketTest obj = null;

    public CtxCdOpenTicketTest_DD(String dataId) {
        super(dataId);
    }

    /**
     * Each row must hold at least seven items, in the order id, title, status, owner, created
     * time, updated time and details; null or shorter rows are skipped. Times that are null or not
     * above 0 show as -, others go through dateInfo.egetDate, and the fields are joined with
     * fieldSep. A null or empty list returns at once with no upload, while an exception part-way
     * through is logged and the lines added so far are still uploaded.
     */
    public void Open_tickets_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            obj = (CtxCdOpenTicketTest) test;
            ArrayList idList = obj.ddList;

            if (idList == null || idList.size() == 0) {
                return;
            }
            
            int idLen = idList.size();

			for (int j = 0; j < idLen; j++) { 
					ArrayList oneTicket = (ArrayList)idList.get(j);
					if (oneTicket == null || oneTicket.size() < 7) {
						continue;
					}

					String ticketId = (String)oneTicket.get(0);
					String ticketTitle = (String)oneTicket.get(1);
					String ticketStatus = (String)oneTicket.get(2);
					String ticketOwner = (String)oneTicket.get(3);
					Long ticketCreatedOn = (Long)oneTicket.get(4);
					Long ticketUpdatedOn = (Long)oneTicket.get(5);
					String ticketDetails = (String)oneTicket.get(6);

					String ticketCreatedOnTime = "-";
					if (ticketCreatedOn != null && ticketCreatedOn > 0) {
						ticketCreatedOnTime = dateInfo.egetDate(ticketCreatedOn.longValue());
					}
					String ticketUpdatedOnTime = "-";
					if (ticketUpdatedOn != null && ticketUpdatedOn > 0) {
						ticketUpdatedOnTime = dateInfo.egetDate(ticketUpdatedOn.longValue());
					}

					String temp = ticketId + fieldSep + ticketTitle + fieldSep + ticketStatus + fieldSep + ticketOwner + fieldSep + ticketCreatedOnTime + fieldSep + ticketUpdatedOnTime + fieldSep + ticketDetails;
					addLine(temp);
			}
        }
        catch (Exception ex) {
            logToErrorFile("Error", " CtxCdOpenTicketTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
