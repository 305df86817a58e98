/*
 * Reports one availability measure: 100 when the domain controller address from nltest /dsgetdc:
 * is one of the host's own IP addresses listed by ipconfig /all, 0 otherwise. When isPerfmon is
 * set, both commands run remotely through XCmdGeneric against the NetBIOS name; otherwise they run
 * locally through EgUtilities. Nothing is measured when meAgentless is set. The first element of
 * each command result holds the output lines: execCommand1 turns them into an IP list, and
 * execCommand2 into a single address that computeMeasures compares against the list. The command
 * runners are cached in fields and reset to null after a failure, so the next run creates them
 * afresh.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class DCLocatorstusTest extends GenericTest
{

    /**
     * Remote command runner, created on the first perfmon run and reused by later runs.
     */
    XCmdGeneric xcmdG = null;

    /**
     * Used to run the commands locally when the test is neither perfmon
     * based nor agentless
     */

    private EgUtilities egutil = null;

    public DCLocatorstusTest(String[] args)
    {
        super(args);
        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable ht)
    {

        try
        {

            ArrayList values = null;
            ArrayList newIPlist = null;
            double availability = -5;
            String command1 = "ipconfig /all";
            String command2 = "nltest /dsgetdc:";
            ArrayList output1 = new ArrayList();
            ArrayList output2 = new ArrayList();

            if (isPerfmon)
            {

                // checkNbt must set nbtName before the remote runner can be built; a null name
                // ends the run with an error message.
                checkNbt();
                if (nbtName == null)
                {
                    errorMsg = "DCLocatorstusTest: Failed to get the NETBios name for  "
                            + targetHost;
                    setErrorMessage(errorMsg);
                    xcmdG = null;
                    return;
                }
                if (xcmdG == null)
                {
                    xcmdG = new XCmdGeneric(nbtName);
                }
                output1 = xcmdG.executeRemoteCommand(command1);
                output2 = xcmdG.executeRemoteCommand(command2);

                // Each result must hold at least two entries, though only the first, the list of
                // output lines, is read below.
                if (output1 == null || output1.size() < 2 || output2 == null
                        || output2.size() < 2)
                {
                    setErrorMessage("Failed to run " + command1 + " for "+nbtName);
                    xcmdG = null;
                    return;
                }

            }
            else if (meAgentless)
            {
                return;
            }
            else
            {
                if (egutil == null)
                {

                    egutil = EgUtilities.createInstance();

                }
                output1 = egutil.getExecOutputLines(command1);
                output2 = egutil.getExecOutputLines(command2);

                if (output1 == null || output1.size() < 2 || output2 == null
                        || output2.size() < 2)
                {
                    setErrorMessage("Failed to run " + command1);
                    egutil = null;
                    return;
                }
            }

            ArrayList in = new ArrayList();

            if (output1 != null && output1.size() > 0)
            {
                in = (ArrayList) output1.get(0);
            }
            newIPlist = execCommand1(in);

            in = new ArrayList();
            if (output2 != null && output2.size() > 0)
            {
                in = (ArrayList) output2.get(0);
            }
            String dcName = execCommand2(in);

            // A null address from execCommand2 never matches, so it reports 0, as does a null IP
            // list.
            if (newIPlist != null && newIPlist.contains(dcName))
            {
                availability = 100;
            }
            else
            {
                availability = 0;
            }

            values = new ArrayList();

            values.add(new Double(availability));
            addNewMeasure(values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public ArrayList execCommand1(ArrayList in)
    {
        try
        {

            String line = null;
            ArrayList newIPlist = new ArrayList();

            if (in == null)
            {
                // Null input returns null, while an empty list gives an empty result list.
                return null;
            }
            if (in != null && in.size() > 0)
            {
                for (int i = 0; i < in.size(); i++)
                {
                    line = (String) in.get(i);
                    if (line == null || line.length() == 0)
                        continue;

                    if (line.indexOf("IPv4") != -1
                            || line.indexOf("IPv6") != -1)
                    {

                        if (line.indexOf(":") > -1)
                        {
                            line = line.substring(line.indexOf(":") + 1).trim();
                        }
                      
                            int index1 = line.indexOf("(");
                            // Only values followed by a '(' suffix at a position above 0 are kept;
                            // lines without one add nothing.
                            if (index1 > 0)
                            {
                                newIPlist.add(line.substring(0, index1).trim());
                            }

                    }
                }
            }
            return newIPlist;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public String execCommand2(ArrayList in)
    {
        try
        {

            String line = null;
            String dcName = null;
            int index1 = -1;
            if (in == null)
            {
                return null;
            }
            if (in != null && in.size() > 0)
            {
                for (int i = 0; i < in.size(); i++)
                {
                    line = (String) in.get(i);
                    if (line == null || line.length() == 0)
                        continue;

                    if (line.indexOf("Address") != -1)
                    {
                        index1 = line.indexOf("\\");

                        if (index1 >= 0)
                        {
                            dcName = line.substring(index1 + 2).trim();
                        }

                    }
                }
            }
            return dcName;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    public static void main(String args[])
    {
    }
}
