// R8's name for media3's DataSource.
package v1

typealias h_2 = androidx.media3.datasource.DataSource
