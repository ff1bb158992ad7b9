/*
 * Declares a source of items: createItem builds one from a Context, and getItems returns a raw
 * List.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemProvider {

   Object createItem(Context context);

   List getItems();


}
