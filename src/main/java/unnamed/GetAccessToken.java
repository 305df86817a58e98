/*
 * Command-line tool that requests an Azure AD access token for the Azure management endpoint with
 * the client-credentials grant through ADAL4J, then prints it. All the work happens in the
 * constructor, which main calls before exiting.
 */
package unnamed;

import com.microsoft.aad.adal4j.AuthenticationContext;
import com.microsoft.aad.adal4j.AuthenticationResult;
import com.microsoft.aad.adal4j.ClientCredential;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetAccessToken {
	
	private String tenantID = "";
	private String clientID	= "";
	private String clientPwd = "";
	
	public GetAccessToken(String[] args){
		// With fewer than two args nothing is requested and nothing is printed besides the usage
		// line. The client password comes in the environment, not on the command line.
		if(args.length < 2){
			System.out.println("[GetAccessToken] not having credentials. <Tenant_ID> <Client_ID> (Client_pwd in EG_AZURE_CLIENT_PASSWORD)");
			return;
		}
		
		tenantID = new String(args[0]);
		clientID = new String(args[1]);
		clientPwd = System.getenv("EG_AZURE_CLIENT_PASSWORD");
		
		AuthenticationResult result = null;
		ExecutorService service 	= null;
		String accessToken 			= "";
		
		try{
			String authorityUrl = "https://login.windows.net/"+ tenantID;
			service = Executors.newFixedThreadPool(1);
			// A one-thread executor runs the token request, and the finally block shuts it down
			// after the request ends.
			AuthenticationContext authContext = new AuthenticationContext(authorityUrl,false,service);
			Future<AuthenticationResult> future = 
					authContext.acquireToken("https://management.azure.com/", new ClientCredential(clientID,clientPwd),null);
			// Blocks until the token request completes. A failure surfaces here as an exception,
			// which is printed instead of the token line.
			result = future.get();
			
			if(result != null){
				accessToken = result.getAccessToken();
			}
			
			System.out.println("AccessToken:"+accessToken);
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			service.shutdown();
		}
	}
	
	public static void main(String[] args){
		try{
			new GetAccessToken(args);
			System.exit(0);
		} catch(Exception e){
		}
	}
}
