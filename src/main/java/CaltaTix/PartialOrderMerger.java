package CaltaTix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Completes an ORDER BY on two keys for rows that arrive ordered by the first
 * key only. Rows sharing the same first-key value are collected in a
 * {@link SortedBuffer} keyed by the second key and are output once a different
 * first-key value is seen, or when the merger is told to terminate.
 */
class PartialOrderMerger
{
    /**
     * The first key from the query ORDER BY clause.
     */
    private KeyColumn firstKey;
    
    /**
     * The second key from the query ORDER BY clause.
     */
    private KeyColumn secondKey;

    /**
     * The context to use for sorting.
     */
    private SortContext context;

    /**
     * Value of the first key that was last processed by the merger.
     */
    private SortKey lastSortKey;

    /**
     * The {@link SortedBuffer} holding the rows of the current first-key value.
     */
    private SortedBuffer<SortKey, Row>  sortedBuffer;

    /**
     * Sets up the merger with the first key used for the initial sort, and the
     * second key used for the final sort. The merger is only enabled when the
     * first two keys qualify.
     *
     * @param keys the list of keys in the query ORDER BY clause.
     * @param context the context to use for sorting.
     * @throws Exception if there is any error setting up the merger.
     */
    public void setup(final List<KeyColumn> keys, final SortContext context)
        throws Exception
    {
        // Enabled only when there are at least two keys and the first and second qualify.
        // Otherwise firstKey stays null and process passes rows through.
        if ((keys != null) && (keys.size() > 1))
        {
            final KeyColumn key1 = keys.get(0);
            final KeyColumn key2 = keys.get(1);
            if (key1.isFirstKey() && key2.isSecondKey())
            {
                this.firstKey = key1;
                this.secondKey = key2;
            }
        }

        this.context = context;
        if (this.firstKey != null)
        {
            final LogUtil log = EngineLog.forContext(context.getOwner());
            final LogMessage message = 
                LogMessage.of("ORDER BY will be completed with partial list : " + 
                    Formatter.getInstance().format(secondKey.getExpression()));
            log.log(message, LogType.COMMENTS);

            this.secondKey.bind(context);
            this.firstKey.bind(context);
            // The buffer exists only when the merger is enabled; drainBuffer relies on that.
            this.sortedBuffer = new SortedBuffer<SortKey, Row>(context);
        }
    }

    /**
     * Moves all buffered rows into the given list and clears the buffer.
     *
     * @param out the list to receive the buffered data.
     */
    private void drainBuffer(List<Row> out)
    {
        // Rows are taken in the buffer's second-key order, then the buffer is emptied for the next
        // first-key value.
        final Iterator<Row> iterator = this.sortedBuffer.values().iterator();
        while(iterator.hasNext())
        {
            final Row row = iterator.next();
            out.add(row);
        }

        this.sortedBuffer.clear();
    }

    /**
     * Processes the rows sent by the data source and returns the rows that are
     * ready, ordered by both keys. Rows whose first-key value may still be
     * continued by later calls stay buffered. If the merger is not enabled the
     * input list is returned unchanged.
     *
     * @param rows the list of rows to process.
     * @param terminating set to true if the merger should output all
     *   remaining buffered rows.
     * @return the list of rows ready for output.
     * @throws Exception if there is any error processing the rows.
     */
    public List<Row> process(List<Row> rows, final boolean terminating)
        throws Exception
    {
        // When the merger is disabled, the same list object is returned and no reordering takes
        // place.
        if (this.firstKey == null)
        {
            return rows;
        }

        final List<Row> reordered = new ArrayList<Row>();
        // Input must already be ordered by the first key. A group runs across calls, because the
        // buffer and lastSortKey are kept between them.
        for (Row row: rows)
        {
            final SortKey key1 = this.firstKey.getSortKey(row);
            // A change of first key closes the previous group. For first keys A, A, B with
            // terminating false, the two A rows are returned sorted and B stays buffered.
            if ((this.lastSortKey != null)
              && ((lastSortKey.compareTo(key1, this.context)) != 0))
            {
                this.drainBuffer(reordered);
            }

            this.lastSortKey = key1;
            final SortKey key2 = this.secondKey.getSortKey(row);
            this.sortedBuffer.put(key2, row);
        }

        // Without terminating, the last group stays buffered, because later rows may continue it.
        if (terminating)
        {
            this.drainBuffer(reordered);
        }

        return reordered;
    }
}
