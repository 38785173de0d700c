package com.garvevio.payment;

import java.net.HttpURLConnection;

/**
 * Disconnects a HttpURLConnection to cancel reading of the response
 */
final class ConnectionDisconnector implements Runnable
{
    private HttpURLConnection connection;

    /**
     * Creates a new instance.
     *
     * @param connection The connection.
     */
    ConnectionDisconnector( HttpURLConnection connection )
    {
        this.connection = connection;
    }

    /**
     * Disconnects the connection, see {@link HttpURLConnection#disconnect}.
     */
    public final void run()
    {
        // Called from another thread, this makes a blocked response read fail, which cancels the
        // request.
        connection.disconnect();
    }
}
