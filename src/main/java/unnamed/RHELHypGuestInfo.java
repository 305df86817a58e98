/*
 * Lists the guest VMs of one hypervisor host by querying a management server's REST API over HTTP
 * or HTTPS with basic authentication. getTotalVms first resolves the host's name from its address,
 * then searches VMs by that name (or by address if no name is found), and flattens each returned
 * vm element into a key/value table through parsingValues and Recra. When a VM carries no IP
 * address, a second request follows its reported-devices link. Each VM becomes one "~!~"-delimited
 * string; failures are printed and yield an empty or partial list rather than an exception.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.ssl.SSLContexts;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class RHELHypGuestInfo {
  /**
   * Address of the hypervisor whose guests are wanted; it goes into the search queries, not into
   * the connection target.
   */
  private String hostIp = "";
  private int sshPort = 22;
  private String user = "";
  private String pwd = "";
  /**
   * Sent as the basic-auth user name on every request, paired with the decrypted pwd.
   */
  private String rhelDmn = "";
  /**
   * Scheme passed to HttpHost; it must be "http" or "https" to match the socket factories
   * registered in the two request methods.
   */
  private String sslVal = "";
  int rhelPort = 0;
  /**
   * Host that every HTTP request is sent to, on rhelPort.
   */
  private String rhelMgrIP = "";

  ArrayList attributes = new ArrayList();
  public static ArrayList attrTable = new ArrayList();
  /**
   * Accumulator that Recra writes into and returns; parsingValues replaces it before each matched
   * element, so each element gets its own table while the recursion shares it.
   */
  private Hashtable dd = new Hashtable();

  public RHELHypGuestInfo(String rhelMgrIP, String hostip, String username, String pwd, String rhelDmn, String sslval, int httpsport) {
    this.hostIp = hostip;
    this.user = username;
    this.pwd = pwd;
    this.rhelDmn = rhelDmn;
    this.sslVal = sslval;
    this.rhelPort = httpsport;
    this.rhelMgrIP = rhelMgrIP;
  }

  public ArrayList getTotalVms() {
    ArrayList vmDetailsArr = new ArrayList();

    try {

      String hostNameForSearchVM = getHostNameForVMSearch();
      String hostUrl = "";
      // A resolved host name gives the query "host=<name>"; an empty result from the lookup falls
      // back to matching the host's address. The whole term is URL-encoded, so "=" is sent as
      // "%3D".
      if (null != hostNameForSearchVM && hostNameForSearchVM.length() > 0) {
        hostUrl = URLEncoder.encode("host=" + hostNameForSearchVM);
      } else {
        hostUrl = URLEncoder.encode("Hosts.address=" + hostIp);
      }
      String vmFullInfo = getConnWithExecuteCommand(hostUrl);
      if (null != vmFullInfo && vmFullInfo.trim().length() > 0) {

        // parse vmInfo..
        ArrayList vmValues = parsingValues(vmFullInfo, "vm");
        // add and filter..
        if (vmValues == null || vmValues.size() == 0) {
          return vmDetailsArr;
        }

        int vmLen = vmValues.size();
        String vmName = "";
        String vmState = "";
        String vmOsType = "";
        String vmIPAddress = "";
        // getting each vm details..
        for (int i = 0; i < vmLen; i++) {
          String guestDetails = "";
          vmName = "";
          vmState = "";
          vmOsType = "";
          vmIPAddress = "";

          // Keys follow Recra's naming: text of a child element is keyed "parent:child" (vm:name,
          // status:state, ip:address), attributes "element:attribute" (os:type).
          Hashtable vmTable = (Hashtable) vmValues.get(i);
          // vm values not available..
          if (null == vmTable || vmTable.size() == 0) {
            continue;
          }
          // machine Name..
          String vmMachineName = "";
          vmMachineName = (String) vmTable.get("vm:name");
          if (null != vmMachineName && vmMachineName.trim().length() != 0) {
            vmMachineName = vmMachineName.trim();
          } else {
            System.err.println("VM name is null or not available in RHELHypGuestInfo");
            vmMachineName = "";
          }

          // State..
          vmState = (String) vmTable.get("status:state");

          // The state is read from a nested status/state element first, then from a status element
          // directly under vm.
          if (null == vmState || vmState.length() == 0) {
            vmState = (String) vmTable.get("vm:status");
          }

          if (null != vmState && vmState.trim().length() > 0) {
            // Only "up", in any case, counts as running; every other non-empty state maps to the
            // off constant.
            if (vmState.trim().equalsIgnoreCase("up")) {
              vmState = "VM_EXECUTION_STATE_ON";
            } else {
              vmState = "VM_EXECUTION_STATE_OFF";
            }
          } else {
            vmState = "";
          }

          // get os details
          vmOsType = (String) vmTable.get("os:type");
          if (null != vmOsType && vmOsType.trim().length() != 0) {
            vmOsType = vmOsType.trim();
          } else {
            vmOsType = "-";
          }

          // getting ipinfo for VM.
          vmIPAddress = (String) vmTable.get("ip:address");
          if (null != vmIPAddress && vmIPAddress.trim().length() != 0) {
            vmIPAddress = vmIPAddress.trim();
          } else {
            // get guestvm ip
            String vmGuestIp = (String) vmTable.get("link:href:reporteddevices");
            if (null != vmGuestIp && vmGuestIp.length() > 0) {
              // The href is a server path, so it can be requested directly with the same host,
              // port and credentials.
              vmGuestIp = getConnWithExecuteCommandForHost(vmGuestIp);
              System.out.println("[RHELHypGuestInfo] vmipoutput =>" + vmGuestIp);
              // parsing vm's ips
              if (null != vmGuestIp && vmGuestIp.length() > 0) {
                ArrayList vmGuestIpArr = parsingValues(vmGuestIp, "reported_device");
                System.out.println("[RHELHypGuestInfo] [parsed ipValues] =>" + vmGuestIpArr);
                if (null != vmGuestIpArr && vmGuestIpArr.size() > 0) {
                  int vmGuestIpSize = vmGuestIpArr.size();
                  for (int j = 0; j < vmGuestIpSize; j++) {
                    Hashtable vmGuestipDetails = (Hashtable) vmGuestIpArr.get(j);
                    if (null == vmGuestipDetails || vmGuestipDetails.size() == 0) {
                      continue;
                    }

                    // ip adress
                    if (vmGuestipDetails.containsKey("ip:address")) {
                      String ipaddress = (String) vmGuestipDetails.get("ip:address");
                      if (null != vmIPAddress && vmIPAddress.length() > 0) {
                        vmIPAddress = vmIPAddress + "," + ipaddress;
                      } else {
                        vmIPAddress = ipaddress;
                      }
                    }

                    // ips-ip-address
                    if (vmGuestipDetails.containsKey("ips:ip:address")) {
                      String ipaddress = (String) vmGuestipDetails.get("ips:ip:address");
                      if (null != vmIPAddress && vmIPAddress.length() > 0) {
                        vmIPAddress = vmIPAddress + "," + ipaddress;
                      } else {
                        vmIPAddress = ipaddress;
                      }
                    }

                  }

                }

              }
            }
          }

          // add to arr;
          guestDetails = "Machine Name:" + vmMachineName + "~!~IP Address:" + vmIPAddress + "~!~OS:" + vmOsType + "~!~State:" + vmState;
          System.out.println(" [RHELHypGuestInfo] the guestDetails -->" + guestDetails);
          vmDetailsArr.add(guestDetails);
        }// end of machine loop..

      } // end of vm info

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return vmDetailsArr;
  }

  /**
   * 
   * @param doc
   * @param val
   * @return parsing values..
   */
  private ArrayList parsingValues(String doc, String val) {
    ArrayList values = new ArrayList();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Rejects any document that contains a DOCTYPE declaration, so parsing fails instead of
      // processing DTDs or external entities.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();

      byte[] docArray = doc.getBytes("UTF-8");
      ByteArrayInputStream b2 = new ByteArrayInputStream(docArray);
      Document document = builder.parse(b2);
      Element root = document.getDocumentElement();
      NodeList nl = root.getElementsByTagName(val);

      Node node = null;

      ArrayList nd = new ArrayList();
      if (nl != null) {
        int l = nl.getLength();
        for (int i = 0; i < nl.getLength(); i++) {
          node = nl.item(i);
          // A fresh table per match keeps one VM's values from leaking into the next; nested
          // matches of the same tag would still share their ancestor's recursion.
          dd = new Hashtable();
          values.add(Recra(node));
        }
      }

    }catch (Exception e) {
      e.printStackTrace();
    }

    return values;
  }

  /**
   * Walks an element and all its descendants depth-first, filling dd and returning it. Later
   * values overwrite earlier ones with the same key, except under an ip parent, where text values
   * are comma-joined.
   */
  private Hashtable Recra(Node node) {
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      Element element = (Element) node;
      NamedNodeMap attrs = element.getAttributes();
      StringBuffer tagname = new StringBuffer();
      Node n = null;
      for (int i = 0; i < attrs.getLength(); i++) {
        n = attrs.item(i);
        if (element.getTagName().equalsIgnoreCase("link")) {
          if (!n.getNodeName().equalsIgnoreCase("rel")) {

            // Only the segment after the last "/" names the key; a value with no "/" is dropped.
            int ndVal = n.getNodeValue().lastIndexOf("/");
            if (ndVal > -1) {
              String nodId = n.getNodeValue().substring(ndVal + 1).trim();
              dd.put(element.getTagName() + ":" + n.getNodeName() + ":" + nodId, n.getNodeValue());
            }
          }
        } else {
          // The first attribute of a given element/attribute pair keeps the short key; a repeat is
          // stored with the parent's name prefixed, e.g. "ips:ip:address", and any further repeats
          // overwrite that longer key.
          if (dd.containsKey(element.getTagName() + ":" + n.getNodeName())) {
            Node nd1 = node.getParentNode();
            dd.put(nd1.getNodeName() + ":" + element.getTagName() + ":" + n.getNodeName(), n.getNodeValue());
          } else {
            dd.put(element.getTagName() + ":" + n.getNodeName(), n.getNodeValue());
          }
        }
      }
      Node child = element.getFirstChild();
      for (; child != null; child = child.getNextSibling()) {
        String[] value = { "" };
        if (child.getNodeType() == Node.TEXT_NODE) {
          String str = ((Text) child).getData().trim();
          if (!str.equals("")) {
            // The key uses the element's own parent, because the text node's grandparent is that
            // parent; <vm><name>web1</name></vm> gives "vm:name" = "web1".
            String ipIdentiName = child.getParentNode().getParentNode().getNodeName();
            if (null != ipIdentiName && ipIdentiName.trim().equalsIgnoreCase("ip")) {

              System.out.println("[RHELHypGuestInfo] =>" + child.getParentNode().getParentNode().getNodeName() + "  and =>" + element.getNodeName() + "  and text ==>" + str);

              if (dd != null && dd.containsKey(child.getParentNode().getParentNode().getNodeName() + ":" + element.getNodeName())) {
                String ipval = (String) dd.get(child.getParentNode().getParentNode().getNodeName() + ":" + element.getNodeName());
                if (null != ipval && ipval.length() > 0) {
                  ipval = ipval + "," + str;
                } else {
                  ipval = str;

                }
                dd.put(child.getParentNode().getParentNode().getNodeName() + ":" + element.getNodeName(), ipval);

              } else {
                dd.put(child.getParentNode().getParentNode().getNodeName() + ":" + element.getNodeName(), str);

              }

            } else {
              dd.put(child.getParentNode().getParentNode().getNodeName() + ":" + element.getNodeName(), str);
            }

          }
        }
        // Recursing on text nodes is harmless because only element nodes are processed; the same
        // dd receives the descendant entries.
        Recra(child);
      }
    }
    return dd;
  }

  /**
   * @return get hostname for host ip
   */
  private String getHostNameForVMSearch() {
    String encodeStr = "";
    String apiUrl = "";
    String hostnameName = "";

    encodeStr = URLEncoder.encode("address=" + hostIp);
    apiUrl = "/ovirt-engine/api/hosts?search=" + encodeStr;
    String response = getConnWithExecuteCommandForHost(apiUrl);
    if (null != response && response.length() > 0) {
      ArrayList valuesVal = parsingValues(response, "host");
      if (null != valuesVal && valuesVal.size() > 0) {
        int valLen = valuesVal.size();
        for (int i = 0; i < valLen; i++) {

          Hashtable valDetails = (Hashtable) valuesVal.get(i);
          if (null == valDetails || valDetails.size() == 0) {
            continue;
          }
          if (valDetails.containsKey("host:name")) {
            hostnameName = (String) valDetails.get("host:name");

            return hostnameName;

          }

        }
      }

    }

    return hostnameName;
  }

  /**
   * Sends a GET for the given server path and returns the body with each line trimmed and joined
   * without separators, so pretty-printed XML collapses onto one line. A fresh client, pool and
   * credentials are built per call.
   */
  private String getConnWithExecuteCommandForHost(String apiURL) {
    String finalOutput = "";
    HttpResponse response = null;

    try {
      HttpHost targetHost = new HttpHost(rhelMgrIP, rhelPort, sslVal);
      BasicHttpContext localcontext = new BasicHttpContext();

      // certificates checked against the default trust store
      HttpClientBuilder httpclient = HttpClientBuilder.create();
      // Default SSL context: server certificates are checked against the JVM's default trust
      // store, and host names by the browser-compatible verifier.
      SSLContext sslContext = SSLContexts.createDefault();
      httpclient.setSslcontext(sslContext);
      X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
      SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
      Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();
      PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
      httpclient.setConnectionManager(connMgr);
      BasicCredentialsProvider credProvider = new BasicCredentialsProvider();
      UsernamePasswordCredentials usnpwd = new UsernamePasswordCredentials(rhelDmn, EgCrypt.decrypt(pwd));
      // The credentials apply to any host and realm, so the client answers any authentication
      // challenge with them.
      credProvider.setCredentials(AuthScope.ANY, usnpwd);
      httpclient.setDefaultCredentialsProvider(credProvider);
      HttpClient httpClient = httpclient.build();

      HttpGet httpget = new HttpGet(apiURL);
      response = httpClient.execute(targetHost, httpget, localcontext);

      HttpEntity entity = response.getEntity();
      if ((entity != null)) {
        InputStream in = entity.getContent();
        BufferedReader buff = null;

        try {
          buff = new BufferedReader(new InputStreamReader(in));
          String linnOut = "";
          while ((linnOut = buff.readLine()) != null) {
            String trimOut = "";
            trimOut = linnOut.trim();
            finalOutput = finalOutput + "" + trimOut;

          }
        } catch (IOException ex) {
          throw ex;
        } catch (RuntimeException ex) {
          // Aborting the request releases the connection before the runtime error propagates to
          // the outer handler.
          httpget.abort();
          throw ex;
        } finally {
          buff.close();
          in.close();
        }
        // The pool is shut down only after the body has been read; on an exception the outer catch
        // prints it and returns what was read so far.
        httpClient.getConnectionManager().shutdown();
      } else {
        finalOutput = "";
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return finalOutput;
  }

  /**
   * Same request flow as getConnWithExecuteCommandForHost, but the argument is an already-encoded
   * search term placed after the VM search path.
   */
  private String getConnWithExecuteCommand(String urlencode) {
    String finalOutput = "";

    HttpResponse response = null;

    try {
      HttpHost targetHost = new HttpHost(rhelMgrIP, rhelPort, sslVal);
      BasicHttpContext localcontext = new BasicHttpContext();

      // certificates checked against the default trust store
      HttpClientBuilder httpclient = HttpClientBuilder.create();
      SSLContext sslContext = SSLContexts.createDefault();
      httpclient.setSslcontext(sslContext);
      X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
      SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
      Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslSocketFactory).build();
      PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
      httpclient.setConnectionManager(connMgr);
      BasicCredentialsProvider credProvider = new BasicCredentialsProvider();
      UsernamePasswordCredentials usnpwd = new UsernamePasswordCredentials(rhelDmn, EgCrypt.decrypt(pwd));
      credProvider.setCredentials(AuthScope.ANY, usnpwd);
      httpclient.setDefaultCredentialsProvider(credProvider);
      HttpClient httpClient = httpclient.build();

      // The search term is appended as is, so callers must encode it first; getTotalVms does so
      // with URLEncoder.
      String apiUrl = "/ovirt-engine/api/vms?search=" + urlencode;

      HttpGet httpget = new HttpGet(apiUrl);
      response = httpClient.execute(targetHost, httpget, localcontext);

      HttpEntity entity = response.getEntity();
      if ((entity != null)) {
        InputStream in = entity.getContent();
        BufferedReader buff = null;

        try {
          buff = new BufferedReader(new InputStreamReader(in));
          String linnOut = "";
          while ((linnOut = buff.readLine()) != null) {
            String trimOut = "";
            trimOut = linnOut.trim();
            finalOutput = finalOutput + "" + trimOut;

          }

        } catch (IOException ex) {

          throw ex;

        } catch (RuntimeException ex) {
          httpget.abort();
          throw ex;
        } finally {
          buff.close();
          in.close();
        }
        httpClient.getConnectionManager().shutdown();

      } else {
        finalOutput = "";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return finalOutput;
  }

  /**
   * Builds one instance with fixed connection details and runs a single lookup; the result is only
   * printed through the method's own logging.
   */
  public static void main(String[] args) {
    RHELHypGuestInfo host = new RHELHypGuestInfo("192.168.8.108", "192.168.8.231", "admin", "<password>", "admin@internal", "https", 8443);
    host.getTotalVms();
  }

}
