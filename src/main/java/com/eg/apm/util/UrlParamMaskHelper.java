package com.eg.apm.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamMaskHelper {

	private static int options = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE;

	/**
	 * Group 1 is the name and group 2 the value of each parameter after "?", "&" or ";".
	 */
	private static Pattern URLParamsPattern = Pattern.compile("(?:\\?|&|;)([^=]+)=([^&|;]+)", Pattern.CASE_INSENSITIVE);
	/*
	 * Pattern to identify if the url is static resources
	 */
	private static Pattern staticResourcePattern = Pattern
			.compile("(.*/)?(.*).(css|js|tiff|gif|png|ico|bmp|jpg|jpeg|webp|svg|svgz)$", options);

	/*
	 * Pattern to identify the number pattern in uri if any
	 */
	private static Pattern tidyUriMatcherPattern = Pattern.compile("\\d+", options);

	public static String maskURLParams(String path) {

		Matcher matcher = URLParamsPattern.matcher(path);
		int start = 0;
		StringBuilder strbuilder = new StringBuilder().append("");

		if (matcher.find()) {

			// Keeps the path up to and including the first separator before writing the masked
			// first parameter.
			strbuilder.append(path.substring(0, matcher.start() + 1));

			strbuilder.append(matcher.group(1));
			strbuilder.append("=?");
			start = matcher.end();
		}

		while (matcher.find()) {

			// Later matches keep their leading separator, since the whole match is split at "=".
			strbuilder.append(matcher.group().split("=")[0]);
			strbuilder.append("=?");
			start = matcher.end();
		}

		// Only text after the last match is kept; text between two matches that did not fit the
		// pattern is dropped.
		strbuilder.append(path.substring(start));

		return strbuilder.length() > 0 ? strbuilder.toString() : path;
	}

	public static String normalizeURI(String uri) {

		/*
		 * If given uri is '/' then just return uri.
		 */
		if ("/".equals(uri)) {
			return uri;

		} else if (uri.startsWith("/")) {

			// Removes one leading slash, so "/a/b.css" is handled as "a/b.css".
			uri = uri.substring(uri.indexOf('/') + 1);
		}

		/* tidy up a URI if it contains a specific substring (e.g. .css) */
		final Matcher matcher = staticResourcePattern.matcher(uri);
		if (matcher.matches()) {

			// the directory part is optional and may be absent
			String dir = matcher.group(1) == null ? "" : matcher.group(1).trim();
			StringBuilder strb = new StringBuilder();
			strb.append(dir).append("*.").append(matcher.group(3));

			uri = strb.toString();
		}

		// If there is number present in url then return '*'
		final Matcher tidyUriMatcher = tidyUriMatcherPattern.matcher(uri);
		uri = tidyUriMatcher.replaceAll("*");

		return uri;
	}

	public static String normalizeAndMaskURL(String url) {
		// Normalizing first means parameter values with digits are starred before they are masked.
		return maskURLParams(normalizeURI(url));
	}

	public static void main(String[] args) {

		try {
			BufferedReader reader = new BufferedReader(
					new FileReader("D:\\Backup\\SpringBootWebstore\\WebStore-UI\\d-sqlparser\\urlList.txt"));

			String line = reader.readLine();
			while (line != null) {

				System.out.println(" Masked URL   = " + maskURLParams(line));
				line = reader.readLine();
				System.out.println(
						"----------------------------------------------------------------------------------------------------");
			}

			reader.close();

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

}
