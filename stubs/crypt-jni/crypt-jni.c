/*
 * Stand-in for the native library "crypt-jni" that at.plandata.common.android.crypt.AESCryptor
 * loads (the original is not in the sources). It implements
 *   public static native byte[] crypt(byte[] data, long seed, int mode)   mode 0 = encrypt, 1 = decrypt
 * with AES-256-CBC from OpenSSL's libcrypto. The key is fixed inside the library (SHA-256 of a
 * constant); the seed, which the caller sets to the current time on every call, does not enter it,
 * so a value encrypted earlier decrypts later. Each encryption draws a random IV and puts it in
 * front of the cipher text: output = IV (16 bytes) || cipher text (PKCS#7 padded).
 * Null input and input that does not decrypt give an empty array, which AESCryptor turns into "".
 */
#include <jni.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <openssl/sha.h>

#define IV_LEN 16

static const char KEY_MATERIAL[] = "crypt-jni stand-in key";

static jbyteArray empty(JNIEnv *env) { return (*env)->NewByteArray(env, 0); }

JNIEXPORT jbyteArray JNICALL
Java_at_plandata_common_android_crypt_AESCryptor_crypt(JNIEnv *env, jclass cls, jbyteArray data, jlong seed, jint mode)
{
    (void) cls;
    (void) seed;
    if (data == NULL || (mode != 0 && mode != 1)) return empty(env);

    jsize len = (*env)->GetArrayLength(env, data);
    if (mode == 1 && (len < 2 * IV_LEN || len % IV_LEN != 0)) return empty(env);

    unsigned char key[SHA256_DIGEST_LENGTH];
    SHA256((const unsigned char *) KEY_MATERIAL, sizeof(KEY_MATERIAL) - 1, key);

    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    if (in == NULL) return NULL;                              /* OutOfMemoryError pending */
    unsigned char *out = OPENSSL_malloc((size_t) len + 2 * IV_LEN);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    jbyteArray result = NULL;
    int n1 = 0, n2 = 0, ok = out != NULL && ctx != NULL;

    if (ok && mode == 0) {
        ok = RAND_bytes(out, IV_LEN) == 1
             && EVP_EncryptInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, out) == 1
             && EVP_EncryptUpdate(ctx, out + IV_LEN, &n1, (unsigned char *) in, len) == 1
             && EVP_EncryptFinal_ex(ctx, out + IV_LEN + n1, &n2) == 1;
        if (ok) {
            result = (*env)->NewByteArray(env, IV_LEN + n1 + n2);
            if (result) (*env)->SetByteArrayRegion(env, result, 0, IV_LEN + n1 + n2, (jbyte *) out);
        }
    } else if (ok) {
        ok = EVP_DecryptInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, (unsigned char *) in) == 1
             && EVP_DecryptUpdate(ctx, out, &n1, (unsigned char *) in + IV_LEN, len - IV_LEN) == 1
             && EVP_DecryptFinal_ex(ctx, out + n1, &n2) == 1;
        if (ok) {
            result = (*env)->NewByteArray(env, n1 + n2);
            if (result) (*env)->SetByteArrayRegion(env, result, 0, n1 + n2, (jbyte *) out);
        }
    }

    EVP_CIPHER_CTX_free(ctx);
    OPENSSL_clear_free(out, (size_t) len + 2 * IV_LEN);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return ok ? result : empty(env);
}
