/*
 * Snapshot of item state under a key and a timestamp. The copy constructor gives it a new state
 * whose tags, items and index are fresh collections copied from another snapshot. appendDecoded
 * then adds item metadata to the pending list by re-encoding each batch as JSON and reading it
 * back.
 */
package flipboard.model;

import flipboard.json.JsonReader;
import flipboard.json.JsonSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public final class Snapshot extends ModelBase {
	public String key;
	public long timestamp;
	public String label;
	public boolean active;
	public ItemState state;

	public Snapshot() {
	}

	/**
	 * Copies key, timestamp and label but not active, which stays false. Missing source
	 * collections become empty ones and pending always starts empty, so no collection is shared
	 * with other. The copies are shallow, so their elements are still shared.
	 */
	public Snapshot(Snapshot other) {
		ItemState st = state = new ItemState();

		if (other != null) {
			key = other.key;
			timestamp = other.timestamp;
			label = other.label;

			if (other.state != null) {
				if (other.state.tags != null) {
					st.tags = new ArrayList<String>(other.state.tags);
				}

				if (other.state.items != null) {
					st.items = new ArrayList<>(other.state.items);
				}

				if (other.state.indexed != null) {
					st.indexed = new HashMap<>(other.state.indexed);
				}
			}
		}

		if (st.tags == null) {
			st.tags = new ArrayList<String>();
		}

		if (st.items == null) {
			st.items = new ArrayList<>();
		}

		if (st.indexed == null) {
			st.indexed = new HashMap<>();
		}

		st.pending = new ArrayList<>();
	}

	/**
	 * Needs a non-null state, which only the copy constructor sets. A single JsonReader is created
	 * from the first batch's UTF-8 bytes, and each later batch is appended to it before
	 * readItemMetadataList is called again.
	 */
	public final void appendDecoded(List args) throws IOException {
		if (state.pending == null) {
			state.pending = new ArrayList<>();
		}

		JsonReader reader = null;
		for (List rules : (List<List>) args) {
			byte[] tmp = JsonSerializer.encode(rules).getBytes("utf-8");
			if (reader == null) {
				reader = new JsonReader(tmp);
			} else {
				reader.append(tmp, 0, tmp.length);
			}

			state.pending.addAll(reader.readItemMetadataList());
		}
	}
}
