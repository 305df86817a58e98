/*
 * Opens a SOAP port to the vSAN health service that reuses the authenticated session of an
 * existing Vm25Connection. getConnection copies that connection's service content, port and
 * Set-Cookie header. It derives the health endpoint from the stored /sdk URL, depending on whether
 * the server is an ESXi host or vCenter, and probes the server to choose between two port types.
 * It then points the port at that endpoint with the cookie attached. disconnectVC only drops the
 * held references, and main parses command-line options, logs in through Vm25Connection and then
 * calls getConnection.
 */
package unnamed;

import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vsan.sdk.ManagedObjectReference;
import com.vmware.vsan.sdk.VsanhealthPortType;
import com.vmware.vsan.sdk.VsanhealthService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class VsanConnection
{
	public VimPortType                vimPortType;
	public ServiceContent             serviceContent;
	private ManagedObjectReference         moRef;
	private VsanhealthService vsanHealthService;
	public VsanhealthPortType vsanhealthPortType;
	public boolean isConnected = false;
	public Vm25Connection vm25Connection;
	private Map _headers;
	private URL vsanhealthurl;
	private URL url;
	/**
	 * The URL is expected to contain /sdk, because both endpoint builders derive the health URL by
	 * replacing that segment.
	 */
	public VsanConnection(URL vsanHealthUrl)
	{
		try
		{
			url = vsanHealthUrl;

		}
		catch(Exception e)
		{
		}
	}

	public boolean getConnection(Vm25Connection vm25_Connection)
	{


			try{
			if(vm25_Connection == null)
			{
				System.out.println("Vsan Connection failed for. "+url+"It may be due to vm25Connection null object");
				return false;
			}

			vm25Connection = vm25_Connection;
			serviceContent = vm25_Connection._sic;
			vimPortType = vm25_Connection._service;

			_headers = vm25_Connection.headersResult;

			Map headers = new HashMap();



			// Without the session cookie the health service calls cannot share the login, so the
			// method gives up here and returns false.
			if(_headers == null || !_headers.containsKey("Set-Cookie"))
			{
				System.err.println("Cookie is not set. Without cookie connection cannot be established");
				return false;
			}

			headers.put("Cookie", _headers.get("Set-Cookie"));


			// An API type of HostAgent means a direct ESXi host, whose health service sits under
			// /vsan. Any other type is treated as vCenter, which uses /vsanHealth.
			if (serviceContent.getAbout().getApiType().equals("HostAgent"))
				setHostVsanHealthURL();
			else
				setVcVsanHealthURL();

			vsanHealthService = new VsanhealthService();

		    // This probe reads vsanhealthurl, so it must run after one of the URL builders above.
		    if(getVsanVmodlNamespace().equals("urn:vsan"))
		    {
				vsanhealthPortType = vsanHealthService.getVsanhealthPort();
			}
			else
			{
			   vsanhealthPortType = vsanHealthService.getVsanhealthVimPort();

		    }
			Map<String, Object> requestContext = ((BindingProvider) vsanhealthPortType).getRequestContext();
			requestContext.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
			requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, vsanhealthurl.toString());

			requestContext.put(MessageContext.HTTP_REQUEST_HEADERS, headers);

			System.out.println("Vsan Connection successfully established for "+url);

			// isConnected is set only here. On any exception the method returns whatever value it
			// already held.
			isConnected = true;
		   } catch(Exception e)
			{

			System.err.println("[vSAN] Exception occured while connecting to the VC[vSAN] server url = "+url);
			e.printStackTrace();
		    }

		   return isConnected;





	}


	/**
	 * Only clears references: no logout request is sent, and isConnected keeps its value.
	 */
	public void disconnectVC()
	{
		vm25Connection = null;
		vimPortType = null;
		serviceContent = null;
		moRef = null;
		vsanHealthService = null;
		vsanhealthPortType = null;
		_headers = null;

	}

	/**
	 * A URL whose path is /sdk becomes one ending in /vsanHealth. If the new URL cannot be built,
	 * the previous value is returned.
	 */
	private URL setVcVsanHealthURL()
	{
		try
		{
			vsanhealthurl = new URL(url.toString().replace("/sdk", "/vsanHealth"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return vsanhealthurl;

	}
	private URL setHostVsanHealthURL()
	{
		try
		{
			vsanhealthurl = new URL(url.toString().replace("/sdk", "/vsan"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return vsanhealthurl;

	}

	public String getVsanVmodlNamespace() throws IOException
	{
		String USER_AGENT = "Mozilla/5.0";
		// The probe always uses https on the health host, whatever scheme the stored URL has. HTTP
		// 200 selects urn:vsan and any other status selects urn:vim25, while an IOException goes
		// to the caller.
		String isUrn = "https://"+vsanhealthurl.getHost()+"/sdk/vsanServiceVersions.xml";
		HttpURLConnection con = null;
		try
		{
			URL obj = new URL(isUrn);
			con = (HttpURLConnection) obj.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", USER_AGENT);
			con.setRequestProperty("Content-Language", "en-US");

			if(con.getResponseCode() == HttpURLConnection.HTTP_OK)
				return "urn:vsan";
			else
				return "urn:vim25";
		} finally
		{
			if(con != null)
			{
				con.disconnect();
			}

		}
	}
	public static void main(String[] args)
	{
		System.out.println("started");
		String url = "";
		String username = "";
		String pw = "";
		try
		{
			// Each flag consumes the argument that follows it. An unknown flag, or a flag given
			// last without a value, prints the usage line and ends.
			if (args != null && args.length > 0)
			{

				for (int i = 0; i < args.length; i++)
				{
					if (args[i].trim().equals("-url"))
					{
						i++;
						if (i < args.length)
						{
							url = args[i];
							continue;
						}
					}

					if (args[i].trim().equals("-user"))
					{
						i++;
						if (i < args.length)
						{
							username = args[i];
							continue;
						}
					}

					if (args[i].trim().equals("-pass"))
					{
						i++;
						if (i < args.length)
						{
							pw = args[i];
							pw = EgCrypt.decrypt(pw);
							continue;
						}
					}

					System.out.println("Format should be : java Vm25Connection -url <urlString> -user <userName> -pass <password>");
					return;
				}
				// A malformed -url leaves obj null, and that null is then passed to both
				// connections.
				URL obj = null;
				try
				{
				 obj = new URL(url);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}



				Vm25Connection vm25_Connection = new Vm25Connection();
				vm25_Connection.isDebugEnabled = true;
				VsanConnection vsanConnection = new VsanConnection(obj);

				if(vm25_Connection.getEsxConnection(obj,username,pw))
				{
			       vsanConnection.getConnection(vm25_Connection);
				 }
			}
			else
			{
				System.out.println("Format should be : java Vm25Connection -url <urlString> -user <userName> -pass <password>");
				return;
			}
		}
	catch(Exception e){
		e.printStackTrace();
	}
}
}
