/*
 * Unit tests for bF that read a record through J and its own accessors, then check its equals,
 * hashCode and toString.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class bFTest {

	@Test
	void holdsTheCallersArraysAndFlagThroughJ() {
		byte[] header = {1, 2};
		byte[] key = {3};
		bF record = bF.new_(header, key, 4);
		J seen = record;
		assertEquals(4, seen.a());
		assertSame(header, seen.e());
		assertSame(key, record.a_2());
		// The test expects this write to show through e(), because the record is expected to hold
		// the caller's array rather than a copy.
		header[0] = 9;
		assertArrayEquals(new byte[] {9, 2}, seen.e());
	}

	@Test
	void equalsComparesArraysByReferenceAndTheFlagByValue() {
		byte[] header = {1, 2};
		byte[] key = {3};
		bF record = new bF(header, key, 4);
		bF same = bF.new_(header, key, 4);
		assertEquals(record, same);
		assertEquals(record.hashCode(), same.hashCode());
		// Cloned arrays hold equal contents, yet the test expects the records to differ.
		assertNotEquals(record, new bF(header.clone(), key, 4));
		assertNotEquals(record, new bF(header, key.clone(), 4));
		assertNotEquals(record, new bF(header, key, 5));
		assertNotEquals(record, null);
		assertNotEquals(record, "bF");
	}

	@Test
	void toStringNamesEachComponent() {
		byte[] header = {1};
		byte[] key = {2};
		// Adding an array to a string gives its identity text, so this only matches output built
		// from the same array objects.
		assertEquals("bF[header=" + header + ", key=" + key + ", flag=5]", new bF(header, key, 5).toString());
	}

}
