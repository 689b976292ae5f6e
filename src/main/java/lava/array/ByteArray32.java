package lava.array;

/**
 * Sparse 2^32-entry byte array split into 256 blocks of 16 MiB, selected by the top 8 bits of the
 * index; a null block or a null blocks table stands for a run of defaultValue.
 */
public final class ByteArray32
{
    private static final int SHIFT = 24;
    private static final int BLOCK_SIZE = 1 << SHIFT;
    /**
     * 0xFF000000, so index & BLOCK_MASK is the first index of the block holding index.
     */
    private static final int BLOCK_MASK = ~(BLOCK_SIZE - 1);
    private static final int NONE = -1;        //used for search

    private byte defaultValue;   //when blocks us null, it implies defaultvalue is the only value in the array.
    /**
     * defaultValue repeated in all four bytes, returned by the int reads when no block exists;
     * kept in step with defaultValue by updateDefaultInt.
     */
    private int defaultInt;
    private Block[] blocks;  //null if there is no content and thus default value can be used.


    public ByteArray32(byte defaultValue)
    {
        this.defaultValue = defaultValue;
        updateDefaultInt();
    }


    /**
     * Returns the single unsigned byte value the whole array holds, or -1 if it is mixed. Blocks
     * that turn out uniform and equal to defaultValue are dropped on the way even when the result
     * is -1.
     */
    public int/*uint8*/ compact() {
        if (blocks == null) {
            return defaultValue & 0xFF;
        }

        //firstBlock handled in initialisation of value below
        int value = blocks[0] == null ? defaultValue & 0xFF : blocks[0].uniform();
        for (int i = 1; i < 256; i++) {
            int/*uint8*/ v;
            if (blocks[i] == null) {
                v = defaultValue & 0xFF;
            } else {
                v = blocks[i].uniform();
                // Compared unsigned because uniform() reports 0..255 or a negative for mixed; a
                // negative never matches and so clears value.
                if (v == (defaultValue & 0xFF)) {
                    blocks[i] = null;
                }
            }
            if (value != v) {
                value = -1;
            }
        }

        // All 256 blocks agreed, so one byte describes the array and every block can go.
        if (value >= 0) {
            defaultValue = (byte)value;
            updateDefaultInt();
            blocks = null;  //TODO or should we keep it all or do some compacting in block as well?
        }

        return value;
    }


    /**
     * Runs one piece per block; each piece ends at the next 16 MiB boundary or at the end of the
     * request. A range past the last block goes on at block 0, as the int index wraps.
     */
    public void fill(int index, int length, byte value)
    {
        //prep auxArrays
        if (blocks == null) {
            // Filling an all-default array with the default changes nothing, so no table is
            // allocated.
            if (value == defaultValue) {
                return;
            }
            blocks = new Block[256];
        }

        int blockIndex = blockIndex(index);

        while(true) {
            //compact part of blocks (remainder of last block) TODO this loses the compact concept :s
            int nextLimit /*for next part*/ = (index & BLOCK_MASK) + BLOCK_SIZE;
            int amt = Math.min(length, nextLimit - index);
            // A piece that covers a whole block replaces it outright, or frees it when the value
            // is the default.
            if (amt == BLOCK_SIZE) {  //not really compact, used because of inbuilt compact
                if (value == defaultValue) {
                    blocks[blockIndex] = null;
                } else {
                    blocks[blockIndex] = new Block(value);
                }
            } else {
                // A partial write into an absent block must first materialise it holding the
                // default so the untouched part keeps reading as default.
                if (blocks[blockIndex] == null) {
                    blocks[blockIndex] = new Block(defaultValue);
                }
                blocks[blockIndex].fill(index, amt, value);
            }

            length -= amt;
            if (length == 0) {
                break;
            }

            index = nextLimit;
            blockIndex = blockIndex(index);
        }
    }



    public byte get(int index)
    {
        if (blocks == null) {
            return defaultValue;
        } else {
            int blockIndex = blockIndex(index);
            if (blocks[blockIndex] == null) {
                return defaultValue;
            } else {
                return blocks[blockIndex].get(index);
            }
        }
    }


    /**
     * Copies length bytes starting at index into buffer, block by block; absent blocks supply
     * defaultValue.
     */
    public void get(int index, byte[] buffer, int offset, int length)
    {
        if (blocks == null) {
            for (int j = 0; j < length; j++) {
                buffer[offset + j] = defaultValue;
            }
            return;
        }

        int blockIndex = blockIndex(index);
        for(;;) {
            int nextLimit /*for next part*/ = (index & BLOCK_MASK) + BLOCK_SIZE;
            int amt = Math.min(length, nextLimit - index);

            if (blocks[blockIndex] == null) {
                for (int j = 0; j < amt; j++) {
                    buffer[offset + j] = defaultValue;
                }
            } else {
                blocks[blockIndex].get(index, buffer, offset, amt);
            }

            length -= amt;
            if (length == 0) {
                break;
            }

            index = nextLimit;
            offset += amt;
            blockIndex = blockIndex(index);
        }
    }


    /**
     * Reads the four bytes at index big-endian from the block holding index; an absent block gives
     * defaultInt.
     */
    public int getIntBe(int index) {
        int blockIndex = blockIndex(index);
        if (blocks == null || blocks[blockIndex] == null) {
            return defaultInt;
        }

        return blocks[blockIndex].getIntBe(index);
    }


    public int getIntLe(int index) {
        int blockIndex = blockIndex(index);
        if (blocks == null || blocks[blockIndex] == null) {
            return defaultInt;
        }

        return blocks[blockIndex].getIntLe(index);
    }


    /**
     * Top 8 bits of the 32-bit index; the unsigned shift keeps indices above 0x7FFFFFFF in blocks
     * 128..255.
     */
    private static int blockIndex(int index) {
        return (index >>> SHIFT) & 0xff;
    }


    // returns the unsigned index of the first match, or NONE
    public long search(int index, int length, byte bite)
    {
        if (length <= 0) {
            return NONE;
        }

        if (blocks == null) {
            // With no blocks every byte is the default, so the first index searched matches or
            // none does.
            return bite == defaultValue ? index & 0xFFFFFFFFL : NONE;
        }
        int blockIndex = blockIndex(index);
        for (;;) {
            int nextLimit /*for next part*/ = (index & BLOCK_MASK) + BLOCK_SIZE;
            // Widened so a length over 2^31, seen as unsigned, is capped by the block boundary
            // instead of going negative.
            int amt = (int) Math.min(length & 0xFFFFFFFFL, nextLimit - index);

            if (blocks[blockIndex] == null) {
                if (bite == defaultValue) {
                    return index & 0xFFFFFFFFL;
                }
            } else {
                int result = blocks[blockIndex].search(index, amt, bite);
                if (result != NONE) {
                    // Rebuilds a full index from the block number and the block's result.
                    return (long) blockIndex << SHIFT | result;
                }
            }

            length -= amt;
            if (length == 0) {
                break;
            }

            index = nextLimit;
            blockIndex = blockIndex(index);
        }
        return NONE;
    }

    public void set(int index, byte value)
    {
        //prep auxArrays
        if (blocks == null) {
            // Same rule as fill: writing the default where only defaults exist needs no storage.
            if (value == defaultValue) {
                return;
            }
            blocks = new Block[256];
        }

        int blockIndex = blockIndex(index);
        if (blocks[blockIndex] == null) {
            if (value == defaultValue) {
                return;
            }
            blocks[blockIndex] = new Block(defaultValue);
        }

        blocks[blockIndex].set(index, value);
    }


    /**
     * Always allocates the table and any touched block, even when the bytes written equal the
     * default.
     */
    public void set(int index, byte[] buffer, int offset, int length)
    {
        //prep auxArrays
        if (blocks == null) {
            blocks = new Block[256];
        }

        int blockIndex = blockIndex(index);

        while(true) {
            int nextLimit /*for next part*/ = (index & BLOCK_MASK) + BLOCK_SIZE;
            int amt = Math.min(length, nextLimit - index);

            if (blocks[blockIndex] == null) {
                blocks[blockIndex] = new Block(defaultValue);
            }
            blocks[blockIndex].set(index, buffer, offset, amt);

            length -= amt;
            if (length == 0) {
                break;
            }

            index = nextLimit;
            offset += amt;
            blockIndex = blockIndex(index);
        }
    }


    public void setIntBe(int index, int value) {
        //prep auxArrays
        if (blocks == null) {
            // Four default bytes compare equal to defaultInt, so such a write can be skipped
            // without a block.
            if (value == defaultInt) {
                return;  //TODO this must be changedif we add more or blocks become accessible to other classes. but faster to do it here
            }
            blocks = new Block[256]; //gives null if index not set
        }

        int blockIndex = blockIndex(index);
        if (blocks[blockIndex] == null) {
            if (value == defaultInt) {
                return;
            }
            blocks[blockIndex] = new Block(defaultValue);
        }

        blocks[blockIndex].setIntBe(index, value);
    }


    public void setIntLe(int index, int value) {
        //prep auxArrays
        if (blocks == null) {
            if (value == defaultInt) {
                return;  //TODO this must be changedif we add more or blocks become accessible to other classes. but faster to do it here
            }
            blocks = new Block[256]; //gives null if index not set
        }

        int blockIndex = blockIndex(index);
        if (blocks[blockIndex] == null) {
            if (value == defaultInt) {
                return;
            }
            blocks[blockIndex] = new Block(defaultValue);
        }

        blocks[blockIndex].setIntLe(index, value);
    }




    /**
     * For default 0xAB this gives 0xABABABAB, the value read back from any four default bytes in
     * either byte order.
     */
    private void updateDefaultInt()
    {
        int v = defaultValue & 0xFF;
        defaultInt = v << 24 | v << 16 | v << 8 | v;
    }

}
