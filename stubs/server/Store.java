/*
 * Part of the backend stand-in (see StubServer): the in-memory data, tables of JSON rows seeded
 * from seed.json, and the files (seeded pictures, uploads) served back by path.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId = 1000;

	public Store() {
		try {
			JSONObject seed = new JSONObject(new String(resource("/server/seed.json"), StandardCharsets.UTF_8));
			Iterator<String> names = seed.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				List<JSONObject> table = table(name);
				for (int i = 0; i < rows.length(); i++) {
					table.add(rows.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
	}

	/** The rows of a table, created empty on first use. Callers hold the store's lock to change it. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** The first row whose field has the value, or null. */
	public synchronized JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(field, null))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field has the value, in table order. */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(field, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Adds a row; one without an "id" gets a new one. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		if (!row.has("id")) {
			Handler.put(row, "id", newId());
		}
		table(table).add(row);
		return row;
	}

	/** Removes every row whose field has the value; tells how many went. */
	public synchronized int delete(String table, String field, String value) {
		int removed = 0;
		for (Iterator<JSONObject> rows = table(table).iterator(); rows.hasNext();) {
			if (value != null && value.equals(rows.next().optString(field, null))) {
				rows.remove();
				removed++;
			}
		}
		return removed;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Keeps an uploaded file and tells the path it is served under. */
	public synchronized String saveFile(String fileName, byte[] data) {
		String path = "/upload/" + newId() + "_" + (fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(path, data);
		return path;
	}

	/** An uploaded file, or a seeded one shipped under server/files, by its path; null when none. */
	public synchronized byte[] file(String path) {
		byte[] data = files.get(path);
		if (data == null && !path.contains("..")) {
			data = resource("/server/files" + path);
		}
		return data;
	}

	private static byte[] resource(String name) {
		InputStream in = Store.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
