// Stand-in for androidx.room.EmptyResultSetException of room-rxjava2 (no registry serves that
// artifact): the error a generated DAO's Single reports when its query finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
