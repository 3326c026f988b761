/*
 * Answers an HTTP Digest challenge with MD5. tryDigestAuthentication reads the WWW-Authenticate
 * header of an answered connection and drops that connection. It then opens a fresh one to the
 * same URL and method and parses the challenge parameters into a map. From those and a random
 * client nonce it builds the Authorization header, and the caller still has to connect and read
 * the new connection. md5 and hex turn text into lowercase hexadecimal digests, and no state is
 * kept between calls.
 */
package com.velvero.etravelsmart;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* HTTP Digest authentication (RFC 2617, MD5) for a request the server answered with a challenge */
public class HttpDigestAuth {

	/**
	 * Matches one key=value pair: group 2 holds a quoted value without its quotes, and group 3
	 * holds an unquoted value up to a comma or whitespace. For realm="test", qop=auth it yields
	 * the pairs (realm, test) and (qop, auth).
	 */
	private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))");

	/*
	 * Reads the Digest challenge of the answered connection and returns a new, not yet connected
	 * connection to the same URL with the same method carrying the Authorization header. Without a
	 * Digest challenge the new connection goes without it.
	 */
	public static HttpURLConnection tryDigestAuthentication(HttpURLConnection input, String username,
			String password) throws IOException {
		URL url = input.getURL();
		String method = input.getRequestMethod();
		// Read before disconnect, because the header belongs to the response that has already
		// arrived.
		String challenge = input.getHeaderField("WWW-Authenticate");
		input.disconnect();

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		// The scheme name is compared ignoring case, so "digest" or "DIGEST" also qualifies.
		if (challenge == null || !challenge.trim().regionMatches(true, 0, "Digest", 0, 6)) {
			return connection;
		}

		Map<String, String> params = new HashMap<String, String>();
		Matcher m = PARAM.matcher(challenge.trim().substring(6));
		while (m.find()) {
			// Keys are lowercased so parameter names match in any case, and a repeated key keeps
			// its last value.
			params.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
		}
		String realm = params.get("realm");
		String nonce = params.get("nonce");
		String opaque = params.get("opaque");
		String algorithm = params.get("algorithm");
		String qop = params.get("qop");
		// qop may list several options, such as "auth,auth-int". Only auth is picked. If auth is
		// absent, qop becomes null and the response is computed without nc and cnonce.
		if (qop != null) {
			qop = null;
			for (String q : params.get("qop").split(",")) {
				if (q.trim().equalsIgnoreCase("auth")) {
					qop = "auth";
				}
			}
		}

		// getFile keeps the query string, so a request to /a?b=1 is hashed with the uri /a?b=1.
		String uri = url.getFile().length() == 0 ? "/" : url.getFile();
		String nc = "00000001";
		byte[] random = new byte[8];
		new SecureRandom().nextBytes(random);
		String cnonce = hex(random);

		String ha1 = md5(username + ":" + realm + ":" + password);
		if ("MD5-sess".equalsIgnoreCase(algorithm)) {
			ha1 = md5(ha1 + ":" + nonce + ":" + cnonce);
		}
		String ha2 = md5(method + ":" + uri);
		String response = qop == null ? md5(ha1 + ":" + nonce + ":" + ha2)
				: md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);

		StringBuilder header = new StringBuilder("Digest username=\"").append(username)
				.append("\", realm=\"").append(realm)
				.append("\", nonce=\"").append(nonce)
				.append("\", uri=\"").append(uri).append('"');
		if (qop != null) {
			header.append(", qop=").append(qop).append(", nc=").append(nc)
					.append(", cnonce=\"").append(cnonce).append('"');
		}
		header.append(", response=\"").append(response).append('"');
		if (opaque != null) {
			header.append(", opaque=\"").append(opaque).append('"');
		}
		if (algorithm != null) {
			header.append(", algorithm=").append(algorithm);
		}
		connection.setRequestProperty("Authorization", header.toString());
		return connection;
	}

	private static String md5(String s) throws IOException {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff makes the byte unsigned, so the byte -1 prints as ff rather than as a
			// sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
