/*
 * Implements a sparse byte array as a two-level table: a lazily created 256-slot array of BytePage
 * objects, indexed by bits 8..15 of the address. A missing table or a missing page reads as the
 * default byte. Range operations walk one page at a time, clip each chunk at the next page
 * boundary and hand it to the page. compact() turns uniform default pages back into nulls. When
 * every byte agrees, compact() drops the table and makes that byte the new default, so
 * defaultValue and the cached defaultWord must always change together.
 */
package lava.array;

/**
	Sparse byte array made of 256 lazily allocated pages of 256 bytes;
	missing pages read as the default value.
*/
final class PagedByteArray
{
	public PagedByteArray(byte value) {
		this.defaultValue = value;
		initDefaultWord();
	}

	public byte get(int index) {
		if (pages == null) {
			return defaultValue;
		}
		int p = pageIndex(index);
		if (pages[p] == null) {
			return defaultValue;
		}
		return pages[p].get(index);
	}

	public void getBytes(int index, byte[] buffer, int offset, int length) {
		if (pages == null) {
			for (int k = 0; k < length; k++) buffer[offset + k] = defaultValue;
			return;
		}
		int p = pageIndex(index);
		for (;;) {
			// Start of the following page. For example, index 0x1234 gives nextPage 0x1300, so
			// this chunk holds at most 0xCC bytes.
			int nextPage = (index & PAGE_MASK) + PAGE_SIZE;
			int n = Math.min(length, nextPage - index);
			if (pages[p] == null) {
				for (int k = 0; k < n; k++) buffer[offset + k] = defaultValue;
			} else {
				pages[p].getBytes(index, buffer, offset, n);
			}
			length -= n;
			if (length == 0) break;
			index = nextPage;
			offset += n;
			p = pageIndex(index);
		}
	}

	public int getWordBE(int index) {
		int p = pageIndex(index);
		if (pages == null || pages[p] == null) {
			// With the table or page absent, all four bytes are the default, so the precomputed
			// replicated word is returned.
			return defaultWord;
		}
		return pages[p].getWordBE(index);
	}

	public int getWordLE(int index) {
		int p = pageIndex(index);
		if (pages == null || pages[p] == null) {
			return defaultWord;
		}
		return pages[p].getWordLE(index);
	}

	public void set(int index, byte value) {
		if (pages == null) {
			if (value == defaultValue) {
				return;
			}
			// The table is only created once a non-default byte arrives; pages below are created
			// on the same condition.
			pages = new BytePage[PAGE_SIZE];
		}
		int p = pageIndex(index);
		if (pages[p] == null) {
			if (value == defaultValue) {
				return;
			}
			pages[p] = new BytePage(defaultValue);
		}
		pages[p].set(index, value);
	}

	public void set(int index, byte[] buffer, int offset, int length) {
		if (pages == null) {
			// Block writes allocate the table and each touched page without comparing the bytes to
			// the default.
			pages = new BytePage[PAGE_SIZE];
		}
		int p = pageIndex(index);
		for (;;) {
			int nextPage = (index & PAGE_MASK) + PAGE_SIZE;
			int n = Math.min(length, nextPage - index);
			if (pages[p] == null) {
				pages[p] = new BytePage(defaultValue);
			}
			pages[p].set(index, buffer, offset, n);
			length -= n;
			if (length == 0) break;
			index = nextPage;
			offset += n;
			p = pageIndex(index);
		}
	}

	public void setWordBE(int index, int value) {
		if (pages == null) {
			// Comparing with defaultWord checks that all four bytes equal the default before
			// skipping allocation.
			if (value == defaultWord) {
				return;
			}
			pages = new BytePage[PAGE_SIZE];
		}
		int p = pageIndex(index);
		if (pages[p] == null) {
			if (value == defaultWord) {
				return;
			}
			pages[p] = new BytePage(defaultValue);
		}
		pages[p].setWordBE(index, value);
	}

	public void setWordLE(int index, int value) {
		if (pages == null) {
			if (value == defaultWord) {
				return;
			}
			pages = new BytePage[PAGE_SIZE];
		}
		int p = pageIndex(index);
		if (pages[p] == null) {
			if (value == defaultWord) {
				return;
			}
			pages[p] = new BytePage(defaultValue);
		}
		pages[p].setWordLE(index, value);
	}

	/**
		Drops pages holding only the default value; if every byte holds the same
		value, frees all pages and returns that value, otherwise returns -1.
	*/
	public int compact() {
		// No table means every byte is the default, reported as 0..255.
		if (pages == null) {
			return defaultValue & 0xFF;
		}
		int res;
		if (pages[0] == null) {
			res = defaultValue & 0xFF;
		} else {
			res = pages[0].uniformValue();
		}
		// Each page's uniform value is compared with the running result. One mismatch fixes res at
		// -1, but the loop keeps going so later default-valued pages are still released.
		for (int k = 1; k < PAGE_SIZE; k++) {
			int value;
			if (pages[k] == null) {
				value = defaultValue & 0xFF;
			} else {
				value = pages[k].uniformValue();
				// A page whose bytes all equal the default is discarded, since an absent page
				// reads the same.
				if (value == (defaultValue & 0xFF)) {
					pages[k] = null;
				}
			}
			if (res != value) {
				res = -1;
			}
		}
		// Every byte is the same, so adopt it as the new default, refresh defaultWord to match and
		// drop the table.
		if (res >= 0) {
			defaultValue = (byte)res;
			initDefaultWord();
			pages = null;
		}
		return res;
	}

	public int indexOf(int index, int length, byte value) {
		if (length <= 0) {
			return -1;
		}
		if (pages == null) {
			if (value == defaultValue) {
				// With no table, the first requested address already matches. It is masked to the
				// 16-bit space that the table covers.
				return index & WORD_MASK;
			}
			return -1;
		}
		int p = pageIndex(index);
		for (;;) {
			int nextPage = (index & PAGE_MASK) + PAGE_SIZE;
			int n = Math.min(length, nextPage - index);
			if (pages[p] == null) {
				if (value == defaultValue) {
					return index & WORD_MASK;
				}
			} else {
				// The page returns an offset within itself, which is joined with the page number
				// to rebuild the address. For example, page 0x12 and offset 0x40 give 0x1240.
				int r = pages[p].indexOf(index, n, value);
				if (r != -1) {
					return (p << PAGE_BITS) | r;
				}
			}
			length -= n;
			if (length == 0) break;
			index = nextPage;
			p = pageIndex(index);
		}
		return -1;
	}

	public void fill(int index, int length, byte value) {
		if (pages == null) {
			if (value == defaultValue) {
				return;
			}
			pages = new BytePage[PAGE_SIZE];
		}
		int p = pageIndex(index);
		for (;;) {
			int nextPage = (index & PAGE_MASK) + PAGE_SIZE;
			int n = Math.min(length, nextPage - index);
			// A chunk spanning a whole page replaces the page object: null when the value is the
			// default, otherwise a new lazy page whose default is the value, without allocating
			// 256 bytes.
			if (n == PAGE_SIZE) {
				if (value == defaultValue) {
					pages[p] = null;
				} else {
					pages[p] = new BytePage(value);
				}
			} else {
				if (pages[p] == null) {
					pages[p] = new BytePage(defaultValue);
				}
				pages[p].fill(index, n, value);
			}
			length -= n;
			if (length == 0) break;
			index = nextPage;
			p = pageIndex(index);
		}
	}

	//-----------------------------------------------------------------------

	private void initDefaultWord() {
		// Replicates the default byte into all four bytes. For example, 0xAB gives 0xABABABAB,
		// which word reads return for absent pages.
		int b = defaultValue & 0xFF;
        defaultWord = (b << 24) | (b << 16) | (b << 8) | b;
    }

	/**
	 * Bits 8..15 select the page and higher bits are ignored, so 0x10234 and 0x0234 share page 2.
	 */
	private static int pageIndex(int index) {
		return (index >>> PAGE_BITS) & 0xFF;
	}

	private static final int PAGE_BITS = 8;
	private static final int PAGE_SIZE = 1 << PAGE_BITS;
	/**
	 * Clears the low 8 bits, giving the start of the page that contains an index.
	 */
	private static final int PAGE_MASK = 0xFFFFFFFF & ~(PAGE_SIZE - 1);
	private static final int WORD_MASK = 0xFFFF;

	private byte defaultValue;
	/**
	 * defaultValue replicated to four bytes; it must be refreshed whenever defaultValue changes.
	 */
	private int defaultWord;
	private BytePage pages[];
}
