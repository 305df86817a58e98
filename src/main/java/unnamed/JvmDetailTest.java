/*
 * Fetches JVMDetails.jsp under the eguri parameter over HTTP or HTTPS and reports seven JVM
 * measures from its "JVMDetails:" line. computeMeasures opens the connection, hands it to a
 * ConnectionThread and waits in checkForTimeout, which polls through suspendForPeriod for up to
 * two minutes before stopping the thread. The second and third values become differences against
 * the class counts held in Classes_loaded_last and Classes_unloaded_last, which carry over between
 * calls on the same instance. round formats each value to four decimals as a string, which is then
 * parsed back.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class JvmDetailTest extends GenericTest {
   String url = null;
   private boolean ssl_enabled = false;

   Hashtable lastMeasure = new Hashtable();

   /**
    * -5 means no earlier count is known; while a last count is negative, the matching delta is
    * reported as -1.
    */
   double Classes_loaded_last = -5;
   double Classes_unloaded_last = -5;

   private String s_jsp = "JVMDetails.jsp";

   /**
    * Builds the test from the command-line arguments and runs a single collection.
    */
   public static void main(String[] args){
      JvmDetailTest rt = new JvmDetailTest(args);
      rt.computeMeasures(new Hashtable());
   }

   public JvmDetailTest(String[] data) {
      super(data);
      url = getValueForParam("eguri");
      // The trailing '/' decides whether a separator is added, so bases ending in /app and /app/
      // both become /app/JVMDetails.jsp.
      if (url.endsWith("/")){
         url = url + s_jsp;
      }else{
         url = url + "/" + s_jsp;
      }

      // Seven matches the number of values added to the list in computeMeasures.
      setMeasureCount(7);
   }

   /**
    * Reads the response of the JVMDetails page and reports the seven
    * comma separated values of its "JVMDetails:" line. The second and third
    * values are class counts and are reported as the change since the
    * previous run.
    *
    * @param data argument not used in this implementation
    */

   public void computeMeasures(Hashtable data) {
      HttpURLConnection httpurlconnection = null;
      BufferedReader bufferedreader = null;
      ArrayList lines = new ArrayList();
      // HTTPS setup runs at most once per instance; because it changes process-wide defaults,
      // later calls reuse it.
      if (!ssl_enabled && url.startsWith("https:")) {
         enableSsl();
         ssl_enabled = true;
      }

      String str = null;
      String value = "";
      double currentmeasure1 = -5;
      double currentmeasure2 = -5;
      double currentmeasure3 = -5;//Classes_loaded
      double currentmeasure4 = -5;//Classes_unloaded
      double currentmeasure5 = -5;
      double currentmeasure6 = -5;
      double currentmeasure7 = -5;
      System.out.println("JvmDetailTest	url :" + url);
      try {
         httpurlconnection = (HttpURLConnection) (new URL(url)).openConnection();
         httpurlconnection.connect();
      } catch (Exception exception) {
         System.out.println("Exception occured in JvmDetailTest while connecting to the tomcat server");
         exception.printStackTrace();
      }
      try {
         ConnectionThread ct = new ConnectionThread(httpurlconnection, false);
         ArrayList data_temp = null;
         int code = 0;
         // If the thread does not finish in time, data_temp stays null and no measure is added for
         // this run.
         if (checkForTimeout(ct)) {
            code = ct.code;
            data_temp = ct.data;
         }
         int k = 0;
         String temp = "";
         if (data_temp != null && data_temp.size() > 0) {
            for (int t = 0; t < data_temp.size(); t++) {
               temp = (String) data_temp.get(t);
               if (temp.startsWith("JVMDetails:")) {
                  // The line must split on ':' into exactly two tokens, and its value part must
                  // split into exactly seven comma-separated numbers; any other shape adds
                  // nothing.
                  StringTokenizer st = new StringTokenizer(temp, ":");
                  if (st.countTokens() == 2) {
                     st.nextToken();
                     value = st.nextToken().trim();
                     StringTokenizer stok = new StringTokenizer(value, ",");
                     if (stok.countTokens() == 7) {
                        ArrayList temp2 = new ArrayList();
                        String last_details = lastMeasure();
                        StringTokenizer last_st = new StringTokenizer(last_details, ",");
                        if (last_st.countTokens() == 2) {
                           while (last_st.hasMoreTokens()) {
                              Classes_loaded_last = Double.parseDouble(last_st.nextToken());
                              Classes_unloaded_last = Double.parseDouble(last_st.nextToken());
                           }
                        }
                        // Tokens are read in order. The first is reported as is, the second and
                        // third become deltas, and the fourth to seventh follow, with the seventh
                        // divided by 60000. Because currentmeasure2 receives the sixth token, the
                        // list below keeps the input order.
                        currentmeasure1 = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));
                        double val = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));

                        val = (val >= 0) ? val : -1;
                        // A last loaded count of 100 and a current count of 130 give 30. A current
                        // count below the last one, or no last count, gives -1.
                        if (val >= 0 && Classes_loaded_last >= 0) {
                           double classes_loaded_since_last = val - Classes_loaded_last;

                           classes_loaded_since_last = (classes_loaded_since_last >= 0) ? classes_loaded_since_last : -1;
                           currentmeasure3 = classes_loaded_since_last;
                        } else {
                           currentmeasure3 = -1;
                        }
                        currentmeasure3 = Double.parseDouble(round(currentmeasure3, 4));

                        double val_unloaded = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));
                        val_unloaded = (val_unloaded >= 0) ? val_unloaded : -1;
                        if (val_unloaded >= 0 && Classes_unloaded_last >= 0) {
                           double classes_unloaded_since_last = val_unloaded - Classes_unloaded_last;
                           classes_unloaded_since_last = (classes_unloaded_since_last >= 0) ? classes_unloaded_since_last : -1;
                           currentmeasure4 = classes_unloaded_since_last;
                        } else {
                           currentmeasure4 = -1;
                        }
                        currentmeasure4 = Double.parseDouble(round(currentmeasure4, 4));

                        currentmeasure5 = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));
                        currentmeasure6 = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));
                        currentmeasure2 = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));
                        currentmeasure7 = Double.parseDouble(round(Double.parseDouble(stok.nextToken()), 4));
                        // For example, a seventh value of 120000 becomes 2.0.
                        currentmeasure7 = currentmeasure7 / ((double) (60 * 1000));

                        temp2.add(new Double(currentmeasure1));
                        temp2.add(new Double(currentmeasure3));
                        temp2.add(new Double(currentmeasure4));
                        temp2.add(new Double(currentmeasure5));
                        temp2.add(new Double(currentmeasure6));
                        temp2.add(new Double(currentmeasure2));
                        temp2.add(new Double(currentmeasure7));
                        addNewMeasure(temp2);
                        // The baseline counts change only after a full line has been parsed, so a
                        // run that throws keeps the previous counts.
                        Classes_loaded_last = val;
                        Classes_unloaded_last = val_unloaded;
                     }
                  }
               }
            }
         }
         bufferedreader = null;
         // If connect failed earlier, httpurlconnection is null here; the exception this raises is
         // caught and printed below.
         httpurlconnection.disconnect();
      } catch (Exception exception_2) {
         System.out.println(exception_2);
      }
   }

   /**
    * Joins the two stored counts with a comma, as in 120.0,3.0, so computeMeasures can split them
    * back into exactly two numbers.
    */
   public String lastMeasure() {
      return Classes_loaded_last + "," + Classes_unloaded_last;
   }

   /**
    * After EgSSL setup, builds an SSL context with MyX509TrustManager and installs it, together
    * with MyHostnameVerifier, as the default for every HttpsURLConnection opened afterwards in
    * this process. A failure is printed, and any default not yet replaced stays as it was.
    */
   private void enableSsl() {
      EgSSL sslObj = EgSSL.getInstance();
      sslObj.enableSSL();
      SSLSocketFactory socketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

      X509TrustManager xtmx = null;
      try {
         xtmx = new MyX509TrustManager();
         javax.net.ssl.HostnameVerifier hvv = new MyHostnameVerifier();
         javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("SSL");
         KeyManager[] km = null;
         javax.net.ssl.TrustManager[] xtma1 = {xtmx};
         ctx.init(km, xtma1, new SecureRandom());
         javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
         javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(hvv);

      } catch (Exception someException) {
         someException.printStackTrace();
      }
   }

   /**
    * Given a value alone, rounds it to the nearest decimalpoint required
    *
    * @param orgval the value to be rounded
    * @param decimalpoint the decimal point upto which rounding is required
    * @return String the rounded off value as a String
    */
   public String round(double orgval, int decimalpoint) {
      if (decimalpoint <= 0) {
         // With no decimals, the value is rounded half away from zero to an int: 2.5 gives 3 and
         // -2.5 gives -3.
         return "" + (int) (orgval + (orgval > 0 ? 0.5 : -0.5));
      }
      String str = "";

      if (orgval < 0) {
         str = str + "-";
         orgval = -orgval;
      }

      // Adding half of the last kept place and then truncating rounds the magnitude half up.
      // round(2.34567, 4) gives d = 2.34572, integer part 2, remainder 0.34572.
      double d = orgval + 0.5 * Math.pow(10, -decimalpoint);
      if (d >= 1) {
         long i = (long) d;
         str = str + i;
         d = d - i;
      } else {
         str = str + "0";
      }

      if (d > 0.0) {
         // Adding 1 before scaling keeps leading zeros: a remainder of 0.0123 at 4 places becomes
         // 10123, and dropping the first digit leaves "0123".
         String rem = "" + (int) ((d + 1) * Math.pow(10, decimalpoint));
         str = str + "." + rem.substring(1);
      }
      return str;
   }

   /**
    * Returns true as soon as the thread reports done. After two minutes of accumulated waiting it
    * interrupts and stops the thread and returns false.
    */
   private boolean checkForTimeout(ConnectionThread ct) {
      long currentinterval = 250;
      long timespent = 0;
      // Overwrites the inherited timeout with two minutes on every call.
      timeout = 2 * EgConfigInfo.msecPerMin; //Two Min

      for (; ;) {
         // Each wait lasts at least EgAgentCommon.minimumSleep, even when that exceeds the time
         // left.
         if (currentinterval < EgAgentCommon.minimumSleep) {
            currentinterval = EgAgentCommon.minimumSleep;
         }
         suspendForPeriod(currentinterval);
         if (ct.done) {
            return true;
         }
         // Time spent is the sum of the requested waits rather than a clock reading, so the
         // two-minute budget counts only requested sleep.
         timespent = timespent + currentinterval;
         if (timespent >= timeout) {
            break;
         }
         long diff = timeout - timespent;
         currentinterval = currentinterval < diff ? currentinterval : diff;
         if (currentinterval > 0) {
            continue;
         }
         ct.interrupt();
         Thread.currentThread();
         Thread.yield();
         ct.stop();
         return false;
      }
      ct.interrupt();
      Thread.currentThread();
      Thread.yield();
      ct.stop();
      return false;
   }

   private void suspendForPeriod(long pause) {
      // Sleeps until a fixed deadline and sleeps again for the rest if woken early. An
      // interruption is printed and the loop continues until the deadline passes.
      long expire = System.currentTimeMillis() + pause;
      for (; pause > 0; pause = expire - System.currentTimeMillis()) {
         try {
            Thread.sleep(pause);
         } catch (Exception exception) {
            System.out.println(exception);
         }
      }
   }
}
