// Adapter: R8 name of material3 TypographyKt; a is LocalTypography.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package D

import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Typography

object r0_2 {
    @JvmField val a = H.W0_2(LocalTypography) { q0_2(it as Typography) }
}
