package com.velvero.etravelsmart;

import android.content.Context;

public final class CommonUtilities {

    /**
     * Base URL of the server.
     */
    public static final String SERVER_URL = "http://localhost:" + System.getProperty("server.port", "8089");

    /**
     * Credential of the server's HTTP digest authentication.
     */
    public static final String DIGEST_USER = "android";
    public static final String DIGEST_PASSWORD = "ets-digest";

    /**
     * Base URLs of the payment page (PayU) and of click-to-call (Knowlarity).
     */
    public static final String PAYU_URL = SERVER_URL + "/payu";
    public static final String KNOWLARITY_URL = SERVER_URL + "/knowlarity";

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Tripora";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.velvero.nats.pushnotifications.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Does nothing.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
    }

}
