package CaltaTix;

import java.util.List;

/** Reads the rows of one side of a join from its RowSource. */
public abstract class RowCursor {
    private final RowSource source;
    /**
     * Inner join and buffering apply until setJoin replaces both.
     */
    private JoinType joinType = JoinType.INNER;
    private boolean buffering = true;

    public RowCursor(RowSource source) {
        this.source = source;
    }

    public void setJoin(JoinType joinType, boolean buffering) {
        this.joinType = joinType;
        this.buffering = buffering;
    }

    /** The join type the cursor serves. */
    public JoinType getJoinType() {
        return joinType;
    }

    /** Whether the rows read are kept to be read again. */
    public boolean isBuffering() {
        return buffering;
    }

    /** Whether every read comes straight from the source. */
    public abstract boolean readsDirectly();

    /** Whether this is the first read. */
    public abstract boolean isFirstRead();

    /** The next row of the source, null at the end. */
    public Row nextRow(Row rowhandle) throws Exception {
        // The base ignores rowhandle and reads straight from the source. A null row ends the side.
        return source.next();
    }

    /** Keeps back (false) or releases (true) the row last read. */
    public abstract boolean keepOrRelease(boolean release);

    /** Called when the rows for one row of the other side have all been read. */
    public abstract void rewind(Row rowhandle, List<Row> buffer) throws Exception;
}
