/*
 * Checks that one DbTools can serve getMemory from two threads at once. Five rows are inserted,
 * then a hundred rounds each start two concurrent loads. A load that throws a RuntimeException, or
 * returns other than five rows, counts as a fault, and the test needs none.
 */
package com.welrinor.db;

import com.welrinor.xlistview.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DbToolsTest {

	/** MainActivity loads its list from onCreate and onResume at once, on one DbTools. */
	@Test
	public void twoLoadsAtOnceEachGetEveryRow() throws Exception {
		final DbTools db = new DbTools(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 5; i++) {
			News news = new News();
			news.setFlag("0");
			db.insertDataToMemory("memory", news);
		}
		final AtomicInteger faults = new AtomicInteger();
		Runnable load = () -> {
			try {
				// The same arguments the other tests use to read every saved row.
				if (db.getMemory(-1, "5").size() != 5) {
					faults.incrementAndGet();
				}
			} catch (RuntimeException e) {
				faults.incrementAndGet();
			}
		};
		// Many rounds give the two threads many chances to overlap; the joins keep the rounds from
		// running into each other.
		for (int k = 0; k < 100; k++) {
			Thread a = new Thread(load);
			Thread b = new Thread(load);
			a.start();
			b.start();
			a.join();
			b.join();
		}
		assertEquals(0, faults.get());
	}
}
