package CaltaTix;

/**
 * A piece of a transfer waiting in TransferState's queue, ordered by its offset.
 */
class TransferItem implements Comparable<TransferItem> {
   public final long offset;

   public TransferItem(long offset) {
      this.offset = offset;
   }

   @Override
   public int compareTo(TransferItem other) {
      return Long.compare(this.offset, other.offset);
   }
}
