/*
 * send opens a fresh connection, writes the body, requires status 200, passes a numeric Session
 * header to the listener and returns the whole reply. release closes the streams and the
 * connection after every send, whether it succeeds or fails. close also tells the listener the
 * session ended, while cancel does not.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts request bodies to the game server over HTTP, one connection a request.
 */
public final class ServerConnection {

    private String url;
    private ConnectionListener listener;
    private HttpConnection connection;
    private InputStream input;
    private OutputStream output;

    /** True after a reply came back, until close(). */
    public boolean open = false;

    public ServerConnection(String url, ConnectionListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public final byte[] send(byte[] body) throws IOException, NetworkException {
        try {
            HttpConnection c = (HttpConnection) Connector.open(this.url);
            this.connection = c;
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = c.openOutputStream();
            this.output = out;
            out.write(body);
            out.close();

            // Any status other than 200 fails before the reply is read, and the finally block
            // still releases the connection.
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new NetworkException();
            }
            String session = c.getHeaderField("Session");
            if (session != null) {
                try {
                    // A header that is not a number is ignored, and the reply is still read.
                    this.listener.sessionIdReceived(Integer.parseInt(session.trim()));
                } catch (NumberFormatException e) {
                }
            }

            InputStream in = c.openInputStream();
            this.input = in;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // The reply is read to end of stream in 1024-byte chunks, so its size need not be
            // known in advance.
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            // This is set only after the full reply has arrived; a failure leaves the previous
            // value.
            this.open = true;
            return reply.toByteArray();
        } finally {
            release();
        }
    }

    public final void close() {
        release();
        this.open = false;
        // ResponseCallback turns this notice into clearing the stored session.
        this.listener.connectionClosed();
    }

    /** Closes the connection of a running send, which then fails. */
    public final void cancel() {
        release();
    }

    /**
     * Synchronized so a cancel from another thread and the finally of send do not close the same
     * objects at once. Nulling the fields turns a later call into a no-op.
     */
    private synchronized void release() {
        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException e) {
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException e) {
        }
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException e) {
        }
        this.output = null;
        this.input = null;
        this.connection = null;
    }
}
