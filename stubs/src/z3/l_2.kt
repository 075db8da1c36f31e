// Stand-in for Guava's private AbstractFuture.Waiter, which no code can name; no member is used.
package z3

class l_2
