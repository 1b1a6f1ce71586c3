/*
 * Provides hybrid encryption helpers. A random symmetric session key (Rijndael by default)
 * encrypts the data, and that key is in turn encrypted with an RSA public key and decrypted with
 * the matching private key. The sender generates a session key, encrypts the data with it, then
 * encrypts the session key for the recipient. The recipient reverses this: it decrypts the session
 * key with its private key, then calls decryptData with it. The methods are static and share only
 * the constants below, and each short overload fills in those defaults before calling the fullest
 * overload.
 */
package lu.solronix.api.deposant.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lu.solronix.services.cryptage.aes.AESCipher;
import lu.solronix.services.cryptage.aes.AESCipherInputStream;
import lu.solronix.services.cryptage.aes.AESCipherOutputStream;

public class RSACryptor {

    /**
     * Size in bits passed to KeyGenerator.init, so the default session key holds 32 raw bytes.
     */
    private final static int defaultKeySize = 256;

    private final static String defaultAlgorithm = "Rijndael";

    /**
     * Cipher and padding for the data itself; decryptData must be given the same transformation
     * that encryptData used.
     */
    private final static String defaultCipherAlgorithmForDocEncryption = "Rijndael/CBC/PKCS5Padding";

    /**
     * PKCS#1 v1.5 output is as long as the RSA modulus, so with a 2048-bit key a 32-byte session
     * key encrypts to 256 bytes, and plaintext may not exceed 245 bytes.
     */
    private final static String defaultCipherAlgorithmForKeyEncryption = "RSA/ECB/PKCS1Padding";

    public static SecretKey generateSessionKeys() throws NoSuchAlgorithmException {

        return generateSessionKeys(defaultAlgorithm, defaultKeySize);
    }

    public static SecretKey generateSessionKeys(int keySize)
            throws NoSuchAlgorithmException {

        return generateSessionKeys(defaultAlgorithm, keySize);
    }

    public static SecretKey generateSessionKeys(String algorithm)
            throws NoSuchAlgorithmException {

        return generateSessionKeys(algorithm, defaultKeySize);
    }

    /**
     * Each call draws a new random key; algorithm and keySize must be a pair the installed
     * providers accept, or getInstance or init throws.
     */
    public static SecretKey generateSessionKeys(String algorithm, int keySize)
            throws NoSuchAlgorithmException {

        KeyGenerator rijndaelKeyGenerator = KeyGenerator.getInstance(algorithm);
        rijndaelKeyGenerator.init(keySize);

        SecretKey rijndaelKey = rijndaelKeyGenerator.generateKey();
        return rijndaelKey;
    }

    public static byte[] encryptSessionKey(SecretKey sessionKey,
            PublicKey publicKey) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {

        return encryptSessionKey(sessionKey, publicKey,
                defaultCipherAlgorithmForKeyEncryption);
    }

    public static byte[] encryptSessionKey(SecretKey sessionKey,
            PublicKey publicKey, String cipherAlgorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {

        Cipher rsaCipher = Cipher.getInstance(cipherAlgorithm);
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Only the raw key bytes from getEncoded are encrypted, so the algorithm name is lost and
        // must be supplied again when decrypting.
        return rsaCipher.doFinal(sessionKey.getEncoded());
    }

    public static SecretKey decryptSessionKey(SecretKey sessionKey,
            PrivateKey privateKey) throws NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {

        return decryptSessionKey(sessionKey, privateKey, defaultAlgorithm,
                defaultCipherAlgorithmForKeyEncryption);
    }

    public static SecretKey decryptSessionKey(byte[] sessionKey,
            PrivateKey privateKey) throws NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException {

        return decryptSessionKey(sessionKey, privateKey, defaultAlgorithm,
                defaultCipherAlgorithmForKeyEncryption);
    }

    public static SecretKey decryptSessionKey(SecretKey sessionKey,
            PrivateKey privateKey, String algorithm, String cipherAlgorithm)
            throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException {

        // The encoded bytes of the given key are used as the RSA ciphertext and handed to the
        // byte-array overload.
        return decryptSessionKey(sessionKey.getEncoded(), privateKey, algorithm, cipherAlgorithm);

    }

    public static SecretKey decryptSessionKey(byte[] sessionKey,
            PrivateKey privateKey, String algorithm, String cipherAlgorithm)
            throws NoSuchAlgorithmException, InvalidKeyException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException {

        Cipher rsaCipher = Cipher.getInstance(cipherAlgorithm);

        rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Throws BadPaddingException when the private key does not match the public key used to
        // encrypt or the bytes are damaged.
        byte[] rijndaelKeyBytesDecrypted = rsaCipher.doFinal(sessionKey);

        // transform it to the SecretKey object
        SecretKey rijndaelKey = new SecretKeySpec(rijndaelKeyBytesDecrypted, algorithm);
        return rijndaelKey;
    }

    public static byte[] encryptData(Key keyForEncryption,
            byte[] dataToEncrypt) throws IOException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            InvalidKeyException {

        return encryptData(keyForEncryption, dataToEncrypt,
                defaultCipherAlgorithmForDocEncryption);
    }

    /**
     * Output layout is the 16-byte IV followed by the ciphertext; for example, 20 bytes of data
     * with a 16-byte block pad to 32 bytes, giving 48 bytes in total.
     */
    public static byte[] encryptData(Key keyForEncryption,
            byte[] dataToEncrypt, String cipherAlgorithm) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SecureRandom random = new SecureRandom();

        // use a random init vector for CBC encoding
        byte[] iv = new byte[16];
        // A new random IV per call makes the ciphertext of identical data differ each time, so the
        // IV must travel with the data.
        random.nextBytes(iv);

        // write init vector
        outputStream.write(iv);

        IvParameterSpec spec = new IvParameterSpec(iv);

        AESCipher symmetricCipher = AESCipher.getInstance(cipherAlgorithm);
        // The IV spec is required in CBC mode; the same IV must be used to decrypt, which is why
        // it was written ahead of the ciphertext.
        symmetricCipher.init(Cipher.ENCRYPT_MODE, keyForEncryption, spec);

        // wrap the output stream with a crypting output stream
        AESCipherOutputStream cos = new AESCipherOutputStream(outputStream, symmetricCipher);
        // write the data in the AESCipherOutputStream
        cos.write(dataToEncrypt);

        // The cipher stream is closed before the buffer is read, so any final padded block it
        // holds back until close ends up in the result.
        cos.close();
        byte[] encryptedData = outputStream.toByteArray();
        outputStream.close();

        // return the crypted data
        return encryptedData;
    }

    public static byte[] decryptData(Key key, byte[] dataToDecrypt)
            throws IOException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException,
            InvalidAlgorithmParameterException {

        return decryptData(key, dataToDecrypt,
                defaultCipherAlgorithmForDocEncryption);
    }

    /**
     * Expects exactly the layout that encryptData produces, with the IV in the first 16 bytes and
     * the ciphertext after it.
     */
    public static byte[] decryptData(Key key, byte[] dataToDecrypt,
            String cipherAlgorithm) throws IOException,
            NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {

        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                dataToDecrypt);
        DataInputStream dis = new DataInputStream(inputStream);

        // read the init vector
        byte[] iv = new byte[16];
        // Takes the leading 16 bytes as the IV, leaving the stream positioned at the start of the
        // ciphertext for the cipher stream.
        dis.read(iv);
        IvParameterSpec spec = new IvParameterSpec(iv);

        // Create cipher
        AESCipher cipher = AESCipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, key, spec);

        // wrap the input stream with a crypting input stream
        AESCipherInputStream cis = new AESCipherInputStream(dis, cipher);

        // Create the output buffer
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Read in the decrypted data, write it to the output buffer
        int theByte = 0;
        // Copies the plaintext one byte at a time until the cipher stream signals its end with -1.
        while ((theByte = cis.read()) != -1) {
            outputStream.write(theByte);
        }

        byte[] decrypedData = outputStream.toByteArray();
        cis.close();
        outputStream.close();

        return decrypedData;
    }

    /**
     * Creates a new 2048-bit RSA pair on every call; the public key goes to encryptSessionKey and
     * the private key to decryptSessionKey.
     */
    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        KeyPair keyPair = keyPairGenerator.genKeyPair();

        return keyPair;
    }
}
