/*
 * Base class that runs one remote shell command on a host over SSH or rexec and returns the output
 * lines. The constructors record host, port, credentials and transport type, plus optional
 * encryption, key-file, high-security and timeout settings. The type is matched ignoring case; any
 * other type leaves both flags off, and execCommand then returns null. For SSH, execCommand uses
 * EgJavaSSH when EgMainAgent.bUseJavaSshForRemoteAgent is set and EgSSHUtil otherwise. rexec goes
 * through EgRexecUtil and uses the same port field.
 */
package unnamed;

import java.util.ArrayList;

@SuppressWarnings("all")
public abstract class TestGeneric
{    
    String cmdToExec;
    String targetHost;
    int sshPort;
    String pwd;
    String user;
    boolean isSsh=false;
    boolean isRexec=false;    
    String encryptionType="Password";
    String  sshKeyFile;    
    /**
     * Multiplies EgMainAgent.TIME_OUT_JavaSsh for the Java SSH client; only the five- and
     * six-argument constructors go through the code that assigns it, and the five-argument one
     * passes 1.
     */
    int timeoutFactor=1;
    
    /**
     * Sets neither transport flag, so execCommand returns null unless the fields are assigned
     * elsewhere.
     */
    public TestGeneric()
    {
        
    }
    
    public TestGeneric(String type)
    {
        
    }
    
    boolean isHighSecure=false;
    
    public TestGeneric(String type,String targetHost,int port,String user,String pass)
    {        
        this(type,targetHost,port,user,pass,1);
    }
    
    public TestGeneric(String type,String targetHost,int port,String user,String pass,int timeoutFactor)
    {        
        this.targetHost=targetHost;
        this.sshPort=port;
        this.user=user;
        this.pwd=pass;
        
        
        // type must not be null, because equalsIgnoreCase is called on it.
        if (type.equalsIgnoreCase("ssh"))
            isSsh=true;
        else if (type.equalsIgnoreCase("rexec"))
            isRexec=true;
        
        this.timeoutFactor=timeoutFactor;
    }
    
    public TestGeneric(String type,String targetHost,int port,String user,String pass,String encType,String sshKeyFile)
    {
        this.targetHost=targetHost;
        this.sshPort=port;
        this.user=user;
        this.pwd=pass;
        this.encryptionType=encType;
        this.sshKeyFile=sshKeyFile;        
        
        if (type.equalsIgnoreCase("ssh"))
            isSsh=true;
        else if (type.equalsIgnoreCase("rexec"))
            isRexec=true;
    }
    
    
    public TestGeneric(String type,String targetHost,int port,String user,String pass,String encType,String sshKeyFile,boolean isHighSecure)
    {
        this.targetHost=targetHost;
        this.sshPort=port;
        this.user=user;
        this.pwd=pass;
        this.encryptionType=encType;
        this.sshKeyFile=sshKeyFile;        
        
        if (type.equalsIgnoreCase("ssh"))
            isSsh=true;
        else if (type.equalsIgnoreCase("rexec"))
            isRexec=true;
        
        this.isHighSecure=isHighSecure;
    }
    
    public TestGeneric(String type,String targetHost,int port,String user,String pass,boolean isHighSecure)
    {
        this.targetHost=targetHost;
        this.sshPort=port;
        this.user=user;
        this.pwd=pass;
        
        if (type.equalsIgnoreCase("ssh"))
            isSsh=true;
        else if (type.equalsIgnoreCase("rexec"))
            isRexec=true;
        
        this.isHighSecure=isHighSecure;
    }
    
    /**
     * Returns the output lines, or null when no transport is selected, the tool returns null or an
     * empty list, or anything throws. An empty result is logged and turned into null, so callers
     * only need a null check. Each call overwrites cmdToExec.
     */
    public ArrayList execCommand(String cmd)
    {
        ArrayList res=null;
        cmdToExec=cmd;
        try
        {
            if (isSsh)
            {   
                
                if (EgMainAgent.bUseJavaSshForRemoteAgent)
                {
                    EgJavaSSH ssh=new EgJavaSSH(targetHost,sshPort,user,pwd,encryptionType,sshKeyFile,
                                                timeoutFactor*EgMainAgent.TIME_OUT_JavaSsh);
                    ArrayList outList=null;
                    
                    // The high-security flag only selects which EgJavaSSH method runs; the
                    // EgSSHUtil path also ignores it, the encryption type and the key file.
                    if(isHighSecure)
                    {
                        System.out.println("TestGeneric ==> Entered into High secure flag");
                        outList=ssh.executeCommandWithHighSecure(cmdToExec);
                    }
                    else
                    {
                        outList=ssh.executeCommand(cmdToExec);
                    }
                    // The Java SSH result is used only when it has exactly two entries, and the
                    // first entry is taken as the output list; any other size leaves res null.
                    if (outList!=null && outList.size()==2)
                    {
                        res = (ArrayList)outList.get(0);  
                    }
                }
                else
                    {
                        res=EgSSHUtil.getExecResults(targetHost,sshPort,user,pwd,cmdToExec);    
                    }
            }
            else if (isRexec)
            {
                res=EgRexecUtil.getExecResults(targetHost,sshPort,user,pwd,cmdToExec);    
            }
            
            if (res!=null)
            {
                if (res.size()==0)
                {
                    System.out.println("[TestGeneric] Problem while executing the command "+cmdToExec+" for "+targetHost);
                    res=null;                    
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("[TestGeneric] Problem while executing the command "+cmdToExec+" for "+targetHost);
            res=null;
        }
        
        return res;
    }
}
