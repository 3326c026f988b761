/*
 * Books seats through the API the way the app does, so that other tests start from real tickets.
 * book first sends one block request that carries a passenger entry per seat. It then posts a
 * payment confirmation keyed by the returned blockTicketKey and hands back the etstnumber from
 * that answer. Both calls go through post, which sends an empty POST first and answers any non-200
 * status with a digest retry before writing the body.
 */
package com.velvero.etravelsmart;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import org.json.JSONObject;

/** Tickets made on the server replacement the way the booking path makes them: a block, then seatBookingForMobileUsers. */
final class BookingsTestSupport {

	static final String RAVI = "ravi.kumar@example.com";

	private BookingsTestSupport() {
	}

	/** Books seats of RS101 (Hyderabad - Bangalore, 09:30 PM) days ahead for email; returns the ETS ticket number. */
	static String book(String email, int daysAhead, String... seats) throws Exception {
		// LocalDate.toString gives the ISO yyyy-MM-dd form, which is what the doj field carries.
		String doj = LocalDate.now().plusDays(daysAhead).toString();
		String pax = "";
		for (String seat : seats) {
			// Each seat becomes one passenger object, joined with commas, and every one is flagged
			// primary with the same details. Passing no seats sends an empty blockSeatPaxDetails
			// array.
			pax += (pax.isEmpty() ? "" : ",") + "{\"seatNbr\":\"" + seat + "\",\"name\":\"Ravi\",\"sex\":\"M\","
					+ "\"age\":\"34\",\"title\":\"Mr\",\"mobile\":\"9876543210\",\"email\":\"" + email + "\",\"primary\":\"true\"}";
		}
		JSONObject block = new JSONObject(post("/etsAPI/api/blockTicket", "{\"sourceCity\":\"Hyderabad\","
				+ "\"destinationCity\":\"Bangalore\",\"doj\":\"" + doj + "\",\"routeScheduleId\":\"RS101\",\"inventoryType\":\"1\","
				+ "\"boardingPoint\":{\"id\":\"1011\",\"location\":\"Ameerpet\",\"time\":\"09:00 PM\"},"
				+ "\"droppingPoint\":{\"id\":\"1021\",\"location\":\"Majestic\",\"time\":\"06:30 AM\"},"
				+ "\"customerName\":\"Ravi\",\"customerLastName\":\"Kumar\",\"customerEmail\":\"" + email + "\","
				+ "\"customerPhone\":\"9876543210\",\"emergencyPhNumber\":\"\",\"customerAddress\":\"\",\"couponCode\":\"\","
				+ "\"insurance\":\"false\",\"blockSeatPaxDetails\":[" + pax + "]}"));
		// getString throws JSONException if the block answer has no key, so a refused block stops
		// the caller here.
		String key = block.getString("blockTicketKey");
		// The payment and merchant references are the key prefixed with "T". The amount stays at
		// 1300 whatever the number of seats.
		JSONObject ticket = new JSONObject(post("/etsAPI/api/seatBookingForMobileUsers?blockTicketKey=" + key,
				"{\"paymentDetailsRespEBS\":{\"responseCode\":\"0\",\"responseMessage\":\"Transaction Successful\","
						+ "\"paymentID\":\"T" + key + "\",\"merchantRefNo\":\"T" + key + "\",\"amount\":\"1300\","
						+ "\"paymentGateWayType\":\"PAYU\"},\"payuMoneyContribution\":{}}"));
		return ticket.getString("etstnumber");
	}

	/** A POST as the app sends it: body-less first request, 401 challenge, digest retry with the body. */
	static String post(String pathAndQuery, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(CommonUtilities.SERVER_URL + pathAndQuery).openConnection();
		connection.setRequestMethod("POST");
		connection.connect();
		// The first request carries no body. Any status other than 200 hands the connection to the
		// digest retry, and the connection it returns is used from here on.
		if (connection.getResponseCode() != 200) {
			connection = HttpDigestAuth.tryDigestAuthentication(connection, CommonUtilities.DIGEST_USER,
					CommonUtilities.DIGEST_PASSWORD);
		}
		// Output is enabled only after the challenge, so the body goes out on the retried
		// connection.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-type", "application/json");
		OutputStream os = connection.getOutputStream();
		os.write(body.getBytes("UTF-8"));
		os.close();
		// HttpURLConnection throws IOException here on an error status, so a rejected call fails
		// the caller rather than returning an error body.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}
}
