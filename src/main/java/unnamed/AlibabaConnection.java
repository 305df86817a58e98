/*
 * Signs and sends GET requests to a cloud query API and returns the response body as one string.
 * getConnection adds the common request parameters to the caller's table. generate then sorts and
 * percent-encodes every parameter into a string to sign and returns its HMAC-SHA1 digest in
 * Base64. buildRequestURL appends that signature and every parameter to the base URL. The
 * signature has to be computed after all parameters are in the table, because a parameter added
 * later would be sent but not signed.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AlibabaConnection {

	/**
	 * Returns null when the status is not 200, when the stream is null or when an early step
	 * throws. Otherwise it returns the body with its line breaks removed. The params table is
	 * changed in place and keeps the added entries.
	 */
	public String getConnection(String url, Hashtable params,
			String regionId, String keyID, String secText) {

		String result = null;
		try {
			String accessKeyId = keyID;
			String accessKeySecret = secText;

			// constructParameters
			Hashtable paramArgs = params;
			// A Hashtable rejects null values, so a null keyID or regionId throws here and the
			// method returns null from the outer catch.
			paramArgs.put("AccessKeyId", accessKeyId);
			paramArgs.put("Format", "JSON"); // 返回报文格式
			paramArgs.put("SignatureMethod", "HMAC-SHA1");
			// UUID是每次请求的标识符，需要每次进行请求时均不同
			paramArgs.put("SignatureNonce", getUniqueNonce());
			paramArgs.put("SignatureVersion", "1.0");
			paramArgs.put("Timestamp", getISO8601Time());
			paramArgs.put("RegionId", regionId);

			// compute signature
			String signature = generate(paramArgs, accessKeySecret);
			// Signature goes only into the URL and is never part of the signed table.
			String inputURL = buildRequestURL(url, signature, paramArgs);

			// 发送报文
			InputStream in = null;
			BufferedReader br = null;
			try {
				// 创建连接
				URL httpurl = new URL(inputURL);
				HttpURLConnection httpConn = (HttpURLConnection) httpurl
						.openConnection();
				// Any status other than 200 leaves result null, and the error body is not read.
				int httpCode = httpConn.getResponseCode();
				if (httpCode == HttpURLConnection.HTTP_OK) {
					in = httpConn.getInputStream();
					if (in != null) {
						br = new BufferedReader(new InputStreamReader(in));
						// Set before reading, so an empty 200 body returns "" rather than null. If
						// a read fails partway, the lines read so far are returned.
						result = "";

						String line = null;
						while ((line = br.readLine()) != null) {
							result += line;
						}
					}
				}
				httpConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A failure in either close is caught by the outer handler, so the result is still
				// returned.
				if (in != null) {
					in.close();
				}
				if (br != null) {
					br.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * accessURL must already end in "?" or "&", since Signature is appended directly after it. The
	 * other parameters follow in the table's enumeration order, which is not the sorted order used
	 * for signing.
	 */
	public String buildRequestURL(String accessURL, String signature,
			Hashtable params) throws UnsupportedEncodingException {
		// 获取请求URL
		StringBuilder urlBuilder = new StringBuilder(accessURL);
		urlBuilder.append(URLEncoder.encode("Signature", "UTF-8")).append("=")
				.append(percentEncode(signature));
		Enumeration keys = params.keys();

		String param = "";
		String key = "";
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			param = (String) params.get(key);
			urlBuilder.append("&").append(percentEncode(key)).append("=")
					.append(percentEncode(param));
		}
		return urlBuilder.toString();
	}

	/**
	 * 百分比编码. 特殊字符使用utf8 converts '+' to '%20', '*' to '%2A', and '%7e' to '~'
	 * 
	 */
	public String percentEncode(String value) {

		// Example: "a b*~" comes back from URLEncoder as "a+b*%7E", and the replacements turn it
		// into "a%20b%2A~". Null input returns null, and an encoding failure returns "".
		try {
			return value != null ? URLEncoder.encode(value, "utf8")
					.replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~") : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取唯一随机串， UUID
	 * 
	 */
	public String getUniqueNonce() {
		// 转换得到符合要求的signatureNonce
		String uniqueNonce = UUID.randomUUID().toString();
		return uniqueNonce;
	}

	/**
	 * ISO8601 UTC时间
	 * 
	 * @return current time as yyyy-MM-dd'T'HH:mm:ss'Z'
	 */

	public String getISO8601Time() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The literal 'Z' in the pattern is correct only because the zone is set to offset zero
		// here.
		df.setTimeZone(new SimpleTimeZone(0, "GMT"));
		String nowAsISO = df.format(date);
		return nowAsISO;

	}

	/**
	 * A blank secret throws IOException. A blank baseString returns null, which newStringByBase64
	 * passes on as a null signature.
	 */
	public byte[] hmacSHA1Signature(String secret, String baseString)
			throws Exception {
		byte[] bytes = null;
		if ((secret == null) || (secret.trim().length() == 0)) {
			throw new IOException("secret can not be empty");
		}
		if ((baseString == null) || (baseString.trim().length() == 0)) {
			return bytes;
		}
		// get a hmac_sha1 key from the raw key bytes
		String algo = "HmacSHA1";
		Mac mac = Mac.getInstance(algo);
		// The key bytes are the UTF-8 form of the secret; generate passes the secret with "&"
		// appended.
		SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes("utf8"),
				"UTF-8");
		mac.init(keySpec);
		bytes = mac.doFinal(baseString.getBytes("utf8"));
		return bytes;
	}

	public String newStringByBase64(byte[] bytes)
			throws UnsupportedEncodingException {
		// Null or empty input gives null rather than an empty string.
		if ((bytes == null) || (bytes.length == 0)) {
			return null;
		}
		return new String(Base64.encodeBase64(bytes));
	}
	
	/**
	 * 构造签名的源串 
	 * 
	 * @param queries  
	 * 
	 */
	public String generateSignString(Hashtable queries) throws IOException {
		// Builds "GET&%2F&" followed by the percent-encoded canonical query, with keys sorted in
		// String natural order.
		String httpMethod = "GET";
		int paramSize = queries.size();
		ArrayList keyList = new ArrayList();
		String[] keySet = new String[paramSize];

		Enumeration keys = queries.keys();
		while (keys.hasMoreElements())
			keyList.add(((String) keys.nextElement()));

		for (int i = 0; i < paramSize; ++i) {
			keySet[i] = ((String) keyList.get(i));
		}

		Arrays.sort(keySet);
		StringBuilder sortQueryStringTmp = new StringBuilder();
		StringBuilder stringToSign = new StringBuilder();
		stringToSign.append(httpMethod).append("&");
		stringToSign.append(percentEncode("/")).append("&");

		String value = "";
		for (String str : keySet) {
			value = (String) queries.get(str);
			sortQueryStringTmp.append("&").append(percentEncode(str))
					.append("=").append(percentEncode(value));
		}
		// substring(1) drops the leading "&", and an empty table makes it throw. Example: {B=2,
		// A="x y"} gives "A=x%20y&B=2", which is encoded again to "A%3Dx%2520y%26B%3D2".
		stringToSign.append(percentEncode(sortQueryStringTmp.toString()
				.substring(1)));

		return stringToSign.toString();
	}
	
	/**
	 * 
	 * 构造签名
	 * 
	 * @param queries
	 * @param spec
	 * 
	 */
	public String generate(Hashtable queries, String spec)
			throws Exception {
		String stringToSign = generateSignString(queries);
		// The signing key is the secret followed by "&".
		byte[] signature = hmacSHA1Signature(spec + "&", stringToSign);
		return newStringByBase64(signature);
	}

}
