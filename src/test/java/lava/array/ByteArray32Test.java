/*
 * Tests ByteArray32 over the whole unsigned 32-bit index range, with indexes at block, part and
 * range-end boundaries. It covers single and bulk reads and writes, fills, big- and little-endian
 * words, search results as unsigned longs, and compact. The last test checks wraparound past the
 * end at the PagedByteArray, Block and ByteArray32 levels.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArray32Test
{
    /**
     * Sixteen bytes before the end of the index space, in the last part of the last block.
     */
    private static final int HIGH = 0xFFFFFFF0;

    @Test
    public void setAndGetInDifferentBlocks()
    {
        ByteArray32 array = new ByteArray32((byte) 7);
        array.set(5, (byte) 1);
        array.set(0x81000005, (byte) 2);
        array.set(HIGH, (byte) 3);
        assertEquals(1, array.get(5));
        assertEquals(2, array.get(0x81000005));
        assertEquals(3, array.get(HIGH));
        // Neighbours in the same part, the same offset in another block, and another part all read
        // the default.
        assertEquals(7, array.get(6));
        assertEquals(7, array.get(0x01000005));
        assertEquals(7, array.get(0x00010005));
    }

    @Test
    public void fillAcrossPartAndBlockBoundaries()
    {
        ByteArray32 array = new ByteArray32((byte) 0);
        // The first fill straddles parts 0 and 1; the second straddles blocks 0 and 1.
        array.fill(0xFFF0, 0x20, (byte) 5);
        array.fill(0x00FFFFF0, 0x20, (byte) 6);
        byte[] read = new byte[0x22];
        // The read starts one byte early and ends one byte late, so read[0] and read[0x21] check
        // both edges.
        array.get(0xFFEF, read, 0, 0x22);
        assertEquals(0, read[0]);
        assertEquals(5, read[1]);
        assertEquals(5, read[0x20]);
        assertEquals(0, read[0x21]);
        assertEquals(0, array.get(0x00FFFFEF));
        assertEquals(6, array.get(0x00FFFFF0));
        assertEquals(6, array.get(0x0100000F));
        assertEquals(0, array.get(0x01000010));
    }

    @Test
    public void fillOfWholeBlocksAndTheDefault()
    {
        ByteArray32 array = new ByteArray32((byte) 0);
        // Covers blocks 1 and 2 whole; the next fill puts 16 zeros back at the start of block 2.
        array.fill(0x01000000, 0x02000000, (byte) 9);
        array.fill(0x02000000, 0x10, (byte) 0);
        assertEquals(9, array.get(0x01000000));
        assertEquals(0, array.get(0x0200000F));
        assertEquals(9, array.get(0x02000010));
        assertEquals(9, array.get(0x02FFFFFF));
        assertEquals(0, array.get(0x03000000));
    }

    @Test
    public void bulkSetAndGetAcrossBoundaries()
    {
        ByteArray32 array = new ByteArray32((byte) -1);
        byte[] data = new byte[600];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // Of the 600 bytes, 256 land at the end of block 0 and the rest at the start of block 1.
        array.set(0x00FFFF00, data, 0, data.length);
        byte[] read = new byte[data.length + 2];
        // Starts one byte earlier at buffer offset 1, so read[0] is untouched and read[1] is the
        // default -1.
        array.get(0x00FFFEFF, read, 1, data.length + 1);
        assertEquals(0, read[0]);
        assertEquals(-1, read[1]);
        for (int i = 0; i < data.length; i++) {
            assertEquals(data[i], read[i + 2]);
        }
        byte[] tail = new byte[0x20];
        array.set(HIGH, data, 100, 0x10);
        array.get(HIGH, tail, 0, 0x10);
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 100, 116),
                java.util.Arrays.copyOf(tail, 0x10));
    }

    @Test
    public void intReadsAndWrites()
    {
        ByteArray32 array = new ByteArray32((byte) 0x11);
        // A block never written reads as the default word 0x11111111.
        assertEquals(0x11111111, array.getIntBe(0x90000000));
        array.setIntBe(0x90000000, 0x12345678);
        assertEquals(0x12345678, array.getIntBe(0x90000000));
        assertEquals(0x78563412, array.getIntLe(0x90000000));
        array.setIntLe(HIGH, 0x12345678);
        assertEquals(0x78, array.get(HIGH));
        assertEquals(0x12, array.get(HIGH + 3));
        array.set(0x400, (byte) 0xAB);
        array.set(0x403, (byte) 0xCD);
        // Bytes 0x401 and 0x402 were never set and keep the default 0x11.
        assertEquals(0xAB1111CD, array.getIntBe(0x400));
        assertEquals(0xCD1111AB, array.getIntLe(0x400));
    }

    @Test
    public void searchGivesTheUnsignedIndexOfTheFirstMatch()
    {
        ByteArray32 array = new ByteArray32((byte) 0);
        array.set(0x00012345, (byte) 4);
        array.set(0xC0000010, (byte) 8);
        assertEquals(0x00012345L, array.search(0, 0x00100000, (byte) 4));
        // 0xC0000010 is 3221225488 as an unsigned long; this range starts in the previous block.
        assertEquals(3221225488L, array.search(0xBFFFFFF0, 0x100, (byte) 8));
        assertEquals(3221225488L, array.search(0xB8000000, 0x10000000, (byte) 8));
        // The range stops one byte short of the match.
        assertEquals(-1L, array.search(0, 0x00012345, (byte) 4));
        assertEquals(-1L, array.search(0, 0x01000000, (byte) 8));
        // A default byte matches at the first index searched.
        assertEquals(5L, array.search(5, 1, (byte) 0));
    }

    @Test
    public void compactReportsTheUniformUnsignedValue()
    {
        ByteArray32 array = new ByteArray32((byte) 0xFF);
        // Byte 0xFF comes back as 255, so -1 can only mean mixed content.
        assertEquals(255, array.compact());
        array.set(0x12345678, (byte) 1);
        assertEquals(-1, array.compact());
        array.set(0x12345678, (byte) 0xFF);
        assertEquals(255, array.compact());

        // These four fills together cover all 2^32 indexes: 0x100..0x7F000000, 0..0x100,
        // 0x7F000000..0xFE000000, then 0xFE000000 to the end.
        array.fill(0x100, 0x7EFFFF00, (byte) 0x80);
        array.fill(0, 0x100, (byte) 0x80);
        array.fill(0x7F000000, 0x7F000000, (byte) 0x80);
        array.fill(0xFE000000, 0x02000000, (byte) 0x80);
        assertEquals(0x80, array.compact());
        assertEquals((byte) 0x80, array.get(0x77777777));
    }

    @Test
    public void rangesPastTheEndWrapToTheStart()
    {
        byte[] data = new byte[0x20];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i + 1);
        }
        byte[] read = new byte[0x20];

        PagedByteArray paged = new PagedByteArray((byte) 0);
        paged.set(0xFFF0, data, 0, 0x20);
        paged.getBytes(0xFFF0, read, 0, 0x20);
        assertArrayEquals(data, read);
        // data[0x1F] = 0x20 goes to 0xFFF0 + 0x1F, which wraps to 0x0F within the 64 KiB part.
        assertEquals(0x20, paged.get(0x0F));
        assertEquals(0x0F, paged.indexOf(0xFFF0, 0x20, (byte) 0x20));
        paged.fill(0xFFF8, 0x10, (byte) 9);
        assertEquals(9, paged.get(0xFFF8));
        assertEquals(9, paged.get(0x07));
        // The fill from 0xFFF8 covers 16 bytes and ends at 0x07, so 0x08 keeps data[0x18] = 0x19.
        assertEquals(0x19, paged.get(0x08));

        Block block = new Block((byte) 0);
        block.set(0x00FFFFF0, data, 0, 0x20);
        block.get(0x00FFFFF0, read, 0, 0x20);
        assertArrayEquals(data, read);
        assertEquals(0x0F, block.search(0x00FFFFF0, 0x20, (byte) 0x20));
        block.fill(0x00FFFFF8, 0x10, (byte) 9);
        assertEquals(9, block.get(0x07));

        ByteArray32 array = new ByteArray32((byte) 0);
        array.set(HIGH, data, 0, 0x20);
        array.get(HIGH, read, 0, 0x20);
        assertArrayEquals(data, read);
        assertEquals(0x0FL, array.search(HIGH, 0x20, (byte) 0x20));
        array.fill(0xFFFFFFF8, 0x10, (byte) 9);
        assertEquals(9, array.get(0x07));
    }
}
