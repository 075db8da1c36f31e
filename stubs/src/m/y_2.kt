// Adapter: R8 name of the animation Fade(alpha, animationSpec).
package m

class y_2(@JvmField val alpha: Float, @JvmField val spec: n.Q_2)
