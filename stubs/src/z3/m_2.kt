// R8's name for Guava's AbstractFuture.
package z3

typealias m_2 = com.google.common.util.concurrent.AbstractFuture<*>
