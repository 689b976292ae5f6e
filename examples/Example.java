/*
 * Runs each public helper once on small inputs and prints what comes back. It covers rotating and
 * shifting an int array, packing four bytes into an int in both byte orders and splitting it back,
 * and unsigned and saturating casts. It also exercises a sparse byte array indexed across the
 * whole int range, one DES block taken through encrypt and decrypt, and an 8-bit CFB round trip.
 * Nothing is checked; results only go to standard output.
 */
import java.util.Arrays;

import lava.array.ArrayShifter;
import lava.array.BigEndianArray;
import lava.array.ByteArray32;
import lava.array.LittleEndianArray;
import lava.array.SignedArrayCaster;
import lava.array.UnsignedArrayCaster;
import lava.security.des.DesCfbDecoder;
import lava.security.des.DesCfbEncoder;
import lava.security.des.DesEngine;
import lava.security.des.DesKey;

/**
 * Uses the library as a caller would. Run after the build with
 * java -cp target/classes examples/Example.java
 */
public class Example {

   public static void main(String[] args) {
      int[] five = {1, 2, 3, 4, 5};
      // Per the shifter tests, rotating by 2 gives [4, 5, 1, 2, 3], and shifting by -2 gives [3,
      // 4, 5, 0, 0] with zeros in the vacated slots.
      System.out.println("rotate by 2:   " + Arrays.toString(ArrayShifter.rotateCopy(five, 2)));
      System.out.println("shift by -2:   " + Arrays.toString(ArrayShifter.shiftCopy(five, -2)));

      byte[] bytes = {0x12, 0x34, 0x56, 0x78};
      // A null destination with destPos 0 makes concat allocate the array, and length 4 counts
      // source bytes, so the result holds one int: 0x12345678 big-endian, 0x78563412
      // little-endian.
      int be = BigEndianArray.concat(bytes, 0, (int[]) null, 0, 4)[0];
      int le = LittleEndianArray.concat(bytes, 0, (int[]) null, 0, 4)[0];
      System.out.printf("big-endian:    %08X, split back %s%n", be,
            Arrays.toString(BigEndianArray.split(new int[] {be}, 0, (byte[]) null, 0, 1)));
      System.out.printf("little-endian: %08X, split back %s%n", le,
            Arrays.toString(LittleEndianArray.split(new int[] {le}, 0, (byte[]) null, 0, 1)));

      // Byte -1 read unsigned is 255; the unsigned byte cast clamps -2.5 to 0 and 300.7 to 255, so
      // the second array reads back [0, 255].
      System.out.println("unsigned:      " + Arrays.toString(UnsignedArrayCaster.toInts(new byte[] {-1, 7}, 0, null, 0, 2))
            + " " + Arrays.toString(UnsignedArrayCaster.toInts(
                  UnsignedArrayCaster.toBytes(new double[] {-2.5, 300.7}, 0, null, 0, 2), 0, null, 0, 2)));
      // The signed cast saturates 300.7 to 127 and truncates -2.9 toward zero to -2.
      System.out.println("saturating:    " + Arrays.toString(SignedArrayCaster.toBytes(new double[] {300.7, -2.9}, 0, null, 0, 2)));

      ByteArray32 sparse = new ByteArray32((byte) 0);
      sparse.set(10, (byte) 42);
      // As an int, 0xC0000010 is negative, but ByteArray32 treats it as an unsigned index, so
      // search returns it as the long 3221225488.
      sparse.set(0xC0000010, (byte) 99);
      System.out.println("ByteArray32:   [10]=" + sparse.get(10) + " [0xC0000010]=" + sparse.get(0xC0000010)
            + " first 99 at " + sparse.search(0x80000000, 0x7FFFFFFF, (byte) 99));

      // The key schedule fills both subkey orders, so decrypt with the same engine should print
      // the starting block back as the third value.
      DesEngine des = new DesEngine(new DesKey(0x133457799BBCDFF1L));
      long[] block = {0x0123456789ABCDEFL};
      long[] cipher = new long[1];
      long[] plain = new long[1];
      des.encrypt(block, cipher, 1);
      des.decrypt(cipher, plain, 1);
      System.out.printf("DES:           %016X -> %016X -> %016X%n", block[0], cipher[0], plain[0]);

      // Each character is one 8-bit unit held in the low bits of a long, matching k = 8 below.
      long[] text = {'h', 'e', 'l', 'l', 'o'};
      long[] coded = new long[5];
      long[] decoded = new long[5];
      // Encoder and decoder are separate objects, built with the same engine, width and initial
      // value, so the decoder's register starts where the encoder's did.
      new DesCfbEncoder(des, 8, 0x1234567890ABCDEFL).continueTransform(text, coded, 5);
      new DesCfbDecoder(des, 8, 0x1234567890ABCDEFL).continueTransform(coded, decoded, 5);
      System.out.println("CFB-8:         " + Arrays.toString(coded) + " -> " + Arrays.toString(decoded));
   }
}
