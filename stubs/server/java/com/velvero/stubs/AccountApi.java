// Stand-in for the app's API server, account and support part: register, log in, profile, passwords,
// OTP codes, complaints, GCM registration. Not a copy of anything.
package com.velvero.stubs;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.velvero.stubs.ApiServer.m;
import static com.velvero.stubs.ApiServer.status;

/**
 * Registers the account and support routes on the given ApiServer, all working on its one Store,
 * mostly under /etsAPI/api/ and some also or only under /bookingAPI/api/ or /api/. Handlers run
 * while ApiServer holds the store's monitor, so they change the users, otps, resetPasswords,
 * complaints and gcm maps without locks of their own. Users are found through Store.findUser by
 * email or phone; registration lowercases the email and, when the password is empty or "null",
 * marks the account social and gives it a random hex password. OTP codes and reset passwords are
 * kept in the store, where ApiServer.lastOtp and resetPassword read them. The /register and
 * /unregister routes are added with open, so they skip Digest authentication.
 */
final class AccountApi {

    private AccountApi() {}

    static void register(ApiServer s) {
        Store st = s.store;
        String api = "/etsAPI/api/";

        ApiServer.Handler registerUser = r -> {
            String email = r.q("userName").toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status("false", "Enter a valid email id");
            if (st.users.containsKey(email)) return status("false", "This email id is already registered");
            String pwd = r.q("password");
            boolean social = pwd.isEmpty() || pwd.equals("null");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("emailId", email);
            u.put("name", r.q("name").equals("null") ? "" : r.q("name"));
            u.put("password", social ? ApiServer.hex(6) : pwd);
            u.put("isSocialNetwork", String.valueOf(social));
            u.put("registrationDate", LocalDate.now().format(Store.DOJ));
            u.put("referralCode", "REF" + ApiServer.digits(5));
            st.users.put(email, u);
            return status("true", "Registration successful");
        };
        s.route("GET", api + "registerMobileUser", registerUser);
        s.route("GET", "/bookingAPI/api/registerMobileUser", registerUser);

        s.route("GET", api + "validateLogin", r -> {
            Map<String, Object> u = st.findUser(r.q("userName"));
            if (u == null || !u.get("password").equals(r.query.get("password")))
                return status("false", "Invalid username or password");
            u.put("lastLogin", LocalDateTime.now().format(Store.STAMP));
            return status("true", "Login Success");
        });

        ApiServer.Handler getUser = r -> {
            Map<String, Object> u = st.findUser(r.q("emailIdORphno"));
            if (u == null) return m("apiStatus", status("false", "No user with this email id or phone number"));
            return m("apiStatus", status("true", "User found"), "user", st.profile(u));
        };
        s.route("GET", api + "getUserByEmailORphNo", getUser);
        s.route("GET", "/bookingAPI/api/getUserByEmailORphNo", getUser);

        // No mail goes out: the new password is kept for the tests (ApiServer.resetPassword).
        s.route("GET", "/bookingAPI/api/forgetPassword", r -> {
            Map<String, Object> u = st.findUser(r.q("email"));
            if (u == null || !r.q("email").contains("@")) return status("false", "This email id is not registered");
            String pwd = ApiServer.hex(4);
            u.put("password", pwd);
            st.resetPasswords.put(r.q("email").toLowerCase(), pwd);
            return status("true", "A new password has been sent to " + u.get("emailId"));
        });

        s.route("GET", api + "changePassword", r -> {
            Map<String, Object> u = st.findUser(r.q("email"));
            if (u == null) return status("false", "This email id is not registered");
            if (!u.get("password").equals(r.query.get("oldPassword"))) return status("false", "Old password is wrong");
            String pwd = r.query.getOrDefault("newPassword", "");
            if (pwd.length() < 6) return status("false", "The new password must have 6 characters or more");
            u.put("password", pwd);
            return status("true", "Password changed. Please login again");
        });

        // The SMS gateway is a device this machine does not have: the code stays here (ApiServer.lastOtp).
        s.route("GET", api + "sendVerificationCodeToMobile", r -> {
            Map<String, Object> u = st.findUser(r.q("email"));
            String number = u == null ? "" : String.valueOf(u.getOrDefault("secureMobileNumber", u.getOrDefault("phoneNumber", "")));
            if (u == null) return m("error", m("message", "This email id is not registered"));
            if (number.isEmpty()) return m("apiStatus", status("false", "No mobile number on your profile"));
            String code = ApiServer.digits(6);
            st.otps.put(((String) u.get("emailId")).toLowerCase(), code);
            st.otps.put(number, code);
            return m("apiStatus", status("true", "Verification code sent to your mobile number ending " + number.substring(Math.max(0, number.length() - 4))));
        });

        s.route("GET", api + "verifySMSVerificationCode", r -> {
            String code = st.otps.get(r.q("email").toLowerCase());
            if (code == null || !code.equals(r.q("code"))) return status("false", "The verification code is not valid");
            Map<String, Object> u = st.findUser(r.q("email"));
            st.otps.remove(r.q("email").toLowerCase());
            st.otps.remove(String.valueOf(u.getOrDefault("secureMobileNumber", u.get("phoneNumber"))));
            return status("true", "Mobile number verified");
        });

        ApiServer.Handler writeToUs = r -> {
            if (r.j("customerEmailId").isEmpty() || r.j("ticketDescription").isEmpty())
                return status("false", "Enter your email id and the description");
            String num = "CST" + (10001 + st.complaints.size());
            st.complaints.put(num, m("ticketNum", num, "status", "OPEN", "customerName", r.j("customerName"), "mobileNumber", r.j("mobileNumber"),
                    "customerEmailId", r.j("customerEmailId"), "typeOfTicket", r.j("typeOfTicket"), "ticketDescription", r.j("ticketDescription"),
                    "productType", r.j("productType"), "claimedBy", "", "customeradditionalComments", "",
                    "createdDate", System.currentTimeMillis(), "complaintSource", "MOBILE"));
            return status("true", "Thank you. Your complaint number is " + num);
        };
        s.route("POST", "/api/writeToUs", writeToUs);
        s.route("POST", api + "writeToUs", writeToUs);

        s.route("GET", api + "searchCustomerServiceTicket", r -> {
            Map<String, Object> c = st.complaints.get(r.q("customerTicketNumber").toUpperCase());
            if (c == null) return m("apiStatus", status(false, "No complaint with this number"));
            return m("apiStatus", status(true, "Complaint found"), "customerTicketTracking", new LinkedHashMap<>(c));
        });

        // The comments (old and new, joined by ';') replace those of the complaint named by ticketNum.
        s.route("POST", api + "updateCustomeradditionalComments", r -> {
            Map<String, Object> c = st.complaints.get(r.j("ticketNum"));
            if (c == null) return status(false, "No complaint with this number");
            if (r.j("customeradditionalComments").isEmpty()) return status(false, "Enter your comments");
            c.put("customeradditionalComments", r.j("customeradditionalComments"));
            return status(true, "Your comments were added to complaint " + c.get("ticketNum"));
        });

        // GCM registration of a device (ServerUtilities): form fields regId, name, email.
        s.open("POST", "/register", r -> {
            if (r.form.getOrDefault("regId", "").isEmpty()) return new ApiServer.Page(400, "text/plain", "regId is required");
            st.gcm.put(r.form.get("regId"), m("regId", r.form.get("regId"), "name", r.form.getOrDefault("name", ""), "email", r.form.getOrDefault("email", "")));
            return new ApiServer.Page(200, "text/plain", "registered");
        });
        s.open("POST", "/unregister", r -> {
            st.gcm.remove(r.form.getOrDefault("regId", ""));
            return new ApiServer.Page(200, "text/plain", "unregistered");
        });
    }
}
