/*
 * Runs Apache httpd and apachectl commands on a remote machine over SSH or rexec to read version
 * and module listings. The constructor stores the connection details, and the overridden
 * execCommand reads them to choose the transport. Command builders accept an install path with or
 * without a trailing slash. getApacheModuleInfo tries httpd first and falls back to apachectl when
 * the output is too short or empty.
 */
package unnamed;

import java.util.ArrayList;

public class ApacheGeneric extends TestGeneric {
    public ApacheGeneric(String type,String machine,int port,String sshUser,String sshPassword){
        super(type, machine, port, sshUser, sshPassword);

        // Field initializers run after super() returns but before these assignments, so these
        // values are the ones execCommand sees.
        this.type = type;
        this.machine = machine;
        this.port = port;
        this.sshUser = sshUser;
        this.sshPassword = sshPassword;

    }// end of constructor

    String type = "";
    String machine = "";
    int port = 0 ;
    String sshUser = "";
    String sshPassword = "";

    /**
     * Only the apachectl -V command is actually run; the result is execCommand's list, or null.
     */
    public ArrayList getApacheversionInfo(String myPath) {

        String command = myPath + "/httpd -V";
        String command1 = command;

        if (myPath != null && (myPath.endsWith("/"))) {
            command1 = myPath + "httpd -V";
        }

        ArrayList matchModules = null;
        if (matchModules == null || matchModules.isEmpty()) {
            // For example, "/opt/apache/bin" gives "/opt/apache/bin/apachectl -d /opt/apache/bin
            // -V"; the trailing-slash branch avoids a doubled slash.
            command1 = myPath + "/apachectl -d " + myPath + " -V";
            if (myPath != null && (myPath.endsWith("/"))) {
                command1 = myPath + "apachectl -d " + myPath + " -V";
            }
            matchModules = super.execCommand(command1);
        }

        return matchModules;

    }

    /**
     * isLoadedModule selects -M (loaded modules) over -l (compiled-in modules). The result is the
     * first element of execCommand's list, cast to a list, or null.
     */
    public ArrayList getApacheModuleInfo(String myPath, boolean isLoadedModule) {

        String command = new String(myPath + "/httpd -M");
        if (!isLoadedModule) {
            command = new String(myPath + "/httpd -l");
        }
        String command1 = command;

        if (myPath != null && (myPath.endsWith("/"))) {
            command1 = new String(myPath + "httpd -M");
            if (!isLoadedModule) {
                command1 = new String(myPath + "httpd -l");
            }
        }

        ArrayList matchModules = execCommand(command1);
        ArrayList match = null;

        // Output with fewer than two entries is treated as a failed httpd run, and the equivalent
        // apachectl command is tried instead.
        if (matchModules == null || matchModules.size() < 2) {
            command1 = getProcessCommand(myPath, isLoadedModule);
            System.out.println("command ==11 " + command1);
            matchModules = execCommand(command1);
        }
        if (matchModules != null && matchModules.size() > 0) {
            match = (ArrayList) matchModules.get(0);
        }
        // fall back to apachectl if nothing was matched
        if (match == null || match.size() == 0) {
            command1 = getProcessCommand(myPath, isLoadedModule);
            matchModules = execCommand(command1);
            if (matchModules != null && matchModules.size() > 0) {
                match = (ArrayList) matchModules.get(0);
            }
        }
        return match;

    }

    /**
     * Returns "apachectl -d <path> -M" for loaded modules or "-l" otherwise, inserting a slash
     * only when the path lacks one.
     */
    public String getProcessCommand(String myPath, boolean isLoadedModule) {

        String command1 = myPath + "/apachectl -d " + myPath + " -M";
        if (!isLoadedModule) {
            command1 = myPath + "/apachectl -d " + myPath + " -l";
        }

        if (isLoadedModule) {
            command1 = myPath + "/apachectl -d " + myPath + " -M";
            if (myPath != null && (myPath.endsWith("/"))) {
                command1 = myPath + "apachectl -d " + myPath + " -M";
            }
        } else {
            command1 = myPath + "/apachectl -d " + myPath + " -l";
            if (myPath != null && (myPath.endsWith("/"))) {
                command1 = myPath + "apachectl -d " + myPath + " -l";
            }
        }

        return command1;

    }

    /**
     * The transport is chosen case-insensitively from type; any other type leaves data null. Only
     * a non-empty list is returned; an empty result, or an exception, is printed and yields null.
     */
    @Override
    public ArrayList execCommand(String command1) {
        ArrayList data = null;
        this.cmdToExec = command1;

        try {
            System.out.println("type " + type);
            System.out.println("cmd 11" + command1);
            if (type.equalsIgnoreCase("ssh")) {
                // A new SSH session with the agent's fixed timeout is opened for every command.
                EgJavaSSH javaSSH = new EgJavaSSH(machine, port, sshUser, sshPassword, EgMainAgent.TIME_OUT_JavaSsh);

                data = javaSSH.executeCommand(this.cmdToExec);
                System.out.println("data " + data);
            } else if (type.equalsIgnoreCase("rexec")) {
                data = EgRexecUtil.getExecResults(machine, port, sshUser, sshPassword, this.cmdToExec);
            }
            if (data == null) {
                return data;
            }

            if (data.size() > 0) {
                return data;
            }else{
                System.out.println("Problem while executing the command "+this.cmdToExec +" for "+targetHost);
            }

        } catch (Exception ec) {
            ec.printStackTrace();
            System.out.println("Problem while executing the command "+this.cmdToExec +" for "+targetHost);
            return null;
        }
        return null;
    }

    /**
     * Only constructs an instance; no command is run.
     */
    public static void main(String args[]){
         new ApacheGeneric("ssh","192.168.10.177",22,"user","password");
    }

}
