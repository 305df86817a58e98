package unnamed;

/**
 * Holds connection settings for one Docker component: API address, SSH access, timeout, sudo and
 * Docker credentials.
 */
public class DockerInfo
{
    
    /**
     * Reporting name of this docker component.
     */
    public String reportingName = "";
    
    /**
     * Constructor.
     *
     * reportingNameArg the reporting name of this peice of system
     */
    public DockerInfo(String reportingNameArg)
    {
        
        reportingName = reportingNameArg;
        
    }// constructor
    
    /**
     * Not set by the constructor, so it stays null until setDockerIp is called.
     */
    private String dockerIp;
    /**
     * Sets the IP address of the docker host.
     */
    public void setDockerIp (String ip)
    {
        
        dockerIp = ip;
        
    }// setDockerIp ()
    
    public String getDockerIp ()
    {
        
        return dockerIp;
        
    }// getDockerIp ()
    
    /**
     * Web port of the docker host.
     */
    private int dockerWebPort;
    
    public void setDockerWebPort (int port)
    {
        
        dockerWebPort = port;
        
    }// setDockerWebPort ()
    
    public int getDockerWebPort()
    {
        
        return dockerWebPort;
        
    }// getDockerWebPort()
    
    private boolean isItAgentLess = false;
    /**
     * Marks this docker component as agentless.
     */
    public void setItAgentLessComp (boolean value)
    {
        
        isItAgentLess = value;
        
    }// setItAgentLessComp ()
    
    public boolean isItAgentLessComp ()
    {
        
        return isItAgentLess;
        
    }// isItAgentLessComp ()
     
    /**
     * SSH connection settings for the target docker host.
     */
    
    private int sshPort = 22;
    private String sshUser;
    private String sshPass;
    private String encryptionType;
    private String keyFileName;
    
    public void setSshPort (int port)
    {
        
        sshPort = port;
        
    }// setSshPort ()
    
    public int getSshPort ()
    {
        
        return sshPort;
        
    }// getSshPort ()
    
    public void setSshUser (String user)
    {
        
        sshUser = user;
        
    }// setSshUser ()
    
    public String getSshUser ()
    {
        
        return sshUser;
        
    }// getSshUser ()

    public void setSshPass (String sshPass)
    {
        
        this.sshPass = sshPass;
        
    }// setSshPass ()
    
    public String getSshPass ()
    {
        
        return sshPass;
        
    }// getSshPass ()

    public void setEncryptionType (String encryptionType)
    {
        
        this.encryptionType = encryptionType;
        
    }// setEncryptionType ()
    
    public String getEncryptionType ()
    {
        
        return encryptionType;
        
    }// getEncryptionType ()

    public void setKeyFile (String keyFileName)
    {
        
        this.keyFileName = keyFileName;
        
    }// setKeyFile ()
    
    public String getKeyFile ()
    {
        
        return keyFileName;
        
    }// getKeyFile ()

    /**
     * In milliseconds; the default of 60000 is one minute.
     */
    private long timeOut = 60000L;    // 1 min
    
    /**
     * Timeout of this connection
     */
    public void setTimeout (long timeOut)
    {
        
        this.timeOut = timeOut;
        
    }// setTimeout ()
    
    public long getTimeout ()
    {
        
        return timeOut;
        
    }// getTimeout ()


    /**
     * Off by default; setSudo turns it on.
     */
    private boolean useSudo = false;
    
    public void setSudo (boolean useSudo)
    {
        
        this.useSudo = useSudo;
        
    }// setSudo ()
    
    public boolean isSudo ()
    {
        
        return useSudo;
        
    }// isSudo ()

    private String dockerUser;
    
    public void setDockerUser (String user)
    {
        
        this.dockerUser = user;
        
    }// setDockerUser ()
    
    public String getDockerUser ()
    {
        
        return dockerUser;
        
    }// getDockerUser ()

    /**
     * The Docker user and password stay null until they are set.
     */
    private String dockerPass;
    
    public void setDockerPass (String pass)
    {
        
        this.dockerPass = pass;
        
    }// setDockerPass ()
    
    public String getDockerPass ()
    {
        
        return dockerPass;
        
    }// getDockerPass ()


    public static void main (String [] args)
    {
    
    }

} //public class DockerInfo
