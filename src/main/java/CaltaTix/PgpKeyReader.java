package CaltaTix;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Vector;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

/**
 * Reads the OpenPGP public keys (bcpg's PGPPublicKey) of a key block.
 */
class PgpKeyReader {
    /**
     * Adds the keys of the block to {@code keys}: the primary key, and its subkeys when {@code withSubkeys}.
     * What cannot be read is added to {@code errors}.
     */
    static void readKeys(byte[] data, int length, Vector keys, boolean withSubkeys, StringList errors) {
        try {
            PGPPublicKeyRing ring = new PGPPublicKeyRing(new ByteArrayInputStream(data, 0, length),
                    new JcaKeyFingerprintCalculator());
            Iterator<PGPPublicKey> ringKeys = ring.getPublicKeys();
            while (ringKeys.hasNext()) {
                PGPPublicKey key = ringKeys.next();
                if (withSubkeys || key.isMasterKey()) {
                    keys.add(key);
                }
            }
        } catch (Exception e) {
            errors.add(StringUtil.describe(e));
        }
    }
}
