package unnamed;

import com.bririzo.ui.reader.IReaderViewCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's callbacks. A callback may add another while the list is being walked, so the walk
 * goes over a snapshot.
 */
public class CallbackList extends CopyOnWriteArrayList<IReaderViewCallback> {
}
