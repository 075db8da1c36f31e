// Adapter: R8's kotlin.InitializedLazyImpl with its constant null folded in, i.e. lazyOf(null).
package S3

class TaskSource : Lazy<Any?> by lazyOf(null)
