package CaltaTix;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Can hand rows back again: rows queued while buffering are replayed after a rewind or a kept row,
 * and a single held row is returned before the parent row source is read again.
 */
class BufferedRowCursor extends RowCursor
{
    /**
     * Rows kept back to be returned again before reading further rows.
     */
    private Queue<Row> pendingRows = new LinkedList<Row>();
    
    /**
     * A single row held back to be returned by the next read.
     */
    private Row heldRow = null;
    
    /**
     * Flag that indicates if the pending rows are to be returned.
     */
    private boolean hasPending;
    
    /**
     * Flag to indicate if this is the first time we are supplying the row.
     */
    private boolean firstRow = true;
    
    /**
     * The number of pending rows still to be returned.
     */
    private int pendingCount;
    
    /**
     * The row returned by the last read.
     */
    private Row currentRow;

    /**
     * Constructor.
     *
     * @param rowSource the source of the rows to buffer.
     */
    public BufferedRowCursor(RowSource rowSource)
    {
        super(rowSource);
    }
    
    /**
     * Takes the next pending or held row, if any.
     *
     * @return the next kept row, or null if there is none.
     */
    private Row takeNextRow()
    {
        Row result;
        // Queued rows come out only while replay is switched on and some are left. Otherwise the
        // held row is returned once and then cleared.
        if ((this.pendingCount > 0) && this.hasPending)
        {
            result = this.pendingRows.poll();
            this.pendingCount--;
        }
        else
        {
            result = this.heldRow;
            this.heldRow = null;
        }
        return result;
    }

    /**
     * Always returns <code>false</code>.
     *
     * @return <code>false</code>.
     */
    @Override
    public boolean readsDirectly()
    {
        return false;
    }

    /**
     * Returns <code>true</code> only on the first call.
     *
     * @return <code>true</code> if this is the first call.
     */
    @Override
    public boolean isFirstRead()
    {
        // Reads the flag and then clears it, so every call after the first returns false.
        boolean firstRow = this.firstRow;
        this.firstRow = false;
        return firstRow;
    }

    /**
     * Returns the next kept row, or else the next row from the parent row source.
     *
     * @param rowhandle the handle passed on to the parent row source.
     * @return the next row.
     * @throws Exception if reading from the parent row source fails.
     */
    @Override
    public Row nextRow(Row rowhandle)
        throws Exception
    {
        // Kept rows always go before new rows from the parent source. currentRow records whichever
        // row was returned, for keepOrRelease.
        Row row = takeNextRow();
        if (row == null)
        {
            row = super.nextRow(rowhandle);
        }
        this.currentRow = row;
        return row;
    }

    /**
     * Buffers or releases the row returned by the last read.
     *
     * @param release whether the row is released.
     * @return the result of {@link #bufferOrRelease(Row, boolean)}.
     */
    @Override
    public boolean keepOrRelease(final boolean release)
    {
        return this.bufferOrRelease(this.currentRow, release);
    }
    
    /**
     * Queues the row while buffering is active; otherwise either holds the row
     * and marks the pending rows for returning, or drops the pending rows.
     * 
     * @param row    The row to buffer or release.
     * @param release Set to true if the row is released.
     * @return while buffering, whether the join type is LEFT SEMI;
     *         otherwise true if the row was not released.
     */
    private boolean bufferOrRelease(final Row row, final boolean release)
    {
        // While buffering, every row is queued and nothing is held. The caller gets true only for
        // a LEFT SEMI join.
        if (this.isBuffering())
        {
            this.pendingRows.add(row);
            
            return this.getJoinType() == JoinType.LEFT_SEMI;
        }
        else
        {
            // A released row drops every queued row and stops replay. It becomes the held row only
            // if no row is held already.
            if (release)
            {
                this.pendingRows.clear();
                this.hasPending = false;

                if (this.heldRow == null)
                {
                    this.heldRow = row;
                }
            }
            else
            {
                // A kept row replaces any held row and switches replay on. The queued rows are
                // then returned before it.
                this.heldRow = row;
                this.hasPending = true;
            }
            // The count is reset to the queue size, so a replay always starts over the whole
            // queue.
            this.pendingCount = this.pendingRows.size();

            return !release;            
        }
    }
    
    /**
     * Marks the queued rows as pending so that they are returned again.
     *
     * @param rowhandle the handle of the row being processed.
     * @param buffer the list of rows.
     * @throws Exception declared by the overridden method.
     */
    @Override
    public void rewind(final Row rowhandle, final List<Row> buffer)
        throws Exception
    {
        // Both parameters are ignored. Replay covers every queued row and is switched on only if
        // the queue is not empty.
        this.pendingCount = this.pendingRows.size();
        this.hasPending = this.pendingCount > 0;
    }
}
