/*
 * Exercises binary-format and key-exchange helpers: an XTEA CBC cipher, an LZMA2 decoder, a
 * lookback copy window, a refilling input stream, a keybox blob parser, ML-KEM key exchange, typed
 * value holders and a page free list. Input comes from XZ for Java, Bouncy Castle and
 * java.security, or is built by hand in the blob helpers. The tests then check the driver's
 * classes against the known bytes, round trips and error codes.
 */
package CaltaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tukaani.xz.*;

class BinaryFormatsTest {
    static final HexFormat HEX = HexFormat.of();

    @Test
    void xteaCbc() throws Exception {
        byte[] key = HEX.parseHex("0123456712345678234567893456789a");
        byte[] one = new CipherBlockState(key, null, 0, 0, 32, 0, 8).process(HEX.parseHex("0102030405060708"));
        assertEquals("8c67155b2ef91ead", HEX.formatHex(one, 0, 8)); // published XTEA vector
        byte[] iv = "initvect".getBytes();
        for (int n : new int[] {0, 13, 16}) {
            byte[] data = Arrays.copyOf("The quick brown fox".getBytes(), n);
            byte[] enc = new CipherBlockState(key, iv, 0, 0, 32, 0, 8).process(data);
            // Output grows to the next whole 8-byte block and gains a full block when already
            // aligned: 0 bytes give 8, 13 give 16 and 16 give 24.
            assertEquals(n / 8 * 8 + 8, enc.length);
            // Decrypting with the same key and IV gives back exactly the original bytes, with the
            // padding gone.
            assertArrayEquals(data, new CipherBlockState(key, iv, 1, 0, 32, 1, 8).process(enc));
        }
    }

    @Test
    void lzma2() throws IOException {
        byte[] data = new byte[200000];
        new Random(1).nextBytes(data);
        // A long run of 'x' inside random bytes gives the encoder both incompressible and highly
        // repetitive data.
        Arrays.fill(data, 5000, 150000, (byte) 'x');
        LZMA2Options options = new LZMA2Options();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream z = options.getOutputStream(new FinishableWrapperOutputStream(out))) {
            z.write(data);
        }
        // The raw LZMA2 stream carries no dictionary size, so the encoder's size is passed to the
        // decoder.
        DeflateInputStream in = new DeflateInputStream(new ByteArrayInputStream(out.toByteArray()), options.getDictSize());
        assertArrayEquals(data, in.readAllBytes());
        in.close();
        assertThrows(StreamClosedException.class, in::read);
        byte[] bad = out.toByteArray();
        // Setting the first control byte to 3 gives a value the LZMA2 format does not define, so
        // the first read fails with CorruptDataException.
        bad[0] = 3;
        assertThrows(CorruptDataException.class, () -> new DeflateInputStream(new ByteArrayInputStream(bad), 4096).read());
    }

    @Test
    void lookbackWindow() {
        LookbackWindow w = new LookbackWindow();
        byte[] src = "abcdefgh12345678ABCDEFGH".getBytes();
        w.setLimit(100);
        assertTrue(w.write(src, 0, 8));
        assertTrue(w.copyFromHistory(8, 12));      // 16-byte path
        assertTrue(w.copyFromHistory(2, 5));       // overlapping copy
        assertTrue(w.writeMatchWord(src, 0, 24, 3));
        // By now 28 bytes are written (8 + 12 + 5 + 3), so reaching back 40 bytes goes before the
        // start and the copy is refused.
        assertFalse(w.copyFromHistory(40, 3));     // before the start
        w.setLimit(6);
        assertTrue(w.copyFromHistory(3, 6));       // byte loop at the limit
        assertFalse(w.write(src, 0, 1));
        byte[] read = new byte[64];
        // Expected text, traced: "abcdefgh", then 12 bytes copied from 8 back ("abcdefghabcd"),
        // then 5 from 2 back ("cdcdc"), then "abc", then 6 from 3 back ("abcabc"), for 34 bytes in
        // all.
        assertEquals("abcdefghabcdefghabcdcdcdcabcabcabc", new String(read, 0, w.read(read, 0, 64)));
    }

    @Test
    void bufferedFillStream() throws IOException {
        byte[] src = "hello world".getBytes();
        int[] calls = {0};
        BufferedFillStream in = new BufferedFillStream((b, max) -> {
            // The fill function delivers "hello world" once and then 0, which the stream reports
            // to its reader as -1.
            if (calls[0]++ > 0) return 0;
            System.arraycopy(src, 0, b, 0, src.length);
            return src.length;
        });
        assertEquals('h', in.read());
        byte[] rest = new byte[20];
        assertEquals("ello world", new String(rest, 0, in.read(rest)));
        assertEquals(-1, in.read());
        // A null source makes read fail with code 105, whose text must equal the MessageBundle
        // message for that code.
        DriverException e = assertThrows(DriverException.class, () -> new BufferedFillStream(null).read());
        assertEquals(105, e.getCode());
        assertEquals(MessageBundle.getMessage(105), e.getMessage());
    }

    static byte[] firstBlob() {
        return ByteBuffer.allocate(32).putInt(32).put((byte) 1).put((byte) 1).putShort((short) 0)
                .put("KBXf".getBytes()).putInt(0).putInt(1700000000).array();
    }

    /**
     * The fixed part is 78 bytes (20 header bytes, a 20-byte fingerprint, 8 bytes of key info, 10
     * more, then 20 zero bytes). The key and padding follow, then 20 checksum bytes. With MD5
     * those last 20 are four zero bytes plus the 16-byte digest.
     */
    static byte[] keyBlob(byte[] key, boolean md5, int padding) throws Exception {
        int len = 78 + key.length + padding + 20;
        ByteBuffer b = ByteBuffer.allocate(len).putInt(len).put((byte) 2).put((byte) 1).putShort((short) 0)
                .putInt(78).putInt(key.length).putShort((short) 1).putShort((short) 28)
                .put(new byte[20]).putInt(32).putInt(0) // key info: fingerprint, key id offset, flags
                .putShort((short) 0).putInt(12).putInt(4).put(new byte[20]).put(key).put(new byte[padding]);
        byte[] sum = MessageDigest.getInstance(md5 ? "MD5" : "SHA-1").digest(Arrays.copyOf(b.array(), len - 20));
        return b.put(new byte[md5 ? 4 : 0]).put(sum).array();
    }

    @Test
    void keybox(@TempDir Path dir) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        PGPPublicKey pk = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, g.generateKeyPair(), new Date()).getPublicKey();
        List<String> errors = new ArrayList<>(), infos = new ArrayList<>();
        KeyboxBlobParser p = new KeyboxBlobParser();
        p.setListener(new LogListener() {
            public void a(boolean event, String level) {}
            public void error(int code, String message) { errors.add(code + " " + message); }
            public void info(String message) { infos.add(message); }
            public boolean isLevelEnabled(int level) { return level == 2; }
        });
        byte[] bad = keyBlob(pk.getEncoded(), false, 0);
        // Flipping one checksum bit makes only this fifth blob fail verification.
        bad[bad.length - 1] ^= 1;
        ByteArrayOutputStream kbx = new ByteArrayOutputStream();
        for (byte[] part : new byte[][] {firstBlob(), keyBlob(pk.getEncoded(), false, 0), keyBlob(pk.getEncoded(), true, 0), keyBlob(pk.getEncoded(), false, 8), bad})
            kbx.write(part);
        p.parse(kbx.toByteArray());
        assertEquals(3, p.getKeys().size()); // the checksum covers the padding before it too
        assertEquals(pk.getKeyID(), ((PGPPublicKey) p.getKeys().get(1)).getKeyID());
        // The error names the bad blob's starting offset, which is the whole file size minus that
        // blob's length.
        assertEquals(List.of("147 Key blob with base offset of " + (kbx.size() - bad.length) + " has invalid checksum."), errors);
        // With only level 2 enabled, parsing logs five info messages, the first carrying the first
        // blob's creation time.
        assertEquals(5, infos.size());
        assertTrue(infos.get(0).contains("Created at: 1700000000"));
        assertEquals(147, assertThrows(DriverException.class, () -> p.parse(new byte[3])).getCode());
        byte[] magic = firstBlob();
        // Offset 8 is the first byte of the "KBXf" magic (4 length + 1 type + 1 version + 2 flag
        // bytes), so the parse is rejected with code 147.
        magic[8] = 'X';
        assertEquals(147, assertThrows(DriverException.class, () -> p.parse(magic)).getCode());
        assertFalse(KeyboxBlobParser.hasPubring(dir.toString()));
        Files.createFile(dir.resolve("pubring.kbx"));
        assertTrue(KeyboxBlobParser.hasPubring(dir.toString()));
        assertTrue(KeyboxBlobParser.hasPubring("/no/such/.gnupg/pubring.kbx"));
    }

    @Test
    void mlKem() throws Exception {
        // For each of these group ids, only a generates a key pair. b gets a's public key first,
        // then a gets b's, and both must derive the same 32-byte secret; 0x203 is rejected.
        for (int group : new int[] {0x200, 0x201, 0x202}) {
            MlKemKeyExchange a = new MlKemKeyExchange(), b = new MlKemKeyExchange();
            a.setGroup(group);
            b.setGroup(group);
            a.generateKeyPair();
            b.setPeerKeyShare(a.getPublicKey());
            a.setPeerKeyShare(b.getPublicKey());
            assertArrayEquals(b.getSharedSecret(), a.getSharedSecret());
            assertEquals(32, a.getSharedSecret().length);
        }
        assertThrows(ProcessingException.class, () -> new MlKemKeyExchange().setGroup(0x203));
    }

    @Test
    void typedValues() {
        ValueHolder seconds = new LookbackWindowProfile();
        // Read big-endian, the bytes 00 01 00 00 give 65536.
        seconds.setData(new byte[] {0, 1, 0, 0}, 4);
        assertEquals("Type: 9, Flag: False\r\n\t\t\tTime(seconds): 65536", seconds.toString());
        ValueHolder text = new DefaultConfig();
        text.setData("keys.example.org".getBytes(), 16);
        assertEquals("keys.example.org", text.getString());
        // A text holder refuses getBool with ProcessingException code 111.
        assertEquals(111, assertThrows(ProcessingException.class, text::getBool).getCode());
        ValueHolder h = new ValueHolder();
        h.setTypes(2, 2);
        // 86400000 ms is exactly one day after the epoch, shown as 02-Jan-1970 00:00:00.
        h.setTime(86400000L);
        assertTrue(h.toString().endsWith("\tTime: 02-Jan-1970 00:00:00"));
        h.setTypes(16, 3);
        h.setKeyId(HEX.parseHex("0102030405060708"), 8);
        assertTrue(h.toString().endsWith("\tKeyId: 0102030405060708"));
        h.setTypes(3, 4);
        // The length 2 keeps only the first two bytes, printed as 0A0B.
        h.setBytes(new byte[] {10, 11, 12}, 2);
        assertTrue(h.toString().endsWith("\tBytes: 0A0B"));
        h.setTypes(7, 5);
        assertTrue(h.toString().endsWith("\tBool: True"));
    }

    @Test
    void pageFreeList() {
        // Runs once without a store and once with a PageStore, checking that the list logic
        // behaves the same either way.
        for (PageStore store : new PageStore[] {null, new PageStore()}) {
            PageLink head = new PageLink(store, 0);
            head.push(new PageReference(store, 16), 100);
            head.push(new PageReference(store, 32), 200);
            assertEquals(2, head.getValue());
            if (store != null)
                assertEquals(200, store.readLong(40));
            // Pops return the most recently pushed page first, and the count falls back to 0.
            assertEquals(32, head.pop().offset);
            assertEquals(16, head.pop().offset);
            assertEquals(0, head.getValue());
            assertFalse(head.hasNext());
        }
    }
}
