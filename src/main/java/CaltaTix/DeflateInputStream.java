/*
 * Decompresses a chunked stream through InputStream: each chunk opens with a control byte that
 * ends the stream, copies stored bytes into the dictionary, or feeds a range-coded block to
 * BlockDecoder. read pulls chunk headers on demand, decodes at most the requested length into the
 * shared DictionaryBuffer and drains it into the caller's array, while remaining counts
 * uncompressed bytes left in the chunk.
 */
package CaltaTix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeflateInputStream extends InputStream {

	private DataInputStream input;

	private final DictionaryBuffer dictionary;

	private final RangeInput rangeInput = new RangeInput(65536);

	private BlockDecoder blockDecoder;

	private int remaining = 0;

	private boolean isCompressedBlock;

	private boolean firstBlock = true;

	private boolean needProperties = true;

	private boolean endReached = false;

	/**
	 * Kept so that after one IOException every later read or available call throws that same
	 * exception.
	 */
	private IOException pendingError = null;

	/**
	 * Accepts 4096 through 0x7FFFFFF0 and rounds up to a multiple of 16, since + binds tighter
	 * than &: 4097 becomes 4112.
	 */
	private static int validateDictSize(int dictSize) {
		if (dictSize < 0x1000 || dictSize > 0x7FFFFFF0)
			throw new IllegalArgumentException("Unsupported dictionary size "
					+ dictSize);
		return dictSize + 15 & ~15;
	}

	public DeflateInputStream(InputStream in, int dictSize) {
		this(in, dictSize, null);
	}

	public DeflateInputStream(InputStream in, int dictSize, byte[] dict) {
		if (in == null)
			throw new NullPointerException();
		input = new DataInputStream(in);
		dictionary = new DictionaryBuffer(validateDictSize(dictSize), dict);
		// A non-empty preset dictionary counts as prior data, so the first chunk may continue it
		// without a reset.
		if (dict != null && dict.length > 0)
			firstBlock = false;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == -1 ? -1 : b[0] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (off < 0 || len < 0 || off + len < 0 || off + len > b.length)
			throw new IndexOutOfBoundsException();
		if (len == 0)
			return 0;

		if (input == null)
			throw new StreamClosedException("Stream closed");
		if (pendingError != null)
			throw pendingError;
		if (endReached)
			return -1;

		try {
			int result = 0;
			while (len > 0) {

				if (remaining == 0) {
					readBlockHeader();
					if (endReached)
						return result == 0 ? -1 : result;
				}

				int chunkSize = Math.min(remaining, len);
				if (!isCompressedBlock) {
					dictionary.copyUncompressed(input, chunkSize);
				} else {
					dictionary.setLimit(chunkSize);
					blockDecoder.decode();
				}

				int copied = dictionary.flush(b, off);
				off += copied;
				len -= copied;
				result += copied;
				remaining -= copied;

				// A finished chunk must have consumed all its compressed input and left nothing
				// undrained, or the data is rejected as corrupt.
				if (remaining == 0) {
					if (!rangeInput.isFinished() || dictionary.hasPending())
						throw new CorruptDataException();
				}
			}
			return result;

		} catch (IOException e) {
			pendingError = e;
			throw e;
		}
	}

	private void readBlockHeader() throws IOException {
		int header = input.readUnsignedByte();

		// Byte 0 ends the stream, 1 is stored data with a dictionary reset, 2 stored data without
		// one, 3 to 0x7F are invalid, and codes below 0xE0 other than 1 may not open the stream.
		if (header == 0) {
			endReached = true;
			return;
		} else if (header < 0xE0 && header != 1) {
			if (firstBlock)
				throw new CorruptDataException();
		} else {
			needProperties = true;
			firstBlock = false;
			dictionary.reset();
		}

		if (header >= 0x80) {
			isCompressedBlock = true;
			// Uncompressed size is the low five bits above a 16-bit field, plus one: 0x81 then
			// 0x0FFF gives 0x10000 + 0x1000 = 69632 bytes.
			remaining = (header & 0x1F) << 16;
			remaining += input.readUnsignedShort() + 1;
			int compressedSize = input.readUnsignedShort() + 1;

			// 0xC0 and up bring new properties, 0xA0 to 0xBF keep them with a decoder reset, and
			// 0x80 to 0x9F continue the decoder; both need properties read since the last
			// dictionary reset.
			if (header >= 0xC0) {
				needProperties = false;
				readLiteralProperties();
			} else if (needProperties) {
				throw new CorruptDataException();
			} else if (header >= 0xA0) {
				blockDecoder.reset();
			}

			rangeInput.prepareInputBuffer(input, compressedSize);
		} else if (header > 2) {
			throw new CorruptDataException();
		} else {
			isCompressedBlock = false;
			remaining = input.readUnsignedShort() + 1;
		}
	}

	private void readLiteralProperties() throws IOException {
		int header = input.readUnsignedByte();
		if (header > 0xE0)
			throw new CorruptDataException();

		// The byte packs (pb * 5 + lp) * 9 + lc, so 93 splits into pb 2, lp 0, lc 3.
		int pb = header / 45;
		int remainder = header - 9 * 5 * pb;
		int lp = remainder / 9;
		int lc = remainder - 9 * lp;

		if (lc + lp > 4)
			throw new CorruptDataException();

		blockDecoder = new BlockDecoder(dictionary, rangeInput, lc, lp, pb);
	}

	@Override
	public int available() throws IOException {
		if (input == null)
			throw new StreamClosedException("Stream closed");
		if (pendingError != null)
			throw pendingError;
		return remaining;
	}

	@Override
	public void close() throws IOException {
		if (input != null) {
			try {
				input.close();
			} finally {
				input = null;
			}
		}
	}
}
