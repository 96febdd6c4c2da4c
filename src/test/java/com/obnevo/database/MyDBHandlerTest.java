/*
 * Uses MyDBHandler's two lists. addProduct records a read abstract and reports through the static
 * flag and readnid whether the nid was new. addLikedList keeps each liked nid once, and
 * deleteContact removes one. The liked list is separate from the read list, so getAllBooks stays
 * empty after the liked-list calls.
 */
package com.obnevo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDBHandlerTest {

	private final MyDBHandler db = new MyDBHandler(RuntimeEnvironment.getApplication());

	private static ReadListBean read(String nid) {
		ReadListBean bean = new ReadListBean();
		bean.setImei("device-1");
		bean.setNid(nid);
		return bean;
	}

	@Test
	public void aFirstReadSetsTheFlagAndARepeatDoesNot() {
		db.addProduct(read("101"));
		// flag and readnid are static, so they hold the result of the latest addProduct call on
		// any handler, and each check must follow its call directly.
		assertTrue(MyDBHandler.flag);
		assertEquals("101", MyDBHandler.readnid);
		db.addProduct(read("101"));
		assertFalse(MyDBHandler.flag);
		assertEquals(1, db.getAllBooks().size());
		assertEquals("device-1", db.getAllBooks().get(0).getImei());
	}

	@Test
	public void theLikedListKeepsEachAbstractOnceUntilDeleted() {
		db.addLikedList(read("101"));
		db.addLikedList(read("101"));
		db.addLikedList(read("102"));
		assertEquals(2, db.getAllLikedList().size());
		db.deleteContact(read("101"));
		assertEquals(1, db.getAllLikedList().size());
		assertEquals("102", db.getAllLikedList().get(0).getNid());
		assertTrue(db.getAllBooks().isEmpty());
	}
}
