package com.dratetec.android.winekee.net;

import android.content.Context;

import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's JSON answers. Keys map to entity fields of the same name; scalars in the
 * plain map are strings, so "1".equals(map.get("result")) holds for both "1" and 1.
 */
public class ConnectUtil {
	private final Gson gson = new Gson();
	Context context;

	public ConnectUtil(Context context) {
		this.context = context;
	}

	/** The top-level keys; an empty map when the answer is missing or not a JSON object. */
	public HashMap<String, Object> parseJsonFinal(ResponseEntity r) {
		JsonObject root = root(r);
		return root == null ? new HashMap<String, Object>() : toMap(root);
	}

	/** The object under key as clazz, or null. */
	public Object parseObjectData(ResponseEntity r, Class<?> clazz, String key) {
		JsonObject root = root(r);
		if (root == null || !root.has(key) || !root.get(key).isJsonObject()) {
			return null;
		}
		return gson.fromJson(root.get(key), clazz);
	}

	/** The whole answer as clazz, or null. */
	public Object parseObjects(ResponseEntity r, Class<?> clazz) {
		JsonObject root = root(r);
		return root == null ? null : gson.fromJson(root, clazz);
	}

	/** The array under key, or null when it is absent or empty. */
	public <T> List<T> parseArrays(ResponseEntity r, Class<T> clazz, String key) {
		JsonObject root = root(r);
		if (root == null || !root.has(key) || !root.get(key).isJsonArray()
				|| root.getAsJsonArray(key).size() == 0) {
			return null;
		}
		return toList(root.getAsJsonArray(key), clazz);
	}

	/** A JSON array string, as the local cart is stored; a list to add to, empty when there is none. */
	public <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			JsonElement e = JsonParser.parseString(json);
			if (e.isJsonArray()) {
				return toList(e.getAsJsonArray(), clazz);
			}
		} catch (Exception e) {
			// not stored yet
		}
		return new ArrayList<T>();
	}

	private <T> List<T> toList(JsonArray array, Class<T> clazz) {
		return gson.fromJson(array, TypeToken.getParameterized(List.class, clazz).getType());
	}

	private static JsonObject root(ResponseEntity r) {
		try {
			JsonElement e = JsonParser.parseString(r.getContentAsString());
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static HashMap<String, Object> toMap(JsonObject o) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			map.put(e.getKey(), toValue(e.getValue()));
		}
		return map;
	}

	private static Object toValue(JsonElement e) {
		if (e.isJsonObject()) {
			return toMap(e.getAsJsonObject());
		}
		if (e.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : e.getAsJsonArray()) {
				list.add(toValue(item));
			}
			return list;
		}
		return e.isJsonNull() ? null : e.getAsString();
	}
}
