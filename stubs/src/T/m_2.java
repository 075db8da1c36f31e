// Adapter: R8 name of ComposedModifierKt (materializeModifier, reached from Java).
package T;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;

public final class m_2 {
    public static l_2 d(Composer c, l_2 modifier) {
        return new l_2(ComposedModifierKt.materializeModifier(c, modifier.m));
    }
}
