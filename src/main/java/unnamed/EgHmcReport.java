/*
 * Prompts on standard input for an HMC host, user name, password and port, then runs the command
 * that lists managed systems through EgJavaSSH and prints whether it authenticated, the
 * availability (0 or 100) and the response time. The typed password is passed through
 * EgCrypt.decrypt before it is used.
 */
package unnamed;

import com.eg.EgCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EgHmcReport
{

    public static void main(String[] args) throws IOException
    {
        System.out.print("HMC Hostname/IP: ");
	BufferedReader dataContainer=new BufferedReader(new InputStreamReader(System.in));
        String hostName = dataContainer.readLine();
	System.out.print("HMC Username: ");
        String userName = dataContainer.readLine();
	System.out.print("Password: ");
        String password = dataContainer.readLine();
	password = EgCrypt.decrypt(password);
	System.out.print("SSH[22] Rexec[512] Port?: ");
	// A non-numeric port makes Integer.parseInt throw here, outside any try, so main ends before
	// any connection is tried.
	int port = Integer.parseInt(dataContainer.readLine());
        try
        {
            dataContainer.close();
        }
        catch(Exception e) { }
        double availability = 0.0D;
        // The value -5 is printed unchanged whenever authentication does not succeed.
        double responseTime = -5D;
        String command = "lssyscfg -r sys -F name";
        boolean authentication = false;
        // The check ignores case, so "None" or "NONE" is rejected too.
        if(userName.equalsIgnoreCase("NONE") || password.equalsIgnoreCase("none"))
        {
            System.out.println("HMC is configured with agentless manner. So the username and password can't be NONE for " + hostName);
            return;
        }
        try
        {
            long startTime = System.currentTimeMillis();
            EgJavaSSH ssh = new EgJavaSSH(hostName, port, userName, password);
            ArrayList commandOutput = ssh.executeCommand(command);
            System.out.println("HMC command output : " + commandOutput);
            // Fewer than two elements means there is no error list at index 1, so the result
            // counts as a failed connection.
            if(commandOutput == null || commandOutput.size() < 2)
            {
                System.out.println("Could not connect with HMC Server and targetHost == " + hostName);
                availability = 0.0D;
                authentication = false;
            } else
            {
                ArrayList errorList = (ArrayList)commandOutput.get(1);
                if(errorList.size() == 0)
                    authentication = true;
                else
                    authentication = false;
                if(authentication)
                {
                    availability = 100D;
                    // Elapsed milliseconds become seconds, e.g. 1500 ms gives 1.5; this covers
                    // both the connection and the command.
                    responseTime = (double)(System.currentTimeMillis() - startTime) / 1000D;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            availability = 0.0D;
        }
        System.out.println("HMC Authentication : " + authentication);
        System.out.println("HMC Availability : " + availability);
        System.out.println("HMC response time : " + responseTime);
    }
}
