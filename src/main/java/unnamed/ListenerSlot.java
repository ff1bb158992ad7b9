package unnamed;

/**
 * A slot that holds a listener.
 */
public final class ListenerSlot {
	private ListenerSlot() {
	}

	/** Names a listener: the same listener object under the same type. */
	public static final class Key {
		private final Object listener;
		private final String type;

		public Key(Object listener, String type) {
			this.listener = listener;
			this.type = type;
		}

		@Override
		public boolean equals(Object object) {
			return object instanceof Key && ((Key) object).listener == listener && ((Key) object).type.equals(type);
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(listener) * 31 + type.hashCode();
		}
	}
}
