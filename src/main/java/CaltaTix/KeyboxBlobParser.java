/*
 * Parses a keybox byte image. It reads and checks a header blob (type byte 1, magic "KBXf",
 * timestamps), then walks the rest of the buffer one key blob at a time. Each blob's key, user-id
 * and signature tables are read through bounds-checked cursor helpers, and its trailing 20-byte
 * checksum is verified by SHA-1 or by an MD5 form with four zero bytes in front. OpenPGP blobs are
 * then handed to PgpKeyReader, which adds to the shared keys vector. The helpers all advance one
 * position field and check bounds first, so any truncated or inconsistent length raises
 * DriverException 147. An optional LogListener receives errors and, at level 2, a dump of every
 * field.
 */
package CaltaTix;

import java.util.Vector;

class KeyboxBlobParser extends ComponentBase {
   private byte[] data;
   private LogListener listener = null;
   /**
    * Read cursor into data; each read helper advances it by exactly the bytes it consumed.
    */
   private int position = 0;
   /**
    * Filled only by PgpKeyReader for OpenPGP blobs and cleared at the start of each parse.
    */
   private Vector keys = new Vector();
   private long createdAt = 0L;
   private long lastMaintenance = 0L;
   private int flags = 0;

   public void setListener(LogListener listener) {
      this.listener = listener;
   }

   /**
    * Returns the live vector, so a later parse call clears the contents the caller already holds.
    */
   public Vector getKeys() {
      return this.keys;
   }

   /**
    * Resets the cursor and the key list, so one parser can be reused on several buffers.
    */
   public void parse(byte[] data) {
      ByteBuilder magic = new ByteBuilder();
      this.data = data;
      this.position = 0;
      this.keys.clear();
      // The header's declared length is only logged; parsing assumes the fixed 32-byte layout read
      // below and starts the first key blob right after it.
      int blobLength = this.readUint32();
      // The first byte after the length is the blob type, and the header must be type 1 (logged as
      // FirstBlob).
      if (this.readSignedByte() != 1) {
         throw new DriverException(147, MessageBundle.getMessage(147));
      } else {
         // version
         this.readSignedByte();
         this.flags = this.readUint16();
         this.readInto(4, magic);
         if (!magic.contentEquals("KBXf")) {
            throw new DriverException(147, MessageBundle.getMessage(147));
         } else {
            // Read only to move the cursor past them; their values are discarded.
            this.readUint32();
            this.createdAt = (long)this.readUint32();
            this.lastMaintenance = (long)this.readUint32();
            this.readUint32();
            this.readUint32();
            if (this.isVerbose()) {
               TextBuilder logger = new TextBuilder();
               logger.set("Found First blob. Length: %d, Flags: %d, Created at: %d, Last maintenance run: %d", new Object[]{blobLength, this.flags, this.createdAt, this.lastMaintenance});
               this.reportInfo(logger.getText());
            }

            // Each parseKeyBlob call consumes one whole blob, up to and including its checksum, so
            // the loop stops when the cursor reaches the end; a partial trailing blob throws.
            while(this.position < this.data.length) {
               this.parseKeyBlob();
            }

         }
      }
   }

   /**
    * For a directory, checks that pubring.kbx exists inside it; for anything else, only the name's
    * ending is tested, not whether the file exists.
    */
   public static boolean hasPubring(String gpgFolder) {
      if (MessageBundle.isDirectory(gpgFolder)) {
         TextBuilder path = new TextBuilder();
         MessageBundle.combinePath(gpgFolder, "pubring.kbx", path);
         return MessageBundle.fileExists(path.getText());
      } else {
         TextBuilder path = new TextBuilder();
         path.set(gpgFolder);
         return path.endsWith("pubring.kbx");
      }
   }

   private void parseKeyBlob() {
      // Offsets read from the blob (key IDs, user IDs, data) are relative to this first byte of
      // the blob.
      int blobStart = this.position;
      int blobLength = this.readUint32();
      byte blobType = this.readSignedByte();
      byte blobVersion = this.readSignedByte();
      int blobFlags = this.readUint16();
      int dataOffset = this.readUint32();
      int dataLength = this.readUint32();
      int keyCount = this.readUint16();
      int keyInfoLength = this.readUint16();
      boolean verbose = this.isVerbose();
      ByteBuilder fingerprint = new ByteBuilder();
      ByteBuilder kidBuffer = new ByteBuilder();
      TextBuilder infoLogger = new TextBuilder();
      Vector keyBlobs = new Vector();
      if (verbose) {
         infoLogger.append("Found key blob. Length: %d, Type: %s, Version: %d, Blob-Flags: %d, ", new Object[]{blobLength, this.blobTypeName(blobType), blobVersion, blobFlags});
         infoLogger.append("Data-Offset: %d, Data-Length: %d, Key-Count: %d, Key-Info-Length: %d.\r\n", new Object[]{dataOffset, dataLength, keyCount, keyInfoLength});
      }

      for(int i = 0; i < keyCount; ++i) {
         fingerprint.clear();
         kidBuffer.clear();
         // Checks the whole entry up front; 28 bytes are read below and the rest is skipped, so
         // keyInfoLength 32 skips 4, while a value under 28 gives a negative skip that throws.
         this.ensureAvailable(keyInfoLength);
         this.readInto(20, fingerprint);
         int keyKidOffset = this.readUint32();
         int keyFlags = this.readUint16();
         this.readUint16();
         this.skip(keyInfoLength - 28);
         kidBuffer.clear();
         // The 8-byte key ID is copied from its offset without moving the cursor.
         this.ensureRange(blobStart + keyKidOffset, 8);
         kidBuffer.set(this.data, blobStart + keyKidOffset, 8);
         KeyEntry currentKey = new KeyEntry();
         currentKey.set(fingerprint.getBytes(), 20, kidBuffer, keyFlags);
         keyBlobs.add(currentKey);
         if (verbose) {
            infoLogger.append("\t[%d] Key-Fingerprint: ", new Object[]{i});
            infoLogger.appendHex(fingerprint.getBytes(), 0, 20);
            infoLogger.append(" Key-Flags: %d, Key-Kid-Offset: %d, Key-Kid: ", new Object[]{keyFlags, keyKidOffset});
            infoLogger.appendHex(kidBuffer.getBytes(), 0, kidBuffer.length());
            infoLogger.append("\r\n");
         }
      }

      ByteBuilder serialNumber = new ByteBuilder();
      // The serial number is prefixed with a 16-bit byte count.
      this.readInto(this.readUint16(), serialNumber);
      if (verbose) {
         infoLogger.append("Serial-Number: ");
         infoLogger.appendHex(serialNumber.getBytes(), 0, serialNumber.length());
         infoLogger.append(", ");
      }

      int uidCount = this.readUint16();
      int uidInfoLength = this.readUint16();
      if (verbose) {
         infoLogger.append("Uid-Count: %d, Uid-Info-Length: %d\r\n", new Object[]{uidCount, uidInfoLength});
      }

      for(int i = 0; i < uidCount; ++i) {
         // Each entry has 12 fixed bytes and skips the remainder; the user-id text is fetched by
         // offset into the reused kidBuffer and serves only the log.
         this.ensureAvailable(uidInfoLength);
         int uidDataOffset = this.readUint32();
         int uidLength = this.readUint32();
         int uidFlags = this.readUint16();
         int uidValidity = this.readUint16();
         this.skip(uidInfoLength - 12);
         this.ensureRange(blobStart + uidDataOffset, uidLength);
         kidBuffer.set(this.data, blobStart + uidDataOffset, uidLength);
         if (verbose) {
            infoLogger.append("\t[%d] Uid-Offset: %d, Uid-Length: %d, Uid-Flags: %d, Uid-Validity: %d, Uid: %s\r\n", new Object[]{i, uidDataOffset, uidLength, uidFlags, uidValidity, kidBuffer.getString()});
         }
      }

      // Each signature entry is 4 bytes and is discarded, as is the 16-bit field after the count.
      int signatureCount = this.readUint16();
      this.readUint16();

      for(int i = 0; i < signatureCount; ++i) {
         this.readUint32();
      }

      // Sixteen more header bytes are consumed unread.
      this.readUint8();
      this.readUint8();
      this.readUint16();
      this.readUint32();
      this.readUint32();
      this.readUint32();
      // Length-prefixed run that is read only to advance the cursor; kidBuffer is cleared again
      // before the checksum.
      int checksumLength = this.readUint32();
      kidBuffer.clear();
      this.readInto(checksumLength, kidBuffer);
      // The cursor must land exactly on the blob's data area; a blob at 32 with dataOffset 100
      // needs position 132.
      if (blobStart + dataOffset != this.position) {
         throw new DriverException(147, MessageBundle.getMessage(147));
      } else {
         ByteBuilder blobData = new ByteBuilder();
         this.readInto(dataLength, blobData);
         // Everything between the data and the last 20 bytes is skipped; blobStart 32, blobLength
         // 500 and position 400 skip 112, so the checksum sits at 512 and the next blob starts at
         // 532.
         int bytesLeft = blobStart + blobLength - 20 - this.position;
         this.skip(bytesLeft);
         kidBuffer.clear();
         this.readInto(20, kidBuffer);
         if (verbose) {
            infoLogger.append("Checksum: ");
            infoLogger.appendHex(kidBuffer.getBytes(), 0, kidBuffer.length());
            this.reportInfo(infoLogger.getText());
         }

         // The checksum covers the blob from its start up to the checksum; a mismatch is only
         // reported, so that blob's keys are dropped and parsing goes on.
         if (!verifyChecksum(this.data, blobStart, blobLength - 20, kidBuffer.getBytes(), kidBuffer.length())) {
            infoLogger.set("Key blob with base offset of %d has invalid checksum.", new Object[]{Integer.valueOf(blobStart)});
            this.reportError(147, infoLogger.getText());
         } else {
            StringList errors;
            // Only type 2 (OpenPGP) data is decoded; other blob types are checked for structure
            // only.
            if (blobType == 2) {
               errors = new StringList();
               // Each error message from the reader is reported separately with code 117.
               PgpKeyReader.readKeys(blobData.getBytes(), blobData.length(), this.keys, true, errors);
               if (errors.size() > 0) {
                  for(int i = 0; i < errors.size(); ++i) {
                     this.reportError(117, errors.get(i));
                  }
               }
            }

         }
      }
   }

   /**
    * Accepts the stored hash if it equals the SHA-1 of data[offset, offset + count).
    */
   private static boolean verifyChecksum(byte[] data, int offset, int count, byte[] actualHash, int actualLen) {
      byte[] computed = null;

      try {
         HashCalculator sha1 = new HashCalculator();
         sha1.setAlgorithm("SHA1");
         sha1.update(data, offset, count, true);
         computed = sha1.digest();
      } catch (CryptoException ignored) {
      }

      if (ByteUtil.areEqual(actualHash, computed)) {
         return true;
      } else if (actualHash[0] == 0 && actualHash[1] == 0 && actualHash[2] == 0 && actualHash[3] == 0) {
         // Four leading zero bytes mark an MD5 checksum stored after them
         try {
            HashCalculator md5 = new HashCalculator();
            md5.setAlgorithm("MD5");
            md5.update(data, offset, count, true);
            computed = md5.digest();
         } catch (CryptoException ignored) {
         }

         // With actualLen 20, bytes 4 to 19 are compared with the 16 MD5 bytes.
         for(int i = 4; i < actualLen; ++i) {
            if (actualHash[i] != computed[i - 4]) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   private int readUint8() {
      return this.readUnsigned(1);
   }

   private int readUint16() {
      return this.readUnsigned(2);
   }

   private int readUint32() {
      return this.readUnsigned(4);
   }

   /**
    * A 4-byte field at or above 2^31 cannot fit a positive int, and ensureRange rejects negative
    * counts and offsets.
    */
   private int readUnsigned(int size) {
      this.ensureAvailable(size);
      int value = MessageBundle.readBigEndian(this.data, this.position, size);
      this.position += size;
      return value;
   }

   private byte readSignedByte() {
      this.ensureAvailable(1);
      byte value = this.data[this.position];
      ++this.position;
      return value;
   }

   private void skip(int count) {
      this.ensureAvailable(count);
      this.position += count;
   }

   private void readInto(int size, ByteBuilder buffer) {
      this.ensureAvailable(size);
      buffer.append(this.data, this.position, size);
      this.position += size;
   }

   private void ensureAvailable(int count) throws DriverException {
      this.ensureRange(this.position, count);
   }

   private void ensureRange(int offset, int count) throws DriverException {
      // Written as a subtraction so offset + count cannot overflow; with length 100, offset 96 and
      // count 8, 96 > 92 throws.
      if (offset < 0 || count < 0 || offset > this.data.length - count) {
         throw new DriverException(147, MessageBundle.getMessage(147));
      }
   }

   /**
    * Used only for log text; unknown types give an empty string.
    */
   private String blobTypeName(int type) {
      if (type == 2) {
         return "OpenPGP";
      } else if (type == 3) {
         return "X509";
      } else {
         return type == 1 ? "FirstBlob" : "";
      }
   }

   /**
    * Without a listener, errors are dropped rather than thrown.
    */
   private void reportError(int code, String message) {
      if (this.listener != null) {
         this.listener.error(code, message);
      }

   }

   private void reportInfo(String message) {
      if (this.listener != null) {
         this.listener.info(message);
      }

   }

   /**
    * Field dumps are built only when a listener is set and enables level 2.
    */
   private boolean isVerbose() {
      return this.listener == null ? false : this.listener.isLevelEnabled(2);
   }
}
