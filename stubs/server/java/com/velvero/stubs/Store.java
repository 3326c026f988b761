// State of the stand-in for the app's API server: the data file (stubserver/data.json) and what the calls
// change (users, blocks, tickets, complaints, payments...). Not a copy of anything.
package com.velvero.stubs;

import org.codehaus.jackson.JsonNode;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.velvero.stubs.ApiServer.m;
import static com.velvero.stubs.ApiServer.money;
import static com.velvero.stubs.ApiServer.round2;
import static com.velvero.stubs.ApiServer.text;

final class Store {

    /**
     * Format of every stored date string (ticket and block dates, registrationDate); holder
     * compares these strings exactly, so callers must pass doj in this form.
     */
    static final DateTimeFormatter DOJ = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter JOURNEY = DateTimeFormatter.ofPattern("EEE,dd-MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    /**
     * Parses departure times such as "09:30 PM"; departure upper-cases the text first so
     * lower-case "pm" in the data still parses.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final long BLOCK_MINUTES = 15;

    /** One seat of a layout. */
    static final class Seat {
        /**
         * row and column are grid indexes within a deck, counting empty cells, so gaps in the
         * layout keep their positions.
         */
        String id; int row, column, deck; boolean ladies, sleeper;
    }

    /** One passenger of a ticket. */
    static final class Pax {
        String seatNo, name, lastName, gender, age;
        double fare, tax, serviceCharge, total;
        boolean cancelled;
    }

    /** Seats held between blockTicket and seatBookingForMobileUsers. */
    static final class Block {
        /**
         * A block stops holding seats once used is set or expires has passed; holder skips it from
         * then on without removing it.
         */
        String key, email, phone, name, couponCode, boardingPoint, droppingPoint, date;
        JsonNode service;
        List<Pax> pax = new ArrayList<>();
        double discount;
        boolean used;
        LocalDateTime expires;
    }

    static final class Ticket {
        /**
         * A new ticket starts CONFIRMED with an empty cancelDate; profile counts any other status
         * as cancelled.
         */
        String ets, email, opPNR, paymentID, boardingPoint, droppingPoint, date, status = "CONFIRMED", bookingDate, cancelDate = "";
        JsonNode service;
        List<Pax> pax = new ArrayList<>();
        double discount, refund, walletAmount;
        List<Map<String, Object>> policies = new ArrayList<>();
    }

    JsonNode data;
    /**
     * Insertion order follows the data file, so service() returns the first service in file order
     * with a given serviceId.
     */
    final Map<String, JsonNode> byRsid = new LinkedHashMap<>();
    final Map<String, List<Seat>> layouts = new HashMap<>();
    /**
     * Keyed by lower-cased emailId; findUser relies on this key form.
     */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> resetPasswords = new HashMap<>();
    final Map<String, Block> blocks = new LinkedHashMap<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> complaints = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> gcm = new LinkedHashMap<>();
    final List<Map<String, Object>> reminders = new ArrayList<>(), deviceInfos = new ArrayList<>(), recharges = new ArrayList<>(),
            insurances = new ArrayList<>(), captures = new ArrayList<>(), calls = new ArrayList<>();
    boolean paid;
    int counter;

    /**
     * Loads the data file at once, so a missing resource fails construction with
     * IllegalStateException.
     */
    Store() { reset(); }

    synchronized void reset() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubserver/data.json")) {
            if (in == null) throw new IllegalStateException("stubserver/data.json is not on the class path");
            data = ApiServer.JSON.readTree(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Everything is cleared before reloading, so reset returns the store to the seeded state
        // and drops all blocks, payments and other changes made by calls.
        for (Map<?, ?> m : List.of(byRsid, layouts, users, otps, resetPasswords, blocks, tickets, complaints, payments, gcm)) m.clear();
        for (List<?> l : List.of(reminders, deviceInfos, recharges, insurances, captures, calls)) l.clear();
        paid = false;
        counter = 0;
        // A later service with the same routeScheduleId replaces an earlier one in the index.
        for (JsonNode s : data.get("services")) byRsid.put(s.get("routeScheduleId").asText(), s);
        Iterator<Map.Entry<String, JsonNode>> it = data.get("layouts").getFields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            List<Seat> seats = new ArrayList<>();
            int deck = 0;
            // decks is an array of decks, each an array of rows, each an array of seat ids; an
            // empty id marks a gap that still advances col, so the row ["1","","2"] gives seat 1
            // at column 0 and seat 2 at column 2.
            for (JsonNode rows : e.getValue().get("decks")) {
                int row = 0;
                for (JsonNode cols : rows) {
                    int col = 0;
                    for (JsonNode id : cols) {
                        if (!id.asText().isEmpty()) {
                            Seat s = new Seat();
                            s.id = id.asText(); s.row = row; s.column = col; s.deck = deck;
                            s.sleeper = e.getValue().get("sleeper").asBoolean();
                            // A seat is a ladies' seat when its id appears anywhere in the
                            // layout's ladies list.
                            for (JsonNode l : e.getValue().get("ladies")) s.ladies |= l.asText().equals(s.id);
                            seats.add(s);
                        }
                        col++;
                    }
                    row++;
                }
                deck++;
            }
            layouts.put(e.getKey(), seats);
        }
        LocalDate today = LocalDate.now();
        for (JsonNode u : data.get("users")) {
            Map<String, Object> user = new LinkedHashMap<>();
            Iterator<Map.Entry<String, JsonNode>> f = u.getFields();
            while (f.hasNext()) { Map.Entry<String, JsonNode> e = f.next(); user.put(e.getKey(), e.getValue().asText()); }
            // Overrides any registrationDate from the file with the date ninety days before today.
            user.put("registrationDate", today.minusDays(90).format(DOJ));
            // Users with the same email case-insensitively collapse to the last one read.
            users.put(((String) user.get("emailId")).toLowerCase(), user);
        }
        for (JsonNode t : data.get("tickets")) {
            Ticket k = new Ticket();
            k.ets = t.get("etstnumber").asText(); k.email = t.get("email").asText(); k.opPNR = t.get("opPNR").asText();
            k.paymentID = t.get("paymentID").asText();
            // Seeded tickets point at the same JsonNode held in byRsid, which holder's identity
            // check on service depends on.
            k.service = service(t.get("serviceId").asText());
            // Dates are relative to the run day: a dayOffset of 3 gives a journey three days after
            // today, so seeded tickets keep the same distance from today whenever the server
            // starts.
            k.date = today.plusDays(t.get("dayOffset").asInt()).format(DOJ);
            k.bookingDate = today.plusDays(t.get("bookedDayOffset").asInt()).atTime(10, 0).format(STAMP);
            k.boardingPoint = point(k.service.get("boardingPoints"), t.get("boardingPointId").asText());
            k.droppingPoint = point(k.service.get("droppingPoints"), t.get("droppingPointId").asText());
            for (JsonNode p : t.get("pax")) {
                // Fare, tax and service charge come from the service, not the file's passenger
                // entry; the last name is left blank.
                Pax x = pax(k.service, p.get("seatNo").asText());
                x.name = p.get("name").asText(); x.lastName = ""; x.gender = p.get("gender").asText(); x.age = p.get("age").asText();
                k.pax.add(x);
            }
            tickets.put(k.ets, k);
        }
        for (JsonNode c : data.get("complaints")) {
            Map<String, Object> comp = new LinkedHashMap<>();
            Iterator<Map.Entry<String, JsonNode>> f = c.getFields();
            // daysAgo is left out of the stored complaint and turned into createdDate in epoch
            // milliseconds: daysAgo 2 gives now minus 172,800,000.
            while (f.hasNext()) { Map.Entry<String, JsonNode> e = f.next(); if (!e.getKey().equals("daysAgo")) comp.put(e.getKey(), e.getValue().asText()); }
            comp.put("createdDate", System.currentTimeMillis() - c.get("daysAgo").asLong() * 86_400_000L);
            comp.put("complaintSource", "MOBILE");
            // One complaint per ticket number; a later entry for the same ticket replaces the
            // earlier.
            complaints.put((String) comp.get("ticketNum"), comp);
        }
    }

    /**
     * Pre-increment, so the first value after reset is 1.
     */
    int next() { return ++counter; }

    // ---- stations, services, seats ----

    static String norm(String city) { return city == null ? "" : city.replace(" ", "").toLowerCase(Locale.ROOT); }

    /**
     * Matches ignoring spaces and case, so "New Delhi" finds "newdelhi"; returns the spelling
     * stored in the data, or null when no station matches.
     */
    String station(String city) {
        for (JsonNode s : data.get("stations")) if (norm(s.get("stationName").asText()).equals(norm(city))) return s.get("stationName").asText();
        return null;
    }

    JsonNode service(String serviceId) {
        for (JsonNode s : byRsid.values()) if (s.get("serviceId").asText().equals(serviceId)) return s;
        return null;
    }

    JsonNode operator(JsonNode service) {
        // Operator ids are compared as ints, so "7" and 7 match.
        for (JsonNode o : data.get("operators")) if (o.get("operatorId").asInt() == service.get("operatorId").asInt()) return o;
        return null;
    }

    JsonNode policy(JsonNode service) { return data.get("cancellationPolicies").get(service.get("policy").asText()); }

    static String point(JsonNode points, String id) {
        for (JsonNode p : points) if (text(p.get("id")).equals(id)) return p.get("location").asText();
        return null;
    }

    static LocalDate date(String doj) {
        // Any parse failure, including a null doj, gives null instead of throwing.
        try { return LocalDate.parse(doj.trim(), DOJ); } catch (Exception e) { return null; }
    }

    static LocalDateTime departure(JsonNode service, String doj) {
        // Joins the journey date with the service's departure time of day.
        return date(doj).atTime(LocalTime.parse(service.get("departureTime").asText().toUpperCase(Locale.ROOT), TIME));
    }

    Seat seat(JsonNode service, String id) {
        // Null when the id is not in the service's layout; seatStatus uses this to reject unknown
        // seats.
        for (Seat s : layouts.get(service.get("layout").asText())) if (s.id.equals(id)) return s;
        return null;
    }

    /** A passenger on a seat of a service, with the fare parts computed from the service's data. */
    static Pax pax(JsonNode service, String seatNo) {
        // Worked case: fare 500 with tax applicable at serviceTaxPer 5 and
        // operatorServiceChargePercent 2 gives tax 25, serviceCharge 10 and total 535, each passed
        // through round2.
        Pax p = new Pax();
        p.seatNo = seatNo;
        p.fare = service.get("fare").asDouble();
        p.tax = service.get("serviceTaxApplicable").asBoolean() ? round2(p.fare * service.get("serviceTaxPer").asDouble() / 100) : 0;
        p.serviceCharge = round2(p.fare * service.get("operatorServiceChargePercent").asDouble() / 100);
        p.total = round2(p.fare + p.tax + p.serviceCharge);
        return p;
    }

    /** Who holds a seat on that service and date: "booked:<gender>", "blocked" or null when free. */
    String holder(JsonNode service, String doj, String seat) {
        // The service's static booked map wins first and applies on every date, giving the stored
        // value as the gender.
        JsonNode booked = service.get("booked").get(seat);
        if (booked != null) return "booked:" + booked.asText();
        // Services are compared by identity, which works because tickets and blocks keep the
        // JsonNode taken from byRsid; cancelled passengers free their seat.
        for (Ticket t : tickets.values())
            if (t.service == service && t.date.equals(doj))
                for (Pax p : t.pax) if (!p.cancelled && p.seatNo.equals(seat)) return "booked:" + p.gender;
        // Seats held by used or expired blocks count as free; blocks are only checked after
        // bookings, so a seat both booked and blocked reads as booked.
        LocalDateTime now = LocalDateTime.now();
        for (Block b : blocks.values())
            if (!b.used && b.expires.isAfter(now) && b.service == service && b.date.equals(doj))
                for (Pax p : b.pax) if (p.seatNo.equals(seat)) return "blocked";
        return null;
    }

    String seatStatus(JsonNode service, String doj, String seat) {
        // Null for an unknown service or a seat not in its layout, unlike free, booked or blocked.
        if (service == null || seat(service, seat) == null) return null;
        String h = holder(service, doj, seat);
        return h == null ? "free" : h.startsWith("booked") ? "booked" : "blocked";
    }

    int freeSeats(JsonNode service, String doj) {
        int n = 0;
        // Runs holder once per seat, each run scanning every ticket and block.
        for (Seat s : layouts.get(service.get("layout").asText())) if (holder(service, doj, s.id) == null) n++;
        return n;
    }

    // ---- users ----

    Map<String, Object> findUser(String emailOrPhone) {
        if (emailOrPhone == null) return null;
        // Email lookup uses the trimmed, lower-cased input as key; otherwise the same text is
        // compared exactly with each stored phoneNumber.
        String key = emailOrPhone.trim().toLowerCase();
        if (users.containsKey(key)) return users.get(key);
        for (Map<String, Object> u : users.values()) if (key.equals(u.get("phoneNumber"))) return u;
        return null;
    }

    /** The profile as getUserByEmailORphNo gives it: every field a string. */
    Map<String, Object> profile(Map<String, Object> u) {
        int confirmed = 0, cancelled = 0;
        for (Ticket t : tickets.values())
            if (t.email.equalsIgnoreCase((String) u.get("emailId"))) { if (t.status.equals("CONFIRMED")) confirmed++; else cancelled++; }
        Map<String, Object> p = new LinkedHashMap<>();
        String[][] fields = {{"emailConfirmed", "true"}, {"isEmailConfirmed", "true"}, {"sponsorGiftCodeActive", "false"},
                {"isSponsorGiftCodeActive", "false"}, {"password", ""}, {"emergencyPhNumber", ""}, {"phoneNumber", ""},
                {"socialNetworkName", ""}, {"passengerInfoList", "[]"}, {"pinCode", ""}, {"isSocialNetwork", "false"}, {"dateOfBirth", ""},
                {"secureMobileNumber", ""}, {"lastLogin", ""}, {"totalRewards", "0"}, {"emailId", ""}, {"referralCode", ""},
                {"balanceAmount", "0.0"}, {"currentRewards", "0"}, {"city", ""}, {"gender", ""}, {"sponsorGiftCode", ""},
                {"registrationDate", ""}, {"socialNetWorkUserId", ""}, {"totalCharityAmount", "0.0"}, {"clickCount", "0"},
                {"address", ""}, {"name", ""}, {"state", ""}, {"type", "CUSTOMER"}, {"country", "India"}};
        // Only the listed fields are output, in this order; a field the user has is turned into
        // text, a missing one takes the default, and any other user field is dropped.
        for (String[] f : fields) p.put(f[0], u.containsKey(f[0]) ? String.valueOf(u.get(f[0])) : f[1]);
        p.put("noOfConfirmedBookings", String.valueOf(confirmed));
        p.put("noOfCancelledBookings", String.valueOf(cancelled));
        p.put("bookCount", String.valueOf(confirmed + cancelled));
        return p;
    }

    // ---- tickets ----

    /** A ticket in the shape of getTicketsByEmail's mobileTicketResponses items (all strings, travelerDetails an array). */
    Map<String, Object> ticketJson(Ticket t) {
        double tax = 0, total = 0, base = 0;
        List<Object> travellers = new ArrayList<>();
        // For a fully cancelled ticket every passenger is listed; otherwise cancelled passengers
        // are left out, though tax, total and base still add up all passengers.
        boolean all = t.status.equals("CANCELLED");
        for (Pax p : t.pax) {
            tax += p.tax; total += p.total; base += p.fare;
            if (all || !p.cancelled)
                travellers.add(m("seatNo", p.seatNo, "gender", p.gender, "fare", money(p.fare), "lastName", p.lastName, "age", p.age, "name", p.name));
        }
        JsonNode s = t.service, op = operator(s);
        String insurance = "";
        // insuranceResponse stays empty without policies; otherwise it is the JSON text of
        // booking.policies.policy wrapping the policy list.
        if (!t.policies.isEmpty()) {
            try {
                insurance = ApiServer.JSON.writeValueAsString(m("booking", m("policies", m("policy", t.policies))));
            } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        }
        // rewardPoints is the integer part of (total minus discount) / 100: total 535 and discount
        // 35 give 5; a null droppingPoint is sent as an empty string.
        return m("rewardPoints", String.valueOf((int) ((total - t.discount) / 100)), "serviceTaxAmount", money(tax),
                "totalFareWithTaxes", money(total), "totaleTSFare", money(total - t.discount), "totalActualAPIFare", money(base),
                "paymentID", t.paymentID, "totalDicountAmount", money(t.discount), "commPCT", s.get("commPCT").asText(),
                "cancellationPolicy", policy(s).get("text").asText(), "departureTime", s.get("departureTime").asText(),
                "service_type", s.get("busType").asText(), "serviceId", s.get("serviceId").asText(), "etstnumber", t.ets,
                "sourceCity", s.get("from").asText(), "destinationCity", s.get("to").asText(), "boardingPoint", t.boardingPoint,
                "routeScheduleId", s.get("routeScheduleId").asText(), "droppingPoint", t.droppingPoint == null ? "" : t.droppingPoint,
                "serviceProvider", op.get("operatorName").asText(), "refundAmount", money(t.refund),
                "journeyDate", date(t.date).format(JOURNEY), "cancelDate", t.cancelDate, "bookingDate", t.bookingDate,
                "travelerDetails", travellers, "ticketStatus", t.status, "inventoryType", s.get("inventoryType").asText(),
                "serviceProviderContact", op.get("contact").asText(), "opPNR", t.opPNR, "rewardsUsed", "0",
                "wallet_amount", money(t.walletAmount), "travelInsured", String.valueOf(!t.policies.isEmpty()),
                "insuranceResponse", insurance);
    }
}
