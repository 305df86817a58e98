/*
 * Builds one signed DescribeRegions GET request to a fixed HTTPS endpoint, sends it, and prints
 * the HTTP status and response body. getConnection fills a Hashtable with the request parameters.
 * generate turns them into a string to sign through generateSignString, signs it with HMAC-SHA1
 * keyed by the secret plus '&', and Base64-encodes the digest. buildRequestURL then writes that
 * signature and every parameter, percent-encoded, into the query string. The nonce and timestamp
 * are made fresh for each request, so each signature is used for exactly one request.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EgAlibabaReport {
	/**
	 * Credentials used by getConnection: the id is sent as a request parameter, while the secret
	 * only goes into the HMAC key.
	 */
	String accessKeyId = "";
	String accessKeySecret = "";

	public EgAlibabaReport(String accessKeyId, String accessKeySecret) {
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
	}

	/**
	 * Runs the whole request and prints errors instead of throwing them. The signature must be
	 * computed from the finished parameter table before the URL is built, because buildRequestURL
	 * only copies the table and signs nothing itself.
	 */
	private void getConnection() {
		try {
			java.util.Hashtable publicParmsHashTable = new java.util.Hashtable();
			String hostURL = "https://ecs.aliyuncs.com/?";

			publicParmsHashTable.put("Action", "DescribeRegions");// DescribeRegions
			publicParmsHashTable.put("AccessKeyId", this.accessKeyId);

			publicParmsHashTable.put("Format", "JSON");
			publicParmsHashTable.put("SignatureMethod", "HMAC-SHA1");
			publicParmsHashTable.put("SignatureNonce", getUniqueNonce());
			publicParmsHashTable.put("SignatureVersion", "1.0");
			publicParmsHashTable.put("Timestamp", getISO8601Time());
			publicParmsHashTable.put("Version", "2014-05-26");
			publicParmsHashTable.put("RegionId", "ap-south-1");// Region name is hardcoded

			String signatureStr = generate(publicParmsHashTable, accessKeySecret);
			String conURL = buildRequestURL(hostURL, signatureStr, publicParmsHashTable);

			BufferedReader reader = null;
			InputStream in = null;
			try {
				java.net.URL url = new java.net.URL(conURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				int responseCode = urlConnection.getResponseCode();
				System.out.println("[EgAlibabaReport] responseCode ==> " + responseCode);
				// A non-200 reply is still read, through the error stream, so the service's error
				// body gets printed. getErrorStream can return null; building the reader then
				// throws, and the inner catch prints it.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					in = urlConnection.getInputStream();
				} else {
					in = urlConnection.getErrorStream();
				}
				

				reader = new BufferedReader(new InputStreamReader(in));
				String inputLine = "";

				String result = "";
				while ((inputLine = reader.readLine()) != null) {
					result += inputLine;
				}
				System.out.println("[EgAlibabaReport] result ==> " + result);
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// Closing can throw IOException, which reaches the outer catch and is only
				// printed.
				if (in != null) {
					in.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts from hostURL, which already ends in '?', and puts Signature first. Each parameter
	 * follows in the Hashtable's enumeration order, which is unsorted; only the signed string has
	 * to be in sorted order.
	 */
	private String buildRequestURL(String hostURL, String signature, java.util.Hashtable ht)
			throws java.io.UnsupportedEncodingException {
		StringBuilder canonicalizedQueryString = new StringBuilder(hostURL);
		canonicalizedQueryString.append(java.net.URLEncoder.encode("Signature", "UTF-8")).append("=")
				.append(percentEncode(signature));
		java.util.Enumeration en = ht.keys();
		String pk = "";
		String pv = "";
		while (en.hasMoreElements()) {
			pk = (String) en.nextElement();
			pv = (String) ht.get(pk);
			canonicalizedQueryString.append("&").append(percentEncode(pk)).append("=").append(percentEncode(pv));
		}
		return canonicalizedQueryString.toString();
	}

	/**
	 * Turns URLEncoder's form encoding into RFC 3986 style percent-encoding. For example, 'a b*~'
	 * encodes to 'a+b*%7E' and becomes 'a%20b%2A~'. Null gives null, and an encoding failure gives
	 * an empty string.
	 */
	private String percentEncode(String value) {
		try {
			return value != null
					? java.net.URLEncoder.encode(value, "utf8").replace("+", "%20").replace("*", "%2A").replace("%7E",
							"~")
					: null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getUniqueNonce() {

		return UUID.randomUUID().toString();
	}

	/**
	 * Returns the current time as a UTC timestamp with second precision and a literal 'Z', the
	 * form placed in the Timestamp parameter.
	 */
	private String getISO8601Time() {
		// hardcoding the time zone to GMT
		java.util.Date date = new java.util.Date();
		SimpleDateFormat df;
		df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");// Quoted "Z" to indicate UTC, no timezone offset
		df.setTimeZone(new SimpleTimeZone(0, "GMT"));
		return df.format(date);
	}

	/**
	 * A null or blank secret is an error. A null or blank string to sign yields null, which
	 * newStringByBase64 also maps to null.
	 */
	private byte[] hmacSHA1Signature(String secret, String baseString) throws Exception {

		if (secret == null || secret.trim().length() == 0) {
			throw new IOException("secret can not be empty");
		}
		if (baseString == null || baseString.trim().length() == 0) {
			return null;
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes("utf8"), "UTF-8");
		mac.init(keySpec);
		return mac.doFinal(baseString.getBytes("utf8"));
	}

	private String newStringByBase64(byte[] bytes) throws UnsupportedEncodingException {
		if (bytes == null || bytes.length == 0) {
			return null;
		}

		return new String(Base64.encodeBase64(bytes));
	}

	/**
	 * Keys are sorted in String natural order, and each key and value is percent-encoded and
	 * joined as key=value with '&'. The joined query is then percent-encoded again after
	 * 'GET&%2F&'. For example, Action=DescribeRegions&Format=JSON becomes
	 * GET&%2F&Action%3DDescribeRegions%26Format%3DJSON.
	 */
	private String generateSignString(java.util.Hashtable ht) throws IOException {

		int i = ht.size();
		ArrayList al = new ArrayList();
		String[] sortedArr = new String[i];
		java.util.Enumeration en = ht.keys();
		while (en.hasMoreElements()) {
			al.add((String) en.nextElement());
		}

		for (i = 0; i < sortedArr.length; i++) {
			sortedArr[i] = (String) al.get(i);
		}

		// The parameters are signed in key order
		java.util.Arrays.sort(sortedArr);
		String httpMethod = "GET";
		StringBuilder stringToSign = new StringBuilder();
		stringToSign.append(httpMethod).append("&");
		stringToSign.append(percentEncode("/")).append("&");
		StringBuilder canonicalizedQueryString = new StringBuilder();
		String v = "";
		for (String key : sortedArr) {
			v = (String) ht.get(key);
			canonicalizedQueryString.append("&").append(percentEncode(key)).append("=").append(percentEncode(v));
		}
		// Drops the '&' placed before the first pair. The table must not be empty, or substring(1)
		// on an empty string throws.
		String tmpStr = canonicalizedQueryString.toString().substring(1);
		stringToSign.append(percentEncode(tmpStr));
		return stringToSign.toString();
	}

	private String generate(java.util.Hashtable ht, String acsSecrectAccesskey) throws Exception {
		String signString = generateSignString(ht);
		// The HMAC key is the secret followed by '&'.
		String hamcSHA1SignString = newStringByBase64(hmacSHA1Signature(acsSecrectAccesskey + "&", signString));
		return hamcSHA1SignString;
	}

	public static void main(String[] args) {
		// The access key id and secret must be the first two arguments; with fewer, the program
		// exits with status -1.
		if (args.length < 2) {
			System.out.println("Please Enter This Format: java EgAlibabaReport <Accesskey> <Secretkey>");
			System.exit(-1);
		}
		EgAlibabaReport eg = new EgAlibabaReport(args[0], args[1]);
		eg.getConnection();
	}
}
