package app.model;

/**
 * This enumeration describes valid types of entries for LogEntry objects.
 */
public enum EntryType {

    /**
     * Codes are what LogEntry.setType receives; fromCode returns null for any other value.
     */
    ALL(1),
    GAS(2),
    SERVICE(3);

    private int code;

    private EntryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static EntryType fromCode(int code) {

        for (EntryType item : EntryType.values()) {
            if (item.getCode() == code)
                return item;
        }

        return null;
    }
}
