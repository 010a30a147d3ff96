/*
 * Builds '&'-separated request packets, optionally encrypted with the caller's code, sends them
 * through a ServerConnection with bounded retries, and splits each reply into a status and a
 * payload. sendRequest is the single path for this; sendUnencrypted turns encryption off for one
 * call only, because the finally block turns it back on. abort can run while sendRequest is
 * looping: it cancels the connection and raises a flag that the loop checks after each send. Every
 * call on the instance shares the retry counters, the flags and the token.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

public final class ServerRequest{
	/**
	 * Attempt counters start at 1, and a failure is retried only while its counter is below 3, so
	 * each kind of failure gets at most three attempts per request; sendRequest resets all four
	 * before sending.
	 */
	private int connectionRetries = 1;
	private int ioRetries = 1;
	private int serverRetries = 1;
	private int busyRetries = 1;
	private ServerConnection connection;
	public int clientVersion = 0;
	private int appId = 0;
	/**
	 * Public and sent as the fifth field of every request; it starts as the single byte '0'.
	 */
	public byte[] token = "0".getBytes();
	/**
	 * Set by abort only while requestInProgress is true, and cleared in sendRequest's finally
	 * block, so an abort between requests does not cancel the next one.
	 */
	private boolean abortRequested = false;
	private boolean requestInProgress = false;

	private boolean encryptionEnabled = true;
	public boolean requestFailed = false;

	public ServerRequest(String server, int appId, int clientVersion, ConnectionListener connectionListener){
		this.appId = appId;
		this.clientVersion = clientVersion;

		this.connection = new ServerConnection(server, connectionListener);
	}

	public final boolean isOpen(){
		return this.connection.open;
	}

	public final byte[][] sendUnencrypted(int command, byte[] data, byte[] code)
			throws IOException, RequestException, SessionException, TransferException, NetworkException{
		this.encryptionEnabled = false;
		return sendRequest(command, data, code);
	}

	public final byte[][] sendRequest(int command, byte[] data, byte[] code)
			throws RequestException, SessionException, IOException, TransferException, NetworkException{
		byte[] request = null;
		byte[] requestLen = null;
		byte[] requestCode = null;
		byte[] app = null;
		byte[] version = null;

		byte[][] parts = null;
		byte[] hValue = null;
		byte[] content = null;

		this.requestFailed = false;

		System.out.println("- - - - - - - - - - - - - - - - - - - - - - - -");
		try{
			this.requestInProgress = true;
			// The length field holds the plaintext length because it is computed before
			// encryption; on the reply side, decrypted content is likewise cut to its declared
			// length.
			requestLen = String.valueOf(data.length).getBytes();
			requestCode = String.valueOf(command).getBytes();
			app = String.valueOf(this.appId).getBytes();
			version = String.valueOf(this.clientVersion).getBytes();

			byte[] accumulator;
			int ptr = 0;

			// Request layout: ['0' if encrypted]length&command&app&version&token&data
			if(this.encryptionEnabled && data.length > 0){
				if(data.length < 1000){
					System.out.println("POST (plain):\n" + command + '&' + new String(app) + '&' + new String(version) + '&' + new String(this.token) + '&' + new String(data));
				}
				data = Crypto.encrypt(code, data);

				// The six extra bytes are the leading '0' marker plus five '&' separators; the
				// plain branch needs only the five. Example: data "ab", command 7, app 3, version
				// 1 and token "0", sent plain, give "2&7&3&1&0&ab", which is 12 bytes.
				accumulator = new byte[requestLen.length + requestCode.length + app.length + version.length + data.length + this.token.length + 6];
				accumulator[0] = 48;
				ptr++;
			}else{
				accumulator = new byte[requestLen.length + requestCode.length + app.length + version.length + data.length + this.token.length + 5];
			}

			System.arraycopy(requestLen, 0, accumulator, ptr, requestLen.length);
			ptr += requestLen.length;
			accumulator[(ptr++)] = 38;
			System.arraycopy(requestCode, 0, accumulator, ptr, requestCode.length);
			ptr += requestCode.length;
			accumulator[(ptr++)] = 38;
			System.arraycopy(app, 0, accumulator, ptr, app.length);
			ptr += app.length;
			accumulator[(ptr++)] = 38;
			System.arraycopy(version, 0, accumulator, ptr, version.length);
			ptr += version.length;
			accumulator[(ptr++)] = 38;
			System.arraycopy(this.token, 0, accumulator, ptr, this.token.length);
			ptr += this.token.length;
			accumulator[(ptr++)] = 38;
			System.arraycopy(data, 0, accumulator, ptr, data.length);

			request = accumulator;
			// Tests the length of the data as sent, which is the ciphertext when encryption is on.
			if(data.length < 1000){
				System.out.println("POST:\n" + new String(request) + "\n");
			}else{
				System.out.println("POST:\nviiiiele Daten: " + request.length + " Bytes\n");
			}
			byte[] response = new byte[0];

			this.connectionRetries = 1;
			this.ioRetries = 1;
			this.serverRetries = 1;
			this.busyRetries = 1;
			int start = 0;
			// Each pass sends once. A failure closes the connection, waits 1.5 s and retries until
			// its own counter reaches 3, after which the exception propagates. A reply with status
			// 903 is retried the same way, but after the third one the loop stops and that reply
			// is handled like any other.
			while(!this.abortRequested){
				try{
					response = this.connection.send(request);
				}catch(ConnectionNotFoundException nfe){
					this.connection.close();
					if(this.connectionRetries < 3){
						this.connectionRetries += 1;
						System.out.println("RETRY");
						try{
							Thread.sleep(1500L);
						}catch(Exception ignored){
						}
						continue;
					}else{
						throw new ConnectionNotFoundException(nfe.toString());
					}
				}catch(IOException ioe){
					this.connection.close();
					if(this.ioRetries < 3){
						this.ioRetries += 1;
						System.out.println("RETRY");
						try{
							Thread.sleep(1500L);
						}catch(Exception ignored){
						}
						continue;
					}else{
						throw new TransferException(ioe.toString());
					}
				}catch(NetworkException ex){
					this.connection.close();
					System.out.println("RETRY");
					if(this.serverRetries < 3){
						this.serverRetries += 1;
						try{
							Thread.sleep(1500L);
						}catch(Exception ignored){
						}
						continue;
					}else{
						throw ex;
					}
				}
				parts = new byte[3][];
				// abort may have fired during the send; the reply is then discarded and status
				// "900" is returned with an empty payload.
				if (this.abortRequested){
					parts[0] = "900".getBytes();
					parts[1] = new byte[0];
					return parts;
				}
				if(response.length < 10000)
					System.out.println("GET:\n" + new String(response));
				else {
					System.out.println("GET:\nviiiiele Daten: " + response.length + " Bytes");
				}
				int index = 0;
				int count = 0;
				start = 0;
				// Copies the first two '&'-delimited fields, length and then status, into parts
				// and leaves start at the first payload byte. Example: "5&200&hello" gives parts
				// "5" and "200", with start at 6. The extra increment skips the byte right after
				// each '&', so that byte is never tested as a separator.
				while((count < 2) && (index < response.length)){
					if(response[index] == 38){
						parts[count] = new byte[index - start];
						System.arraycopy(response, start, parts[count], 0, index - start);
						count++;
						index++;
						start = index;
					}
					index++;
				}
				if(count != 2){
					throw new IOException(
							"Ein \u00dcbertragungsfehler ist aufgetereten!\nDie empfangenen Daten sind ung\u00fcltig.");
				}
				hValue = parts[1];

				// A non-numeric status throws NumberFormatException, which the outer catch turns
				// into an IOException.
				int statusValue = Integer.parseInt(new String(hValue));
				if(statusValue != 903){
					break;
				}
				this.connection.close();
				if(this.busyRetries >= 3) break;
				this.busyRetries += 1;
				System.out.println("RETRY");
				try{
					Thread.sleep(1500L);
				}catch(Exception ignored){
				}
			}
			if (this.abortRequested){
				return new byte[][]{"900".getBytes(), new byte[0]};
			}
			// A reply that starts with '&' has an empty length field; the payload is skipped, and
			// content stays null in the returned array.
			if (response[0] != 38){
				int v = Integer.valueOf(new String(parts[0])).intValue();
				content = new byte[response.length - start];
				System.arraycopy(response, start, content, 0, content.length);

				// A leading '0' marks an encrypted payload; after decryption it is cut to the
				// declared length when that length is smaller, dropping any bytes beyond it.
				if(response[0] == 48){
					byte[] tmp = Crypto.decrypt(code, content);
					if(v >= 0 && v < tmp.length){
						content = new byte[v];
						System.arraycopy(tmp, 0, content, 0, content.length);
					}else{
						content = tmp;
					}
				}
				// For "5&200&hello", v is 5 and the content "hello" passes; a shorter or longer
				// plain payload throws.
				if (content.length != v){
					throw new TransferException(
							"Ein \u00dcbertragungsfehler ist aufgetereten!\n Die empfangenen Daten sind unvollst\u00e4ndig.");
				}
				if ((response[0] == 48) && (response.length < 1000)){
					System.out.println("GET (plain):\n" + new String(hValue) + '&' + new String(content) + "\n");
				}
			}
			return new byte[][]{hValue, content};
		}catch(NumberFormatException nfe){
			throw new IOException(
					"Ein \u00dcbertragungsfehler ist aufgetereten!\nDie empfangenen Daten sind ung\u00fcltig.");
		}finally{
			// Runs on every exit, so unencrypted mode and any pending abort last for one request
			// only.
			this.encryptionEnabled = true;
			this.abortRequested = false;
			this.requestInProgress = false;
		}
	}

	/**
	 * Cancels first so that a blocked send returns; the flag is raised only while a request runs,
	 * so an abort between requests only cancels the connection.
	 */
	public final void abort(){
		this.connection.cancel();

		if(this.requestInProgress){
			this.abortRequested = true;
		}
	}

	public final void close()
			throws IOException{
		if(this.connection != null)
			this.connection.close();
	}
}
