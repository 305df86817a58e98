/*
 * Obtains an Azure AD access token using the client-credential flow and prints it to standard
 * output. The constructor does all the work: it takes tenant ID, client ID, authority prefix and
 * resource from the arguments and the client password from the environment. It builds the
 * authority URL, falling back to a default authority and resource when those arguments are blank,
 * then runs the ADAL token request on a one-thread executor. It blocks for the result and prints
 * the token. main only constructs the object and then exits.
 */
package unnamed;

import com.microsoft.aad.adal4j.AuthenticationContext;
import com.microsoft.aad.adal4j.AuthenticationResult;
import com.microsoft.aad.adal4j.ClientCredential;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetAccessTokenForAAD 
{
    private String tenantID = "";

    private String clientID = "";

    // Client password

    private String clientPwd = "";

    // Microsoft login service

    private String authorityUrl = "";

    // Underlying resource to determine the level of access

    private String resourceUrl = "";


    public GetAccessTokenForAAD(String[] args) {

        // With fewer than four arguments the constructor prints usage and returns without
        // requesting a token. The client password comes in the environment, not on the command line.
        if (args.length < 4) {

            System.out.println("[GetAccessTokenForAAD] not having credentials. <Tenant_ID> <Client_ID> <Authority_URL> <Resource_URL> (Client_pwd in EG_AZURE_CLIENT_PASSWORD)");

            return;

        } else {

            tenantID = new String(args[0]);

            clientID = new String(args[1]);

            clientPwd = System.getenv("EG_AZURE_CLIENT_PASSWORD");

            authorityUrl = new String(args[2]);

            resourceUrl = new String(args[3]);

        }

        AuthenticationContext context = null;

        AuthenticationResult result = null;

        ExecutorService service = null;

        String AccessToken = "";

        try {

            String authority = "";

            if (authorityUrl != null && authorityUrl.trim().length() > 0) {

                authority = authorityUrl + "" + tenantID;

            } else {

                authority = "https://login.windows.net/" + tenantID;

            }

            if (resourceUrl == null || resourceUrl.trim().length() == 0) {

                resourceUrl = "https://management.azure.com/";

            }

            System.out.println("GetAccessTokenForAAD Authority --->" + authority);

            System.out.println("GetAccessTokenForAAD resourceUrl --->" + resourceUrl);

            service = Executors.newFixedThreadPool(1);

            // The second argument turns off authority validation. The executor runs the
            // asynchronous token request that acquireToken returns as a Future.
            context = new AuthenticationContext(authority, false, service);

            ClientCredential credential = new ClientCredential(clientID,clientPwd);

            Future<AuthenticationResult> future = context.acquireToken(

                    resourceUrl, credential, null);

            // Blocks until the token arrives; a failed request surfaces here as an exception,
            // which the catch below prints.
            result = future.get();

            if (result != null) {

                AccessToken = result.getAccessToken();

            }

            System.out.println("AccessToken:" + AccessToken);

        } catch (Exception e) {

            e.printStackTrace();

            return;

        } finally {

            // Shutting the pool down lets its worker thread end even when the request failed.
            service.shutdown();

        }

    }

    public static void main(String[] args) {

        try

        {

            new GetAccessTokenForAAD(args);

            // Exits with 0 whether or not a token was printed, because the constructor catches its
            // own errors.
            System.exit(0);
        }

        catch(Exception e){}

    }
}
