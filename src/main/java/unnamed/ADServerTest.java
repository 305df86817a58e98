/*
 * Measures whether the configured server answers, and how fast, as two values: availability (100
 * or 0) and response time. The constructor reads the parameters, fixes the port (389 by default,
 * 636 when ssl is on) and picks one of two paths. With ssl on and a java.version of at least
 * "1.8", ADSvrTestHelper runs in a child JVM, and its key=value stdout lines are parsed. Otherwise
 * an in-process ADSvrTestHelper is built once and reused. computeMeasures sets the availability
 * and responseTime fields through the chosen path, then reports them in that order.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * This class finds if the configured server is responding or not in timeframe.
 *
 */
public class ADServerTest extends GenericTest
{
    /**
     * Stays null on the child-JVM path, and computeMeasures only dereferences it on the other
     * branch.
     */
    ADSvrTestHelper AdHelper = null;
    double availability = 0.0;
    /**
     * -1.0 marks that no response time is known; computeMeasures and getMeasureUsingExecCmd reset
     * it to this on any failure.
     */
    double responseTime = -1.0;
    int adportNo;
    String userName = "none";
    String password = "none";
    String domainName = "none";
    /**
     * Set only on the in-process path, when any of domain, user or password is the literal "none";
     * the helper is then built without credentials.
     */
    boolean noneFound = false;
    String os;
    int defValue = -5;
    /**
     * Held in milliseconds, though the ConnectTimeout parameter is given in seconds.
     */
    int connectTimeOut = 5000;
    String connectTimeOutStr;
    String ssl;
    boolean sslEnabled = false;
    boolean useExecCmd = false;
    String javaVersion = "";

    public ADServerTest(String[] args)

    {
        super(args);
        userName = getValueForParam("user");
        password = getValueForParam("password"); 
        domainName = getValueForParam("domain");
        connectTimeOutStr = getValueForParam("ConnectTimeout");
        ssl = getValueForParam("ssl");
        try
        {
            // For example, ConnectTimeout "10" gives 10000 ms, while an empty value or non-numeric
            // text such as "abc" falls back to 5000.
            if (connectTimeOutStr != null && connectTimeOutStr.length() > 0)
            {
               connectTimeOut = Integer.parseInt(connectTimeOutStr);
               connectTimeOut = connectTimeOut * 1000;
            }
            else
            {
               connectTimeOut = 5000;
            }
        }
        catch(Exception e)
        {
        	connectTimeOut = 5000;
        }
        
        // portNo comes from the superclass; an unparsable value gives 389.
        try {    
            adportNo = Integer.parseInt(portNo);
        } catch(Exception ex) {    
            adportNo = 389;
        }    
        // "true" or "yes" in any case replaces whatever port was configured with 636.
        if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
            adportNo = 636;
            sslEnabled = true;
        }

        javaVersion = System.getProperty("java.version");
        if (javaVersion == null) {
            javaVersion = "";
        }
        // compareTo is a string comparison, not a numeric one. "1.8.0_292" and "11.0.2" both pass,
        // but "1.7.0_80" does not.
        if(sslEnabled && (javaVersion.compareTo("1.8") >= 0)) {
        //Use exec only when ssl is enabled and java version is greater than or equal to 1.8
            useExecCmd = true;
        }
        else {
            if (domainName.equalsIgnoreCase("none") || userName.equalsIgnoreCase("none") || password.equalsIgnoreCase("none")) {
                noneFound = true;
            }
            if (!noneFound) {
                AdHelper = new ADSvrTestHelper(targetHost, adportNo, domainName, userName, password, sslEnabled);
            }    
            else {
                AdHelper = new ADSvrTestHelper(targetHost, adportNo, sslEnabled);
            }
            // The timeout is set only on the in-process helper; the child-JVM path passes it on
            // the command line in seconds.
            AdHelper.setConnectionTimeOut(connectTimeOut);
        }
        // Two measures, matching the two values added in computeMeasures: availability first, then
        // response time.
        setMeasureCount(2);
    }

    /** See superclass documentation */
    @Override
    public void computeMeasures(Hashtable paramList)
    {
        ArrayList measures = new ArrayList();
             
        if(useExecCmd) {
            getMeasureUsingExecCmd();
        }
        else if(AdHelper.executeDiscovery()){
            availability = 100.0;
            responseTime = AdHelper.getResponseTime();
        }else{
            availability = 0.0;
            responseTime = -1.0;
        }
        // Passive mode turns non-positive values into -5. For example, a failed check's 0.0 and
        // -1.0 become -5.0 and -5.0.
        if(isPassive)
        {
            if(availability <= 0.0 )
                availability = -5.0;
            if(responseTime <= 0.0)
                responseTime = -5.0;
        }
        // The order of these adds must match setMeasureCount(2) and the
        // availability-then-response-time layout.
        measures.add(new Double(availability));
        measures.add(new Double(responseTime));
        addNewMeasure(measures);
        String version = null;
    }

    /**
     * Runs ADSvrTestHelper in a separate JVM from the install's own jre and reads "Availability="
     * and "ResponseTime=" lines from its standard output. Any exception is printed and sets
     * availability to 0 and responseTime to -1.
     */
    private void getMeasureUsingExecCmd() {
        try 
        {
            String javaCmd = "java ";
            String execCmd = "";
            String clientOpt = "";
    
            String classPathArg = "";
    
            String installDir = EgInstallInfo.getInstallDir();
            // The bundled jre under the install directory is used, not the JVM running this class.
            String binDir = installDir + "/jre/bin/";
    
            boolean isWindows = false;
            String osName = System.getProperty("os.name");
            if (osName == null) {
                osName = "";
            }
            // Any OS name containing "win", in any case, counts as Windows.
            if (osName.trim().toLowerCase().indexOf("win") > -1) {
                isWindows = true;
            }
    
            // Turn off core dump, heap dump creation.
            String crashImpactParams = null;

            // This path runs only for java.version at least "1.8". By string order, "11.0.2" takes
            // this branch, while "1.8.0_292" takes the next one because '.' sorts before '0'.
            if(javaVersion.compareTo("10.0") > 0) {
                crashImpactParams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                if (isWindows) {
                    crashImpactParams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                }
            }
            else if(javaVersion.compareTo("1.7") > 0) {
                crashImpactParams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                if (isWindows) {
                    crashImpactParams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                }
            }

            if (crashImpactParams != null) {
                javaCmd += crashImpactParams + " ";
            }

            // The classpath separator is ";" on Windows and ":" elsewhere. The built path ends
            // with a separator, such as "<install>/lib/eg_agent.jar:<install>/lib/eg_util.jar:".
            String classPathStr = ";";
            if (!isWindows)
            {
                classPathStr = ":";
            }

            String classPathStr1 = installDir + "/lib/eg_agent.jar" + classPathStr + installDir + "/lib/eg_util.jar" + classPathStr;
            String tmp = classPathStr1;
            if (isWindows)
            {
                // classPathArg, execString1 and systemProps feed only the logged maskedCmd string;
                // the process itself is started from the command list.
                classPathArg += " -cp \"" + tmp + "\"";
            }
            else
            {
                classPathArg += " -cp " + tmp + " ";
            }

            int i = 0;
    
            String execString1 = binDir + javaCmd;
    
            if (isWindows)
            {
                boolean clientExists = true;
                // On Windows, -client is added only when jre/bin/client exists; on other systems
                // it is always added.
                if (!new File(installDir + "/jre/bin/client").exists())
                {
                    clientExists = false;
                }
    
                if (clientExists)
                {
                    execString1 = "cmd.exe /c " + binDir + javaCmd;
                    clientOpt = " -client ";
                }
                else
                {
                    execString1 = "cmd.exe /c " + binDir + javaCmd;
                }
            }
            else
            {
                clientOpt = " -client ";
            }

            String systemProps = "-Dcom.sun.jndi.ldap.object.disableEndpointIdentification=true" + " " + clientOpt;

            // The arguments go to ProcessBuilder as separate tokens without a shell, so values
            // with spaces are not split.
            List<String> command = new ArrayList<String>();
            command.add(binDir + "java");
            if (crashImpactParams != null) {
                // Split on single spaces, so each -XX flag becomes its own argument.
                command.addAll(Arrays.asList(crashImpactParams.split(" ")));
            }
            command.add("-Dcom.sun.jndi.ldap.object.disableEndpointIdentification=true");
            if (clientOpt.trim().length() > 0) {
                command.add(clientOpt.trim());
            }
            command.add("-cp");
            command.add(classPathStr1);
            command.add("unnamed.ADSvrTestHelper");
            // String.valueOf turns a null field into the text "null". The positional order is
            // host, port, domain, user, ssl flag and timeout.
            command.add(String.valueOf(targetHost));
            // adportNo is passed, so the 636 override for ssl reaches the child process.
            command.add(String.valueOf(adportNo));
            command.add(String.valueOf(domainName));
            command.add(String.valueOf(userName));
            command.add(String.valueOf(sslEnabled));
            // the helper takes the timeout in seconds
            command.add(String.valueOf(connectTimeOut / 1000));

            // the password is not in the command; it goes in the helper's environment
            String maskedCmd = execString1 + systemProps + " " + classPathArg + " ADSvrTestHelper " + targetHost + " " + adportNo + " " + domainName + " " + userName + " " + sslEnabled + " " + connectTimeOut / 1000;
            // The logged line carries every argument except the password.
            System.out.println("[" + entity + "] execCmd =" + maskedCmd);

            // The result is a list with stdout lines at index 0 and stderr lines at index 1.
            ArrayList egOutputLstObj = runCommand(command, String.valueOf(password));

            ArrayList serverOutput = new ArrayList();
            
            //ErrorLog if any starts
            if (egOutputLstObj != null && egOutputLstObj.size() > 1) {
                ArrayList errLst = (ArrayList) egOutputLstObj.get(1);
                if (errLst != null && errLst.size() > 0 ) {
                    String errDataStr = errLst.toString();
                    logToErrorFile("ERROR", this.entity, errDataStr);
                }
                serverOutput = (ArrayList) egOutputLstObj.get(0);  
            }
            //ErrorLog if any ends
            if(serverOutput == null || serverOutput.size() == 0) {
                availability = 0.0;
                responseTime = -1.0;
                return;
            }

            int serverOutputLen = serverOutput.size();;
            
            for(int m = 0; m < serverOutputLen; m++) {
                String output = (String) serverOutput.get(m);
                if(output == null) //this should never happen but still for sanity check
                    continue;
                output = output.trim();
                if(output.length() == 0) { //this means its a blank line. so ignore the same.
                    continue;
                }
                // Each line is split at its first "=". For example, "ResponseTime=12.5" yields the
                // value "12.5". Lines without "=" are skipped, and a later matching line
                // overwrites an earlier one.
                int eqIndex = output.indexOf("=");
                if(eqIndex == -1) //if "=" is not there just ignore.
                    continue;
                String value = output.substring(eqIndex + 1);
                if(output.startsWith("Availability")) { 
                    // Only "true", in any case and with surrounding spaces ignored, gives
                    // availability 100; any other value gives 0.
                    if(value != null && value.trim().equalsIgnoreCase("true"))
                        availability = 100;
                    else 
                        availability = 0.0;
                }
                else if(output.startsWith("ResponseTime")) {
                    responseTime = EgLangInfo.getDoubleValue(value);
                }
            }

            // Any negative parsed time is reported as -1.0.
            if(responseTime < 0) {
                responseTime = -1.0; 
            }
        } 
        catch(Exception e) {
            e.printStackTrace();
            availability = 0.0;
            responseTime = -1.0;
        }
    }

    /**
     * Starts the process and returns a two-element list: stdout lines at index 0 and stderr lines
     * at index 1. stderr is drained on its own thread so a full error pipe cannot block the child
     * while stdout is read. No timeout is applied. The password is put in the process's
     * environment as EG_AD_PASSWORD.
     */
    private static ArrayList runCommand(List<String> command, String password) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command);
        // The environment must be set before start(), because the child copies it when it is
        // launched.
        builder.environment().put("EG_AD_PASSWORD", password);
        final Process proc = builder.start();
        final ArrayList errLines = new ArrayList();
        Thread errReader = new Thread() {
            public void run() {
                readLines(proc.getErrorStream(), errLines);
            }
        };
        // stderr is drained before stdout is read, so the child cannot stall on a full error pipe
        // while this thread waits on stdout.
        errReader.start();
        ArrayList outLines = new ArrayList();
        readLines(proc.getInputStream(), outLines);
        // The join ensures errLines is complete before it is returned.
        errReader.join();
        // By this point both streams have reached end of file; the exit code is not checked.
        proc.waitFor();
        ArrayList result = new ArrayList();
        result.add(outLines);
        result.add(errLines);
        return result;
    }

    private static void readLines(InputStream in, ArrayList lines) {
        // The platform default charset is used, and lines are stored without line terminators.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The main routine to test the logic of the checks performed by this process.
     */
    public static void main(String[] args)
    {
        // computeMeasures does not read its table, so an empty one is enough.
        Hashtable ht = new Hashtable();
        ADServerTest ADSvrTest = new ADServerTest(args);
        ADSvrTest.computeMeasures(ht);
    }
}
