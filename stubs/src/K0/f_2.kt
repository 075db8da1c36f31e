// Adapter: R8 name of the boxed androidx.compose.ui.text.style.TextAlign (3 is Center).
package K0

class f_2(@JvmField val value: Int)
