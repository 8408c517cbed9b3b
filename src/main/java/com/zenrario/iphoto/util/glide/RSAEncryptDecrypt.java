package com.zenrario.iphoto.util.glide;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5 padding) for the photo file URL that SubmitService stores. Data longer than one
 * block is handled block by block, so a URL of any length comes back whole.
 */
public class RSAEncryptDecrypt {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * The private half (PKCS#8, Base64) of the project's 1024-bit key pair; its public half is the
     * key string in SubmitService.
     */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOHAZp2tcPzByq+WYt8E27IorRLGa4yOX/28RgA0YUvdXk9Y2Zw+7PNnqpN/d9IExuVm/qG+FeahH4ZuYj9+nV6uTiYbfcVg3FV/iNYtwkm4IHKzXUl5hgXV7zxvQEiqVKlNmO9ZNAhv/ZRw42/pWkZtHUq8lJAMtDRBg62Y29pRAgMBAAECgYAm6uZF1Hqf+ECa2JAe5lWBdyWvEOnFh13g/i4LJvyG+ZiikSyilO6AX6S2XMkpOY2YSpMnCv/3jFtE746cZ5V1RBNfc++/ZsWO8iO8p/TEl9B9g4OkdTif+cfA0pfMZB1fyV58rLd4LmBXik3sCgButOJbseFXgkCf1LsG/6JD6QJBAP1EE5gMQ8Va4QDH+MPnD/YGlyVrEaIFWTqdEO1C88woza6bLkF5ImP6jM1hKlIeC0fF3gnzrRXAYhOFsnmhx7MCQQDkMEkurAbI2NWG/FldUP54KceGIBSQpX2Oxit0YVNUOrlvQ/NSo8/BC17FJZbY49hp+UlYMjBsAVLljg1eu9PrAkBjP1Q2V0gPhKd7uOGBU4DrtnVwkl6ckWAAGiDR+VS0gqDndaRQv/l8GGko6pS9DUz6WU3DtJv1VCia4d+ozn8FAkEA0kZMqd2MQvjNi55vGzbPyBt36XkWelSF51NmJ9Cn4S5cQtPzHWwmvlWj9zg0UZlkjANUOxnE1UJDCZZla67aEQJBAM+zYUL+FCdR2t50b2afYilNxdd4re1IYgkzEAgqYLmaMMQf29E1Mi2fA38r6wh+C2SxEnembdgrLpg+4X9xh9A=";

    /**
     * Reads a Base64 X.509 public key.
     */
    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        return KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
    }

    public static byte[] encryptRSA(byte[] data, PublicKey publicKey) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, publicKey, data);
    }

    /**
     * Decrypts what encryptRSA made with the project's public key.
     */
    public static byte[] decryptRSA(byte[] data) throws Exception {
        Key key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
        // A block holds the key's byte length, less 11 bytes of padding for plain text.
        int block = ((RSAKey) key).getModulus().bitLength() / 8 - (mode == Cipher.ENCRYPT_MODE ? 11 : 0);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
