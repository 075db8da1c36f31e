// Adapter: R8 name of PointerEvent (only read for class init).
package m0

class i_2
