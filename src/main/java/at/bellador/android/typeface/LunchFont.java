/*
 * Registers a custom icon font with the Iconics library. The nested Icon enum pairs each icon name
 * with a glyph character. LunchFont exposes that mapping, the "lun" prefix and the typeface for
 * the font file in the app's assets. Icon.getTypeface lazily creates one shared LunchFont.
 * LunchFont.getTypeface loads the font file once and caches it in a static field, so later calls
 * from any instance reuse the same Typeface. Icon names carry the lun_ prefix that
 * getMappingPrefix returns, so name lookups take keys such as "lun_logo".
 */
package at.bellador.android.typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;

public class LunchFont implements ITypeface {
    private static Typeface typeface;

    @Override
    public IIcon getIcon(String key) {
        // Icon.valueOf needs an exact constant name, so "lun_logo" resolves but "logo" throws
        // IllegalArgumentException.
        return Icon.valueOf(key);
    }

    @Override
    public String getMappingPrefix() {
        return "lun";
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        // A new map is built on every call, keyed by the enum constant names, so changing it never
        // affects the enum.
        HashMap<String, Character> characters = new HashMap<>();
        for (Icon icon : Icon.values()) {
            characters.put(icon.name(), icon.character);
        }
        return characters;
    }

    @Override
    public String getFontName() {
        return "Lunch";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        // The full name-to-character map is rebuilt just to return its key set, so each call
        // yields a fresh collection.
        return getCharacters().keySet();
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        // The font is loaded only on the first successful call. If loading throws, null is
        // returned and nothing is cached, so the next call tries again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/lunch.ttf");
            } catch (Exception e) {
                return null;
            }
        }

        return typeface;
    }

    public enum Icon implements IIcon {
        lun_download('\ue800'),
        lun_location_off('\ue801'),
        lun_location_on('\ue802'),
        lun_location_round_off('\ue803'),
        lun_location_round_on('\ue804'),
        lun_location_round_star('\ue805'),
        lun_location_round('\ue806'),
        lun_logo('\ue807'),
        lun_smartphone_location('\ue808');

        char character;

        Icon(char character) {
            this.character = character;
        }

        private static ITypeface typeface;

        @Override
        public ITypeface getTypeface() {
            // The one LunchFont instance is shared by every Icon constant because the field is
            // static on the enum.
            if (typeface == null) {
                typeface = new LunchFont();
            }
            return typeface;
        }

        @Override
        public String getFormattedName() {
            // The name is wrapped in braces, e.g. lun_logo becomes "{lun_logo}".
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }
    }
}
