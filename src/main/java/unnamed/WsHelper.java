/*
 * Fetches a page on its own thread. The constructor stores the connection and a prefix and starts
 * the thread at once, and run reads the response line by line, keeping only lines that begin with
 * the prefix. done becomes true on success and on failure alike, with arraylist set to null after
 * a failure, so a reader can tell the outcome from those two fields.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

class WsHelper extends Thread {
    private HttpURLConnection uc = null;
    public boolean done = false;
    String moduleString;
    ArrayList arraylist = null;

    public WsHelper(HttpURLConnection connection, String moduleType) {
        this.uc = connection;
        moduleString = moduleType;
        // start() runs inside the constructor, so both fields are assigned before the thread can
        // read them.
        start();
    }


    public void run() {
        try {
            // Any failure while connecting, reading or closing lands in the catch, which still
            // marks the work done.
            uc.connect();
            InputStream is = uc.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            arraylist = new ArrayList();
            while ((strLine = br.readLine()) != null) {
                if ((strLine.startsWith(moduleString)))
                {

                    arraylist.add(strLine);

                }
            }
            br.close();
            uc.disconnect();
            done = true;
        } catch (Exception e) {
            done = true;
            arraylist = null;
            e.printStackTrace();
            System.out.println("Error " + e.toString() + " for " + uc.toString());
            try {
                if (uc != null) {
                    uc.disconnect();
                }

            } catch (Exception te) {

            }
        }
    }
}
