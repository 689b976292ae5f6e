/*
 * Stores one 16 MiB block and addresses it only by the low 24 bits of an index: bits 16..23 pick
 * one of 256 PagedByteArray parts, and the part handles the rest. The parts table and each part
 * are created only on the first write that differs from defaultValue, so an untouched area costs
 * nothing. Range methods walk part by part and split at 64 KiB boundaries. uniform folds the block
 * back into a single defaultValue when every part agrees. defaultInt caches the default byte
 * repeated four times for word reads from absent parts.
 */
package lava.array;

/**
 * A 16 MiB block of ByteArray32, made of 256 lazily created PagedByteArray parts of 64 KiB chosen
 * by bits 16..23 of the index; a null parts table or a null part reads as defaultValue.
 */
final class Block
{
    /**
     * Parts are 65536 bytes; PART_MASK clears the low 16 bits, so index & PART_MASK is the start
     * of the part, e.g. 0x00FFFFF0 gives 0x00FF0000 and nextPart 0x01000000.
     */
    private static final int SHIFT = 16;
    private static final int PART_SIZE = 1 << SHIFT;
    private static final int PART_MASK = ~(PART_SIZE - 1);
    /**
     * Also the value PagedByteArray.indexOf is compared against for "no match".
     */
    private static final int NONE = -1;

    private byte defaultValue;
    /**
     * E.g. default 0x11 gives 0x11111111, what getIntBe and getIntLe return for an absent part.
     */
    private int defaultInt;
    private PagedByteArray[] parts;


    Block(byte value)
    {
        this.defaultValue = value;
        updateDefaultInt();
    }


    /**
     * Returns the unsigned byte that all 16 MiB hold, or -1 if mixed; parts holding only
     * defaultValue are dropped on the way.
     */
    int uniform()
    {
        if (parts == null) {
            return defaultValue & 0xFF;
        }
        // The code treats compact's result as the part's uniform unsigned byte, or -1 when mixed.
        int value = parts[0] == null ? defaultValue & 0xFF : parts[0].compact();
        for (int i = 1; i < 256; i++) {
            int v;
            if (parts[i] == null) {
                v = defaultValue & 0xFF;
            } else {
                v = parts[i].compact();
                // A part that compacts to the default reads the same as a null entry, so it is
                // released.
                if (v == (defaultValue & 0xFF)) {
                    parts[i] = null;
                }
            }
            // Once value is -1 it stays -1, because any v is 0..255 or -1. The loop still runs to
            // the end, so every part is compacted.
            if (value != v) {
                value = -1;
            }
        }
        // All parts agreed, e.g. every part 0x80 under default 0: the default becomes 0x80 and the
        // table is dropped.
        if (value >= 0) {
            defaultValue = (byte)value;
            updateDefaultInt();
            parts = null;
        }
        return value;
    }


    byte get(int index)
    {
        if (parts == null) {
            return defaultValue;
        }
        int p = partIndex(index);
        if (parts[p] == null) {
            return defaultValue;
        }
        return parts[p].get(index);
    }


    /**
     * Copies length bytes into buffer. Length 0 gives amt 0 and leaves at once.
     */
    void get(int index, byte[] buffer, int offset, int length)
    {
        if (parts == null) {
            for (int j = 0; j < length; j++) {
                buffer[offset + j] = defaultValue;
            }
            return;
        }
        int p = partIndex(index);
        for (;;) {
            int nextPart = (index & PART_MASK) + PART_SIZE;
            // E.g. index 0xFFF0 and length 0x22: amt is 0x10, and the next pass starts at 0x10000
            // in part 1.
            int amt = Math.min(length, nextPart - index);
            if (parts[p] == null) {
                for (int j = 0; j < amt; j++) {
                    buffer[offset + j] = defaultValue;
                }
            } else {
                parts[p].getBytes(index, buffer, offset, amt);
            }
            length -= amt;
            if (length == 0) {
                break;
            }
            // A nextPart of 0x01000000 maps to part 0, so a range past the block's end wraps to
            // its start.
            index = nextPart;
            offset += amt;
            p = partIndex(index);
        }
    }


    int getIntBe(int index)
    {
        int p = partIndex(index);
        if (parts == null || parts[p] == null) {
            return defaultInt;
        }
        return parts[p].getWordBE(index);
    }


    int getIntLe(int index)
    {
        int p = partIndex(index);
        if (parts == null || parts[p] == null) {
            return defaultInt;
        }
        return parts[p].getWordLE(index);
    }


    /**
     * Returns the offset inside the block (0..0xFFFFFF) of the first byte equal to bite, or NONE.
     */
    int search(int index, int length, byte bite)
    {
        // Returns an offset within the block, not the caller's index, e.g. 0x0F for a match
        // wrapping past 0x00FFFFFF.
        if (length <= 0) {
            return NONE;
        }
        if (parts == null) {
            return bite == defaultValue ? index & 0xFFFFFF : NONE;
        }
        int p = partIndex(index);
        for (;;) {
            int nextPart = (index & PART_MASK) + PART_SIZE;
            int amt = Math.min(length, nextPart - index);
            if (parts[p] == null) {
                if (bite == defaultValue) {
                    // An absent part holds only the default, so the first byte of the range in it
                    // is the match.
                    return index & 0xFFFFFF;
                }
            } else {
                int result = parts[p].indexOf(index, amt, bite);
                if (result != NONE) {
                    // result is the offset within the part, so part 1 with result 0x2345 gives
                    // block offset 0x12345.
                    return p << SHIFT | result;
                }
            }
            length -= amt;
            if (length == 0) {
                break;
            }
            index = nextPart;
            p = partIndex(index);
        }
        return NONE;
    }


    void set(int index, byte value)
    {
        if (parts == null) {
            // Writing the default into storage that does not exist yet changes nothing, so nothing
            // is allocated.
            if (value == defaultValue) {
                return;
            }
            parts = new PagedByteArray[256];
        }
        int p = partIndex(index);
        if (parts[p] == null) {
            if (value == defaultValue) {
                return;
            }
            // A new part starts filled with the current default, so its other bytes read as
            // before.
            parts[p] = new PagedByteArray(defaultValue);
        }
        parts[p].set(index, value);
    }


    void set(int index, byte[] buffer, int offset, int length)
    {
        // Unlike single-byte set, this allocates even when buffer holds only defaults; uniform can
        // drop such parts later.
        if (parts == null) {
            parts = new PagedByteArray[256];
        }
        int p = partIndex(index);
        for (;;) {
            int nextPart = (index & PART_MASK) + PART_SIZE;
            int amt = Math.min(length, nextPart - index);
            if (parts[p] == null) {
                parts[p] = new PagedByteArray(defaultValue);
            }
            parts[p].set(index, buffer, offset, amt);
            length -= amt;
            if (length == 0) {
                break;
            }
            index = nextPart;
            offset += amt;
            p = partIndex(index);
        }
    }


    void setIntBe(int index, int value)
    {
        if (parts == null) {
            // Compares the whole word, e.g. default 0x11 and value 0x11111111 store nothing.
            if (value == defaultInt) {
                return;
            }
            parts = new PagedByteArray[256];
        }
        int p = partIndex(index);
        if (parts[p] == null) {
            if (value == defaultInt) {
                return;
            }
            parts[p] = new PagedByteArray(defaultValue);
        }
        parts[p].setWordBE(index, value);
    }


    void setIntLe(int index, int value)
    {
        if (parts == null) {
            if (value == defaultInt) {
                return;
            }
            parts = new PagedByteArray[256];
        }
        int p = partIndex(index);
        if (parts[p] == null) {
            if (value == defaultInt) {
                return;
            }
            parts[p] = new PagedByteArray(defaultValue);
        }
        parts[p].setWordLE(index, value);
    }


    void fill(int index, int length, byte value)
    {
        if (parts == null) {
            if (value == defaultValue) {
                return;
            }
            parts = new PagedByteArray[256];
        }
        int p = partIndex(index);
        for (;;) {
            int nextPart = (index & PART_MASK) + PART_SIZE;
            int amt = Math.min(length, nextPart - index);
            // amt equals PART_SIZE only when index is part-aligned and at least 65536 bytes
            // remain. The whole part is then replaced: null for the default, otherwise a fresh
            // part preset to value, with no byte writes.
            if (amt == PART_SIZE) {
                if (value == defaultValue) {
                    parts[p] = null;
                } else {
                    parts[p] = new PagedByteArray(value);
                }
            } else {
                if (parts[p] == null) {
                    parts[p] = new PagedByteArray(defaultValue);
                }
                parts[p].fill(index, amt, value);
            }
            length -= amt;
            if (length == 0) {
                break;
            }
            index = nextPart;
            p = partIndex(index);
        }
    }


    private static int partIndex(int index)
    {
        // The unsigned shift plus mask keep the result in 0..255 for negative indexes, e.g.
        // 0xC0000010 gives part 0.
        return (index >>> SHIFT) & 0xFF;
    }


    private void updateDefaultInt()
    {
        // The mask stops sign extension, so default -1 gives defaultInt 0xFFFFFFFF.
        int v = defaultValue & 0xFF;
        defaultInt = v << 24 | v << 16 | v << 8 | v;
    }
}
