package com.dalrevia.jiarbleaar.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 for the door commands.
 */
public class EncreptUitls {

    /**
     * Encrypts the bytes of the hex text hex with AES/ECB/NoPadding, after zero-filling them to a
     * whole number of 16-byte blocks, so the result is as long as the filled data.
     * The AES key is the bytes of encKey XOR the bytes of key, each as hex and zero-filled or cut
     * to 16 bytes: SDKManagerImpl passes the door's MAC digits as encKey and the door key as key, so
     * a command made for one door does not pass on another door with the same key.
     */
    public static byte[] encrypt(String hex, String encKey, String key) throws Exception {
        byte[] data = StringUtils.hexStringToByte(hex);
        byte[] block = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, block, 0, data.length);

        byte[] encKeyBytes = StringUtils.hexStringToByte(encKey);
        byte[] keyBytes = StringUtils.hexStringToByte(key);
        byte[] aesKey = new byte[16];
        for (int i = 0; i < aesKey.length; i++) {
            byte a = i < encKeyBytes.length ? encKeyBytes[i] : 0;
            byte b = i < keyBytes.length ? keyBytes[i] : 0;
            aesKey[i] = (byte) (a ^ b);
        }

        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return cipher.doFinal(block);
    }
}
