/*
 * Downloads one agent upgrade package over an HTTP connection, on a daemon thread that starts
 * itself in the constructor. run sends each input entry as a UTF-8 line, reads the status code
 * and, on 200, lets getFile read the reply. The reply is either a 4-byte status token or a file
 * name ended by '$' followed by the file's bytes. The file is written under the install
 * directory's agent folder only if its canonical path stays inside it. Callers poll done and then
 * read code, respData and filePath, while progress and errors go to a size-capped log file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Thread that downloads an agent upgrade package.
 * 
 */
public class DownloadUpgradeFile extends Thread {

    /**
     * getFile's results, stored in respData. respData starts at 0, the same value as RC_OK, and
     * stays 0 when the status is not 200 or the request failed, so it must be read together with
     * code.
     */
    private static final int RC_OK = 0;

    private static final int RC_CONNECTION_ERROR = 1;

    /**
     * HTTP Servlet URL Connection.
     */
    private HttpURLConnection con;

    /**
     * Done flag
     */
    public boolean done = false;

    /**
     * HTTP response code.
     */
    public int code = 0;

    /**
     * Result of the file download.
     */
    public int respData = 0;

    /**
     * input data.
     */
    private ArrayList input = null;

    private String whoIs = null;

    /**
     * Do we have connect con to the Servlet?
     */
    private boolean haveToConnect = false;

    /**
     * Do we have disconnect con to the Servlet?
     */
    private boolean haveToDisconnect = false;

    /**
     * Path of the upgrade log file; writeToAgentAutoUpgradeLog also rotates it.
     */
    private String egAgentAutoUpgradeOut = null;

    /**
     * Absolute path of the package file. It is set only after the name passes the directory check
     * and just before the bytes are written, so it stays null on earlier failures.
     */
    public String filePath = null;

    /**
     * @param con
     *            HTTPUrlConnection to use to download the upgrade file
     * @param input
     *            ArrayList of commands.
     * @param egAgentAutoUpgradeOut
     *            log file to write the upgrade status to
     */
    public DownloadUpgradeFile(HttpURLConnection con, ArrayList input,
            String egAgentAutoUpgradeOut) {
        // Both connect flags are always set here, so run always opens the connection and
        // disconnects afterwards. start() comes last, so all fields are assigned before the thread
        // runs.
        this.con = con;
        haveToConnect = true;
        haveToDisconnect = true;
        if (input != null) {
            this.input = input;
        }
        setDaemon(true);
        this.egAgentAutoUpgradeOut = egAgentAutoUpgradeOut;
        start();
    }

    @Override
    public void run() {
        // Connect to servlet and do the write, if we have to
        if (haveToConnect == true) {
            // With input, every entry is printed as its own line and the body is closed before
            // connect; without input, only connect is called. Any failure ends the thread with
            // code 0 and done set.
            if (input != null) {
                try {

                    PrintWriter out = new PrintWriter(new OutputStreamWriter(
                            con.getOutputStream(), "UTF-8"));

                    if (input != null) {
                        for (int i = 0, m = input.size(); i < m; i++) {
                            out.println((String) input.get(i));
                        }
                    }
                    out.close();
                    con.connect();

                } catch (Exception e) {
                    code = 0;
                    done = true;
                    return;
                }
            } else {
                // Only do the connect
                try {

                    con.connect();

                } catch (Exception e) {
                    code = 0;
                    done = true;
                    return;
                }
            }
        } // end if connect needed

        // get result code and read the data from servlet
        try {
            // Only a 200 reply is read as a package; any other code leaves respData unchanged.
            code = con.getResponseCode();
            if (code == 200) {
                respData = getFile();
            }

            if (haveToConnect || haveToDisconnect) {
                try {
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (Exception e) {
                }
            }
            // done is set last on each path through run, so a poller that sees it can read code
            // and respData.
            done = true;
        } catch (Exception e) {
            if (haveToConnect || haveToDisconnect) {
                try {
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (Exception e1) {
                }
            }
            code = 0;
            done = true;
        }
    } // end run

    /**
     * Read the contents of the file from the connection's input stream.
     */
    private int getFile() {
        String str = "";
        DataInputStream dIn = null;
        FileOutputStream fos = null;
        File downfile = null;

        int numRead = 0;
        int startCount = 0;

        try {
            InputStream is = con.getInputStream();

            if (is == null)
                return RC_CONNECTION_ERROR;
            else {
                byte nextBytes[];
                nextBytes = new byte[4];
                dIn = new DataInputStream(is);

                // The first 4 bytes are either a server status token or the first 4 characters of
                // the file name, decoded with the platform default charset.
                dIn.read(nextBytes);
                str = new String(nextBytes);

                if (str.equals("RC01")) {
                    writeToAgentAutoUpgradeLog("Auto upgrade is disabled");
                    dIn.close();
                    return RC_CONNECTION_ERROR;
                }

                if (str.equals("RC05")) {
                    writeToAgentAutoUpgradeLog("No package to upgrade");
                    dIn.close();
                    return RC_CONNECTION_ERROR;
                }

                // Each known token is logged and ends the download with RC_CONNECTION_ERROR.
                if (str.equals("RC02") || str.equals("RC03")
                        || str.equals("RC04")) {
                    writeToAgentAutoUpgradeLog("Attempt to download "
                            + "upgrade package has resulted "
                            + "in an error code of " + str);
                    dIn.close();
                    return RC_CONNECTION_ERROR;
                }

                // Guards against an endless read if the file name in the
                // stream is not terminated by '$'.
                startCount = 0;
                boolean errorInStream = false;

                StringBuffer fileName = new StringBuffer();
                fileName.append(new String(nextBytes));

                byte tempFileName[] = new byte[1];

                // Reads the rest of the name one byte at a time up to '$'. After 101 bytes beyond
                // the first 4, the next byte that is not '$' flags an error, so names are at most
                // 105 bytes; if the stream ends before '$', the name read so far is used.
                while (dIn.read(tempFileName) != -1) {
                    str = new String(tempFileName);
                    if (str.equals("$"))
                        break;
                    if (startCount > 100) {
                        errorInStream = true;
                        break;
                    }
                    fileName.append(str);
                    startCount++;
                }

                if (errorInStream == true) {
                    writeToAgentAutoUpgradeLog("Data Stream would be corrupted. "
                            + "Attempt to download upgrade package failed");
                    dIn.close();
                    return RC_CONNECTION_ERROR;
                }

                String tempName = fileName.toString();
                writeToAgentAutoUpgradeLog("Going to download " + tempName);
                // The target is install dir/agent/name, so a name may contain subfolders, which
                // must already exist for FileOutputStream to open the file.
                downfile = new File(EgInstallInfo.getInstallDir()
                        + System.getProperty("file.separator") + "agent"
                        + System.getProperty("file.separator") + tempName);
                File agentDir = new File(EgInstallInfo.getInstallDir()
                        + System.getProperty("file.separator") + "agent");
                // Rejects names whose canonical path leaves the agent folder; for example, ../x
                // resolves beside it and fails the prefix test.
                if (!isInsideDir(agentDir, downfile)) {
                    writeToAgentAutoUpgradeLog("Invalid file name " + tempName
                            + ". Attempt to download upgrade package failed");
                    dIn.close();
                    return RC_CONNECTION_ERROR;
                }
                filePath = downfile.getAbsolutePath();
                fos = new FileOutputStream(downfile);
                numRead = 0;
                byte[] ibuffer = new byte[1024];

                // Everything after the '$' is package content, copied in 1024-byte chunks until
                // end of stream.
                while ((numRead = dIn.read(ibuffer)) != -1) {
                    fos.write(ibuffer, 0, numRead);
                }
                fos.close();
                dIn.close();
            }
            writeToAgentAutoUpgradeLog("File has been downloaded and "
                    + "is available for install");
            return RC_OK;

        } catch (Exception e) {
            System.out.println(e);
            try {
                if (fos != null) {
                    fos.close();
                }
                if (dIn != null) {
                    dIn.close();
                }
            } catch (Exception e1) {

            }
            e.printStackTrace();
            return RC_CONNECTION_ERROR;
        }

    } // end getFile

    /**
     * Appending the separator keeps a sibling such as agent2 from passing as inside agent, since
     * agent2/x starts with agent but not with agent/.
     */
    private static boolean isInsideDir(File dir, File file)
            throws java.io.IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Synchronized on this instance, so its messages do not interleave. Once the log reaches
     * 1,000,000 bytes it is renamed to the .1 name before appending. If the log cannot be opened,
     * a notice goes to stderr and the message is dropped.
     */
    public synchronized void writeToAgentAutoUpgradeLog(String mesg) {
        String date = new EgDateInfo().egetDate(false);

        File f = new File(egAgentAutoUpgradeOut);
        if (f != null && f.exists()) {
            long len = f.length();
            if (len >= 1000000) {
                EgInstallInfo.fileRename(egAgentAutoUpgradeOut,
                        egAgentAutoUpgradeOut + ".1");
            }
        }

        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(egAgentAutoUpgradeOut, true));

        } catch (Exception e) {
            System.err.println("writeToAgentAutoUpgradeLog: "
                    + "Cannot open log file ");
            return;
        }
        out.println(date + " : " + mesg);
        out.close();

    }
}
