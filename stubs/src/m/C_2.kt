// Adapter: R8 name of the animation TransitionData (only the fade is given).
package m

/**
 * Keeps only fade; slide, hold, scale and mask are dropped.
 */
class C_2(@JvmField val fade: y_2, slide: Any?, hold: Boolean, scale: Any?, mask: Int)
