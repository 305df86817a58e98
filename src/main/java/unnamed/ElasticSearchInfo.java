package unnamed;

/**
 * Holds the reporting name plus connection settings for one Elasticsearch target. Every field
 * except reportingName stays null or zero until its setter is called.
 */
public class ElasticSearchInfo
{
    /**
     * Public and mutable, so callers can change it after construction. It starts as "" but the
     * constructor overwrites it with whatever is passed, null included.
     */
    public String reportingName = "";
    private boolean isItAgentLess = false;
    private String elasticSearchIp;
    /**
     * Zero means no port has been set yet, since the constructor never assigns one.
     */
    private int elasticSearchPort;
    private String elasticSearchRemoteHost;
    private String elasticSearchProtocol;
     private String elasticSearchUser;
    /**
     * Held and returned as a plain String, with no masking or encoding done here.
     */
    private String elasticSearchPass;
   

    /**
     * Sets only the reporting name, so the agentless flag starts false and the host, port and
     * credential fields start unset.
     */
    public ElasticSearchInfo(String reportingName)
    {
        this.reportingName = reportingName;
    }

    /***
    * This function is to set the agentless boolean
    ***/
    public void setItAgentLessComp(boolean isItAgentLess)
    {
        this.isItAgentLess = isItAgentLess;
    }

    /***
    * This function is to get the agentless boolean
    ***/
    public boolean isItAgentLessComp()
    {
        return this.isItAgentLess;
    }

    /***
    * This function is to set ElasticSearchIP
    ***/
    public void setElasticSearchIp(String elasticSearchIp)
    {
        this.elasticSearchIp = elasticSearchIp;
    }
    
    /***
    * This function is to get ElasticSearchIP
    ***/
    public String getElasticSearchIp()
    {
        return this.elasticSearchIp;
    }

    /***
    * This function is to set ElasticSearchPort
    ***/
    public void setElasticSearchPort(int elasticSearchPort)
    {
        this.elasticSearchPort = elasticSearchPort;
    }
    
    /***
    * This function is to get ElasticSearchPort
    ***/
    public int getElasticSearchPort()
    {
        return this.elasticSearchPort;
    }

	public void setElasticSearchUser(String elasticSearchUser)
    {
        this.elasticSearchUser = elasticSearchUser;
    }

    /**
	 * Gets the elastic search user.
	 *
	 * @return the elastic search user
	 */
    public String getElasticSearchUser()
    {
        return this.elasticSearchUser;
    }
    
	public void setElasticSearchPass(String elasticSearchPass)
    {
        this.elasticSearchPass = elasticSearchPass;
    }

    /**
	 * Gets the elastic search password.
	 *
	 * @return the elastic search password
	 */
    public String getElasticSearchPass()
    {
        return this.elasticSearchPass;
    }
    /**
   	 * Gets the elastic search protocol.
   	 *
   	 * @return the elastic search protocol
   	 */
       public String getElasticSearchProtocol()
       {
           return this.elasticSearchProtocol;
       }

       /**
   	 * Sets the elastic search protocol.
   	 *
   	 * @param elasticSearchProtocol the new elastic search protocol
   	 */
       public void setElasticSearchProtocol(String elasticSearchProtocol)
       {
           this.elasticSearchProtocol = elasticSearchProtocol;
       }

	   /**
	 * Sets the elastic search remote host.
	 *
	 * @param elasticSearchRemoteHost the new elastic search remote host
	 */
	   public void setElasticSearchRemoteHost(String elasticSearchRemoteHost)
       {
           this.elasticSearchRemoteHost = elasticSearchRemoteHost;
       }

       /**
   	 * Gets the elastic search remote host.
   	 *
   	 * @return the elastic search remote host
   	 */
       public String getElasticSearchRemoteHost()
       {
           return this.elasticSearchRemoteHost;
       }
    
}
