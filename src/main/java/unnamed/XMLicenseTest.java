/*
 * Gathers license measures from a management server's REST licensing endpoint over HTTP or HTTPS
 * with Apache HttpClient, and parses the JSON reply with Gson. The constructor reads the test
 * parameters and builds every endpoint URL from baseUrl plus paths taken from eg_tests.ini.
 * computeMeasures then uses one client for login, license fetch and logout, and closes it before
 * it parses anything. When the server is configured and lists licenses, each license that passes
 * the filter becomes a row of five measures keyed "serverType!productName"; otherwise one summary
 * row is keyed by serverType. Each row also stores a detail line in ddLicenseHash, which
 * XMLicenseTest_DD reads and freeTest clears.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XMLicenseTest extends GenericTest {

	String ssl = "";
	String userName = "";
	String passWord = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginRefererUrl = "";
	String licensePageUrl = "";
	String licenseReferer = "";
	String Host = "";
	String logoutUrl = "";
	/**
	 * Only explicit "false" or "no" in the show_only_active_licenses parameter clears
	 * showOnlyActiveLicenses in the constructor.
	 */
	String activeOnly = "true";
	/**
	 * Separates the nine fields of every detail line stored in ddLicenseHash, so readers of those
	 * lines must split on this same token.
	 */
	String fieldSep = "~!~";
	boolean showOnlyActiveLicenses = true;
	/**
	 * Maps a measure descriptor to its detail line; XMLicenseTest_DD reads it and freeTest
	 * replaces it.
	 */
	Hashtable ddLicenseHash = new Hashtable();
	/**
	 * Maps raw product codes to display names; computeMeasures rebuilds it from eg_tests.ini on
	 * every run.
	 */
	Hashtable licenseNames = new Hashtable();

	public XMLicenseTest(String[] args) {
		super( args );
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// The "user_name" parameter is tried first, and "username" is used only when that is null
		// or empty.
		userName = getValueForParam( "user_name" );

		if ( userName == null || userName.equals( "" ) ) {
			userName = getValueForParam( "username" );
		}

		passWord = getValueForParam( "password" );
		ssl = getValueForParam( "ssl" );
		activeOnly = getValueForParam( "show_only_active_licenses" );

		if ( ssl != null && ( ssl.equalsIgnoreCase( "true" ) || ssl.equalsIgnoreCase( "yes" ) ) ) {
			if ( portNo == null || portNo.equalsIgnoreCase( "NULL" ) || portNo.length() == 0 ) {
				portNo = "4443";
			}

			baseUrl = "https://" + targetHost + ":" + portNo;
		} else {
			if ( portNo == null || portNo.equalsIgnoreCase( "NULL" ) || portNo.length() == 0 ) {
				portNo = "80";
			}

			baseUrl = "http://" + targetHost + ":" + portNo;
		}

		// Returning here leaves only baseUrl and portNo filled, since the endpoint URLs are built
		// further down.
		if ( ( userName == null || userName.length() == 0 ) || ( passWord == null || passWord.length() == 0 ) ) {
			logToErrorFile( "Error:", entity, "Invalid UserName (or) Password" );
			return;
		}

		if ( activeOnly.equalsIgnoreCase( "false" ) || activeOnly.equalsIgnoreCase( "no" ) ) {
			showOnlyActiveLicenses = false;
		}

		// Each configured path is appended to baseUrl, so a path from the ini file must begin with
		// "/".
		IniFile iniFile = new IniFile( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini" );
		String loginReferer = iniFile.getValue( "XenMobile10Fields", "login_referer" );
		String loginUrlPath = iniFile.getValue( "XenMobile10Fields", "login_url" );
		String logOutUrlPath = iniFile.getValue( "XenMobile10Fields", "logout_url" );
		String refererPath = iniFile.getValue( "XenMobile10Fields", "referer" );
		loginUrl = baseUrl + loginUrlPath;
		loginRefererUrl = baseUrl + loginReferer;
		// The URL ends in "_=" so that getLicenseDetails can append the current time in
		// milliseconds as the parameter value.
		licensePageUrl = baseUrl + "/controlpoint/rest/licensing?_=";
		licenseReferer = baseUrl + refererPath;
		logoutUrl = baseUrl + logOutUrlPath;

		// Value for the Host header of every request, in the form "host:port".
		Host = targetHost + ":" + portNo;
	}

	@Override
	public void computeMeasures( Hashtable subjectHash ) {
		IniFile iniFile = new IniFile( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini" );
		// Each line has the form "code=Display Name" and is split at its first "=". Lines starting
		// with ";" are skipped.
		String licNameMapping[] = iniFile.getLinesUnderSubject( "XenMobile10_License_Name_Mapping" );
		licenseNames = new Hashtable();

		if ( licNameMapping != null && licNameMapping.length > 0 ) {
			for ( int l = 0; l < licNameMapping.length; l++ ) {
				String eachLine = licNameMapping[l];

				if ( eachLine != null && !eachLine.startsWith( ";" ) ) {
					String key = eachLine.substring( 0, eachLine.indexOf( "=" ) );
					String value = eachLine.substring( eachLine.indexOf( "=" ) + 1 );
					licenseNames.put( key, value );
				}
			}
		}

		// The same client carries login, fetch and logout, so the cookie store that HttpClient
		// keeps per client sends the login session with the later requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			// For https, the client is replaced by the wrapped one before any request is made.
			if ( baseUrl.startsWith( "https" ) ) {
				httpClient = WebClientDevWrapper.wrapClient( httpClient );
			}

			String xmLoginResult = XenMobileLogin( httpClient );

			// Login counts as failed when the body is null or empty, or when "Error report"
			// appears past its first character.
			if ( ( xmLoginResult == null || xmLoginResult.length() == 0 ) || xmLoginResult.indexOf( "Error report" ) > 0 ) {
				logToErrorFile( "Error:", entity, "XenMobile login failed" );
				disconnect( httpClient );
				return;
			}

			String licenseDetailsJson = getLicenseDetails( httpClient );

			if ( licenseDetailsJson == null || licenseDetailsJson.length() == 0 ) {
				logToErrorFile( "Error:", entity, "Failed to get License details from XenMobile" );
				// Even with an empty license body, the session is logged out before the connection
				// is shut down.
				logout( httpClient );
				disconnect( httpClient );
				return;
			}

			// The session ends before the JSON is parsed, and the finally block calls disconnect
			// again on every exit path.
			logout( httpClient );
			disconnect( httpClient );

			String gracePeriodLeft = "";
			String isServerConfigured = "";
			String licenseType = "";
			String localPort = "";
			String remotePort = "";
			String serverAddress = "";
			String serverType = "";
			String notificationEnabled = "";

			JsonParser parser = new JsonParser();
			// A reply that is not a JSON object fails this cast, and the outer catch logs it.
			JsonObject jsonObject = (JsonObject) parser.parse( licenseDetailsJson );

			if ( jsonObject.has( "result" ) ) {
				JsonObject resultObj = jsonObject.get( "result" ).getAsJsonObject();

				if ( resultObj.has( "gracePeriodLeft" ) ) {
					// JsonElement.toString keeps the quotes around strings, and nullCheck removes
					// them, so "\"local\"" becomes "local".
					gracePeriodLeft = nullCheck( resultObj.get( "gracePeriodLeft" ).toString() );
				}

				if ( resultObj.has( "isServerConfigured" ) ) {
					isServerConfigured = nullCheck( resultObj.get( "isServerConfigured" ).toString() );
				}

				if ( resultObj.has( "licenseType" ) ) {
					licenseType = nullCheck( resultObj.get( "licenseType" ).toString() );
				}

				if ( resultObj.has( "localPort" ) ) {
					localPort = nullCheck( resultObj.get( "localPort" ).toString() );
				}

				if ( resultObj.has( "remotePort" ) ) {
					remotePort = nullCheck( resultObj.get( "remotePort" ).toString() );
				}

				if ( resultObj.has( "serverAddress" ) ) {
					serverAddress = nullCheck( resultObj.get( "serverAddress" ).toString() );
				}

				if ( resultObj.has( "serverType" ) ) {
					serverType = nullCheck( resultObj.get( "serverType" ).toString() );
				}

				JsonArray jArray = null;

				if ( resultObj.has( "licenseList" ) ) {
					jArray = (JsonArray) resultObj.get( "licenseList" );
				}

				if ( resultObj.has( "licenseNotification" ) ) {
					JsonObject notification = resultObj.get( "licenseNotification" ).getAsJsonObject();
					// notificationEnabled is read without a has check.
					notificationEnabled = nullCheck( notification.get( "notificationEnabled" ).toString() );
				}

				// The value stays -5.0 when the field was missing (nullCheck gives "-") or is not
				// numeric.
				double grace = -5.0;

				try {
					if ( !gracePeriodLeft.equals( "-" ) ) {
						grace = Double.parseDouble( gracePeriodLeft );
					}
				} catch( NumberFormatException e ) {
					grace = -5.0;
				}

				// Only "local" and "remote" are renamed, and any other value is kept as is because
				// it becomes part of the measure descriptor.
				if ( serverType.equalsIgnoreCase( "local" ) ) {
					serverType = "Local license";
				} else if ( serverType.equalsIgnoreCase( "remote" ) ) {
					serverType = "Remote license";
				}

				if ( isServerConfigured.equalsIgnoreCase( "true" ) ) {
					isServerConfigured = "Yes";
				} else if ( isServerConfigured.equalsIgnoreCase( "false" ) ) {
					isServerConfigured = "No";
				}

				// Per-license rows are built only when the server is configured and the list has
				// entries; otherwise one summary row carries the grace period.
				if ( isServerConfigured.equalsIgnoreCase( "yes" ) && ( jArray != null && jArray.size() > 0 ) ) {
					int len = jArray.size();

					for ( int i = 0; i < len; i++ ) {
						JsonObject tmp = (JsonObject) jArray.get( i );
						String productName = "";
						String licensesAvailable = "";
						String licensesInUse = "";
						String licType = "";
						String licExpirationDate = "";
						String licNotice = "";
						String sNo = "";

						// The product name comes from the "p_E_M" field, and licenseNames may
						// remap it further down.
						if ( tmp.has( "p_E_M" ) ) {
							productName = nullCheck( tmp.get( "p_E_M" ).toString() );
						}

						if ( tmp.has( "licensesAvailable" ) ) {
							licensesAvailable = nullCheck( tmp.get( "licensesAvailable" ).toString() );
						}

						if ( tmp.has( "licensesInUse" ) ) {
							licensesInUse = nullCheck( tmp.get( "licensesInUse" ).toString() );
						}

						if ( tmp.has( "licenseType" ) ) {
							licType = nullCheck( tmp.get( "licenseType" ).toString() );
						}

						if ( tmp.has( "expirationDate" ) ) {
							licExpirationDate = nullCheck( tmp.get( "expirationDate" ).toString() );
						}

						if ( tmp.has( "notice" ) ) {
							licNotice = nullCheck( tmp.get( "notice" ).toString() );
						}

						if ( tmp.has( "serialNumber" ) ) {
							sNo = nullCheck( tmp.get( "serialNumber" ).toString() );
						}

						double perUsed = -5.0;
						double perAvailable = -5.0;
						double perCount = -5.0;
						double daysToExpireIn60 = -5.0;
						double daysToExpire;

						try {
							if ( !licensesAvailable.equals( "-" ) ) {
								perAvailable = Double.parseDouble( licensesAvailable );
							}

						} catch( NumberFormatException e ) {
							perAvailable = -5.0;
						}

						try {
							if ( !licensesInUse.equals( "-" ) ) {
								perCount = Double.parseDouble( licensesInUse );
							}
						} catch( NumberFormatException e ) {
							perCount = -5.0;
						}

						// The percentage is computed only when available licenses exceed zero; for
						// example, 30 in use out of 120 gives 25.0, and with zero or missing
						// availability it stays -5.0.
						if ( perAvailable > 0 ) {
							perUsed = ( perCount / perAvailable ) * 100;
						}

						//calculate no. of days in expiration
						try {
							//expirationDate time in milli-seconds
							long expirationDate = ( new Date( licExpirationDate ) ).getTime();
							// The expiration string is parsed with the legacy Date(String)
							// constructor. Formatting it as MM/dd/yyyy and parsing it back drops
							// the time of day, so the result is local midnight of that date.
							SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
							String formmated_exp_date = sdf.format( expirationDate );
							long given_date = ( sdf.parse( formmated_exp_date ) ).getTime();
							// Integer division by 86,400,000 ms truncates toward zero, so 2.5 days
							// ahead gives 2 and a date already past gives a negative count.
							long currentTime = System.currentTimeMillis();
							//number of days calculation = given date - current date
							daysToExpire = (double) ( ( given_date - currentTime ) / ( 1000 * 60 * 60 * 24 ) );
						} catch( Exception e ) {
							// Any parse failure leaves the days to expiry at -5.0 for this
							// license.
							e.printStackTrace();
							daysToExpire = -5.0;
						}

						// A license is kept when filtering is off, or when the top-level
						// licenseType equals its product name, ignoring case.
						if ( !showOnlyActiveLicenses || licenseType.equalsIgnoreCase( productName ) ) {
							ArrayList mList = new ArrayList();
							// These five values must stay in the test's measure order, and
							// per-license rows always report -5.0 for the grace period.
							mList.add( new Double( perAvailable ) ); // licenses available
							mList.add( new Double( perCount ) ); // licenses in use
							mList.add( new Double( perUsed ) ); // percentage used
							mList.add( new Double( daysToExpire ) ); // days to expiry
							mList.add( new Double( -5.0 ) ); // grace period
							// A missing product name becomes "Unknown Product"; otherwise the name
							// from licenseNames replaces it when one is mapped.
							if ( productName.equals( "-" ) ) {
								productName = "Unknown Product";
							} else if ( licenseNames != null ) {
								if ( licenseNames.containsKey( productName ) ) {
									productName = (String) licenseNames.get( productName );
								}
							}

							// Gives a descriptor such as "Local license!Product X", and the same
							// key stores the detail line so that the detail lookup finds it.
							String pName = serverType + "!" + productName;
							// The fields are notice, serial number, expiration and license type,
							// followed by five empty fields where the summary row puts server
							// settings.
							String dynInfo = licNotice + fieldSep + sNo + fieldSep + licExpirationDate + fieldSep + licType + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + "";
							addNewMeasure( pName, mList );
							ddLicenseHash.put( pName, dynInfo );
						}
					}
				} else {
					// Summary row: only the grace period holds a parsed value, and the four
					// license measures are -5.0.
					ArrayList mList = new ArrayList();
					mList.add( new Double( -5.0 ) ); // licenses available
					mList.add( new Double( -5.0 ) ); // licenses in use
					mList.add( new Double( -5.0 ) ); // percentage used
					mList.add( new Double( -5.0 ) ); // days to expiry
					mList.add( new Double( grace ) ); // grace period
					// Uses the same nine-field layout as the per-license rows: four empty license
					// fields, then the configured flag, local port, remote port, server address
					// and notification flag.
					String dynInfo = "" + fieldSep + "" + fieldSep + "" + fieldSep + "" + fieldSep + isServerConfigured + fieldSep + localPort + fieldSep + remotePort + fieldSep + serverAddress + fieldSep + notificationEnabled;
					addNewMeasure( serverType, mList );
					ddLicenseHash.put( serverType, dynInfo );
				}
			} else {
				logToErrorFile( "Error:", entity, "Can't find the \"result\" tag in response Json String" );
			}

		} catch( Exception e ) {
			// Network, cast and parse errors all end up here, and the finally block still shuts
			// down the client.
			String exceptionTrace = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error:", entity, exceptionTrace );
			return;
		} finally {
			disconnect( httpClient );
		}
	}

	/**
	 * Posts the login and password as a URL-encoded form to loginUrl and returns the response
	 * body. It returns null when the response has no entity and "" when an exception is logged,
	 * and the caller treats both as a failed login.
	 */
	private String XenMobileLogin( DefaultHttpClient httpClient ) {
		String responseStr = "";

		try {
			HttpPost httpPost = new HttpPost( loginUrl );
			httpPost.setHeader( "Accept", "application/json, text/javascript, */*; q=0.01" );
			httpPost.setHeader( "Accept-Encoding", "identity" );
			httpPost.setHeader( "Accept-Language", "en-US,en;q=0." );
			httpPost.setHeader( "User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7" );
			httpPost.setHeader( "X-Requested-With", "XMLHttpRequest" );
			httpPost.setHeader( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
			httpPost.setHeader( "Origin", baseUrl );
			httpPost.setHeader( "Referer", loginRefererUrl );
			httpPost.setHeader( "Connection", "keep-alive" );
			httpPost.setHeader( "Host", Host );
			ArrayList params = new ArrayList();
			params.add( new BasicNameValuePair( "login", userName ) );
			params.add( new BasicNameValuePair( "password", passWord ) );
			httpPost.setEntity( new UrlEncodedFormEntity( params ) );
			HttpResponse response = httpClient.execute( httpPost );
			HttpEntity entity = response.getEntity();

			if ( entity != null ) {
				responseStr = EntityUtils.toString( entity );
			} else {
				return null;
			}
		} catch( Exception e ) {
			String exceptionTrace = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error:", entity, exceptionTrace );
		}
		return responseStr;
	}

	/**
	 * Sends a GET to licensePageUrl with the current time in milliseconds appended and returns the
	 * body as text. It returns "" when an exception is logged.
	 */
	private String getLicenseDetails( DefaultHttpClient httpClient ) {
		String json = "";

		try {
			long now = System.currentTimeMillis();
			licensePageUrl = licensePageUrl + now;
			HttpGet httpGet = new HttpGet( licensePageUrl );
			httpGet.setHeader( "Host", Host );
			httpGet.setHeader( "Connection", "keep-alive" );
			httpGet.setHeader( "Accept", "application/json, text/javascript, */*; q=0.01" );
			httpGet.setHeader( "X-Requested-With", "XMLHttpRequest" );
			httpGet.setHeader( "User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7" );
			httpGet.setHeader( "Referer", licenseReferer );
			httpGet.setHeader( "Accept-Encoding", "identity" );
			httpGet.setHeader( "Accept-Language", "en-US,en;q=0.8" );
			HttpResponse response = httpClient.execute( httpGet );
			HttpEntity entity1 = response.getEntity();
			json = EntityUtils.toString( entity1 );
		} catch( Exception e ) {
			String exceptionTrace = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error:", entity, exceptionTrace );
		}
		return json;
	}

	/**
	 * Null or empty input becomes the placeholder "-", which the numeric parsing later checks for;
	 * any other input loses all its double quotes.
	 */
	private String nullCheck( String str ) {
		if ( str == null || str.length() == 0 ) {
			return "-";
		} else {
			return replace( str, "\"", "" );
		}
	}

	/**
	 * Copies the text before each match plus newString, then continues after the match, so
	 * replace("\"a\"b", "\"", "") gives "ab".
	 */
	private String replace( String mainStr, String replaceString, String newString ) {
		StringBuffer strBuffer = new StringBuffer();

		while ( mainStr.indexOf( replaceString ) > -1 ) {
			strBuffer.append( mainStr.substring( 0, mainStr.indexOf( replaceString ) ) + newString );
			mainStr = mainStr.substring( mainStr.indexOf( replaceString ) + replaceString.length(), mainStr.length() );
		}

		if ( mainStr.length() > 0 ) {
			strBuffer.append( mainStr );
		}

		return strBuffer.toString();
	}

	/**
	 * Sends a GET to logoutUrl with the current time in milliseconds appended, without reading the
	 * response body; a failure is only logged.
	 */
	private void logout( DefaultHttpClient httpClient ) {
		try {
			long now = System.currentTimeMillis();
			HttpGet httpGet = new HttpGet( logoutUrl + now );
			httpGet.setHeader( "Accept", "application/json, text/javascript, */*; q=0.01" );
			httpGet.setHeader( "Accept-Encoding", "gzip, deflate" );
			httpGet.setHeader( "Accept-Language", "en-US,en;q=0.5" );
			httpGet.setHeader( "User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7" );
			httpGet.setHeader( "X-Requested-With", "XMLHttpRequest" );
			httpGet.setHeader( "Host", Host );
			httpGet.setHeader( "Referer", loginRefererUrl );
			HttpResponse response = httpClient.execute( httpGet );
			HttpEntity entity2 = response.getEntity();
		} catch( Exception e ) {
			logToErrorFile( "Error:", entity, "Failed to logout from XenMobile" );
		}
	}

	/**
	 * Shutting down the connection manager releases the client's pooled connections.
	 */
	public void disconnect( DefaultHttpClient httpClient ) {
		try {
			if ( httpClient != null ) {
				httpClient.getConnectionManager().shutdown();
			}
		} catch( Exception ex ) {
			logToErrorFile( "Error:", entity, "Unable to close the XenMobile connection" );
		}
	}

	@Override
	public void freeTest() {
		// Clean up local storage.
		ddLicenseHash = new Hashtable();
	}

}
