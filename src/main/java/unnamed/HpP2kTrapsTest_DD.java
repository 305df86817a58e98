/*
 * Builds the detail lines behind a trap count: Num_messages_dd finds the slot of an HpP2kTrapsTest
 * whose callName matches the requested trap, turns each stored row into a line of DD string, event
 * time, trap variable and message text, then uploads the collected lines. It reads al_StoreOutput
 * as the test filled it, so that capture must already be loaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class HpP2kTrapsTest_DD extends EgTest_DD
{
    /**
     * Result of the last uploadResults call; an exception before the upload leaves it unchanged.
     */
    boolean uploadStatus = false;

    public HpP2kTrapsTest_DD(String url)
    {
        super(url);
    }

    /**
     * test must be an HpP2kTrapsTest, or the cast throws and the catch logs the error without
     * uploading.
     */
    public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                String info, String msmtHost, String msmtTime, String state,
                                EgTest test)
    {
        HpP2kTrapsTest hpObj = (HpP2kTrapsTest) test;
        String DD = "";
        String EventDescription = null;
        String m_name = "";

        try
        {
            if (hpObj.al_StoreOutput != null)
            {
                for (int i = 0; i < hpObj.al_StoreOutput.length; i++)
                {
                    m_name = hpObj.callName[i];
                    // info carries the trap name after its first character; only the matching
                    // entry is expanded.
                    if (m_name.equalsIgnoreCase(info.substring(1))) //trap Name
                    {
                        // A matching slot with no rows adds nothing, but the upload below still
                        // runs.
                        if (hpObj.al_StoreOutput[i] != null && hpObj.al_StoreOutput[i].size() > 0)
                        {
                            // newest rows first
                            for (int j = hpObj.al_StoreOutput[i].size() - 1; j >= 0; j--)
                            {
                                EventDescription = "";
                                // Each row holds the DD string at 0, the event Date at 1, the trap
                                // variable at 2 and message items from 3 on.
                                ArrayList al_row_data = (ArrayList) hpObj.al_StoreOutput[i].get(j); //Here j is a row
                                if (al_row_data != null && al_row_data.size() > 0)
                                {
                                    //first one
                                    DD = (String) al_row_data.get(0);
                                    //second one EventTime
                                    Date EventTime = (Date) al_row_data.get(1);

                                    //third one is the trap variable
                                    String varval = (String) al_row_data.get(2);

                                    // An item equal to the trap variable followed by "=any",
                                    // compared ignoring case, is left out of the message.
                                    String varvalAny = varval + "=any";
                                    for (int opt = 3; opt < al_row_data.size(); opt++)
                                    {
                                        String item = (String) al_row_data.get(opt);

                                        //handling tailing comma of the last value
                                        if ((opt + 1) == al_row_data.size())
                                        {
                                            // The last item loses its final two characters before
                                            // the comparison below: with variable v and items
                                            // "v=any" and "b=2, ", the first is skipped and the
                                            // last becomes "b=2", giving the message "b=2". A last
                                            // item shorter than two characters makes substring
                                            // throw into the catch.
                                            item = item.substring(0, item.length() - 2);
                                        }
                                        //skipping the varval entry with "=any"
                                        if (!item.equalsIgnoreCase(varvalAny))
                                        {
                                            // Items are joined with no separator between them.
                                            EventDescription = EventDescription + item;
                                        }
                                    }
                                    //If message content is null setting to "-"
                                    if (EventDescription == null || EventDescription.length() == 0)
                                    {

                                        EventDescription = "-";
                                    }

                                    // add the row to the detailed output
                                    addLine(DD + fieldSep + EventTime + fieldSep + varval + fieldSep + EventDescription);
                                }
                            }
                        }
                    }
                }
            }
            // The upload runs once per call, after all lines are added, whether or not any slot
            // matched info.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
