/*
 * Holds the connection settings for one monitored Redis target. These are its address and port, an
 * optional Redis user and password, SSH login details, a timeout and an IniFile of measures. Every
 * field is set and read through plain accessors, and only reportingName is set by the constructor.
 * Defaults are SSH port 22, a timeout of 60000 and agentless mode off; the other object fields
 * stay null until set.
 */
package unnamed;

import com.eg.IniFile;

public class RedisInfo {

	/**
	 * This field is public as well as set in the constructor, so callers may read or replace it
	 * directly.
	 */
	public String reportingName = "";
    private String redisIp;
    private int redisPort;
    /**
     * Stays false until setItAgentLessComp is called, and is read back through isItAgentLessComp.
     */
    private boolean isItAgentLess = false;
    private int sshPort = 22;
    private String sshUser;
    private String sshPass;
    private String encryptionType;
    private String keyFileName;
    /**
     * The long literal 1000l makes the multiplication run in long arithmetic.
     */
    private long timeOut = 60*1000l;
    private IniFile egMeasures;
    private String redisUser;
    private String redisPass;

    public RedisInfo (String reportingName) {
    

        this.reportingName = reportingName;
    }

    public void setRedisIp (String redisIp){
        this.redisIp = redisIp;
    }

    public String getRedisIp(){
        return redisIp;
    }

    public void setRedisPort (int redisPort){
        this.redisPort = redisPort;
    }

    public int getRedisPort(){
        return redisPort;
    }

    public void setItAgentLessComp (boolean isItAgentLess){
        this.isItAgentLess = isItAgentLess;
    }

    public boolean isItAgentLessComp (){
        return isItAgentLess;
    }

    public void setSshPort (int sshPort){
        this.sshPort = sshPort;
    }

    public int getSshPort(){
        return sshPort;
    }

    public void setSshUser (String sshUser){
        this.sshUser = sshUser;
    }

    public String getSshUser(){
        return sshUser;
    }

    public void setSshPass (String sshPass){
        this.sshPass = sshPass;
    }

    public String getSshPass(){
        return sshPass;
    }

    public void setEncryptionType (String encryptionType){
        this.encryptionType = encryptionType;
    }

    public String getEncryptionType(){
        return encryptionType;
    }

    /**
     * The value is stored in keyFileName, although the accessor names say KeyFile.
     */
    public void setKeyFile (String keyFileName){
        this.keyFileName = keyFileName;
    }

    public String getKeyFile(){
        return keyFileName;
    }

    public void setTimeout (long timeOut){
        this.timeOut = timeOut;
    }

    public long getTimeout(){
        return timeOut;
    }

    public void setRedisUser(String redisUser){
        this.redisUser = redisUser;
    }

    public String getRedisUser(){
        return redisUser;
    }

    public void setRedisPass(String redisPass){
        this.redisPass = redisPass;
    }

    public String getRedisPass(){
        return redisPass;
    }

    public IniFile getEgMeasures(){
        return egMeasures;
    }

    public void setEgMeasures(IniFile egMeasures){
        this.egMeasures = egMeasures;
    }
}
