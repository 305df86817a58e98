/*
 * Builds AWS service clients from the access key, secret key and proxy fields of one CloudInfo,
 * and shuts them down on request. Every client getter follows the same path. It returns null (or
 * false) when cInfo is null, and may expand a short region string into a full https endpoint. It
 * then builds BasicAWSCredentials, passes a fresh ClientConfiguration through setProxySettings,
 * constructs the client and sets its endpoint when one applies. Any exception inside a getter is
 * printed and turned into a null or false result, so callers must check for that. The three EC2
 * getters also store their client in the shared service field.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.autoscaling.AmazonAutoScaling;
import com.amazonaws.services.autoscaling.AmazonAutoScalingClient;
import com.amazonaws.services.certificatemanager.AWSCertificateManagerClient;
import com.amazonaws.services.cloudfront.AmazonCloudFrontClient;
import com.amazonaws.services.cloudtrail.AWSCloudTrailClient;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.elasticache.AmazonElastiCache;
import com.amazonaws.services.elasticache.AmazonElastiCacheClient;
import com.amazonaws.services.elasticloadbalancingv2.AmazonElasticLoadBalancingClient;
import com.amazonaws.services.identitymanagement.AmazonIdentityManagementClient;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.amazonaws.services.logs.AWSLogsClient;
import com.amazonaws.services.rds.AmazonRDSClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailService;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceClient;
import com.amazonaws.services.workspaces.AmazonWorkspacesClient;

public class CloudConnection {
    
    
    /**
     * Source of the keys and proxy settings, read again on every getter call, so values set on
     * this CloudInfo after construction apply to clients built later. When it is null, every
     * getter returns null or false without building anything.
     */
    private  CloudInfo cInfo=null; 
    /**
     * Holds the last EC2 client built by getAWSConnection, getAWSConnection(boolean) or
     * getAWSConnectionWithURL. Each call replaces it without shutting the previous client down, so
     * older clients have to be released through disConnect by whoever holds them.
     */
    private  AmazonEC2 service = null;  
    
    /**
     * Stores the reference as given; null is accepted and only makes each getter return null or
     * false.
     */
    public CloudConnection(CloudInfo cInfo){
      this.cInfo= cInfo;
    }

    /**
     * Builds an EC2 client with no endpoint set, so it uses the SDK's default endpoint, then
     * stores it in service and returns it. Returns null when cInfo is null or construction throws.
     */
    public AmazonEC2  getAWSConnection() {
        if(cInfo ==null)
           return null;
	try{
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId,secretKey);    
            // setProxySettings fills in and returns this newly created configuration, so each
            // client gets its own ClientConfiguration rather than a shared one.
            ClientConfiguration configuration = setProxySettings(new ClientConfiguration() );

            // Assigning the field before returning makes this client reachable through service as
            // well as through the return value.
            service = new AmazonEC2Client(credentials,configuration);
            return service;
          }catch(Exception exp){
           System.out.println("Exception in [CloudConnection] while getting AWSConnection"); 
           exp.printStackTrace();  
           return null;
        }
   }
   /**
    * Same construction as getAWSConnection but reports only success. True means the client object
    * was built and stored in service, not that AWS answered, since no request is sent. The
    * parameter aa is not read; it only tells this overload apart from the no-argument one.
    */
   public boolean getAWSConnection(boolean aa) {
       try{
             if(cInfo ==null){
                System.out.println("[CloudConnection] cInfo is null") ;
                return false ; 
             }  
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId,     secretKey);    
            ClientConfiguration configuration = setProxySettings(new ClientConfiguration() );	    

            service = new AmazonEC2Client(credentials,configuration);
              return true ; 
        }catch(Exception exp){
         System.out.println("Exception in [CloudConnection]11 while getting AWSConnection");
          exp.printStackTrace(); 
          return false ; 
        } 

     }
   
        
   public AmazonEC2  getAWSConnectionWithURL(String strUrl) {
        try{
             if(cInfo ==null)
                return null;
            // Any value already starting with https, such as a complete https URL, is kept
            // unchanged.
            if(!strUrl.startsWith("https"))
               strUrl="https://"+strUrl;
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId,       secretKey);    
            ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );	    

            service = new AmazonEC2Client(credentials,configuration);
            if(service ==null)
                return null;
            if( strUrl !=null)
                service.setEndpoint(strUrl) ;
            
            return service;
        }catch(Exception exp){
          System.out.println("Exception in [CloudConnection] while getting getAWSConnectionWithURL");
          exp.printStackTrace();  
        } 
        return null;
   }
   /**
    * Builds a CloudWatch client. strUrl is used exactly as given, with no scheme or host
    * completion, so it must already be a usable endpoint. Null skips setEndpoint and leaves the
    * client's default endpoint.
    */
   @SuppressWarnings("unused")
    public AmazonCloudWatchClient  getAWSCloudWatchConnection(String strUrl) {
        try{
            if(cInfo ==null)
                return null;
           String accessKeyId = cInfo.getAWSAccessKey();	    
           String secretKey = cInfo.getAWSSecretKey();		
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId,     secretKey);    
        ClientConfiguration configuration = setProxySettings(new ClientConfiguration() );

        AmazonCloudWatchClient cloudwatch = new AmazonCloudWatchClient(credentials,configuration);
            
            if( strUrl !=null)
                cloudwatch.setEndpoint(strUrl) ;
        return cloudwatch;
        }catch(Exception exp){
            System.out.println("Exception in [CloudConnection] while getting getAWSCloudWatchConnection"); 
            exp.printStackTrace();  
        } 
        return null;
   }
    
    @SuppressWarnings("unused")
    public AmazonRDSClient  getAWSRDSConnection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
            if(!strUrl.startsWith("https"))
                strUrl="https://rds."+strUrl;
            // The suffix check does not depend on the prefix check: the prefix is added only when
            // the value lacks a leading https, and the suffix only when it lacks a trailing .com.
            if(!strUrl.endsWith(".com"))
                strUrl=strUrl+".amazonaws.com";
        
        
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);
            ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );

            AmazonRDSClient rdsConn = new AmazonRDSClient(credentials,configuration);

             if( strUrl !=null)
                rdsConn.setEndpoint(strUrl) ;

            return rdsConn; 
        
        }catch(Exception exp){
          System.out.println("Exception in while getting RDS Connection"); 
          exp.printStackTrace();  
        } 
        return null;
        
    }
     @SuppressWarnings("unused")
    public AWSLambdaClient  getAWSLambdaConnection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
            if(!strUrl.startsWith("https"))
               strUrl="https://lambda."+strUrl;
            if(!strUrl.endsWith(".com"))
               strUrl=strUrl+".amazonaws.com";
        
        
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    
            ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );

            AWSLambdaClient iamConn = new AWSLambdaClient(credentials,configuration);
        
            if( strUrl !=null)
                iamConn.setEndpoint(strUrl) ;

            return iamConn; 
        
        }catch(Exception exp){
            System.out.println("Exception in while getting lambda Connection"); 
            exp.printStackTrace();  
        } 
        return null;
        
    }
    
	
    @SuppressWarnings("unused")
    public AmazonS3Client  getAWSS3Connection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
            if(!strUrl.startsWith("https"))
               strUrl="https://s3."+strUrl;
            if(!strUrl.endsWith(".com"))
               strUrl=strUrl+".amazonaws.com";
        
        
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    
             
            ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
            AmazonS3Client iamConn = new AmazonS3Client(credentials,configuration);          
            if( strUrl !=null)
                  iamConn.setEndpoint(strUrl) ;
            
            return iamConn;
        }catch(Exception ex){ 
         System.out.println("Exception in while getting S3 Connection"); 
         ex.printStackTrace(); 
        }
        return null; 
    }
    
   public AmazonSimpleEmailService  getAWSSESConnection(String strUrl){
       try{
           if(cInfo ==null)
               return null;
           if(!strUrl.startsWith("https"))
              strUrl="https://email."+strUrl;
           if(!strUrl.endsWith(".com"))
              strUrl=strUrl+".amazonaws.com";
       
       
         String accessKeyId = cInfo.getAWSAccessKey();	    
         String secretKey = cInfo.getAWSSecretKey();		
         BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);
         ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );

       AmazonSimpleEmailService iamConn = new AmazonSimpleEmailServiceClient(credentials,configuration);
       
        if( strUrl !=null)
            iamConn.setEndpoint(strUrl) ;
       
        return iamConn;
       }catch(Exception exp){System.out.println("Exception in while getting SES Connection"); exp.printStackTrace();} 
       return null; 
       
   }
    
    /**
     * Uses the elasticache. prefix and the same suffix rule, and returns the client through the
     * AmazonElastiCache interface, on which setEndpoint is also called.
     */
    public AmazonElastiCache  getAWSECacheConnection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
            if(!strUrl.startsWith("https"))
              strUrl="https://elasticache."+strUrl;
            if(!strUrl.endsWith(".com"))
              strUrl=strUrl+".amazonaws.com";
       
        
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);	        
            ClientConfiguration configuration = setProxySettings(new ClientConfiguration() );
            AmazonElastiCache eCacheConn = new AmazonElastiCacheClient(credentials,configuration);    

            if( strUrl !=null) {
                eCacheConn.setEndpoint(strUrl) ;
            }
            return eCacheConn;
        }catch(Exception exp){
          System.out.println("Exception in while getting ElastiCache Connection"); 
          exp.printStackTrace();  
        } 
        return null; 
    }
    public AmazonECSClient getAWSECSConnection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
           if(!strUrl.startsWith("https"))
              strUrl="https://ecs."+strUrl;
           if(!strUrl.endsWith(".com"))
              strUrl=strUrl+".amazonaws.com";
          
          String accessKeyId = cInfo.getAWSAccessKey();	    
          String secretKey = cInfo.getAWSSecretKey();		
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    

          ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
	  AmazonECSClient client = new AmazonECSClient(credentials,configuration);    
	  if( strUrl !=null) {
	      client.setEndpoint(strUrl) ;
	  }
         return client;  
         }catch(Exception exp){
            System.out.println("Exception while getting ECS connection..."); 
            exp.printStackTrace(); 
        }
        return null; 
   }  
   public AWSCloudTrailClient getAWSCloudTrailConnection(String strUrl){
       try{
         if(cInfo ==null)
                return null;
         if(!strUrl.startsWith("https"))
              strUrl="https://cloudtrail."+strUrl;
          if(!strUrl.endsWith(".com"))
              strUrl=strUrl+".amazonaws.com";
          
          String accessKeyId = cInfo.getAWSAccessKey();	    
          String secretKey = cInfo.getAWSSecretKey();		
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    
         ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
	  AWSCloudTrailClient client = new AWSCloudTrailClient(credentials,configuration);    
	  if( strUrl !=null)
	      client.setEndpoint(strUrl) ;
        return client;  
       }catch(Exception exp){System.out.println("Exception in while getting Cloud Trail Connection"); exp.printStackTrace();} 
      return null; 
   }
   /**
    * Builds an S3 client without setting an endpoint, leaving the SDK default. Only a null cInfo
    * or a construction exception gives null.
    */
   public AmazonS3Client  getAWSS3ConnectionWithoutUrl(){
       try{
         if(cInfo ==null)
                return null;
	  String accessKeyId = cInfo.getAWSAccessKey();	    
	  String secretKey = cInfo.getAWSSecretKey();		
	  BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);	    
         ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
                  return new AmazonS3Client(credentials,configuration);
	  
       }catch(Exception exp){
        System.out.println("Exception in while getting S3 without url Connection"); 
        exp.printStackTrace();  
      }
      return null; 
   }

  public AWSCertificateManagerClient getAWSCertificateMgrConection(String strUrl) {
      try{
        if(cInfo ==null)
        return null;
        // https://acm.us-east-1.amazonaws.com/
        if(!strUrl.startsWith("https"))
           strUrl="https://ACM."+strUrl;
        if(!strUrl.endsWith(".com"))
            strUrl=strUrl+".amazonaws.com";
	  String accessKeyId = cInfo.getAWSAccessKey();	    
          String secretKey = cInfo.getAWSSecretKey();		
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    
          ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
          AWSCertificateManagerClient client = new AWSCertificateManagerClient(credentials,configuration);    
           if(strUrl !=null) 
              client.setEndpoint(strUrl) ;
      return client ; 
      }catch(Exception exp){
          System.out.println("Exception in while getting Certificate manager Connection"); 
          exp.printStackTrace();  
      }
          return null; 
  }
   
      /**
       * Builds a CloudWatch Logs client with no endpoint set, so it uses the SDK default; no
       * region or URL can be passed in.
       */
      public AWSLogsClient getAWSLogsConnection(){
       try{
        if(cInfo ==null)
            return null;
	  String accessKeyId = cInfo.getAWSAccessKey();	    
	  String secretKey = cInfo.getAWSSecretKey();		
	  BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);	    
          ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
                  return new AWSLogsClient(credentials,configuration);
	    
       }catch(Exception exp){
        System.out.println("Exception in while getting logs Connection"); 
        exp.printStackTrace();  
      }
      return null; 
   }
   /**
    * Builds an IAM client with the proxy-aware configuration and no endpoint override.
    */
   public  AmazonIdentityManagementClient getAWSIAMConnection(){
       try{
        if(cInfo ==null)
            return null;
	  String accessKeyId = cInfo.getAWSAccessKey();	    
	  String secretKey = cInfo.getAWSSecretKey();		
	  BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);	    
          ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
                return new AmazonIdentityManagementClient(credentials,configuration);
	  
       }catch(Exception exp){
        System.out.println("Exception in while getting IAM Connection"); 
        exp.printStackTrace();  
      }
      return null; 
   }
   
    public AmazonAutoScaling   getAWSAutoScaleConnection(String strUrl){
       try{
      if(cInfo ==null)
               return null;
      
       // e.g. autoscaling.us-east-1.amazonaws.com
      if(!strUrl.startsWith("https"))
           strUrl="https://autoscaling."+strUrl;
      if(!strUrl.endsWith(".com"))
            strUrl=strUrl+".amazonaws.com";
        System.out.println(" AWS autoscaling connection str_Url : "+ strUrl); 
	  String accessKeyId = cInfo.getAWSAccessKey();	    
          String secretKey = cInfo.getAWSSecretKey();		
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    

        ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
	  AmazonAutoScalingClient  client = new AmazonAutoScalingClient(credentials, configuration);    
         if( strUrl !=null) {
               client.setEndpoint(strUrl) ;
         } 
        return client;  
       }catch(Exception exp){
        System.out.println(" Exception in while connecting AmazonAutoScaling..."); 
        exp.printStackTrace();  
      }
      return null; 
   }
    
    /**
     * Builds a CloudFront client with the default endpoint; it takes no URL parameter.
     */
    public AmazonCloudFrontClient  getAWSCloudFrontConnection(){
        try{
            if(cInfo ==null)
                return null;
           String accessKeyId = cInfo.getAWSAccessKey();	    
           String secretKey = cInfo.getAWSSecretKey();		
           BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);	    
           ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
           return new AmazonCloudFrontClient(credentials,configuration);

         }catch(Exception exp){
          System.out.println(" Exception in [CloudConnection] while connecting to cloud front..."); 
          exp.printStackTrace();  
        }
        return null; 
    }
    public AmazonElasticLoadBalancingClient  getAWSELBConnection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
           if(!strUrl.startsWith("https"))
              strUrl="https://elasticloadbalancing."+strUrl;
           if(!strUrl.endsWith(".com"))
              strUrl=strUrl+".amazonaws.com";
          
          String accessKeyId = cInfo.getAWSAccessKey();	    
          String secretKey = cInfo.getAWSSecretKey();		
          BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    
         ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
          AmazonElasticLoadBalancingClient  client = new AmazonElasticLoadBalancingClient(credentials,configuration);    
          if( strUrl !=null) {
              client.setEndpoint(strUrl) ;
           }
          return client;  
         }catch(Exception exp){
          System.out.println(" Exception in [CloudConnection] while connecting to ELB v2 Client..."); 
          exp.printStackTrace(); 
        }
        return null; 
    }
    /**
     * Builds the client from the elasticloadbalancing package. It is named by its full package
     * because the import already binds the simple name to the v2 class. Its endpoint is built
     * exactly as in getAWSELBConnection, so both clients for one region use the same host.
     */
    public com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient   getAWSClasicELBConnection(String strUrl){
        try{
            if(cInfo ==null)
                return null;
           if(!strUrl.startsWith("https"))
               strUrl="https://elasticloadbalancing."+strUrl;
            if(!strUrl.endsWith(".com"))
               strUrl=strUrl+".amazonaws.com";
            
            String accessKeyId = cInfo.getAWSAccessKey();	    
            String secretKey = cInfo.getAWSSecretKey();		
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);    
          ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
          com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient  client = new com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient(credentials,configuration);    
          if( strUrl !=null) {
             client.setEndpoint(strUrl) ;
          }
          return client;  
         }catch(Exception exp){
          System.out.println(" Exception in [CloudConnection] while connecting to ELB v2 Client..."); 
          exp.printStackTrace(); 
        }
        return null; 
    }
    
    public AmazonWorkspacesClient   getAWSWorkspacesConection(String strUrl){
        try{
        if(cInfo ==null)
               return null;
        
        if(!strUrl.startsWith("https"))
             strUrl="https://workspaces."+strUrl;
        if(!strUrl.endsWith(".com"))
            strUrl=strUrl+".amazonaws.com";
        
         String accessKeyId = cInfo.getAWSAccessKey();	    
        String secretKey = cInfo.getAWSSecretKey();		
        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKeyId, secretKey);   
         
        ClientConfiguration configuration =setProxySettings(new ClientConfiguration() );
	  AmazonWorkspacesClient  client = new AmazonWorkspacesClient(credentials, configuration);    
         if( strUrl !=null) {
               client.setEndpoint(strUrl) ;
         } 
        return client;  
       }catch(Exception exp){
        System.out.println("Exception in while getting workspace Connection"); 
        exp.printStackTrace();  
      }
      return null; 
   } 
    
    /**
     * Shuts down the EC2 client passed in. The parameter shadows the field of the same name, so
     * the service field keeps its reference. Null is ignored, and an exception from shutdown is
     * printed and swallowed, so callers never see it.
     */
    public  void  disConnect(AmazonEC2 service){
            try{
              if(service !=null)
                service.shutdown();
           }catch(Exception exp){
             System.out.println("Exception in [CloudConnection] while calling disConnect");
            exp.printStackTrace();
            return ;
        }
    }
    /**
     * Same shutdown pattern for any client typed as AmazonWebServiceClient: null is ignored and a
     * failing shutdown is printed rather than thrown.
     */
    public  void  disconnectWebClient(AmazonWebServiceClient client){
            try{
              if(client !=null)
                client.shutdown();
           }catch(Exception exp){
             System.out.println("Exception in [CloudConnection] while calling disconnectWebClient");
            exp.printStackTrace();
            return ;
        }
    }        
        /**
         * Copies each usable proxy field from cInfo onto configuration and returns it. A string
         * field is used only if it is non-null, non-empty and not "none" in any letter case, and
         * the port only if it is positive. Example: host NONE, port 8080 and user proxyuser give a
         * configuration with port 8080 and user proxyuser but no host. Fields that are skipped
         * keep the configuration's defaults.
         */
        public ClientConfiguration setProxySettings(ClientConfiguration configuration) {
      
       // With a null configuration or a null cInfo, no proxy is applied and a fresh default
       // ClientConfiguration is returned instead of the argument.
       if(configuration !=null && cInfo !=null){
         String proxyHost = cInfo.getProxyHost();	    
         int proxyPort = cInfo.getProxyPort();		
         String proxyUsername = cInfo.getProxyUsername();	    
         String proxyPassword = cInfo.getProxyPassword();		
         String proxyDomain = cInfo.getProxyDomain();		
         String proxyWorkstation = cInfo.getProxyWorkstation();		
         // The with methods set the value on the same object and return it, so the reassignment
         // keeps configuration pointing at the caller's instance.
         if(proxyHost !=null && proxyHost.length() >0 && !proxyHost.equalsIgnoreCase("none") )
            configuration =configuration .withProxyHost(proxyHost) ;
         if(proxyPort >0 )
             configuration =configuration .withProxyPort(proxyPort) ;
         if(proxyUsername !=null && proxyUsername.length() >0 && !proxyUsername.equalsIgnoreCase("none") )
             configuration =configuration .withProxyUsername(proxyUsername) ;
         if(proxyPassword !=null && proxyPassword.length() >0 && !proxyPassword.equalsIgnoreCase("none") )
             configuration =configuration .withProxyPassword(proxyPassword) ;
         if(proxyDomain !=null && proxyDomain.length() >0 && !proxyDomain.equalsIgnoreCase("none") )
            configuration =configuration .withProxyDomain(proxyDomain) ;  
         if(proxyWorkstation !=null && proxyWorkstation.length() >0 && !proxyWorkstation.equalsIgnoreCase("none") )
            configuration =configuration .withProxyWorkstation(proxyWorkstation) ;    
        return configuration; 
     }
    else{
        return  new ClientConfiguration() ; 
    }
 } 
    
    /**
     * Command-line check that builds one EC2 client from its arguments and prints whether
     * construction succeeded. Fewer than seven arguments prints the usage line and returns. The
     * first two arguments go through EgCrypt.decrypt before being stored as keys. The region is
     * stored, but the connection path reads only the keys and the proxy fields.
     */
    public static void main(String args[]){
        if(args.length <7){
           System.out.println("Format :java CloudConnection <accesskey>  <secretkey> <region> <proxyHost> <proxyPort> <proxyUser> <proxyPass>"); 
           return ;          
        }
        CloudInfo  cInfo =new CloudInfo("test");
        cInfo.setAWSAccessKey(EgCrypt.decrypt(args[0]));
        cInfo.setAWSSecretKey(EgCrypt.decrypt(args[1]));
        cInfo.setEc2RegionName(args[2]); 
        
        cInfo.setProxyHost(args[3]);
        // The port is passed on as the raw string argument; setProxySettings later reads it back
        // through getProxyPort as an int.
        cInfo.setProxyPort(args[4]);
        cInfo.setProxyUsername(args[5]);
        cInfo.setProxyPassword(args[6]);
        CloudConnection cCConn = new CloudConnection(cInfo);
        // Proxy domain and workstation are not set above, so whatever the CloudInfo built with
        // "test" holds for them goes into setProxySettings.
        boolean status=cCConn.getAWSConnection(false); 
        System.out.println("Isconneced = "+status); 
                 
    
    
    }
}
