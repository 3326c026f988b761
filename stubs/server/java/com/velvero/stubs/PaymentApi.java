// Stand-in for the app's API server, payment part (Razorpay capture, wallet recharge, travel insurance), and
// for the outside pages the app opens: the PayU form and result pages (unpaid unless a test calls
// ApiServer.setPaid(true)) and Knowlarity click-to-call. Not a copy of anything.
package com.velvero.stubs;

import org.codehaus.jackson.JsonNode;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import static com.velvero.stubs.ApiServer.m;
import static com.velvero.stubs.ApiServer.money;
import static com.velvero.stubs.ApiServer.round2;
import static com.velvero.stubs.ApiServer.status;
import static com.velvero.stubs.ApiServer.text;

final class PaymentApi {

    private PaymentApi() {}

    static void register(ApiServer s) {
        Store st = s.store;
        String api = "/etsAPI/api/";

        // The PayU form post: the payment is recorded (status from setPaid) and the page leads to its result page.
        s.open("POST", "/payu/_payment", r -> {
            // Unlike PayU, which checks the request hash and posts its result to the given surl or
            // furl, this stub checks only that txnid and amount are present, never reads a hash,
            // and always leads to its own result page.
            if (r.form.getOrDefault("txnid", "").isEmpty() || r.form.getOrDefault("amount", "").isEmpty())
                return new ApiServer.Page(400, "text/html", "<html><body><p>Missing txnid or amount</p></body></html>");
            Map<String, Object> p = payment(st, r.form.get("txnid"), r.form.get("amount"));
            for (String k : new String[] {"productinfo", "firstname", "email", "phone", "surl", "furl", "key"}) p.put(k, r.form.getOrDefault(k, ""));
            String result = r.base + "/payu/response.php?txnid=" + p.get("txnid");
            return new ApiServer.Page(200, "text/html; charset=UTF-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + result
                    + "\"></head><body><p>Processing payment " + p.get("txnid") + "</p><a id=\"result\" href=\"" + result + "\">Continue</a></body></html>");
        });

        // The result page: hidden inputs as the payment screens read them (status, txnid, mihpayid, amount, mode...).
        s.open("GET", "/payu/response.php", r -> {
            Map<String, Object> p = st.payments.get(r.q("txnid"));
            if (p == null) {
                if (r.q("txnid").isEmpty()) return new ApiServer.Page(400, "text/html", "<html><body><p>Missing txnid</p></body></html>");
                p = payment(st, r.q("txnid"), r.q("amount"));
            }
            StringBuilder html = new StringBuilder("<html><head><title>Payment ").append(p.get("status")).append("</title></head><body><form>");
            for (String k : new String[] {"status", "txnid", "mihpayid", "amount", "mode", "net_amount_debit", "additionalCharges", "productinfo", "firstname", "email", "phone"})
                if (p.containsKey(k)) html.append("<input type=\"hidden\" id=\"").append(k).append("\" name=\"").append(k).append("\" value=\"")
                        .append(String.valueOf(p.get(k)).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\">");
            return new ApiServer.Page(200, "text/html; charset=UTF-8", html.append("</form><p>Transaction ").append(p.get("status")).append("</p></body></html>").toString());
        });

        s.route("GET", api + "razorPayAmountCapture", r -> {
            if (r.q("razorpay").isEmpty()) return m("amount", r.q("amount"), "id", "", "captured", "false", "status", "failed");
            Map<String, Object> c = m("id", r.q("razorpay"), "amount", r.q("amount"), "captured", String.valueOf(st.paid), "status", st.paid ? "captured" : "failed");
            st.captures.add(c);
            return m("amount", c.get("amount"), "id", c.get("id"), "captured", c.get("captured"), "status", c.get("status"));
        });

        s.route("POST", api + "travelRecharge", r -> {
            Map<String, Object> u = st.findUser(r.q("email"));
            if (u == null) return status(false, "This email id is not registered");
            if (!"0".equals(r.j("responseCode"))) return status(false, "Payment was not successful");
            double amount;
            try { amount = Double.parseDouble(r.j("amount")); } catch (NumberFormatException e) { return status(false, "Invalid amount"); }
            if (amount <= 0) return status(false, "Invalid amount");
            double balance = round2(Double.parseDouble(String.valueOf(u.getOrDefault("balanceAmount", "0"))) + amount);
            u.put("balanceAmount", String.valueOf(balance));
            st.recharges.add(m("email", u.get("emailId"), "amount", amount, "paymentID", r.j("paymentID"), "paymentGateWayType", r.j("paymentGateWayType"),
                    "balance", balance));
            return status(true, "Wallet recharged with Rs. " + money(amount) + ". Balance Rs. " + money(balance));
        });

        ApiServer.Handler insurance = r -> insure(st, r.q("email"), r.q("ticketNo"), r.json);
        s.route("POST", api + "insuranceFromTicketPage", insurance);
        s.route("GET", "/busAPI/api/travelInsurance", insurance);

        // Knowlarity click-to-call: records the call; a well-formed +91 number gets a call.
        s.open("GET", "/knowlarity/vr/api/click2call", r -> {
            // Only the form of the agent number is checked and a record kept; unlike Knowlarity,
            // no phone is actually rung.
            String agent = r.q("agent_number");
            if (!agent.matches("\\+91[6-9][0-9]{9}")) return m("error", m("code", "400", "message", "Please enter a valid 10 digit mobile number"));
            String id = ApiServer.hex(8);
            st.calls.add(m("call_id", id, "agent_number", agent, "phone_number", r.q("phone_number"), "sr_number", r.q("sr_number"),
                    "time", LocalDateTime.now().format(Store.STAMP)));
            return m("success", m("status", "success", "message", "Thank you. You will get a call on " + agent + " shortly.", "call_id", id));
        });
    }

    private static Map<String, Object> payment(Store st, String txnid, String amount) {
        // The status comes only from the paid flag, the mode is always CC and the additional
        // charges are always 0.00, where PayU reports the outcome and method of the real payment.
        Map<String, Object> p = m("txnid", txnid, "amount", amount, "status", st.paid ? "success" : "failure",
                "mihpayid", "40" + ApiServer.digits(9), "mode", "CC", "net_amount_debit", amount, "additionalCharges", "0.00");
        st.payments.put(txnid, p);
        return p;
    }

    /** Issues (once) and returns the travel insurance policy of a confirmed ticket. */
    private static Map<String, Object> insure(Store st, String email, String ticketNo, JsonNode payment) {
        Store.Ticket t = st.tickets.get(ticketNo);
        if (t == null || !t.email.equalsIgnoreCase(email)) return m("apiStatus", status("false", "No ticket found for this ticket number and email"));
        if (!t.status.equals("CONFIRMED")) return m("apiStatus", status("false", "This ticket is cancelled"));
        if (t.policies.isEmpty()) {
            JsonNode ins = st.data.get("insurance");
            int people = 0;
            for (Store.Pax p : t.pax) if (!p.cancelled) people++;
            double basic = round2(ins.get("basicPremium").asDouble() * people), tax = round2(basic * ins.get("serviceTaxPer").asDouble() / 100);
            java.time.LocalDate day = Store.date(t.date);
            t.policies.add(m("basicPremium", money(basic), "serviceTax", money(tax), "netPremium", money(basic + tax),
                    "policyNumber", "POL" + (700000 + st.next()), "policyStartDate", day.format(Store.DOJ),
                    "policyEndDate", day.plusDays(ins.get("validDays").asInt()).format(Store.DOJ)));
            st.insurances.add(m("ticketNo", t.ets, "email", t.email, "policy", t.policies.get(0), "payment", text(payment)));
        }
        return m("apiStatus", status("true", "Policy issued"), "booking", m("policies", m("policy", List.copyOf(t.policies))));
    }
}
