/*
 * Keeps progress as a single record, id 1, in a record store that is opened lazily and shared by
 * reads and writes. Writes collect in a memory buffer, and commit stores that buffer as the
 * record. Reads parse the whole record, so values must be read back in the same order and types
 * they were written. A save runs open(true), the write calls, commit, then close.
 */
package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's progress in one record of an RMS record store. open(false) reads the record back,
 * open(true) starts a new one that commit writes.
 */
public final class SaveStore
{
    private final String name;

    private RecordStore store;

    private DataInputStream in;

    private ByteArrayOutputStream bytes;

    private DataOutputStream out;

    public SaveStore(String name)
    {
        this.name = name;
    }

    /** Reading needs a saved record; false when there is none or the store can't be opened. */
    public boolean open(boolean write)
    {
        try {
            if (this.store == null) {
                // The true flag creates the store when it does not exist yet.
                this.store = RecordStore.openRecordStore(this.name, true);
            }
            if (write) {
                this.bytes = new ByteArrayOutputStream();
                this.out = new DataOutputStream(this.bytes);
                return true;
            }
            if (this.store.getNumRecords() == 0) {
                return false;
            }
            // Record 1 is the one that commit adds to an empty store.
            this.in = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(1)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** -1 when the record holds no more. */
    public int readInt()
    {
        try {
            // Any failure, including reading past the end, yields -1, so a stored -1 reads the
            // same as no data.
            return this.in.readInt();
        } catch (Exception e) {
            return -1;
        }
    }

    public String readString()
    {
        try {
            return this.in.readUTF();
        } catch (Exception e) {
            // A failed read yields an empty string.
            return "";
        }
    }

    public void writeInt(int value)
    {
        try {
            this.out.writeInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeString(String value)
    {
        try {
            this.out.writeUTF(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commit()
    {
        try {
            byte[] data = this.bytes.toByteArray();
            // The first save adds the record; later saves overwrite record 1 in place.
            if (this.store.getNumRecords() == 0) {
                this.store.addRecord(data, 0, data.length);
            } else {
                this.store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close()
    {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
                // Cleared so the next open reopens the store.
                this.store = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
