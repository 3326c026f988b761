package com.velvero.etravelsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.velvero.stubs.ApiServer;

import org.jsoup.Jsoup;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

/** Test helpers for the payment screens: a seat block on the server, the PayU page flow, dialogs, preferences. */
final class PaymentTestSupport {

	static final String EMAIL = "ravi.kumar@example.com";
	static final String DOJ = LocalDate.now().plusDays(3).toString();
	/** A ticket of the server's data, booked by EMAIL. */
	static final String DATA_TICKET = "ETS500001";

	private PaymentTestSupport() {
	}

	/** Blocks seat 11 of RS102 (Hyderabad to Bangalore) through the server, as the screen before payment does. */
	static String block() throws IOException {
		return block(DOJ, "11");
	}

	/** Blocks these seats of RS102 on that date through the server; returns the blockTicketKey. */
	static String block(String doj, String... seats) throws IOException {
		StringBuilder pax = new StringBuilder();
		for (String seat : seats) {
			pax.append(pax.length() > 0 ? "," : "").append("{\"seatNbr\":\"").append(seat)
					.append("\",\"name\":\"Ravi Kumar\",\"sex\":\"M\",\"age\":\"34\"}");
		}
		String body = "{\"sourceCity\":\"Hyderabad\",\"destinationCity\":\"Bangalore\",\"doj\":\"" + doj
				+ "\",\"routeScheduleId\":\"RS102\",\"inventoryType\":\"1\","
				+ "\"boardingPoint\":{\"id\":\"1031\",\"location\":\"MGBS\",\"time\":\"08:00 AM\"},"
				+ "\"droppingPoint\":{\"id\":\"1041\",\"location\":\"Majestic\",\"time\":\"06:00 PM\"},"
				+ "\"customerName\":\"Ravi Kumar\",\"customerEmail\":\"" + EMAIL + "\",\"customerPhone\":\"9876543210\","
				+ "\"blockSeatPaxDetails\":[" + pax + "]}";
		URL url = new URL(CommonUtilities.SERVER_URL + "/etsAPI/api/blockTicket");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod("POST");
		if (c.getResponseCode() != 200) {
			c = HttpDigestAuth.tryDigestAuthentication(c, CommonUtilities.DIGEST_USER, CommonUtilities.DIGEST_PASSWORD);
		}
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		String answer = send(c, body);
		return answer.replaceAll("(?s).*\"blockTicketKey\":\"([^\"]*)\".*", "$1");
	}

	/** The server's ticket paid with this payment id, or null. */
	static Map<String, Object> ticketPaidWith(String paymentID) {
		for (Map<String, Object> t : running().tickets()) {
			if (paymentID.equals(t.get("paymentID"))) {
				return t;
			}
		}
		return null;
	}

	static String seat11() {
		return running().seatStatus("RS102", DOJ, "11");
	}

	/** The PayU form body the screen before payment builds. */
	static String payuForm(String txnid, String amount, String productinfo) {
		return "key=ETSKEY&txnid=" + txnid + "&amount=" + amount + "&productinfo=" + productinfo
				+ "&firstname=Ravi&email=" + EMAIL + "&phone=9876543210&surl=" + CommonUtilities.PAYU_URL
				+ "/response.php&furl=" + CommonUtilities.PAYU_URL + "/response.php&hash=0";
	}

	/**
	 * Plays the browser of the screen's WebView: posts the form body to the PayU page, follows it to the page it
	 * leads to, and tells the screen's WebViewClient each finished page (running the page script it asks for).
	 * The gateway reaches the result page by a POST to the form's surl, so that page's URL has no query.
	 */
	static void payInWebView(WebView web, String formBody) throws Exception {
		URL url = new URL(CommonUtilities.PAYU_URL + "/_payment");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String page = send(c, formBody);
		shadowOf(web).getWebViewClient().onPageFinished(web, url.toString());
		String next = Jsoup.parse(page).select("meta[http-equiv=refresh]").attr("content").replaceFirst("^\\d+;\\s*url=", "");
		String result = Jsoup.connect(next).get().outerHtml();
		shadowOf(web).getWebViewClient().onPageFinished(web, next.replaceFirst("\\?.*", ""));
		if (String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:window.HTMLOUT.processHTML")) {
			Object js = shadowOf(web).getJavascriptInterface("HTMLOUT");
			Method m = js.getClass().getMethod("processHTML", String.class);
			m.setAccessible(true);
			m.invoke(js, result);
		}
		TestSupport.settle();
	}

	private static String send(HttpURLConnection c, String body) throws IOException {
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}

	/** The running server replacement, as it is now. */
	static ApiServer running() {
		return ApiServer.start(Uri.parse(CommonUtilities.SERVER_URL).getPort());
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The texts the latest shown dialog shows, one string. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : String.join(" | ", TestSupport.visibleTexts(d.getWindow().getDecorView()));
	}

	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		TestSupport.settle();
	}
}
