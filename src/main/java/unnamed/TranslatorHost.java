/*
 * A host stores the single TextTranslator given to setListener. The translator's two hooks,
 * getText and onViewCreated, cover resource strings and inflated views.
 */
package unnamed;

import android.util.AttributeSet;
import android.view.View;

/**
 * A host (the activity) that takes a translator for its texts and for the views it inflates.
 */
public interface TranslatorHost {
    void setListener(TextTranslator listener);

    interface TextTranslator {
        /** The translation of a string resource, or null to keep the resource's own text. */
        CharSequence getText(int id);

        /** Called for each view inflated with attributes, so its texts can be translated. */
        void onViewCreated(View view, AttributeSet attrs);
    }
}
