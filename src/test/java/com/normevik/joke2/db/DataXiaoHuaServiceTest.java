/*
 * Checks DataXiaoHuaService against a fresh database. It covers the history row, saving, counting
 * and fetching jokes by id, and walking them with GetXiaoHua, GetNextXiaoHua and GetPrevXiaoHua.
 * It also covers the favourites' match count and delete.
 */
package com.normevik.joke2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataXiaoHuaServiceTest {

	private DataXiaoHuaService service;

	@Before
	public void open() {
		service = new DataXiaoHuaService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void jokesAreStoredAndWalked() {
		// The history row 1 exists before any joke is saved, while GetXiaoHua(0) has nothing to
		// return.
		assertEquals(1, service.getHistoryInfoById(1).getXid());
		assertNull(service.GetXiaoHua(0));
		service.saveXiaoHua(new XiaoHua("q1", "a1"));
		service.saveXiaoHua(new XiaoHua("q2", "a2"));
		service.saveXiaoHua(new XiaoHua("q3", "a3"));
		assertEquals(3, service.countXiaoHua());
		assertEquals("a2", service.getXiaoHuaId(2).getAnswer());
		assertNull(service.getXiaoHuaId(4));

		// GetXiaoHua(0) gives the newest joke. A next past it returns null, yet prev then gives 3,
		// 2, 1, so the walk's position moves even on a null result. After the final null, next
		// returns joke 1.
		assertEquals("q3", service.GetXiaoHua(0).getQuestion());
		assertNull(service.GetNextXiaoHua());
		assertEquals(3, service.GetPrevXiaoHua().getId());
		assertEquals(2, service.GetPrevXiaoHua().getId());
		assertEquals(1, service.GetPrevXiaoHua().getId());
		assertNull(service.GetPrevXiaoHua());
		assertEquals("q1", service.GetNextXiaoHua().getQuestion());
	}

	@Test
	public void favouritesCountDuplicatesAndDelete() {
		Collection joke = new Collection("q", "a");
		// countCollByAll matches question and answer together and case-sensitively. A
		// same-question row with another answer and an upper-case question both leave the count at
		// 1 and 0.
		assertEquals(0, service.countCollByAll(joke));
		service.saveCollection(joke);
		service.saveCollection(new Collection("q", "other"));
		assertEquals(1, service.countCollByAll(joke));
		assertEquals(0, service.countCollByAll(new Collection("Q", "a")));

		List<?> all = service.findCollection();
		assertEquals(2, all.size());
		// The first listed favourite is the one saved first. Deleting it by id leaves one row and
		// no match for the joke.
		Collection first = (Collection) all.get(0);
		assertEquals("a", first.getAnswer());
		service.delCollectionByID(first.getId());
		assertEquals(1, service.countCollection());
		assertEquals(0, service.countCollByAll(joke));
	}
}
