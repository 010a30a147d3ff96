/*
 * Routes each server reply by its numeric message type to a handler that splits the byte payload
 * into '&'-separated fields with ByteUtils and, for some types, reports the outcome to the
 * listener. Logging in takes two steps. A 100 or 101 reply keeps the name, count, token and client
 * key in fields and queues an urgent 800 or 801 request through the NetworkSession. The matching
 * 800 or 801 result then writes those kept values into the session on success, or clears them on
 * failure. Types with no case go to the optional fallback handler.
 */
package unnamed;

/**
 * Parses the replies received from the server and passes the results on
 * to the listener.
  */
public final class ServerMessageHandler {

    /**
     * Status 0 counts as success; several handlers replace the status with 900 when parsing fails,
     * so the listener sees a failure instead of partial data.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_ERROR = 900;

    public ResponseListener listener;
    /**
     * Static, so every handler instance shares one session id, set and cleared through
     * setSessionId and clearSession.
     */
    private static int sessionId = -1;
    private NetworkSession store;
    /**
     * Kept from a successful 100/101 reply until handleResult commits it to the session or resets
     * it.
     */
    private int itemCount = 0;
    private byte[] clientKey = null;
    private byte[] token = null;
    private String name = "";
    /**
     * Receives message types that dispatch has no case for; stays null with the two-argument
     * constructor, in which case those types are dropped.
     */
    public ScreenBase fallbackHandler;



    public ServerMessageHandler(NetworkSession store, ResponseListener listener) {
        this.listener = listener;
        this.store = store;
    }

    public ServerMessageHandler(NetworkSession store, ResponseListener listener, ScreenBase fallbackHandler) {
        this.listener = listener;
        this.store = store;
        this.fallbackHandler = fallbackHandler;
    }


    /**
     * Handles a reply received from the server.
     * @param messageType message type
     * @param status response status
     * @param content message content
     */
    public final void dispatch(int messageType, int status, byte[] content) {
        // Types 104, 120 and 122 are accepted and ignored; 103 replaces the session token with a
        // new 8-byte array without telling the listener.
        switch (messageType) {

            case 100:
            case 101:
                handleLogin(messageType, status, content);
                break;

            case 102:
                store.setToken(content);
                listener.onEvent(status);
                break;

            case 103:
                store.setToken(new byte[8]);
                break;

            case 104:
                break;

            case 120:
                break;

            case 121:
            case 123:
                handleAck(messageType, status, content);
                break;

            case 122:
                break;

            case 124:
                handleMessage(status, content);
                break;

            case 140:
                handleDataReply(status, content);
                break;

            case 141:
            case 142:
                handleLevelData(messageType, status, content);
                break;

            case 143:
                handleScores(status, content);
                break;

            case 144:
                handleInventory(status, content);
                break;

            case 145:
                handleRoster(status, content);
                break;

            case 146:
                handleBlob(status, content);
                break;

            case 147:
                handlePlayerInfo(status, content);
                break;

            case 148:
                handleChat(status, content);
                break;

            case 800:
            case 801:
                handleResult(messageType, status);
                break;

            default:
                if (fallbackHandler != null) {
                    fallbackHandler.onMessage(messageType, status);
                }
                break;

        }
    }

    /**
     * Expects five fields. A 100 reply leads to request 800 and a 101 reply to request 801, each
     * sending the first field with store.buildId. A parse exception is swallowed, so then no
     * follow-up is queued and the listener hears nothing. On a failed status, 100 stays silent
     * while 101 reports the status with -1 and null.
     */
    private void handleLogin(int messageType, int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
                // fields: request data, name, count, token, client key
                byte[][] fields = ByteUtils.split(content, '&', 5);
                byte[] data = fields[0];
                name = new String(fields[1]);
                itemCount = Integer.parseInt(new String(fields[2]));
                token = fields[3];
                clientKey = fields[4];

                if (messageType == 100) {
                    store.enqueueUrgent(800, data, store.buildId);
                } else {
					store.enqueueUrgent(801, data, store.buildId);
                }
            } catch (Exception e) { }
        } else {
            if (messageType == 100) return;
            listener.onEvent(status, -1, (byte[]) null);
        }
    }
    /**
     * Mirrors handleLogin's pairing: 800 (following 100) is silent and 801 (following 101) is
     * reported. On failure itemCount becomes -1 and clientKey null, so an 801 listener receives
     * (status, -1, null).
     */
    private void handleResult(int messageType, int status) {
        if (status == STATUS_OK) {
            store.setClientVersion(itemCount);
            store.clientKey = clientKey;
            store.setToken(token);
        } else {
            itemCount = -1;
            clientKey = null;
        }
        if (messageType == 800) return;
        listener.onEvent(status, itemCount, clientKey);
    }
    /**
     * Only the first field of a successful 121/123 reply is parsed; no listener is called either
     * way.
     */
    private void handleAck(int messageType, int status, byte[] content) {
        try {
            if (status == STATUS_OK) {
                byte[][] rows = ByteUtils.split(content, '&', 2);
                Integer.parseInt(new String(rows[0]));
            }
        } catch (Exception e) { }
    }
    /**
     * The listener is always called. For content "42&x" with status 0 it receives (0, 42); if the
     * first field is not a number it receives (900, -1).
     */
    private void handleDataReply(int status, byte[] content) {
        int id = -1;
        if (status == STATUS_OK) {
            try {
				byte[][] rows = ByteUtils.split(content, '&');
                id = Integer.parseInt(new String(rows[0]));
            } catch (Exception e) {
                status = STATUS_ERROR;
            }
        }
        listener.onEvent(status, id);
    }

    /**
     * Eight fields. Row 4 lists block lengths used to cut row 7 into blocks, and rows 5 and 6 give
     * the lengths that cut blocks 0 and 1 into pieces decoded as UTF-8. Fewer than two block
     * lengths, or bad numbers, raise an exception that is printed, and no listener call follows.
     */
    private void handleLevelData(int messageType, int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
            	byte[][] rows = ByteUtils.split(content, '&', 8);
				ByteUtils.parseInts(ByteUtils.split(rows[0], '%'));
				ByteUtils.parseInts(ByteUtils.split(rows[1], '%'));
				byte[][] groups = ByteUtils.split(rows[2], '%');
				int[][] groupValues = new int[groups.length][];
				for (int i = 0; i < groups.length; i++) {
					groupValues[i] = ByteUtils.parseInts(ByteUtils.split(groups[i], ','));
				}
				ByteUtils.parseInts(ByteUtils.split(rows[3], '%'));
				int[] blockSizes = ByteUtils.parseInts(ByteUtils.split(rows[4], '%'));
				int[] firstSizes = ByteUtils.parseInts(ByteUtils.split(rows[5], '%'));
				int[] secondSizes = ByteUtils.parseInts(ByteUtils.split(rows[6], '%'));
				byte[][] blocks = ByteUtils.splitByCounts(blockSizes, rows[7]);
				byte[][] firstParts = ByteUtils.splitByCounts(firstSizes, blocks[0]);
				byte[][] secondParts = ByteUtils.splitByCounts(secondSizes, blocks[1]);
				ByteUtils.decodeStrings(firstParts, "UTF-8");
				ByteUtils.decodeStrings(secondParts, "UTF-8");
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    private void handleScores(int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
				byte[][] rows = ByteUtils.split(content, '&');
				Integer.parseInt(new String(rows[0]));
				ByteUtils.parseInts(ByteUtils.split(rows[1], ','));
            } catch (Exception e) {
			}
        }
    }

    /**
     * The count check compares the third field against the number of '%'-separated entries in the
     * second.
     */
    private void handleInventory(int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
				byte[][] rows = ByteUtils.split(content, '&');

				Integer.parseInt(new String(rows[0]));
				byte[][] entities = ByteUtils.split(rows[1], '%');
				ByteUtils.parseInts(entities);
				ByteUtils.checkCount(rows[2], entities.length);
            } catch (Exception e) {
			}
        }
    }
    /**
     * Row 3 holds the lengths used to cut row 4 into pieces.
     */
    private void handleRoster(int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
				byte[][] rows = ByteUtils.split(content, '&', 5);
				Integer.parseInt(new String(rows[0]));
				ByteUtils.parseInts(ByteUtils.split(rows[1], '%'));
				ByteUtils.parseInts(ByteUtils.split(rows[2], '%'));
				int[] cumulativeProperties = ByteUtils.parseInts(ByteUtils.split(rows[3], '%'));
				ByteUtils.splitByCounts(cumulativeProperties, rows[4]);
			} catch (Exception e) { }
        }
    }
    /**
     * On success the third field is reported as the byte payload; a parse failure reports status
     * 900 with a null payload.
     */
    private void handleBlob(int status, byte[] content) {
        byte[] track = null;
        if (status == STATUS_OK) {
            try {
                byte[][] fields = ByteUtils.split(content, '&', 3);
                Integer.parseInt(new String(fields[0]));
                Integer.parseInt(new String(fields[1]));
                track = fields[2];
            } catch (Exception e) {
                status = STATUS_ERROR;
            }
        }
		listener.onEvent(status, track);
    }
    /**
     * Fields 3 and 4 are byte lengths that cut field 5 into two parts decoded as UTF-8.
     */
    private void handlePlayerInfo(int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
                byte[][] fields = ByteUtils.split(content, '&', 6);
                Integer.parseInt(new String(fields[0]));
                Integer.parseInt(new String(fields[1]));
                Integer.parseInt(new String(fields[2]));
                int l1 = Integer.parseInt(new String(fields[3]));
                int l2 = Integer.parseInt(new String(fields[4]));
                byte[][] unpacked = ByteUtils.splitByCounts(new int[] {l1, l2}, fields[5]);
                new String(unpacked[0], "UTF-8");
                new String(unpacked[1], "UTF-8");
            } catch (Exception e) {
			}
        }
    }
    private void handleChat(int status, byte[] content) {
        if (status == STATUS_OK) {
            try {
                byte[][] fields = ByteUtils.split(content, '&', 4);
                Integer.parseInt(new String(fields[0]));
                Integer.parseInt(new String(fields[1]));
                int l1 = Integer.parseInt(new String(fields[2]));
                int l2 = Integer.parseInt(new String(fields[3]));
                byte[][] unpacked = ByteUtils.splitByCounts(new int[] {l1, l2}, fields[4]);
                new String(unpacked[0], "UTF-8");
                new String(unpacked[1], "UTF-8");
			} catch (Exception e) { }
        }
    }

    /**
     * If the id parses but the name fails to decode, the listener still gets the parsed id, with
     * status 900 and a null name.
     */
    private void handleMessage(int status, byte[] content) {
        String playerName = null;
        int id = -1;
        if (status == STATUS_OK) {
            try {
                byte[][] fields = ByteUtils.split(content, '&', 2);
                id = Integer.parseInt(new String(fields[0]));
                playerName = new String(fields[1], "UTF-8");
            } catch (Exception e) {
                status = STATUS_ERROR;
            }
        }
        listener.onEvent(status, id, playerName);
    }

    public final void setSessionId(int sessionId) {
        ServerMessageHandler.sessionId = sessionId;
    }

    public final void clearSession() {
        sessionId = -1;
    }
}
