/*
 * Holds a ContextStore and an inheritable thread-local map. Each new thread starts with a shallow
 * copy of its parent's map, so later changes stay within each thread.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ThreadContext implements ContextAdapter {
    public final ContextStore lock = new ContextStore();

    public final InheritableThreadLocal inheritableContext = new InheritableThreadLocal() {
        public Map copyMap(Map map) {
            // A parent without a map leaves the child without one.
            if (map == null) {
                return null;
            }
            return new HashMap(map);
        }

        // child threads get their own copy of the parent's map
        @Override
        public Object childValue(Object obj) {
            return copyMap((Map) obj);
        }
    };
}
