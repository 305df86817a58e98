package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * This class is helper/utility class for accessing client related information
 * with respect to BitBucket repositories.
 */
public class BitBuktHelper
{
   protected static final String bitBucketUrl = "https://api.bitbucket.org/";

   protected static String bitBucketVersion = "2.0";// BitBUCKET version

   protected static String resourcePath = "/repositories/";//BitBUCKET resource path

   /** page length query, pagelen=100 requests 100 entries per page */
   protected static String pagelength = "?pagelen=100";

   /**
    * Per-account cached repository map, shared by all instances.
    */
   private static Hashtable repositoriesDetailsHash = new Hashtable();// cache the result in terms of key as accountName and value is repositories

   private static Hashtable lastTimeHash = new Hashtable();// cache the last execution time,
                                                               // key is accountName and value is long

   private static Hashtable syncStringHash = new Hashtable();// lock objects per account,
                                                            // key is accountName and value is new String(accountName)

   private static long diffCheckTime = 300000;//difference time in milliseconds.

   private static String globalSynch = new String("bitbucket");

   private String lockstr = new String("bb");

   /**
    * Get the repositories list of a workspace, cached per account name
    * @param accountName , key of the cache
    * @param workspaceName , account or team name used in the request URL
    * @param userCredentials , value sent as Basic authorization
    * @return bitBucketRepositoriesList Hashtable
    */
   public Hashtable getRepositoriesList(String accountName, String workspaceName, String userCredentials)
   {
      Hashtable bitBucketRepositoriesList = null;
      // The global lock only guards creating the per-account lock object, so slow fetches for
      // different accounts do not block each other.
      synchronized (globalSynch)  {
         String localKey = (String)syncStringHash.get(accountName);
         if(localKey==null)  {
             // A distinct String instance is used as the lock so an interned literal with the same
             // text never shares it.
             String accountNamekey = new String(accountName);
              syncStringHash.put(accountName, accountNamekey);
         }
         // lockstr is an instance field, so concurrent calls on one instance can overwrite each
         // other's lock choice.
         lockstr = (String)syncStringHash.get(accountName);
      }
      synchronized (lockstr) {
         long diffTIme = getLastExectionTime(accountName);
         // An unknown account has last time 0, so the first call always fetches.
         if ((System.currentTimeMillis() - diffTIme) >= diffCheckTime) {
            // A failed fetch still caches an empty map and resets the timer, so it is retried only
            // after the interval.
            Hashtable repositoriesList = getRepositoriesDetails(workspaceName, userCredentials);
            repositoriesDetailsHash.put(accountName, repositoriesList);
            setLastExecutionTime(accountName);
         }
       bitBucketRepositoriesList = (Hashtable) repositoriesDetailsHash.get(accountName);
     }
       return bitBucketRepositoriesList ;
   }

   /**
    * Get the repositories details based on the login credentials and the Workspace name(accountName/teamName)
    * @param accountName , account or team name
    * @param userCredentials , value sent as Basic authorization
    * @return repositoriesList as Hashtable
    */
   public Hashtable getRepositoriesDetails(String accountName, String userCredentials)
   {
      String reqURL = "";
      Hashtable repositoriesDetails = new Hashtable();

      try {

         // For example workspace "team" gives api.bitbucket.org/2.0/repositories/team?pagelen=100;
         // only this first page is read.
         reqURL = bitBucketUrl + bitBucketVersion + resourcePath + accountName
               + pagelength;
         WebResource webResource = Client.create().resource(reqURL);
         ClientResponse response = webResource.header("Authorization", "Basic " + userCredentials).type("application/json").accept("application/json").get(ClientResponse.class);
         int statusCode = response.getStatus();
         String responseData = response.getEntity(String.class);

         if (statusCode == 201 || statusCode == 200)  {
            if (responseData != null && responseData.trim().length() > 0) {
               JSONParser parser = new JSONParser();
               JSONObject responseBody = (JSONObject) parser.parse(responseData.toString());
               JSONArray valuesArray = null;
               if (responseBody != null)  {
                  valuesArray = (JSONArray) responseBody.get("values");
               }
               if (valuesArray != null) {
                  Iterator valueObjects = valuesArray.iterator();
                  while (valueObjects.hasNext())  {
                     JSONObject eachRepository = (JSONObject) valueObjects.next();
                     String repoFullName = (String) eachRepository.get("full_name");
                     String repositoryLabel = (String) eachRepository.get("name");
                     // Keyed by short name; repositories sharing a name keep only the last full
                     // name.
                     repositoriesDetails.put(repositoryLabel,repoFullName);
                  }
               }
            }
         }   else if (statusCode == 401) { // unauthorized
            System.out.println("[BitBuktHelper] check this URL: " + reqURL + " , statusCode: " + statusCode);
         }else// currently handling only 201 and 200 and 401 status code
         {
            System.out.println("[BitBuktHelper] this statusCode is not handled reqURL: " + reqURL + " , statusCode: " + statusCode);
         }
      }
      catch (Throwable gex) {
         System.out.println("[BitBuktHelper] getRepositoriesDetails(-,-) method running time got exception. " + gex);
      }

      return repositoriesDetails;
   }
   
   /**
    * To set the current system time as the last execution time for the account name
    * @param key is account name
    */
   private void setLastExecutionTime(String key)
   {
      lastTimeHash.put(key, new Long(System.currentTimeMillis()));
   }

   /**
    * To get the last execution time for the account name
    * 
    * @param accountName
    * @return long
    */
   private long getLastExectionTime(String  accountName)
   {
      Long lDate = (Long) lastTimeHash.get(accountName);
     long lastExecutionTime = 0L;
     if (lDate != null) {
       lastExecutionTime = lDate.longValue();
     }
     return lastExecutionTime;
   }

}
