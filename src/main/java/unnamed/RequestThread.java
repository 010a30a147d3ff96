package unnamed;

/**
 * Sends one message through the session's ServerRequest and hands the reply to the protocol.
 */
public final class RequestThread extends Thread {

    /**
     * Status handed to the protocol when sending throws and the request was not cancelled.
     */
    private static final int STATUS_ERROR = 900;

    /**
     * Static, so all requests share it: any run sets it, and only resetState() clears it.
     */
    private static boolean busy = false;

    private NetworkSession session;
    private ServerMessageHandler protocol;
    private ServerRequest client;
    private byte[] data;
    private boolean plain;
    private byte[] key;
    // queued with the session's key: ciphered with the session's key as it stands when sent (a login may change it)
    private boolean sessionKey;
    private boolean cancelled = false;
    private boolean sent = false;

    public int messageId;

    /** An urgent message, encrypted with the session's fallback key. */
    public RequestThread(NetworkSession session, ServerMessageHandler protocol, ServerRequest client, int msgId, byte[] data) {
        this(session, protocol, client, msgId, data, false, session.fallbackKey);
    }

    public RequestThread(NetworkSession session, ServerMessageHandler protocol, ServerRequest client, int msgId, byte[] data, boolean plain, byte[] key) {
        this.session = session;
        this.protocol = protocol;
        this.client = client;
        this.messageId = msgId;
        this.data = data;
        this.plain = plain;
        this.key = key;
        // This is an identity test. An array with equal bytes that is not session.clientKey itself
        // is kept as a fixed key.
        this.sessionKey = key == session.clientKey;
    }

    public final RequestThread copy() {
        // A session-key request copies with the current session.clientKey, so the copy is again
        // marked sessionKey and rereads the key when it runs.
        return new RequestThread(this.session, this.protocol, this.client, this.messageId, this.data, this.plain, this.sessionKey ? this.session.clientKey : this.key);
    }

    public final void cancel() {
        // The flag is set before abort, so the failure the abort causes in run() is dropped and
        // not reported.
        this.cancelled = true;
        this.client.abort();
    }

    public final boolean wasSent() {
        return this.sent;
    }

    public static final boolean isBusy() {
        return busy;
    }

    public static final void resetState() {
        busy = false;
    }

    public final void run() {
        busy = true;
        // The key is read when the request runs, not when it is queued.
        if (this.sessionKey) {
            this.key = this.session.clientKey;
        }
        try {
            int status;
            byte[] content = null;
            try {
                byte[][] reply;
                if (this.plain) {
                    reply = this.client.sendUnencrypted(this.messageId, this.data, this.key);
                } else {
                    reply = this.client.sendRequest(this.messageId, this.data, this.key);
                }
                // Only reached when the send call returned; a throw leaves sent false.
                this.sent = true;
                // reply[0] is the status as decimal text. A non-number, or a null or short reply,
                // throws and becomes STATUS_ERROR.
                status = Integer.parseInt(new String(reply[0]));
                content = reply[1];
            } catch (Exception e) {
                System.out.println("request " + this.messageId + " failed: " + e);
                // A cancelled request neither reports nor marks the client failed; finally still
                // advances the queue.
                if (this.cancelled) {
                    return;
                }
                this.client.requestFailed = true;
                status = STATUS_ERROR;
            }
            // A cancel that lands after the reply arrived drops that reply.
            if (!this.cancelled) {
                this.protocol.dispatch(this.messageId, status, content);
            }
        } finally {
            // also after cancel(): a paused session clears its active request here, so resume() can resend
            this.session.advanceQueue();
        }
    }
}
