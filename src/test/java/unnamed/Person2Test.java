/*
 * Tests for Person2 that build people through its Builder and check that they survive conversion
 * to a Bundle, to the platform Person and back. They also check what a PersistableBundle keeps and
 * how equality and hashing work with and without a key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.os.PersistableBundle;

import androidx.core.graphics.drawable.IconCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Person2Test {
    static Person2.Builder ann() {
        IconCompat icon = IconCompat.createWithBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The base person has a 2 x 2 bitmap icon, a "tel:" uri and the bot flag set, with no key.
        return new Person2.Builder().setName("Ann").setIcon(icon).setUri("tel:123").setBot(true);
    }

    /**
     * Equality alone can match on a shared key, so the name, uri and flags are compared one by one
     * as well.
     */
    static void assertSame(Person2 want, Person2 got) {
        assertEquals(want, got);
        assertEquals(want.getName().toString(), got.getName().toString());
        assertEquals(want.getUri(), got.getUri());
        assertEquals(want.isBot(), got.isBot());
        assertEquals(want.isImportant(), got.isImportant());
    }

    @Test
    public void roundTripsThroughBundlesAndPerson() {
        Person2 person = ann().setKey("k1").setImportant(true).build();
        Person2 fromBundle = Person2.fromBundle(person.toBundle());
        assertSame(person, fromBundle);
        assertEquals(IconCompat.TYPE_BITMAP, fromBundle.getIcon().getType());
        Person2 fromPerson = Person2.fromPerson(person.toPerson());
        assertSame(person, fromPerson);
        assertEquals(IconCompat.TYPE_BITMAP, fromPerson.getIcon().getType());
        // A person built with no icon comes back from its bundle with a null icon.
        assertNull(Person2.fromBundle(new Person2.Builder().build().toBundle()).getIcon());

        PersistableBundle persistable = person.toPersistableBundle();
        assertEquals("Ann", persistable.getString("name"));
        assertEquals("k1", persistable.getString("key"));
        assertEquals(true, persistable.getBoolean("isImportant"));
        // The persistable form keeps name, key and importance but leaves out the icon.
        assertFalse(persistable.containsKey("icon"));
    }

    @Test
    public void equalByKeyElseByFields() {
        Person2 keyed = ann().setKey("k1").build();
        // A shared key makes people equal, with equal hashes, even when their names differ.
        Person2 sameKey = new Person2.Builder().setName("Bob").setKey("k1").build();
        assertEquals(keyed, sameKey);
        assertEquals(keyed.hashCode(), sameKey.hashCode());
        assertNotEquals(keyed, ann().build());
        // Without a key, a missing icon does not affect equality, but the importance flag does.
        assertEquals(ann().build(), ann().setIcon(null).build());
        assertEquals(ann().build().hashCode(), ann().build().hashCode());
        assertNotEquals(ann().build(), ann().setImportant(true).build());
    }
}
