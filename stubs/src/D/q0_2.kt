// Adapter: R8 name of material3 Typography; fields h, j, m, o are titleMedium, bodyLarge, labelLarge, labelSmall.
package D

import androidx.compose.material3.Typography

class q0_2(t: Typography) {
    @JvmField val h = A0.F_2(t.titleMedium)
    @JvmField val j = A0.F_2(t.bodyLarge)
    @JvmField val m = A0.F_2(t.labelLarge)
    @JvmField val o = A0.F_2(t.labelSmall)
}
