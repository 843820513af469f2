package CaltaTix;

import java.security.SecureRandom;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.SecretWithEncapsulation;
import org.bouncycastle.crypto.generators.MLKEMKeyPairGenerator;
import org.bouncycastle.crypto.kems.MLKEMExtractor;
import org.bouncycastle.crypto.kems.MLKEMGenerator;
import org.bouncycastle.crypto.params.MLKEMKeyGenerationParameters;
import org.bouncycastle.crypto.params.MLKEMParameters;
import org.bouncycastle.crypto.params.MLKEMPrivateKeyParameters;
import org.bouncycastle.crypto.params.MLKEMPublicKeyParameters;

/**
 * ML-KEM (FIPS 203) on bcprov: keys are encoded bytes, the parameter set follows from their length.
 */
class MlKem {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The parameter set of the module rank (k): 2, 3 or 4. */
    private static MLKEMParameters parameters(int moduleRank) throws CryptoException {
        switch (moduleRank) {
            case 2:
                return MLKEMParameters.ml_kem_512;
            case 3:
                return MLKEMParameters.ml_kem_768;
            case 4:
                return MLKEMParameters.ml_kem_1024;
            default:
                throw new CryptoException("Unsupported ML-KEM parameter set.");
        }
    }

    /** Returns {private key, public key} for ML-KEM-512, -768 or -1024. */
    static byte[][] generateKeyPair(int size) throws CryptoException {
        MLKEMKeyPairGenerator generator = new MLKEMKeyPairGenerator();
        generator.init(new MLKEMKeyGenerationParameters(RANDOM, parameters(size / 256)));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        MLKEMPrivateKeyParameters privateKey = ((MLKEMPrivateKeyParameters) pair.getPrivate())
                .withPreferredFormat(MLKEMPrivateKeyParameters.EXPANDED_KEY);
        MLKEMPublicKeyParameters publicKey = (MLKEMPublicKeyParameters) pair.getPublic();
        return new byte[][] { privateKey.getEncoded(), publicKey.getEncoded() };
    }

    /** Returns {ciphertext, shared secret} for the peer's public key (384 k + 32 bytes). */
    static byte[][] encapsulate(byte[] publicKey) throws CryptoException {
        MLKEMPublicKeyParameters key = new MLKEMPublicKeyParameters(parameters((publicKey.length - 32) / 384), publicKey);
        SecretWithEncapsulation result = new MLKEMGenerator(RANDOM).generateEncapsulated(key);
        return new byte[][] { result.getEncapsulation(), result.getSecret() };
    }

    /** Returns the shared secret the ciphertext carries, with the private key (768 k + 96 bytes). */
    static byte[] decapsulate(byte[] privateKey, byte[] ciphertext) throws CryptoException {
        MLKEMParameters parameterSet = parameters((privateKey.length - 96) / 768);
        return new MLKEMExtractor(new MLKEMPrivateKeyParameters(parameterSet, privateKey)).extractSecret(ciphertext);
    }
}
