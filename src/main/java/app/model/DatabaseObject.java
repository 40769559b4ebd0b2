/*
 * Gives every model object an id, a trimmed name and a stored Key for change tracking. createKey
 * captures the current state, updateKey stores that capture as the baseline, and isKeyChanged
 * compares a fresh capture against it. A subclass that overrides createKey with more fields
 * therefore gets change detection over those fields too. equals and hashCode look only at the
 * exact class, id and name.
 */
package app.model;

import java.io.Serializable;

/**
 * Base class for all database objects.
 */
public abstract class DatabaseObject implements Serializable {
	
	private long mId = -1;
	private String mName = "";	
	private Key mKey;
	
	public DatabaseObject() {
	}
	
	/**
	 * Copies id and name only; the stored key is not copied.
	 */
	public DatabaseObject(DatabaseObject object) {
		mId = object.getId();
		mName = object.getName();
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
	
	public Key getKey() {
		return mKey;
	}

	/**
	 * Before the first updateKey, mKey is null and equals(null) is false, so this returns true.
	 */
	public boolean isKeyChanged() {
		Key currentKey = createKey();
		return !currentKey.equals(mKey);
	}
	
	public void updateKey() {
		setKey(createKey());
	}
	
	/**
	 * Should be overriden by subclasses to include additional fields.
	 * 
	 * @return  A Key object
	 */
	public Key createKey() {
		return new Key(mId, mName);
	}
	
	protected void setKey(Key key) {
		mKey = key;
	}
	
	public void setId(long id) {
		mId = id;
	}
	
	public void setName(String name) {
		// Surrounding spaces are dropped, so "  Van " is stored as "Van"; a null name throws
		// NullPointerException.
		mName = name.trim();
	}

	@Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DatabaseObject that = (DatabaseObject) o;

        if (mId != that.mId) return false;
        return !(mName != null ? !mName.equals(that.mName) : that.mName != null);
    }

    @Override
    public int hashCode() {
        int result = (int) (203 + mId);
        result = 29 * result + mName.length();
        return result;
    }

	@Override
	public String toString() {
		return "DatabaseObject{" +
				"mId=" + mId +
				", mName=" + mName +
				'}';
	}

	/**
	 * Equality needs the exact same class, so a subclass key such as LogEntry's Snapshot never
	 * equals a plain Key.
	 */
	public static class Key implements Serializable {

		private final long id;
		private final String name;

		public Key(long id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Key key = (Key) o;

			if (id != key.id) return false;
			return !(name != null ? !name.equals(key.name) : key.name != null);

		}

		@Override
		public int hashCode() {
			int result = (int) (203 + id);
			result = 29 * result + name.length();
			return result;
		}
	}
	
}
