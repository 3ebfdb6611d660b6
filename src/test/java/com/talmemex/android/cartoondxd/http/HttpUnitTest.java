package com.talmemex.android.cartoondxd.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parameter rules every request rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpUnitTest {

	@Test
	public void nullDroppedFirstValueWinsWhateverTheCaseEmptyKept() {
		HttpUnit unit = new HttpUnit();
		unit.put("user_id", (String) null);
		unit.put("user_id", "7");
		unit.put("USER_ID", "8");
		unit.put("token", "");
		unit.put("page", 2);
		assertEquals("user_id=7&token=&page=2", unit.getGetStr());
		assertEquals(3, unit.getPostList().size());
	}

	@Test
	public void queryStringEncodesValuesAndAddsMarkOnlyWithParams() {
		HttpUnit unit = new HttpUnit();
		assertEquals("http://h/api/905", unit.getGetStr("http://h/api/905"));
		unit.put("keyword", "星际 快递&1");
		assertEquals("http://h/api/905?keyword=%E6%98%9F%E9%99%85%20%E5%BF%AB%E9%80%92%261", unit.getGetStr("http://h/api/905"));
	}
}
