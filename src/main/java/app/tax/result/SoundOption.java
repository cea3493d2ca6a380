package app.tax.result;

import android.content.Context;

import com.galsato.unitconverter.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A key sound of the calculator keypads: mute, voice read-out (broadcast) or one of the sound
 * samples in res/raw. The identifier is what the preferences store and what KeyboardUtil.setVoiceType
 * takes; raw is the name of the sample SoundPoolUtil loads; the name is the string resource named
 * like the identifier.
 */
public final class SoundOption {
    public static final SoundOption Mute = new SoundOption("mute", "");
    // Voice read-out; keys without a spoken text fall back to the default click sample.
    public static final SoundOption Broadcast = new SoundOption("broadcast", "effect_cuijizhong");
    // The default (free) click sample.
    public static final SoundOption HammerWeight = new SoundOption("effect_cuijizhong", "effect_cuijizhong");

    private static final List<SoundOption> ALL = Arrays.asList(
            Mute, Broadcast,
            effect("effect_cuiji"), HammerWeight, effect("effect_dengdeng"), effect("effect_dudu"),
            effect("effect_jixie"), effect("effect_kouqin"), effect("effect_mifeng"),
            effect("effect_muyu"), effect("effect_muyufu"), effect("effect_qiaoda"),
            effect("effect_qiaoji"), effect("effect_qincui"), effect("effect_shuidi"),
            effect("effect_shuidifu"), effect("effect_shuidiqin"));

    private final String identifier;
    private final String raw;

    private SoundOption(String identifier, String raw) {
        this.identifier = identifier;
        this.raw = raw;
    }

    private static SoundOption effect(String name) {
        return new SoundOption(name, name);
    }

    /** Every option, in list order; a new list each time. */
    public static List<SoundOption> all() {
        return new ArrayList<>(ALL);
    }

    /** The option stored under this identifier, or null for an unknown one. */
    public static SoundOption fromIdentifier(String identifier) {
        for (SoundOption option : ALL) {
            if (option.identifier.equals(identifier)) {
                return option;
            }
        }
        return null;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRaw() {
        return raw;
    }

    public String getName() {
        Context context = AppContext.Companion.getAppContext();
        int id = context.getResources().getIdentifier(identifier, "string", context.getPackageName());
        return id > 0 ? context.getString(id) : identifier;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
