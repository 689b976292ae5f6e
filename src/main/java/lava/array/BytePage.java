/*
 * Stores one 256-byte page as a default byte plus an optional array. While the array is null,
 * every byte reads as the default, and writes that would leave the page uniform at that default
 * skip allocation. Indices are masked to the low 8 bits. Word accessors also round down to a
 * 4-byte boundary, so a word never crosses the page. When the array is first allocated, the
 * default is copied into every position the write does not cover, so each element stays defined.
 */
package lava.array;

/**
	A 256-byte page; the backing array is only allocated once
	some byte differs from the default value.
*/
final class BytePage
{
	BytePage(byte value) {
		this.defaultValue = value;
	}

	/**
	 * Returns the byte shared by all 256 positions as 0..255, or -1 if any position differs. For
	 * example, a page of all 0x80 returns 128, which the unsigned mask keeps apart from -1.
	 */
	int uniformValue() {
		if (values == null) {
			return defaultValue & 0xFF;
		}
		byte res = values[0];
		for (int k = 1; k < 256; k++) {
			if (res != values[k]) {
				return -1;
			}
		}
		return res & 0xFF;
	}

	void fill(int index, int length, byte value) {
		index &= 0xFF;
		// A fill covering the whole page returns it to the lazy form by replacing the default
		// instead of writing 256 bytes.
		if (index == 0 && length == 256) {
			values = null;
			defaultValue = value;
			return;
		}
		if (values == null) {
			if (value == defaultValue) {
				return;
			}
			values = new byte[256];
			// Only bytes outside the filled range need the old default; the loop below writes the
			// range itself.
			for (int k = 0; k < index; k++) {
				values[k] = defaultValue;
			}
			for (int k = index + length; k < 256; k++) {
				values[k] = defaultValue;
			}
		}
		for (int k = 0; k < length; k++) {
			values[index + k] = value;
		}
	}

	byte get(int index) {
		if (values == null) {
			return defaultValue;
		}
		return values[index & 0xFF];
	}

	void getBytes(int index, byte[] buffer, int offset, int length) {
		if (values == null) {
			for (int k = 0; k < length; k++) buffer[offset + k] = defaultValue;
			return;
		}
		index &= 0xFF;
		for (int k = 0; k < length; k++) {
			buffer[offset + k] = values[index + k];
		}
	}

	int getWordBE(int index) {
		if (values == null) {
			int b = defaultValue & 0xFF;
			return (b << 24) | (b << 16) | (b << 8) | b;
		}
		// Rounding down to a multiple of 4 keeps index+3 at most 255. For example, index 0x1237
		// reads bytes 0x34..0x37.
		index &= 0xFC;
		return ((values[index] & 0xFF) << 24) |
			((values[index + 1] & 0xFF) << 16) |
			((values[index + 2] & 0xFF) << 8) |
			(values[index + 3] & 0xFF);
	}

	int getWordLE(int index) {
		if (values == null) {
			int b = defaultValue & 0xFF;
			return (b << 24) | (b << 16) | (b << 8) | b;
		}
		index &= 0xFC;
		return (values[index] & 0xFF) |
			((values[index + 1] & 0xFF) << 8) |
			((values[index + 2] & 0xFF) << 16) |
			((values[index + 3] & 0xFF) << 24);
	}

	/**
	 * The caller keeps index+length within the page. In lazy form every byte equals the default,
	 * so the first requested position is the answer.
	 */
	int indexOf(int index, int length, byte value) {
		index &= 0xFF;
		if (values == null) {
			if (value == defaultValue && length > 0) {
				return index;
			}
			return -1;
		}
		for (int k = 0; k < length; k++) {
			if (values[index + k] == value) {
				return index + k;
			}
		}
		return -1;
	}

	void set(int index, byte value) {
		if (values == null) {
			if (value == defaultValue) {
				return;
			}
			values = new byte[256];
			for (int k = 0; k < 256; k++) {
				values[k] = defaultValue;
			}
		}
		values[index & 0xFF] = value;
	}

	void set(int index, byte[] buffer, int offset, int length) {
		index &= 0xFF;
		if (values == null) {
			values = new byte[256];
			for (int k = 0; k < index; k++) {
				values[k] = defaultValue;
			}
			for (int k = index + length; k < 256; k++) {
				values[k] = defaultValue;
			}
		}
		for (int k = 0; k < length; k++) {
			values[index + k] = buffer[offset + k];
		}
	}

	void setWordBE(int index, int value) {
		// value >>> 24 already lies in 0..255, so only the lower bytes need masking.
		int b0 = value >>> 24;
		int b1 = (value >> 16) & 0xFF;
		int b2 = (value >> 8) & 0xFF;
		int b3 = value & 0xFF;
		if (values == null) {
			// A word whose four bytes all equal the default leaves a lazy page unchanged.
			if (b0 == b1 && b1 == b2 && b2 == b3 && b3 == (defaultValue & 0xFF)) {
				return;
			}
			values = new byte[256];
			for (int k = 0; k < 256; k++) {
				values[k] = defaultValue;
			}
		}
		index &= 0xFC;
		values[index  ] = (byte)b0;
		values[index+1] = (byte)b1;
		values[index+2] = (byte)b2;
		values[index+3] = (byte)b3;
	}

	void setWordLE(int index, int value) {
		int b3 = value >>> 24;
		int b2 = (value >> 16) & 0xFF;
		int b1 = (value >> 8) & 0xFF;
		int b0 = value & 0xFF;
		if (values == null) {
			if (b0 == b1 && b1 == b2 && b2 == b3 && b3 == (defaultValue & 0xFF)) {
				return;
			}
			values = new byte[256];
			for (int k = 0; k < 256; k++) {
				values[k] = defaultValue;
			}
		}
		index &= 0xFC;
		values[index  ] = (byte)b0;
		values[index+1] = (byte)b1;
		values[index+2] = (byte)b2;
		values[index+3] = (byte)b3;
	}

	/**
	 * Byte reported for every position while values is null; a whole-page fill replaces it.
	 */
	private byte defaultValue;
	/**
	 * Lazily allocated store. Once non-null it holds every byte, and only a whole-page fill sets
	 * it back to null.
	 */
	private byte[] values;
}
