/*
 * Checks how ConnectUtil turns JSON answers into maps and lists, with no network and a null
 * constructor argument. answer wraps a JSON string in a ResponseEntity with status 200 for a fixed
 * URL.
 */
package com.dratetec.android.winekee.net;

import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.entity.ShopInfo;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConnectUtilTest {
	private final ConnectUtil util = new ConnectUtil(null);

	private static ResponseEntity answer(String json) {
		return new ResponseEntity("http://api.cellar.example/app/x.html", 200, json);
	}

	@Test
	public void scalarsAreStringsAndNestedObjectsAreMaps() {
		// Numbers become strings, so version 2.0 comes back as "2.0", and a nested object becomes
		// its own map.
		HashMap<String, Object> map = util.parseJsonFinal(answer("{\"result\":1,\"appopeninfo\":{\"version\":2.0}}"));
		assertEquals("1", map.get("result"));
		assertEquals("2.0", ((HashMap<?, ?>) map.get("appopeninfo")).get("version"));
	}

	@Test
	public void aFailedOrBrokenAnswerGivesAnEmptyMap() {
		// Empty or non-JSON content gives an empty map rather than an exception.
		assertTrue(util.parseJsonFinal(answer("")).isEmpty());
		assertTrue(util.parseJsonFinal(answer("<html>")).isEmpty());
	}

	@Test
	public void anAbsentOrEmptyArrayIsNull() {
		// parseArrays returns null both when the key is absent and when the array is empty, so
		// callers must test for null. A numeric quantity of 3 arrives as the string "3".
		assertNull(util.parseArrays(answer("{\"result\":\"1\"}"), ShopInfo.class, "goodsInfo"));
		assertNull(util.parseArrays(answer("{\"goodsInfo\":[]}"), ShopInfo.class, "goodsInfo"));
		List<ShopInfo> list = util.parseArrays(answer("{\"goodsInfo\":[{\"goodsId\":\"7\",\"quantity\":3}]}"),
				ShopInfo.class, "goodsInfo");
		assertEquals("3", list.get(0).getQuantity());
	}

	@Test
	public void theLocalCartParsesToAListThatCanGrow() {
		// Even for an empty string, parseArray returns a list that accepts add.
		List<ShopInfo> none = util.parseArray("", ShopInfo.class);
		none.add(new ShopInfo());
		assertEquals(1, none.size());
		assertEquals("7", util.parseArray("[{\"goodsId\":\"7\"}]", ShopInfo.class).get(0).getGoodsId());
	}
}
