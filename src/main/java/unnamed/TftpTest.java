/*
 * Reads TFTP test settings from parameters, runs one TftpHelperThread per measurement and reports
 * its availability and response time. The constructor picks the port, command, remote and local
 * file names and the timeout, converting the timeout to milliseconds. computeMeasures() starts the
 * helper, polls its done flag every 250 ms until it finishes or the timeout passes, then records
 * both values as one measure.
 */
package unnamed;

import java.net.SocketAddress;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class TftpTest extends GenericTest
{
    // default port no
    private int portno = 69;
    private String remoteFile = "";
    private String localFile = "";
    private String cmd = "Get";
    private int timeOut = 30; //given in seconds, converted to milliseconds in the constructor
    private Selector selector;
    private List datagramChannels;
    private SocketAddress socketAddress;

    /**
     * Constructor- sets parameter values.
     *
     * @param ts a <code>String[]</code> value
     */
    public TftpTest (String[] ts)
    {
        super(ts);
        this.setMeasureCount(measureCount);
        String port1 = getValueForParam("TFTP_Port");
        String port2 = getValueForParam("port");
        getValueForParam("TFTP_SERVER_port");
        String remotefile = getValueForParam("remotefile");
        String localfile = getValueForParam("localfile");
        String cmd = getValueForParam("cmd");
        String toStr = getValueForParam("timeout");

        // TFTP_Port takes precedence over port; blank, "NULL" or "none" values fall through to the
        // next choice or to the default 69.
        if ((port1 != null) && (port1.length() > 0) && (!(port1.equalsIgnoreCase("NULL"))) && (!(port1.equalsIgnoreCase("none"))))
            portno = Integer.parseInt(port1.trim());
        else if ((port2 != null) && (port2.length() > 0) && (!(port2.equalsIgnoreCase("NULL"))) && (!(port2.equalsIgnoreCase("none"))))
            portno = Integer.parseInt(port2.trim());

        if ((cmd != null) && (!(cmd.equalsIgnoreCase("NULL"))) && (!(cmd.equalsIgnoreCase("none"))))
        {
            // Only Get or Put, in any case, replace the default Get; other values are ignored.
            if (cmd.trim().equalsIgnoreCase("Get") || cmd.trim().equalsIgnoreCase("Put"))
                this.cmd = cmd.trim();
        }

        if ((remotefile != null) && (!(remotefile.equalsIgnoreCase("NULL"))) && (!(remotefile.equalsIgnoreCase("none"))))
            this.remoteFile = remotefile.trim();

        if ((localfile != null) && (!(localfile.equalsIgnoreCase("NULL"))) && (!(localfile.equalsIgnoreCase("none"))))
            this.localFile = localfile.trim();

        if (this.cmd.equalsIgnoreCase("Get"))
        {
            if ((remoteFile == null) || (remoteFile.equalsIgnoreCase("NULL")) || (remoteFile.equalsIgnoreCase("none"))
                    || (remoteFile.length() == 0))
            {
                System.out.println(new Date() + " : " + reportingName + " : [TftpTest] please enter a valid remote file...");
                return;
            }

            if ((this.localFile == null) || (this.localFile.equalsIgnoreCase("NULL"))
                    || (this.localFile.equalsIgnoreCase("none")) || (this.localFile.length() == 0))
            {
                // Without a usable localfile, the download lands under the install directory's
                // agent/logs folder with the remote file's name.
                this.localFile = EgInstallInfo.getInstallDir() + "/agent/logs/" + remoteFile;
            }
        }

        // A non-numeric value is logged and leaves the previous timeout of 30 in place.
        if ((toStr != null) && (!(toStr.equalsIgnoreCase("NULL"))) && (!(toStr.equalsIgnoreCase("none"))))
        {
            try
            {
                timeOut = Integer.parseInt(toStr.trim());
            }
            catch (NumberFormatException nfe)
            {
                System.err.println(new Date() + " : " + reportingName + " : [TftpTest] time out should be integer");
            }
        }

        // E.g. a timeout of 30 becomes 30000 ms, used both by the helper's selector waits and by
        // the polling limit below.
        timeOut *= 1000;
    }

    /**
     * First computes the measures then puts
     * all the computed results in a ArrayList of Double
     *
     * @param h a <code>Hashtable</code> value
     */
    public void computeMeasures (Hashtable h)
    {
        long waitCount = 0;
        //check every 1/4 sec.
        long checkInterval = 250;

        // The helper starts in its constructor, so the transfer is already running when polling
        // begins.
        TftpHelperThread ftp = new TftpHelperThread(targetHost, portno, cmd, remoteFile, localFile, timeOut, reportingName);

        while (true)
        {
            try
            {
                Thread.sleep(checkInterval);

                if (ftp.done)
                {
                    break;
                }
                waitCount += checkInterval;

                // With 30000 ms and 250 ms steps, polling gives up after about 121 checks, once
                // waitCount reaches 30250.
                if (waitCount > timeOut)
                {
                    ftp.interrupt();
                    // The helper is stopped without setting done, so the values read below are
                    // whatever it had stored when stopped.
                    ftp.stop();

                    //some error would have been sent to console/logs
                    break;
                }
            }
            catch (Exception ex)
            {
                System.err.println(new Date() + " : " + reportingName + " : [TftpTest] connect error");
            }
        }
        ArrayList arr = new ArrayList();

        // The first value is availability (0 or 100); the second is the response time in seconds,
        // or -5 when it was not recorded.
        arr.add(new Double(ftp.availability));
        arr.add(new Double(ftp.totalResponseT));

        addNewMeasure(arr);
        ftp = null;
        return;
    }
}
