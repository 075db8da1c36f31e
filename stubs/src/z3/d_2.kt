// Stand-in for Guava's private AbstractFuture.Listener, which no code can name; no member is used.
package z3

class d_2
