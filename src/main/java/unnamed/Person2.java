/*
 * Holds a person's name, icon, URI, key and bot and important flags, built through the nested
 * Builder. It converts to and from a Bundle, a PersistableBundle and android.app.Person using
 * matching key names. Equality and hashing go by the key whenever either side has one; otherwise
 * they compare the name's text, the URI and both flags. The icon is never compared.
 */
package unnamed;

import android.app.Person;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.Objects;

public class Person2
{
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean bot;
    public boolean important;
    
    /**
     * Copies the builder's fields, so later changes to the builder do not affect this object.
     */
    public Person2(final Builder builder) {
        super();
        this.name = builder.name;
        this.icon = builder.icon;
        this.uri = builder.uri;
        this.key = builder.key;
        this.bot = builder.bot;
        this.important = builder.important;
    }
    
    public static Person2 fromBundle(final Bundle bundle) {
        // A missing icon bundle gives a null icon. Absent isBot or isImportant entries read as
        // false, and absent strings read as null.
        final Bundle iconBundle = bundle.getBundle("icon");
        return new Builder().setName(bundle.getCharSequence("name")).setIcon((iconBundle != null) ? IconCompat.createFromBundle(iconBundle) : null).setUri(bundle.getString("uri")).setKey(bundle.getString("key")).setBot(bundle.getBoolean("isBot")).setImportant(bundle.getBoolean("isImportant")).build();
    }
    
    public static Person2 fromPerson(final Person person) {
        return PersonHelper.fromPerson(person);
    }
    
    public IconCompat getIcon() {
        return this.icon;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public CharSequence getName() {
        return this.name;
    }
    
    public String getUri() {
        return this.uri;
    }
    
    public boolean isBot() {
        return this.bot;
    }
    
    public boolean isImportant() {
        return this.important;
    }
    
    public String getDisplayName() {
        // The URI wins when it is set. Otherwise the name is prefixed, so name Team gives
        // "name:Team"; with neither, the result is an empty string.
        if (this.uri != null) {
            return this.uri;
        }
        if (this.name != null) {
            return "name:" + this.name;
        }
        return "";
    }
    
    public Person toPerson() {
        return PersonHelper.toPerson(this);
    }
    
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putCharSequence("name", this.name);
        // The icon is nested as its own bundle, or as null, which fromBundle reads back as no
        // icon.
        bundle.putBundle("icon", (this.icon != null) ? this.icon.toBundle() : null);
        bundle.putString("uri", this.uri);
        bundle.putString("key", this.key);
        bundle.putBoolean("isBot", this.bot);
        bundle.putBoolean("isImportant", this.important);
        return bundle;
    }
    
    public PersistableBundle toPersistableBundle() {
        return PersistableBundleHelper.toPersistableBundle(this);
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Person2)) {
            return false;
        }
        final Person2 person2 = (Person2)o;
        final String key = this.getKey();
        final String key2 = person2.getKey();
        // If only one side has a key, the two differ. If both have keys, only the keys count, so
        // two people keyed "k1" are equal even with different names.
        return (key != null || key2 != null) ? Objects.equals(key, key2) : (Objects.equals(Objects.toString(this.getName()), Objects.toString(person2.getName())) && Objects.equals(this.getUri(), person2.getUri()) && Boolean.valueOf(this.isBot()).equals(Boolean.valueOf(person2.isBot())) && Boolean.valueOf(this.isImportant()).equals(Boolean.valueOf(person2.isImportant())));
    }
    
    @Override
    public int hashCode() {
        final String key = this.getKey();
        // A key, when set, is the only input, matching the key-only branch of equals. Otherwise the
        // name counts by its text, as in equals.
        return (key != null) ? key.hashCode() : Objects.hash(Objects.toString(this.getName()), this.getUri(), this.isBot(), this.isImportant());
    }
    
    public abstract static class PersistableBundleHelper
    {
        /**
         * Only strings and booleans are written. The name is flattened to its text, losing any
         * styling, and the icon is left out.
         */
        public static PersistableBundle toPersistableBundle(final Person2 person2) {
            final PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString("name", (person2.name != null) ? person2.name.toString() : null);
            persistableBundle.putString("uri", person2.uri);
            persistableBundle.putString("key", person2.key);
            persistableBundle.putBoolean("isBot", person2.bot);
            persistableBundle.putBoolean("isImportant", person2.important);
            return persistableBundle;
        }
    }
    
    /**
     * Converts in both directions with android.app.Person, turning the icon through IconCompat
     * each way and keeping a null icon null.
     */
    public abstract static class PersonHelper
    {
        public static Person2 fromPerson(final Person person) {
            return new Builder().setName(person.getName()).setIcon((person.getIcon() != null) ? IconCompat.createFromIcon(person.getIcon()) : null).setUri(person.getUri()).setKey(person.getKey()).setBot(person.isBot()).setImportant(person.isImportant()).build();
        }
        
        public static Person toPerson(final Person2 person2) {
            return new Person.Builder().setName(person2.getName()).setIcon((person2.getIcon() != null) ? person2.getIcon().toIcon() : null).setUri(person2.getUri()).setKey(person2.getKey()).setBot(person2.isBot()).setImportant(person2.isImportant()).build();
        }
    }
    
    /**
     * Fields start as null or false until they are set. Each setter returns the builder so calls
     * can chain, and each build() makes a new Person2 from the current values.
     */
    public static class Builder
    {
        public CharSequence name;
        public IconCompat icon;
        public String uri;
        public String key;
        public boolean bot;
        public boolean important;
        
        public Person2 build() {
            return new Person2(this);
        }
        
        public Builder setBot(final boolean bot) {
            this.bot = bot;
            return this;
        }
        
        public Builder setIcon(final IconCompat icon) {
            this.icon = icon;
            return this;
        }
        
        public Builder setImportant(final boolean important) {
            this.important = important;
            return this;
        }
        
        public Builder setKey(final String key) {
            this.key = key;
            return this;
        }
        
        public Builder setName(final CharSequence name) {
            this.name = name;
            return this;
        }
        
        public Builder setUri(final String uri) {
            this.uri = uri;
            return this;
        }
    }
}
