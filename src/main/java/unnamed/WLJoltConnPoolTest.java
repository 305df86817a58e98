/*
 * Reports, for each Jolt connection pool on a WebLogic server, whether the pool is active, three
 * counts, and the second and third counts as percentages of the first. computeMeasures reads the
 * parameters and settles the major version, falling back to discovery, which polls a
 * WebLogicHelperThread. It then builds an http or https base URL and protocol and calls
 * returnMeasures. returnMeasures either runs a helper program against weblogic.jar or fetches a
 * JSP through a ConnectionThread watched by checkForTimeout, keeping only lines that start with
 * the test name. The timeout field bounds both discovery and the JSP fetch, while jspTimeout is
 * passed to the JSP itself.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLJoltConnPoolTest extends GenericTest {
   static final String EGURKHA_NAME = "egurkha";
   static final String EGURKHA_MONITOR = "monitoring";
   private String user = "system";
   private String password = "weblogic";
   private boolean isSsl = false;
   private String uri = "egurkha/WLJoltConnPoolTest.jsp";
   private String server = "";
   /**
    * Wait limit in milliseconds, since it is compared against sums of Thread.sleep periods. It
    * bounds both discovery and the HTTP fetch and is set in the constructor to two times
    * EgConfigInfo.msecPerMin.
    */
   private long timeout;
   /**
    * Version that discovery returns when the helper thread does not finish in time.
    */
   private int defVersion = 6;
   private int version = 0;
   private String url;
   private String ssl;
   private String protocol = "t3";
   private String s_useWarFile = "Yes";
   private boolean b_useWarFile = true;
   private String weblogicJarLoc = "";
   private String tempHost = "";
   private WebLogicHelperThread sh;
   /**
    * In seconds, sent to the JSP as its timeout parameter and kept below the measure period.
    */
   protected long jspTimeout;

   public WLJoltConnPoolTest(String[] args) {
      super(args);
      this.setMeasureCount(6);
      if (this.timeout == 0L) {
         this.timeout = 2L * EgConfigInfo.msecPerMin;
      }

      // The default JSP timeout is a third of the measure period in seconds: a 300000 ms period
      // gives periodSecs 300 and a default of 100. A configured value at or above periodSecs, such
      // as 400, falls back to 100, as does a non-numeric one. Blank, "null" and "none" also use
      // the default.
      long periodSecs = this.measurePeriod / 1000L;
      long defaultJspTimeout = periodSecs / 3L;
      String jspTimeoutParam = this.getValueForParam("jspTimeout");
      if (jspTimeoutParam != null && jspTimeoutParam.trim().length() != 0 && !jspTimeoutParam.equalsIgnoreCase("null") && !jspTimeoutParam.equalsIgnoreCase("none")) {
         try {
            this.jspTimeout = Long.parseLong(jspTimeoutParam);
            if (this.jspTimeout >= periodSecs) {
               this.jspTimeout = defaultJspTimeout;
               System.out.println("[" + this.entity + "] : [" + this.reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + jspTimeoutParam);
               this.logToErrorFile("Info :", "[" + this.entity + "] : [" + this.reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", jspTimeoutParam);
            }
         } catch (Exception e) {
            this.jspTimeout = defaultJspTimeout;
         }
      } else {
         this.jspTimeout = defaultJspTimeout;
      }

      System.out.println("[" + this.entity + "] : [" + this.reportingName + "] : JSP timeout " + jspTimeoutParam);
   }

   public static void main(String[] args) {
      WLJoltConnPoolTest test = new WLJoltConnPoolTest(args);
      test.executeTest();
   }

   public void computeMeasures(Hashtable params) {
      // Connection settings come straight from the params table, while encryptPass, the jar
      // location and version are read with getValueForParam.
      this.user = (String)params.get("user");
      this.password = (String)params.get("password");
      this.server = (String)params.get("server");
      this.ssl = (String)params.get("ssl");
      this.url = (String)params.get("url");
      String encryptPass = this.getValueForParam("encryptPass");
      this.s_useWarFile = (String)params.get("useWarFile");
      // Only a useWarFile other than Yes or true switches to the weblogic.jar route. Backslashes
      // in the location become slashes, and "/weblogic.jar" is appended.
      if (this.s_useWarFile != null && !this.s_useWarFile.equalsIgnoreCase("Yes") && !this.s_useWarFile.equalsIgnoreCase("true")) {
         this.b_useWarFile = false;
         this.weblogicJarLoc = this.getValueForParam("weblogicJarLocation");
         if (this.weblogicJarLoc == null || this.weblogicJarLoc.trim().length() == 0) {
            this.weblogicJarLoc = "";
         }

         this.weblogicJarLoc = WLCommandExecute.findAndReplaceString(this.weblogicJarLoc, "\\", "/");
         this.weblogicJarLoc += "/weblogic.jar";
      } else {
         this.b_useWarFile = true;
      }

      if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
         this.password = EgCrypt.encrypt(this.password, true);
      }

      if (this.server == null) {
         this.server = "";
      }

      // new Boolean(String) is true only for "true" in any case, so "yes" leaves SSL off here. A
      // null ssl keeps the previous value.
      if (this.ssl != null) {
         this.isSsl = new Boolean(this.ssl);
      }

      // Only the major number counts, so "12.2.1" becomes 12. A value that fails to parse leaves
      // 0, and discovery then supplies the version, which is 6 if the helper does not finish in
      // time.
      if (this.version == 0) {
         String versionParam = this.getValueForParam("version");
         if (versionParam != null && !versionParam.equalsIgnoreCase("none")) {
            int dotIndex = versionParam.indexOf(".");
            if (dotIndex >= 0) {
               versionParam = versionParam.substring(0, dotIndex);
            }

            try {
               this.version = Integer.parseInt(versionParam);
            } catch (Exception e) {
               this.version = 0;
            }
         }

         if (this.version == 0) {
            this.version = this.discovery();
         }
      }

      this.tempHost = IPV6Helper.getValidIPAddress(this.targetHost);
      if (this.url != null && !this.url.equals("")) {
         this.url = this.url.toLowerCase();
         if (this.isSsl) {
            if (this.url.indexOf("https") < 0) {
               this.url = this.findAndReplaceString(this.url, "http", "https");
            }

            this.protocol = "t3s";
         }
      } else if (this.isSsl) {
         this.url = "https://" + this.tempHost + ":" + this.portNo;
         this.protocol = "t3s";
      } else {
         this.url = "http://" + this.tempHost + ":" + this.portNo;
         this.protocol = "t3";
      }

      // Below version 6 nothing is reported and nothing is logged.
      if (this.version >= 6) {
         ArrayList unusedList = new ArrayList();
         ArrayList output = this.returnMeasures();
         if (output != null && output.size() != 0) {
            // Each line is prefix:name,state,total,first,second. A null line or a wrong token
            // count logs an error and ends the run, leaving pools already handled reported.
            for(int i = 0; i < output.size(); ++i) {
               ArrayList measures = new ArrayList();
               String line = (String)output.get(i);
               if (line == null) {
                  this.logToErrorFile("Error", "WLJoltConnPoolTest.computeMeasures", " output value is null targetHost:" + this.targetHost + " reportingName:" + this.reportingName);
                  return;
               }

               StringTokenizer lineTokenizer = new StringTokenizer(line, ":");
               if (lineTokenizer.countTokens() != 2) {
                  System.out.println("WLJoltConnPoolTest less than 2 tokens delmiter colon " + line);
                  this.logToErrorFile("Error", "WLJoltConnPoolTest.computeMeasures", " output is less than 2 tokens targetHost:" + this.targetHost + " reportingName:" + this.reportingName);
                  return;
               }

               lineTokenizer.nextToken();
               String values = lineTokenizer.nextToken();
               // values: pool name, state, then three numeric counts
               StringTokenizer valueTokenizer = new StringTokenizer(values, ",");
               if (valueTokenizer.countTokens() != 5) {
                  System.out.println("WLJoltConnPoolTest less than 7 tokens delimiter coma " + values);
                  this.logToErrorFile("Error", "WLJoltConnPoolTest.computeMeasures", " output is less than 5 tokens targetHost:" + this.targetHost + " reportingName:" + this.reportingName);
                  return;
               }

               String poolName = valueTokenizer.nextToken();
               String poolState = valueTokenizer.nextToken();
               double activeState = 0.0D;
               // Lines with a blank pool name are skipped. State "active" (case ignored) maps to 1
               // and anything else to 0. Percentages are of total: a total of 20 with values 5 and
               // 8 gives 25 and 40, and a total of 0 or less reports -5 for both.
               if (poolName != null && poolName.trim().length() != 0) {
                  if (poolState.trim().equalsIgnoreCase("active")) {
                     activeState = 1.0D;
                  }

                  double total = Double.parseDouble(valueTokenizer.nextToken());
                  double firstValue = Double.parseDouble(valueTokenizer.nextToken());
                  double secondValue = Double.parseDouble(valueTokenizer.nextToken());
                  double firstPercent = -5.0D;
                  double secondPercent = -5.0D;
                  if (total > 0.0D) {
                     firstPercent = firstValue / total * 100.0D;
                     secondPercent = secondValue / total * 100.0D;
                  }

                  measures.add(new Double(activeState));
                  measures.add(new Double(total));
                  measures.add(new Double(firstValue));
                  measures.add(new Double(secondValue));
                  measures.add(new Double(firstPercent));
                  measures.add(new Double(secondPercent));
                  // Measures are keyed by pool name, so each pool is reported as its own set.
                  this.addNewMeasure(poolName, measures);
               }
            }

         } else {
            this.logToErrorFile("Error", "WLJoltConnPoolTest.computeMeasures", " output is null targetHost:" + this.targetHost + " reportingName:" + this.reportingName);
         }
      }
   }

   /**
    * Returns the raw stat lines. It returns null on bad arguments, a timeout, a non-200 status, an
    * empty body or any exception.
    */
   private ArrayList returnMeasures() {
      if (!this.b_useWarFile) {
         if (this.targetHost != null && this.targetHost.trim().length() != 0 && this.portNo != null && this.portNo.trim().length() != 0 && this.server != null && this.server.trim().length() != 0 && this.user != null && this.user.trim().length() != 0 && this.password != null) {
            WLCommandExecute execute = new WLCommandExecute();
            return execute.executeProgram(this.weblogicJarLoc, this.targetHost, this.portNo, this.user, this.password, this.server, this.protocol, "getWLJoltConnPoolTest");
         } else {
            this.logToErrorFile("Error", "WLJoltConnPoolTest.computeMeasures", "Invalid arguments " + this.targetHost + " " + this.portNo + " " + this.server + " " + this.user);
            return null;
         }
      } else {
         String unusedString = "";
         HttpURLConnection connection = null;
         Object unusedObject1 = null;
         Object unusedObject2 = null;
         ArrayList result = new ArrayList();
         String measureUrl = null;

         String maskedUrl;
         try {
            // Only the password is URL-encoded. If encoding fails, measureUrl stays null and the
            // URL constructor below throws, which the catch turns into a null result.
            measureUrl = this.url + "/" + this.uri + "?name=" + "egurkha" + "&name1=" + "monitoring" + "&user=" + this.user + "&password=" + EgURLEncoder.encode(this.password, "UTF-8") + "&host=" + this.targetHost + "&port=" + this.portNo + "&server=" + this.server + "&timeout=" + this.jspTimeout;
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         // Same URL with the password masked, used only for the log line.
         maskedUrl = this.url + "/" + this.uri + "?name=" + "egurkha" + "&name1=" + "monitoring" + "&user=" + this.user + "&password=*********&host=" + this.targetHost + "&port=" + this.portNo + "&server=" + this.server + "&timeout=" + this.jspTimeout;
         System.out.println("[" + this.reportingName + ":" + this.entity + "]  measureUri : " + maskedUrl);
         Object unusedObject3 = null;
         // The SSL branch installs its socket factory and hostname verifier as process-wide
         // HttpsURLConnection defaults, so they also apply to later HTTPS connections in the same
         // JVM.
         if (this.isSsl) {
            EgSSL egSsl = EgSSL.getInstance();
            egSsl.enableSSL();
            SSLSocketFactory defaultFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            Object unusedObject4 = null;

            try {
               MyX509TrustManager trustManager = new MyX509TrustManager();
               KeyManager[] keyManagers = null;
               TrustManager[] trustManagers = new TrustManager[]{trustManager};
               SSLContext sslContext = SSLContext.getInstance("SSL");
               sslContext.init(keyManagers, trustManagers, new SecureRandom());
               HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
               HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
               connection = (HttpURLConnection)(new URL(measureUrl)).openConnection();
               connection.connect();
               ConnectionThread thread = new ConnectionThread(connection, false);
               ArrayList data = null;
               int code = 0;
               // Code and data are read only when the thread finished in time. Otherwise they stay
               // 0 and null, and the result is null.
               boolean completed = this.checkForTimeout(thread);
               if (completed) {
                  code = thread.code;
                  data = thread.data;
               }

               Object unusedObject5 = null;
               connection.disconnect();
               connection = null;
               if (!completed || code != 200) {
                  return null;
               }

               if (data != null && data.size() != 0) {
                  for(int i = 0; i < data.size(); ++i) {
                     String line = (String)data.get(i);
                     // Only lines starting with the test name are kept. If none match, an empty
                     // list is returned, which computeMeasures treats like no output.
                     if (line.startsWith("WLJoltConnPoolTest")) {
                        result.add(line);
                     }
                  }

                  return result;
               }

               return null;
            } catch (Exception e) {
               if (connection != null) {
                  connection.disconnect();
               }

               return null;
            }
         } else {
            try {
               connection = (HttpURLConnection)(new URL(measureUrl)).openConnection();
               connection.connect();
               ConnectionThread thread = new ConnectionThread(connection, false);
               ArrayList data = null;
               int code = 0;
               boolean completed = this.checkForTimeout(thread);
               if (completed) {
                  code = thread.code;
                  data = thread.data;
               }

               Object unusedObject5 = null;
               connection.disconnect();
               connection = null;
               if (!completed || code != 200) {
                  return null;
               }

               if (data != null && data.size() != 0) {
                  for(int i = 0; i < data.size(); ++i) {
                     String line = (String)data.get(i);
                     if (line.startsWith("WLJoltConnPoolTest")) {
                        result.add(line);
                     }
                  }

                  return result;
               }

               return null;
            } catch (Exception e) {
               if (connection != null) {
                  connection.disconnect();
               }

               return null;
            }
         }
      }
   }

   /**
    * Polls the helper with sleeps of 5, 10, 20, 40 ms and so on, each doubled and capped at the
    * time left, and checks done only before each sleep. With a timeout of 100 the sleeps are 5,
    * 10, 20, 40 and 25. Once elapsed reaches 100, the helper is stopped and defVersion 6 is
    * returned, even if it finished during the last sleep.
    */
   public int discovery() {
      this.sh = new WebLogicHelperThread(this.targetHost, Integer.parseInt(this.portNo), this.isSsl);
      long elapsed = 0L;
      long interval = 5L;

      // poll the helper thread with a doubling interval until it finishes or the timeout expires
      do {
         if (this.sh.done) {
            return this.sh.version;
         }

         this.suspendForPeriod(interval);
         elapsed += interval;
         if (elapsed >= this.timeout) {
            this.sh.stop();
            this.sh = null;
            return this.defVersion;
         }

         long nextInterval = interval * 2L;
         if (this.timeout - elapsed < nextInterval) {
            nextInterval = this.timeout - elapsed;
         }

         interval = nextInterval;
      } while (interval > 0L);

      this.sh.stop();
      this.sh = null;
      return this.defVersion;
   }

   /**
    * Sleeps until the full period has passed. If a sleep ends early, for instance by interruption,
    * the remaining time is recomputed from the fixed end time and slept again. A zero or negative
    * period returns at once.
    */
   private void suspendForPeriod(long period) {
      long endTime;
      for(endTime = System.currentTimeMillis() + period; period > 0L; period = endTime - System.currentTimeMillis()) {
         try {
            Thread.sleep(period);
         } catch (Exception e) {
            System.out.println(e);
         }
      }

   }

   /**
    * Checks every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, and caps the
    * last wait at the time left. It returns true as soon as the thread reports done after a sleep.
    * Once timeout is reached, the thread is interrupted and stopped and false is returned.
    */
   private boolean checkForTimeout(ConnectionThread thread) {
      long elapsed = 0L;
      long interval = 250L;

      do {
         if (interval < EgAgentCommon.minimumSleep) {
            interval = EgAgentCommon.minimumSleep;
         }

         this.suspendForPeriod(interval);
         if (thread.done) {
            return true;
         }

         elapsed += interval;
         if (elapsed >= this.timeout) {
            thread.interrupt();
            Thread.currentThread();
            Thread.yield();
            thread.stop();
            return false;
         }

         long nextInterval = interval;
         if (this.timeout - elapsed < nextInterval) {
            nextInterval = this.timeout - elapsed;
         }

         interval = nextInterval;
      } while (interval > 0L);

      thread.interrupt();
      Thread.currentThread();
      Thread.yield();
      thread.stop();
      return false;
   }

   private String findAndReplaceString(String source, String target, String replacement) {
      StringBuffer buffer = new StringBuffer();

      while(source.indexOf(target) > -1) {
         buffer.append(source.substring(0, source.indexOf(target)) + replacement);
         source = source.substring(source.indexOf(target) + target.length(), source.length());
      }

      if (source.length() > 0) {
         buffer.append(source);
      }

      return buffer.toString();
   }
}
