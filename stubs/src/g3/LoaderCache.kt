// The app's Coil EventListener under its R8 name; it overrides none of Coil's callbacks.
package g3

import coil.EventListener

class LoaderCache : EventListener
