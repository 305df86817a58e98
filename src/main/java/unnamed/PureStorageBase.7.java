package unnamed;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sun.net.www.protocol.https.Handler;

/******************************************************************************

 Pure Storage  RESTAPI global methods

 *******************************************************************************/
public class PureStorageBase extends GenericTest {
    protected boolean isSSL = true;
    protected boolean isSSLEnabaled = false;
    protected String logMessage = null;
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    protected boolean deepDebug = false;

    // hostname verifier that rejects names not matched by the platform check
    class PureHostnameVerifier implements HostnameVerifier {
        /**
         * Both overloads return false for every host.
         */
        public boolean verify(String arg0, SSLSession arg1) {
            return false;
        }

        public boolean verify(String hostName, String peerHost) {
            return false;
        }

    }


    // Trust manager that uses the platform's default trust store
    class PureX509TrustManager implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // If the platform trust manager cannot be obtained, no issuers are advertised
                // rather than propagating the error.
                return new X509Certificate[0];
            }
        }

        /**
         * A fresh TrustManagerFactory is built on every call. Passing a null KeyStore makes it use
         * the platform's default trust store, and the first X509TrustManager found is used.
         */
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            // Reached only when the default factory offers no X509 trust manager.
            throw new CertificateException("No X509TrustManager available");
        }
    }




    /**
     * Returns the trimmed parameter, or defaultValue when the parameter is null, blank, or
     * "null"/"none" in any case. For example, "  5 " gives "5" and "NONE" gives the default.
     */
    protected String getElementValue(String paramValue, String defaultValue) {
        String value = defaultValue;
        try {
            if ((paramValue == null) || (paramValue.trim().length() == 0) || (paramValue.equalsIgnoreCase("null")) || (paramValue.equalsIgnoreCase("none"))) {
                value = defaultValue;
            } else {
                value = paramValue.trim();
            }
        } catch (Exception e) {
            value = defaultValue;

        }

        return value;
    }


    // Given a JSONObject & element name returns the value of the elements
    protected String getValueFromJSONObject(JSONObject jsonObject, String elementName) {
        String methodName = "[getValueFromJSONObject] :";
        String resultValue = "-";
        try {
            if (jsonObject == null) {
                printOut("jsonObject is  null or empty for the parameter :" + elementName);
                return resultValue;
            }

            // String concatenation turns a JSON null into the text "null", which the check below
            // maps to "-". A missing key throws JSONException and also yields "-".
            resultValue = "" + jsonObject.get(elementName);

            if ((resultValue == null) || (resultValue.trim().length() == 0) || (resultValue.equalsIgnoreCase("null")) || (resultValue.equalsIgnoreCase("none"))) {
                resultValue = "-";
            } else {
                resultValue = resultValue.trim();
            }

        } catch (JSONException e) {
            logMessage = methodName + "JSONException while parsing JSONObjects :";

            printOutStackTrace(logMessage, e);
            resultValue = "-";
            e.printStackTrace();
        }
        return resultValue;
    }


    // given a JSONObject & element name returns the value of the elements
    protected String getValueFromJSONArrayAsString(JSONObject jsonObject, String elementName) {
        String methodName = "[getValueFromJSONArrayAsString] :";
        String resultValue = "-";
        try {
            if (jsonObject == null) {
                printOut("jsonObject is  null or empty for the parameter :" + elementName);
                return resultValue;
            }
            boolean isJSONArray = false;
            JSONArray jsonArray = null;
            double count = 0;
            String value = "-";


            // A ClassCastException means the element exists but is not a JSONArray. In that case
            // the flag is set and the element is read as a single value by getValueFromJSONObject.
            try {
                jsonArray = (JSONArray) jsonObject.get(elementName);
            } catch (ClassCastException e) {
                isJSONArray = true;
            }
            if (!isJSONArray) {
                if (jsonArray != null)
                    count = (double) jsonArray.length();

                // Array items are joined with commas and no spaces. For example, ["ct0","ct1"]
                // gives "ct0,ct1", and an empty array leaves "-".
                for (int jsonCount = 0; jsonCount < count; jsonCount++) {
                    if (jsonCount == 0) {
                        value = "" + jsonArray.get(jsonCount);
                    } else {
                        value = value + "," + jsonArray.get(jsonCount);
                    }
                }
            } else {
                value = getValueFromJSONObject(jsonObject, elementName);
            }
            printOut(methodName + "Connected array types :" + value, debug);
            if ((value == null) || (value.trim().length() == 0) || (value.equalsIgnoreCase("null")) || (value.equalsIgnoreCase("none"))) {
                resultValue = "-";
            } else {
                resultValue = value.trim();
            }

        } catch (JSONException e) {
            logMessage = methodName + "JSONException while parsing JSONObjects :";
            printOutStackTrace(logMessage, e);
            resultValue = "-";
            e.printStackTrace();
        }
        return resultValue;
    }


    /**
     * The timestamp must be non-null, because trim() is called before any other check. Blank input
     * or "-" returns "-" without parsing.
     */
    protected String convertTimeStampForEG(String timestamp) {
        String methodName = "[convertTimeStampForEG] :";
        String formattedDate = "-";
        if ((timestamp.trim().length() == 0) || (timestamp.equalsIgnoreCase("-"))) {
            return formattedDate;
        }
        // The trailing 'Z' is matched as a literal character and is not read as a UTC marker. The
        // time is therefore interpreted, and then printed, in the JVM's default time zone. Any
        // parse failure returns "-".
        SimpleDateFormat my_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            formattedDate = outputFormat.format(my_sdf.parse(timestamp));

        } catch (Exception e) {
            logMessage = methodName + " Error  while convert pure storage time to eG time format ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
            formattedDate = "-";
        }
        printOut(methodName + " formattedDate   :" + formattedDate);
        return formattedDate;
    }


    // push the message to the console
    public void printOut(String message) {
        // Printing with no debug flag always writes to the console.
        printOut(message, true);
    }

    // push the message to the console & debug value need to be true
    public void printOut(String message, boolean debug) {
        if (debug) {
            System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + message);
        }
    }

    public void putErrorMessageToLogfile(String message) {
        String errorMessage = message;
        logToErrorFile("ERROR :", this.reportingName + " : " + entity, errorMessage);
    }

    public void putInfoMessageToLogfile(String message) {
        String infoMessage = message;
        logToErrorFile("INFO :", this.reportingName + " : " + entity, infoMessage);
    }


    public void putWarningMessageToLogfile(String message) {
        String warnMessage = message;
        logToErrorFile("WARNING :", this.reportingName + " : " + entity, warnMessage);
    }


    // Method puts the exception  stacktrace to the eG custom errorlog file & console
    public void printOutStackTrace(String methodName, Exception e) {
        // The full stack trace goes only to the error log file. The console gets just the
        // exception's toString().
        String errorMsg = "[StackTrace] :" + methodName + " :";
        PrintWriter pw = null;
        String stackTrace = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            stackTrace = sw.toString();
            pw.close();
        } catch (Exception ex) {
            stackTrace = e.toString();
        }
        printOut(errorMsg + e.toString());
        putErrorMessageToLogfile(errorMsg + stackTrace);
    }


    void enableSSLForPureStorageRESTAPI() {

        // SSL setup runs at most once per instance. The flag is set only after the default socket
        // factory has been replaced.
        if ((isSSL) && (!isSSLEnabaled)) {
            // The provider is registered and the protocol handler property is set before the
            // context is built. Repeated calls are blocked by the flag check above.
            Security.addProvider(new Provider());
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

            SSLSocketFactory sslsocketfactory = null;
            sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();

            PureX509TrustManager x509trustmanager = new PureX509TrustManager();

            KeyManager[] akeymanager = null;
            TrustManager[] atrustmanager = new TrustManager[]{x509trustmanager};

            SSLContext sslcontext = null;

            try {
                sslcontext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                logMessage = "[enableSSLForPureStorageRESTAPI]";
                printOutStackTrace(logMessage, e);
                e.printStackTrace();
            }
            try {
                sslcontext.init(akeymanager, atrustmanager, new SecureRandom());
            } catch (KeyManagementException e) {
                logMessage = "[enableSSLForPureStorageRESTAPI]";
                printOutStackTrace(logMessage, e);
                e.printStackTrace();
            }

            // This replaces the JVM-wide default factory, so every HttpsURLConnection created
            // afterwards uses this context and its trust manager, not just Pure Storage calls.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

            isSSLEnabaled = true;
        }
    }


  // API version functionality
  protected String  getAPIVersion(){
      String methodName = "[getAPIVersion] :";
      String responeString = null;
      HttpsURLConnection connection = null;
      URL postUrl = null;
      try {

          postUrl = new URL(null, "https://" + targetHost + "/api/api_version", new Handler());
          printOut(methodName + " Endpoint URL  :" + postUrl, debug);
      } catch (MalformedURLException e) {
          printOutStackTrace(methodName + " MalformedURLException ", e);
          e.printStackTrace();
      }
      enableSSLForPureStorageRESTAPI();
      try {
          connection = (HttpsURLConnection) postUrl.openConnection();
          printOut(methodName + " Connection opened  ", debug);
      } catch (IOException e) {
          printOutStackTrace(methodName + " HttpsURLConnection  error ", e);
          e.printStackTrace();
      }
      try {
          connection.setRequestMethod("GET");
          // setDoOutput(true) is set even though this is a GET and no body is written.
          connection.setDoOutput(true);
      } catch (ProtocolException e) {
          printOutStackTrace(methodName + " Your HTTP connection does not support  setRequestMethod ", e);
          e.printStackTrace();
      }

      connection.addRequestProperty("Content-Type", "application/json");
      // Connecting may take up to 15 seconds and each read up to 60 seconds.
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(60000);
      printOut(methodName + " Before URL connect ");
      try {
          connection.connect();
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : URL connect ", e);
          e.printStackTrace();
      }
      printOut(methodName + " After URL connect  ");
      try {
          printOut(methodName + "  Response code :" + connection.getResponseCode());
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : connection.getResponseCode ", e);
          e.printStackTrace();
      }
      InputStream inputStream = null;
      try {
          // A non-200 response is still read, from the error stream, so its body can reach
          // decodeResponse and the log.
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
              inputStream = connection.getInputStream();
          } else {
              inputStream = connection.getErrorStream();
          }
          // This prints the stream object itself, not the response body.
          printOut(methodName + " Response before decode :" + inputStream);
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : Response  exception ", e);
          e.printStackTrace();
      }
      try {
          responeString = decodeResponse(inputStream);
      } catch (IOException e) {
          printOutStackTrace(methodName + " Error : Response  after decode ", e);
          e.printStackTrace();
      } finally {
          if (null != inputStream) {
              try {
                  inputStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          // The connection is released here whether or not decoding succeeded.
          connection.disconnect();

      }
      printOut(methodName + "  RestAPI array details  :" + responeString);
      ArrayList<Double> versionList = new ArrayList<Double>();
      // On an empty or missing body the version list stays empty, and the result falls through to
      // the MIN_VALUE case below.
      if ((responeString == null) || (responeString.trim().length() == 0)) {
          String errorMsg = methodName + " Response for the method getAPIVersion is null or empty";
          printOut(errorMsg, debug);
          putWarningMessageToLogfile(errorMsg);
      } else {
          JSONObject json_versionResponse = null;
          try {
              // If parsing fails, json_versionResponse stays null and the "version" lookup below
              // is reached with it.
              json_versionResponse = new JSONObject(responeString);
          } catch (JSONException e) {
              printOutStackTrace(methodName + " JSONException while parsing responseString :", e);
              e.printStackTrace();
          }
          JSONArray json_versionArray = null;
          try {
              json_versionArray = (JSONArray) json_versionResponse.get("version");
              printOut(methodName + " API Result  for getAPIVersion  : " + json_versionArray);
          } catch (JSONException e) {
              printOutStackTrace(methodName + " JSONException while parsing ", e);
          }
          int numberOfVersion = json_versionArray.length();

          for (int count = 0; count < numberOfVersion; count++) {
              try {
                  // Each version string is compared as a double, so "1.16" becomes 1.16 and "1.2"
                  // becomes 1.2 before the maximum is taken.
                  double versionValue = Double.parseDouble("" + json_versionArray.getString(count));
                  versionList.add(new Double(versionValue));
                  printOut(methodName + " API Result for version: " + versionValue);
              } catch (JSONException e) {
                  printOutStackTrace(methodName + " JSONException while parsing jsonArrays ", e);
                  e.printStackTrace();
              }
          }
      }
      // Double.MIN_VALUE is the smallest positive double, not a negative number. If no version was
      // parsed, this value survives and the method returns "4.9E-324" instead of failing.
      double maxValue = Double.MIN_VALUE;
      Double tempValue = null;
      // Any advertised version above this ceiling is capped to it. For example, versions [1.0,
      // 1.16, 1.19] give a maximum of 1.19, which is returned as "1.17".
      double SUPPORTED_MAX_VERSION = 1.17;

      int versionSize = versionList.size();
      for (int count = 0; count < versionSize; count++) {
          tempValue = (Double) versionList.get(count);
          if (tempValue > maxValue) {
              maxValue = tempValue;
          }
      }

      if (maxValue > SUPPORTED_MAX_VERSION) maxValue = SUPPORTED_MAX_VERSION;

      responeString = "" + maxValue;
      printOut(methodName + " Max API Version value :" + responeString);
      return responeString;
  }

    // Method for creating a new session
    private String startSession(String apiToken, String version) {
        String methodName = "[startSession] :";
        HttpsURLConnection connection = null;
        String responeString = null;
        URL postUrl = null;
        try {
            postUrl = new URL(null, "https://" + targetHost + "/api/" + version + "/auth/session", new Handler());
            printOut(methodName + " Endpoint URL  :" + postUrl, debug);
        } catch (MalformedURLException e) {
            logMessage = methodName + " MalformedURLException ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        enableSSLForPureStorageRESTAPI();
        try {
            connection = (HttpsURLConnection) postUrl.openConnection();
            printOut(methodName + " Connection opened  ", debug);
        } catch (IOException e) {
            logMessage = methodName + " HttpsURLConnection  error ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
        } catch (ProtocolException e) {
            logMessage = methodName + " Your HTTP connection does not support  setRequestMethod ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        connection.addRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        // Surrounding whitespace is removed from the token before it is placed into the JSON body.
        apiToken = apiToken.trim();
        byte[] encoded_request = null;
        String request = null;
        try {
            request = "{\"api_token\":\""+apiToken+"\"}";

            // the token itself is kept out of the log
            printOut(methodName + " API Token request string  : {\"api_token\":\"****\"}", debug);

            encoded_request = request.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logMessage = methodName + " URL Encoding error ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        // This logs the byte array reference, not its contents, so the token does not appear here.
        printOut(methodName + " Encoded request :" + encoded_request, debug);
        // The request body is written and the response read by this helper. Its code and
        // responseString are read only when checkForTimeout reports it finished in time.
        PureStorageConnectionDataWriteThread restCall = new PureStorageConnectionDataWriteThread(this, connection, encoded_request, methodName);
        int responseCode = 0;
        // When the call times out, responseCode stays 0 and the returned string stays null.
        boolean isWithinTimeOut = checkForTimeout(restCall);
        if (isWithinTimeOut) {
            responseCode = restCall.code;
            if ((responseCode != HttpURLConnection.HTTP_OK)) {
                logMessage = methodName + " Error in  method REST URL connection .Response code :" + responseCode;
                putErrorMessageToLogfile(logMessage);
                printOut(logMessage);
                logMessage = "";
            }
            responeString = restCall.responseString;
        }

        // A non-200 response is logged twice, once as an error above and once here as a warning
        // together with the timeout case.
        if ((!isWithinTimeOut) || (responseCode != HttpURLConnection.HTTP_OK)) {
            logMessage = methodName + " Timing out or invalid response code:" + responseCode;
            putWarningMessageToLogfile(logMessage);
            printOut(logMessage);
            logMessage = "";
        }
        // The connection is disconnected on every path that reaches here, including timeouts.
        connection.disconnect();
        printOut(methodName + " RestAPI authentication Session ID details  :" + responeString);
        return responeString;
    }



    private String getURLDetails(String version, String jSessionId, String urlValues) {
        HttpsURLConnection connection = null;
        String responeString = null;
        URL postUrl = null;
        String methodName = "[getURLDetails] :";
        enableSSLForPureStorageRESTAPI();

        // Without a session id no URL is built and no connection is opened, and the caller
        // receives null.
        if ((jSessionId == null) || (jSessionId.trim().length() == 0)) {
            logMessage = methodName + " Could not get J_SESSION_ID from previous process to current request";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = methodName + " Test returning from getURLDetails method ";
            printOut(logMessage);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return null;
        }

        try {
            // urlValues is appended after the version unchanged, so it must already carry any path
            // and query encoding it needs.
            postUrl = new URL(null, "https://" + targetHost + "/api/" + version + "/" + urlValues, new Handler());
            printOut(methodName + " Endpoint URL  :" + postUrl);
        } catch (MalformedURLException e) {
            logMessage = methodName + " MalformedURLException ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        try {
            connection = (HttpsURLConnection) postUrl.openConnection();
            printOut(methodName + " Connection opened  ", debug);
        } catch (IOException e) {
            logMessage = methodName + " HttpsURLConnection  error ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        try {
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
        } catch (ProtocolException e) {
            logMessage = methodName + " Your HTTP connection does not support  setRequestMethod ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

        connection.addRequestProperty("Content-Type", "application/json");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        try {
            // The session id is URL-encoded as UTF-8 before it is placed in the "session" cookie.
            connection.setRequestProperty("Cookie", "session=" + URLEncoder.encode(jSessionId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logMessage = methodName + " Unsupported encoding exception ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
        printOut(methodName + " Before URL connect ", debug);
        PureStorageConnectionThread restCall = new PureStorageConnectionThread(this, connection, methodName);
        int responseCode = 0;
        // As in startSession, the response fields are read only when the worker thread finishes
        // within the timeout. Otherwise null is returned.
        boolean isWithinTimeOut = checkForTimeout(restCall);
        if (isWithinTimeOut) {
            responseCode = restCall.code;
            if (responseCode != HttpURLConnection.HTTP_OK) {
                logMessage = methodName + " Error in  method REST URL connection .Response code :" + responseCode;
                putErrorMessageToLogfile(logMessage);
                printOut(logMessage);
                logMessage = "";
            }
            responeString = restCall.responseString;
        }
        if ((!isWithinTimeOut) || (responseCode != HttpURLConnection.HTTP_OK)) {
            logMessage = methodName + " Timing out or invalid response code:" + responseCode;
            putWarningMessageToLogfile(logMessage);
            printOut(logMessage);
            logMessage = "";
        }

        connection.disconnect();
        // The full response body is printed only when deepDebug is set, because it can be large.
        if (deepDebug) {
            printOut(methodName + " Final Response for the given URL  :" + responeString);
        }
        return responeString;
    }

}      //end of REST api implementation class
