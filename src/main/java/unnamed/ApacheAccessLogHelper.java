/*
 * Turns one access-log line into an ApacheAccessLog by splitting both the line and its format
 * string with the same token pattern and pairing tokens by position. Each format directive selects
 * the setter for the value at the same index, with numeric directives going through getIntValue or
 * getDoubleValue, which return -5 instead of failing. removeDoubleQuotes strips the quoting from
 * request, referer and user-agent values. isExclude is a separate regex-search check on any
 * string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApacheAccessLogHelper {

	/**
	 * Parses a line according to an Apache Access Log Format and populates an
	 * ApacheAccessLog bean. Returns null if the line or format is empty or
	 * if their token counts do not match.
	 */
	public static ApacheAccessLog apacheLogFormat(String line, String format) {
		// Stays null unless both inputs are non-blank and the token counts match; an exception
		// thrown after construction is swallowed by the outer catch, which then returns the partly
		// filled object.
		ApacheAccessLog apacheLogLine = null;
		try {
			if (line != null && line.trim().length() > 0 && format != null
					&& format.trim().length() > 0) {

				List<String> valueTokens = new ArrayList<String>();
				String tokenRegex = "(\\[.+?\\]|[^\"]\\S*|\".+?\")\\s*";
				Matcher matcher = Pattern.compile(tokenRegex).matcher(line);
				while (matcher.find()) {
					valueTokens.add(matcher.group(1));
				}

				List<String> formatTokens = new ArrayList<String>();
				Matcher matcher1 = Pattern.compile(tokenRegex).matcher(format);
				while (matcher1.find()) {
					formatTokens.add(matcher1.group(1));
				}

				// Any count mismatch logs both inputs and returns null, because positional pairing
				// would assign values to the wrong fields.
				if (valueTokens.size() != formatTokens.size()) {
					System.out
							.println("[ApacheAccessLogHelper] valueTokens.size(): "
									+ valueTokens.size()
									+ ", formatTokens.size(): "
									+ formatTokens.size());
					System.out
							.println("[ApacheAccessLogHelper] String and format does not match. Skipping: "
									+ line + ", format: " + format);
				} else {

					/*
					 * Each value token is mapped by the format token at the
					 * same position, e.g.
					 * 
					 * LogFormat "%h %l %u %t \"%r\" %>s %b \"%{Referer}i\"
					 * \"%{User-Agent}i\"" combined
					 */
					apacheLogLine = new ApacheAccessLog();

					int size = valueTokens.size();
					// Pairing is by index only; if a directive appears twice, the later value
					// overwrites the earlier one.
					for (int i = 0; i < size; i++) {
						String valToken = valueTokens.get(i);
						if (valToken == null || valToken.trim().length() == 0) {
							continue;
						}

						// Trimming is needed because the non-quote alternative can capture a
						// leading space as the token's first character.
						String tokValue = valToken.trim();

						String tokFormat = formatTokens.get(i).trim();
						// A trailing backslash is dropped so the directive can be compared against
						// the plain forms below.
						if (tokFormat.endsWith("\\")) {
							tokFormat = tokFormat.substring(0,
									tokFormat.length() - 1);
						}
						tokFormat = tokFormat.trim();

						try {
							if (tokFormat.equals("%h")) {
								apacheLogLine.setRemoteHost(tokValue);
							} else if (tokFormat.equals("%H")) {
								apacheLogLine.setProtocol(tokValue);
							} else if (tokFormat.equals("%f")) {
								apacheLogLine.setFileName(tokValue);
							} else if (tokFormat.equals("%l")) {
								apacheLogLine.setRemoteLogName(tokValue);
							} else if (tokFormat.equals("%u")) {
								apacheLogLine.setRemoteUser(tokValue);
							} else if (tokFormat.equals("%U")) {
								apacheLogLine.setUrlPath(tokValue);
							} else if (tokFormat.equals("%m")) {
								apacheLogLine.setMethod(tokValue);
							} else if (tokFormat.equals("%v")) {
								apacheLogLine.setServerName(tokValue);
							} else if (tokFormat.equals("%V")) {
								apacheLogLine.setServerIP(tokValue);
							} else if (tokFormat.equals("%p")) {
								apacheLogLine.setServerPort(getIntValue(tokValue));
							} else if (tokFormat.equals("%q")) {
								apacheLogLine.setUrlQuery(tokValue);
							} else if (tokFormat.equals("%P")) {
								apacheLogLine
										.setProcessID(getIntValue(tokValue));
							} else if (tokFormat.equals("%T")) {
								apacheLogLine.setTimeTaken(getIntValue(tokValue));
							} else if (tokFormat.equals("%I")) {
								apacheLogLine
										.setReceivedBytes(getDoubleValue(tokValue));
							} else if (tokFormat.equals("%O")) {
								apacheLogLine
										.setBytesSent(getDoubleValue(tokValue));
							} else if (tokFormat.equals("%t")) {
								// Brackets are removed one side at a time, so
								// [10/Oct/2000:13:55:36 -0700] is stored as 10/Oct/2000:13:55:36
								// -0700.
								if (tokValue.startsWith("[")) {
									tokValue = tokValue.substring(1);
								}
								if (tokValue.endsWith("]")) {
									tokValue = tokValue.substring(0,
											tokValue.length() - 1);
								}
								apacheLogLine.setDateTimeString(tokValue);
							} else if (tokFormat.equals("\\\"%r\\\"")
									|| tokFormat.equals("%r")
									|| tokFormat.equals("\"%r\"")) {
								// Ex: "GET /0/1398437279/ HTTP/1.1" is
								// tokFormat.equals("%r")
								apacheLogLine.setFirstLine(removeDoubleQuotes(tokValue));
							} else if (tokFormat.equals("%>s")
									|| tokFormat.equals("%s")) {
								// Ex: "200" is tokFormat.equals("%s")
								apacheLogLine
										.setHTTPStatus(getDoubleValue(tokValue));
							} else if (tokFormat.equals("%b")) {
								// Ex: 356; Response size in bytes excluding HTTP
								// headers is : tokFormat.equals("%b")
								try {
									// A "-" token leaves the default -5; otherwise 356 becomes
									// about 0.348 KB, and a parse failure is ignored, keeping -5.
									if (!tokValue.equals("-")) {
										double size1 = Double
												.parseDouble(tokValue);
										if (size1 > 0d) {
											// In Kilo Bytes
											size1 = size1 / 1024d;
										}
										apacheLogLine
												.setTotResponseSize(size1);
									}
								} catch (Exception e1) {
								}
							} else if (tokFormat
									.equalsIgnoreCase("\\\"%{Referer}i\\\"")
									|| tokFormat
											.equalsIgnoreCase("%{Referer}i")
									|| tokFormat
											.equalsIgnoreCase("\"%{Referer}i\"")) {
								// Ex: "-" in tokFormat.equals("\"%{Referer}i\"") 
								apacheLogLine
										.setReferer(removeDoubleQuotes(tokValue));
							} else if (tokFormat
									.equalsIgnoreCase("\\\"%{User-agent}i\\\"")
									|| tokFormat
											.equalsIgnoreCase("%{User-agent}i")
									|| tokFormat
											.equalsIgnoreCase("\"%{User-agent}i\"")) {
								// curl/7.19.0 (x86_64-redhat-linux-gnu)
								// libcurl/7.19.0
								// OpenSSL/0.9.8k zlib/1.2.3 libssh2/1.2.2
								apacheLogLine
										.setUserAgent(removeDoubleQuotes(tokValue));
							} else {
								// Unknown directives are logged and skipped, so their field keeps
								// its default.
								System.out
										.println("[ApacheAccessLogHelper] Unexpected tokFormat: "
												+ tokFormat
												+ ", tokValue: "
												+ tokValue);
							}
						} catch (NumberFormatException e1) {
							System.out
									.println("[ApacheAccessLogHelper] apacheLogFormat(-,-) line: "
											+ line + ", format: " + format);
							System.out
									.println("[ApacheAccessLogHelper] apacheLogFormat(-,-) Error while populating above format and line, "
											+ e1);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return apacheLogLine;
	}

	public static String removeDoubleQuotes(String tokValue){
		// Null or empty gives "-". One quote is removed from each end independently, so "abc" and
		// "abc both give abc, and a lone quote gives an empty string.
		if (tokValue == null || tokValue.length()==0) {
			return "-";
		}
		if (tokValue.startsWith("\"")) {
			tokValue = tokValue.substring(1);
		}
		if (tokValue.endsWith("\"")) {
			tokValue = tokValue.substring(0,
					tokValue.length() - 1);
		}
		return tokValue;
	}
	
	/**
	 * The value is not trimmed before parsing, so " 7" yields -5 just like blank or non-numeric
	 * input.
	 */
	public static int getIntValue(String value) {
		int intValue = -5;
		if (value == null || value.trim().length() == 0) {
			return intValue;
		}
		try {
			intValue = Integer.parseInt(value);
		} catch (Exception e) {
			intValue = -5;
		}
		return intValue;
	}

	/**
	 * Same -5 fallback as getIntValue for blank or unparseable input, e.g. "12.5" gives 12.5 and
	 * "abc" gives -5.
	 */
	public static double getDoubleValue(String value) {
		double dblValue = -5;
		if (value == null || value.trim().length() == 0) {
			return dblValue;
		}
		try {
			dblValue = Double.parseDouble(value);
		} catch (Exception e) {
			dblValue = -5;
		}
		return dblValue;
	}

	/**
	 * Returns true when filterText, read as a regular expression, is found anywhere in value, such
	 * as "bot" in "Googlebot/2.1"; a null in either argument returns false.
	 */
	public static boolean isExclude(String value, String filterText) {
		boolean include = false;

		if (filterText == null || value == null) {
			return include;
		}

		// An invalid pattern throws PatternSyntaxException to the caller, since nothing here
		// catches it.
		Pattern pattern = Pattern.compile(filterText);
		Matcher matcher = pattern.matcher(value);
		if (matcher.find()) {
			include = true;
		}
		return include;
	}
}
