/*
 * Runs a block cipher over 8-byte blocks for BlockProcessor, expanding the key once into a
 * four-int state and passing the round count and flags to every block call.
 */
package CaltaTix;

class CipherBlockState extends BlockProcessor {
	private int[] state = new int[4];
	private int rounds = 32;
	private int flags = 0;

	CipherBlockState(byte[] key, byte[] iv, int direction, int ivOffset, int rounds, int flags, int padSize) {
		super(iv, 8, 8, direction, ivOffset, padSize);
		BlockCipher.expandKey(key, this.state);
		this.rounds = rounds;
		this.flags = flags;
		this.chaining = true;
		this.padding = true;
	}

	@Override
	protected void processBlock()
		throws Exception
	{
		BlockCipher.cryptBlock(this.block, this.state, this.rounds, this.flags);
	}
}
