// Stand-in for the app's API server, booking part: stations, bus search, seat layout, block, booking,
// tickets, cancellation, cancelled services, coupons, reminders, device info. Not a copy of anything.
package com.velvero.stubs;

import org.codehaus.jackson.JsonNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvero.stubs.ApiServer.m;
import static com.velvero.stubs.ApiServer.money;
import static com.velvero.stubs.ApiServer.round2;
import static com.velvero.stubs.ApiServer.status;
import static com.velvero.stubs.ApiServer.text;

/**
 * Registers the booking routes on ApiServer, reading services, layouts, coupons and cancellation
 * policies from the shared Store. getAvailableBuses, and service() for layout and block requests,
 * match a service that is not cancelled by normalized source and destination and a journey date
 * not before today. blockTicket checks the boarding point, contact details, 1 to 6 distinct free
 * seats, ladies' seats and any coupon, then stores a Block for Store.BLOCK_MINUTES;
 * seatBookingForMobileUsers turns an unexpired, unused block into a Ticket only when responseCode
 * is "0". cancel quotes a refund from the first policy rule whose hoursBefore the time to
 * departure reaches, scaled by the ticket's discount, and on confirm cancels the seats.
 */
final class BookingApi {

    private BookingApi() {}

    static void register(ApiServer s) {
        Store st = s.store;
        String api = "/etsAPI/api/";

        s.route("GET", api + "getStations", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonNode n : st.data.get("stations")) list.add(m("stationId", n.get("stationId").asInt(), "stationName", n.get("stationName").asText()));
            return m("apiStatus", status(true, list.size() + " stations"), "stationList", list);
        });

        // The "no buses" answer sets servicesAvailable true: the app then offers the reminder popup.
        s.route("GET", api + "getAvailableBuses", r -> {
            LocalDate day = Store.date(r.q("doj"));
            if (day == null || day.isBefore(LocalDate.now()))
                return m("apiStatus", m("success", false, "isRTC", false, "message", "Invalid journey date"), "servicesAvailable", false);
            List<Object> buses = new ArrayList<>();
            boolean rtc = false;
            for (JsonNode sv : st.byRsid.values()) {
                if (sv.path("cancelled").asBoolean() || !Store.norm(sv.get("from").asText()).equals(Store.norm(r.q("sourceCity")))
                        || !Store.norm(sv.get("to").asText()).equals(Store.norm(r.q("destinationCity")))) continue;
                rtc |= sv.get("isRTC").asBoolean();
                buses.add(bus(st, sv, r.q("doj")));
            }
            return m("apiStatus", m("success", !buses.isEmpty(), "isRTC", rtc,
                    "message", buses.isEmpty() ? "No buses found on this route" : buses.size() + " buses found"),
                    "servicesAvailable", buses.isEmpty(), "apiAvailableBuses", buses);
        });

        s.route("GET", api + "getBusLayout", r -> {
            JsonNode sv = service(st, r);
            if (sv == null) return m("apiStatus", status(false, "No such service on this route and date"), "seats", List.of());
            List<Object> seats = new ArrayList<>();
            for (Store.Seat seat : st.layouts.get(sv.get("layout").asText())) {
                Store.Pax p = Store.pax(sv, seat.id);
                String holder = st.holder(sv, r.q("doj"), seat.id);
                seats.add(m("id", seat.id, "row", String.valueOf(seat.row), "column", String.valueOf(seat.column),
                        "zIndex", String.valueOf(seat.deck), "length", seat.sleeper ? "2" : "1", "width", "1",
                        "fare", money(p.fare), "ladiesSeat", seat.ladies ? "1" : "0", "available", String.valueOf(holder == null),
                        "bookedBy", holder != null && holder.startsWith("booked:") ? holder.substring(7) : "",
                        "ac", sv.get("ac").asText(), "sleeper", String.valueOf(seat.sleeper), "commission", sv.get("commPCT").asText(),
                        "serviceTaxApplicable", sv.get("serviceTaxApplicable").asBoolean(), "serviceTaxPer", sv.get("serviceTaxPer").asDouble(),
                        "serviceTaxAmount", p.tax, "operatorServiceChargePercent", sv.get("operatorServiceChargePercent").asDouble(),
                        "operatorServiceChargeAbsolute", p.serviceCharge, "totalFareWithTaxes", p.total));
            }
            return m("apiStatus", status(true, st.freeSeats(sv, r.q("doj")) + " seats available"), "seats", seats);
        });

        s.route("POST", api + "blockTicket", r -> {
            JsonNode in = r.json;
            Store.Block b = new Store.Block();
            b.service = service(st, r);
            b.date = r.j("doj");
            if (b.service == null) return blockFail("No such service on this route and date");
            JsonNode bp = in.path("boardingPoint"), dp = in.path("droppingPoint");
            b.boardingPoint = Store.point(b.service.get("boardingPoints"), text(bp.get("id")));
            if (b.boardingPoint == null) return blockFail("Select a valid boarding point");
            if (!dp.isMissingNode() && !dp.isNull() && !text(dp.get("id")).isEmpty()) {
                b.droppingPoint = Store.point(b.service.get("droppingPoints"), text(dp.get("id")));
                if (b.droppingPoint == null) return blockFail("Select a valid dropping point");
            }
            b.email = r.j("customerEmail"); b.phone = r.j("customerPhone"); b.name = r.j("customerName");
            if (b.email.isEmpty() || b.phone.isEmpty()) return blockFail("Customer email and phone are required");
            JsonNode list = in.path("blockSeatPaxDetails");
            if (list.size() == 0 || list.size() > 6) return blockFail("Select 1 to 6 seats");
            for (JsonNode px : list) {
                String no = text(px.get("seatNbr"));
                Store.Seat seat = st.seat(b.service, no);
                if (seat == null) return blockFail("Seat " + no + " does not exist");
                for (Store.Pax other : b.pax) if (other.seatNo.equals(no)) return blockFail("Seat " + no + " is selected twice");
                if (st.holder(b.service, b.date, no) != null) return blockFail("Seat " + no + " is already booked or blocked");
                Store.Pax p = Store.pax(b.service, no);
                p.name = text(px.get("name")); p.gender = text(px.get("sex")); p.age = text(px.get("age"));
                p.lastName = text(px.get("lastName"));
                if (p.name.isEmpty() || p.age.isEmpty()) return blockFail("Passenger name and age are required");
                if (seat.ladies && !p.gender.equalsIgnoreCase("F")) return blockFail("Seat " + no + " is reserved for ladies");
                b.pax.add(p);
            }
            b.couponCode = r.j("couponCode");
            if (!b.couponCode.isEmpty()) {
                double total = 0;
                for (Store.Pax p : b.pax) total += p.fare;
                Double d = discount(st, b.couponCode, total);
                if (d == null) return blockFail(couponFail(st, b.couponCode));
                b.discount = d;
            }
            b.key = "BTK" + ApiServer.hex(10);
            b.expires = LocalDateTime.now().plusMinutes(Store.BLOCK_MINUTES);
            st.blocks.put(b.key, b);
            return m("apiStatus", status(true, "Seats blocked for " + Store.BLOCK_MINUTES + " minutes"), "blockTicketKey", b.key);
        });

        s.route("POST", api + "getCoupon", r -> {
            Double d = discount(st, r.j("couponID"), r.json.path("totalFare").asDouble());
            if (d == null) return m("apiStatus", status(false, couponFail(st, r.j("couponID"))));
            JsonNode c = coupon(st, r.j("couponID"));
            String msg = "Coupon applied. You save Rs. " + money(d);
            return m("apiStatus", status(true, msg), "coupons", m("value", Math.round(d), "payuContribution", 0,
                    "couponType", c.get("type").asText().toUpperCase(), "status", m("message", msg)));
        });

        s.route("POST", api + "seatBookingForMobileUsers", r -> {
            Store.Block b = st.blocks.get(r.q("blockTicketKey"));
            if (b == null || b.used || b.expires.isBefore(LocalDateTime.now()))
                return m("apiStatus", status(false, "The seat block has expired or is unknown"));
            JsonNode pay = r.json.path("paymentDetailsRespEBS");
            if (!"0".equals(text(pay.get("responseCode")))) return m("apiStatus", status(false, "Payment was not successful"));
            b.used = true;
            Store.Ticket t = new Store.Ticket();
            t.ets = "ETS" + (600000 + st.next());
            t.opPNR = "OP" + ApiServer.digits(8);
            t.email = b.email; t.service = b.service; t.date = b.date; t.pax = b.pax; t.discount = b.discount;
            t.boardingPoint = b.boardingPoint; t.droppingPoint = b.droppingPoint;
            t.paymentID = text(pay.get("paymentID"));
            t.walletAmount = r.json.path("payuMoneyContribution").path("wallet_amount").asDouble();
            t.bookingDate = LocalDateTime.now().format(Store.STAMP);
            st.tickets.put(t.ets, t);
            double total = 0;
            for (Store.Pax p : t.pax) total += p.total;
            return m("apiStatus", status(true, "Ticket booked"), "etstnumber", t.ets, "totalFare", round2(total - t.discount), "opPNR", t.opPNR);
        });

        s.route("GET", api + "getTicketsByEmail", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Ticket t : st.tickets.values()) if (t.email.equalsIgnoreCase(r.q("email"))) list.add(st.ticketJson(t));
            return m("apiStatus", status("true", list.size() + " tickets"), "mobileTicketResponses", list);
        });

        s.route("GET", api + "getTicketByTnoEmail", r -> {
            Store.Ticket t = st.tickets.get(r.q("ETSTNumber"));
            if (t == null || !t.email.equalsIgnoreCase(r.q("email")))
                return m("apiStatus", status("false", "No ticket found for this ticket number and email"));
            Map<String, Object> out = m("apiStatus", status("true", "Ticket found"));
            out.putAll(st.ticketJson(t));
            return out;
        });

        // The app asks cancelTicketConfirmation for the quote first, then cancelTicket to cancel.
        s.route("POST", api + "cancelTicketConfirmation", r -> cancel(st, r.json, false));
        s.route("POST", api + "cancelTicket", r -> cancel(st, r.json, true));

        s.route("GET", api + "getServiceCancelledDetails", r -> {
            List<Object> list = new ArrayList<>();
            String today = LocalDate.now().format(Store.DOJ);
            for (JsonNode sv : st.byRsid.values())
                if (sv.path("cancelled").asBoolean())
                    list.add(m("ticketStatus", "CANCELLED", "busStartTime", sv.get("departureTime").asText(), "fromLocation", sv.get("from").asText(),
                            "toLocation", sv.get("to").asText(), "serviceID", sv.get("serviceId").asText(), "busType", sv.get("busType").asText(),
                            "doj", today, "operatorName", st.operator(sv).get("operatorName").asText()));
            return m("apiStatus", status("true", list.isEmpty() ? "No services are cancelled" : list.size() + " services cancelled"), "serviceAudit", list);
        });

        s.route("GET", api + "saveSearchResultsReminder", r -> {
            if (r.q("emailId").isEmpty() || r.q("phNum").isEmpty()) return status(false, "Enter your email and mobile number");
            st.reminders.add(m("name", r.q("name"), "emailId", r.q("emailId"), "phNum", r.q("phNum"), "sourceCity", r.q("sourceCity"),
                    "destinationCity", r.q("destinationCity"), "doj", r.q("doj")));
            return status(true, "We will notify you when buses from " + r.q("sourceCity") + " to " + r.q("destinationCity") + " are available");
        });

        s.route("POST", api + "saveMobileDeviceInfo", r -> {
            if (r.j("deviceId").isEmpty()) return m("apiStatus", status(false, "deviceId is required"));
            st.deviceInfos.removeIf(d -> d.get("deviceId").equals(r.j("deviceId")));
            st.deviceInfos.add(m("deviceId", r.j("deviceId"), "deviceToken", r.j("deviceToken"), "deviceType", r.j("deviceType"), "deviceName", r.j("deviceName")));
            return m("apiStatus", status(true, "Device saved"));
        });
    }

    /** The service a layout or block request names (routeScheduleId on the asked route), or null. */
    private static JsonNode service(Store st, ApiServer.Req r) {
        boolean json = r.json.size() > 0;
        String rsid = json ? r.j("routeScheduleId") : r.q("routeScheduleId"), doj = json ? r.j("doj") : r.q("doj");
        String from = json ? r.j("sourceCity") : r.q("sourceCity"), to = json ? r.j("destinationCity") : r.q("destinationCity");
        JsonNode sv = st.byRsid.get(rsid);
        LocalDate day = Store.date(doj);
        if (sv == null || sv.path("cancelled").asBoolean() || day == null || day.isBefore(LocalDate.now())) return null;
        if (!Store.norm(sv.get("from").asText()).equals(Store.norm(from)) || !Store.norm(sv.get("to").asText()).equals(Store.norm(to))) return null;
        return sv;
    }

    private static Map<String, Object> bus(Store st, JsonNode sv, String doj) {
        return m("operatorId", sv.get("operatorId").asInt(), "operatorName", st.operator(sv).get("operatorName").asText(),
                "commPCT", sv.get("commPCT").asInt(), "availableSeats", st.freeSeats(sv, doj),
                "partialCancellationAllowed", sv.get("partialCancellationAllowed").asBoolean(),
                "arrivalTime", sv.get("arrivalTime").asText(), "departureTime", sv.get("departureTime").asText(),
                "mTicketAllowed", sv.get("mTicketAllowed").asBoolean(), "idProofRequired", sv.get("idProofRequired").asBoolean(),
                "serviceId", sv.get("serviceId").asText(), "fare", sv.get("fare").asText(), "busType", sv.get("busType").asText(),
                "isRTC", sv.get("isRTC").asBoolean(), "routeScheduleId", sv.get("routeScheduleId").asText(),
                "inventoryType", sv.get("inventoryType").asInt(), "promotionalCouponApplicable", sv.get("promotionalCouponApplicable").asBoolean(),
                "etsGivenCommissionPrepaidRechargeUser", sv.get("etsGivenCommissionPrepaidRechargeUser").asDouble(),
                "cancellationPolicy", st.policy(sv).get("text").asText(),
                "boardingPoints", sv.get("boardingPoints"), "droppingPoints", sv.get("droppingPoints"));
    }

    private static Map<String, Object> blockFail(String message) { return m("apiStatus", status(false, message), "blockTicketKey", ""); }

    private static JsonNode coupon(Store st, String code) {
        for (JsonNode c : st.data.get("coupons")) if (c.get("code").asText().equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    private static String couponFail(Store st, String code) {
        JsonNode c = coupon(st, code);
        return c == null ? "Invalid coupon code" : "This coupon needs a fare of Rs. " + money(c.path("minFare").asDouble()) + " or more";
    }

    /** The discount a coupon gives on a fare, or null when the code is unknown or the fare too small. */
    static Double discount(Store st, String code, double fare) {
        JsonNode c = coupon(st, code);
        if (c == null || fare <= 0 || fare < c.path("minFare").asDouble()) return null;
        double v = c.get("type").asText().equals("percent") ? fare * c.get("value").asDouble() / 100 : c.get("value").asDouble();
        return (double) Math.round(Math.min(v, fare));
    }

    /** The refund quote from the service's cancellation rules; when confirm, cancels the seats and records the refund. */
    private static Map<String, Object> cancel(Store st, JsonNode in, boolean confirm) {
        Store.Ticket t = st.tickets.get(text(in.get("etsTicketNo")));
        if (t == null) return m("apiStatus", status("false", "No such ticket"));
        if (!t.status.equals("CONFIRMED")) return m("apiStatus", status("false", "This ticket is already cancelled"));
        List<Store.Pax> seats = new ArrayList<>();
        int active = 0;
        for (Store.Pax p : t.pax) if (!p.cancelled) active++;
        for (JsonNode n : in.path("seatNbrsToCancel")) {
            Store.Pax found = null;
            for (Store.Pax p : t.pax) if (!p.cancelled && p.seatNo.equals(n.asText())) found = p;
            if (found == null || seats.contains(found)) return m("apiStatus", status("false", "Seat " + n.asText() + " is not on this ticket"));
            seats.add(found);
        }
        if (seats.isEmpty()) return m("apiStatus", status("false", "Select the seats to cancel"));
        if (seats.size() < active && !t.service.get("partialCancellationAllowed").asBoolean())
            return m("apiStatus", status("false", "Partial cancellation is not allowed on this service"));
        long minutes = ChronoUnit.MINUTES.between(LocalDateTime.now(), Store.departure(t.service, t.date));
        if (minutes < 0) return m("apiStatus", status("false", "The journey has already started"));
        int pct = 100;
        for (JsonNode rule : st.policy(t.service).get("rules"))
            if (minutes >= rule.get("hoursBefore").asLong() * 60) { pct = rule.get("chargePct").asInt(); break; }
        double full = 0, fare = 0;
        for (Store.Pax p : t.pax) full += p.total;
        for (Store.Pax p : seats) fare += p.total;
        fare = round2(fare * (full - t.discount) / full);
        double refund = round2(fare * (100 - pct) / 100);
        if (confirm) {
            for (Store.Pax p : seats) p.cancelled = true;
            t.refund = round2(t.refund + refund);
            t.cancelDate = LocalDateTime.now().format(Store.STAMP);
            if (seats.size() == active) t.status = "CANCELLED";
            return m("apiStatus", status("true", "Ticket cancelled. Rs. " + money(refund) + " will be refunded"),
                    "totalTicketFare", money(fare), "totalRefundAmount", money(refund), "cancelChargesPercentage", String.valueOf(pct));
        }
        return m("apiStatus", status("true", "Cancellation charges " + pct + "%"),
                "totalTicketFare", money(fare), "totalRefundAmount", money(refund), "cancelChargesPercentage", String.valueOf(pct));
    }
}
