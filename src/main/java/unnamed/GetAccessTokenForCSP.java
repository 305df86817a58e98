package unnamed;

import com.microsoft.aad.adal4j.AuthenticationContext;
import com.microsoft.aad.adal4j.AuthenticationResult;
import com.microsoft.aad.adal4j.ClientCredential;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetAccessTokenForCSP
{
    private String tenantID = "";

    private String clientID = "";

    //Client password
    private String clientPwd = "";

    private String userName = "";

    private String password = "";

    private boolean isUserCredential = false;//if this was set to true then we ask only UserName/Password otherwise Client/Password


    public GetAccessTokenForCSP(String[] args) {
        // Three arguments select client-secret login and four select username/password login; five
        // or more set no credentials and request a token with empty values. The password, the
        // last argument, comes encrypted and is decrypted here.
        if (args.length < 3) {

            System.out.println("[GetAccessTokenForCSP] not having credentials. <Tenant_ID> <Client_ID> <Client_pwd>");

            return;

        } else if (args.length == 3){

            tenantID = new String(args[0]);

            clientID = new String(args[1]);

            clientPwd = EgCrypt.decrypt(args[2]);

        }

        else if (args.length == 4){

            tenantID = new String(args[0]);

            clientID = new String(args[1]);

            userName = new String(args[2]);

            password = EgCrypt.decrypt(args[3]);

            isUserCredential = true;

        }

        AuthenticationContext context = null;

        AuthenticationResult result = null;

        ExecutorService service = null;

        String AccessToken = "";

        try {

            String authority = "https://login.windows.net/" + tenantID;
            String resourceUrl = "https://graph.windows.net";
            //The below API url is being used if we need to use Access Token for api.partnercenter.microsoft.com
            String partnerCentreApiUrl = "https://api.partnercenter.microsoft.com";
            // Username/password login targets the Partner Center API, while client-secret login
            // targets the Graph resource.
            if(isUserCredential){ // It will go inside if set to true then we ask only UserName/Password otherwise Client/Password
                service = Executors.newFixedThreadPool(1);
                // The second argument is true only here, so the two paths build the context
                // differently.
                context = new AuthenticationContext(authority, true, service);
                //params -> API Url, Client id, username, Password, callback
                Future<AuthenticationResult> future = context.acquireToken(partnerCentreApiUrl, clientID, userName, password, null);
                // Blocks until the token arrives; any failure is caught below and printed.
                result = future.get();
            }
            else{
                service = Executors.newFixedThreadPool(1);
                context = new AuthenticationContext(authority, false, service);
                ClientCredential credential = new ClientCredential(clientID,clientPwd);
                Future<AuthenticationResult> future = context.acquireToken(resourceUrl, credential,null);
                result = future.get();
            }


            if (result != null) {

                AccessToken = result.getAccessToken();

            }

            System.out.println("AccessToken:" + AccessToken);

        } catch (Exception e) {

            e.printStackTrace();

            return;

        } finally {

            // Runs on every path after the pool exists; the early return for too few arguments
            // happens before the try, so service is never null here.
            service.shutdown();

        }

    }

    public static void main(String[] args) {

        try

        {

            new GetAccessTokenForCSP(args);

            // Exits explicitly so the executor thread cannot keep the JVM running.
            System.exit(0);
        }

        catch(Exception e){}
    }
}
