/*
 * Keeps one network request in flight at a time and queues the others, each as a RequestThread
 * that sends through the shared ServerRequest and passes replies to the ServerMessageHandler.
 * activeRequest is the request in progress, pendingRequests holds the waiting ones, and
 * lastRequest is a copy kept so resume can send it again or settle it after pause interrupts it.
 * advanceQueue moves to the next request, and pause and resume stop and restart that flow.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public final class NetworkSession extends SessionBase {

    private ServerRequest client;
    private ServerMessageHandler protocol;

    private RequestThread activeRequest;
    private RequestThread lastRequest;

    private Vector pendingRequests;

    private boolean paused = false;
    private boolean resumeActive = false;

    public int buildId = 0;
    public int accountId = 0;
    public int appId;

    public byte[] fallbackKey = "www.studio.example".getBytes();
    public byte[] clientKey = "www.studio.example".getBytes();


    /**
     * Reads the build id and the fallback key from bundled resources, attaches the observer when
     * one is given, and builds the client around a callback into the protocol handler. Setting
     * instance last makes this session the one the static field points to.
     */
    public NetworkSession(int appId, String url, int viralId, byte[] serverKey, ResponseListener transport, ScreenBase observer) {
        super(transport);
        this.appId = appId;

        pendingRequests = new Vector();
        buildId = loadBuildId();

        if (observer != null) {
            observer.attach(this);
            protocol = new ServerMessageHandler(this, transport, observer);
        }
        else {
            protocol = new ServerMessageHandler(this, transport);
        }

        System.out.println("Build-ID: " + buildId);
        System.out.println("Account-ID: " + viralId);

        fallbackKey = loadKey();

        client = new ServerRequest(url, buildId, viralId, new ResponseCallback(protocol));

        this.accountId = viralId;
        this.clientKey = serverKey;
        instance = this;
    }

    /**
     * Reads no resources, so buildId stays 0 and both keys keep their initial bytes.
     */
    public NetworkSession(int appId, String url, int viralId, ResponseListener transport) {
        super(transport);
        this.appId = appId;

        pendingRequests = new Vector();
        protocol = new ServerMessageHandler(this, transport);

        System.out.println("Build-ID: " + buildId);
        System.out.println("Viral-ID: " + viralId);

        client = new ServerRequest(url, buildId, viralId, new ResponseCallback(protocol));

        this.accountId = viralId;
        instance = this;
    }

    public NetworkSession(int appId, String url, ResponseListener transport, ScreenBase observer) {
        this(appId, url, 0, "www.studio.example".getBytes(), transport, observer);
    }

    public final void setClientVersion(int clientVersion) {
        client.clientVersion = clientVersion;
    }

    public final void setToken(byte[] token) {
        client.token = token;
    }

    /**
     * Both the base class and the protocol handler must get the new listener, or replies would
     * still go to the old one.
     */
    public final void setTransport(ResponseListener transport) {
        super.setTransport(transport);
        protocol.listener = transport;
    }

    public final void setObserver(ScreenBase observer) {
        if (observer != null) {
            observer.attach(this);
        }
        protocol.fallbackHandler = observer;
    }

    /**
     * If nothing is in flight, the request starts at once. Otherwise it goes ahead of ordinary
     * messages but behind the run of ids of 800 and above at the front of the queue: with queued
     * ids 900, 850, 10, it is inserted at index 2.
     */
    public final void enqueueUrgent(int msgId, byte[] data, int type) {
        RequestThread request = new RequestThread(this, protocol, client, msgId, data);
        if (activeRequest != null) {
            // queue behind the pending messages with ids of 800 and above
            int i = 0;
            if (!pendingRequests.isEmpty()) {
                while (i < pendingRequests.size() && ((RequestThread) pendingRequests.elementAt(i)).messageId >= 800) {
                    i++;
                }
            }
            pendingRequests.insertElementAt(request, i);
            return;
        }
        activeRequest = request;
        // The copy, not the running thread, is what resume can start again.
        lastRequest = activeRequest.copy();
        activeRequest.start();
    }

    /**
     * Drops the running request and every queued one; lastRequest is kept.
     */
    public final void cancel() {
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }
        if (!pendingRequests.isEmpty()) {
            pendingRequests.removeAllElements();
        }
    }

    public final void sendEmpty(int msgId) {
        send(msgId, new byte[0]);
    }

    /**
     * Sends with the client key and the key flag off, starting at once when idle and otherwise
     * queuing at the back.
     */
    public final void send(int msgId, byte[] data) {
        if (activeRequest == null) {
            activeRequest = new RequestThread(this, protocol, client, msgId, data, false, clientKey);
            lastRequest = activeRequest.copy();
            activeRequest.start();
            return;
        }

        pendingRequests.addElement(new RequestThread(this, protocol, client, msgId, data, false, clientKey));
    }

    public final void sendWithKey(int msgId, byte[] data, boolean useKey, byte[] key) {
        if (activeRequest == null) {
            activeRequest = new RequestThread(this, protocol, client, msgId, data, useKey, key);
            lastRequest = activeRequest.copy();
            activeRequest.start();
            return;
        }

        pendingRequests.addElement(new RequestThread(this, protocol, client, msgId, data, useKey, key));
    }

    /**
     * Any exception, including a missing resource (a null stream), is swallowed; the result is
     * then null or whatever was filled before the failure.
     */
    private byte[] loadKey() {
        InputStream stream = getClass().getResourceAsStream("/Connected/flabso/key");
        byte[] result = null;
        try {
            result = new byte[stream.available()];
            int b, pos = 0;
            while ((b = stream.read()) != -1) {
                result[pos++] = (byte) b;
            }
        }
        catch (Exception ex) {
        }
        return result;
    }

    /**
     * The resource holds the id as decimal text, so the bytes "42" give 42, and -1 means reading
     * or parsing failed.
     */
    private int loadBuildId() {
        InputStream stream = getClass().getResourceAsStream("/Connected/flabso/id");
        int result = -1;
        try {
            byte[] buffer = new byte[stream.available()];
            int b, pos = 0;
            while ((b = stream.read()) != -1) {
                buffer[pos++] = (byte) b;
            }
            result = Integer.parseInt(new String(buffer));
        }
        catch (Exception ex) {
        }
        return result;
    }

    /**
     * When paused or nothing is waiting, clearing activeRequest lets the next send start directly
     * instead of queuing.
     */
    public final void advanceQueue() {
        RequestThread.resetState();
        if (paused || pendingRequests.isEmpty()) {
            activeRequest = null;
            return;
        }
        activeRequest = (RequestThread) pendingRequests.firstElement();
        lastRequest = activeRequest.copy();
        pendingRequests.removeElement(activeRequest);
        activeRequest.start();
    }

    public final void pause() {
        System.out.println("---------------- pause -----------------");

        paused = true;
        if (activeRequest == null) {
            resumeActive = false;
        } else {
            activeRequest.cancel();
            // Records whether the interrupted request had already gone out, so resume can choose
            // between settling it and sending it again.
            resumeActive = activeRequest.wasSent();
        }
    }

    /**
     * Does nothing while a request is still marked active or RequestThread reports it is busy.
     * With no previous request, it only drains the queue.
     */
    public final void resume() {
        System.out.println("---------------- resume ----------------");

        paused = false;
        if (activeRequest != null || RequestThread.isBusy()) {
            return;
        }
        if (lastRequest == null) {
            if (pendingRequests != null) {
                advanceQueue();
            }
            return;
        }
        // A request with an id of 800 or above that was already sent is not sent again; the
        // handler gets its id with a zero status and no data, and the queue moves on.
        if (resumeActive && lastRequest.messageId >= 800) {
            protocol.dispatch(lastRequest.messageId, 0, null);
            if (pendingRequests != null) {
                advanceQueue();
            }
            return;
        }
        // After a failed request the session stays idle rather than reconnecting.
        if (client.requestFailed) {
            return;
        }
        System.out.println("==== RECONN ====");
        activeRequest = lastRequest.copy();
        activeRequest.start();
    }
}
