/*
 * XORs each data byte with the key, repeated cyclically over the data. XOR undoes itself, so
 * decrypt reuses encrypt.
 */
package unnamed;

public final class Crypto {

    public static final byte[] encrypt(byte[] key, byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // An empty key with non-empty data throws ArithmeticException here.
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    public static final byte[] decrypt(byte[] key, byte[] data) {
        return encrypt(key, data);
    }
}
