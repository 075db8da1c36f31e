// R8's name for Coil's Scale.
package d3

typealias f_2 = coil.size.Scale
